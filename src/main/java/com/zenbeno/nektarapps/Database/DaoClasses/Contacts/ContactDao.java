/*
 * Maps Contact objects to CONTACTS rows through greenDAO. bindValues writes an entity into an
 * insert or update statement, and the two readEntity methods rebuild it from a cursor row. _id is
 * the only value that may go unbound: a null id lets SQLite assign a rowid, which
 * updateKeyAfterInsert then stores back in the entity. Email is the one optional data column, and
 * the others are NOT NULL. The Properties table, the CREATE TABLE column list and both bind and
 * read paths must change together, or values land in the wrong columns.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACTS".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * createTable and dropTable write the name out themselves instead of using this constant, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "CONTACTS";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        /**
         * Id is the local row key (_id), separate from ContactId, which holds the JSON ContactID
         * value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, int.class, "contactId", false, "ContactID");
        public final static Property ContactName = new Property(2, String.class, "contactName", false, "ContactName");
        /**
         * Email is the only data column without NOT NULL, so bind skips it when null and both
         * readers map SQL NULL back to null.
         */
        public final static Property Email = new Property(3, String.class, "email", false, "Email");
        /**
         * Holds the same value as CONTACT_COMPANIES.CompanyID, but the schema declares no foreign
         * key between them.
         */
        public final static Property CompanyId = new Property(4, int.class, "companyId", false, "CompanyID");
    }

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does not
        // fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the rowids of deleted rows, so a new _id is
        // never an old one.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ContactID\" INTEGER NOT NULL ," + // 1: contactId
                "\"ContactName\" TEXT NOT NULL ," + // 2: contactName
                "\"Email\" TEXT," + // 3: email
                "\"CompanyID\" INTEGER NOT NULL );"); // 4: companyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL after clearBindings, so SQLite assigns the next
        // rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getContactId());
        // Android's bindString throws on null; getContactName never returns null, and this line
        // depends on that.
        stmt.bindString(3, entity.getContactName());

        // A null email is skipped, and the parameter stays NULL because clearBindings ran first.
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
        // The int widens to long without loss.
        stmt.bindLong(5, entity.getCompanyId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getContactId());
        stmt.bindString(3, entity.getContactName());

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
        stmt.bindLong(5, entity.getCompanyId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column, for lookups that need no full Contact.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Email is checked with isNull, so a missing address comes back as null and is not turned
        // into text.
        Contact entity = new Contact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // contactId
                cursor.getString(offset + 2), // contactName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
                cursor.getInt(offset + 4) // companyId
        );
        return entity;
    }

    /**
     * Refills an existing object in place and overwrites every field, id included.
     */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.getInt(offset + 1));
        entity.setContactName(cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompanyId(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
        // Safe on a null entity, unlike hasKey, which dereferences it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        // False until an id is set; updateKeyAfterInsert sets it after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
