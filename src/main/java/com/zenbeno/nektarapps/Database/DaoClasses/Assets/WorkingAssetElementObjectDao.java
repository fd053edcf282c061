/*
 * Maps WorkingAssetElementObject objects to rows of WORKING_ASSET_ELEMENT_OBJECTS for greenDAO,
 * keyed by the Long _id column. The nine columns mix NOT NULL integers (assetId, assetElementId,
 * isAvatar) with nullable text and a BLOB. bindValues binds the nullable ones only when set, and
 * readEntity turns a NULL back into null. After an insert, updateKeyAfterInsert stores the new row
 * id in the entity. Properties, createTable, bindValues and readEntity share one column order, so
 * a column change must reach all four.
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
 * DAO for table "WORKING_ASSET_ELEMENT_OBJECTS".
*/
public class WorkingAssetElementObjectDao extends AbstractDao<WorkingAssetElementObject, Long> {

    /**
     * Repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "WORKING_ASSET_ELEMENT_OBJECTS";

    /**
     * Properties of entity WorkingAssetElementObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and cursor offsets in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AssetId = new Property(1, long.class, "assetId", false, "ParentAssetID");
        /**
         * Stored NOT NULL, so a row not tied to an element still needs a value; the entity's
         * default of -1 fills it.
         */
        public final static Property AssetElementId = new Property(2, long.class, "assetElementId", false, "ParentAssetElementID");
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "Timestamp");
        public final static Property Comment = new Property(4, String.class, "comment", false, "Comment");
        /**
         * Image bytes go in a BLOB in the row itself, and rows read back carry the whole array.
         */
        public final static Property Data = new Property(5, byte[].class, "data", false, "Data");
        public final static Property Guid = new Property(6, String.class, "guid", false, "GUID");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        /**
         * A boolean stored as an INTEGER: 1 for true, 0 for false.
         */
        public final static Property IsAvatar = new Property(8, boolean.class, "isAvatar", false, "IsAvatar");
    }

    public WorkingAssetElementObjectDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingAssetElementObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the clause, creating over an existing table does nothing; without it, SQLite raises
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps ids of deleted rows from being reused. Only the three NOT NULL
        // columns must be bound on every insert.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_ELEMENT_OBJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: assetId
                "\"ParentAssetElementID\" INTEGER NOT NULL ," + // 2: assetElementId
                "\"Timestamp\" TEXT," + // 3: timestamp
                "\"Comment\" TEXT," + // 4: comment
                "\"Data\" BLOB," + // 5: data
                "\"GUID\" TEXT," + // 6: guid
                "\"URL\" TEXT," + // 7: url
                "\"IsAvatar\" INTEGER NOT NULL );"); // 8: isAvatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_ELEMENT_OBJECTS\"";
        db.execSQL(sql);
    }

    /**
     * Slots are ordinal + 1, so Timestamp (ordinal 3) binds at 4 and IsAvatar (ordinal 8) at 9.
     * Keep in step with the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetElementObject entity) {
        // Clearing first makes every slot skipped below go in as NULL, and a null id lets
        // AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getAssetElementId());
 
        // Nullable columns bind only when set, so a null timestamp stays NULL in the row.
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
 
        // Only a null array leaves the Data column NULL.
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(6, data);
        }
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(7, guid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        // true binds 1 and false binds 0; readEntity maps any nonzero value back to true.
        stmt.bindLong(9, entity.getIsAvatar() ? 1L: 0L);
    }

    /**
     * Same binding for Android's SQLiteStatement; both overloads must bind identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetElementObject entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssetId());
        stmt.bindLong(3, entity.getAssetElementId());
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(5, comment);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(6, data);
        }
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(7, guid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
        stmt.bindLong(9, entity.getIsAvatar() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAssetElementObject readEntity(Cursor cursor, int offset) {
        // NOT NULL columns skip the null check, and nullable ones become null when the column is
        // NULL. IsAvatar is read as a short and compared with 0, so a stored 1 reads back as true.
        WorkingAssetElementObject entity = new WorkingAssetElementObject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // assetId
            cursor.getLong(offset + 2), // assetElementId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comment
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // data
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // guid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.getShort(offset + 8) != 0 // isAvatar
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAssetElementObject entity, int offset) {
        // Refills an existing entity in place, column for column as in the overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.getLong(offset + 1));
        entity.setAssetElementId(cursor.getLong(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setGuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsAvatar(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetElementObject entity, long rowId) {
        // rowId equals _id for an INTEGER PRIMARY KEY column, so the entity now holds its stored
        // key, e.g. 12 after an insert given row id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAssetElementObject entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAssetElementObject entity) {
        // A null id means the row was never stored; a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Every column has a setter, so entities can be refilled in place, as readEntity(cursor,
        // entity, offset) does.
        return true;
    }
    
}
