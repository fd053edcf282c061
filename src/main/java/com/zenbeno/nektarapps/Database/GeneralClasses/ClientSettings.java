/*
 * Holds the signed-in client's settings, both as the Gson model of the settings reply and as a
 * greenDAO entity row, and reads them back through the shared DaoSession. getClientSettings always
 * returns an object and falls back to a fresh instance when nothing is stored; hasClientHelp and
 * getFileManagerType interpret fields of that object. Several text getters turn null into "", so
 * callers can use the prefixes and identifier columns without null checks.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Row of CLIENT_SETTINGS, and the client settings reply. The table holds the settings of the
 * signed-in client only (one row). The JSON names are the column names.
 */
public class ClientSettings {

    /**
     * Where asset files are kept, from fileManagerProvider: 0 Nektar, 1 Egnyte.
     */
    public enum FILE_MANAGER_PROVIDER {
        /**
         * getFileManagerType returns only these two constants; no value of fileManagerProvider
         * maps outside them.
         */
        NEKTAR,
        EGNYTE
    }

    /**
     * Local row key; clientId below carries the client number from the reply.
     */
    public Long id;

    @SerializedName("ClientID")
    public int clientId;

    /**
     * Numeric settings stay 0 when the reply lacks their key, because Gson keeps the no-argument
     * constructor's defaults.
     */
    @SerializedName("TimezoneID")
    public int timezoneId;

    /**
     * helpUrl and customHelpURL are separate fields, and hasClientHelp looks only at
     * customHelpURL.
     */
    @SerializedName("HelpURL")
    public String helpUrl;

    @SerializedName("CustomHelpName")
    public String customHelpName;

    @SerializedName("CustomHelpURL")
    public String customHelpURL;

    /**
     * The password fields are stored as the reply sends them; nothing in this class applies them
     * to a password.
     */
    @SerializedName("PasswordMinLength")
    public int passwordMinLength;

    @SerializedName("PasswordComplexityEnabled")
    public boolean isPasswordComplexityEnabled;

    @SerializedName("PasswordEnforceHistoryEnabled")
    public boolean isPasswordEnforceHistoryEnabled;

    @SerializedName("TwoFactorAuthEnabled")
    public boolean isTwoFactorAuthEnabled;

    /**
     * Read through getWorkOrderPrefix, which turns null into "".
     */
    @SerializedName("WorkOrderPrefix")
    public String workOrderPrefix;

    @SerializedName("WorkOrderDueDateTime")
    public boolean hasWorkOrderDueDateTime;

    /**
     * Kept as one text value as sent, and read through getAssetIdentifierColumns, which turns null
     * into "".
     */
    @SerializedName("AssetIdentifierColumns")
    public String assetIdentifierColumns;

    @SerializedName("DefaultBasemap")
    public String defaultBasemap;

    @SerializedName("WorkOrderEnabled")
    public boolean isWorkOrderEnabled;

    /**
     * Read through getDefaultAssetPrefix, which turns null into "".
     */
    @SerializedName("DefaultAssetPrefix")
    public String defaultAssetPrefix;

    /**
     * 0 for Nektar, 1 for Egnyte; see getFileManagerType.
     */
    @SerializedName("FileManagerProvider")
    public int fileManagerProvider;

    @SerializedName("WorkOrderParentFolderName")
    public String workOrderParentFolderName;

    @SerializedName("UserPrivacy")
    public boolean userPrivacy;

    /**
     * userPrivacy and useAssetProjects are plain flags from the reply, false when absent.
     */
    @SerializedName("UseAssetProjects")
    public boolean useAssetProjects;

