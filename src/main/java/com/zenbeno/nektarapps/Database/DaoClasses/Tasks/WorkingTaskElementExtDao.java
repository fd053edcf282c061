/*
 * Maps WorkingTaskElementExt objects to the four-column WORKING_TASK_ELEMENTS_EXTENDED table
 * through greenDAO's AbstractDao. The Properties ordinals set the column order shared by the
 * CREATE TABLE text, by bindValues (ordinal plus one) and by readEntity (cursor offset plus
 * ordinal). Inserts leave _id to SQLite when the entity has no id. updateKeyAfterInsert writes the
 * assigned row id back, so later updates and deletes work by key.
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
 * DAO for table "WORKING_TASK_ELEMENTS_EXTENDED".
*/
public class WorkingTaskElementExtDao extends AbstractDao<WorkingTaskElementExt, Long> {

    public static final String TABLENAME = "WORKING_TASK_ELEMENTS_EXTENDED";

    /**
     * Properties of entity WorkingTaskElementExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Java field names differ from the columns: taskId is ParentTaskID and taskElementId is
         * ParentTaskElementID, and raw SQL must use the column names.
         */
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "ParentTaskID");
        public final static Property TaskElementId = new Property(2, long.class, "taskElementId", false, "ParentTaskElementID");
        /**
         * Stored NOT NULL, so every row holds a list item id, -1 included.
         */
        public final static Property ListItemId = new Property(3, int.class, "listItemId", false, "ListItemID");
    }


    public WorkingTaskElementExtDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingTaskElementExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three data columns are NOT NULL; only _id may be left for SQLite to fill.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_ELEMENTS_EXTENDED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: taskId
                "\"ParentTaskElementID\" INTEGER NOT NULL ," + // 2: taskElementId
                "\"ListItemID\" INTEGER NOT NULL );"); // 3: listItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_ELEMENTS_EXTENDED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskElementExt entity) {
        // Clearing drops the previous entity's values, so a null id is bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
        // getListItemId, not getExtListItemId, supplies parameter 4; both return the same field.
        stmt.bindLong(4, entity.getListItemId());
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; change both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskElementExt entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getTaskElementId());
        stmt.bindLong(4, entity.getListItemId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingTaskElementExt readEntity(Cursor cursor, int offset) {
        // Reads the columns in Properties order starting at offset; only _id is null-checked,
        // since the others are NOT NULL.
        WorkingTaskElementExt entity = new WorkingTaskElementExt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.getLong(offset + 2), // taskElementId
            cursor.getInt(offset + 3) // listItemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTaskElementExt entity, int offset) {
        // Refills an existing entity in place, using the same mapping as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setTaskElementId(cursor.getLong(offset + 2));
        entity.setListItemId(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskElementExt entity, long rowId) {
        // Gives the entity the row id that SQLite assigned on insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTaskElementExt entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh these entities by key.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingTaskElementExt entity) {
        // Requires a non-null entity; returns true once an id has been set, either by an insert or
        // by reading the row.
        return entity.getId() != null;
    }

}
