/*
 * Holds one client, both as the Gson model of the client details reply and as a greenDAO entity
 * row, and offers static helpers over the table through the shared DaoSession. Emulation rests on
 * the local isSelected flag: updateClientIsSelected sets it on one row, getSelectedClient and
 * getSelectedClientShortName read back a flagged row, and deleteAllClientDetails clears the table
 * and with it any choice.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Row of CLIENT_DETAILS, and the client details reply. The table holds the clients an admin may
 * emulate; the one chosen for emulation has isSelected set. The JSON names are the column names.
 */
public class ClientDetails {

    /**
     * Local row key, separate from clientId, which comes from the reply; updateClientIsSelected
     * looks rows up by this key.
     */
    public Long id;

    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("ClientName")
    public String clientName;

    /**
     * JSON ShortForm fills clientShortName, which is the value getSelectedClientShortName returns.
     */
    @SerializedName("ShortForm")
    public String clientShortName;

    @SerializedName("DatabaseID")
    public int databaseId;

    /**
     * Booleans that the reply leaves out stay false, because Gson keeps the value that the
     * no-argument constructor left.
     */
    @SerializedName("V2Enabled")
    public boolean v2Enabled;

    @SerializedName("Phone")
    public String phoneNumber;

    @SerializedName("Address1")
    public String address1;

    @SerializedName("Address2")
    public String address2;

    @SerializedName("City")
    public String city;

    @SerializedName("ProvState")
    public String province;

    @SerializedName("Country")
    public String country;

    @SerializedName("PostalZip")
    public String postalCode;

    @SerializedName("AdminFirstName")
    public String adminFirstName;

    @SerializedName("AdminLastName")
    public String adminLastName;

    @SerializedName("AdminPhone")
    public String adminPhone;

    @SerializedName("AdminEmail")
    public String adminEmail;

    @SerializedName("ActivationDate")
    public String activationDate;

    @SerializedName("WebAddress")
    public String webAddress;

    @SerializedName("CurrentStatus")
    public String currentStatus;

    /**
     * JSON Active maps to isActive, and its getter is getIsActive, following the is-prefixed field
     * name.
     */
    @SerializedName("Active")
    public boolean isActive;

    @SerializedName("LastModified")
    public String lastModifiedDate;

    /**
     * Set locally when the client is chosen for emulation; not part of the reply.
     */
    public boolean isSelected;

    /**
     * Takes every column value in field order, with id first and isSelected last; many
     * neighbouring parameters share a type, so a swapped pair still compiles.
     */
    public ClientDetails(Long id, int clientId, String clientName, String clientShortName,
                         int databaseId, boolean v2Enabled, String phoneNumber, String address1,
                         String address2, String city, String province, String country,
                         String postalCode, String adminFirstName, String adminLastName,
                         String adminPhone, String adminEmail, String activationDate,
                         String webAddress, String currentStatus, boolean isActive,
                         String lastModifiedDate, boolean isSelected) {
        this.id = id;
        this.clientId = clientId;
        this.clientName = clientName;
        this.clientShortName = clientShortName;
        this.databaseId = databaseId;
        this.v2Enabled = v2Enabled;
        this.phoneNumber = phoneNumber;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.province = province;
        this.country = country;
        this.postalCode = postalCode;
        this.adminFirstName = adminFirstName;
        this.adminLastName = adminLastName;
        this.adminPhone = adminPhone;
        this.adminEmail = adminEmail;
        this.activationDate = activationDate;
        this.webAddress = webAddress;
        this.currentStatus = currentStatus;
        this.isActive = isActive;
        this.lastModifiedDate = lastModifiedDate;
        this.isSelected = isSelected;
    }

    /**
     * With this constructor, fields absent from a parsed reply keep Java defaults: null, 0 or
     * false.
     */
    public ClientDetails() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getClientId() {
        return this.clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return this.clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientShortName() {
        return this.clientShortName;
    }

    public void setClientShortName(String clientShortName) {
        this.clientShortName = clientShortName;
    }

    public int getDatabaseId() {
        return this.databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    /**
     * Named getV2Enabled rather than isV2Enabled, like the other boolean getters in this class.
     */
    public boolean getV2Enabled() {
        return this.v2Enabled;
    }

    public void setV2Enabled(boolean v2Enabled) {
        this.v2Enabled = v2Enabled;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress1() {
        return this.address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return this.address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAdminFirstName() {
        return this.adminFirstName;
    }

    public void setAdminFirstName(String adminFirstName) {
        this.adminFirstName = adminFirstName;
    }

    public String getAdminLastName() {
        return this.adminLastName;
    }

    public void setAdminLastName(String adminLastName) {
        this.adminLastName = adminLastName;
    }

    public String getAdminPhone() {
        return this.adminPhone;
    }

    public void setAdminPhone(String adminPhone) {
        this.adminPhone = adminPhone;
    }

    public String getAdminEmail() {
        return this.adminEmail;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public String getActivationDate() {
        return this.activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public String getWebAddress() {
        return this.webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getCurrentStatus() {
        return this.currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    /**
     * Looked up from the shared DaoSession on each call, so these helpers need the application's
     * session to be set up first.
     */
    public static ClientDetailsDao getClientDetailsDao() {
        return NektarApplication.getDaoSession().getClientDetailsDao();
    }

    /**
     * The client chosen for emulation, or null when none is.
     */
    public static ClientDetails getSelectedClient() {
        // limit(1) keeps the query to one row; if several rows are flagged, the one returned is
        // whichever the query yields first, because no order is set.
        List<ClientDetails> selected = getClientDetailsDao().queryBuilder()
                .where(ClientDetailsDao.Properties.IsSelected.eq(true)).limit(1).list();

        // Callers must check for null; getSelectedClientShortName below does.
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * The short name of the client chosen for emulation, or "" when none is.
     */
    public static String getSelectedClientShortName() {
        ClientDetails selectedClient = getSelectedClient();

        // Two cases give "": no flagged row, or a flagged row whose short name is null.
        return (selectedClient == null || selectedClient.getClientShortName() == null)
                ? "" : selectedClient.getClientShortName();
    }

    /**
     * Sets isSelected on the row with this id. An unknown or null id changes nothing.
     */
    public static void updateClientIsSelected(Long id, boolean isSelected) {
        ClientDetailsDao dao = getClientDetailsDao();
        // load works by primary key, so id here is the local row id, not clientId.
        ClientDetails clientDetails = dao.load(id);

        if (clientDetails != null) {
            // Only this row changes; clearing the flag on a previously chosen row is up to the
            // caller, otherwise two rows stay flagged and getSelectedClient returns one of them.
            clientDetails.setIsSelected(isSelected);
            // update writes every column of the loaded row back, so the other stored values stay
            // as they were.
            dao.update(clientDetails);
        }
    }

    public static void deleteAllClientDetails() {
        // Removes every row, including the selected one, so getSelectedClient returns null
        // afterwards until a row is stored and flagged again.
        getClientDetailsDao().deleteAll();
    }

}
