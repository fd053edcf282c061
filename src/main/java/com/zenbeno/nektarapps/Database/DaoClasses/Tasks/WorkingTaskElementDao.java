/*
 * Maps WorkingTaskElement entities to rows of the WORKING_TASK_ELEMENTS SQLite table through
 * greenDAO's AbstractDao. Each Properties ordinal fixes a column's position, and the same order is
 * used by the CREATE TABLE text, by both bindValues methods (ordinal plus one, since statement
 * parameters are 1-based) and by readEntity (cursor offset plus ordinal). All four must change
 * together. Writes go through bindValues and reads go through readKey and readEntity.
 * updateKeyAfterInsert copies the generated row id back into the entity. A cached query, built on
 * first use, lists one parent task's elements in ElementOrder order.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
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
 * DAO for table "WORKING_TASK_ELEMENTS".
*/
public class WorkingTaskElementDao extends AbstractDao<WorkingTaskElement, Long> {

    /**
     * Used, quoted, as the table name in the create and drop statements.
     */
    public static final String TABLENAME = "WORKING_TASK_ELEMENTS";

    /**
     * Properties of entity WorkingTaskElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's index in cursors and, plus one, its bind index; only
         * Id is flagged as primary key, mapped to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentTaskId = new Property(1, long.class, "parentTaskId", false, "ParentTaskID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TaskID");
        public final static Property Caption = new Property(3, String.class, "caption", false, "Caption");
        public final static Property ElementId = new Property(4, int.class, "elementId", false, "ElementID");
        public final static Property ElementOrder = new Property(5, int.class, "elementOrder", false, "ElementOrder");
        /**
         * Read and written through elementTypeConverter, and stored as TEXT.
         */
        public final static Property ElementType = new Property(6, String.class, "elementType", false, "ElementType");
        public final static Property Value = new Property(7, String.class, "value", false, "Value");
        /**
         * Boolean properties are stored as INTEGER 0 or 1 in the Mandatory, ReadOnly, Visible,
         * AutoClear and WasEdited columns.
         */
        public final static Property IsMandatory = new Property(8, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property MobileLabel = new Property(9, String.class, "mobileLabel", false, "MobileLabel");
        public final static Property IsReadOnly = new Property(10, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property IsVisible = new Property(11, boolean.class, "isVisible", false, "Visible");
        public final static Property ShouldAutoClear = new Property(12, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property TaskDefId = new Property(13, int.class, "taskDefId", false, "TaskDefID");
        public final static Property SectionId = new Property(14, long.class, "sectionId", false, "SectionID");
        public final static Property WasEdited = new Property(15, boolean.class, "wasEdited", false, "WasEdited");
    }

    /**
     * Built on the first call of _queryWorkingTaskSection_Elements and reused afterwards; creation
     * is guarded by synchronizing on this DAO.
     */
    private Query<WorkingTaskElement> workingTaskSection_ElementsQuery;
    /**
     * Converts the element type between the entity value and its TEXT column in both directions;
     * one instance serves every bind and read.
     */
    private final ElementTypes.ElementTypeConverter elementTypeConverter = new ElementTypes.ElementTypeConverter();

    public WorkingTaskElementDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingTaskElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign the key when no id is bound; primitive
        // properties get NOT NULL columns, String ones stay nullable except ElementType.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_TASK_ELEMENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER NOT NULL ," + // 1: parentTaskId
                "\"TaskID\" TEXT," + // 2: taskId
                "\"Caption\" TEXT," + // 3: caption
                "\"ElementID\" INTEGER NOT NULL ," + // 4: elementId
                "\"ElementOrder\" INTEGER NOT NULL ," + // 5: elementOrder
                "\"ElementType\" TEXT NOT NULL ," + // 6: elementType
                "\"Value\" TEXT," + // 7: value
                "\"Mandatory\" INTEGER NOT NULL ," + // 8: isMandatory
                "\"MobileLabel\" TEXT," + // 9: mobileLabel
                "\"ReadOnly\" INTEGER NOT NULL ," + // 10: isReadOnly
                "\"Visible\" INTEGER NOT NULL ," + // 11: isVisible
                "\"AutoClear\" INTEGER NOT NULL ," + // 12: shouldAutoClear
                "\"TaskDefID\" INTEGER NOT NULL ," + // 13: taskDefId
                "\"SectionID\" INTEGER NOT NULL ," + // 14: sectionId
                "\"WasEdited\" INTEGER NOT NULL );"); // 15: wasEdited
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_TASK_ELEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingTaskElement entity) {
        // Clearing first matters because the statement may be reused: each null field skipped
        // below must end up NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentTaskId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(4, caption);
        }
        stmt.bindLong(5, entity.getElementId());
        stmt.bindLong(6, entity.getElementOrder());
        // ElementType is NOT NULL in the table, so the converter must return a non-null string for
        // every entity.
        stmt.bindString(7, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
        // Booleans become 1L or 0L; e.g. a mandatory, visible, unedited element binds 1, 1 and 0
        // at indexes 9, 12 and 16.
        stmt.bindLong(9, entity.getIsMandatory() ? 1L: 0L);
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(10, mobileLabel);
        }
        stmt.bindLong(11, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(13, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(14, entity.getTaskDefId());
        stmt.bindLong(15, entity.getSectionId());
        stmt.bindLong(16, entity.getWasEdited() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingTaskElement entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentTaskId());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(4, caption);
        }
        stmt.bindLong(5, entity.getElementId());
        stmt.bindLong(6, entity.getElementOrder());
        stmt.bindString(7, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(8, value);
        }
        stmt.bindLong(9, entity.getIsMandatory() ? 1L: 0L);
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(10, mobileLabel);
        }
        stmt.bindLong(11, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(13, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(14, entity.getTaskDefId());
        stmt.bindLong(15, entity.getSectionId());
        stmt.bindLong(16, entity.getWasEdited() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingTaskElement readEntity(Cursor cursor, int offset) {
        // Columns are read in Properties order starting at offset, so the same layout can sit
        // later in a wider cursor. Nullable text columns are checked with isNull, while NOT NULL
        // columns are read directly.
        WorkingTaskElement entity = new WorkingTaskElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentTaskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // caption
            cursor.getInt(offset + 4), // elementId
            cursor.getInt(offset + 5), // elementOrder
            elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)), // elementType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // value
            cursor.getShort(offset + 8) != 0, // isMandatory
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mobileLabel
            cursor.getShort(offset + 10) != 0, // isReadOnly
            cursor.getShort(offset + 11) != 0, // isVisible
            cursor.getShort(offset + 12) != 0, // shouldAutoClear
            cursor.getInt(offset + 13), // taskDefId
            cursor.getLong(offset + 14), // sectionId
            cursor.getShort(offset + 15) != 0 // wasEdited
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingTaskElement entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentTaskId(cursor.getLong(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCaption(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setElementId(cursor.getInt(offset + 4));
        entity.setElementOrder(cursor.getInt(offset + 5));
        entity.setElementType(elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsMandatory(cursor.getShort(offset + 8) != 0);
        entity.setMobileLabel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsReadOnly(cursor.getShort(offset + 10) != 0);
        entity.setIsVisible(cursor.getShort(offset + 11) != 0);
        entity.setShouldAutoClear(cursor.getShort(offset + 12) != 0);
        entity.setTaskDefId(cursor.getInt(offset + 13));
        entity.setSectionId(cursor.getLong(offset + 14));
        entity.setWasEdited(cursor.getShort(offset + 15) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingTaskElement entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned, so the entity then holds its key
        // and later updates or deletes by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingTaskElement entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh this entity by key.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingTaskElement entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    /** Internal query to resolve the "elements" to-many relationship of WorkingTaskSection. */
    public List<WorkingTaskElement> _queryWorkingTaskSection_Elements(long parentTaskId) {
        // The lock keeps two threads from both building the cached query.
        synchronized (this) {
            if (workingTaskSection_ElementsQuery == null) {
                QueryBuilder<WorkingTaskElement> queryBuilder = queryBuilder();
                // The parentTaskId given here only seeds the built query; the value is replaced
                // below on every call.
                queryBuilder.join(WorkingTaskElement.class, Properties.SectionId)
                    .where(Properties.ParentTaskId.eq(parentTaskId));
                // T is greenDAO's alias for this DAO's table in the SQL it generates, so elements
                // come back by ascending ElementOrder.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                workingTaskSection_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread copy, so setting the parameter here does not
        // disturb other threads using the cached query.
        Query<WorkingTaskElement> query = workingTaskSection_ElementsQuery.forCurrentThread();
        // Parameter 0 is the parentTaskId condition; e.g. a first call with 5 builds the query,
        // and a later call with 9 runs it with 9.
        query.setParameter(0, parentTaskId);
        return query.list();
    }

}
