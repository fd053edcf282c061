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
 * DAO for table "CONTACT_COMPANIES".
 */
public class ContactCompanyDao extends AbstractDao<ContactCompany, Long> {

    public static final String TABLENAME = "CONTACT_COMPANIES";

    /**
     * Properties of entity ContactCompany.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CompanyId = new Property(1, int.class, "companyId", false, "CompanyID");
        public final static Property CompanyName = new Property(2, String.class, "companyName", false, "CompanyName");
    }

    public ContactCompanyDao(DaoConfig config) {
        super(config);
    }

    public ContactCompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_COMPANIES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CompanyID\" INTEGER NOT NULL ," + // 1: companyId
                "\"CompanyName\" TEXT NOT NULL );"); // 2: companyName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_COMPANIES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactCompany entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCompanyId());
        stmt.bindString(3, entity.getCompanyName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactCompany entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCompanyId());
        stmt.bindString(3, entity.getCompanyName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactCompany readEntity(Cursor cursor, int offset) {
        ContactCompany entity = new ContactCompany( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // companyId
                cursor.getString(offset + 2) // companyName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactCompany entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.getInt(offset + 1));
        entity.setCompanyName(cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactCompany entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactCompany entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactCompany entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
