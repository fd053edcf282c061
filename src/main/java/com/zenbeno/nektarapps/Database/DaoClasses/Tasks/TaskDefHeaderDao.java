/*
 * Maps TaskDefHeader entities to the TASK_DEFINITION_HEADERS SQLite table for greenDAO's
 * AbstractDao, which drives these hooks. bindValues writes an entity into an insert or update
 * statement, readEntity and readKey build or refill one from a cursor, and updateKeyAfterInsert
 * stores the new row id. The Properties ordinals, the CREATE TABLE order, the cursor offsets and
 * the bind indexes (ordinal plus one) share column positions, so a column change must touch all
 * four together. attachEntity hands the session to each entity it attaches, which enables the
 * entity's lazy sections and its delete, refresh and update methods.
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
 * DAO for table "TASK_DEFINITION_HEADERS".
*/
public class TaskDefHeaderDao extends AbstractDao<TaskDefHeader, Long> {

    public static final String TABLENAME = "TASK_DEFINITION_HEADERS";

    /**
     * Properties of entity TaskDefHeader.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; the
         * ordinal is the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskDefId = new Property(1, int.class, "taskDefId", false, "TaskDefID");
        public final static Property ClientId = new Property(2, int.class, "clientId", false, "ClientID");
        public final static Property TaskName = new Property(3, String.class, "taskName", false, "TaskName");
        public final static Property TaskDescription = new Property(4, String.class, "taskDescription", false, "TaskDescription");
        public final static Property OperationName = new Property(5, String.class, "operationName", false, "OperationName");
        public final static Property ShouldUpdateLocation = new Property(6, boolean.class, "shouldUpdateLocation", false, "LocationUpdate");
        public final static Property ShouldAutoClear = new Property(7, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property IsActive = new Property(8, boolean.class, "isActive", false, "ActiveFlag");
        public final static Property IsTransferable = new Property(9, boolean.class, "isTransferable", false, "TransferFlag");
        public final static Property LastModified = new Property(10, String.class, "lastModified", false, "LastModified");
    }

    /**
     * Set only by the session constructor; a DAO built with the single-argument constructor leaves
     * it null, so entities it attaches stay detached.
     */
    private DaoSession daoSession;


    public TaskDefHeaderDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefHeaderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Every column except _id is NOT NULL, and booleans are stored as INTEGER 0 or 1.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_HEADERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TaskDefID\" INTEGER NOT NULL ," + // 1: taskDefId
                "\"ClientID\" INTEGER NOT NULL ," + // 2: clientId
                "\"TaskName\" TEXT NOT NULL ," + // 3: taskName
                "\"TaskDescription\" TEXT NOT NULL ," + // 4: taskDescription
                "\"OperationName\" TEXT NOT NULL ," + // 5: operationName
                "\"LocationUpdate\" INTEGER NOT NULL ," + // 6: shouldUpdateLocation
                "\"AutoClear\" INTEGER NOT NULL ," + // 7: shouldAutoClear
                "\"ActiveFlag\" INTEGER NOT NULL ," + // 8: isActive
                "\"TransferFlag\" INTEGER NOT NULL ," + // 9: isTransferable
                "\"LastModified\" TEXT NOT NULL );"); // 10: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_HEADERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefHeader entity) {
        // Clearing first matters when id is null: index 1 is left unbound and so binds NULL, and
        // AUTOINCREMENT assigns the key instead of reusing the previous entity's value on this
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskDefId());
        stmt.bindLong(3, entity.getClientId());
        // The getters for name, description and operation turn null into an empty string, which
        // satisfies these NOT NULL columns; the description is stored after HtmlUtils conversion.
        stmt.bindString(4, entity.getTaskName());
        stmt.bindString(5, entity.getTaskDescription());
        stmt.bindString(6, entity.getOperationName());
        // true binds 1 and false binds 0.
        stmt.bindLong(7, entity.getShouldUpdateLocation() ? 1L: 0L);
        stmt.bindLong(8, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTransferable() ? 1L: 0L);
        stmt.bindString(11, entity.getLastModified());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw SQLiteStatement; the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefHeader entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskDefId());
        stmt.bindLong(3, entity.getClientId());
        stmt.bindString(4, entity.getTaskName());
        stmt.bindString(5, entity.getTaskDescription());
        stmt.bindString(6, entity.getOperationName());
        stmt.bindLong(7, entity.getShouldUpdateLocation() ? 1L: 0L);
        stmt.bindLong(8, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsActive() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsTransferable() ? 1L: 0L);
        stmt.bindString(11, entity.getLastModified());
    }

    @Override
    protected final void attachEntity(TaskDefHeader entity) {
        // The superclass runs first, and the entity then receives the session, without which its
        // lazy and active methods throw.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin, so the same code can read a cursor whose
        // rows hold other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskDefHeader readEntity(Cursor cursor, int offset) {
        TaskDefHeader entity = new TaskDefHeader( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // taskDefId
            cursor.getInt(offset + 2), // clientId
            cursor.getString(offset + 3), // taskName
            cursor.getString(offset + 4), // taskDescription
            cursor.getString(offset + 5), // operationName
            cursor.getShort(offset + 6) != 0, // shouldUpdateLocation
            cursor.getShort(offset + 7) != 0, // shouldAutoClear
            cursor.getShort(offset + 8) != 0, // isActive
            cursor.getShort(offset + 9) != 0, // isTransferable
            cursor.getString(offset + 10) // lastModified
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskDefHeader entity, int offset) {
        // Refills an existing instance in place; sections is not touched, so a loaded list stays
        // until resetSections.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskDefId(cursor.getInt(offset + 1));
        entity.setClientId(cursor.getInt(offset + 2));
        entity.setTaskName(cursor.getString(offset + 3));
        entity.setTaskDescription(cursor.getString(offset + 4));
        entity.setOperationName(cursor.getString(offset + 5));
        entity.setShouldUpdateLocation(cursor.getShort(offset + 6) != 0);
        entity.setShouldAutoClear(cursor.getShort(offset + 7) != 0);
        entity.setIsActive(cursor.getShort(offset + 8) != 0);
        entity.setIsTransferable(cursor.getShort(offset + 9) != 0);
        entity.setLastModified(cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskDefHeader entity, long rowId) {
        // Writes SQLite's new row id back, so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskDefHeader entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskDefHeader entity) {
        // A null id means the entity has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() rewrite existing rows.
        return true;
    }

}
