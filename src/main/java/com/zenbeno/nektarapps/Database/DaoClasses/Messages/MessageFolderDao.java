package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_FOLDERS".
 */
public class MessageFolderDao extends AbstractDao<MessageFolder, Long> {

    public static final String TABLENAME = "MESSAGE_FOLDERS";

    /**
     * Properties of entity MessageFolder.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderId = new Property(1, int.class, "folderId", false, "FolderID");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "FolderName");
        public final static Property ParentFolderId = new Property(3, int.class, "parentFolderId", false, "ParentFolderID");
    }

    public MessageFolderDao(DaoConfig config) {
        super(config);
    }

    public MessageFolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_FOLDERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FolderID\" INTEGER NOT NULL ," + // 1: folderId
                "\"FolderName\" TEXT NOT NULL ," + // 2: folderName
                "\"ParentFolderID\" INTEGER NOT NULL );"); // 3: parentFolderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_FOLDERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageFolder entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFolderId());
        stmt.bindString(3, entity.getFolderName());
        stmt.bindLong(4, entity.getParentFolderId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageFolder entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFolderId());
        stmt.bindString(3, entity.getFolderName());
        stmt.bindLong(4, entity.getParentFolderId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageFolder readEntity(Cursor cursor, int offset) {
        MessageFolder entity = new MessageFolder( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // folderId
                cursor.getString(offset + 2), // folderName
                cursor.getInt(offset + 3) // parentFolderId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageFolder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.getInt(offset + 1));
        entity.setFolderName(cursor.getString(offset + 2));
        entity.setParentFolderId(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageFolder entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageFolder entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageFolder entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
