/*
 * Maps ListItem objects to the LIST_ITEMS table for greenDAO. Properties, createTable, both
 * bindValues overloads and readEntity share one column order, from _id at position 0 to IsRoot at
 * 9, so a column added or moved must change in all of them. Writes bind the entity's getters into
 * a prepared statement, and reads rebuild an entity from a cursor at a given offset.
 * updateKeyAfterInsert feeds the new row id back into the entity.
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

public class ListItemDao extends AbstractDao<ListItem, Long> {

    /**
     * The same name is written literally into createTable, dropTable and the raw subqueries in
     * ListItem, so a rename has to reach all of them.
     */
    public static final String TABLENAME = "LIST_ITEMS";

    /**
     * The first argument is the column position used by the cursor reads, and the last is the
     * column name in SQL. Id is the only primary key property and maps to _id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ListItemId = new Property(1, int.class, "listItemId", false, "ListItemID");
        public final static Property Name = new Property(2, String.class, "name", false, "Name");
        public final static Property ChildGroupId = new Property(3, int.class, "childGroupId", false, "ChildGroupID");
        public final static Property GroupId = new Property(4, int.class, "groupId", false, "GroupID");
        public final static Property ListType = new Property(5, int.class, "listType", false, "ListType");
        public final static Property ClientId = new Property(6, int.class, "clientId", false, "ClientID");
        public final static Property LastModified = new Property(7, String.class, "lastModified", false,
                "LastModified");
        public final static Property IsReferenced = new Property(8, boolean.class, "isReferenced", false,
                "IsReferenced");
        public final static Property IsRoot = new Property(9, boolean.class, "isRoot", false, "IsRoot");
    }

    public ListItemDao(DaoConfig config) {
        super(config);
    }

    public ListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is NOT NULL, and the two booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"LIST_ITEMS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ListItemID\" INTEGER NOT NULL ," + // 1: listItemId
                "\"Name\" TEXT NOT NULL ," + // 2: name
                "\"ChildGroupID\" INTEGER NOT NULL ," + // 3: childGroupId
                "\"GroupID\" INTEGER NOT NULL ," + // 4: groupId
                "\"ListType\" INTEGER NOT NULL ," + // 5: listType
                "\"ClientID\" INTEGER NOT NULL ," + // 6: clientId
                "\"LastModified\" TEXT NOT NULL ," + // 7: lastModified
                "\"IsReferenced\" INTEGER NOT NULL ," + // 8: isReferenced
                "\"IsRoot\" INTEGER NOT NULL );"); // 9: isRoot
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIST_ITEMS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ListItem entity) {
        // Clearing first matters because the statement is reused. When id is null, slot 1 stays
        // NULL rather than keeping the previous entity's id, and SQLite then assigns a new row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are one-based, one above each Property ordinal: ListItemId, ordinal 1,
        // binds at 2.
        stmt.bindLong(2, entity.getListItemId());
        // getName never returns null, so Name binds an empty string at worst.
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getChildGroupId());
        stmt.bindLong(5, entity.getGroupId());
        stmt.bindLong(6, entity.getListType());
        stmt.bindLong(7, entity.getClientId());
        stmt.bindString(8, entity.getLastModified());
        // Booleans become 1 or 0 to match the INTEGER columns that readEntity reads back with
        // getShort.
        stmt.bindLong(9, entity.getIsReferenced() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsRoot() ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ListItem entity) {
        // Same bindings as the DatabaseStatement overload, for the platform SQLiteStatement, so
        // the two must be kept identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getListItemId());
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getChildGroupId());
        stmt.bindLong(5, entity.getGroupId());
        stmt.bindLong(6, entity.getListType());
        stmt.bindLong(7, entity.getClientId());
        stmt.bindString(8, entity.getLastModified());
        stmt.bindLong(9, entity.getIsReferenced() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsRoot() ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start later in a cursor that also holds other
        // columns; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ListItem readEntity(Cursor cursor, int offset) {
        // Argument order follows the ListItem full constructor, and getShort(...) != 0 turns any
        // non-zero stored value into true.
        ListItem entity = new ListItem( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // listItemId
                cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3), // childGroupId
                cursor.getInt(offset + 4), // groupId
                cursor.getInt(offset + 5), // listType
                cursor.getInt(offset + 6), // clientId
                cursor.getString(offset + 7), // lastModified
                cursor.getShort(offset + 8) != 0, // isReferenced
                cursor.getShort(offset + 9) != 0 // isRoot
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListItem entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListItemId(cursor.getInt(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setChildGroupId(cursor.getInt(offset + 3));
        entity.setGroupId(cursor.getInt(offset + 4));
        entity.setListType(cursor.getInt(offset + 5));
        entity.setClientId(cursor.getInt(offset + 6));
        entity.setLastModified(cursor.getString(offset + 7));
        entity.setIsReferenced(cursor.getShort(offset + 8) != 0);
        entity.setIsRoot(cursor.getShort(offset + 9) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ListItem entity, long rowId) {
        // Writing the row id back lets later update or delete calls on this same object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ListItem entity) {
        // A null entity yields a null key rather than failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ListItem entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls on stored entities.
        return true;
    }

}
