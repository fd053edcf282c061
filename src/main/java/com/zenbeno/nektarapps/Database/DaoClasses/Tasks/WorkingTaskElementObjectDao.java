/*
 * Maps WorkingTaskElementObject to the WORKING_TASK_ELEMENT_OBJECTS table for greenDAO. It creates
 * and drops the table, binds an entity's fields to statement parameters, and builds entities back
 * from cursor rows. The column positions 0 to 4 in Properties, the bind indices 1 to 5 and the
 * cursor offsets 0 to 4 all follow one order, so adding or moving a column means changing all
 * three together. After each insert, the generated key is written back into the entity.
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
 * DAO for table "WORKING_TASK_ELEMENT_OBJECTS".
*/
public class WorkingTaskElementObjectDao extends AbstractDao<WorkingTaskElementObject, Long> {

    public static final String TABLENAME = "WORKING_TASK_ELEMENT_OBJECTS";

    /**
     * Properties of entity WorkingTaskElementObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to _id and is the primary key; the other columns use the same names as the
         * entity's Gson annotations.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "ParentTaskID");
        public final static Property TaskElementId = new Property(2, long.class, "taskElementId", false, "ParentTaskElementID");
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "Timestamp");
        public final static Property Data = new Property(4, byte[].class, "data", false, "Data");
    }


    public WorkingTaskElementObjectDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingTaskElementObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its index are created only when absent, so the
        // call can run against an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ParentTaskElementID is UNIQUE, which is what lets insertOrReplace overwrite the earlier
        // row for the same element rather than add a second one.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_ELEMENT_OBJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: taskId
                "\"ParentTaskElementID\" INTEGER NOT NULL UNIQUE ," + // 2: taskElementId
                "\"Timestamp\" TEXT," + // 3: timestamp
                "\"Data\" BLOB);"); // 4: data
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WORKING_TASK_ELEMENT_OBJECTS_ParentTaskElementID" +
                " ON \"WORKING_TASK_ELEMENT_OBJECTS\"" +
                " (\"ParentTaskElementID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_ELEMENT_OBJECTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskElementObject entity) {
        // Clearing first makes every parameter left unbound below go in as NULL, rather than keep
        // a value from the previous entity. A null id therefore lets AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(5, data);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement form, for statements taken straight from the
     * Android SQLite API.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskElementObject entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(5, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; it is non-zero when the row
        // is read as part of a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkingTaskElementObject readEntity(Cursor cursor, int offset) {
        // Column 0 is checked for NULL because id is a Long. taskId and taskElementId are
        // primitives and are read directly, since the table declares them NOT NULL.
        WorkingTaskElementObject entity = new WorkingTaskElementObject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.getLong(offset + 2), // taskElementId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkingTaskElementObject entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setTaskElementId(cursor.getLong(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskElementObject entity, long rowId) {
        // Stores the SQLite row id as the key; for an INTEGER PRIMARY KEY column, this is the same
        // value as _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WorkingTaskElementObject entity) {
        // Returns null for a null entity rather than failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingTaskElementObject entity) {
        // An entity without an id has not been inserted or read back from the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the generated key into the entity after an insert,
        // through updateKeyAfterInsert.
        return true;
    }
    
}
