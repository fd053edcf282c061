/*
 * Maps Message objects to and from rows of MESSAGES for greenDAO. createTable and dropTable manage
 * the schema, and Properties names the columns for query builders. bindValues writes fourteen
 * parameters and readEntity reads the same fourteen columns back, starting at a cursor offset.
 * MessageType and the integer columns are NOT NULL and always bound; the six text columns from
 * FromUsername to CreatedDate accept NULL and are bound only when set; the three flags are stored
 * as 0 or 1. Column order must agree across the CREATE statement, the Properties ordinals, the
 * bind indexes and the read offsets.
 */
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
 * DAO for table "MESSAGES".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * Must name the same table as the quoted literals in createTable and dropTable, which do not
     * use this constant.
     */
    public static final String TABLENAME = "MESSAGES";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        /**
         * The only primary-key property; its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, int.class, "messageId", false, "MessageID");
        public final static Property MessageType = new Property(2, String.class, "messageType", false, "MessageType");
        public final static Property FolderId = new Property(3, int.class, "folderId", false, "FolderID");
        public final static Property FromUserId = new Property(4, int.class, "fromUserId", false, "FromUserID");
        public final static Property FromUsername = new Property(5, String.class, "fromUsername", false, "FromUsername");
        /**
         * The column is ToUsers, not the field name, so raw SQL must use that name; QueryBuilder
         * conditions on this Property resolve it automatically.
         */
        public final static Property ToUsersString = new Property(6, String.class, "toUsersString", false, "ToUsers");
        public final static Property Subject = new Property(7, String.class, "subject", false, "Subject");
        public final static Property MessageBody = new Property(8, String.class, "messageBody", false, "MessageBody");
        public final static Property MessageSnippet = new Property(9, String.class, "messageSnippet", false, "MessageSnippet");
        public final static Property CreatedDate = new Property(10, String.class, "createdDate", false, "CreatedDate");
        /**
         * The three flags are boolean here but stored as INTEGER; greenDAO turns a boolean
         * argument such as IsSent.eq(false) into 0 for the comparison.
         */
        public final static Property IsRead = new Property(11, boolean.class, "isRead", false, "IsRead");
        public final static Property IsDeleted = new Property(12, boolean.class, "isDeleted", false, "IsDeleted");
        public final static Property IsSent = new Property(13, boolean.class, "isSent", false, "IsSent");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // SQLite raises an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the six text columns after FromUserID accept NULL, which matches the null checks in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MessageID\" INTEGER NOT NULL ," + // 1: messageId
                "\"MessageType\" TEXT NOT NULL ," + // 2: messageType
                "\"FolderID\" INTEGER NOT NULL ," + // 3: folderId
                "\"FromUserID\" INTEGER NOT NULL ," + // 4: fromUserId
                "\"FromUsername\" TEXT," + // 5: fromUsername
                "\"ToUsers\" TEXT," + // 6: toUsersString
                "\"Subject\" TEXT," + // 7: subject
                "\"MessageBody\" TEXT," + // 8: messageBody
                "\"MessageSnippet\" TEXT," + // 9: messageSnippet
                "\"CreatedDate\" TEXT," + // 10: createdDate
                "\"IsRead\" INTEGER NOT NULL ," + // 11: isRead
                "\"IsDeleted\" INTEGER NOT NULL ," + // 12: isDeleted
                "\"IsSent\" INTEGER NOT NULL );"); // 13: isSent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL after clearBindings, so on insert SQLite assigns the
        // next AUTOINCREMENT key; a set id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMessageId());
        stmt.bindString(3, entity.getMessageType());
        stmt.bindLong(4, entity.getFolderId());
        stmt.bindLong(5, entity.getFromUserId());

        // A null username leaves parameter 6 NULL after clearBindings, and the nullable column
        // stores NULL; parameters 7 to 11 below follow the same rule.
        String fromUsername = entity.getFromUsername();
        if (fromUsername != null) {
            stmt.bindString(6, fromUsername);
        }

        String toUsersString = entity.getToUsersString();
        if (toUsersString != null) {
            stmt.bindString(7, toUsersString);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(8, subject);
        }

        String messageBody = entity.getMessageBody();
        if (messageBody != null) {
            stmt.bindString(9, messageBody);
        }

        String messageSnippet = entity.getMessageSnippet();
        if (messageSnippet != null) {
            stmt.bindString(10, messageSnippet);
        }

        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(11, createdDate);
        }
        // true binds 1 and false binds 0; for example, a read, undeleted, received row binds 1, 0,
        // 0 into parameters 12 to 14.
        stmt.bindLong(12, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsDeleted() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsSent() ? 1L : 0L);
    }

    /**
     * The overload greenDAO uses when its statement wraps a plain Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMessageId());
        stmt.bindString(3, entity.getMessageType());
        stmt.bindLong(4, entity.getFolderId());
        stmt.bindLong(5, entity.getFromUserId());

        String fromUsername = entity.getFromUsername();
        if (fromUsername != null) {
            stmt.bindString(6, fromUsername);
        }

        String toUsersString = entity.getToUsersString();
        if (toUsersString != null) {
            stmt.bindString(7, toUsersString);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(8, subject);
        }

        String messageBody = entity.getMessageBody();
        if (messageBody != null) {
            stmt.bindString(9, messageBody);
        }

        String messageSnippet = entity.getMessageSnippet();
        if (messageSnippet != null) {
            stmt.bindString(10, messageSnippet);
        }

        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(11, createdDate);
        }
        stmt.bindLong(12, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsDeleted() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsSent() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, 0 for a plain query on this
        // table; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i. The nullable text columns are checked with isNull, so a
        // stored NULL comes back as null, while MessageType is read directly because it is NOT
        // NULL. Each flag is true when getShort returns nonzero, so 1 reads true, 0 reads false
        // and any other nonzero value also reads true.
        Message entity = new Message( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // messageId
                cursor.getString(offset + 2), // messageType
                cursor.getInt(offset + 3), // folderId
                cursor.getInt(offset + 4), // fromUserId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromUsername
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toUsersString
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subject
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // messageBody
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // messageSnippet
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // createdDate
                cursor.getShort(offset + 11) != 0, // isRead
                cursor.getShort(offset + 12) != 0, // isDeleted
                cursor.getShort(offset + 13) != 0 // isSent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Sets every stored field of an existing object in place but does not touch isChecked, so
        // a row's selection in edit mode survives a refresh from the database.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.getInt(offset + 1));
        entity.setMessageType(cursor.getString(offset + 2));
        entity.setFolderId(cursor.getInt(offset + 3));
        entity.setFromUserId(cursor.getInt(offset + 4));
        entity.setFromUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToUsersString(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubject(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessageBody(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessageSnippet(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreatedDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsRead(cursor.getShort(offset + 11) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 12) != 0);
        entity.setIsSent(cursor.getShort(offset + 13) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        // The returned key is the one greenDAO files the entity under; for rowId 7, both getId()
        // and the result are 7.
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        // A null entity has no key, so this returns null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // False for an entity made with the no-argument constructor until an id is set or assigned
        // on insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh Message rows, which the in-place
        // readEntity supports.
        return true;
    }

}
