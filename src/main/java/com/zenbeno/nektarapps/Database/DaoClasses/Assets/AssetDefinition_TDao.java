/*
 * A greenDAO DAO that maps AssetDefinition_T to the 18-column ASSET_DEFINITIONS_T table. Four
 * places describe the same column order: Properties gives each column an index, createTable
 * declares the columns, bindValues writes the entity into statement parameters at index plus one,
 * and readEntity reads the cursor at offset plus index. These must stay in step, so a new field
 * needs a Property, a column, a bind and a read, all at the same position. attachEntity passes the
 * session to each entity the DAO handles, which enables that entity's own delete, refresh, update
 * and lazy section loading.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AssetDefinition_TDao extends AbstractDao<AssetDefinition_T, Long> {

    /**
     * AssetDefinition_T's raw SQL queries repeat this table name as a literal rather than using
     * this constant.
     */
    public static final String TABLENAME = "ASSET_DEFINITIONS_T";

    /**
     * Properties of entity AssetDefinition_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are the column index, Java type, field name, primary-key flag and
         * column name. Only Id is the primary key, and its index 0 matches its position in
         * createTable and in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetDefId = new Property(1, int.class, "assetDefId", false, "AssetDefID");
        public final static Property Color = new Property(2, String.class, "color", false, "Color");
        public final static Property ClientId = new Property(3, int.class, "clientId", false, "ClientID");
        public final static Property DataObjectType = new Property(4, String.class, "dataObjectType", false, "DataObjectType");
        public final static Property AssetClass = new Property(5, String.class, "assetClass", false, "AssetClass");
        public final static Property AssetType = new Property(6, String.class, "assetType", false, "AssetType");
        public final static Property AssetSubType = new Property(7, String.class, "assetSubType", false, "AssetSubType");
        public final static Property Description = new Property(8, String.class, "description", false, "Description");
        /**
         * Several column names differ from their field names: iconUrl is stored as
         * IconResourcePath, shouldAutoClear as AutoClear and isLocked as Locked. Queries must go
         * through these Properties to get the right columns.
         */
        public final static Property IconUrl = new Property(9, String.class, "iconUrl", false, "IconResourcePath");
        public final static Property IsActive = new Property(10, boolean.class, "isActive", false, "IsActive");
        public final static Property IsDeleted = new Property(11, boolean.class, "isDeleted", false, "IsDeleted");
        public final static Property AssetCount = new Property(12, int.class, "assetCount", false, "AssetCount");
        public final static Property ShouldAutoClear = new Property(13, boolean.class, "shouldAutoClear", false, "AutoClear");
        public final static Property LastModified = new Property(14, String.class, "lastModified", false, "LastModified");
        public final static Property IsLegacyType = new Property(15, boolean.class, "isLegacyType", false, "IsLegacyType");
        public final static Property IsLocked = new Property(16, boolean.class, "isLocked", false, "Locked");
        public final static Property IncludeProject = new Property(17, int.class, "includeProject", false, "IncludeProject");
    };

    /**
     * Only the two-argument constructor sets this; after the one-argument constructor it stays
     * null, and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;


    public AssetDefinition_TDao(DaoConfig config) {
        super(config);
    }
    
    public AssetDefinition_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DataObjectType is the only nullable data column, and _id gets a value from AUTOINCREMENT
        // when left NULL. Every other string field must be non-null before insert, since Android's
        // bindString rejects null.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_DEFINITIONS_T\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AssetDefID\" INTEGER NOT NULL ," + // 1: assetDefId
                "\"Color\" TEXT NOT NULL ," + // 2: color
                "\"ClientID\" INTEGER NOT NULL ," + // 3: clientId
                "\"DataObjectType\" TEXT," + // 4: dataObjectType
                "\"AssetClass\" TEXT NOT NULL ," + // 5: assetClass
                "\"AssetType\" TEXT NOT NULL ," + // 6: assetType
                "\"AssetSubType\" TEXT NOT NULL ," + // 7: assetSubType
                "\"Description\" TEXT NOT NULL ," + // 8: description
                "\"IconResourcePath\" TEXT NOT NULL ," + // 9: iconUrl
                "\"IsActive\" INTEGER NOT NULL ," + // 10: isActive
                "\"IsDeleted\" INTEGER NOT NULL ," + // 11: isDeleted
                "\"AssetCount\" INTEGER NOT NULL ," + // 12: assetCount
                "\"AutoClear\" INTEGER NOT NULL ," + // 13: shouldAutoClear
                "\"LastModified\" TEXT NOT NULL ," + // 14: lastModified
                "\"IsLegacyType\" INTEGER NOT NULL ," + // 15: isLegacyType
                "\"Locked\" INTEGER NOT NULL ," + // 16: isLocked
                "\"IncludeProject\" INTEGER NOT NULL );"); // 17: includeProject
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_DEFINITIONS_T\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetDefinition_T entity) {
        // Clearing first matters because id and DataObjectType are bound only when non-null. A
        // skipped parameter then stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new _id, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQL parameters are 1-based, so each parameter is its Property index plus one; for
        // example, AssetDefId with index 1 binds to parameter 2.
        stmt.bindLong(2, entity.getAssetDefId());
        stmt.bindString(3, entity.getColor());
        stmt.bindLong(4, entity.getClientId());

        String type = entity.getDataObjectType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        stmt.bindString(6, entity.getAssetClass());
        stmt.bindString(7, entity.getAssetType());
        stmt.bindString(8, entity.getAssetSubType());
        stmt.bindString(9, entity.getDescription());
        stmt.bindString(10, entity.getIconUrl());
        // Booleans are stored as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(11, entity.getIsActive() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsDeleted() ? 1L : 0L);
        stmt.bindLong(13, entity.getAssetCount());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L : 0L);
        stmt.bindString(15, entity.getLastModified());
        stmt.bindLong(16, entity.getIsLegacyType() ? 1L : 0L);
        stmt.bindLong(17, entity.getIsLocked() ? 1L : 0L);
        stmt.bindLong(18, entity.getIncludeProject());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetDefinition_T entity) {
        // Mirrors the DatabaseStatement overload line for line, so any column change must be made
        // in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetDefId());
        stmt.bindString(3, entity.getColor());
        stmt.bindLong(4, entity.getClientId());

        String type = entity.getDataObjectType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        stmt.bindString(6, entity.getAssetClass());
        stmt.bindString(7, entity.getAssetType());
        stmt.bindString(8, entity.getAssetSubType());
        stmt.bindString(9, entity.getDescription());
        stmt.bindString(10, entity.getIconUrl());
        stmt.bindLong(11, entity.getIsActive() ? 1L : 0L);
        stmt.bindLong(12, entity.getIsDeleted() ? 1L : 0L);
        stmt.bindLong(13, entity.getAssetCount());
        stmt.bindLong(14, entity.getShouldAutoClear() ? 1L : 0L);
        stmt.bindString(15, entity.getLastModified());
        stmt.bindLong(16, entity.getIsLegacyType() ? 1L : 0L);
        stmt.bindLong(17, entity.getIsLocked() ? 1L : 0L);
        stmt.bindLong(18, entity.getIncludeProject());
    }

    @Override
    protected final void attachEntity(AssetDefinition_T entity) {
        super.attachEntity(entity);
        // Runs after the superclass step and gives the entity the session, which also sets its
        // myDao.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column 0 relative to offset; a NULL there gives a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssetDefinition_T readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider cursor row. The
        // arguments follow constructor order, and column 4 is the only data column checked for
        // NULL.
        AssetDefinition_T entity = new AssetDefinition_T( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // assetDefId
            cursor.getString(offset + 2), // color
            cursor.getInt(offset + 3), // clientId
                    cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.getString(offset + 5), // assetClass
            cursor.getString(offset + 6), // assetType
            cursor.getString(offset + 7), // assetSubType
            cursor.getString(offset + 8), // description
            cursor.getString(offset + 9), // iconUrl
            cursor.getShort(offset + 10) != 0, // isActive
            cursor.getShort(offset + 11) != 0, // isDeleted
            cursor.getInt(offset + 12), // assetCount
            cursor.getShort(offset + 13) != 0, // shouldAutoClear
            cursor.getString(offset + 14), // lastModified
            cursor.getShort(offset + 15) != 0, // isLegacyType
            cursor.getShort(offset + 16) != 0, // isLocked
            cursor.getInt(offset + 17) // includeProject
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssetDefinition_T entity, int offset) {
        // Overwrites every field of an existing instance, including id, using the same offsets as
        // the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetDefId(cursor.getInt(offset + 1));
        entity.setColor(cursor.getString(offset + 2));
        entity.setClientId(cursor.getInt(offset + 3));
        entity.setDataObjectType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAssetClass(cursor.getString(offset + 5));
        entity.setAssetType(cursor.getString(offset + 6));
        entity.setAssetSubType(cursor.getString(offset + 7));
        entity.setDescription(cursor.getString(offset + 8));
        entity.setIconUrl(cursor.getString(offset + 9));
        entity.setIsActive(cursor.getShort(offset + 10) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 11) != 0);
        entity.setAssetCount(cursor.getInt(offset + 12));
        entity.setShouldAutoClear(cursor.getShort(offset + 13) != 0);
        entity.setLastModified(cursor.getString(offset + 14));
        entity.setIsLegacyType(cursor.getShort(offset + 15) != 0);
        entity.setIsLocked(cursor.getShort(offset + 16) != 0);
        entity.setIncludeProject(cursor.getInt(offset + 17));
    }
     
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssetDefinition_T entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite row id equals _id, so it is stored
        // directly as the entity key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssetDefinition_T entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AssetDefinition_T entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates through this DAO, which AssetDefinition_T.update relies
        // on.
        return true;
    }
    
}
