/*
 * Maps WorkingContact objects to rows of the WORKING_CONTACTS SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable build or remove the six-column
 * table. The two bindValues overloads copy an entity's fields into insert or update statement
 * parameters 1 to 6, and the two readEntity methods rebuild an entity from cursor columns offset+0
 * to offset+5. All of them share one column order, matching the Property ordinals 0 to 5, so
 * adding or moving a column means changing each of these places together.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "WORKING_CONTACTS". */
public class WorkingContactDao extends AbstractDao<WorkingContact, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out itself, so renaming the table
     * means editing those strings as well.
     */
    public static final String TABLENAME = "WORKING_CONTACTS";

    /**
     * Properties of entity WorkingContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position and the last is the SQL column name;
         * TaskId is stored in the column named ParentTaskID, so the field name and the column name
         * differ.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, Long.class, "taskId", false, "ParentTaskID");
        public final static Property Name = new Property(2, String.class, "name", false, "Name");
        public final static Property Email = new Property(3, String.class, "email", false, "Email");
        public final static Property Company = new Property(4, String.class, "company", false, "Company");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "ImageUrl");
    }


    public WorkingContactDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so a repeated call
        // leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Name and Email are NOT NULL here, which is why bindValues binds them without a null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_CONTACTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentTaskID\" INTEGER," + // 1: taskId
                "\"Name\" TEXT NOT NULL ," + // 2: name
                "\"Email\" TEXT NOT NULL ," + // 3: email
                "\"Company\" TEXT," + // 4: company
                "\"ImageUrl\" TEXT);"); // 5: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_CONTACTS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingContact entity) {
        // The statement can be reused across entities, and null fields below are skipped rather
        // than bound, so without this clear they would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite inserts NULL into the INTEGER PRIMARY KEY
            // column and assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }
        // Bound without a null check: Android's statement rejects a null string, so name and email
        // must be set before insert or update.
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getEmail());
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingContact entity) {
        // Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must keep the same parameter numbers.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindLong(2, taskId);
        }
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getEmail());
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so offset points at _id; a NULL
        // there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkingContact readEntity(Cursor cursor, int offset) {
        // Name and email are read without an isNull check because their columns are NOT NULL; the
        // other columns turn SQL NULL into null.
        WorkingContact entity = new WorkingContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // taskId
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // imageUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkingContact entity, int offset) {
        // Overwrites every field of an existing entity. For example, with offset 6, id is read
        // from cursor column 6 and imageUrl from column 11.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setEmail(cursor.getString(offset + 3));
        entity.setCompany(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkingContact entity, long rowId) {
        // Copies the row id SQLite assigned into the entity. A contact inserted with a null id
        // that landed in row 42 then returns 42 from getId(), and later updates target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkingContact entity) {
        // Gives null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(WorkingContact entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // WorkingContact has a setter for every column, as the three-argument readEntity shows, so
        // its objects can be changed in place.
        return true;
    }
    
}
