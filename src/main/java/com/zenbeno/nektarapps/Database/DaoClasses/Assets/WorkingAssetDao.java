/*
 * Maps WorkingAsset objects to rows of the SQLite table WORKING_ASSETS through greenDAO's
 * AbstractDao, which calls the hooks below when it inserts, updates, loads or refreshes entities.
 * createTable and dropTable manage the schema, the two bindValues overloads copy an entity's
 * fields into a prepared statement, and readKey and the readEntity pair rebuild the key or entity
 * from a cursor row. Four orderings must agree: the Properties ordinals 0 to 16, the column order
 * in createTable, the bind indexes (ordinal plus one), and the cursor offsets (offset plus
 * ordinal). After an insert, updateKeyAfterInsert writes the new row id into the entity, so getKey
 * and hasKey report it from then on.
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

/**
 * DAO for table "WORKING_ASSETS".
*/
public class WorkingAssetDao extends AbstractDao<WorkingAsset, Long> {

    /**
     * Same name as the quoted literal in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "WORKING_ASSETS";
    /**
     * Properties of entity WorkingAsset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column position used by bindValues and readEntity,
         * the third is the Java field name, and the last is the actual column name. The two names
         * differ in case and suffix, as with assetId and AssetID, so raw SQL must use the last
         * one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetId = new Property(1, String.class, "assetId", false, "AssetID");
        public final static Property AssetNumber = new Property(2, String.class, "assetNumber", false, "AssetNumber");
        public final static Property AssetIdentifier = new Property(3, String.class, "assetIdentifier", false, "AssetIdentifier");
        /**
         * Primitive long and boolean properties match NOT NULL columns, which is why readEntity
         * reads them without an isNull check.
         */
        public final static Property AssetDefId = new Property(4, long.class, "assetDefId", false, "AssetDefID");
        public final static Property AssetClass = new Property(5, String.class, "assetClass", false, "AssetClass");
        public final static Property AssetType = new Property(6, String.class, "assetType", false, "AssetType");
        public final static Property AssetSubType = new Property(7, String.class, "assetSubType", false, "AssetSubType");
        public final static Property ProjectId = new Property(8, long.class, "projectId", false, "ProjectID");
        public final static Property SpatialString = new Property(9, String.class, "spatialString", false, "SpatialString");
        public final static Property LastModified = new Property(10, String.class, "lastModified", false, "LastModified");
        public final static Property CreatedDate = new Property(11, String.class, "createdDate", false, "CreatedDate");
        /**
         * Booleans are stored as INTEGER 1 or 0 and are read back as true for any non-zero value.
         */
        public final static Property IsCurrentAsset = new Property(12, boolean.class, "isCurrentAsset", false, "IsCurrentAsset");
        public final static Property IsForEdit = new Property(13, boolean.class, "isForEdit", false, "IsForEdit");
        public final static Property IsCached = new Property(14, boolean.class, "isCached", false, "IsCached");
        public final static Property CachedId = new Property(15, long.class, "cachedId", false, "CachedID");
        public final static Property Message = new Property(16, String.class, "message", false, "Message");
    }


    public WorkingAssetDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS "WORKING_ASSETS"
        // (", so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id gets a fresh
        // id from SQLite. Text columns are nullable, and every column backed by a primitive field
        // is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSETS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AssetID\" TEXT," + // 1: assetId
                "\"AssetNumber\" TEXT," + // 2: assetNumber
                "\"AssetIdentifier\" TEXT," + // 3: assetIdentifier
                "\"AssetDefID\" INTEGER NOT NULL ," + // 4: assetDefId
                "\"AssetClass\" TEXT," + // 5: assetClass
                "\"AssetType\" TEXT," + // 6: assetType
                "\"AssetSubType\" TEXT," + // 7: assetSubType
                "\"ProjectID\" INTEGER NOT NULL ," + // 8: projectId
                "\"SpatialString\" TEXT," + // 9: spatialString
                "\"LastModified\" TEXT," + // 10: lastModified
                "\"CreatedDate\" TEXT," + // 11: createdDate
                "\"IsCurrentAsset\" INTEGER NOT NULL ," + // 12: isCurrentAsset
                "\"IsForEdit\" INTEGER NOT NULL ," + // 13: isForEdit
                "\"IsCached\" INTEGER NOT NULL ," + // 14: isCached
                "\"CachedID\" INTEGER NOT NULL ," + // 15: cachedId
                "\"Message\" TEXT);"); // 16: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is just DROP TABLE "WORKING_ASSETS", and SQLite raises an error
        // if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSETS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAsset entity) {
        // Statements are reused across entities, so clearing first is needed: null fields below
        // are skipped rather than bound, and without the clear they would keep the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert sends NULL and SQLite assigns the key, which
        // updateKeyAfterInsert then stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(2, assetId);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(3, assetNumber);
        }
 
        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(4, assetIdentifier);
        }
        // Bind indexes are one-based, so ordinal 4 (assetDefId) goes to index 5; primitive fields
        // are always bound because they cannot be null.
        stmt.bindLong(5, entity.getAssetDefId());
 
        String assetClass = entity.getAssetClass();
        if (assetClass != null) {
            stmt.bindString(6, assetClass);
        }
 
        String assetType = entity.getAssetType();
        if (assetType != null) {
            stmt.bindString(7, assetType);
        }
 
        String assetSubType = entity.getAssetSubType();
        if (assetSubType != null) {
            stmt.bindString(8, assetSubType);
        }
        stmt.bindLong(9, entity.getProjectId());
 
        String spatialString = entity.getSpatialString();
        if (spatialString != null) {
            stmt.bindString(10, spatialString);
        }
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(12, createdDate);
        }
        // true becomes 1 and false becomes 0, matching the getShort != 0 reads in readEntity.
        stmt.bindLong(13, entity.getIsCurrentAsset() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(16, entity.getCachedId());
 
        String message = entity.getMessage();
        if (message != null) {
            // Index 17 is the last column (ordinal 16); a new column must be appended here and in
            // the other overload at the same position as in createTable.
            stmt.bindString(17, message);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAsset entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two must stay identical in index order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(2, assetId);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(3, assetNumber);
        }
 
        String assetIdentifier = entity.getAssetIdentifier();
        if (assetIdentifier != null) {
            stmt.bindString(4, assetIdentifier);
        }
        stmt.bindLong(5, entity.getAssetDefId());
 
        String assetClass = entity.getAssetClass();
        if (assetClass != null) {
            stmt.bindString(6, assetClass);
        }
 
        String assetType = entity.getAssetType();
        if (assetType != null) {
            stmt.bindString(7, assetType);
        }
 
        String assetSubType = entity.getAssetSubType();
        if (assetSubType != null) {
            stmt.bindString(8, assetSubType);
        }
        stmt.bindLong(9, entity.getProjectId());
 
        String spatialString = entity.getSpatialString();
        if (spatialString != null) {
            stmt.bindString(10, spatialString);
        }
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(12, createdDate);
        }
        stmt.bindLong(13, entity.getIsCurrentAsset() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsForEdit() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsCached() ? 1L: 0L);
        stmt.bindLong(16, entity.getCachedId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(17, message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which is non-zero when they
        // follow other columns; a NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAsset readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's field order. Nullable columns pass null when the
        // cursor cell is NULL, and primitive columns are read directly. Example: with offset 0 and
        // a value of 1 in cell 12, isCurrentAsset is true.
        WorkingAsset entity = new WorkingAsset( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // assetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // assetNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // assetIdentifier
            cursor.getLong(offset + 4), // assetDefId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // assetClass
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // assetType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // assetSubType
            cursor.getLong(offset + 8), // projectId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // spatialString
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastModified
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createdDate
            cursor.getShort(offset + 12) != 0, // isCurrentAsset
            cursor.getShort(offset + 13) != 0, // isForEdit
            cursor.getShort(offset + 14) != 0, // isCached
            cursor.getLong(offset + 15), // cachedId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // message
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAsset entity, int offset) {
        // Overwrites every field of an existing instance from the row using the same mapping as
        // the constructor form, so a refresh leaves no stale values behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAssetNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAssetIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAssetDefId(cursor.getLong(offset + 4));
        entity.setAssetClass(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAssetType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAssetSubType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProjectId(cursor.getLong(offset + 8));
        entity.setSpatialString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastModified(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreatedDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsCurrentAsset(cursor.getShort(offset + 12) != 0);
        entity.setIsForEdit(cursor.getShort(offset + 13) != 0);
        entity.setIsCached(cursor.getShort(offset + 14) != 0);
        entity.setCachedId(cursor.getLong(offset + 15));
        entity.setMessage(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAsset entity, long rowId) {
        // rowId is the id SQLite returned for the insert; storing it makes later updates and
        // deletes of this object target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAsset entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAsset entity) {
        // True once an id has been set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run update operations for this entity.
        return true;
    }
    
}
