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
 * DAO for table "MESSAGES_UNREAD_COUNT".
 */
public class MessagesUnreadCountDao extends AbstractDao<MessagesUnreadCount, Long> {

    public static final String TABLENAME = "MESSAGES_UNREAD_COUNT";

    /**
     * Properties of entity MessagesUnreadCount.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UnreadCount = new Property(1, int.class, "unreadCount", false, "UnreadCount");
        /**
         * Stored as text through messageTypeConverter in both directions.
         */
        public final static Property MessageType = new Property(2, String.class, "messageType", false, "MessageType");
    }

    private final MessagesUnreadCount.MessageTypeConverter messageTypeConverter = new MessagesUnreadCount.MessageTypeConverter();

    public MessagesUnreadCountDao(DaoConfig config) {
        super(config);
    }

    public MessagesUnreadCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGES_UNREAD_COUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UnreadCount\" INTEGER NOT NULL ," + // 1: unreadCount
                "\"MessageType\" TEXT NOT NULL );"); // 2: messageType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGES_UNREAD_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessagesUnreadCount entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUnreadCount());
        stmt.bindString(3, messageTypeConverter.convertToDatabaseValue(entity.getMessageType()));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessagesUnreadCount entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUnreadCount());
        stmt.bindString(3, messageTypeConverter.convertToDatabaseValue(entity.getMessageType()));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessagesUnreadCount readEntity(Cursor cursor, int offset) {
        MessagesUnreadCount entity = new MessagesUnreadCount( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // unreadCount
                messageTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)) // messageType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessagesUnreadCount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnreadCount(cursor.getInt(offset + 1));
        entity.setMessageType(messageTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessagesUnreadCount entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessagesUnreadCount entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessagesUnreadCount entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
