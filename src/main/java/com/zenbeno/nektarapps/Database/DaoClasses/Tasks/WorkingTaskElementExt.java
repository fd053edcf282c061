/*
 * Keeps extra rows in WORKING_TASK_ELEMENTS_EXTENDED, each linking a parent task id and a task
 * element id to a list item id. Static helpers read and write those rows through the DAO taken
 * from the application's DaoSession. Lookups match on both the task id and the element id and take
 * the first match. Inserts and updates use that lookup to choose between creating a row and
 * changing one. When no row exists, the list item id falls back to
 * TaskDefElementsExt.getListIdForElementId.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

public class WorkingTaskElementExt
{
    /**
     * Has no SerializedName, so Gson uses the field name; stays null until the row is inserted.
     */
    public Long id;

    /**
     * SerializedName maps these JSON keys to the fields; the keys equal the table's column names.
     */
    @SerializedName("ParentTaskID")
    public long taskId;
    @SerializedName("ParentTaskElementID")
    public long taskElementId;
    @SerializedName("ListItemID")
    public int listItemId;

    /**
     * Full constructor, used by the DAO when reading a row together with its key.
     */
    public WorkingTaskElementExt(Long id, long taskId, long taskElementId,
            int listItemId) {
        this.id = id;
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.listItemId = listItemId;
    }

    /**
     * Leaves id null so that an insert gets a generated key.
     */
    public WorkingTaskElementExt(long taskId, long taskElementId, int listItemId) {
        this.taskId = taskId;
        this.taskElementId = taskElementId;
        this.listItemId = listItemId;
    }

    public WorkingTaskElementExt() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskElementId() {
        return this.taskElementId;
    }

    public void setTaskElementId(long taskElementId) {
        this.taskElementId = taskElementId;
    }

    /**
     * Returns the same field as getListItemId.
     */
    public int getExtListItemId() {
        return this.listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    public int getListItemId()
    {
        return this.listItemId;
    }

    public static WorkingTaskElementExtDao getWorkingTaskExtDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingTaskElementExtDao();
    }

    /**
     * Inserts only when no row matches both ids, and the new row's list item id is -1; an existing
     * row is left unchanged.
     */
    public static void insertExtIfNotExist(int id, int elementId, int listItemId) {
        WorkingTaskElementExtDao extDao = getWorkingTaskExtDaoInstance();

        if(extDao.queryBuilder().where(WorkingTaskElementExtDao.Properties.TaskId.eq(id),
                                       WorkingTaskElementExtDao.Properties.TaskElementId.eq(elementId)).count() <= 0)
        {
            extDao.insert(new WorkingTaskElementExt(id, elementId, -1));
        }
    }

    public static void insertOrUpdateExt(int id, int elementId, int listItemId) {
        WorkingTaskElementExtDao extDao = getWorkingTaskExtDaoInstance();
        // An existing row keeps its key and only its list item id changes; otherwise a new row is
        // inserted.
        WorkingTaskElementExt existingItem = getExtItem(id, elementId);

        if(existingItem != null) {
            existingItem.setListItemId(listItemId);

            extDao.update(existingItem);
        }
        else {
            extDao.insert(new WorkingTaskElementExt(id, elementId, listItemId));
        }
    }

    public static void insertOrUpdateExt(int taskId, int listElementId) {
        WorkingTaskElementExtDao extDao = getWorkingTaskExtDaoInstance();
        WorkingTaskElementExt existingItem = getExtItem(taskId, listElementId);
        // The list item id comes from the element's definition through TaskDefElementsExt and is
        // used for both the update and the insert.
        int basicListItemId = TaskDefElementsExt.getListIdForElementId(listElementId);

        if(existingItem != null) {
            existingItem.setListItemId(basicListItemId);

            extDao.update(existingItem);
        }
        else {
            extDao.insert(new WorkingTaskElementExt(taskId, listElementId, basicListItemId));
        }
    }

    public static WorkingTaskElementExt getExtItem(int taskId, int elementId) {
        List<WorkingTaskElementExt> items = getWorkingTaskExtDaoInstance().queryBuilder().where(
                WorkingTaskElementExtDao.Properties.TaskId.eq(taskId),
                WorkingTaskElementExtDao.Properties.TaskElementId.eq(elementId)).limit(1).list();

        // null means no row matched both ids.
        return !items.isEmpty() ? items.get(0) : null;
    }

    public static int getExtListItemId(int taskId, int elementId) {
        List<WorkingTaskElementExt> items = getWorkingTaskExtDaoInstance().queryBuilder().where(WorkingTaskElementExtDao.Properties.TaskId.eq(taskId),
                WorkingTaskElementExtDao.Properties.TaskElementId.eq(elementId)).limit(1).list();

        // When no row exists, the definition's list id is returned instead, so callers always get
        // a value.
        return !items.isEmpty() ? items.get(0).listItemId : TaskDefElementsExt.getListIdForElementId(elementId);
    }

    public static void updateListElements(int taskId, int listId, int listItemId) {
        WorkingTaskElementExtDao extDao = getWorkingTaskExtDaoInstance();

        // If the subquery returns no row, nothing is updated. If it returns several rows, every
        // matching element row is updated.
        String sql = "UPDATE WORKING_TASK_ELEMENTS_EXTENDED SET ListItemID = ? " +
                "WHERE ParentTaskElementID IN (SELECT EXT_DEF.ElementID FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS EXT_DEF WHERE AttributeID = ? AND AttributeValue = ?) " +
                "AND ParentTaskID = ?";
        // Values bind in the order of the ? markers: list item id, list id for both attribute
        // conditions, then task id.
        extDao.getDatabase().execSQL(sql, new String[] { String.valueOf(listItemId), String.valueOf(listId),
                                                              String.valueOf(listId), String.valueOf(taskId) });
    }

    public static void deleteExtListItemsByTaskId(int taskId) {
        WorkingTaskElementExtDao extDao = getWorkingTaskExtDaoInstance();
        List<WorkingTaskElementExt> items = extDao.queryBuilder().where(WorkingTaskElementExtDao.Properties.TaskId.eq(taskId)).list();

        if(items != null) {
            // Deletes all of the task's rows in one transaction; detachAll then clears the DAO's
            // identity scope so cached entities for deleted rows are not handed out again.
            extDao.deleteInTx(items);
            extDao.detachAll();
        }
    }
}
