/*
 * Maps SearchValueOccurrence entities to the SEARCH_VALUE_OCCURRENCES table through greenDAO's
 * AbstractDao, using the same scheme as the asset DAO. createTable and dropTable handle the
 * schema. bindValues writes fields at statement position ordinal+1, and readEntity reads them from
 * cursor column offset+ordinal. A cached query, built lazily, lists the rows whose ItemID equals a
 * given string, so occurrences can be loaded per item.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "SEARCH_VALUE_OCCURRENCES".
*/
public class SearchValueOccurrenceDao extends AbstractDao<SearchValueOccurrence, Long> {

    /**
     * Matches the table name literal used in createTable and dropTable.
     */
    public static final String TABLENAME = "SEARCH_VALUE_OCCURRENCES";

    /**
     * Properties of entity SearchValueOccurrence.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 fix column positions for createTable, bindValues and both readEntity
         * methods. ElementId and ElementDefId are primitive ints; every other non-key field is a
         * nullable String.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ElementId = new Property(1, int.class, "elementId", false, "ElementID");
        public final static Property ElementDefId = new Property(2, int.class, "elementDefId", false, "ElementDefID");
        public final static Property Value = new Property(3, String.class, "value", false, "Value");
        /**
         * ItemId is the column the cached query filters on.
         */
        public final static Property ItemId = new Property(4, String.class, "itemId", false, "ItemID");
        public final static Property SubstituteKey = new Property(5, String.class, "substituteKey", false, "SubstituteKey");
        public final static Property ElementName = new Property(6, String.class, "elementName", false, "ElementName");
        public final static Property HtmlString = new Property(7, String.class, "htmlString", false, "HtmlString");
    }

    /**
     * Built on the first call of _querySearchAsset_T_SearchValueOccurrences and reused on every
     * later call.
     */
    private Query<SearchValueOccurrence> searchAsset_T_SearchValueOccurrencesQuery;

    public SearchValueOccurrenceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to the base class and not stored in this DAO.
     */
    public SearchValueOccurrenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so the call does nothing on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Besides the key, only ElementID and ElementDefID are NOT NULL. These are the two fields
        // bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_VALUE_OCCURRENCES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ElementID\" INTEGER NOT NULL ," + // 1: elementId
                "\"ElementDefID\" INTEGER NOT NULL ," + // 2: elementDefId
                "\"Value\" TEXT," + // 3: value
                "\"ItemID\" TEXT," + // 4: itemId
                "\"SubstituteKey\" TEXT," + // 5: substituteKey
                "\"ElementName\" TEXT," + // 6: elementName
                "\"HtmlString\" TEXT);"); // 7: htmlString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_VALUE_OCCURRENCES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence entity) {
        // Clearing first means every skipped nullable field is bound as NULL rather than keeping a
        // value left from an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves position 1 NULL, so SQLite assigns a new AUTOINCREMENT row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive int ids are bound through bindLong on every call; an unset one is stored
        // as 0, never NULL.
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getElementDefId());
 
        // All five String fields follow one pattern: bound at ordinal+1 when non-null, otherwise
        // left NULL. For example, a null htmlString leaves position 8 NULL.
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(5, itemId);
        }
 
        String substituteKey = entity.getSubstituteKey();
        if (substituteKey != null) {
            stmt.bindString(6, substituteKey);
        }
 
        String elementName = entity.getElementName();
        if (elementName != null) {
            stmt.bindString(7, elementName);
        }
 
        String htmlString = entity.getHtmlString();
        if (htmlString != null) {
            stmt.bindString(8, htmlString);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement. Positions and null
     * checks must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getElementId());
        stmt.bindLong(3, entity.getElementDefId());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(5, itemId);
        }
 
        String substituteKey = entity.getSubstituteKey();
        if (substituteKey != null) {
            stmt.bindString(6, substituteKey);
        }
 
        String elementName = entity.getElementName();
        if (elementName != null) {
            stmt.bindString(7, elementName);
        }
 
        String htmlString = entity.getHtmlString();
        if (htmlString != null) {
            stmt.bindString(8, htmlString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence readEntity(Cursor cursor, int offset) {
        // Column offset+n holds ordinal n; with offset 2, for instance, htmlString comes from
        // cursor column 9. Every String field goes through isNull, so NULL maps to Java null.
        com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence entity = new com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // elementId
            cursor.getInt(offset + 2), // elementDefId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // itemId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // substituteKey
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // elementName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // htmlString
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence entity, int offset) {
        // In-place refill with the same mapping as the constructor-based readEntity; the two must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElementId(cursor.getInt(offset + 1));
        entity.setElementDefId(cursor.getInt(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItemId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubstituteKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setElementName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHtmlString(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence entity, long rowId) {
        // The SQLite row id equals the INTEGER PRIMARY KEY _id, so it becomes the entity's id
        // directly.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence entity) {
        // Accepts a null entity, unlike hasKey, which dereferences the entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence entity) {
        return entity.getId() != null;
    }

    /** Internal query loading the occurrences that belong to the given item ID. */
    public List<com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence> _querySearchAsset_T_SearchValueOccurrences(String itemId) {
        // Creation runs under the DAO's monitor, so concurrent first calls build the query only
        // once; the built query is then shared.
        synchronized (this) {
            if (searchAsset_T_SearchValueOccurrencesQuery == null) {
                QueryBuilder<com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence> queryBuilder = queryBuilder();
                // The condition has one parameter, index 0, which is set to itemId on each call
                // below.
                queryBuilder.where(Properties.ItemId.eq(null));
                searchAsset_T_SearchValueOccurrencesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query instance for the calling thread, so setting the
        // parameter here does not disturb the same query used from other threads.
        Query<com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchValueOccurrence> query = searchAsset_T_SearchValueOccurrencesQuery.forCurrentThread();
        query.setParameter(0, itemId);
        // Runs the query and collects all matching rows into a list, which is empty when none
        // match.
        return query.list();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated in place, as
        // readEntity(Cursor, entity, int) does.
        return true;
    }
    
}
