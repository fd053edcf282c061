package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Row of CONTACT_TYPES, filled by the contact types sync. A type is the role a contact has on a
 * project (CONTACT_PROJECTS.TypeID).
 */
public class ContactType {

    public Long id;

    @SerializedName("TypeID")
    public int typeId;

    @SerializedName("TypeName")
    public String typeName;

    public ContactType(Long id, int typeId, String typeName) {
        this.id = id;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public ContactType() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Null reads as "", so the NOT NULL TypeName column gets "" rather than a null bind.
     */
    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public static ContactTypeDao getContactTypeDaoInstance() {
        return NektarApplication.getDaoSession().getContactTypeDao();
    }

    /**
     * The roles that have at least one contact on this project, sorted by name ignoring case.
     */
    public static List<ContactType> getContactsForProjectAndContactType(int projectId) {
        return getContactTypeDaoInstance().queryBuilder()
                .where(new WhereCondition.StringCondition("TypeID IN (SELECT TypeID FROM CONTACT_PROJECTS " +
                        "WHERE ProjectID = ?)", projectId))
                .orderAsc(ContactTypeDao.Properties.TypeName)
                .list();
    }

}
