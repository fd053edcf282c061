/*
 * Holds one task reference both as the Gson model of the server's reply and as a greenDAO entity
 * row, and TaskReferencesDao maps its fields to columns that carry the same names as the JSON
 * keys. getAllTaskReferences reads the whole table through the application's shared DaoSession, so
 * that session must exist before it is called.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * A task that references the task being viewed, one row of TASK_REFERENCES. The table holds the
 * references of one task at a time.
 */
public class TaskReferences {
    public Long id;

    @SerializedName("TaskID")
    public String taskId;
    @SerializedName("TaskDefID")
    public int taskDefId;
    @SerializedName("TaskName")
    public String taskName;
    /**
     * Either JSON name fills this field, so a reply that sends TaskOperation instead of
     * OperationName still parses.
     */
    @SerializedName(value = "OperationName", alternate = "TaskOperation")
    public String operationName;
    @SerializedName(value = "CreatedDate", alternate = "Created")
    public String createdDate;
    /**
     * Primitive doubles and ints stay 0 when the reply omits them, which fits the NOT NULL REAL
     * and INTEGER columns they are stored in.
     */
    @SerializedName("Latitude")
    public double latitude;
    @SerializedName("Longitude")
    public double longitude;
    @SerializedName("UserID")
    public int userId;
    @SerializedName("UserName")
    public String userName;

    public TaskReferences() {
    }

    /**
     * Takes the values in column order with id first, the same order TaskReferencesDao.readEntity
     * uses to build a row; pass a null id to have the database assign one on insert.
     */
    public TaskReferences(Long id, String taskId, int taskDefId, String taskName, String operationName,
                          String createdDate, double latitude, double longitude, int userId, String userName) {
        this.id = id;
        this.taskId = taskId;
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.createdDate = createdDate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
        this.userName = userName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Looked up from the shared DaoSession on each call rather than kept in a field.
     */
    public static TaskReferencesDao getWorkingTaskDaoInstance() {
        return NektarApplication.getDaoSession().getTaskReferencesDao();
    }

    /**
     * Every stored reference, in the order they were stored.
     */
    public static List<TaskReferences> getAllTaskReferences() {
        // Ids only grow under AUTOINCREMENT, so ascending Id follows insertion order; an empty
        // table gives an empty list, not null.
        return getWorkingTaskDaoInstance().queryBuilder()
                .orderAsc(TaskReferencesDao.Properties.Id)
                .list();
    }
}
