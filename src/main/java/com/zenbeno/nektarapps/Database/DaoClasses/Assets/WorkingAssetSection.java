/*
 * Holds one section of a working asset as a greenDAO entity stored in WORKING_ASSET_SECTIONS, and
 * Gson can fill it through the SerializedName keys. Static helpers reach the DAO through the
 * application-wide session: one copies an asset definition's section definitions into rows for one
 * parent asset, and others list a parent's sections in order, delete them, or set the collapsed
 * flag on one. The instance methods delete, refresh and update, and the lazy elements list, need
 * the session that the DAO attaches when it loads or inserts the entity. The elements list is
 * queried once and cached until resetElements clears it.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class WorkingAssetSection {

    /**
     * Null until the row is inserted; while it is null, bindValues leaves the key parameter
     * unbound, and updateKeyAfterInsert then stores the assigned row id here.
     */
    public Long id;
    @SerializedName("ParentAssetID")
    public long parentAssetId;
    @SerializedName("SectionDefID")
    public int sectionDefId;
    @SerializedName("AssetDefID")
    public long assetDefId;
    @SerializedName("SectionName")
    public String sectionName;
    @SerializedName("SectionDescription")
    public String sectionDescription;
    @SerializedName("SectionOrder")
    public int sectionOrder;
    @SerializedName("CollapsedByDefault")
    public boolean isCollapsedByDefault = false;
    @SerializedName("Elements")
    public List<WorkingAssetElement> elements;

    public WorkingAssetSection() {
    }

    /**
     * For rows not yet inserted: the id stays null, so inserting lets SQLite assign the key.
     */
    public WorkingAssetSection(long parentAssetId, int sectionDefId,
                               long assetDefId, String sectionName, String sectionDescription, int sectionOrder, boolean isCollapsedByDefault) {
        this.parentAssetId = parentAssetId;
        this.sectionDefId = sectionDefId;
        this.assetDefId = assetDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    /**
     * Takes every column, including the key; the DAO's readEntity builds entities from cursor rows
     * through this constructor.
     */
    public WorkingAssetSection(Long id, long parentAssetId, int sectionDefId,
                               long assetDefId, String sectionName, String sectionDescription, int sectionOrder, boolean isCollapsedByDefault) {
        this.id = id;
        this.parentAssetId = parentAssetId;
        this.sectionDefId = sectionDefId;
        this.assetDefId = assetDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getParentAssetId() {
        return parentAssetId;
    }

    public void setParentAssetId(long parentAssetId) {
        this.parentAssetId = parentAssetId;
    }

    public int getSectionDefId() {
        return sectionDefId;
    }

    public void setSectionDefId(int sectionDefId) {
        this.sectionDefId = sectionDefId;
    }

    public long getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(long assetDefId) {
        this.assetDefId = assetDefId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionDescription() {
        return sectionDescription;
    }

    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public int getSectionOrder() {
        return sectionOrder;
    }

    public void setSectionOrder(int sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public boolean getIsCollapsedByDefault() {
        return this.isCollapsedByDefault;
    }

    public void setIsCollapsedByDefault(boolean isCollapsedByDefault) {
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<WorkingAssetElement> getElements() {
        // A list that is already set, for example by Gson, is returned without any query; a
        // detached entity with no list throws instead.
        if (elements == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkingAssetElementDao targetDao = daoSession.getWorkingAssetElementDao();
            List<WorkingAssetElement> elementsNew = targetDao
                    ._queryWorkingAssetSection_Elements(id);
            // The query runs outside the lock, and the second null check keeps the first list
            // stored if two threads load at the same time; the later result is discarded.
            synchronized (this) {
                if (elements == null) {
                    elements = elementsNew;
                }
            }
        }
        return elements;
    }

    /**
     * Resets a to-many relationship, making the next get call to do a query
     * from the database.
     */
    public synchronized void resetElements() {
        // Only the cached reference is cleared; a list already handed to callers is not changed,
        // and the next getElements call queries again.
        elements = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
     * attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity made with new or by Gson throws
        // here until the DAO has inserted or loaded it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
     * attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must
     * attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears both fields together, which detaches the entity from delete,
        // refresh, update and lazy loading.
        myDao = daoSession != null ? daoSession.getWorkingAssetSectionDao() : null;
    }

    /**
     * Uses the application's session rather than this entity's own, so the static helpers need no
     * attached instance.
     */
    public static WorkingAssetSectionDao getWorkingAssetSectionDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetSectionDao();
    }

    /**
     * transient keeps the session and DAO out of Java serialization, and Gson skips transient
     * fields by default.
     */
    private transient DaoSession daoSession;

    private transient WorkingAssetSectionDao myDao;

    /**
     * Unlike getElements, this looks elements up by parent asset id and section definition id
     * instead of this row's id, and caches nothing.
     */
    public List<WorkingAssetElement> getElementsForSection() {
        return WorkingAssetElement.getElementsForSection(parentAssetId, sectionDefId);
    }

    public static List<WorkingAssetElement> getElementsForSection(long parentAssetId, int sectionDefId) {
        return WorkingAssetElement.getElementsForSection(parentAssetId, sectionDefId);
    }

    public static void createAssetSectionsCopyByAssetDefId(long parentAssetId, long assetDefId) {
        // A parent asset id of 0 skips the copy entirely.
        if (parentAssetId != 0) {
            // INSERT ... SELECT adds one row per section definition whose AssetDefID matches the
            // second parameter, and the first parameter becomes every new row's ParentAssetID. For
            // example, parent 42 with a definition that has 3 sections gives 3 rows, all with
            // ParentAssetID 42. _id is omitted so that SQLite assigns the keys, and nothing here
            // removes rows copied earlier.
            String createCopy = "INSERT INTO WORKING_ASSET_SECTIONS (ParentAssetID,SectionDefID,AssetDefID,SectionName,SectionDescription,SectionOrder,CollapsedByDefault) " +
                    " SELECT ?,SECTIONS.SectionDefID,SECTIONS.AssetDefID,SECTIONS.Name,SECTIONS.Description,SECTIONS.SectionOrder,SECTIONS.CollapsedByDefault " +
                    "FROM ASSET_SECTION_DEFINITIONS_T AS SECTIONS " +
                    "WHERE SECTIONS.AssetDefID = ?";
            // The raw SQL goes straight to the database, so the DAO's identity scope holds no
            // entities for the new rows until they are queried.
            getWorkingAssetSectionDaoInstance().getDatabase().execSQL(createCopy, new Object[]{parentAssetId, assetDefId});
        }
    }

    public static List<WorkingAssetSection> getAssetSectionsByAssetId(long parentAssetId) {
        // Ordered by ascending SectionOrder, so callers get sections in display order; a parent
        // with no rows gives an empty list.
        return getWorkingAssetSectionDaoInstance().queryBuilder()
                .where(WorkingAssetSectionDao.Properties.ParentAssetId.eq(parentAssetId))
                .orderAsc(WorkingAssetSectionDao.Properties.SectionOrder)
                .list();
    }

    public static void deleteWorkingAssetSectionsForAssetId(long parentAssetId) {
        WorkingAssetSectionDao dao = getWorkingAssetSectionDaoInstance();
        List<WorkingAssetSection> sections = dao.queryBuilder()
                .where(WorkingAssetSectionDao.Properties.ParentAssetId.eq(parentAssetId))
                .list();
        // Deletes all matched rows in one transaction.
        dao.deleteInTx(sections);
        // Clears this DAO's identity scope so entities for the deleted rows are not handed out
        // again from the cache.
        dao.detachAll();
    }

    public static void setWorkingAssetSectionCollapsed(long parentAssetId, int sectionDefId, boolean isCollapsed) {
        WorkingAssetSectionDao dao = getWorkingAssetSectionDaoInstance();
        List<WorkingAssetSection> sections = dao.queryBuilder()
                .where(WorkingAssetSectionDao.Properties.ParentAssetId.eq(parentAssetId),
                        WorkingAssetSectionDao.Properties.SectionDefId.eq(sectionDefId)).limit(1)
                .list();
        // No matching row makes the call a silent no-op.
        if (sections == null || sections.isEmpty())
            return;
        WorkingAssetSection sect = sections.get(0);
        sect.setIsCollapsedByDefault(isCollapsed);
        // update rewrites every column of the row, matched by its id.
        dao.update(sect);
        // Clears the cache so later queries read the stored flag from the database instead of
        // reusing a cached entity.
        dao.detachAll();
    }
}
