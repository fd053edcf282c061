/*
 * Maps TaskReferences objects to rows of TASK_REFERENCES for greenDAO. createTable and dropTable
 * manage the schema, the two bindValues overloads copy an entity into an insert or update
 * statement, and readKey and the readEntity methods copy a cursor row back. They all rely on one
 * fixed column order, _id first and then TaskID through UserName, so a column that is added or
 * moved must change the Properties ordinals, the CREATE statement, both bind methods and both read
 * methods together. After an insert, the row id is written back into the entity so later updates
 * and deletes can find the row.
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

/**
 * DAO for table "TASK_REFERENCES".
*/
public class TaskReferencesDao extends AbstractDao<TaskReferences, Long> {

    public static final String TABLENAME = "TASK_REFERENCES";

    /**
     * Properties of entity TaskReferences.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and cursor offsets in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TaskID");
        public final static Property TaskDefId = new Property(2, int.class, "taskDefId", false, "TaskDefID");
        public final static Property TaskName = new Property(3, String.class, "taskName", false, "TaskName");
        public final static Property OperationName = new Property(4, String.class, "operationName", false, "OperationName");
        public final static Property CreatedDate = new Property(5, String.class, "createdDate", false, "CreatedDate");
        public final static Property Latitude = new Property(6, double.class, "latitude", false, "Latitude");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "Longitude");
        public final static Property UserId = new Property(8, int.class, "userId", false, "UserID");
        public final static Property UserName = new Property(9, String.class, "userName", false, "UserName");
    }

    public TaskReferencesDao(DaoConfig config) {
        super(config);
    }
    
    public TaskReferencesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TASK_REFERENCES"
        // (...), which does nothing when the table already exists; with false, execSQL fails on an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Text columns accept NULL, while TaskDefID, Latitude, Longitude and UserID are NOT NULL
        // because their fields are primitives that always hold a value.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_REFERENCES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TaskID\" TEXT," + // 1: taskId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 2: taskDefId
                "\"TaskName\" TEXT," + // 3: taskName
                "\"OperationName\" TEXT," + // 4: operationName
                "\"CreatedDate\" TEXT," + // 5: createdDate
                "\"Latitude\" REAL NOT NULL ," + // 6: latitude
                "\"Longitude\" REAL NOT NULL ," + // 7: longitude
                "\"UserID\" INTEGER NOT NULL ," + // 8: userId
                "\"UserName\" TEXT);"); // 9: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_REFERENCES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskReferences entity) {
        // Clearing first makes every slot skipped below go in as NULL, and a null id lets
        // AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Null strings are skipped rather than bound, because binding a null String is rejected by
        // the statement; the slot cleared above then stores NULL.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        // Primitive fields are bound without a null check; an entity made with the no-argument
        // constructor writes 0 here and 0.0 for both coordinates.
        stmt.bindLong(3, entity.getTaskDefId());
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(4, taskName);
        }
 
        String operationName = entity.getOperationName();
        if (operationName != null) {
            stmt.bindString(5, operationName);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(6, createdDate);
        }
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindLong(9, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
    }

    /**
     * Binds the same slots as the DatabaseStatement overload above, for greenDAO paths that use a
     * raw Android SQLiteStatement; the two must list the same slots in the same order, or rows
     * written through one path would have their columns shifted.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskReferences entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
        stmt.bindLong(3, entity.getTaskDefId());
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(4, taskName);
        }
 
        String operationName = entity.getOperationName();
        if (operationName != null) {
            stmt.bindString(5, operationName);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(6, createdDate);
        }
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
        stmt.bindLong(9, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin, so _id sits at offset + 0,
     * and a NULL there gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskReferences readEntity(Cursor cursor, int offset) {
        // Nullable text columns go through isNull so that NULL becomes null, while the NOT NULL
        // columns are read directly into primitives.
        TaskReferences entity = new TaskReferences( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.getInt(offset + 2), // taskDefId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // taskName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // operationName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createdDate
            cursor.getDouble(offset + 6), // latitude
            cursor.getDouble(offset + 7), // longitude
            cursor.getInt(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // userName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskReferences entity, int offset) {
        // Refills an existing object in place from the same columns, so any holder of that object
        // sees the row's current values; the field order matches the constructor-based version
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskDefId(cursor.getInt(offset + 2));
        entity.setTaskName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOperationName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.getDouble(offset + 7));
        entity.setUserId(cursor.getInt(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskReferences entity, long rowId) {
        // rowId is the SQLite row id of the new row, which equals _id because an INTEGER PRIMARY
        // KEY column is that row id; for example, the first insert into a new table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskReferences entity) {
        // Accepts a null entity and returns null, while hasKey below dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TaskReferences entity) {
        // greenDAO uses this to tell whether an entity already has a row, and an entity whose id
        // is null counts as new.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh on these entities, and both of those need the
        // key that getKey returns.
        return true;
    }
    
}