    /**
     * Takes every column value in field order, with id first and useAssetProjects last; many
     * neighbouring parameters share a type, so a swapped pair still compiles.
     */
    public ClientSettings(Long id, int clientId, int timezoneId, String helpUrl,
                          String customHelpName, String customHelpURL, int passwordMinLength,
                          boolean isPasswordComplexityEnabled,
                          boolean isPasswordEnforceHistoryEnabled, boolean isTwoFactorAuthEnabled,
                          String workOrderPrefix, boolean hasWorkOrderDueDateTime,
                          String assetIdentifierColumns, String defaultBasemap,
                          boolean isWorkOrderEnabled, String defaultAssetPrefix,
                          int fileManagerProvider, String workOrderParentFolderName,
                          boolean userPrivacy, boolean useAssetProjects) {
        this.id = id;
        this.clientId = clientId;
        this.timezoneId = timezoneId;
        this.helpUrl = helpUrl;
        this.customHelpName = customHelpName;
        this.customHelpURL = customHelpURL;
        this.passwordMinLength = passwordMinLength;
        this.isPasswordComplexityEnabled = isPasswordComplexityEnabled;
        this.isPasswordEnforceHistoryEnabled = isPasswordEnforceHistoryEnabled;
        this.isTwoFactorAuthEnabled = isTwoFactorAuthEnabled;
        this.workOrderPrefix = workOrderPrefix;
        this.hasWorkOrderDueDateTime = hasWorkOrderDueDateTime;
        this.assetIdentifierColumns = assetIdentifierColumns;
        this.defaultBasemap = defaultBasemap;
        this.isWorkOrderEnabled = isWorkOrderEnabled;
        this.defaultAssetPrefix = defaultAssetPrefix;
        this.fileManagerProvider = fileManagerProvider;
        this.workOrderParentFolderName = workOrderParentFolderName;
        this.userPrivacy = userPrivacy;
        this.useAssetProjects = useAssetProjects;
    }

