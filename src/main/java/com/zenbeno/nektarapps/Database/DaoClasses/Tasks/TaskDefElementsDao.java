/*
 * Maps TaskDefElements entities to rows of the TASK_DEFINITION_ELEMENTS table on top of greenDAO's
 * AbstractDao. The seventeen columns declared in createTable must stay in the same order as the
 * Property ordinals, the 1-based bind indexes in both bindValues overloads and the 0-based cursor
 * offsets in both readEntity overloads, so changing a column means editing all of these together.
 * The element type passes through elementTypeConverter on the way in and out, and attachEntity
 * hands entities the DaoSession. _queryTaskDefSections_Elements lazily builds one shared query
 * that lists a section's elements by ElementOrder.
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
 * DAO for table "TASK_DEFINITION_ELEMENTS".
*/
@SuppressWarnings("unchecked")
public class TaskDefElementsDao extends AbstractDao<TaskDefElements, Long> {

    /**
     * The same table name is also written out literally in createTable and dropTable, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "TASK_DEFINITION_ELEMENTS";

    /**
     * Properties of entity TaskDefElements.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; the ordinal is the cursor offset readEntity uses, and Id is the only property
         * flagged as key, mapped to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ElementId = new Property(1, int.class, "elementId", false, "ElementID");
        public final static Property TaskDefId = new Property(2, int.class, "taskDefId", false, "TaskDefID");
        /**
         * SectionId is long while ElementId and TaskDefId are int, which is why readEntity reads
         * it with getLong and the section query binds a long against it.
         */
        public final static Property SectionId = new Property(3, long.class, "sectionId", false, "SectionID");
        /**
         * Declared as String because the column holds the converted text, while the entity itself
         * holds the value produced by elementTypeConverter.
         */
        public final static Property ElementType = new Property(4, String.class, "elementType", false, "ElementType");
        public final static Property ElementOrder = new Property(5, int.class, "elementOrder", false, "ElementOrder");
        public final static Property GridLabel = new Property(6, String.class, "gridLabel", false, "GridLabel");
        public final static Property MobileLabel = new Property(7, String.class, "mobileLabel", false, "MobileLabel");
        public final static Property Caption = new Property(8, String.class, "caption", false, "Caption");
        public final static Property CaptionColor = new Property(9, String.class, "captionColor", false, "CaptionColor");
        /**
         * The boolean properties map to INTEGER NOT NULL columns storing 1 or 0, and their column
         * names drop the "Is" prefix of the Java names, so isMandatory lives in "Mandatory".
         */
        public final static Property IsMandatory = new Property(10, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property IsReadOnly = new Property(11, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property LastModified = new Property(12, String.class, "lastModified", false, "LastModified");
        public final static Property IsVisible = new Property(13, boolean.class, "isVisible", false, "Visible");
        public final static Property IsDeleted = new Property(14, boolean.class, "isDeleted", false, "IsDeleted");
        public final static Property AssetColumnToUpdate = new Property(15, String.class, "assetColumnToUpdate", false, "AssetColumnToUpdate");
        public final static Property ShouldAutoClear = new Property(16, boolean.class, "shouldAutoClear", false, "AutoClear");
    }

    /**
     * Translates between the entity's element type and the TEXT stored in ElementType; it is used
     * by both bindValues overloads and both readEntity overloads.
     */
    private final ElementTypes.ElementTypeConverter elementTypeConverter = new ElementTypes.ElementTypeConverter();

    /**
     * Only the two-argument constructor sets this, so with the one-argument constructor
     * attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built once, on the first call to _queryTaskDefSections_Elements, and reused afterwards with
     * a new parameter value for each call.
     */
    private Query<TaskDefElements> taskDefSections_ElementsQuery;

    public TaskDefElementsDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefElementsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // "TASK_DEFINITION_ELEMENTS", so calling it on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL columns correspond to the primitive properties and ElementType; the nullable
        // TEXT columns correspond to String properties whose nulls are left unbound in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_ELEMENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ElementID\" INTEGER NOT NULL ," + // 1: elementId
                "\"TaskDefID\" INTEGER NOT NULL ," + // 2: taskDefId
                "\"SectionID\" INTEGER NOT NULL ," + // 3: sectionId
                "\"ElementType\" TEXT NOT NULL ," + // 4: elementType
                "\"ElementOrder\" INTEGER NOT NULL ," + // 5: elementOrder
                "\"GridLabel\" TEXT," + // 6: gridLabel
                "\"MobileLabel\" TEXT," + // 7: mobileLabel
                "\"Caption\" TEXT," + // 8: caption
                "\"CaptionColor\" TEXT," + // 9: captionColor
                "\"Mandatory\" INTEGER NOT NULL ," + // 10: isMandatory
                "\"ReadOnly\" INTEGER NOT NULL ," + // 11: isReadOnly
                "\"LastModified\" TEXT," + // 12: lastModified
                "\"Visible\" INTEGER NOT NULL ," + // 13: isVisible
                "\"IsDeleted\" INTEGER NOT NULL ," + // 14: isDeleted
                "\"AssetColumnToUpdate\" TEXT," + // 15: assetColumnToUpdate
                "\"AutoClear\" INTEGER NOT NULL );"); // 16: shouldAutoClear
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this gives DROP TABLE "TASK_DEFINITION_ELEMENTS", which SQLite
        // rejects with an error when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_ELEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefElements entity) {
        // The statement is reused across entities, so clearing first ensures a parameter skipped
        // for a null value becomes SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so AUTOINCREMENT assigns the row id, which
        // updateKeyAfterInsert then writes back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getTaskDefId());
        stmt.bindLong(4, entity.getSectionId());
        // Bound without a null check: Android's bindString rejects null and the column is NOT
        // NULL, so the converter must return a string for every entity's type.
        stmt.bindString(5, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
        stmt.bindLong(6, entity.getElementOrder());
 
        // Each optional string is bound only when present; otherwise its parameter stays NULL from
        // clearBindings.
        String gridLabel = entity.getGridLabel();
        if (gridLabel != null) {
            stmt.bindString(7, gridLabel);
        }
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(8, mobileLabel);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(9, caption);
        }
 
