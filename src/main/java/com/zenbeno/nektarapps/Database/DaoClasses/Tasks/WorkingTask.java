/*
 * Models one working task and its persistence: fields map to JSON keys through Gson annotations,
 * cross component boundaries as a Parcel, and are stored through a DAO taken from the
 * application's DAO session. Static insert helpers fill a task from the TaskDefHeader of a task
 * definition id, store it and copy the generated key into id. Query and delete helpers select rows
 * by sentinel values (-1 work order, line item and count) and by the current, edit, cached and
 * task-ref flags. The combined delete helpers remove task rows, then clear the sections, elements,
 * extension items and objects keyed by each task's id.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Fields are public and are also reached through getters; several string getters turn null into an
 * empty string, while the raw fields can still hold null after a setter call.
 */
public class WorkingTask extends NektarBaseClass implements Parcelable {
    /**
     * -1 marks no task definition; every insert helper overwrites it with the id it used to look
     * up the TaskDefHeader.
     */
    @SerializedName("TaskDefID")
    public int taskDefId = -1;
    @SerializedName("TaskID")
    public String taskId = "";
    @SerializedName("TaskName")
    public String taskName = "";
    /**
     * Gson reads this from OperationName or TaskOperation and writes it as OperationName only; the
     * same value and alternate rule holds for the other multi-name fields below.
     */
    @SerializedName(value = "OperationName", alternate = {"TaskOperation"})
    public String operationName = "";
    @SerializedName("TaskDescription")
    public String taskDescription = "";
    @SerializedName("AssetID")
    public String taskAssetId = "";
    @SerializedName("AssetIdentifier")
    public String assetIdentifier = "";
    @SerializedName("AssetNumber")
    public String assetNumber = "";
    @SerializedName("NotificationComment")
    public String notificationComment = "";
    /**
     * -1 here together with lineItemId -1 marks a standalone task: insertWorkingTask, the task-ref
     * helper and the GPS helper store -1 for both, insertWorkingTaskForWorkOrder stores the given
     * ids, and the non-work-order queries filter on both being -1.
     */
    @SerializedName("WorkOrderID")
    public int workOrderId = -1;
    @SerializedName(value = "LineItemID", alternate = {"WorkOrderLineItemID"})
    public int lineItemId = -1;
    /**
     * Count splits current-task rows into two kinds: rows at -1 are returned by
     * getCurrentWorkingTaskHeaderDates and removed by the WithoutCount delete, while any value
     * above -1 is returned by getCurrentWorkingTaskHeaders. Every insert helper leaves it at -1.
     */
    @SerializedName(value = "Count", alternate = {"OccurrenceCount"})
    public int count = -1;
    /**
     * 0 is the default for both coordinates; the insert helpers replace them with the chosen
     * Location or the passed GPS values, and updateWorkingTaskLocation rewrites them in the stored
     * row.
     */
    @SerializedName("Latitude")
    public double latitude = 0;
    @SerializedName("Longitude")
    public double longitude = 0;
    @SerializedName(value = "User", alternate = {"LastUser", "UserName"})
    public String user = "";
    @SerializedName("UserID")
    public int userId = -1;
    @SerializedName(value = "Date", alternate = {"Created", "CreatedDate"})
    public String date = "";
    @SerializedName(value = "UpdateDate", alternate = {"LastOccurrence", "LastModified"})
    public String updateDate = "";
    /**
     * Each of these four flags narrows the queries: getAllNonWorkOrderWorkingTasks wants all of
     * them false, and the delete helpers select rows by isCurrentTask, isForEdit or isCached being
     * true.
     */
    @SerializedName("IsCurrentTask")
    public boolean isCurrentTask = false;
    @SerializedName("IsForEdit")
    public boolean isForEdit = false;
    @SerializedName("IsCached")
    public boolean isCached = false;
    @SerializedName("IsTaskRef")
    public boolean isTaskRef = false;
    /**
     * Set only together with isTaskRef, by the task-ref constructors and
     * insertWorkingTaskForTaskRef; getParenTaskId turns null into an empty string.
     */
    @SerializedName("ParentTaskID")
    public String parenTaskId = "";
    /**
     * Groups cached rows: getAllCachedTasksByCachedId and
     * deleteCachedWorkingTasksAndElementsByCachedId match it only when isCached is also true. -1
     * is the default.
     */
    @SerializedName("CachedID")
    public long cachedId = -1;
    @SerializedName("Message")
    public String message = "";
    /**
     * Primary key, null until the row is inserted; each insert helper copies the key returned by
     * insert back here. It has no SerializedName, so Gson uses the field name itself, and its
     * intValue() is the task id handed to the section, element, extension and object helpers.
     */
    public Long id;

