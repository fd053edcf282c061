/*
 * Maps AssetElements entities to and from the ASSET_ELEMENTS SQLite table for greenDAO, which
 * calls these methods when it inserts, updates, loads or refreshes rows. bindValues writes fields
 * into statement slots 1 to 9. readEntity reads cursor columns starting at a given offset. Both
 * follow the order of the Properties indexes and the CREATE TABLE columns. This DAO keeps no
 * session reference and no cached relationship query, and attachEntity is not overridden, so
 * loaded entities get no session from here.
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
 * DAO for table "ASSET_ELEMENTS".
 */
public class AssetElementsDao extends AbstractDao<AssetElements, Long> {

    /**
     * Table name used in the SQL that createTable and dropTable build.
     */
    public static final String TABLENAME = "ASSET_ELEMENTS";

    /**
     * Properties of entity AssetElements.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position: it is the cursor index after the
         * offset, and plus one it is the bind slot. The last argument is the SQL column name, and
         * Id is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ColumnName = new Property(1, String.class, "columnName", false, "ColumnName");
        public final static Property ColumnCaption = new Property(2, String.class, "columnCaption", false, "ColumnCaption");
        public final static Property ColumnType = new Property(3, String.class, "columnType", false, "ColumnType");
        public final static Property ColumnOrder = new Property(4, int.class, "columnOrder", false, "ColumnOrder");
        public final static Property Rows = new Property(5, int.class, "rows", false, "Rows");
        public final static Property DefaultValue = new Property(6, String.class, "defaultValue", false, "DefaultValue");
        public final static Property LastModified = new Property(7, String.class, "lastModified", false, "LastModified");
        public final static Property ListItemID = new Property(8, int.class, "listItemID", false, "ListItemID");
    }


    /**
     * Neither constructor stores the session, since no method here passes it to entities.
     */
    public AssetElementsDao(DaoConfig config) {
        super(config);
    }
    
    public AssetElementsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this adds IF NOT EXISTS, so an existing table is left alone
        // instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so columnName, columnCaption, columnType,
        // defaultValue and lastModified must be non-null for an insert to succeed.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_ELEMENTS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ColumnName\" TEXT NOT NULL ," + // 1: columnName
                "\"ColumnCaption\" TEXT NOT NULL ," + // 2: columnCaption
                "\"ColumnType\" TEXT NOT NULL ," + // 3: columnType
                "\"ColumnOrder\" INTEGER NOT NULL ," + // 4: columnOrder
                "\"Rows\" INTEGER NOT NULL ," + // 5: rows
                "\"DefaultValue\" TEXT NOT NULL ," + // 6: defaultValue
                "\"LastModified\" TEXT NOT NULL ," + // 7: lastModified
                "\"ListItemID\" INTEGER NOT NULL );"); // 8: listItemID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_ELEMENTS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetElements entity) {
        // Clears bindings left from the previous use of this reused statement, so an old id cannot
        // remain in slot 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving slot 1 unbound for a null id stores NULL, which lets AUTOINCREMENT assign the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getColumnName());
        stmt.bindString(3, entity.getColumnCaption());
        stmt.bindString(4, entity.getColumnType());
        stmt.bindLong(5, entity.getColumnOrder());
        stmt.bindLong(6, entity.getRows());
        stmt.bindString(7, entity.getDefaultValue());
        stmt.bindString(8, entity.getLastModified());
        // ListItemID is bound as a plain integer; nothing here checks it against another table.
        stmt.bindLong(9, entity.getListItemID());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetElements entity) {
        // Binds exactly as the DatabaseStatement version above, slot for slot, so the two must
        // stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getColumnName());
        stmt.bindString(3, entity.getColumnCaption());
        stmt.bindString(4, entity.getColumnType());
        stmt.bindLong(5, entity.getColumnOrder());
        stmt.bindLong(6, entity.getRows());
        stmt.bindString(7, entity.getDefaultValue());
        stmt.bindString(8, entity.getLastModified());
        stmt.bindLong(9, entity.getListItemID());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssetElements readEntity(Cursor cursor, int offset) {
        // Offset is the column where this table's columns start in the row; with offset 0,
        // columnOrder comes from column 4 and listItemID from column 8.
        AssetElements entity = new AssetElements(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // columnName
            cursor.getString(offset + 2), // columnCaption
            cursor.getString(offset + 3), // columnType
            cursor.getInt(offset + 4), // columnOrder
            cursor.getInt(offset + 5), // rows
            cursor.getString(offset + 6), // defaultValue
            cursor.getString(offset + 7), // lastModified
            cursor.getInt(offset + 8) // listItemID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssetElements entity, int offset) {
        // Overwrites each field of an existing instance in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColumnName(cursor.getString(offset + 1));
        entity.setColumnCaption(cursor.getString(offset + 2));
        entity.setColumnType(cursor.getString(offset + 3));
        entity.setColumnOrder(cursor.getInt(offset + 4));
        entity.setRows(cursor.getInt(offset + 5));
        entity.setDefaultValue(cursor.getString(offset + 6));
        entity.setLastModified(cursor.getString(offset + 7));
        entity.setListItemID(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssetElements entity, long rowId) {
        // Stores the row id assigned by SQLite on the entity, so it is keyed after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssetElements entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AssetElements entity) {
        // Needs a non-null entity, and is true once an id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows an existing instance to be reloaded in place rather than replaced.
        return true;
    }
    
}
