package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Section of an asset definition (V2), one row of ASSET_SECTION_DEFINITIONS_T. Its element list
 * comes from Gson during a sync, or lazily from the element definition table through getElements.
 */
public class AssetSectionDefinition_T {
    public Long id;

    @SerializedName("SectionDefID")
    public int sectionDefId;

    @SerializedName("AssetDefID")
    public long assetDefId;

    @SerializedName("Name")
    public String name = "";

    @SerializedName("Description")
    public String description = "";

    @SerializedName("Order")
    public int order;

    @SerializedName("CollapsedByDefault")
    public boolean isCollapsedByDefault = false;

    @SerializedName("Elements")
    public List<AssetElementDefinition_T> elements;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AssetSectionDefinition_TDao myDao;

    public AssetSectionDefinition_T() {
    }

    public AssetSectionDefinition_T(Long id, int sectionDefId, long assetDefId, String name, String description,
                                    int order, boolean isCollapsedByDefault) {
        this.id = id;
        this.sectionDefId = sectionDefId;
        this.assetDefId = assetDefId;
        this.name = name;
        this.description = description;
        this.order = order;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    /**
     * Name and Description are NOT NULL columns, so a null field reads as "".
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean getIsCollapsedByDefault() {
        return isCollapsedByDefault;
    }

    public void setIsCollapsedByDefault(boolean isCollapsedByDefault) {
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AssetElementDefinition_T> getElements() {
        if (elements == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AssetElementDefinition_TDao targetDao = daoSession.getAssetElementDefinition_TDao();
            // Element rows carry the server's section id, so the lookup uses sectionDefId.
            List<AssetElementDefinition_T> elementsNew = targetDao._queryAssetSectionDefinition_T_Elements(sectionDefId);
            synchronized (this) {
                if (elements == null) {
                    elements = elementsNew;
                }
            }
        }
        return elements;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetElements() {
        elements = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public static AssetSectionDefinition_TDao getAssetSectionDefinitionDaoInstance() {
        return NektarApplication.getDaoSession().getAssetSectionDefinition_TDao();
    }

    /**
     * Sections of one asset definition in ascending order; empty when there are none.
     */
    public static List<AssetSectionDefinition_T> getAssetSectionsForDefId(long assetDefId) {
        return getAssetSectionDefinitionDaoInstance().queryBuilder()
                .where(AssetSectionDefinition_TDao.Properties.AssetDefId.eq(assetDefId))
                .orderAsc(AssetSectionDefinition_TDao.Properties.Order)
                .list();
    }

    public static long getAssetSectionDefCount() {
        return getAssetSectionDefinitionDaoInstance().count();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAssetSectionDefinition_TDao() : null;
    }
}
