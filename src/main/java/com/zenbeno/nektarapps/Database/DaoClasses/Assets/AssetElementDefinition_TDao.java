/*
 * Maps AssetElementDefinition_T entities to and from the ASSET_ELEMENT_DEFINITION_T SQLite table
 * for greenDAO, which calls these methods when it inserts, updates, loads and refreshes rows.
 * Writing goes through bindValues, which fills statement slots 1 to 17 in the same order as the
 * Properties indexes and the CREATE TABLE columns. Reading goes through readEntity, which takes
 * cursor columns in that same order, starting at a given offset. Booleans are stored as 0 or 1
 * integers, and the element type passes through an ElementTypeConverter in both directions. A
 * lazily built, cached query lists the elements of one section, ordered by ElementOrder.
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
 * DAO for table "ASSET_ELEMENT_DEFINITION_T".
 */
public class AssetElementDefinition_TDao extends AbstractDao<AssetElementDefinition_T, Long> {

    /**
     * Table name used in the SQL that createTable and dropTable build.
     */
    public static final String TABLENAME = "ASSET_ELEMENT_DEFINITION_T";

    /**
     * Properties of entity AssetElementDefinition_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: it is the cursor index after the
         * read offset, and plus one it is the bind slot. The last argument is the SQL column name.
         * Id is the only primary-key property and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ElementDefId = new Property(1, long.class, "elementDefId", false, "ElementDefID");
        public final static Property AssetDefId = new Property(2, int.class, "assetDefId", false, "AssetDefID");
        public final static Property SectionDefId = new Property(3, long.class, "sectionDefId", false, "SectionDefID");
        public final static Property Name = new Property(4, String.class, "name", false, "Name");
        public final static Property Alias = new Property(5, String.class, "alias", false, "Alias");
        /**
         * The entity field order is stored in the ElementOrder column, which is the column the
         * section query sorts by.
         */
        public final static Property Order = new Property(6, int.class, "order", false, "ElementOrder");
        public final static Property Caption = new Property(7, String.class, "caption", false, "Caption");
        public final static Property IsMandatory = new Property(8, boolean.class, "isMandatory", false, "Mandatory");
        public final static Property IsReadOnly = new Property(9, boolean.class, "isReadOnly", false, "ReadOnly");
        public final static Property IsVisible = new Property(10, boolean.class, "isVisible", false, "Visible");
        public final static Property IsPartOfIdentifier = new Property(11, boolean.class, "isPartOfIdentifier", false, "IsPartOfIdentifier");
        public final static Property IdentifierOrder = new Property(12, int.class, "identifierOrder", false, "IdentifierOrder");
        public final static Property ShouldAutoClear = new Property(13, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property IsDeleted = new Property(14, boolean.class, "isDeleted", false, "IsDeleted");
        public final static Property LastModified = new Property(15, String.class, "lastModified", false, "LastModified");
        public final static Property Type = new Property(16, String.class, "type", false, "Type");
    }

    /**
     * Session given to each attached entity; it stays null when the single-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    /**
     * Shared by bindValues and readEntity, so the stored Type text and the entity's type always go
     * through the same converter.
     */
    private final ElementTypes.ElementTypeConverter typeConverter = new ElementTypes.ElementTypeConverter();

    /**
     * Built on the first call to _queryAssetSectionDefinition_T_Elements and reused afterwards;
     * its creation is guarded by synchronizing on this DAO.
     */
    private Query<AssetElementDefinition_T> assetSectionDefinition_T_ElementsQuery;

    public AssetElementDefinition_TDao(DaoConfig config) {
        super(config);
    }
    
