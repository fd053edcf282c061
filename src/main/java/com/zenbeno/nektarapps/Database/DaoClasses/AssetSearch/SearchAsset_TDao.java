/*
 * Maps SearchAsset_T entities to the SEARCH_ASSETS_T SQLite table for greenDAO's AbstractDao. The
 * static createTable and dropTable calls manage the schema. bindValues copies an entity's fields
 * into a statement, and the two readEntity methods rebuild or refill an entity from a cursor row.
 * All of them depend on one column order, the ordinals in Properties, so binding position n+1 and
 * cursor column offset+n both mean the column of ordinal n. The key is the nullable Long id,
 * filled from the SQLite row id after insert, and entities the base class attaches are handed the
 * session this DAO was built with.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SEARCH_ASSETS_T".
*/
public class SearchAsset_TDao extends AbstractDao<SearchAsset_T, Long> {

    /**
     * Kept equal to the table name literal written out in createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "SEARCH_ASSETS_T";

    /**
     * Properties of entity SearchAsset_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, primary-key flag and column
         * name. The ordinal must match the column's position in createTable, bindValues and
         * readEntity. Id is the only key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Query = new Property(1, String.class, "query", false, "Query");
        public final static Property AssetId = new Property(2, String.class, "assetId", false, "AssetID");
        /**
         * AssetDefId and ProjectId are primitive ints, so they can never be null, matching their
         * NOT NULL columns.
         */
        public final static Property AssetDefId = new Property(3, int.class, "assetDefId", false, "AssetDefID");
        public final static Property AssetNumber = new Property(4, String.class, "assetNumber", false, "AssetNumber");
        public final static Property ProjectId = new Property(5, int.class, "projectId", false, "ProjectID");
        public final static Property Identifier = new Property(6, String.class, "identifier", false, "Identifier");
        public final static Property AssetClass = new Property(7, String.class, "assetClass", false, "AssetClass");
        public final static Property AssetType = new Property(8, String.class, "assetType", false, "AssetType");
        public final static Property AssetSubType = new Property(9, String.class, "assetSubType", false, "AssetSubType");
        public final static Property Created = new Property(10, String.class, "created", false, "Created");
        public final static Property LastModified = new Property(11, String.class, "lastModified", false, "LastModified");
        public final static Property Distance = new Property(12, String.class, "distance", false, "Distance");
        public final static Property DistanceString = new Property(13, String.class, "distanceString", false, "DistanceString");
        public final static Property Spatial = new Property(14, String.class, "spatial", false, "Spatial");
        /**
         * Latitude and Longitude are primitive doubles stored as REAL.
         */
        public final static Property Latitude = new Property(15, double.class, "latitude", false, "Latitude");
        public final static Property Longitude = new Property(16, double.class, "longitude", false, "Longitude");
        public final static Property PhotoData = new Property(17, String.class, "photoData", false, "PhotoData");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;


    public SearchAsset_TDao(DaoConfig config) {
        super(config);
    }
    
