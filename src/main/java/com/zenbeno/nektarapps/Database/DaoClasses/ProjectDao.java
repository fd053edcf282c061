/*
 * Maps Project entities to rows of the PROJECTS table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, and bindValues copies an entity's five fields into statement
 * parameters 1 to 5 for inserts and updates. The two readEntity methods build or refill an entity
 * from cursor columns starting at a given offset, and after an insert updateKeyAfterInsert writes
 * the new rowid back into the entity as its id. Each method addresses columns only by position, so
 * the column order must match across Properties, the CREATE TABLE text, the bind indexes and the
 * cursor offsets.
 */
package com.zenbeno.nektarapps.Database.DaoClasses;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROJECTS".
 */
public class ProjectDao extends AbstractDao<Project, Long> {

    /**
     * Matches the table name quoted in createTable and dropTable; a rename has to change all
     * three.
     */
    public static final String TABLENAME = "PROJECTS";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        /**
         * The only key property; a Long so that null can mean the row has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, int.class, "projectId", false, "ProjectID");
        public final static Property ProjectIdentifier = new Property(2, String.class, "projectIdentifier", false, "ProjectIdentifier");
        public final static Property ProjectGroupId = new Property(3, int.class, "projectGroupId", false, "ProjectGroupID");
        public final static Property ProjectGroup = new Property(4, String.class, "projectGroup", false, "ProjectGroup");
    }

    public ProjectDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class only; this DAO keeps no reference of its own and
     * does not override attachEntity.
     */
    public ProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "PROJECTS" (...),
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ProjectID\" INTEGER NOT NULL ," + // 1: projectId
                "\"ProjectIdentifier\" TEXT NOT NULL ," + // 2: projectIdentifier
                "\"ProjectGroupID\" INTEGER NOT NULL ," + // 3: projectGroupId
                "\"ProjectGroup\" TEXT NOT NULL );"); // 4: projectGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Project entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProjectId());
        // The identifier and group name are bound with no null check; both columns are NOT NULL,
        // so the entity must carry values for them.
        stmt.bindString(3, entity.getProjectIdentifier());
        stmt.bindLong(4, entity.getProjectGroupId());
        stmt.bindString(5, entity.getProjectGroup());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Project entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProjectId());
        stmt.bindString(3, entity.getProjectIdentifier());
        stmt.bindLong(4, entity.getProjectGroupId());
        stmt.bindString(5, entity.getProjectGroup());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // The offset is where this table's columns begin in the cursor: 0 for a plain query, while
        // with offset 5 the id comes from column 5 and projectGroup from column 9.
        Project entity = new Project( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // projectId
                cursor.getString(offset + 2), // projectIdentifier
                cursor.getInt(offset + 3), // projectGroupId
                cursor.getString(offset + 4) // projectGroup
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        // Refills an existing entity in place, reading the columns in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.getInt(offset + 1));
        entity.setProjectIdentifier(cursor.getString(offset + 2));
        entity.setProjectGroupId(cursor.getInt(offset + 3));
        entity.setProjectGroup(cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Project entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Project entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Project entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
