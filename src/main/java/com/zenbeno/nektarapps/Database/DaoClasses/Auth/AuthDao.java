/*
 * Maps Auth sign-in replies to rows of the AUTH table for greenDAO's AbstractDao, which calls
 * these methods when Auth inserts and loads rows. The column order fixed by Properties is repeated
 * in createTable, in both bindValues overloads and in both readEntity overloads, and all of them
 * must change together. Primitive fields go to NOT NULL columns, and the boolean admin flag is
 * stored as 0 or 1. Auth.getAuth loads rows by key and, for its fallback, queries on the Error
 * column ordered by _id, so those two columns carry meaning beyond storage.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Auth;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTH".
 */
public class AuthDao extends AbstractDao<Auth, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AUTH";

    /**
     * Properties of entity Auth.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "Token");
        public final static Property TokenType = new Property(2, String.class, "tokenType", false, "TokenType");
        /**
         * A primitive long holding the token lifetime in seconds, always bound and stored NOT
         * NULL.
         */
        public final static Property Expiry = new Property(3, long.class, "expiry", false, "Expiry");
        /**
         * Auth.getAuth's fallback treats a row whose Error is NULL or empty as a successful sign
         * in.
         */
        public final static Property Error = new Property(4, String.class, "error", false, "Error");
        public final static Property ErrorDescription = new Property(5, String.class, "errorDescription", false, "ErrorDescription");
        /**
         * DatabaseId and ClientId are primitive ints, so a reply without them stores 0.
         */
        public final static Property DatabaseId = new Property(6, int.class, "databaseId", false, "DatabaseID");
        public final static Property ClientId = new Property(7, int.class, "clientId", false, "ClientID");
        public final static Property UserName = new Property(8, String.class, "userName", false, "UserName");
        public final static Property IdentityId = new Property(9, String.class, "identityId", false, "IdentityID");
        public final static Property Email = new Property(10, String.class, "email", false, "Email");
        public final static Property IntercomUserHash = new Property(11, String.class, "intercomUserHash", false, "IntercomUserHash");
        /**
         * SQLite has no boolean type, so the flag is kept as INTEGER 1 for true and 0 for false.
         */
        public final static Property IsNektarAdmin = new Property(12, boolean.class, "isNektarAdmin", false, "IsNektarAdmin");
    }

    public AuthDao(DaoConfig config) {
        super(config);
    }

    public AuthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating over an existing AUTH table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four NOT NULL columns (Expiry, DatabaseID, ClientID, IsNektarAdmin) are exactly the
        // primitive fields. Every text column accepts NULL, as an error reply leaves most of them
        // empty.
        db.execSQL("CREATE TABLE " + constraint + "\"AUTH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"Token\" TEXT," + // 1: token
                "\"TokenType\" TEXT," + // 2: tokenType
                "\"Expiry\" INTEGER NOT NULL ," + // 3: expiry
                "\"Error\" TEXT," + // 4: error
                "\"ErrorDescription\" TEXT," + // 5: errorDescription
                "\"DatabaseID\" INTEGER NOT NULL ," + // 6: databaseId
                "\"ClientID\" INTEGER NOT NULL ," + // 7: clientId
                "\"UserName\" TEXT," + // 8: userName
                "\"IdentityID\" TEXT," + // 9: identityId
                "\"Email\" TEXT," + // 10: email
                "\"IntercomUserHash\" TEXT," + // 11: intercomUserHash
                "\"IsNektarAdmin\" INTEGER NOT NULL );"); // 12: isNektarAdmin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Auth entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        // A freshly parsed reply has a null id, so _id is left unbound and AUTOINCREMENT assigns
        // the next key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }

        String tokenType = entity.getTokenType();
        if (tokenType != null) {
            stmt.bindString(3, tokenType);
        }
        // Bind index is ordinal + 1, so Expiry, ordinal 3, is bound at 4. It is always bound
        // because the field is primitive.
        stmt.bindLong(4, entity.getExpiry());

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(5, error);
        }

        // Auth.getErrorDescription turns null into "", so this column is always bound. A reply
        // with no description is stored as an empty string, not NULL.
        String errorDescription = entity.getErrorDescription();
        if (errorDescription != null) {
            stmt.bindString(6, errorDescription);
        }
        // The ints are widened to long for binding; 0 is stored when the reply had none.
        stmt.bindLong(7, entity.getDatabaseId());
        stmt.bindLong(8, entity.getClientId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }

        String identityId = entity.getIdentityId();
        if (identityId != null) {
            stmt.bindString(10, identityId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }

        String intercomUserHash = entity.getIntercomUserHash();
        if (intercomUserHash != null) {
            stmt.bindString(12, intercomUserHash);
        }
        // Maps true to 1 and false to 0. Both readEntity overloads read the column back with
        // getShort(...) != 0.
        stmt.bindLong(13, entity.getIsNektarAdmin() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Auth entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        // Same sequence as above: id at 1, text fields only when non-null, primitives always,
        // intercomUserHash at 12, and the flag at 13.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }

        String tokenType = entity.getTokenType();
        if (tokenType != null) {
            stmt.bindString(3, tokenType);
        }
        stmt.bindLong(4, entity.getExpiry());

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(5, error);
        }

        // As in the other overload, this is never null, so ErrorDescription is written as ""
        // rather than NULL.
        String errorDescription = entity.getErrorDescription();
        if (errorDescription != null) {
            stmt.bindString(6, errorDescription);
        }
        stmt.bindLong(7, entity.getDatabaseId());
        stmt.bindLong(8, entity.getClientId());

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }

        String identityId = entity.getIdentityId();
        if (identityId != null) {
            stmt.bindString(10, identityId);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }

        String intercomUserHash = entity.getIntercomUserHash();
        if (intercomUserHash != null) {
            stmt.bindString(12, intercomUserHash);
        }
        stmt.bindLong(13, entity.getIsNektarAdmin() ? 1L : 0L);
    }

    /**
     * offset is the position of this entity's first column in the cursor. _id is read there, with
     * NULL kept as null instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Auth readEntity(Cursor cursor, int offset) {
        // Arguments must follow the order of Auth's 13-argument constructor. Many neighbouring
        // parameters are Strings, so a swap still compiles but puts values in the wrong fields.
        // The four primitive columns are read without isNull because they are NOT NULL.
        Auth entity = new Auth( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tokenType
                cursor.getLong(offset + 3), // expiry
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // error
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // errorDescription
                cursor.getInt(offset + 6), // databaseId
                cursor.getInt(offset + 7), // clientId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // identityId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // intercomUserHash
                cursor.getShort(offset + 12) != 0 // isNektarAdmin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Auth entity, int offset) {
        // Refills an existing Auth with the same offsets as the constructor form above. Changing
        // either means changing both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTokenType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpiry(cursor.getLong(offset + 3));
        entity.setError(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL column sets the field to null, though getErrorDescription still returns "" for
        // it.
        entity.setErrorDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDatabaseId(cursor.getInt(offset + 6));
        entity.setClientId(cursor.getInt(offset + 7));
        entity.setUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIdentityId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIntercomUserHash(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsNektarAdmin(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Auth entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        // insert returns this value, and Auth.insertAuth passes it to its caller as the new row
        // id.
        return rowId;
    }

    @Override
    public Long getKey(Auth entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Auth entity) {
        // For example, the empty Auth that getAuth returns when the table has no usable row has no
        // id, so this is false for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