    /**
     * Sets most fields but leaves id, assetIdentifier, assetNumber, isTaskRef and parenTaskId at
     * their defaults. Here taskAssetId comes right after taskId, unlike the full constructor,
     * where it follows taskDescription.
     */
    public WorkingTask(int taskDefId, String taskId, String taskAssetId, String taskName, String operationName, String taskDescription, String notificationComment, int workOrderId, int lineItemId, int count, double latitude, double longitude, String user, int userId, String date, String updateDate, boolean isCurrentTask, boolean isForEdit, boolean isCached, long cachedId, String message) {
        this.taskDefId = taskDefId;
        this.taskId = taskId;
        this.taskAssetId = taskAssetId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
        this.user = user;
        this.userId = userId;
        this.date = date;
        this.updateDate = updateDate;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    /**
     * Same as the previous constructor plus isTaskRef and parenTaskId; id, assetIdentifier and
     * assetNumber keep their defaults.
     */
    public WorkingTask(int taskDefId, String taskId, String taskAssetId, String taskName, String operationName, String taskDescription, String notificationComment, int workOrderId, int lineItemId, int count, double latitude, double longitude, String user, int userId, String date, String updateDate, boolean isCurrentTask, boolean isForEdit, boolean isCached, boolean isTaskRef, String parenTaskId, long cachedId, String message) {
        this.taskDefId = taskDefId;
        this.isTaskRef = isTaskRef;
        this.parenTaskId = parenTaskId;
        this.taskId = taskId;
        this.taskAssetId = taskAssetId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
        this.user = user;
        this.userId = userId;
        this.date = date;
        this.updateDate = updateDate;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    /**
     * Short form used by insertWorkingTask and insertWorkingTaskForWorkOrder: taskId, taskAssetId,
     * user, the dates and message stay empty, count, userId and cachedId stay -1, and isForEdit,
     * isCached and isTaskRef stay false.
     */
    public WorkingTask(int taskDefId, String taskName, String operationName, String taskDescription, String notificationComment, int workOrderId, int lineItemId, double latitude, double longitude, boolean isCurrentTask) {
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isCurrentTask = isCurrentTask;
    }

    /**
     * Adds isForEdit to the short form; insertWorkingTaskWithGPS uses it so the edit flag is
     * stored from the first insert.
     */
    public WorkingTask(int taskDefId, String taskName, String operationName, String taskDescription, String notificationComment, int workOrderId, int lineItemId, double latitude, double longitude, boolean isCurrentTask, boolean isForEdit) {
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
    }

    /**
     * Adds isTaskRef and parenTaskId to the short form; insertWorkingTaskForTaskRef passes true
     * for isTaskRef.
     */
    public WorkingTask(int taskDefId, String taskName, String operationName, String taskDescription, String notificationComment, int workOrderId, int lineItemId, double latitude, double longitude, boolean isCurrentTask, boolean isTaskRef, String parenTaskId) {
        this.taskDefId = taskDefId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isCurrentTask = isCurrentTask;
        this.isTaskRef = isTaskRef;
        this.parenTaskId = parenTaskId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; an added or reordered field
     * must change both, or every later value is read from the wrong position. The leading byte
     * tells whether a long id follows: 0 gives a null id and no long is read.
     */
    protected WorkingTask(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        taskDefId = in.readInt();
        taskId = in.readString();
        taskName = in.readString();
        operationName = in.readString();
        taskDescription = in.readString();
        taskAssetId = in.readString();
        assetIdentifier = in.readString();
        assetNumber = in.readString();
        notificationComment = in.readString();
        workOrderId = in.readInt();
        lineItemId = in.readInt();
        count = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        user = in.readString();
        userId = in.readInt();
        date = in.readString();
        updateDate = in.readString();
        // Booleans travel as single bytes; any non-zero byte reads as true, matching the 1 written
        // for true.
        isCurrentTask = in.readByte() != 0;
        isForEdit = in.readByte() != 0;
        isCached = in.readByte() != 0;
        isTaskRef = in.readByte() != 0;
        parenTaskId = in.readString();
        cachedId = in.readLong();
        message = in.readString();
    }

    /**
     * Required by Parcelable so the platform can rebuild single tasks and task arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<WorkingTask> CREATOR = new Parcelable.Creator<WorkingTask>() {
        @Override
        public WorkingTask createFromParcel(Parcel in) {
            return new WorkingTask(in);
        }

        @Override
        public WorkingTask[] newArray(int size) {
            return new WorkingTask[size];
        }
    };

    /**
     * Keeps every field initializer, so a task built this way has -1 ids and count, empty strings,
     * false flags and a null id. Gson uses a no-arg constructor when one exists, so JSON keys that
     * are absent keep these defaults.
     */
    public WorkingTask() {
    }

    /**
     * Sets every stored field, including id, in the same order as the Parcel layout.
     */
    public WorkingTask(Long id, int taskDefId, String taskId, String taskName, String operationName,
            String taskDescription, String taskAssetId, String assetIdentifier, String assetNumber,
            String notificationComment, int workOrderId, int lineItemId, int count, double latitude, double longitude,
            String user, int userId, String date, String updateDate, boolean isCurrentTask, boolean isForEdit,
            boolean isCached, boolean isTaskRef, String parenTaskId, long cachedId, String message) {
        this.id = id;
        this.taskDefId = taskDefId;
        this.taskId = taskId;
        this.taskName = taskName;
        this.operationName = operationName;
        this.taskDescription = taskDescription;
        this.taskAssetId = taskAssetId;
        this.assetIdentifier = assetIdentifier;
        this.assetNumber = assetNumber;
        this.notificationComment = notificationComment;
        this.workOrderId = workOrderId;
        this.lineItemId = lineItemId;
        this.count = count;
        this.latitude = latitude;
        this.longitude = longitude;
        this.user = user;
        this.userId = userId;
        this.date = date;
        this.updateDate = updateDate;
        this.isCurrentTask = isCurrentTask;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.isTaskRef = isTaskRef;
        this.parenTaskId = parenTaskId;
        this.cachedId = cachedId;
        this.message = message;
    }

    public int getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    /**
     * Returns an empty string for null without changing the field, as the other null-guarding
     * getters do.
     */
    public String getTaskName() {
        return taskName == null ? "" : taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Nonnull
    public String getOperationName() {
        return operationName == null ? "" : operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /**
     * Null and empty both return an empty string without calling HtmlUtils; any other text is
     * returned after HtmlUtils.convertToSupportedTags, so the raw field and this getter can
     * differ.
     */
    public String getTaskDescription() {
        if (taskDescription == null || taskDescription.isEmpty()) return "";
        return HtmlUtils.convertToSupportedTags(taskDescription);
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getNotificationComment() {
        return notificationComment == null ? "" : notificationComment;
    }

    public void setNotificationComment(String notificationComment) {
        this.notificationComment = notificationComment;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(int workOrderId) {
        this.workOrderId = workOrderId;
    }

    public int getLineItemId() {
        return lineItemId;
    }

    public void setLineItemId(int lineItemId) {
        this.lineItemId = lineItemId;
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

    public boolean getIsCurrentTask() {
        return this.isCurrentTask;
    }

    public void setIsCurrentTask(boolean isCurrentTask) {
        this.isCurrentTask = isCurrentTask;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Unlike getTaskName, returns the raw field, which may be null; getDate and getUpdateDate
     * behave the same way.
     */
    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTaskAssetId() {
        return taskAssetId == null ? "" : taskAssetId;
    }

    public void setTaskAssetId(String taskAssetId) {
        this.taskAssetId = taskAssetId;
    }

    public boolean getIsForEdit() {
        return this.isForEdit;
    }

    public void setIsForEdit(boolean isForEdit) {
        this.isForEdit = isForEdit;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public boolean getIsCached() {
        return this.isCached;
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }

    public long getCachedId() {
        return cachedId;
    }

    public void setCachedId(long cachedId) {
        this.cachedId = cachedId;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getIsTaskRef() {
        return this.isTaskRef;
    }

    public void setIsTaskRef(boolean isTaskRef) {
        this.isTaskRef = isTaskRef;
    }

    public String getParenTaskId() {
        return parenTaskId == null ? "" : parenTaskId;
    }

    public void setParenTaskId(String parenTaskId) {
        this.parenTaskId = parenTaskId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the raw field with no null guard, as does getAssetNumber.
     */
    public String getAssetIdentifier() {
        return this.assetIdentifier;
    }

    public void setAssetIdentifier(String assetIdentifier) {
        this.assetIdentifier = assetIdentifier;
    }

    public String getAssetNumber() {
        return this.assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a presence byte before id so a null key survives the round trip; the order of the
     * remaining writes is the layout the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(taskDefId);
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeString(operationName);
        dest.writeString(taskDescription);
        dest.writeString(taskAssetId);
        dest.writeString(assetIdentifier);
        dest.writeString(assetNumber);
        dest.writeString(notificationComment);
        dest.writeInt(workOrderId);
        dest.writeInt(lineItemId);
        dest.writeInt(count);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(user);
        dest.writeInt(userId);
        dest.writeString(date);
        dest.writeString(updateDate);
        // Each flag is written as 1 for true and 0 for false.
        dest.writeByte((byte) (isCurrentTask ? 1 : 0));
        dest.writeByte((byte) (isForEdit ? 1 : 0));
        dest.writeByte((byte) (isCached ? 1 : 0));
        dest.writeByte((byte) (isTaskRef ? 1 : 0));
        dest.writeString(parenTaskId);
        dest.writeLong(cachedId);
        dest.writeString(message);
    }

    /**
     * Every static helper goes through this lookup, so each call reads the DAO from the
     * application's current DAO session.
     */
    public static WorkingTaskDao getWorkingTaskDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingTaskDao();
    }

    /**
     * Standalone tasks: no work order or line item (-1 each) and none of the current, edit, cached
     * or task-ref flags set, sorted by ascending id.
     */
    public static List<WorkingTask> getAllNonWorkOrderWorkingTasks() {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.IsCached.eq(false),
                WorkingTaskDao.Properties.IsTaskRef.eq(false)
        ).orderAsc(WorkingTaskDao.Properties.Id).list();
    }

    /**
     * Counts with the same six conditions as getAllNonWorkOrderWorkingTasks;
     * recreatePendingStandaloneTasks uses it to return early before loading the list.
     */
    public static long getAllNonWorkOrderWorkingTasksCount() {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.IsCached.eq(false),
                WorkingTaskDao.Properties.IsTaskRef.eq(false)
        ).count();
    }

    /**
     * Cached rows of one group in ascending id order; a row whose cachedId matches but whose
     * isCached is false is left out.
     */
    public static List<WorkingTask> getAllCachedTasksByCachedId(long cachedId) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCached.eq(true),
                WorkingTaskDao.Properties.CachedId.eq(cachedId)
        ).orderAsc(WorkingTaskDao.Properties.Id).list();
    }

    public static List<WorkingTask> getAllCachedTasks() {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCached.eq(true)
        ).orderAsc(WorkingTaskDao.Properties.Id).list();
    }

    /**
     * Loads by primary key, widening the int to long; returns null when no row has that key.
     */
    public static WorkingTask getWorkingTaskById(int taskId, boolean isCurrentTask) {
        return WorkingTask.getWorkingTaskDaoInstance().load((long) taskId);
    }

    /**
     * Queries the same key as a list, so a missing row gives an empty list instead of null.
     */
    public static List<WorkingTask> getWorkingTaskByIdAsArray(int taskId, boolean isCurrentTask) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.Id.eq(taskId)
        ).orderAsc(WorkingTaskDao.Properties.Id).list();
    }

    /**
     * Header rows are those with a count of 0 or more that match the current flag and are not
     * marked for edit.
     */
    public static List<WorkingTask> getCurrentWorkingTaskHeaders(boolean isCurrentTask) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCurrentTask.eq(isCurrentTask),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.Count.gt(-1)
        ).list();
    }

    /**
     * Companion to getCurrentWorkingTaskHeaders: same current and edit conditions, but only rows
     * whose count is still -1.
     */
    public static List<WorkingTask> getCurrentWorkingTaskHeaderDates(boolean isCurrentTask) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCurrentTask.eq(isCurrentTask),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.Count.eq(-1)
        ).list();
    }

