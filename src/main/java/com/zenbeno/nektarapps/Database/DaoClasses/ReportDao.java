/*
 * Maps Report entities to rows of the REPORTS table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, and bindValues writes an entity into statement parameters 1 to 5.
 * The readEntity methods build or refill an entity from cursor columns at an offset, and
 * updateKeyAfterInsert copies the new rowid into the entity. The three text columns allow NULL, so
 * every text value is null-checked on the way in and on the way out.
 * Report.getReportItemsByParentId queries through these Properties, filtering on ParentId and
 * ordering by IsFolder and then FileName.
 */
package com.zenbeno.nektarapps.Database.DaoClasses;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REPORTS".
 */
public class ReportDao extends AbstractDao<Report, Long> {

    public static final String TABLENAME = "REPORTS";

    /**
     * Properties of entity Report.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileId = new Property(1, String.class, "fileId", false, "FileID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FileName");
        /**
         * Top-level items have NULL or an empty string here, which is why Report's top-level
         * lookup tests for both.
         */
        public final static Property ParentId = new Property(3, String.class, "parentId", false, "ParentID");
        /**
         * Stored as INTEGER 1 or 0, so ordering this column descending lists folders before
         * reports.
         */
        public final static Property IsFolder = new Property(4, boolean.class, "isFolder", false, "IsFolder");
    }

    public ReportDao(DaoConfig config) {
        super(config);
    }

    public ReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only IsFolder is NOT NULL; a report with no FileID, FileName or ParentID can still be
        // stored.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FileID\" TEXT," + // 1: fileId
                "\"FileName\" TEXT," + // 2: fileName
                "\"ParentID\" TEXT," + // 3: parentId
                "\"IsFolder\" INTEGER NOT NULL );"); // 4: isFolder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Report entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null value is skipped and stays NULL after clearBindings, which keeps it distinct from
        // an empty string in the table.
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(5, entity.getIsFolder() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Report entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(2, fileId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
        stmt.bindLong(5, entity.getIsFolder() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Report readEntity(Cursor cursor, int offset) {
        // Each text column is tested with isNull so a NULL cell comes back as a Java null, and
        // isFolder counts any nonzero value as true; with offset 0 the fields come from columns 0
        // to 4.
        Report entity = new Report( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentId
                cursor.getShort(offset + 4) != 0 // isFolder
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Report entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Uses the same null handling as the constructor path above, but writes into an existing
        // entity.
        entity.setIsFolder(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Report entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Report entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Report entity) {
        // True once an id exists, either set by the caller or written by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
