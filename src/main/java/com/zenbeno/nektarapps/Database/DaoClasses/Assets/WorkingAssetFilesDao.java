/*
 * Maps WorkingAssetFiles objects to rows of WORKING_ASSET_FILES for greenDAO, keyed by the Long
 * _id column. Apart from _id, every column is nullable TEXT. Both bindValues overloads bind each
 * field only when set, and readEntity turns each NULL back into null; a folder row and a file row
 * differ only in which columns hold values. After an insert, updateKeyAfterInsert stores the new
 * row id in the entity. Properties, createTable, bindValues and readEntity share one column order,
 * so a column change must reach all four.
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
 * DAO for table "WORKING_ASSET_FILES".
*/
public class WorkingAssetFilesDao extends AbstractDao<WorkingAssetFiles, Long> {

    /**
     * Repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "WORKING_ASSET_FILES";

    /**
     * Properties of entity WorkingAssetFiles.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and cursor offsets in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Held as text, unlike the integer ParentAssetID of the element tables.
         */
        public final static Property AssetId = new Property(1, String.class, "assetId", false, "AssetID");
        public final static Property AssetNumber = new Property(2, String.class, "assetNumber", false, "AssetNumber");
        public final static Property FolderId = new Property(3, String.class, "folderId", false, "FolderID");
        public final static Property FolderName = new Property(4, String.class, "folderName", false, "FolderName");
        /**
         * The folder-list query matches on this column.
         */
        public final static Property ParentFolderId = new Property(5, String.class, "parentFolderId", false, "ParentFolderID");
        /**
         * NULL on folder rows and set on file rows; the two WorkingAssetFiles queries tell the
         * kinds apart with isNull and isNotNull on it.
         */
        public final static Property FileId = new Property(6, String.class, "fileId", false, "FileID");
        public final static Property FileName = new Property(7, String.class, "fileName", false, "FileName");
        public final static Property FileType = new Property(8, String.class, "fileType", false, "FileType");
        public final static Property FileUrl = new Property(9, String.class, "fileUrl", false, "FileURL");
        /**
         * Kept as text exactly as given; nothing here parses it.
         */
        public final static Property LastModified = new Property(10, String.class, "lastModified", false, "LastModified");
    }

    public WorkingAssetFilesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Form used when a DaoSession builds its DAOs.
     */
    public WorkingAssetFilesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the clause, creating over an existing table does nothing; without it, SQLite raises
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id is NOT NULL, so a row with only an id is valid. AUTOINCREMENT
        // keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_FILES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AssetID\" TEXT," + // 1: assetId
                "\"AssetNumber\" TEXT," + // 2: assetNumber
                "\"FolderID\" TEXT," + // 3: folderId
                "\"FolderName\" TEXT," + // 4: folderName
                "\"ParentFolderID\" TEXT," + // 5: parentFolderId
                "\"FileID\" TEXT," + // 6: fileId
                "\"FileName\" TEXT," + // 7: fileName
                "\"FileType\" TEXT," + // 8: fileType
                "\"FileURL\" TEXT," + // 9: fileUrl
                "\"LastModified\" TEXT);"); // 10: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_FILES\"";
        db.execSQL(sql);
    }

    /**
     * Slots are ordinal + 1: AssetID binds at 2, FileID at 7 and LastModified at 11. Keep in step
     * with the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetFiles entity) {
        // Clearing first makes every slot skipped below go in as NULL, and a null id lets
        // AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each string field binds only when set. A folder entity with a null fileId leaves slot 7
        // NULL, which is how the folder query finds it.
        String assetId = entity.getAssetId();
        if (assetId != null) {
            stmt.bindString(2, assetId);
        }
 
        String assetNumber = entity.getAssetNumber();
        // AssetNumber is stored alongside AssetID; neither WorkingAssetFiles query reads it.
        if (assetNumber != null) {
            stmt.bindString(3, assetNumber);
        }
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(4, folderId);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(5, folderName);
        }
 
        String parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.bindString(6, parentFolderId);
        }
 
        // Whether this binds decides the row's kind to the WorkingAssetFiles queries.
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(7, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(9, fileType);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }
 
        // LastModified is the last slot; the statement takes 11 values in all.
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
    }

    /**
     * Same binding for Android's SQLiteStatement; both overloads must bind identically.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetFiles entity) {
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
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(4, folderId);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(5, folderName);
        }
 
        String parentFolderId = entity.getParentFolderId();
        if (parentFolderId != null) {
            stmt.bindString(6, parentFolderId);
        }
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(7, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(9, fileType);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(10, fileUrl);
        }
 
        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(11, lastModified);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingAssetFiles readEntity(Cursor cursor, int offset) {
        // Every column gets a null check because none is NOT NULL. Arguments follow constructor
        // order, with id first and lastModified last.
        WorkingAssetFiles entity = new WorkingAssetFiles( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // assetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // assetNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folderId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // folderName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parentFolderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fileType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // lastModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingAssetFiles entity, int offset) {
        // Refills an existing entity in place, column for column as in the overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssetId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAssetNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFolderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParentFolderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A file row keeps its FileID here; a folder row gets null back.
        entity.setFileId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastModified(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetFiles entity, long rowId) {
        // rowId equals _id for an INTEGER PRIMARY KEY column, e.g. 12 after an insert given row id
        // 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingAssetFiles entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkingAssetFiles entity) {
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
