/*
 * Maps WorkingAssetSection to the WORKING_ASSET_SECTIONS table for greenDAO: it creates and drops
 * the table, binds entity fields to statement parameters, and builds or refills entities from
 * cursor rows. The Properties ordinals, the column order in createTable, the bind positions
 * (ordinal plus one) and the cursor offsets all follow the same order from id to the collapsed
 * flag, so adding or moving a column means changing all four together. Attaching an entity hands
 * it this DAO's session, which enables its lazy elements list and its delete, refresh and update
 * helpers.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORKING_ASSET_SECTIONS".
*/
public class WorkingAssetSectionDao extends AbstractDao<WorkingAssetSection, Long> {

    /**
     * The same table name is written literally in the raw INSERT ... SELECT in
     * WorkingAssetSection, so renaming it here alone would not update that query.
     */
    public static final String TABLENAME = "WORKING_ASSET_SECTIONS";

    /**
     * Properties of entity WorkingAssetSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position; the true flag marks "_id" as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentAssetId = new Property(1, long.class, "parentAssetId", false, "ParentAssetID");
        public final static Property SectionDefId = new Property(2, int.class, "sectionDefId", false, "SectionDefID");
        public final static Property AssetDefId = new Property(3, long.class, "assetDefId", false, "AssetDefID");
        public final static Property SectionName = new Property(4, String.class, "sectionName", false, "SectionName");
        public final static Property SectionDescription = new Property(5, String.class, "sectionDescription", false, "SectionDescription");
        public final static Property SectionOrder = new Property(6, int.class, "sectionOrder", false, "SectionOrder");
        public final static Property IsCollapsedByDefault = new Property(7, boolean.class, "isCollapsedByDefault", false, "CollapsedByDefault");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor, attachEntity
     * passes null and attached entities stay detached.
     */
    private DaoSession daoSession;


    public WorkingAssetSectionDao(DaoConfig config) {
        super(config);
    }
    
    public WorkingAssetSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creation on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The TEXT columns are NOT NULL, and Android's bindString rejects null, so sectionName and
        // sectionDescription must be set before any insert or update.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKING_ASSET_SECTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ParentAssetID\" INTEGER NOT NULL ," + // 1: parentAssetId
                "\"SectionDefID\" INTEGER NOT NULL ," + // 2: sectionDefId
                "\"AssetDefID\" INTEGER NOT NULL ," + // 3: assetDefId
                "\"SectionName\" TEXT NOT NULL ," + // 4: sectionName
                "\"SectionDescription\" TEXT NOT NULL ," + // 5: sectionDescription
                "\"SectionOrder\" INTEGER NOT NULL ," + // 6: sectionOrder
                "\"CollapsedByDefault\" INTEGER NOT NULL );"); // 7: isCollapsedByDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKING_ASSET_SECTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkingAssetSection entity) {
        // Statements are reused, so clearing stops a previous entity's id from staying bound when
        // this entity's id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id, parameter 1 stays NULL, and INTEGER PRIMARY KEY AUTOINCREMENT then
            // gives the row a new id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getSectionDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        // The boolean is stored as 1 or 0, and the readEntity methods treat any nonzero value as
        // true.
        stmt.bindLong(8, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkingAssetSection entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParentAssetId());
        stmt.bindLong(3, entity.getSectionDefId());
        stmt.bindLong(4, entity.getAssetDefId());
        stmt.bindString(5, entity.getSectionName());
        stmt.bindString(6, entity.getSectionDescription());
        stmt.bindLong(7, entity.getSectionOrder());
        stmt.bindLong(8, entity.getIsCollapsedByDefault() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(WorkingAssetSection entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, passing the session sets the entity's own DAO
        // reference.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns do not start at column 0 of
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkingAssetSection readEntity(Cursor cursor, int offset) {
        WorkingAssetSection entity = new WorkingAssetSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // parentAssetId
            cursor.getInt(offset + 2), // sectionDefId
            cursor.getLong(offset + 3), // assetDefId
            cursor.getString(offset + 4), // sectionName
            cursor.getString(offset + 5), // sectionDescription
            cursor.getInt(offset + 6), // sectionOrder
            cursor.getShort(offset + 7) != 0 // isCollapsedByDefault
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkingAssetSection entity, int offset) {
        // Refills an existing instance in place instead of allocating one, using the same offsets
        // as the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentAssetId(cursor.getLong(offset + 1));
        entity.setSectionDefId(cursor.getInt(offset + 2));
        entity.setAssetDefId(cursor.getLong(offset + 3));
        entity.setSectionName(cursor.getString(offset + 4));
        entity.setSectionDescription(cursor.getString(offset + 5));
        entity.setSectionOrder(cursor.getInt(offset + 6));
        entity.setIsCollapsedByDefault(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WorkingAssetSection entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key, so inserting an entity with a null id
        // that lands at row 17 sets its id to 17.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WorkingAssetSection entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkingAssetSection entity) {
        // False for entities that have never been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on this entity type.
        return true;
    }
    
}