        String captionColor = entity.getCaptionColor();
        if (captionColor != null) {
            stmt.bindString(10, captionColor);
        }
        // Booleans are stored as 1 or 0; readEntity treats any non-zero value as true.
        stmt.bindLong(11, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsReadOnly() ? 1L: 0L);
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(13, lastModified);
        }
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L: 0L);
 
        String assetColumnToUpdate = entity.getAssetColumnToUpdate();
        if (assetColumnToUpdate != null) {
            stmt.bindString(16, assetColumnToUpdate);
        }
        // Parameter 17 is the last of the seventeen placeholders, one per column in createTable
        // order.
        stmt.bindLong(17, entity.getShouldAutoClear() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefElements entity) {
        // Same binding as the DatabaseStatement overload above, for the plain Android statement
        // type; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getTaskDefId());
        stmt.bindLong(4, entity.getSectionId());
        stmt.bindString(5, elementTypeConverter.convertToDatabaseValue(entity.getElementType()));
        stmt.bindLong(6, entity.getElementOrder());
 
        String gridLabel = entity.getGridLabel();
        if (gridLabel != null) {
            stmt.bindString(7, gridLabel);
        }
 
        String mobileLabel = entity.getMobileLabel();
        if (mobileLabel != null) {
            stmt.bindString(8, mobileLabel);
        }
 
        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(9, caption);
        }
 
        String captionColor = entity.getCaptionColor();
        if (captionColor != null) {
            stmt.bindString(10, captionColor);
        }
        stmt.bindLong(11, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsReadOnly() ? 1L: 0L);
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(13, lastModified);
        }
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L: 0L);
 
        String assetColumnToUpdate = entity.getAssetColumnToUpdate();
        if (assetColumnToUpdate != null) {
            stmt.bindString(16, assetColumnToUpdate);
        }
        stmt.bindLong(17, entity.getShouldAutoClear() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(TaskDefElements entity) {
        // The base class handling runs first, then the session is given to the entity through
        // __setDaoSession.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; a NULL _id gives a null
        // key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskDefElements readEntity(Cursor cursor, int offset) {
        // Arguments follow column order relative to offset; with offset 0 ElementType is column 4,
        // and with offset 17 (entity columns placed after another entity's 17) it would be column
        // 21.
        TaskDefElements entity = new TaskDefElements( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // elementId
            cursor.getInt(offset + 2), // taskDefId
            cursor.getLong(offset + 3), // sectionId
            elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 4)), // elementType
            cursor.getInt(offset + 5), // elementOrder
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gridLabel
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobileLabel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // caption
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // captionColor
            cursor.getShort(offset + 10) != 0, // isMandatory
            cursor.getShort(offset + 11) != 0, // isReadOnly
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lastModified
            cursor.getShort(offset + 13) != 0, // isVisible
            cursor.getShort(offset + 14) != 0, // isDeleted
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // assetColumnToUpdate
            cursor.getShort(offset + 16) != 0 // shouldAutoClear
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskDefElements entity, int offset) {
        // Refills an existing entity in place with the same mapping as the constructor form above;
        // both readEntity overloads must stay in sync.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElementId(cursor.getInt(offset + 1));
        entity.setTaskDefId(cursor.getInt(offset + 2));
        entity.setSectionId(cursor.getLong(offset + 3));
        entity.setElementType(elementTypeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setElementOrder(cursor.getInt(offset + 5));
        entity.setGridLabel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobileLabel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCaption(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCaptionColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsMandatory(cursor.getShort(offset + 10) != 0);
        entity.setIsReadOnly(cursor.getShort(offset + 11) != 0);
        entity.setLastModified(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsVisible(cursor.getShort(offset + 13) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 14) != 0);
        entity.setAssetColumnToUpdate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShouldAutoClear(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskDefElements entity, long rowId) {
        // Storing the new row id in the entity makes later updates and deletes by key target the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskDefElements entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TaskDefElements entity) {
        // Unlike getKey, a null entity is not handled here and its getId call throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query returning the elements of the given section, ordered by ElementOrder. */
    public List<TaskDefElements> _queryTaskDefSections_Elements(long sectionId) {
        // Locking on the DAO keeps two threads from both building and assigning the shared query
        // on first use.
        synchronized (this) {
            if (taskDefSections_ElementsQuery == null) {
                QueryBuilder<TaskDefElements> queryBuilder = queryBuilder();
                // null is only a placeholder; parameter 0 is replaced with the real section id on
                // every call.
                queryBuilder.where(Properties.SectionId.eq(null));
                // T is the alias greenDAO's query builder gives the main table; elements stored
                // with orders 3, 1, 2 come back as 1, 2, 3.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                taskDefSections_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter on
        // one thread does not disturb another using the shared query.
        Query<TaskDefElements> query = taskDefSections_ElementsQuery.forCurrentThread();
        query.setParameter(0, sectionId);
        // A section with no elements yields an empty list.
        return query.list();
    }

}