    public AssetElementDefinition_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL. An entity therefore needs non-null name, alias,
        // caption and lastModified, and a type that the converter turns into non-null text.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_ELEMENT_DEFINITION_T\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ElementDefID\" INTEGER NOT NULL ," + // 1: elementDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 2: assetDefId
                "\"SectionDefID\" INTEGER NOT NULL ," + // 3: sectionDefId
                "\"Name\" TEXT NOT NULL ," + // 4: name
                "\"Alias\" TEXT NOT NULL ," + // 5: alias
                "\"ElementOrder\" INTEGER NOT NULL ," + // 6: order
                "\"Caption\" TEXT NOT NULL ," + // 7: caption
                "\"Mandatory\" INTEGER NOT NULL ," + // 8: isMandatory
                "\"ReadOnly\" INTEGER NOT NULL ," + // 9: isReadOnly
                "\"Visible\" INTEGER NOT NULL ," + // 10: isVisible
                "\"IsPartOfIdentifier\" INTEGER NOT NULL ," + // 11: isPartOfIdentifier
                "\"IdentifierOrder\" INTEGER NOT NULL ," + // 12: identifierOrder
                "\"AutoClear\" INTEGER NOT NULL ," + // 13: shouldAutoClear
                "\"IsDeleted\" INTEGER NOT NULL ," + // 14: isDeleted
                "\"LastModified\" TEXT NOT NULL ," + // 15: lastModified
                "\"Type\" TEXT NOT NULL );"); // 16: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_ELEMENT_DEFINITION_T\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetElementDefinition_T entity) {
        // The same statement is reused for many entities, so earlier bindings are cleared first;
        // without this a previous entity's id could stay in slot 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 unbound, which means NULL, so the AUTOINCREMENT _id column gets
        // a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        stmt.bindLong(4, entity.getSectionDefId());
        stmt.bindString(5, entity.getName());
        stmt.bindString(6, entity.getAlias());
        stmt.bindLong(7, entity.getOrder());
        stmt.bindString(8, entity.getCaption());
        // Booleans are written as 1 or 0, and readEntity reads any nonzero value back as true.
        stmt.bindLong(9, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsPartOfIdentifier() ? 1L: 0L);
        stmt.bindLong(13, entity.getIdentifierOrder());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindString(16, entity.getLastModified());
        // Type is written in the converter's text form, the inverse of the conversion done in
        // readEntity.
        stmt.bindString(17, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetElementDefinition_T entity) {
        // Binds exactly as the DatabaseStatement version above, slot for slot, so the two must be
        // changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        stmt.bindLong(4, entity.getSectionDefId());
        stmt.bindString(5, entity.getName());
        stmt.bindString(6, entity.getAlias());
        stmt.bindLong(7, entity.getOrder());
        stmt.bindString(8, entity.getCaption());
        stmt.bindLong(9, entity.getIsMandatory() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsReadOnly() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsVisible() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsPartOfIdentifier() ? 1L: 0L);
        stmt.bindLong(13, entity.getIdentifierOrder());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindString(16, entity.getLastModified());
        stmt.bindString(17, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    @Override
    protected final void attachEntity(AssetElementDefinition_T entity) {
        // After the base class attaches the entity, the session is set on it so the entity can
        // reach other DAOs through it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column at offset; a NULL _id gives a null key rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssetElementDefinition_T readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row, where offset is the column at which this
        // table's columns begin: with offset 0 name comes from column 4, and with offset 3 it
        // comes from column 7. Flag columns are read as shorts and compared with 0, so a stored 1
        // gives true and 0 gives false.
        AssetElementDefinition_T entity = new AssetElementDefinition_T(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // elementDefId
            cursor.getInt(offset + 2), // assetDefId
            cursor.getLong(offset + 3), // sectionDefId
            cursor.getString(offset + 4), // name
            cursor.getString(offset + 5), // alias
            cursor.getInt(offset + 6), // order
            cursor.getString(offset + 7), // caption
            cursor.getShort(offset + 8) != 0, // isMandatory
            cursor.getShort(offset + 9) != 0, // isReadOnly
            cursor.getShort(offset + 10) != 0, // isVisible
            cursor.getShort(offset + 11) != 0, // isPartOfIdentifier
            cursor.getInt(offset + 12), // identifierOrder
            cursor.getShort(offset + 13) != 0, // shouldAutoClear
            cursor.getShort(offset + 14) != 0, // isDeleted
            cursor.getString(offset + 15), // lastModified
            typeConverter.convertToEntityProperty(cursor.getString(offset + 16)) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssetElementDefinition_T entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row, using the same column
        // order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElementDefId(cursor.getLong(offset + 1));
        entity.setAssetDefId(cursor.getInt(offset + 2));
        entity.setSectionDefId(cursor.getLong(offset + 3));
        entity.setName(cursor.getString(offset + 4));
        entity.setAlias(cursor.getString(offset + 5));
        entity.setOrder(cursor.getInt(offset + 6));
        entity.setCaption(cursor.getString(offset + 7));
        entity.setIsMandatory(cursor.getShort(offset + 8) != 0);
        entity.setIsReadOnly(cursor.getShort(offset + 9) != 0);
        entity.setIsVisible(cursor.getShort(offset + 10) != 0);
        entity.setIsPartOfIdentifier(cursor.getShort(offset + 11) != 0);
        entity.setIdentifierOrder(cursor.getInt(offset + 12));
        entity.setShouldAutoClear(cursor.getShort(offset + 13) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 14) != 0);
        entity.setLastModified(cursor.getString(offset + 15));
        entity.setType(typeConverter.convertToEntityProperty(cursor.getString(offset + 16)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssetElementDefinition_T entity, long rowId) {
        // Copies the row id that the database assigned into the entity, so later updates and
        // deletes can find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssetElementDefinition_T entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AssetElementDefinition_T entity) {
        // Expects a non-null entity, and returns true only once it has an id, for example after
        // insert or load.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing instances be reloaded in place through the readEntity
        // overload that takes an entity.
        return true;
    }
    
    /** Internal query to resolve the "Elements" to-many relationship of AssetSectionDefinition_T. */
    public List<AssetElementDefinition_T> _queryAssetSectionDefinition_T_Elements(long sectionDefId) {
        // Only the one-time build of the cached query is synchronized; later calls go straight to
        // the per-thread copy.
        synchronized (this) {
            if (assetSectionDefinition_T_ElementsQuery == null) {
                QueryBuilder<AssetElementDefinition_T> queryBuilder = queryBuilder();
                // eq(null) creates a placeholder parameter at index 0, which setParameter fills
                // with the section id on each call.
                queryBuilder.where(Properties.SectionDefId.eq(null));
                // Raw ordering on the ElementOrder column of the table alias T, so elements come
                // back in ascending order.
                queryBuilder.orderRaw("T.'ElementOrder' ASC");
                assetSectionDefinition_T_ElementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not affect queries running on other threads.
        Query<AssetElementDefinition_T> query = assetSectionDefinition_T_ElementsQuery.forCurrentThread();
        query.setParameter(0, sectionDefId);
        // Returns the matching rows, or an empty list when the section has no elements.
        return query.list();
    }

}
