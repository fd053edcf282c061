/*
 * Maps WorkingCache objects to the WORKING_CACHE table through greenDAO, with a Long key.
 * Properties records each column's index, field name and column name, and indexes 0 to 4 follow
 * the column order of CREATE TABLE and the cursor offsets used when reading. The bindValues
 * methods copy entity fields into statement slots at index plus one, readEntity and readKey turn
 * cursor columns back into fields, and updateKeyAfterInsert stores the new row id on the entity.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORKING_CACHE".
*/
public class WorkingCacheDao extends AbstractDao<WorkingCache, Long> {

    public static final String TABLENAME = "WORKING_CACHE";

    /**
     * Properties of entity WorkingCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (fourth argument true), and it maps to
         * the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetNumber = new Property(1, String.class, "assetNumber", false, "AssetNumber");
        public final static Property Type = new Property(2, String.class, "type", false, "Type");
        public final static Property Category = new Property(3, String.class, "category", false, "Category");
        public final static Property CreatedDate = new Property(4, String.class, "createdDate", false, "CreatedDate");
    }


    public WorkingCacheDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so calling this when the table already exists does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows for new inserts.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_CACHE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AssetNumber\" TEXT," + // 1: assetNumber
                "\"Type\" TEXT," + // 2: type
                "\"Category\" TEXT," + // 3: category
                "\"CreatedDate\" TEXT);"); // 4: createdDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingCache entity) {
        // Bindings are cleared first, so a null field leaves its slot unbound, which is SQL NULL,
        // instead of keeping the value bound for the previous entity when the statement is reused.
        stmt.clearBindings();
 
        // Each statement slot is the property index plus one: id binds at 1 and createdDate at 5.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(2, assetNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(5, createdDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingCache entity) {
        // Same binding as the DatabaseStatement version, for Android's SQLiteStatement type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(2, assetNumber);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(5, createdDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so it can be read from a
        // wider result set; the key is the column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkingCache readEntity(Cursor cursor, int offset) {
        // Each isNull check turns a NULL column into a Java null instead of the cursor's default
        // value for that getter.
        WorkingCache entity = new WorkingCache(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // assetNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // category
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // createdDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkingCache entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, including setting them
        // back to null, instead of creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WorkingCache entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowId is the _id value, so it is the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WorkingCache entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingCache entity) {
        // Returns false for an entity that was never inserted; a null entity throws here, unlike
        // getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that rows of this entity may be updated in place.
        return true;
    }
    
}
