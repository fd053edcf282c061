/*
 * Maps TaskDefElementsExt entities to the five-column TASK_DEFINITION_ELEMENTS_EXTENDED table on
 * top of greenDAO's AbstractDao. Column order in createTable must agree with the Property
 * ordinals, the bind indexes in both bindValues overloads and the cursor offsets in both
 * readEntity overloads. The attribute type is stored as text through typeConverter and may be
 * NULL, while the value column is NOT NULL and receives an empty string when the entity's value is
 * null. _queryTaskDefElements_ExtendedDefs lists every attribute row of one element through a
 * lazily built, shared query.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TASK_DEFINITION_ELEMENTS_EXTENDED".
*/
@SuppressWarnings("unchecked")
public class TaskDefElementsExtDao extends AbstractDao<TaskDefElementsExt, Long> {

    /**
     * The same name appears literally in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "TASK_DEFINITION_ELEMENTS_EXTENDED";

    /**
     * Properties of entity TaskDefElementsExt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; each ordinal equals the cursor offset used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ElementId is long here, while the static helpers in TaskDefElementsExt pass int element
         * ids to eq on it.
         */
        public final static Property ElementId = new Property(1, long.class, "elementId", false, "ElementID");
        public final static Property AttributeId = new Property(2, int.class, "attributeId", false, "AttributeID");
        public final static Property AttributeValue = new Property(3, String.class, "attributeValue", false, "AttributeValue");
        /**
         * Declared as String because the column holds the text produced by typeConverter, not the
         * enum itself.
         */
        public final static Property Type = new Property(4, String.class, "type", false, "Type");
    }

    /**
     * Converts between AttributeType values and the TEXT in the Type column; it is used only for
     * non-null types.
     */
    private final AttributeTypes.AttributeTypeConverter typeConverter = new AttributeTypes.AttributeTypeConverter();

    /**
     * Built on the first call to _queryTaskDefElements_ExtendedDefs and reused afterwards with a
     * new parameter.
     */
    private Query<TaskDefElementsExt> taskDefElements_ExtendedDefsQuery;

    public TaskDefElementsExtDao(DaoConfig config) {
        super(config);
    }
    
    public TaskDefElementsExtDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AttributeValue is NOT NULL while Type is nullable, matching the null handling in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_DEFINITION_ELEMENTS_EXTENDED\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ElementID\" INTEGER NOT NULL ," + // 1: elementId
                "\"AttributeID\" INTEGER NOT NULL ," + // 2: attributeId
                "\"AttributeValue\" TEXT NOT NULL ," + // 3: attributeValue
                "\"Type\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_DEFINITION_ELEMENTS_EXTENDED\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDefElementsExt entity) {
        // Clearing first makes a skipped Type parameter NULL instead of carrying over the previous
        // entity's value on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getAttributeId());
        // getAttributeValue turns a null value into an empty string, so bindString never receives
        // null here and the NOT NULL column is satisfied.
        stmt.bindString(4, entity.getAttributeValue());
 
        AttributeTypes.AttributeType type = entity.getType();
        // A null type leaves the Type parameter NULL; readEntity maps that NULL back to null
        // without calling the converter.
        if (type != null) {
            stmt.bindString(5, typeConverter.convertToDatabaseValue(type));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDefElementsExt entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getAttributeId());
        // Same binding as the DatabaseStatement overload above; the two must be changed together.
        stmt.bindString(4, entity.getAttributeValue());
 
        AttributeTypes.AttributeType type = entity.getType();
        if (type != null) {
            stmt.bindString(5, typeConverter.convertToDatabaseValue(type));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskDefElementsExt readEntity(Cursor cursor, int offset) {
        // Arguments follow column order relative to offset, which is non-zero when these columns
        // follow another entity's columns in the same cursor row.
        TaskDefElementsExt entity = new TaskDefElementsExt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // elementId
            cursor.getInt(offset + 2), // attributeId
            cursor.getString(offset + 3), // attributeValue
            cursor.isNull(offset + 4) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 4)) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskDefElementsExt entity, int offset) {
        // Refills an existing entity in place with the same mapping as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElementId(cursor.getLong(offset + 1));
        entity.setAttributeId(cursor.getInt(offset + 2));
        entity.setAttributeValue(cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : typeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskDefElementsExt entity, long rowId) {
        // Storing the new row id makes later updates and deletes by key target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskDefElementsExt entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TaskDefElementsExt entity) {
        // A null entity is not handled here, unlike getKey, and throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query returning the extended definitions of the given element. */
    public List<TaskDefElementsExt> _queryTaskDefElements_ExtendedDefs(long elementId) {
        // Locking on the DAO keeps concurrent first calls from each building and assigning the
        // shared query.
        synchronized (this) {
            if (taskDefElements_ExtendedDefsQuery == null) {
                QueryBuilder<TaskDefElementsExt> queryBuilder = queryBuilder();
                // null is only a placeholder; parameter 0 receives the real element id on every
                // call.
                queryBuilder.where(Properties.ElementId.eq(null));
                taskDefElements_ExtendedDefsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own instance, so setting the parameter does not
        // disturb other threads.
        Query<TaskDefElementsExt> query = taskDefElements_ExtendedDefsQuery.forCurrentThread();
        query.setParameter(0, elementId);
        // No ordering is applied, so rows come back in the database's order, and an element with
        // no attributes yields an empty list.
        return query.list();
    }

}