    /**
     * Finds count -1 rows for one task definition and asset; taskAssetId is compared for equality,
     * so it must match the stored string exactly.
     */
    public static List<WorkingTask> getWorkingTaskByTaskDefAndAssetId(boolean isCurrentTask, int taskDefId, String taskAssetId) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.IsCurrentTask.eq(isCurrentTask),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.TaskDefId.eq(taskDefId),
                WorkingTaskDao.Properties.TaskAssetId.eq(taskAssetId),
                WorkingTaskDao.Properties.Count.eq(-1)
        ).list();
    }

    /**
     * True when at least one non-current row without a work order or line item (-1 each) uses this
     * definition; unlike the standalone list, it ignores the edit, cached and task-ref flags.
     */
    public static boolean checkWorkingTaskExistenceByTaskDefId(int taskDefId) {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.TaskDefId.eq(taskDefId),
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false)
        ).count() > 0;
    }

    /**
     * Returns null when the definition cannot be found, before anything is stored. Otherwise the
     * task takes name, operation and description from the definition, an empty comment, -1 work
     * order and line item, and the coordinates of MenuActivity.getNullLocation().
     */
    public static WorkingTask insertWorkingTask(int taskDefId, boolean isCurrentTask) {
        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);
        if (taskDefHeader == null) return null;
        Location gpsLocation = MenuActivity.getNullLocation();
        WorkingTask newWorkingTask = new WorkingTask(taskDefId, taskDefHeader.getTaskName(), taskDefHeader.getOperationName(), taskDefHeader.getTaskDescription(), "", -1, -1, gpsLocation.getLatitude(), gpsLocation.getLongitude(), isCurrentTask);
        // insert returns the new row key; copying it into id lets callers pass newWorkingTask.id
        // to the section and element helpers.
        long id = WorkingTask.getWorkingTaskDaoInstance().insert(newWorkingTask);
        newWorkingTask.id = id;
        return newWorkingTask;
    }

    /**
     * Like insertWorkingTask but marks the row as a task reference with the given parent id; it
     * reads the definition's fields directly rather than through its getters.
     */
    public static WorkingTask insertWorkingTaskForTaskRef(int taskDefId, boolean isCurrentTask, String parenTaskId) {
        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);
        Location gpsLocation = MenuActivity.getNullLocation();
        WorkingTask newWorkingTask = new WorkingTask(taskDefId, taskDefHeader.taskName, taskDefHeader.operationName, taskDefHeader.taskDescription, "", -1, -1, gpsLocation.getLatitude(), gpsLocation.getLongitude(), isCurrentTask, true, parenTaskId);
        long id = WorkingTask.getWorkingTaskDaoInstance().insert(newWorkingTask);
        newWorkingTask.id = id;
        return newWorkingTask;
    }

    /**
     * Stores the passed work order and line item ids, which keeps the task out of every standalone
     * query, and takes coordinates from MenuActivity.getCurrentLocation() instead of the null
     * location.
     */
    public static WorkingTask insertWorkingTaskForWorkOrder(int taskDefId, boolean isCurrentTask, int orderId, int lineItemId) {
        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);
        Location gpsLocation = MenuActivity.getCurrentLocation();
        WorkingTask newWorkingTask = new WorkingTask(taskDefId, taskDefHeader.taskName, taskDefHeader.operationName, taskDefHeader.taskDescription, "", orderId, lineItemId, gpsLocation.getLatitude(), gpsLocation.getLongitude(), isCurrentTask);
        long id = WorkingTask.getWorkingTaskDaoInstance().insert(newWorkingTask);
        newWorkingTask.id = id;
        return newWorkingTask;
    }

    /**
     * Uses caller-supplied coordinates instead of a Location and stores isForEdit from the start;
     * a true isForEdit keeps the task out of the standalone and header queries and makes it a
     * target of deleteAllTasksForEdit.
     */
    public static WorkingTask insertWorkingTaskWithGPS(int taskDefId, boolean isCurrentTask, double gpsLatitude, double gpsLongitude, boolean isForEdit) {
        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);
        WorkingTask newWorkingTask = new WorkingTask(taskDefId, taskDefHeader.taskName, taskDefHeader.operationName, taskDefHeader.taskDescription, "", -1, -1, gpsLatitude, gpsLongitude, isCurrentTask, isForEdit);
        long id = WorkingTask.getWorkingTaskDaoInstance().insert(newWorkingTask);
        newWorkingTask.id = id;
        return newWorkingTask;
    }

    /**
     * The comment is bound as an SQL argument, so quotes in it need no escaping; if no row has
     * that _id, the update changes nothing.
     */
    public static void updateWorkingTaskComment(long taskId, String comment) {
        // Raw SQL changes the stored row; the task object the session already holds is then read
        // again, so later loads see the new comment.
        WorkingTask.getWorkingTaskDaoInstance().getDatabase().execSQL(
                "UPDATE WORKING_TASKS SET NotificationComment = ? WHERE _id = ?", new Object[]{comment, taskId});
        WorkingTask loaded = WorkingTask.getWorkingTaskDaoInstance().load(taskId);
        if (loaded != null) WorkingTask.getWorkingTaskDaoInstance().refresh(loaded);
    }

    /**
     * Both coordinates change in one statement, so the stored row never holds a new latitude with
     * an old longitude.
     */
    public static void updateWorkingTaskLocation(long taskId, double latitude, double longitude) {
        // Raw SQL changes the stored row; the task object the session already holds is then read
        // again, so later loads see the new coordinates.
        WorkingTask.getWorkingTaskDaoInstance().getDatabase().execSQL(
                "UPDATE WORKING_TASKS SET Latitude = ?, Longitude = ? WHERE _id = ?", new Object[]{latitude, longitude, taskId});
        WorkingTask loadedTask = WorkingTask.getWorkingTaskDaoInstance().load(taskId);
        if (loadedTask != null) WorkingTask.getWorkingTaskDaoInstance().refresh(loadedTask);
    }

    /**
     * deleteAll removes the rows; detachAll then drops the entities the DAO still holds, so a
     * later load cannot return a deleted task from memory. Sections, elements and other per-task
     * data are left in place.
     */
    public static void deleteAllWorkingTasks() {
        WorkingTaskDao dao = WorkingTask.getWorkingTaskDaoInstance();
        dao.deleteAll();
        dao.detachAll();
    }

    /**
     * Deletes by key, detaches all held entities and returns how many task rows remain. A null
     * workingTaskId throws on longValue().
     */
    public static long deleteWorkingTaskById(Integer workingTaskId) {
        WorkingTaskDao dao = WorkingTask.getWorkingTaskDaoInstance();
        dao.deleteByKey((Long) workingTaskId.longValue());
        dao.detachAll();
        return dao.count();
    }

    /**
     * Loads the current rows before deleting them so the caller gets the deleted entities back,
     * ids still set, for removing each task's dependent data.
     */
    public static List<WorkingTask> deleteAllCurrentWorkingTasks() {
        WorkingTaskDao dao = WorkingTask.getWorkingTaskDaoInstance();
        List<WorkingTask> deletedTasks = dao.queryBuilder().where(WorkingTaskDao.Properties.IsCurrentTask.eq(true)).list();
        dao.deleteInTx(deletedTasks);
        dao.detachAll();
        return deletedTasks;
    }

    /**
     * Deletes only current rows whose count is -1; current rows with a count of 0 or more stay.
     */
    public static List<WorkingTask> deleteAllCurrentWorkingTasksWithoutCount() {
        WorkingTaskDao dao = WorkingTask.getWorkingTaskDaoInstance();
        List<WorkingTask> deletedTasks = dao.queryBuilder().where(
                WorkingTaskDao.Properties.IsCurrentTask.eq(true),
                WorkingTaskDao.Properties.Count.eq(-1)
        ).list();
        dao.deleteInTx(deletedTasks);
        dao.detachAll();
        return deletedTasks;
    }

    /**
     * Same load, delete and detach sequence, applied to cached rows.
     */
    public static List<WorkingTask> deleteAllCachedWorkingTasks() {
        WorkingTaskDao dao = WorkingTask.getWorkingTaskDaoInstance();
        List<WorkingTask> deletedTasks = dao.queryBuilder().where(WorkingTaskDao.Properties.IsCached.eq(true)).list();
        dao.deleteInTx(deletedTasks);
        dao.detachAll();
        return deletedTasks;
    }

    /**
     * Same sequence for rows marked for edit; deleteAllWorkingTasksAndElementsForEdit relies on
     * the returned list.
     */
    public static List<WorkingTask> deleteAllTasksForEdit() {
        WorkingTaskDao dao = WorkingTask.getWorkingTaskDaoInstance();
        List<WorkingTask> deletedTasks = dao.queryBuilder().where(WorkingTaskDao.Properties.IsForEdit.eq(true)).list();
        dao.deleteInTx(deletedTasks);
        dao.detachAll();
        return deletedTasks;
    }

    /**
     * Same conditions as getAllNonWorkOrderWorkingTasksCount except isTaskRef, so task-reference
     * rows that meet the rest are counted too.
     */
    public static long getNonWorkOrderWorkingTasksCount() {
        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.WorkOrderId.eq(-1),
                WorkingTaskDao.Properties.LineItemId.eq(-1),
                WorkingTaskDao.Properties.IsCurrentTask.eq(false),
                WorkingTaskDao.Properties.IsForEdit.eq(false),
                WorkingTaskDao.Properties.IsCached.eq(false)
        ).count();
    }

    /**
     * Task rows go first; the returned entities still carry their ids, and each id is then used to
     * clear sections, elements, extension list items and objects. For example, edit tasks with ids
     * 7 and 9 lead to four helper calls for 7, then four for 9.
     */
    public static void deleteAllWorkingTasksAndElementsForEdit() {
        List<WorkingTask> workingTasks = deleteAllTasksForEdit();
        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.id.intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.id.intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.id.intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.id.intValue());
        }
    }

    /**
     * Same two-step removal for every current task, whatever its count.
     */
    public static void deleteAllCurrentWorkingTasksAndElements() {
        List<WorkingTask> workingTasks = deleteAllCurrentWorkingTasks();
        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.id.intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.id.intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.id.intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.id.intValue());
        }
    }

    /**
     * Same two-step removal for every cached task.
     */
    public static void deleteCachedWorkingTasksAndElements() {
        List<WorkingTask> workingTasks = deleteAllCachedWorkingTasks();
        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.id.intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.id.intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.id.intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.id.intValue());
        }
    }

    /**
     * Selects the cached rows of one group and clears each one's sections, elements, extension
     * list items and objects by its id.
     */
    public static void deleteCachedWorkingTasksAndElementsByCachedId(long cachedTaskId) {
        List<WorkingTask> workingTasks = WorkingTask.getWorkingTaskDaoInstance().queryBuilder().where(
                WorkingTaskDao.Properties.CachedId.eq(cachedTaskId),
                WorkingTaskDao.Properties.IsCached.eq(true)
        ).list();
        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.id.intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.id.intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.id.intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.id.intValue());
        }
    }

    /**
     * Removes one task row, then its dependent data by the same id; the long id is cast to int for
     * each helper.
     */
    public static void deleteWorkingTasksAndElementsByTaskId(long taskId) {
        WorkingTask.deleteWorkingTaskById((int) taskId);
        WorkingTaskSection.deleteWorkingTaskSectionsByTaskId((int) taskId);
        WorkingTaskElement.deleteWorkingTaskElementByTaskId((int) taskId);
        WorkingTaskElementExt.deleteExtListItemsByTaskId((int) taskId);
        WorkingTaskElementObject.deleteObjectForTaskId((int) taskId);
    }

    /**
     * Same two-step removal limited to current tasks with count -1, so rows with a count keep both
     * the row and its data.
     */
    public static void deleteAllCurrentWorkingTasksAndElementsWithoutCount() {
        List<WorkingTask> workingTasks = deleteAllCurrentWorkingTasksWithoutCount();
        for (WorkingTask workingTask : workingTasks) {
            WorkingTaskSection.deleteWorkingTaskSectionsByTaskId(workingTask.id.intValue());
            WorkingTaskElement.deleteWorkingTaskElementByTaskId(workingTask.id.intValue());
            WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTask.id.intValue());
            WorkingTaskElementObject.deleteObjectForTaskId(workingTask.id.intValue());
        }
    }

    /**
     * Defers to TaskDefHeader.shouldAutoClear for this task's definition id.
     */
    public boolean shouldAutoClear() {
        return TaskDefHeader.shouldAutoClear(getTaskDefId());
    }

    /**
     * Starts at true and ends true only if every standalone task passes; an empty list gives true.
     * The check runs for every task even after one fails: results true, false, true mean three
     * calls to WorkingTaskElement.isMandatoryRequirementsSatisfied and a false result.
     */
    public static boolean isMandatoryRequirementsSatisfied() {
        boolean isSatisfied = true;
        List<WorkingTask> workingTaskHeaders = WorkingTask.getAllNonWorkOrderWorkingTasks();
        for (WorkingTask header : workingTaskHeaders) {
            boolean isSatisfiedCurrentTask = WorkingTaskElement.isMandatoryRequirementsSatisfied(header.id.intValue());
            // Once isSatisfied is false it stays false, since this continue needs both values to
            // be true.
            if (isSatisfied && isSatisfiedCurrentTask) continue;
            isSatisfied = false;
        }
        return isSatisfied;
    }

    /**
     * Needs id to be set, meaning the task was inserted or loaded; a null id throws on intValue().
     */
    public boolean isMandatoryRequirementsSatisfiedForWorkingTask() {
        return WorkingTaskElement.isMandatoryRequirementsSatisfied(id.intValue());
    }

    /**
     * Replaces each standalone task with a fresh one built from its definition as it stands now,
     * then copies the old task's sections and elements onto the new id.
     */
    public static void recreatePendingStandaloneTasks() {
        long taskCount = WorkingTask.getAllNonWorkOrderWorkingTasksCount();
        // Skips loading the list when nothing is pending.
        if (taskCount == 0) return;
        // The list is fixed before any insert, so the new rows, which also meet the standalone
        // conditions, are not visited again by this loop.
        List<WorkingTask> workingTaskHeaders = WorkingTask.getAllNonWorkOrderWorkingTasks();
        for (WorkingTask header : workingTaskHeaders) {
            // A null result means the definition no longer exists; that task is not copied but is
            // still deleted below.
            WorkingTask newWorkingTask = WorkingTask.insertWorkingTask(header.taskDefId, false);
            if (newWorkingTask == null) continue;
            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(header.id.intValue(), newWorkingTask.id.intValue(), header.taskDefId);
            WorkingTaskElement.createWorkingTaskElementsCopy(header.id.intValue(), newWorkingTask.id.intValue(), header.taskDefId);
        }
        // Deletes only the entities in the list loaded above, in one transaction, so the copies
        // just inserted stay.
        WorkingTask.getWorkingTaskDaoInstance().deleteInTx(workingTaskHeaders);
    }
}
