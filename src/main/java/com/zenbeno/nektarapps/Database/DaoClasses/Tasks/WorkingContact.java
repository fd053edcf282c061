/*
 * Stores the contacts attached to a working task, both as the Gson model of the reply and as a
 * greenDAO entity, and offers static helpers that query and delete them by task id through the
 * shared DaoSession. Equality in collections rests on the email alone, while the row id identifies
 * the stored row.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A contact to notify about a working task, one row of WORKING_CONTACTS. Two contacts are equal
 * when their email addresses are, which keeps one entry per address in sets and lists.
 */
public class WorkingContact implements Serializable {
    /**
     * Fixed value, so the serialized form stays readable across builds for as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public Long id;

    /**
     * JSON ParentTaskID names the task the contact belongs to; the static helpers below filter on
     * it.
     */
    @SerializedName("ParentTaskID")
    public Long taskId;
    /**
     * Starts as "" so that a contact made with the no-argument constructor, or parsed from JSON
     * that lacks this key, does not hold null here.
     */
    @SerializedName("Name")
    public String name = "";
    @SerializedName("Email")
    public String email = "";
    @SerializedName("Company")
    public String company;
    @SerializedName("ImageUrl")
    public String imageUrl;

    public WorkingContact() {
    }

    /**
     * Leaves id null, so an insert lets the database assign the row; imageUrl also stays null.
     */
    public WorkingContact(Long taskId, String name, String email, String company) {
        this.taskId = taskId;
        this.name = name;
        this.email = email;
        this.company = company;
    }

    public WorkingContact(Long taskId, String name, String email, String company, String imageUrl) {
        this.taskId = taskId;
        this.name = name;
        this.email = email;
        this.company = company;
        this.imageUrl = imageUrl;
    }

    public WorkingContact(Long id, Long taskId, String name, String email, String company, String imageUrl) {
        this.id = id;
        this.taskId = taskId;
        this.name = name;
        this.email = email;
        this.company = company;
        this.imageUrl = imageUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    /**
     * Name and Email are NOT NULL columns, so a null field reads as "".
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Any two WorkingContact objects with the same email are equal regardless of id, name or
        // task, so two entries for the same address under different names count as one in a set;
        // two null emails are also equal.
        if (this == o) return true;
        if (!(o instanceof WorkingContact)) return false;
        return Objects.equals(email, ((WorkingContact) o).email);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal contacts land in the same hash
        // bucket.
        return Objects.hashCode(email);
    }

    public static WorkingContactDao getWorkingContactDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingContactDao();
    }

    /**
     * The contacts of one working task in the order they were added; empty when there are none.
     */
    public static List<WorkingContact> getAllContactsForTask(int taskId) {
        // Ascending Id keeps insertion order because row ids grow with each insert.
        return getWorkingContactDaoInstance().queryBuilder()
                .where(WorkingContactDao.Properties.TaskId.eq(taskId))
                .orderAsc(WorkingContactDao.Properties.Id)
                .list();
    }

    /**
     * Deletes one contact by its row id.
     */
    public static void deleteContactForTask(int contactId) {
        // Widens the int to the long key type; an id that matches no row deletes nothing.
        getWorkingContactDaoInstance().deleteByKey((long) contactId);
    }

    public static void deleteContactsForTask(int taskId) {
        WorkingContactDao dao = getWorkingContactDaoInstance();
        // Loads the matching rows first so that deleteInTx can remove them in one transaction;
        // with no matches the list is empty and nothing is deleted.
        List<WorkingContact> contacts = dao.queryBuilder()
                .where(WorkingContactDao.Properties.TaskId.eq(taskId))
                .list();
        dao.deleteInTx(contacts);
        // Then empties this DAO's identity scope, so later queries build fresh objects instead of
        // returning cached instances.
        dao.detachAll();
    }
}
