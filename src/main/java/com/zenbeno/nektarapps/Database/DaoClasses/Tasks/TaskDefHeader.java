/*
 * Holds one task definition header, filled either by Gson from the server JSON keys named in the
 * @SerializedName annotations or by TaskDefHeaderDao from a row of TASK_DEFINITION_HEADERS. Once
 * the DAO attaches an instance through __setDaoSession, getSections can lazily load its child
 * TaskDefSections, and delete, refresh and update act on its row. A detached instance throws
 * DaoException from those calls. Static helpers reach the DAO through the application's shared
 * DaoSession to list operation names and to list the task names of an operation that the current
 * user may edit. Others look up a header by its server id or read permission flags whose ids come
 * from string resources.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class TaskDefHeader {
    /**
     * Transient, so Gson neither reads nor writes it; it is set only by __setDaoSession, and
     * getSections needs it.
     */
    private transient DaoSession daoSession;

    /**
     * DAO for this entity's own table, derived from daoSession in __setDaoSession; while it is
     * null, delete, refresh and update throw.
     */
    private transient TaskDefHeaderDao myDao;

    /**
     * Local row key in the _id column, assigned by SQLite on insert and written back by the DAO;
     * it has no JSON key and is separate from taskDefId.
     */
    public Long id;

    /**
     * Server-side definition id; getSections and getTaskDefByTaskDefId match on this value, not on
     * id.
     */
    @SerializedName("TaskDefID")
    public int taskDefId;

    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("TaskName")
    public String taskName;

    @SerializedName("TaskDescription")
    public String taskDescription;

    @SerializedName("OperationName")
    public String operationName;

    @SerializedName("LocationUpdate")
    public boolean shouldUpdateLocation;

    @SerializedName("AutoClear")
    public boolean shouldAutoClear;

    @SerializedName("ActiveFlag")
    public boolean isActive;

    @SerializedName("TransferFlag")
    public boolean isTransferable;

    @SerializedName("LastModified")
    public String lastModified;

    /**
     * Gson may fill this directly, and while it is non-null getSections returns it as is without
     * touching the database.
     */
    @SerializedName("Sections")
    public List<TaskDefSections> sections;


    /**
     * Parameter order matches columns 0 to 10 in TaskDefHeaderDao, whose readEntity calls this
     * constructor; sections is left null so it loads lazily.
     */
    public TaskDefHeader(Long id, int taskDefId, int clientId, String taskName,
                         String taskDescription, String operationName, boolean shouldUpdateLocation,
                         boolean shouldAutoClear, boolean isActive, boolean isTransferable,
                         String lastModified) {
        this.id = id;
        this.taskDefId = taskDefId;
        this.clientId = clientId;
        this.taskName = taskName;
        this.taskDescription = taskDescription;
        this.operationName = operationName;
        this.shouldUpdateLocation = shouldUpdateLocation;
        this.shouldAutoClear = shouldAutoClear;
        this.isActive = isActive;
        this.isTransferable = isTransferable;
        this.lastModified = lastModified;
    }

    /**
     * Used when an entity is built field by field, as Gson does when a no-argument constructor
     * exists.
     */
    public TaskDefHeader() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    /**
     * Null becomes an empty string, so the DAO can bind it to the NOT NULL TaskName column.
     */
    public String getTaskName() {
        return (taskName == null) ? "" : taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Null or empty gives an empty string, and other text goes through
     * HtmlUtils.convertToSupportedTags. Because the DAO binds this getter's result, the stored
     * description is the converted text rather than the raw field.
     */
    public String getTaskDescription() {
        if (taskDescription == null) return "";

        return (taskDescription == null || taskDescription.isEmpty()) ? "" :
                HtmlUtils.convertToSupportedTags(taskDescription);
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    /**
     * Null becomes an empty string, which suits the NOT NULL OperationName column it is bound to.
     */
    public String getOperationName() {
        return (operationName == null) ? "" : operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public boolean getShouldUpdateLocation() {
        return shouldUpdateLocation;
    }

    public void setShouldUpdateLocation(boolean shouldUpdateLocation) {
        this.shouldUpdateLocation = shouldUpdateLocation;
    }

    public boolean getShouldAutoClear() {
        return shouldAutoClear;
    }

    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean getIsTransferable() {
        return isTransferable;
    }

    public void setIsTransferable(boolean isTransferable) {
        this.isTransferable = isTransferable;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TaskDefSections> getSections() {
        // The query runs only while sections is unset, and it passes taskDefId as the key to the
        // sections DAO.
        if (sections == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDefSectionsDao targetDao = daoSession.getTaskDefSectionsDao();
            List<TaskDefSections> sectionsNew = targetDao._queryTaskDefHeader_Sections(taskDefId);
            // The query runs outside the lock, and the second null check keeps whichever list was
            // stored first when two threads race, so every caller then sees the same list.
            synchronized (this) {
                if (sections == null) {
                    sections = sectionsNew;
                }
            }
        }
        return sections;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSections() {
        // Clearing under the same lock that getSections uses makes the next getSections call query
        // again.
        sections = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public static TaskDefHeaderDao getTaskDefHeaderDaoInstance() {
        return NektarApplication.getDaoSession().getTaskDefHeaderDao();
    }

    /**
     * GROUP BY gives one row per OperationName, and the _id and TaskDefID returned come from one
     * row of that group. Columns are read by position 0, 1, 2 in the SELECT's order.
     */
    public static List<ListItem> getAllTaskOperationNames() {
        Cursor cursor =
                TaskDefHeader.getTaskDefHeaderDaoInstance().getDatabase().rawQuery("SELECT DISTINCT _id, " +
                        "TaskDefID, OperationName " +
                        "FROM TASK_DEFINITION_HEADERS " +
                        "GROUP BY OperationName " +
                        "ORDER BY OperationName", null);

        // An empty table yields null rather than an empty list, so callers must check for null;
        // the cursor is closed on both exits.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        //if control is here, cursor has values
        List<ListItem> rv = new ArrayList<>();

        do {
            rv.add(new ListItem(cursor.getLong(0), cursor.getInt(1),
                    cursor.getString(2), 0, -1,
                    -1, 0, "", false, true));
        } while (cursor.moveToNext());

        cursor.close();
        return rv;
    }

    /**
     * Returns null when no header has this operation name, but returns an empty list when headers
     * exist and the user may edit none of them.
     */
    public static List<ListItem> getAllTaskNamesForOperation(Context context,
                                                             String operationName) {
        List<TaskDefHeader> taskDefHeadersList = TaskDefHeader.getTaskDefHeaderDaoInstance().queryBuilder()
                .where(TaskDefHeaderDao.Properties.OperationName.eq(operationName))
                .orderAsc(TaskDefHeaderDao.Properties.TaskName).list();

        if (taskDefHeadersList == null || taskDefHeadersList.isEmpty()) return null;

        List<ListItem> rv = new ArrayList<>();

        for (TaskDefHeader header : taskDefHeadersList) {
            // A header is kept if the user may edit every definition, or holds the
            // specific-definition permission for its taskDefId as text; for example, taskDefId 42
            // is checked as "42".
            if (userHasEditingPermissionsForAllDefIds(context) ||
                    userHasEditingPermissionsForTaskDefId(context, String.valueOf(header.getTaskDefId())))
                rv.add(new ListItem(header.id, header.taskDefId,
                        header.getTaskName(), 0,
                        -1, -1, 0,
                        "", false, true));
        }

        return rv;
    }

    /**
     * TaskDefID has no unique constraint in the table, so when several rows match, limit(1)
     * returns one of them; no match gives null.
     */
    public static TaskDefHeader getTaskDefByTaskDefId(int taskDefId) {
        List<TaskDefHeader> _list = TaskDefHeader.getTaskDefHeaderDaoInstance().queryBuilder()
                .where(TaskDefHeaderDao.Properties.TaskDefId.eq(taskDefId)).limit(1).list();

        return (!_list.isEmpty()) ? _list.get(0) : null;
    }

    public static long getTaskDefCount() {
        return TaskDefHeader.getTaskDefHeaderDaoInstance().count();
    }

    /**
     * A definition that is not found counts as false.
     */
    public static boolean shouldAutoClear(int taskDefId) {
        TaskDefHeader taskDefData = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);
        return taskDefData != null && taskDefData.getShouldAutoClear();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Attaching with a null session also clears myDao, which leaves the instance detached.
        myDao = daoSession != null ? daoSession.getTaskDefHeaderDao() : null;
    }

    /**
     * Each permission check passes Permission an id stored in a string resource; the Context is
     * needed only to read that resource.
     */
    public static boolean userHasEditTaskPermission(Context context) {
        return Permission.hasPermissionsForDefId(context.getString(R.string.edit_task_data_permission_id));
    }
    public static boolean userHasEditingPermissionsForAllDefIds(Context context) {
        return Permission.hasPermissionsForDefId(context.getString(R.string.create_edit_all_task_defs_permission_id));
    }
    public static boolean userHasEditingPermissionsForTaskDefId(Context context, String taskDefId) {
        return Permission.hasPermissionsForValue(taskDefId, context.getString(R.string.create_edit_specific_task_def_permission_id));
    }
    public static boolean userHasDeleteTaskPermission(Context context) {
        return Permission.hasPermissionsForDefId(context.getString(R.string.delete_task_permission_id));
    }
}
