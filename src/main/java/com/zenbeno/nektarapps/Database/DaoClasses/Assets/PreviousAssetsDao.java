/*
 * Maps PreviousAssets entities to a four-column SQLite table for greenDAO. createTable and
 * dropTable manage the schema. The bindValues overloads write an entity's fields into a prepared
 * statement by position. readKey and the readEntity overloads read them back from a cursor at the
 * matching column offsets. After an insert, updateKeyAfterInsert copies the generated row id into
 * the entity.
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
 * DAO for table "PREVIOUS_ASSETS".
*/
public class PreviousAssetsDao extends AbstractDao<PreviousAssets, Long> {

    /**
     * Written quoted, this name appears again in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "PREVIOUS_ASSETS";

    /**
     * Properties of entity PreviousAssets.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and cursor offsets in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column names "Query", "Type" and "Date" must match those in createTable.
         * PreviousAssets filters on Query and Type through these properties.
         */
        public final static Property Query = new Property(1, String.class, "query", false, "Query");
        public final static Property Type = new Property(2, String.class, "type", false, "Type");
        public final static Property Date = new Property(3, String.class, "date", false, "Date");
    }

    public PreviousAssetsDao(DaoConfig config) {
        super(config);
    }
    
    public PreviousAssetsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PREVIOUS_ASSETS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Query\" TEXT NOT NULL ," + // 1: query
                "\"Type\" TEXT NOT NULL ," + // 2: type
                "\"Date\" TEXT NOT NULL );"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREVIOUS_ASSETS\"";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are 1-based, so ordinal n binds at n+1: id at 1, query at 2, type at 3, date at
     * 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PreviousAssets entity) {
        // Clearing first makes every slot skipped below go in as NULL, and a null id lets
        // AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The three text columns are NOT NULL, so an entity holding a null query, type or date
        // cannot be stored.
        stmt.bindString(2, entity.getQuery());
        stmt.bindString(3, entity.getType());
        stmt.bindString(4, entity.getDate());
    }

    /**
     * This overload does the same binding as the DatabaseStatement one, so a change to one must be
     * copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PreviousAssets entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getQuery());
        stmt.bindString(3, entity.getType());
        stmt.bindString(4, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the id sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PreviousAssets readEntity(Cursor cursor, int offset) {
        // This overload builds a new instance; the overload below refills an existing one with the
        // same column order.
        PreviousAssets entity = new PreviousAssets( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // query
            cursor.getString(offset + 2), // type
            cursor.getString(offset + 3) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PreviousAssets entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuery(cursor.getString(offset + 1));
        entity.setType(cursor.getString(offset + 2));
        entity.setDate(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PreviousAssets entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid is the _id value itself, so the entity
        // now holds its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PreviousAssets entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PreviousAssets entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets stored rows be updated in place by their key, not only inserted and
        // deleted.
        return true;
    }
    
}
