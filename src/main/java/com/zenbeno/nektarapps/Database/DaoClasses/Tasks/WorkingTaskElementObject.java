/*
 * Holds one stored payload for each task element in the WORKING_TASK_ELEMENT_OBJECTS table, and
 * offers static helpers that look rows up, save them and delete them. Each helper fetches the DAO
 * afresh from the application-wide session, so no helper keeps state between calls. Gson maps the
 * fields by their annotated names, which are the same as the table's column names. The DAO reads
 * and writes rows through the constructors and accessors below.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

public class WorkingTaskElementObject {


    /**
     * Null until the row is inserted; the DAO then fills it with the generated row id.
     */
    public Long id;

    @SerializedName("ParentTaskID")
    public long taskId;
    @SerializedName("ParentTaskElementID")
    public long taskElementId;
    @SerializedName("Timestamp")
    public String timestamp;
    @SerializedName("Data")
    public byte[] data;

    public WorkingTaskElementObject(Long id, long taskId, long taskElementId, String timestamp, byte[] data) {
        this.id = id;
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * Leaves id null, so an insert lets the database assign the key.
     */
    public WorkingTaskElementObject(long taskId, long taskElementId, String timestamp, byte[] data) {
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.timestamp = timestamp;
        this.data = data;
    }

    public WorkingTaskElementObject() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskElementId() {
        return taskElementId;
    }

    public void setTaskElementId(long taskElementId) {
        this.taskElementId = taskElementId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public static WorkingTaskElementObjectDao getWorkingTaskElementObjectDaoInstance(){
        DaoSession daoSession = NektarApplication.getDaoSession();
        return daoSession.getWorkingTaskElementObjectDao();
    }

    /**
     * Looks a row up by its SQLite row id; because id is declared INTEGER PRIMARY KEY, this is the
     * same value as id.
     */
    public static WorkingTaskElementObject getObjectById(int row_id){
        WorkingTaskElementObjectDao dao = getWorkingTaskElementObjectDaoInstance();
        return dao.loadByRowId(row_id);
    }

    /**
     * Matches both task and element id. Since ParentTaskElementID is unique in the table, at most
     * one row can match, and null is returned when none does.
     */
    public static WorkingTaskElementObject getObjectByTaskElementId(int task_id,int element_id){
        WorkingTaskElementObjectDao dao = getWorkingTaskElementObjectDaoInstance();
        List<WorkingTaskElementObject> objects = dao.queryBuilder()
                .where(WorkingTaskElementObjectDao.Properties.TaskId.eq(task_id),WorkingTaskElementObjectDao.Properties.TaskElementId.eq(element_id))
                .limit(1)
                .list();
        if(objects != null && !objects.isEmpty()){
            return objects.get(0);
        }
        return null;
    }

    /**
     * Returns every stored object of the task, in no set order; an unknown task gives an empty
     * list.
     */
    public static List<WorkingTaskElementObject> getObjectsByTaskId(long task_id){
        WorkingTaskElementObjectDao dao = getWorkingTaskElementObjectDaoInstance();
        List<WorkingTaskElementObject> objects = dao.queryBuilder()
                .where(WorkingTaskElementObjectDao.Properties.TaskId.eq(task_id))
                .list();
        return objects;
    }

    /**
     * Uses INSERT OR REPLACE, so saving an object whose taskElementId already exists replaces that
     * row instead of failing on the unique column; returns the row id.
     */
    public static Long insertTaskElementObject(WorkingTaskElementObject object){
        WorkingTaskElementObjectDao dao = getWorkingTaskElementObjectDaoInstance();
        return dao.insertOrReplace(object);
    }

    /**
     * Removes the single row for the element, if there is one, and does nothing otherwise.
     */
    public static void deleteObjectForTaskElementId(int taskElementId) {
        WorkingTaskElementObjectDao dao = getWorkingTaskElementObjectDaoInstance();
        List<WorkingTaskElementObject> objects = dao.queryBuilder()
                .where(WorkingTaskElementObjectDao.Properties.TaskElementId.eq(taskElementId))
                .limit(1)
                .list();
        if (objects != null && !objects.isEmpty()) {
            dao.delete(objects.get(0));
            // Clears the DAO's identity cache, so a later load does not hand back the deleted
            // entity.
            dao.detachAll();
        }
    }

    public static void deleteObjectForTaskId(int taskId) {
        WorkingTaskElementObjectDao dao = getWorkingTaskElementObjectDaoInstance();
        List<WorkingTaskElementObject> objects = dao.queryBuilder()
                .where(WorkingTaskElementObjectDao.Properties.TaskId.eq(taskId))
                .list();
        if (objects != null) {
            // Removes all matched rows in one transaction; an empty list deletes nothing.
            dao.deleteInTx(objects);
            dao.detachAll();
        }
    }
}
