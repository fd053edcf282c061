/*
 * Maps TaskDefSections entities to rows of the TASK_DEFINITION_SECTIONS table for greenDAO's
 * AbstractDao, with all seven columns NOT NULL. Besides the schema, binding and cursor-reading
 * methods, it keeps the DaoSession from its constructor and hands it to every entity the base
 * class attaches. _queryTaskDefHeader_Sections lists the sections of one task definition in
 * SectionOrder order. It builds its query once on the first call and then reuses it with a new
 * parameter each time.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TASK_DEFINITION_SECTIONS".
*/
public class TaskDefSectionsDao extends AbstractDao<TaskDefSections, Long> {

    public static final String TABLENAME = "TASK_DEFINITION_SECTIONS";

    /**
     * Properties of entity TaskDefSections.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and cursor offsets in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SectionId = new Property(1, int.class, "sectionId", false, "SectionID");
        /**
         * A long, matching the long parameter of _queryTaskDefHeader_Sections, which is compared
         * against this column.
         */
        public final static Property TaskDefId = new Property(2, long.class, "taskDefId", false, "TaskDefID");
        public final static Property SectionName = new Property(3, String.class, "sectionName", false, "SectionName");
        public final static Property SectionDescription = new Property(4, String.class, "sectionDescription", false, "SectionDescription");
        public final static Property SectionOrder = new Property(5, int.class, "sectionOrder", false, "SectionOrder");
        /**
         * The Java name differs from the column name CollapsedByDefault; values are stored as 1 or
         * 0.
         */
        public final static Property IsCollapsedByDefault = new Property(6, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    }

    /**
     * Set only by the two-argument constructor; with the other constructor it stays null, and
     * attachEntity hands entities a null session.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and cached. Creation is guarded by the monitor in
     * _queryTaskDefHeader_Sections.
     */
    private Query<TaskDefSections> taskDefHeader_SectionsQuery;

    public TaskDefSectionsDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefSectionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second run
        // on the same database does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_SECTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SectionID\" INTEGER NOT NULL ," + // 1: sectionId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 2: taskDefId
                "\"SectionName\" TEXT NOT NULL ," + // 3: sectionName
                "\"SectionDescription\" TEXT NOT NULL ," + // 4: sectionDescription
                "\"SectionOrder\" INTEGER NOT NULL ," + // 5: sectionOrder
                "\"CollapsedByDefault\" INTEGER NOT NULL );"); // 6: isCollapsedByDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_SECTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefSections entity) {
        // Clearing first makes every slot skipped below go in as NULL, and a null id lets
        // AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionId());
        stmt.bindLong(3, entity.getTaskDefId());
        // Name and description are bound with no null check, since both columns are NOT NULL; a
        // section must carry values for them.
        stmt.bindString(4, entity.getSectionName());
        stmt.bindString(5, entity.getSectionDescription());
        stmt.bindLong(6, entity.getSectionOrder());
        // true is stored as 1 and false as 0, and readEntity turns any nonzero value back into
        // true.
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefSections entity) {
        // Mirrors the DatabaseStatement overload exactly; the bind indexes in both must stay
        // equal.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionId());
        stmt.bindLong(3, entity.getTaskDefId());
        stmt.bindString(4, entity.getSectionName());
        stmt.bindString(5, entity.getSectionDescription());
        stmt.bindLong(6, entity.getSectionOrder());
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(TaskDefSections entity) {
        // The base class work runs first, then the session stored by the constructor is passed to
        // the entity's __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskDefSections readEntity(Cursor cursor, int offset) {
        // Reads the columns in Properties order from the offset: with offset 0, id comes from
        // column 0 and isCollapsedByDefault from column 6, where any nonzero value means true.
        TaskDefSections entity = new TaskDefSections( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sectionId
            cursor.getLong(offset + 2), // taskDefId
            cursor.getString(offset + 3), // sectionName
            cursor.getString(offset + 4), // sectionDescription
            cursor.getInt(offset + 5), // sectionOrder
            cursor.getShort(offset + 6) != 0 // isCollapsedByDefault
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskDefSections entity, int offset) {
        // Refills an existing entity in place using the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSectionId(cursor.getInt(offset + 1));
        entity.setTaskDefId(cursor.getLong(offset + 2));
        entity.setSectionName(cursor.getString(offset + 3));
        entity.setSectionDescription(cursor.getString(offset + 4));
        entity.setSectionOrder(cursor.getInt(offset + 5));
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskDefSections entity, long rowId) {
        // Writing the rowid back makes hasKey true and gives later update and delete calls the key
        // of the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskDefSections entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TaskDefSections entity) {
        // True once an id exists, set either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update existing section rows.
        return true;
    }
    
    /** Internal query to resolve the "Sections" to-many relationship of TaskDefHeader. */
    public List<TaskDefSections> _queryTaskDefHeader_Sections(long taskDefId) {
        synchronized (this) {
            // The query is built once, under the DAO's monitor, so two threads calling at the same
            // time cannot both build it and overwrite the cached query.
            if (taskDefHeader_SectionsQuery == null) {
                QueryBuilder<TaskDefSections> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the task definition id is set per call below.
                queryBuilder.where(Properties.TaskDefId.eq(null));
                // T is the alias the query builder gives this table; rows come back by ascending
                // SectionOrder, and ties have no fixed order.
                queryBuilder.orderRaw("T.'SectionOrder' ASC");
                taskDefHeader_SectionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so setting the parameter
        // cannot race with other threads.
        Query<TaskDefSections> query = taskDefHeader_SectionsQuery.forCurrentThread();
        // Parameter 0 is the TaskDefID placeholder: for taskDefId 12 the call lists every section
        // whose TaskDefID is 12, lowest SectionOrder first.
        query.setParameter(0, taskDefId);
        // Runs the query and returns every match, or an empty list when the task definition has no
        // sections.
        return query.list();
    }

}
