/*
 * Maps EnhancedDashboardVariable objects to and from rows of DASHBOARD_VARIABLE for greenDAO.
 * createTable and dropTable manage the schema, and Properties names the columns for query
 * builders. bindValues copies an entity's nine fields into statement parameters 1 to 9, and
 * readKey and readEntity copy cursor columns back, starting at a given offset. The enum type goes
 * through one shared VariableTypeConverter in both directions, so it is stored as its constant
 * name. Column order must agree across the CREATE statement, the Properties ordinals, the bind
 * indexes and the read offsets; a change to one shifts every later field.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Dashboard;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DASHBOARD_VARIABLE".
 */
public class EnhancedDashboardVariableDao extends AbstractDao<EnhancedDashboardVariable, Long> {

    /**
     * Must name the same table as the quoted literals in createTable and dropTable, which do not
     * use this constant.
     */
    public static final String TABLENAME = "DASHBOARD_VARIABLE";

    /**
     * Properties of entity EnhancedDashboardVariable.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column position: bound at ordinal + 1 and read at offset + ordinal.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its column is _id rather than a JSON key name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Columns carry the JSON key names, not the Java field names, so GlobalVariableID backs
         * variableId.
         */
        public final static Property VariableId = new Property(1, int.class, "variableId", false, "GlobalVariableID");
        public final static Property VariableName = new Property(2, String.class, "variableName", false, "VariableName");
        public final static Property DefaultValue = new Property(3, String.class, "defaultValue", false, "DefaultValue");
        /**
         * Stored as text through typeConverter in both directions.
         */
        public final static Property Type = new Property(4, String.class, "type", false, "Type");
        public final static Property ClientId = new Property(5, int.class, "clientId", false, "ClientID");
        public final static Property UserId = new Property(6, int.class, "userId", false, "UserID");
        public final static Property LayoutId = new Property(7, int.class, "layoutId", false, "LayoutID");
        public final static Property ListId = new Property(8, int.class, "listId", false, "ListID");
    }

    private final EnhancedDashboardVariable.VariableTypeConverter typeConverter = new EnhancedDashboardVariable.VariableTypeConverter();

    public EnhancedDashboardVariableDao(DaoConfig config) {
        super(config);
    }

    public EnhancedDashboardVariableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // "DASHBOARD_VARIABLE" and does nothing on an existing table; with false, SQLite raises an
        // error if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is NOT NULL, so bindValues binds columns 2 to 9 unconditionally
        // and relies on the getters and the converter turning null into "".
        db.execSQL("CREATE TABLE " + constraint + "\"DASHBOARD_VARIABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GlobalVariableID\" INTEGER NOT NULL ," + // 1: variableId
                "\"VariableName\" TEXT NOT NULL ," + // 2: variableName
                "\"DefaultValue\" TEXT NOT NULL ," + // 3: defaultValue
                "\"Type\" TEXT NOT NULL ," + // 4: type
                "\"ClientID\" INTEGER NOT NULL ," + // 5: clientId
                "\"UserID\" INTEGER NOT NULL ," + // 6: userId
                "\"LayoutID\" INTEGER NOT NULL ," + // 7: layoutId
                "\"ListID\" INTEGER NOT NULL );"); // 8: listId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this gives DROP TABLE "DASHBOARD_VARIABLE", which SQLite rejects
        // with an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DASHBOARD_VARIABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EnhancedDashboardVariable entity) {
        // The statement is reused, so unbound (null) parameters must not keep the previous
        // row's values.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL after clearBindings, so on insert SQLite assigns the
        // next AUTOINCREMENT key; a set id writes that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVariableId());
        stmt.bindString(3, entity.getVariableName());
        stmt.bindString(4, entity.getDefaultValue());
        // A null type binds "", which the same converter reads back as null; a DATE type binds the
        // text DATE.
        stmt.bindString(5, typeConverter.convertToDatabaseValue(entity.getType()));
        stmt.bindLong(6, entity.getClientId());
        stmt.bindLong(7, entity.getUserId());
        stmt.bindLong(8, entity.getLayoutId());
        stmt.bindLong(9, entity.getListId());
    }

    /**
     * The overload greenDAO uses when its statement wraps a plain Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EnhancedDashboardVariable entity) {
        // Same binding as the DatabaseStatement overload; both must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVariableId());
        stmt.bindString(3, entity.getVariableName());
        stmt.bindString(4, entity.getDefaultValue());
        stmt.bindString(5, typeConverter.convertToDatabaseValue(entity.getType()));
        stmt.bindLong(6, entity.getClientId());
        stmt.bindLong(7, entity.getUserId());
        stmt.bindLong(8, entity.getLayoutId());
        stmt.bindLong(9, entity.getListId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, 0 for a plain query on this
        // table; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EnhancedDashboardVariable readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i, so with offset 0 the Type text is at index 4: "LIST"
        // becomes VariableType.LIST, "" becomes null, and text that names no constant makes
        // valueOf throw IllegalArgumentException. The string columns skip an isNull check because
        // the schema forbids NULL in them.
        EnhancedDashboardVariable entity = new EnhancedDashboardVariable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // variableId
                cursor.getString(offset + 2), // variableName
                cursor.getString(offset + 3), // defaultValue
                typeConverter.convertToEntityProperty(cursor.getString(offset + 4)), // type
                cursor.getInt(offset + 5), // clientId
                cursor.getInt(offset + 6), // userId
                cursor.getInt(offset + 7), // layoutId
                cursor.getInt(offset + 8) // listId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EnhancedDashboardVariable entity, int offset) {
        // Overwrites an existing object's fields in place, in the same column order as the
        // constructing form above, so callers keep the same Java object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVariableId(cursor.getInt(offset + 1));
        entity.setVariableName(cursor.getString(offset + 2));
        entity.setDefaultValue(cursor.getString(offset + 3));
        entity.setType(typeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setClientId(cursor.getInt(offset + 5));
        entity.setUserId(cursor.getInt(offset + 6));
        entity.setLayoutId(cursor.getInt(offset + 7));
        entity.setListId(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(EnhancedDashboardVariable entity, long rowId) {
        // _id is the INTEGER PRIMARY KEY, so the new rowid is the key.
        entity.setId(rowId);
        // The returned key is the one greenDAO files the entity under; for rowId 7, both getId()
        // and the result are 7.
        return rowId;
    }

    @Override
    public Long getKey(EnhancedDashboardVariable entity) {
        // A null entity has no key, so this returns null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EnhancedDashboardVariable entity) {
        // False for an entity made with the no-argument constructor until an id is set or assigned
        // on insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh entities of this type.
        return true;
    }

}
