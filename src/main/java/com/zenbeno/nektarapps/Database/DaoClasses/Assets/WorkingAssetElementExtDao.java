/*
 * Maps WorkingAssetElementExt objects to rows of WORKING_ASSET_ELEMENTS_EXTENDED for greenDAO,
 * keyed by the Long _id column. greenDAO calls bindValues to copy an entity into statement slots 1
 * to 4. After an insert, updateKeyAfterInsert writes the new row id back into the entity. readKey
 * and readEntity read the same columns back from a cursor. Properties, createTable, bindValues and
 * readEntity share one column order, so a column change must reach all four.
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
 * DAO for table "WORKING_ASSET_ELEMENTS_EXTENDED".
*/
public class WorkingAssetElementExtDao extends AbstractDao<WorkingAssetElementExt, Long> {

    /**
     * Also spelled out as a literal in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "WORKING_ASSET_ELEMENTS_EXTENDED";

    /**
     * Properties of entity WorkingAssetElementExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and cursor offsets in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The field is assetId but the column is ParentAssetID, so raw SQL must use the column
         * name.
         */
        public final static Property AssetId = new Property(1, long.class, "assetId", false, "ParentAssetID");
        public final static Property ElementDefId = new Property(2, long.class, "elementDefId", false, "ElementDefID");
        /**
         * An int on the entity: bindValues widens it to long and readEntity reads it back with
         * getInt, so only values in int range round-trip.
         */
        public final static Property ListItemId = new Property(3, int.class, "listItemId", false, "ListItemID");
    }


    public WorkingAssetElementExtDao(DaoConfig config) {
        super(config);
    }

    public WorkingAssetElementExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the clause, creating over an existing table does nothing; without it, SQLite raises
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_ELEMENTS_EXTENDED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: assetId
                "\"ElementDefID\" INTEGER NOT NULL ," + // 2: elementDefId
                "\"ListItemID\" INTEGER NOT NULL );"); // 3: listItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_ELEMENTS_EXTENDED\"";
        db.execSQL(sql);
    }

    /**
     * Slots are ordinal + 1: id 1, assetId 2, elementDefId 3, listItemId 4. Keep this in step with
     * the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetElementExt entity) {
        // Clearing leaves slot 1 as NULL when id is null, so AUTOINCREMENT assigns the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getListItemId());
    }

    /**
     * Same binding for Android's SQLiteStatement; both overloads must bind identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetElementExt entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getElementDefId());
        stmt.bindLong(4, entity.getListItemId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAssetElementExt readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order id, assetId, elementDefId, listItemId; the NOT NULL
        // columns skip the null check.
        WorkingAssetElementExt entity = new WorkingAssetElementExt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // assetId
            cursor.getLong(offset + 2), // elementDefId
            cursor.getInt(offset + 3) // listItemId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAssetElementExt entity, int offset) {
        // Refills an existing entity in place from the same cursor positions instead of building a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.getLong(offset + 1));
        entity.setElementDefId(cursor.getLong(offset + 2));
        entity.setListItemId(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetElementExt entity, long rowId) {
        // rowId equals _id for an INTEGER PRIMARY KEY column, so an insert given row id 12 leaves
        // getId() at 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAssetElementExt entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAssetElementExt entity) {
        // A null id means the row was never stored; unlike getKey, a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
