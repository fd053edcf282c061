/*
 * Maps WorkingTask objects to rows of the 26-column WORKING_TASKS SQLite table through greenDAO's
 * AbstractDao, with a Long row id as key. createTable and dropTable manage the table. The two
 * bindValues overloads copy an entity into statement parameters 1 to 26, and the two readEntity
 * methods copy cursor columns offset+0 to offset+25 back into an entity. These methods and the
 * Properties ordinals 0 to 25 share one column order, so adding or moving a column means changing
 * every one of them together. Booleans are stored as integers 1 and 0, nullable text as SQL NULL,
 * and every primitive field is always bound.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "WORKING_TASKS". */
public class WorkingTaskDao extends AbstractDao<WorkingTask, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out itself, so renaming the table
     * means editing those strings as well.
     */
    public static final String TABLENAME = "WORKING_TASKS";

    /**
     * Properties of entity WorkingTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position, which is also the cursor offset and
         * one less than the statement parameter index; the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive-typed properties such as this int map to NOT NULL columns and are always
         * bound, so they never read back as null.
         */
        public final static Property TaskDefId = new Property(1, int.class, "taskDefId", false, "TaskDefID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TaskID");
        public final static Property TaskName = new Property(3, String.class, "taskName", false, "TaskName");
        public final static Property OperationName = new Property(4, String.class, "operationName", false, "OperationName");
        public final static Property TaskDescription = new Property(5, String.class, "taskDescription", false, "TaskDescription");
        public final static Property TaskAssetId = new Property(6, String.class, "taskAssetId", false, "TaskAssetID");
        public final static Property AssetIdentifier = new Property(7, String.class, "assetIdentifier", false, "AssetIdentifier");
        public final static Property AssetNumber = new Property(8, String.class, "assetNumber", false, "AssetNumber");
        public final static Property NotificationComment = new Property(9, String.class, "notificationComment", false, "NotificationComment");
        public final static Property WorkOrderId = new Property(10, int.class, "workOrderId", false, "WorkOrderID");
        public final static Property LineItemId = new Property(11, int.class, "lineItemId", false, "LineItemID");
        public final static Property Count = new Property(12, int.class, "count", false, "Count");
        /**
         * Latitude and longitude are stored in REAL columns and read back as doubles with no
         * conversion.
         */
        public final static Property Latitude = new Property(13, double.class, "latitude", false, "Latitude");
        public final static Property Longitude = new Property(14, double.class, "longitude", false, "Longitude");
        public final static Property User = new Property(15, String.class, "user", false, "User");
        public final static Property UserId = new Property(16, int.class, "userId", false, "UserID");
        public final static Property Date = new Property(17, String.class, "date", false, "Date");
        public final static Property UpdateDate = new Property(18, String.class, "updateDate", false, "UpdateDate");
        /**
         * The four boolean flags from here on are stored in INTEGER columns as 1 or 0.
         */
        public final static Property IsCurrentTask = new Property(19, boolean.class, "isCurrentTask", false, "IsCurrentTask");
        public final static Property IsForEdit = new Property(20, boolean.class, "isForEdit", false, "IsForEdit");
        public final static Property IsCached = new Property(21, boolean.class, "isCached", false, "IsCached");
        public final static Property IsTaskRef = new Property(22, boolean.class, "isTaskRef", false, "IsTaskRef");
        /**
         * The field parenTaskId is stored in the column named ParentTaskID, so the field name and
         * the column name differ here.
         */
        public final static Property ParenTaskId = new Property(23, String.class, "parenTaskId", false, "ParentTaskID");
        /**
         * cachedId is a primitive long in an INTEGER NOT NULL column, so it is always stored with
         * the field's value and never as NULL.
         */
        public final static Property CachedId = new Property(24, long.class, "cachedId", false, "CachedID");
        public final static Property Message = new Property(25, String.class, "message", false, "Message");
    }

    public WorkingTaskDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so a repeated call
        // leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL text columns TaskName, OperationName, TaskDescription and
        // NotificationComment are exactly the String fields that bindValues binds without a null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASKS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TaskDefID\" INTEGER NOT NULL ," + // 1: taskDefId
                "\"TaskID\" TEXT," + // 2: taskId
                "\"TaskName\" TEXT NOT NULL ," + // 3: taskName
                "\"OperationName\" TEXT NOT NULL ," + // 4: operationName
                "\"TaskDescription\" TEXT NOT NULL ," + // 5: taskDescription
                "\"TaskAssetID\" TEXT," + // 6: taskAssetId
                "\"AssetIdentifier\" TEXT," + // 7: assetIdentifier
                "\"AssetNumber\" TEXT," + // 8: assetNumber
                "\"NotificationComment\" TEXT NOT NULL ," + // 9: notificationComment
                "\"WorkOrderID\" INTEGER NOT NULL ," + // 10: workOrderId
                "\"LineItemID\" INTEGER NOT NULL ," + // 11: lineItemId
                "\"Count\" INTEGER NOT NULL ," + // 12: count
                "\"Latitude\" REAL NOT NULL ," + // 13: latitude
                "\"Longitude\" REAL NOT NULL ," + // 14: longitude
                "\"User\" TEXT," + // 15: user
                "\"UserID\" INTEGER NOT NULL ," + // 16: userId
                "\"Date\" TEXT," + // 17: date
                "\"UpdateDate\" TEXT," + // 18: updateDate
                "\"IsCurrentTask\" INTEGER NOT NULL ," + // 19: isCurrentTask
                "\"IsForEdit\" INTEGER NOT NULL ," + // 20: isForEdit
                "\"IsCached\" INTEGER NOT NULL ," + // 21: isCached
                "\"IsTaskRef\" INTEGER NOT NULL ," + // 22: isTaskRef
                "\"ParentTaskID\" TEXT," + // 23: parenTaskId
                "\"CachedID\" INTEGER NOT NULL ," + // 24: cachedId
                "\"Message\" TEXT);"); // 25: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASKS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTask entity) {
        // The statement can be reused across entities, and null strings below are skipped rather
        // than bound, so without this clear they would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite inserts NULL into the INTEGER PRIMARY KEY column
        // and assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int is widened to long for binding; primitives need no null check.
        stmt.bindLong(2, entity.getTaskDefId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        // Task name, operation name, task description and notification comment are bound
        // unconditionally; Android's statement rejects a null string, so each must be set before
        // insert or update.
        stmt.bindString(4, entity.getTaskName());
        stmt.bindString(5, entity.getOperationName());
        stmt.bindString(6, entity.getTaskDescription());
 
        String taskAssetId = entity.getTaskAssetId();
        if (taskAssetId != null) {
            stmt.bindString(7, taskAssetId);
        }
 
        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(8, assetIdentifier);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(9, assetNumber);
        }
        stmt.bindString(10, entity.getNotificationComment());
        // Work order id, line item id and count are ints widened to long; a count of 3 is stored
        // as INTEGER 3.
        stmt.bindLong(11, entity.getWorkOrderId());
        stmt.bindLong(12, entity.getLineItemId());
        stmt.bindLong(13, entity.getCount());
        // Bound as doubles into the REAL columns Latitude and Longitude.
        stmt.bindDouble(14, entity.getLatitude());
        stmt.bindDouble(15, entity.getLongitude());
 
        // Each optional string follows the same pattern: when null it is skipped, and because of
        // clearBindings its parameter stays NULL.
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(16, user);
        }
        // userId is a primitive int and is always bound, matching its NOT NULL column.
        stmt.bindLong(17, entity.getUserId());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(18, date);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(19, updateDate);
        }
        // Booleans are bound as 1 or 0, so an isCurrentTask of true stores 1; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(20, entity.getIsCurrentTask() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsTaskRef() ? 1L: 0L);
 
        // parenTaskId goes to parameter 24, which is the ParentTaskID column.
        String parenTaskId = entity.getParenTaskId();
        if (parenTaskId != null) {
            stmt.bindString(24, parenTaskId);
        }
        // cachedId is a primitive long and is always bound, so this column never holds NULL.
        stmt.bindLong(25, entity.getCachedId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(26, message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTask entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must keep the same parameter numbers.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskDefId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
        stmt.bindString(4, entity.getTaskName());
        stmt.bindString(5, entity.getOperationName());
        stmt.bindString(6, entity.getTaskDescription());
 
        String taskAssetId = entity.getTaskAssetId();
        if (taskAssetId != null) {
            stmt.bindString(7, taskAssetId);
        }
 
        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(8, assetIdentifier);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(9, assetNumber);
        }
        stmt.bindString(10, entity.getNotificationComment());
        stmt.bindLong(11, entity.getWorkOrderId());
        stmt.bindLong(12, entity.getLineItemId());
        stmt.bindLong(13, entity.getCount());
        stmt.bindDouble(14, entity.getLatitude());
        stmt.bindDouble(15, entity.getLongitude());
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(16, user);
        }
        stmt.bindLong(17, entity.getUserId());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(18, date);
        }
 
        String updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindString(19, updateDate);
        }
        stmt.bindLong(20, entity.getIsCurrentTask() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsTaskRef() ? 1L: 0L);
 
        String parenTaskId = entity.getParenTaskId();
        if (parenTaskId != null) {
            stmt.bindString(24, parenTaskId);
        }
        stmt.bindLong(25, entity.getCachedId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(26, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so offset points at _id; a NULL
        // there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingTask readEntity(Cursor cursor, int offset) {
        // Passes the 26 columns to the WorkingTask constructor in column order. Nullable text
        // columns become null through isNull, primitive columns are read directly because they are
        // NOT NULL, and the flags are read as shorts and compared with zero.
        WorkingTask entity = new WorkingTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // taskDefId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.getString(offset + 3), // taskName
            cursor.getString(offset + 4), // operationName
            cursor.getString(offset + 5), // taskDescription
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // taskAssetId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // assetIdentifier
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // assetNumber
            cursor.getString(offset + 9), // notificationComment
            cursor.getInt(offset + 10), // workOrderId
            cursor.getInt(offset + 11), // lineItemId
            cursor.getInt(offset + 12), // count
            cursor.getDouble(offset + 13), // latitude
            cursor.getDouble(offset + 14), // longitude
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // user
            cursor.getInt(offset + 16), // userId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // date
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updateDate
            cursor.getShort(offset + 19) != 0, // isCurrentTask
            cursor.getShort(offset + 20) != 0, // isForEdit
            cursor.getShort(offset + 21) != 0, // isCached
            cursor.getShort(offset + 22) != 0, // isTaskRef
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // parenTaskId
            cursor.getLong(offset + 24), // cachedId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // message
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTask entity, int offset) {
        // Overwrites every field of an existing entity. For example, with offset 3, id is read
        // from cursor column 3 and message from column 28.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // NOT NULL integer columns are read without an isNull check.
        entity.setTaskDefId(cursor.getInt(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskName(cursor.getString(offset + 3));
        entity.setOperationName(cursor.getString(offset + 4));
        entity.setTaskDescription(cursor.getString(offset + 5));
        entity.setTaskAssetId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAssetIdentifier(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAssetNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNotificationComment(cursor.getString(offset + 9));
        entity.setWorkOrderId(cursor.getInt(offset + 10));
        entity.setLineItemId(cursor.getInt(offset + 11));
        entity.setCount(cursor.getInt(offset + 12));
        // Coordinates come back as doubles from the REAL columns at offset+13 and offset+14.
        entity.setLatitude(cursor.getDouble(offset + 13));
        entity.setLongitude(cursor.getDouble(offset + 14));
        entity.setUser(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserId(cursor.getInt(offset + 16));
        entity.setDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdateDate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // A stored 1 gives true and 0 gives false; any other non-zero value also reads as true.
        entity.setIsCurrentTask(cursor.getShort(offset + 19) != 0);
        entity.setIsForEdit(cursor.getShort(offset + 20) != 0);
        entity.setIsCached(cursor.getShort(offset + 21) != 0);
        entity.setIsTaskRef(cursor.getShort(offset + 22) != 0);
        // Reads the ParentTaskID column at offset+23 into parenTaskId.
        entity.setParenTaskId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCachedId(cursor.getLong(offset + 24));
        entity.setMessage(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTask entity, long rowId) {
        // Copies the row id SQLite assigned into the entity. A task inserted with a null id that
        // landed in row 42 then returns 42 from getId(), and later updates target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTask entity) {
        // Gives null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WorkingTask entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // WorkingTask has a setter for every column, as the three-argument readEntity shows, so
        // its objects can be changed in place.
        return true;
    }
    
}
