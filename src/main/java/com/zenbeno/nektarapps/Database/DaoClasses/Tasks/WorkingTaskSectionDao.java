/*
 * Maps WorkingTaskSection entities to and from the WORKING_TASK_SECTIONS table for greenDAO's
 * AbstractDao, which drives the methods here. createTable and dropTable manage the schema. The
 * bindValues pair writes an entity into an insert or update statement, while readKey and the two
 * readEntity forms read cursor rows back. All of them depend on one fixed column order: id, task
 * id, section id, task definition id, name, description, order and the collapsed flag. The
 * Properties ordinals and column names follow that same order, so a column change has to be made
 * in every one of these places together.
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

/** DAO for table "WORKING_TASK_SECTIONS". */
public class WorkingTaskSectionDao extends AbstractDao<WorkingTaskSection, Long> {

    public static final String TABLENAME = "WORKING_TASK_SECTIONS";

    /**
     * Set only by the two-argument constructor. With the single-argument constructor it stays
     * null, so attachEntity then hands entities a null session.
     */
    private DaoSession daoSession;

    public WorkingTaskSectionDao(DaoConfig config) {
        super(config);
    }

    public WorkingTaskSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is kept instead of the CREATE
        // statement failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_SECTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: taskId
                "\"SectionID\" INTEGER NOT NULL ," + // 2: sectionId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 3: taskDefId
                "\"SectionName\" TEXT NOT NULL ," + // 4: sectionName
                "\"SectionDescription\" TEXT NOT NULL ," + // 5: sectionDescription
                "\"SectionOrder\" INTEGER NOT NULL ," + // 6: sectionOrder
                "\"CollapsedByDefault\" INTEGER NOT NULL );"); // 7: isCollapsedByDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_SECTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskSection entity) {
        // Clearing first means a null id leaves parameter 1 unbound, so SQLite's AUTOINCREMENT
        // picks the key on insert rather than reusing an id bound by an earlier call.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based and follow the CREATE TABLE column order, so parameter 2 is
        // ParentTaskID and parameter 8 is CollapsedByDefault.
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getSectionId());
        stmt.bindLong(4, entity.getTaskDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        // SQLite has no boolean type, so the flag is stored as 1 or 0, which readEntity turns back
        // into a boolean with a nonzero test.
        stmt.bindLong(8, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskSection entity) {
        // Same binding as the DatabaseStatement overload but for the platform SQLiteStatement; the
        // two must stay identical or rows would differ depending on which path greenDAO uses.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());
        stmt.bindLong(3, entity.getSectionId());
        stmt.bindLong(4, entity.getTaskDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        stmt.bindLong(8, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(WorkingTaskSection entity) {
        super.attachEntity(entity);
        // Gives the entity its session after the base class has registered it, so the entity can
        // reach its DAOs later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Cursor columns are 0-based from offset, so the key is the first column of this entity's
        // block; a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public WorkingTaskSection readEntity(Cursor cursor, int offset) {
        WorkingTaskSection entity = new WorkingTaskSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // taskId
            cursor.getInt(offset + 2), // sectionId
            cursor.getLong(offset + 3), // taskDefId
            cursor.getString(offset + 4), // sectionName
            cursor.getString(offset + 5), // sectionDescription
            cursor.getInt(offset + 6), // sectionOrder
            cursor.getShort(offset + 7) != 0 // isCollapsedByDefault
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTaskSection entity, int offset) {
        // Refills an existing entity from the same column positions as the constructor-based
        // readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.getLong(offset + 1));
        entity.setSectionId(cursor.getInt(offset + 2));
        entity.setTaskDefId(cursor.getLong(offset + 3));
        entity.setSectionName(cursor.getString(offset + 4));
        entity.setSectionDescription(cursor.getString(offset + 5));
        entity.setSectionOrder(cursor.getInt(offset + 6));
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 7) != 0);
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskSection entity, long rowId) {
        // Copies the SQLite row id into the entity after insert; with an INTEGER PRIMARY KEY that
        // row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTaskSection entity) {
        // A null entity yields null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingTaskSection entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue UPDATE statements for these entities.
        return true;
    }
    
    /** Properties of entity WorkingTaskSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes the ordinal matching the cursor column position, the Java type, the
         * field name, whether it is the primary key, and the SQL column name; only Id is marked as
         * the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, long.class, "taskId", false, "ParentTaskID");
        public final static Property SectionId = new Property(2, int.class, "sectionId", false, "SectionID");
        public final static Property TaskDefId = new Property(3, long.class, "taskDefId", false, "TaskDefID");
        public final static Property SectionName = new Property(4, String.class, "sectionName", false, "SectionName");
        public final static Property SectionDescription = new Property(5, String.class, "sectionDescription", false, "SectionDescription");
        public final static Property SectionOrder = new Property(6, int.class, "sectionOrder", false, "SectionOrder");
        public final static Property IsCollapsedByDefault = new Property(7, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    };

}
