/*
 * Carries one contact-to-project assignment from JSON into CONTACT_PROJECTS. Gson fills the
 * annotated public fields, ContactProjectDao binds them through the getters, and id stays null
 * until the DAO writes the new rowid back.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * Row of CONTACT_PROJECTS, filled by the project contacts sync. Each row puts one contact on one
 * project in one role (TypeID).
 */
public class ContactProject {

    /**
     * Local row key with no capitalised JSON name like the other fields; null means the DAO has
     * not assigned a rowid yet.
     */
    public Long id;

    @SerializedName("CompanyID")
    public int companyId;

    @SerializedName("ContactID")
    public int contactId;

    @SerializedName("TypeID")
    public int typeId;

    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("ProjectID")
    public int projectId;

    /**
     * Text from JSON stored as is, with no date parsing here.
     */
    @SerializedName("LastModified")
    public String lastModified;

    /**
     * ContactProjectDao.readEntity calls this with arguments in column order 0 to 6, so the
     * parameter order must not change.
     */
    public ContactProject(Long id, int companyId, int contactId, int typeId, int clientId,
                          int projectId, String lastModified) {
        this.id = id;
        this.companyId = companyId;
        this.contactId = contactId;
        this.typeId = typeId;
        this.clientId = clientId;
        this.projectId = projectId;
        this.lastModified = lastModified;
    }

    /**
     * Gson builds objects with this constructor, so fields missing from the JSON stay 0 or null.
     */
    public ContactProject() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getContactId() {
        return this.contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getClientId() {
        return this.clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getProjectId() {
        return this.projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * Null reads as "", so the NOT NULL LastModified column gets "" rather than a null bind.
     */
    public String getLastModified() {
        return lastModified == null ? "" : lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Each call asks NektarApplication for the session's DAO, and no reference is kept here.
     */
    public static ContactProjectDao getContactProjectDaoInstance() {
        return NektarApplication.getDaoSession().getContactProjectDao();
    }

}
