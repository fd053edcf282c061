/*
 * Maps SearchAsset objects to rows of the SQLite table SEARCH_ASSETS through greenDAO's
 * AbstractDao. Properties gives each field a column index and a column name. createTable and
 * dropTable manage the schema. bindValues writes an entity into a statement's 1-based parameters,
 * while readKey and readEntity read a cursor starting at a 0-based offset, so column n is bound at
 * index n+1. The Properties ordinals, the CREATE TABLE column order, the bind indices and the
 * cursor offsets must stay in step, so a new or reordered column means editing all four.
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
 * DAO for table "SEARCH_ASSETS".
*/
public class SearchAssetDao extends AbstractDao<SearchAsset, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_ASSETS";

    /**
     * Properties of entity SearchAsset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first argument is the column's position, which readEntity adds to its offset. Only
         * Id is flagged as the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Query = new Property(1, String.class, "query", false, "Query");
        public final static Property AssetId = new Property(2, String.class, "assetId", false, "AssetID");
        public final static Property TagId = new Property(3, String.class, "tagId", false, "TagID");
        public final static Property ColumnOccurred = new Property(4, String.class, "columnOccurred", false, "ColumnOccurred");
        public final static Property ColumnValue = new Property(5, String.class, "columnValue", false, "ColumnValue");
        public final static Property AssetNumber = new Property(6, String.class, "assetNumber", false, "AssetNumber");
        public final static Property AssetType = new Property(7, String.class, "assetType", false, "AssetType");
        /**
         * Latitude, Longitude and Distance use primitive double, so they map to REAL NOT NULL
         * columns and are read back without a null check.
         */
        public final static Property Latitude = new Property(8, double.class, "latitude", false, "Latitude");
        public final static Property Longitude = new Property(9, double.class, "longitude", false, "Longitude");
        public final static Property Spatial = new Property(10, String.class, "spatial", false, "Spatial");
        public final static Property Distance = new Property(11, double.class, "distance", false, "Distance");
        public final static Property PhotoData = new Property(12, String.class, "photoData", false, "PhotoData");
    }


    public SearchAssetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to the base class along with the table configuration.
     */
    public SearchAssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Of the text columns, only TagID and PhotoData allow NULL, which matches the null checks
        // in bindValues and readEntity. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite
        // assigns the key when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_ASSETS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Query\" TEXT NOT NULL ," + // 1: query
                "\"AssetID\" TEXT NOT NULL ," + // 2: assetId
                "\"TagID\" TEXT," + // 3: tagId
                "\"ColumnOccurred\" TEXT NOT NULL ," + // 4: columnOccurred
                "\"ColumnValue\" TEXT NOT NULL ," + // 5: columnValue
                "\"AssetNumber\" TEXT NOT NULL ," + // 6: assetNumber
                "\"AssetType\" TEXT NOT NULL ," + // 7: assetType
                "\"Latitude\" REAL NOT NULL ," + // 8: latitude
                "\"Longitude\" REAL NOT NULL ," + // 9: longitude
                "\"Spatial\" TEXT NOT NULL ," + // 10: spatial
                "\"Distance\" REAL NOT NULL ," + // 11: distance
                "\"PhotoData\" TEXT);"); // 12: photoData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_ASSETS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchAsset entity) {
        // Statements are reused, so clearing first matters: a null tagId would otherwise leave the
        // previous entity's value bound at index 4 rather than NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so NULL is inserted and SQLite generates the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These columns are NOT NULL, so the entity must hold non-null values for every field
        // bound here without a check.
        stmt.bindString(2, entity.getQuery());
        stmt.bindString(3, entity.getAssetId());
 
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(4, tagId);
        }
        stmt.bindString(5, entity.getColumnOccurred());
        stmt.bindString(6, entity.getColumnValue());
        stmt.bindString(7, entity.getAssetNumber());
        stmt.bindString(8, entity.getAssetType());
        // Indices are one past the property ordinals; for example, latitude is property 8 and is
        // bound at index 9.
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());
        stmt.bindString(11, entity.getSpatial());
        stmt.bindDouble(12, entity.getDistance());
 
        String photoData = entity.getPhotoData();
        if (photoData != null) {
            stmt.bindString(13, photoData);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. Both
     * overloads must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchAsset entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getQuery());
        stmt.bindString(3, entity.getAssetId());
 
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(4, tagId);
        }
        stmt.bindString(5, entity.getColumnOccurred());
        stmt.bindString(6, entity.getColumnValue());
        stmt.bindString(7, entity.getAssetNumber());
        stmt.bindString(8, entity.getAssetType());
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());
        stmt.bindString(11, entity.getSpatial());
        stmt.bindDouble(12, entity.getDistance());
 
        String photoData = entity.getPhotoData();
        if (photoData != null) {
            stmt.bindString(13, photoData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column; it comes back as null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchAsset readEntity(Cursor cursor, int offset) {
        // The offset lets the reader start partway through a row. For example, with offset 5, id
        // is read from column 5 and photoData from column 17.
        SearchAsset entity = new SearchAsset( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // query
            cursor.getString(offset + 2), // assetId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tagId
            cursor.getString(offset + 4), // columnOccurred
            cursor.getString(offset + 5), // columnValue
            cursor.getString(offset + 6), // assetNumber
            cursor.getString(offset + 7), // assetType
            cursor.getDouble(offset + 8), // latitude
            cursor.getDouble(offset + 9), // longitude
            cursor.getString(offset + 10), // spatial
            cursor.getDouble(offset + 11), // distance
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // photoData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchAsset entity, int offset) {
        // Overwrites every field of an existing entity using the same offsets as the
        // constructor-based reader above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuery(cursor.getString(offset + 1));
        entity.setAssetId(cursor.getString(offset + 2));
        entity.setTagId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColumnOccurred(cursor.getString(offset + 4));
        entity.setColumnValue(cursor.getString(offset + 5));
        entity.setAssetNumber(cursor.getString(offset + 6));
        entity.setAssetType(cursor.getString(offset + 7));
        entity.setLatitude(cursor.getDouble(offset + 8));
        entity.setLongitude(cursor.getDouble(offset + 9));
        entity.setSpatial(cursor.getString(offset + 10));
        entity.setDistance(cursor.getDouble(offset + 11));
        entity.setPhotoData(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchAsset entity, long rowId) {
        // Copies the row id returned by the insert into the entity, so an entity saved without an
        // id now carries its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchAsset entity) {
        // A null entity yields a null key rather than a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SearchAsset entity) {
        // An entity counts as having a key only when its id is non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows by their key.
        return true;
    }
    
}
