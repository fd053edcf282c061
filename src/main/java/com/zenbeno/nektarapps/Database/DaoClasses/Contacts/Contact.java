package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Row of CONTACTS, filled by the contacts sync. A contact belongs to one company (CompanyID) and
 * is linked to projects through CONTACT_PROJECTS.
 */
public class Contact {

    public Long id;

    @SerializedName("ContactID")
    public int contactId;

    @SerializedName("ContactName")
    public String contactName;

    @SerializedName("Email")
    public String email;

    @SerializedName("CompanyID")
    public int companyId;

    public Contact(Long id, int contactId, String contactName, String email, int companyId) {
        this.id = id;
        this.contactId = contactId;
        this.contactName = contactName;
        this.email = email;
        this.companyId = companyId;
    }

    public Contact() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getContactId() {
        return this.contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    /**
     * Null reads as "", so the NOT NULL ContactName column gets "" rather than a null bind.
     */
    public String getContactName() {
        return contactName == null ? "" : contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public static ContactDao getContactDaoInstance() {
        return NektarApplication.getDaoSession().getContactDao();
    }

    /**
     * Contacts of one company, sorted by name ignoring case.
     */
    public static List<Contact> getContactsForCompany(int companyId) {
        return getContactDaoInstance().queryBuilder()
                .where(ContactDao.Properties.CompanyId.eq(companyId))
                .orderAsc(ContactDao.Properties.ContactName)
                .list();
    }

    /**
     * Contacts that CONTACT_PROJECTS links to this project in this role (contact type), sorted by
     * name ignoring case.
     */
    public static List<Contact> getContactsForProjectAndContactType(int projectId, int typeId) {
        return getContactDaoInstance().queryBuilder()
                .where(new WhereCondition.StringCondition("ContactID IN (SELECT ContactID FROM CONTACT_PROJECTS " +
                        "WHERE ProjectID = ? AND TypeID = ?)", projectId, typeId))
                .orderAsc(ContactDao.Properties.ContactName)
                .list();
    }

}
