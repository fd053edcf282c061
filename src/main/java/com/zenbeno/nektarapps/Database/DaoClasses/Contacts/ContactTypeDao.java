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
 * DAO for table "CONTACT_TYPES".
 */
public class ContactTypeDao extends AbstractDao<ContactType, Long> {

    public static final String TABLENAME = "CONTACT_TYPES";

    /**
     * Properties of entity ContactType.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, int.class, "typeId", false, "TypeID");
        public final static Property TypeName = new Property(2, String.class, "typeName", false, "TypeName");
    }

    public ContactTypeDao(DaoConfig config) {
        super(config);
    }

    public ContactTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_TYPES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TypeID\" INTEGER NOT NULL ," + // 1: typeId
                "\"TypeName\" TEXT NOT NULL );"); // 2: typeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_TYPES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactType entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeId());
        stmt.bindString(3, entity.getTypeName());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactType entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTypeId());
        stmt.bindString(3, entity.getTypeName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactType readEntity(Cursor cursor, int offset) {
        ContactType entity = new ContactType( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // typeId
                cursor.getString(offset + 2) // typeName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeId(cursor.getInt(offset + 1));
        entity.setTypeName(cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactType entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactType entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactType entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
