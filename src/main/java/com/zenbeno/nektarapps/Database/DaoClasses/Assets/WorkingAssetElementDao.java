/*
 * Maps WorkingAssetElement objects to rows of the SQLite table WORKING_ASSET_ELEMENTS through
 * greenDAO's AbstractDao, following the same bind and read cycle as the asset DAO. Here every
 * non-key column is NOT NULL, so strings are bound and read without null checks. The type field
 * passes through an ElementTypeConverter in both directions. A query that lists the elements of
 * one parent asset id, ordered by ElementOrder, is built once under a lock and then reused through
 * per-thread copies with the id set as parameter 0.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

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
 * DAO for table "WORKING_ASSET_ELEMENTS".
*/
public class WorkingAssetElementDao extends AbstractDao<WorkingAssetElement, Long> {

    /**
     * Must match the quoted literal in createTable and dropTable.
     */
    public static final String TABLENAME = "WORKING_ASSET_ELEMENTS";
    /**
     * Properties of entity WorkingAssetElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal gives the bind index (ordinal plus one) and the cursor offset; the last
         * argument is the real column name, which can differ from the field name, for example
         * isMandatory is stored as Mandatory.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentAssetId = new Property(1, long.class, "parentAssetId", false, "ParentAssetID");
        public final static Property ElementDefId = new Property(2, long.class, "elementDefId", false, "ElementDefID");
        /**
         * assetDefId is an int here, read with getInt and widened to long when bound.
         */
        public final static Property AssetDefId = new Property(3, int.class, "assetDefId", false, "AssetDefID");
        public final static Property SectionDefId = new Property(4, long.class, "sectionDefId", false, "SectionDefID");
        public final static Property Name = new Property(5, String.class, "name", false, "Name");
        public final static Property Alias = new Property(6, String.class, "alias", false, "Alias");
        public final static Property Caption = new Property(7, String.class, "caption", false, "Caption");
        public final static Property Type = new Property(8, String.class, "type", false, "Type");
        /**
         * The order field is stored in the column ElementOrder, which is the name the raw ORDER BY
         * in the relationship query refers to.
         */
        public final static Property Order = new Property(9, int.class, "order", false, "ElementOrder");
        public final static Property Rows = new Property(10, int.class, "rows", false, "Rows");
        public final static Property IsMandatory = new Property(11, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property IsReadOnly = new Property(12, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property IsVisible = new Property(13, boolean.class, "isVisible", false, "Visible");
        public final static Property Value = new Property(14, String.class, "value", false, "Value");
        public final static Property ShouldAutoClear = new Property(15, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property LastModified = new Property(16, String.class, "lastModified", false, "LastModified");
        public final static Property ListItemId = new Property(17, int.class, "listItemId", false, "ListItemID");
        public final static Property IsChild = new Property(18, boolean.class, "isChild", false, "IsChild");
        public final static Property WasEdited = new Property(19, boolean.class, "wasEdited", false, "WasEdited");
    }

    /**
     * One converter per DAO, used by both bindValues overloads to turn the entity's type into the
     * TEXT stored in column Type, and by both readEntity methods to turn that text back into the
     * entity value.
     */
    private final ElementTypes.ElementTypeConverter typeConverter = new ElementTypes.ElementTypeConverter();

    /**
     * Lazily built by _queryWorkingAssetSection_Elements and shared by all later calls; it stays
     * null until the first call.
     */
    private Query<WorkingAssetElement> workingAssetSection_ElementsQuery;

    public WorkingAssetElementDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so an insert with a null string field is rejected;
        // the bindValues methods below also bind strings unchecked, and Android's bindString
        // throws IllegalArgumentException on null.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_ELEMENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: parentAssetId
                "\"ElementDefID\" INTEGER NOT NULL ," + // 2: elementDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 3: assetDefId
                "\"SectionDefID\" INTEGER NOT NULL ," + // 4: sectionDefId
                "\"Name\" TEXT NOT NULL ," + // 5: name
                "\"Alias\" TEXT NOT NULL ," + // 6: alias
                "\"Caption\" TEXT NOT NULL ," + // 7: caption
                "\"Type\" TEXT NOT NULL ," + // 8: type
                "\"ElementOrder\" INTEGER NOT NULL ," + // 9: order
                "\"Rows\" INTEGER NOT NULL ," + // 10: rows
                "\"Mandatory\" INTEGER NOT NULL ," + // 11: isMandatory
                "\"ReadOnly\" INTEGER NOT NULL ," + // 12: isReadOnly
                "\"Visible\" INTEGER NOT NULL ," + // 13: isVisible
                "\"Value\" TEXT NOT NULL ," + // 14: value
                "\"AutoClear\" INTEGER NOT NULL ," + // 15: shouldAutoClear
                "\"LastModified\" TEXT NOT NULL ," + // 16: lastModified
                "\"ListItemID\" INTEGER NOT NULL ," + // 17: listItemId
                "\"IsChild\" INTEGER NOT NULL ," + // 18: isChild
                "\"WasEdited\" INTEGER NOT NULL );"); // 19: wasEdited
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the drop fails when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_ELEMENTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetElement entity) {
        // Clears values left from the previous entity; here it matters mostly for the id, the only
        // field that may be left unbound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindLong(5, entity.getSectionDefId());
        stmt.bindString(6, entity.getName());
        stmt.bindString(7, entity.getAlias());
        stmt.bindString(8, entity.getCaption());
        // The Type column holds the converter's text form, not the entity's own type value.
        stmt.bindString(9, typeConverter.convertToDatabaseValue(entity.getType()));
        stmt.bindLong(10, entity.getOrder());
        stmt.bindLong(11, entity.getRows());
        stmt.bindLong(12, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        // value, name, alias, caption and lastModified must be non-null for the bind to succeed.
        stmt.bindString(15, entity.getValue());
        stmt.bindLong(16, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindString(17, entity.getLastModified());
        stmt.bindLong(18, entity.getListItemId());
        stmt.bindLong(19, entity.getIsChild() ? 1L: 0L);
        stmt.bindLong(20, entity.getWasEdited() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetElement entity) {
        // Mirrors the DatabaseStatement overload exactly for Android's SQLiteStatement; change
        // both together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindLong(5, entity.getSectionDefId());
        stmt.bindString(6, entity.getName());
        stmt.bindString(7, entity.getAlias());
        stmt.bindString(8, entity.getCaption());
        stmt.bindString(9, typeConverter.convertToDatabaseValue(entity.getType()));
        stmt.bindLong(10, entity.getOrder());
        stmt.bindLong(11, entity.getRows());
        stmt.bindLong(12, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsVisible() ? 1L: 0L);
        stmt.bindString(15, entity.getValue());
        stmt.bindLong(16, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindString(17, entity.getLastModified());
        stmt.bindLong(18, entity.getListItemId());
        stmt.bindLong(19, entity.getIsChild() ? 1L: 0L);
        stmt.bindLong(20, entity.getWasEdited() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset plus 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAssetElement readEntity(Cursor cursor, int offset) {
        // Strings are read without isNull checks because their columns are NOT NULL; the type text
        // at offset plus 8 goes through the converter, and boolean cells count as true when
        // non-zero.
        WorkingAssetElement entity = new WorkingAssetElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentAssetId
            cursor.getLong(offset + 2), // elementDefId
            cursor.getInt(offset + 3), // assetDefId
            cursor.getLong(offset + 4), // sectionDefId
            cursor.getString(offset + 5), // name
            cursor.getString(offset + 6), // alias
            cursor.getString(offset + 7), // caption
            typeConverter.convertToEntityProperty(cursor.getString(offset + 8)), // type
            cursor.getInt(offset + 9), // order
            cursor.getInt(offset + 10), // rows
            cursor.getShort(offset + 11) != 0, // isMandatory
            cursor.getShort(offset + 12) != 0, // isReadOnly
            cursor.getShort(offset + 13) != 0, // isVisible
            cursor.getString(offset + 14), // value
            cursor.getShort(offset + 15) != 0, // shouldAutoClear
            cursor.getString(offset + 16), // lastModified
            cursor.getInt(offset + 17), // listItemId
            cursor.getShort(offset + 18) != 0, // isChild
            cursor.getShort(offset + 19) != 0 // wasEdited
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAssetElement entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentAssetId(cursor.getLong(offset + 1));
        entity.setElementDefId(cursor.getLong(offset + 2));
        entity.setAssetDefId(cursor.getInt(offset + 3));
        entity.setSectionDefId(cursor.getLong(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setAlias(cursor.getString(offset + 6));
        entity.setCaption(cursor.getString(offset + 7));
        // Applies the same text-to-type conversion as readEntity's constructor form, so both load
        // paths yield equal type values.
        entity.setType(typeConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setOrder(cursor.getInt(offset + 9));
        entity.setRows(cursor.getInt(offset + 10));
        entity.setIsMandatory(cursor.getShort(offset + 11) != 0);
        entity.setIsReadOnly(cursor.getShort(offset + 12) != 0);
        entity.setIsVisible(cursor.getShort(offset + 13) != 0);
        entity.setValue(cursor.getString(offset + 14));
        entity.setShouldAutoClear(cursor.getShort(offset + 15) != 0);
        entity.setLastModified(cursor.getString(offset + 16));
        entity.setListItemId(cursor.getInt(offset + 17));
        entity.setIsChild(cursor.getShort(offset + 18) != 0);
        entity.setWasEdited(cursor.getShort(offset + 19) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetElement entity, long rowId) {
        // Stores the SQLite row id from the insert so the object can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAssetElement entity) {
        // Null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAssetElement entity) {
        // True once an id is present, whether set by the caller or after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao update operations on this entity.
        return true;
    }
    
    /** Internal query to resolve the "workingAssetSection_Elements" to-many relationship of WorkingAssetSection. */
    public List<WorkingAssetElement> _queryWorkingAssetSection_Elements(long parentAssetId) {
        // The lock on the DAO keeps two threads from both building the shared query at the same
        // time.
        synchronized (this) {
            // Built only on the first call; the parentAssetId passed then is just the initial
            // parameter value, and every call replaces it below.
            if (workingAssetSection_ElementsQuery == null) {
                QueryBuilder<WorkingAssetElement> queryBuilder = queryBuilder();
                // The join matches rows on SectionDefId, and its where clause adds the
                // ParentAssetId condition whose value becomes query parameter 0.
                queryBuilder.join(WorkingAssetElement.class, Properties.SectionDefId)
                    .where(Properties.ParentAssetId.eq(parentAssetId));
                // T is the alias greenDAO gives the main table, so this sorts results by
                // ElementOrder ascending.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                workingAssetSection_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to this thread, so setting a parameter here does
        // not disturb calls running on other threads.
        Query<WorkingAssetElement> query = workingAssetSection_ElementsQuery.forCurrentThread();
        // Replaces parameter 0 with this call's id; if the query was built with 5 and this call
        // passes 9, the list uses 9.
        query.setParameter(0, parentAssetId);
        // Runs the query and loads every matching element into a list.
        return query.list();
    }
 
}
