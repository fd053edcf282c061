/*
 * Stores ContactProject rows in CONTACT_PROJECTS through greenDAO. createTable builds seven
 * columns, bindValues writes an entity into a statement, and the readEntity methods rebuild one
 * from a cursor, all by the positions in Properties. Only _id may be left unbound; the six data
 * columns are NOT NULL, and getLastModified turns null into "" so bindString always gets a value.
 * Contact and ContactType query this table with raw SQL that names ProjectID, TypeID and ContactID
 * directly, so renaming those columns breaks their subqueries.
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
 * DAO for table "CONTACT_PROJECTS".
 */
public class ContactProjectDao extends AbstractDao<ContactProject, Long> {

    /**
     * The name is also written out in createTable, dropTable and the raw subqueries in Contact and
     * ContactType, so a rename must change all of them.
     */
    public static final String TABLENAME = "CONTACT_PROJECTS";

    /**
     * Properties of entity ContactProject.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyId = new Property(1, int.class, "companyId", false, "CompanyID");
        /**
         * Matches CONTACTS.ContactID in Contact's IN subquery; the schema declares no foreign key.
         */
        public final static Property ContactId = new Property(2, int.class, "contactId", false, "ContactID");
        /**
         * Contact's subquery filters on ProjectID and TypeID together, while ContactType's filters
         * on ProjectID alone.
         */
        public final static Property TypeId = new Property(3, int.class, "typeId", false, "TypeID");
        public final static Property ClientId = new Property(4, int.class, "clientId", false, "ClientID");
        public final static Property ProjectId = new Property(5, int.class, "projectId", false, "ProjectID");
        public final static Property LastModified = new Property(6, String.class, "lastModified", false, "LastModified");
    }

    public ContactProjectDao(DaoConfig config) {
        super(config);
    }

    public ContactProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No unique constraint covers ContactID, ProjectID and TypeID, so the same assignment can
        // be stored twice; Contact's IN subquery still lists that contact once.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_PROJECTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CompanyID\" INTEGER NOT NULL ," + // 1: companyId
                "\"ContactID\" INTEGER NOT NULL ," + // 2: contactId
                "\"TypeID\" INTEGER NOT NULL ," + // 3: typeId
                "\"ClientID\" INTEGER NOT NULL ," + // 4: clientId
                "\"ProjectID\" INTEGER NOT NULL ," + // 5: projectId
                "\"LastModified\" TEXT NOT NULL );"); // 6: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_PROJECTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactProject entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        // With id null, parameter 1 stays NULL and SQLite picks a new rowid; with an id set, that
        // value becomes _id and can clash with an existing row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each bind index is the ordinal plus one: CompanyId (ordinal 1) goes to index 2, and
        // ProjectId (ordinal 5) goes to index 6.
        stmt.bindLong(2, entity.getCompanyId());
        stmt.bindLong(3, entity.getContactId());
        stmt.bindLong(4, entity.getTypeId());
        stmt.bindLong(5, entity.getClientId());
        stmt.bindLong(6, entity.getProjectId());
        // bindString rejects null, so this line relies on getLastModified returning "" for a null
        // field.
        stmt.bindString(7, entity.getLastModified());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactProject entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCompanyId());
        stmt.bindLong(3, entity.getContactId());
        stmt.bindLong(4, entity.getTypeId());
        stmt.bindLong(5, entity.getClientId());
        stmt.bindLong(6, entity.getProjectId());
        stmt.bindString(7, entity.getLastModified());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just _id, for lookups that need no full ContactProject.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactProject readEntity(Cursor cursor, int offset) {
        // The five int columns all go in through getInt in a row, so swapping two of them would
        // still compile but silently mix up companyId, contactId, typeId, clientId and projectId.
        ContactProject entity = new ContactProject( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // companyId
                cursor.getInt(offset + 2), // contactId
                cursor.getInt(offset + 3), // typeId
                cursor.getInt(offset + 4), // clientId
                cursor.getInt(offset + 5), // projectId
                cursor.getString(offset + 6) // lastModified
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactProject entity, int offset) {
        // Refills the given object in place and overwrites all seven fields, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.getInt(offset + 1));
        entity.setContactId(cursor.getInt(offset + 2));
        entity.setTypeId(cursor.getInt(offset + 3));
        entity.setClientId(cursor.getInt(offset + 4));
        entity.setProjectId(cursor.getInt(offset + 5));
        entity.setLastModified(cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactProject entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactProject entity) {
        // Safe on a null entity, unlike hasKey, which dereferences it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactProject entity) {
        // False until an id is set; updateKeyAfterInsert sets it after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