    /**
     * Builds the default settings that getClientSettings returns when the table is empty: id null,
     * numbers 0, flags false and texts null, with the guarded getters reading those texts as "".
     */
    public ClientSettings() {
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

    public int getTimezoneId() {
        return this.timezoneId;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getHelpUrl() {
        return this.helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getCustomHelpName() {
        return this.customHelpName;
    }

    public void setCustomHelpName(String customHelpName) {
        this.customHelpName = customHelpName;
    }

    public String getCustomHelpURL() {
        return this.customHelpURL;
    }

    public void setCustomHelpURL(String customHelpURL) {
        this.customHelpURL = customHelpURL;
    }

    public int getPasswordMinLength() {
        return this.passwordMinLength;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public boolean getIsPasswordComplexityEnabled() {
        return this.isPasswordComplexityEnabled;
    }

    public void setIsPasswordComplexityEnabled(boolean isPasswordComplexityEnabled) {
        this.isPasswordComplexityEnabled = isPasswordComplexityEnabled;
    }

    public boolean getIsPasswordEnforceHistoryEnabled() {
        return this.isPasswordEnforceHistoryEnabled;
    }

    public void setIsPasswordEnforceHistoryEnabled(boolean isPasswordEnforceHistoryEnabled) {
        this.isPasswordEnforceHistoryEnabled = isPasswordEnforceHistoryEnabled;
    }

    public boolean getIsTwoFactorAuthEnabled() {
        return this.isTwoFactorAuthEnabled;
    }

    public void setIsTwoFactorAuthEnabled(boolean isTwoFactorAuthEnabled) {
        this.isTwoFactorAuthEnabled = isTwoFactorAuthEnabled;
    }

    /**
     * Null reads as "", so the NOT NULL WorkOrderPrefix column gets "" rather than a null bind.
     */
    public String getWorkOrderPrefix() {
        // A set prefix comes back unchanged, so "WO-" stays "WO-"; only null becomes "".
        return workOrderPrefix == null ? "" : workOrderPrefix;
    }

    public void setWorkOrderPrefix(String workOrderPrefix) {
        this.workOrderPrefix = workOrderPrefix;
    }

    public boolean getHasWorkOrderDueDateTime() {
        return this.hasWorkOrderDueDateTime;
    }

    public void setHasWorkOrderDueDateTime(boolean hasWorkOrderDueDateTime) {
        this.hasWorkOrderDueDateTime = hasWorkOrderDueDateTime;
    }

    /**
     * Null reads as "", so the NOT NULL AssetIdentifierColumns column gets "" rather than a null bind.
     */
    public String getAssetIdentifierColumns() {
        return assetIdentifierColumns == null ? "" : assetIdentifierColumns;
    }

    public void setAssetIdentifierColumns(String assetIdentifierColumns) {
        this.assetIdentifierColumns = assetIdentifierColumns;
    }

    public String getDefaultBasemap() {
        return this.defaultBasemap;
    }

    public void setDefaultBasemap(String defaultBasemap) {
        this.defaultBasemap = defaultBasemap;
    }

    public boolean getIsWorkOrderEnabled() {
        return this.isWorkOrderEnabled;
    }

    public void setIsWorkOrderEnabled(boolean isWorkOrderEnabled) {
        this.isWorkOrderEnabled = isWorkOrderEnabled;
    }

    /**
     * Null reads as "", so the NOT NULL DefaultAssetPrefix column gets "" rather than a null bind.
     */
    public String getDefaultAssetPrefix() {
        return defaultAssetPrefix == null ? "" : defaultAssetPrefix;
    }

    public void setDefaultAssetPrefix(String defaultAssetPrefix) {
        this.defaultAssetPrefix = defaultAssetPrefix;
    }

    /**
     * The raw number from the reply; getFileManagerType gives the interpreted form.
     */
    public int getFileManagerProvider() {
        return this.fileManagerProvider;
    }

    public void setFileManagerProvider(int fileManagerProvider) {
        this.fileManagerProvider = fileManagerProvider;
    }

    public String getWorkOrderParentFolderName() {
        return this.workOrderParentFolderName;
    }

    public void setWorkOrderParentFolderName(String workOrderParentFolderName) {
        this.workOrderParentFolderName = workOrderParentFolderName;
    }

    public boolean getUserPrivacy() {
        return this.userPrivacy;
    }

    public void setUserPrivacy(boolean userPrivacy) {
        this.userPrivacy = userPrivacy;
    }

    public boolean getUseAssetProjects() {
        return this.useAssetProjects;
    }

    public void setUseAssetProjects(boolean useAssetProjects) {
        this.useAssetProjects = useAssetProjects;
    }

    public FILE_MANAGER_PROVIDER getFileManagerType() {
        // Only 1 selects the second constant; 0 and any other number, such as 2 or -1, fall back
        // to the first, so an unknown provider number from the reply is treated as the default.
        return fileManagerProvider == 1 ? FILE_MANAGER_PROVIDER.EGNYTE : FILE_MANAGER_PROVIDER.NEKTAR;
    }

    public static ClientSettingsDao getClientSettingsDaoInstance() {
        // Looked up from the shared DaoSession on each call, so the application session must be
        // ready first.
        return NektarApplication.getDaoSession().getClientSettingsDao();
    }

    /**
     * The stored settings, or default settings (all off, empty texts) before any were fetched, so
     * callers never get null.
     */
    public static ClientSettings getClientSettings() {
        // Reads at most one row with no ordering, so if the table held several, which one comes
        // back is not fixed.
        List<ClientSettings> settings = getClientSettingsDaoInstance().queryBuilder().limit(1).list();

        // The fallback object is not stored, so changes made to it are lost unless the caller
        // inserts it.
        return settings.isEmpty() ? new ClientSettings() : settings.get(0);
    }

    /**
     * True when the client has its own help page (a custom help URL).
     */
    public static boolean hasClientHelp() {
        // Runs a fresh query on each call; with no stored settings, the default object has a null
        // custom URL, so the result is false.
        String customHelpURL = getClientSettings().getCustomHelpURL();

        // Both null and "" count as no custom help, while a URL of only spaces counts as present
        // because isEmpty does not trim.
        return customHelpURL != null && !customHelpURL.isEmpty();
    }

}
