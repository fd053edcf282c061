/*
 * Maps AssetElementAttribute_T objects to rows of the ASSET_ELEMENT_ATTRIBUTES SQLite table
 * through greenDAO's AbstractDao. Column positions are shared by Properties, createTable, the bind
 * methods (1-based) and the cursor readers (offset-based), so reordering columns in one place
 * breaks the others. The attribute type travels as text, converted by one AttributeTypeConverter
 * on every write and read. A lazily built, cached query serves the to-many Attributes relation of
 * element definitions, keyed by elementDefId.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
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
 * DAO for table "ASSET_ELEMENT_ATTRIBUTES".
*/
public class AssetElementAttribute_TDao extends AbstractDao<AssetElementAttribute_T, Long> {

    public static final String TABLENAME = "ASSET_ELEMENT_ATTRIBUTES";

    /**
     * Properties of entity AssetElementAttribute_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AttributeId = new Property(1, int.class, "attributeId", false, "AttributeID");
        public final static Property ElementDefId = new Property(2, long.class, "elementDefId", false, "ElementDefID");
        public final static Property Value = new Property(3, String.class, "value", false, "Value");
        /**
         * Declared as String because the column holds the converter's text form, not the enum
         * itself.
         */
        public final static Property Type = new Property(4, String.class, "type", false, "Type");
    }

    /**
     * One converter instance per DAO, used by both bindValues overloads and both readEntity
     * overloads.
     */
    private final AttributeTypes.AttributeTypeConverter typeConverter = new AttributeTypes.AttributeTypeConverter();
    /**
     * Built once by _queryAssetElementDefinition_T_Attributes and then reused; the build is
     * guarded by this DAO's monitor.
     */
    private Query<AssetElementAttribute_T> assetElementDefinition_T_AttributesQuery;

    public AssetElementAttribute_TDao(DaoConfig config) {
        super(config);
    }
    
    public AssetElementAttribute_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS ..., so calling it when
        // the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Value and Type are NOT NULL, so an entity needs a non-null value and a non-null
        // converted type to be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_ELEMENT_ATTRIBUTES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AttributeID\" INTEGER NOT NULL ," + // 1: attributeId
                "\"ElementDefID\" INTEGER NOT NULL ," + // 2: elementDefId
                "\"Value\" TEXT NOT NULL ," + // 3: value
                "\"Type\" TEXT NOT NULL );"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_ELEMENT_ATTRIBUTES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetElementAttribute_T entity) {
        // Clears any earlier bindings so that a null id leaves position 1 as NULL, and SQLite then
        // generates the key through AUTOINCREMENT.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAttributeId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindString(4, entity.getValue());
        stmt.bindString(5, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetElementAttribute_T entity) {
        // Same binding order as the DatabaseStatement overload: positions 1 to 5 are the
        // Properties ordinals plus one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAttributeId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindString(4, entity.getValue());
        stmt.bindString(5, typeConverter.convertToDatabaseValue(entity.getType()));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the given offset; a NULL there maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssetElementAttribute_T readEntity(Cursor cursor, int offset) {
        // Cursor reads 0 to 4 follow the Properties ordinals; offset shifts all five together so
        // these columns can start anywhere in the cursor row.
        AssetElementAttribute_T entity = new AssetElementAttribute_T( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // attributeId
            cursor.getLong(offset + 2), // elementDefId
            cursor.getString(offset + 3), // value
            typeConverter.convertToEntityProperty(cursor.getString(offset + 4)) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssetElementAttribute_T entity, int offset) {
        // Fills an existing instance in place instead of allocating one, using the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAttributeId(cursor.getInt(offset + 1));
        entity.setElementDefId(cursor.getLong(offset + 2));
        entity.setValue(cursor.getString(offset + 3));
        entity.setType(typeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssetElementAttribute_T entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity so later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssetElementAttribute_T entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssetElementAttribute_T entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "Attributes" to-many relationship of AssetElementDefinition_T. */
    public List<AssetElementAttribute_T> _queryAssetElementDefinition_T_Attributes(long elementDefId) {
        // Only the build is synchronized; the cached Query is shared, and each caller then works
        // on its own thread-bound copy.
        synchronized (this) {
            if (assetElementDefinition_T_AttributesQuery == null) {
                QueryBuilder<AssetElementAttribute_T> queryBuilder = queryBuilder();
                // eq(null) is a placeholder; parameter 0 is overwritten on every call below.
                queryBuilder.where(Properties.ElementDefId.eq(null));
                assetElementDefinition_T_AttributesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy tied to this thread, so setting the parameter does not
        // disturb other threads using the same query.
        Query<AssetElementAttribute_T> query = assetElementDefinition_T_AttributesQuery.forCurrentThread();
        query.setParameter(0, elementDefId);
        return query.list();
    }

}
