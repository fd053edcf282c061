/*
 * Maps AssetSectionDefinition_T entities to and from the ASSET_SECTION_DEFINITIONS_T SQLite table
 * for greenDAO. bindValues fills statement slots 1 to 7. readEntity reads cursor columns starting
 * at a given offset. Both follow the order of the Properties indexes and the CREATE TABLE columns,
 * and the collapsed flag is stored as 0 or 1. Attached entities receive the DaoSession through
 * attachEntity. A cached query lists the sections of one asset definition, ordered by
 * SectionOrder.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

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
 * DAO for table "ASSET_SECTION_DEFINITIONS_T".
 */
public class AssetSectionDefinition_TDao extends AbstractDao<AssetSectionDefinition_T, Long> {

    /**
     * Table name used in the SQL of createTable and dropTable; note the plural DEFINITIONS, which
     * differs from the entity name.
     */
    public static final String TABLENAME = "ASSET_SECTION_DEFINITIONS_T";

    /**
     * Properties of entity AssetSectionDefinition_T.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position: it is the cursor index after the
         * offset, and plus one it is the bind slot. Id maps to the _id primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SectionDefId = new Property(1, int.class, "sectionDefId", false, "SectionDefID");
        public final static Property AssetDefId = new Property(2, long.class, "assetDefId", false, "AssetDefID");
        public final static Property Name = new Property(3, String.class, "name", false, "Name");
        public final static Property Description = new Property(4, String.class, "description", false, "Description");
        /**
         * The entity field order is stored in the SectionOrder column, which the sections query
         * sorts by.
         */
        public final static Property Order = new Property(5, int.class, "order", false, "SectionOrder");
        public final static Property IsCollapsedByDefault = new Property(6, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    }

    /**
     * Given to every attached entity; it stays null when the one-argument constructor built this
     * DAO.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryAssetDefinition_T_Sections and reused afterwards; its
     * creation is guarded by synchronizing on this DAO.
     */
    private Query<AssetSectionDefinition_T> assetDefinition_T_SectionsQuery;

    public AssetSectionDefinition_TDao(DaoConfig config) {
        super(config);
    }
    
    public AssetSectionDefinition_TDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement includes IF NOT EXISTS, so an existing table does
        // not cause an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Name and Description are TEXT NOT NULL, so a section needs both to be non-null before it
        // can be inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSET_SECTION_DEFINITIONS_T\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SectionDefID\" INTEGER NOT NULL ," + // 1: sectionDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 2: assetDefId
                "\"Name\" TEXT NOT NULL ," + // 3: name
                "\"Description\" TEXT NOT NULL ," + // 4: description
                "\"SectionOrder\" INTEGER NOT NULL ," + // 5: order
                "\"CollapsedByDefault\" INTEGER NOT NULL );"); // 6: isCollapsedByDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSET_SECTION_DEFINITIONS_T\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AssetSectionDefinition_T entity) {
        // Clears bindings from the previous use of this reused statement, so an old id does not
        // stay in slot 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id slot 1 stays NULL, and AUTOINCREMENT assigns a new _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getDescription());
        stmt.bindLong(6, entity.getOrder());
        // The flag is stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AssetSectionDefinition_T entity) {
        // Binds exactly as the DatabaseStatement version above, so the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSectionDefId());
        stmt.bindLong(3, entity.getAssetDefId());
        stmt.bindString(4, entity.getName());
        stmt.bindString(5, entity.getDescription());
        stmt.bindLong(6, entity.getOrder());
        stmt.bindLong(7, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(AssetSectionDefinition_T entity) {
        super.attachEntity(entity);
        // Sets the session after the base attach, so the section can reach other DAOs through it.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AssetSectionDefinition_T readEntity(Cursor cursor, int offset) {
        // Offset is the column where this table's columns start: with offset 2, name comes from
        // column 5. isCollapsedByDefault is true for any nonzero short.
        AssetSectionDefinition_T entity = new AssetSectionDefinition_T(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sectionDefId
            cursor.getLong(offset + 2), // assetDefId
            cursor.getString(offset + 3), // name
            cursor.getString(offset + 4), // description
            cursor.getInt(offset + 5), // order
            cursor.getShort(offset + 6) != 0 // isCollapsedByDefault
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AssetSectionDefinition_T entity, int offset) {
        // Overwrites every field of an existing instance, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSectionDefId(cursor.getInt(offset + 1));
        entity.setAssetDefId(cursor.getLong(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setDescription(cursor.getString(offset + 4));
        entity.setOrder(cursor.getInt(offset + 5));
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AssetSectionDefinition_T entity, long rowId) {
        // Writes the new row id back to the entity, so it is keyed after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AssetSectionDefinition_T entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AssetSectionDefinition_T entity) {
        // Requires a non-null entity, and is true once an id is assigned.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true enables in-place reloading of existing instances.
        return true;
    }
    
    /** Internal query to resolve the "Sections" to-many relationship of AssetDefinition_T. */
    public List<AssetSectionDefinition_T> _queryAssetDefinition_T_Sections(long assetDefId) {
        // Only the first build of the cached query is synchronized; later calls use the per-thread
        // copy directly.
        synchronized (this) {
            if (assetDefinition_T_SectionsQuery == null) {
                QueryBuilder<AssetSectionDefinition_T> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder at parameter index 0, which is filled with
                // assetDefId on each call.
                queryBuilder.where(Properties.AssetDefId.eq(null));
                // Sorts on the SectionOrder column of table alias T, so sections come back in
                // ascending order.
                queryBuilder.orderRaw("T.'SectionOrder' ASC");
                assetDefinition_T_SectionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance, so setParameter does not disturb
        // other threads.
        Query<AssetSectionDefinition_T> query = assetDefinition_T_SectionsQuery.forCurrentThread();
        query.setParameter(0, assetDefId);
        // Returns all sections with that assetDefId, or an empty list when there are none.
        return query.list();
    }

}
