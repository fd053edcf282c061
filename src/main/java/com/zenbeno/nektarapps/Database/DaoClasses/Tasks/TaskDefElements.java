/*
 * Holds one element of a task definition section. It is filled either by Gson from sync JSON,
 * where several fields accept an alternate key name, or by TaskDefElementsDao from a database row.
 * The DAO attaches an entity through __setDaoSession, which stores two things: the session, which
 * getExtendedDefs uses to load TaskDefElementsExt rows keyed by elementId, and the entity's own
 * DAO, which delete, refresh and update use. Before that call, or after it is given null, those
 * three methods throw DaoException. getExtendedDefs caches its list until resetExtendedDefs clears
 * it.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Element of a task definition section, one row of TASK_DEFINITION_ELEMENTS. Its extended
 * definitions come from Gson during a sync, or lazily from the extended table through
 * getExtendedDefs.
 */
public class TaskDefElements {
    /**
     * Row key; null until the element has been inserted.
     */
    public Long id;

    /**
     * Gson reads this from either ElementDefID or ElementID; getExtendedDefs uses it as the key
     * for the extended rows.
     */
    @SerializedName(value = "ElementDefID", alternate = "ElementID")
    public int elementId;

    @SerializedName("TaskDefID")
    public int taskDefId;

    @SerializedName(value = "SectionDefID", alternate = "SectionID")
    public long sectionId;

    /**
     * When the JSON has no type key, Gson keeps this TextBox default, since it builds the object
     * through the no-argument constructor.
     */
    @SerializedName(value = "ElementType", alternate = "Type")
    public ElementTypes.ElementType_T elementType = ElementTypes.ElementType_T.TextBox;

    @SerializedName(value = "ElementOrder", alternate = "Order")
    public int elementOrder;

    @SerializedName("GridLabel")
    public String gridLabel;

    @SerializedName("MobileLabel")
    public String mobileLabel;

    @SerializedName("Caption")
    public String caption;

    @SerializedName("CaptionColor")
    public String captionColor;

    @SerializedName("Mandatory")
    public boolean isMandatory = false;

    @SerializedName("ReadOnly")
    public boolean isReadOnly = false;

    @SerializedName("LastModified")
    public String lastModified;

    /**
     * Unlike the other flags this defaults to true, so an element whose JSON omits Visible counts
     * as visible.
     */
    @SerializedName("Visible")
    public boolean isVisible = true;

    @SerializedName("IsDeleted")
    public boolean isDeleted = false;

    @SerializedName("AssetColumnToUpdate")
    public String assetColumnToUpdate;

    @SerializedName("AutoClear")
    public boolean shouldAutoClear = false;

    /**
     * Filled straight from the ExtendedDefs array during a sync; the full constructor leaves it
     * null, so rows read from the database load it through getExtendedDefs.
     */
    @SerializedName("ExtendedDefs")
    public List<TaskDefElementsExt> extendedDefs;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaskDefElementsDao myDao;

    /**
     * Used by Gson, and keeps the field defaults above for any key the JSON lacks.
     */
    public TaskDefElements() {
    }

    /**
     * Sets every stored column but not extendedDefs, which stays null until getExtendedDefs first
     * loads it.
     */
    public TaskDefElements(Long id, int elementId, int taskDefId, long sectionId,
                           ElementTypes.ElementType_T elementType, int elementOrder, String gridLabel,
                           String mobileLabel, String caption, String captionColor, boolean isMandatory,
                           boolean isReadOnly, String lastModified, boolean isVisible, boolean isDeleted,
                           String assetColumnToUpdate, boolean shouldAutoClear) {
        this.id = id;
        this.elementId = elementId;
        this.taskDefId = taskDefId;
        this.sectionId = sectionId;
        this.elementType = elementType;
        this.elementOrder = elementOrder;
        this.gridLabel = gridLabel;
        this.mobileLabel = mobileLabel;
        this.caption = caption;
        this.captionColor = captionColor;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.lastModified = lastModified;
        this.isVisible = isVisible;
        this.isDeleted = isDeleted;
        this.assetColumnToUpdate = assetColumnToUpdate;
        this.shouldAutoClear = shouldAutoClear;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public int getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public ElementTypes.ElementType_T getElementType() {
        return elementType;
    }

    public void setElementType(ElementTypes.ElementType_T elementType) {
        this.elementType = elementType;
    }

    public int getElementOrder() {
        return elementOrder;
    }

    public void setElementOrder(int elementOrder) {
        this.elementOrder = elementOrder;
    }

    public String getGridLabel() {
        return gridLabel;
    }

    public void setGridLabel(String gridLabel) {
        this.gridLabel = gridLabel;
    }

    public String getMobileLabel() {
        return mobileLabel;
    }

    public void setMobileLabel(String mobileLabel) {
        this.mobileLabel = mobileLabel;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(String captionColor) {
        this.captionColor = captionColor;
    }

    public boolean getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public boolean getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getAssetColumnToUpdate() {
        return assetColumnToUpdate;
    }

    public void setAssetColumnToUpdate(String assetColumnToUpdate) {
        this.assetColumnToUpdate = assetColumnToUpdate;
    }

    public boolean getShouldAutoClear() {
        return shouldAutoClear;
    }

    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TaskDefElementsExt> getExtendedDefs() {
        // The first check runs without a lock, so calls made after the list is loaded cost nothing
        // extra.
        if (extendedDefs == null) {
            final DaoSession daoSession = this.daoSession;
            // A session is needed only when the list is missing: an element parsed by Gson with an
            // ExtendedDefs array returns that list without one, while one parsed without it throws
            // here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDefElementsExtDao targetDao = daoSession.getTaskDefElementsExtDao();
            // Extended rows carry the element definition id, so the lookup uses elementId.
            List<TaskDefElementsExt> extendedDefsNew = targetDao._queryTaskDefElements_ExtendedDefs(elementId);
            // Two threads may both run the query; the second check keeps the list stored first, so
            // every caller ends up with the same list and the later result is dropped.
            synchronized (this) {
                if (extendedDefs == null) {
                    extendedDefs = extendedDefsNew;
                }
            }
        }
        // The cached list does not follow later changes to the extended table until
        // resetExtendedDefs is called.
        return extendedDefs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExtendedDefs() {
        // Synchronized on the same monitor as the check in getExtendedDefs, so a reset cannot be
        // lost between that check and the assignment.
        extendedDefs = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an element built by Gson or by a constructor
        // cannot delete itself until the DAO has attached it.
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
        // Reloads the fields from the row with this element's id through the attached DAO.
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

    public static TaskDefElementsDao getTaskDefElementsDaoInstance() {
        // Goes through the application-wide session, not the one stored by __setDaoSession, so it
        // works for detached elements too.
        return NektarApplication.getDaoSession().getTaskDefElementsDao();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the element: myDao becomes null as well, and getExtendedDefs then
        // throws unless its list is already cached.
        myDao = daoSession != null ? daoSession.getTaskDefElementsDao() : null;
    }
}