    public SearchAsset_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this prefixes "IF NOT EXISTS ", so calling it on an existing table
        // does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the ordinals used everywhere else. The NOT NULL columns are
        // exactly the fields that bindValues binds without a null check and that readEntity reads
        // without an isNull test.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ASSETS_T\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Query\" TEXT NOT NULL ," + // 1: query
                "\"AssetID\" TEXT NOT NULL ," + // 2: assetId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 3: assetDefId
                "\"AssetNumber\" TEXT NOT NULL ," + // 4: assetNumber
                "\"ProjectID\" INTEGER NOT NULL ," + // 5: projectId
                "\"Identifier\" TEXT," + // 6: identifier
                "\"AssetClass\" TEXT," + // 7: assetClass
                "\"AssetType\" TEXT NOT NULL ," + // 8: assetType
                "\"AssetSubType\" TEXT NOT NULL ," + // 9: assetSubType
                "\"Created\" TEXT NOT NULL ," + // 10: created
                "\"LastModified\" TEXT NOT NULL ," + // 11: lastModified
                "\"Distance\" TEXT NOT NULL ," + // 12: distance
                "\"DistanceString\" TEXT NOT NULL ," + // 13: distanceString
                "\"Spatial\" TEXT NOT NULL ," + // 14: spatial
                "\"Latitude\" REAL NOT NULL ," + // 15: latitude
                "\"Longitude\" REAL NOT NULL ," + // 16: longitude
                "\"PhotoData\" TEXT);"); // 17: photoData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the "IF EXISTS " prefix keeps dropping a missing table from failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ASSETS_T\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchAsset_T entity) {
        // Clearing comes first because a statement can be bound again for another entity. A
        // nullable field skipped below must end up NULL, not keep the previous entity's value.
        stmt.clearBindings();
 
        // Binding positions are 1-based, one more than the Property ordinal, so id goes to 1 and
        // photoData to 18. A null id leaves parameter 1 NULL, which lets the AUTOINCREMENT key
        // take a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Fields backing NOT NULL columns are bound unconditionally, so they must be non-null
        // before an insert or update.
        stmt.bindString(2, entity.getQuery());
        stmt.bindString(3, entity.getAssetId());
        // The int assetDefId widens to long for bindLong.
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindString(5, entity.getAssetNumber());
        stmt.bindLong(6, entity.getProjectId());
 
        // Identifier, assetClass and photoData are the nullable TEXT columns. When null they are
        // skipped and stay NULL because of clearBindings.
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(7, identifier);
        }
 
        String assetClass = entity.getAssetClass();
        if (assetClass != null) {
            stmt.bindString(8, assetClass);
        }
        stmt.bindString(9, entity.getAssetType());
        stmt.bindString(10, entity.getAssetSubType());
        stmt.bindString(11, entity.getCreated());
        stmt.bindString(12, entity.getLastModified());
        stmt.bindString(13, entity.getDistance());
        stmt.bindString(14, entity.getDistanceString());
        stmt.bindString(15, entity.getSpatial());
        // Latitude and longitude are primitives, so an unset value is stored as 0.0, never NULL.
        stmt.bindDouble(16, entity.getLatitude());
        stmt.bindDouble(17, entity.getLongitude());
 
        String photoData = entity.getPhotoData();
        if (photoData != null) {
            stmt.bindString(18, photoData);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement
     * directly. The two must stay identical in positions and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchAsset_T entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null
        // argument, so a null in any of these required fields fails here.
        stmt.bindString(2, entity.getQuery());
        stmt.bindString(3, entity.getAssetId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindString(5, entity.getAssetNumber());
        stmt.bindLong(6, entity.getProjectId());

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(7, identifier);
        }
 
        String assetClass = entity.getAssetClass();
        if (assetClass != null) {
            stmt.bindString(8, assetClass);
        }
        stmt.bindString(9, entity.getAssetType());
        stmt.bindString(10, entity.getAssetSubType());
        stmt.bindString(11, entity.getCreated());
        stmt.bindString(12, entity.getLastModified());
        stmt.bindString(13, entity.getDistance());
        stmt.bindString(14, entity.getDistanceString());
        stmt.bindString(15, entity.getSpatial());
        stmt.bindDouble(16, entity.getLatitude());
        stmt.bindDouble(17, entity.getLongitude());
 
        String photoData = entity.getPhotoData();
        if (photoData != null) {
            stmt.bindString(18, photoData);
        }
    }

    /**
     * Called for entities the base class attaches. The entity receives this DAO's session, which
     * is null if the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(SearchAsset_T entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0 and returns null for NULL instead of getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchAsset_T readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, but if a
        // join puts three other columns first it is 3, and photoData is then read from column 20.
        // Only id, identifier, assetClass and photoData are tested with isNull.
        SearchAsset_T entity = new SearchAsset_T( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // query
            cursor.getString(offset + 2), // assetId
            cursor.getInt(offset + 3), // assetDefId
            cursor.getString(offset + 4), // assetNumber
            cursor.getInt(offset + 5), // projectId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // identifier
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // assetClass
            cursor.getString(offset + 8), // assetType
            cursor.getString(offset + 9), // assetSubType
            cursor.getString(offset + 10), // created
            cursor.getString(offset + 11), // lastModified
            cursor.getString(offset + 12), // distance
            cursor.getString(offset + 13), // distanceString
            cursor.getString(offset + 14), // spatial
            cursor.getDouble(offset + 15), // latitude
            cursor.getDouble(offset + 16), // longitude
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // photoData
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchAsset_T entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the
        // constructor-based readEntity. Keep both in step when columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuery(cursor.getString(offset + 1));
        entity.setAssetId(cursor.getString(offset + 2));
        entity.setAssetDefId(cursor.getInt(offset + 3));
        entity.setAssetNumber(cursor.getString(offset + 4));
        entity.setProjectId(cursor.getInt(offset + 5));
        entity.setIdentifier(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAssetClass(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAssetType(cursor.getString(offset + 8));
        entity.setAssetSubType(cursor.getString(offset + 9));
        entity.setCreated(cursor.getString(offset + 10));
        entity.setLastModified(cursor.getString(offset + 11));
        entity.setDistance(cursor.getString(offset + 12));
        entity.setDistanceString(cursor.getString(offset + 13));
        entity.setSpatial(cursor.getString(offset + 14));
        entity.setLatitude(cursor.getDouble(offset + 15));
        entity.setLongitude(cursor.getDouble(offset + 16));
        entity.setPhotoData(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchAsset_T entity, long rowId) {
        // rowId is the SQLite row id of the new row, which for an INTEGER PRIMARY KEY column is
        // the _id value itself, so the entity gets its key without a reread.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchAsset_T entity) {
        // Accepts null and returns null, whereas hasKey calls getId directly and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchAsset_T entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated in place, as
        // readEntity(Cursor, entity, int) does.
        return true;
    }
    
}
