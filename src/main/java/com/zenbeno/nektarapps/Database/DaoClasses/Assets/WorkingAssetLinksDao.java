/*
 * Maps WorkingAssetLinks objects to rows of WORKING_ASSET_LINKS for greenDAO's AbstractDao, which
 * calls these methods during insert, update and load. One column order is shared by Properties,
 * createTable, both bindValues overloads and both readEntity overloads. Adding or moving a column
 * means changing all of them together. On write, null fields are left unbound so they land as SQL
 * NULL; on read, NULL turns back into null. After an insert, the generated _id flows back into the
 * entity.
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
 * DAO for table "WORKING_ASSET_LINKS".
*/
public class WorkingAssetLinksDao extends AbstractDao<WorkingAssetLinks, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "WORKING_ASSET_LINKS";

    /**
     * Properties of entity WorkingAssetLinks.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and cursor offsets in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * LinkId is the only non-key column with a primitive type. It is therefore always bound
         * and read without a null test.
         */
        public final static Property LinkId = new Property(1, int.class, "linkId", false, "LinkID");
        public final static Property AssetId = new Property(2, String.class, "assetId", false, "AssetID");
        public final static Property AssetNumber = new Property(3, String.class, "assetNumber", false, "AssetNumber");
        public final static Property LinkName = new Property(4, String.class, "linkName", false, "LinkName");
        /**
         * LinkGroup and LinkName are the columns WorkingAssetLinks groups, filters and sorts on.
         */
        public final static Property LinkGroup = new Property(5, String.class, "linkGroup", false, "LinkGroup");
        public final static Property LinkUrl = new Property(6, String.class, "linkUrl", false, "LinkURL");
    }

    public WorkingAssetLinksDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingAssetLinksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the key of a deleted row. Only LinkID is NOT
        // NULL, matching its primitive field; the text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_LINKS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LinkID\" INTEGER NOT NULL ," + // 1: linkId
                "\"AssetID\" TEXT," + // 2: assetId
                "\"AssetNumber\" TEXT," + // 3: assetNumber
                "\"LinkName\" TEXT," + // 4: linkName
                "\"LinkGroup\" TEXT," + // 5: linkGroup
                "\"LinkURL\" TEXT);"); // 6: linkUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_LINKS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetLinks entity) {
        // Clearing first makes every slot skipped below go in as NULL, and a null id lets
        // AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        // Bind indices start at 1, so the column with ordinal n goes to index n + 1: id to 1,
        // linkId to 2, and so on up to linkUrl at 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a check because the int is never null, matching the NOT NULL column.
        stmt.bindLong(2, entity.getLinkId());
 
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(3, assetId);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(4, assetNumber);
        }
 
        String linkName = entity.getLinkName();
        if (linkName != null) {
            stmt.bindString(5, linkName);
        }
 
        String linkGroup = entity.getLinkGroup();
        if (linkGroup != null) {
            stmt.bindString(6, linkGroup);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(7, linkUrl);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement, with the same
     * indices and null skips. A change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetLinks entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLinkId());
 
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(3, assetId);
        }
 
        String assetNumber = entity.getAssetNumber();
        if (assetNumber != null) {
            stmt.bindString(4, assetNumber);
        }
 
        String linkName = entity.getLinkName();
        if (linkName != null) {
            stmt.bindString(5, linkName);
        }
 
        String linkGroup = entity.getLinkGroup();
        if (linkGroup != null) {
            stmt.bindString(6, linkGroup);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(7, linkUrl);
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor: 0 for a plain query, higher when
     * another table's columns come first. _id sits at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAssetLinks readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong on a NULL gives 0 and
        // a null id must stay distinct from key 0. linkId is read directly since its column cannot
        // be NULL.
        WorkingAssetLinks entity = new WorkingAssetLinks( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // linkId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // assetId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // assetNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // linkName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // linkGroup
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // linkUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAssetLinks entity, int offset) {
        // Refills an existing object instead of building a new one. It uses the same offsets as
        // the constructor form above, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinkId(cursor.getInt(offset + 1));
        entity.setAssetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAssetNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLinkName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLinkGroup(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLinkUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetLinks entity, long rowId) {
        // rowId is the rowid SQLite assigned, which equals _id because that column is the INTEGER
        // PRIMARY KEY. Writing it back makes hasKey true for this object afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAssetLinks entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAssetLinks entity) {
        // True for any row read from the table. A new object has a key only once insert has set it
        // or the caller has set id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
