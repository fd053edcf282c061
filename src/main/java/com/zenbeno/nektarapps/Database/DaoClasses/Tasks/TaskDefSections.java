/*
 * Holds one section of a task definition, built by Gson from JSON that may use either of two key
 * spellings for id, name, description and order. Sections can also be loaded from the database
 * through TaskDefSectionsDao. An attached section lazily loads its TaskDefElements keyed by
 * sectionId, and it can delete, refresh or update its row. __setDaoSession attaches it, and
 * without a session those calls throw DaoException. getSectionsByTaskDefId returns the sections of
 * one definition in display order.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class TaskDefSections {
    private transient DaoSession daoSession;

    public Long id;

    /**
     * Gson accepts either SectionDefID or SectionID; getElements uses this value, not id, as the
     * key for the child elements.
     */
    @SerializedName(value = "SectionDefID", alternate = "SectionID")
    public int sectionId;

    /**
     * Holds the parent's TaskDefID as a long, while TaskDefHeader keeps it as an int;
     * getSectionsByTaskDefId matches on this field.
     */
    @SerializedName("TaskDefID")
    public long taskDefId;

    @SerializedName(value = "Name", alternate = "SectionName")
    public String sectionName;

    @SerializedName(value = "Description", alternate = "SectionDescription")
    public String sectionDescription;

    @SerializedName(value = "Order", alternate = "SectionOrder")
    public int sectionOrder;

    /**
     * Stays false when the JSON omits the key, because Gson uses the no-argument constructor and
     * so keeps the initializer.
     */
    @SerializedName("CollapsedByDefault")
    public boolean isCollapsedByDefault = false;

    @SerializedName("Elements")
    public List<TaskDefElements> elements;


    /**
     * elements is left null here, so getElements loads it on the first call.
     */
    public TaskDefSections(Long id, int sectionId, long taskDefId, String sectionName,
            String sectionDescription, int sectionOrder, boolean isCollapsedByDefault) {
        this.id = id;
        this.sectionId = sectionId;
        this.taskDefId = taskDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    public TaskDefSections() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public long getTaskDefId() {
        return this.taskDefId;
    }

    public void setTaskDefId(long taskDefId) {
        this.taskDefId = taskDefId;
    }

    /**
     * Unlike the header's text getters, this one can return null.
     */
    public String getSectionName() {
        return this.sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * Null or empty gives an empty string, and other text passes through
     * HtmlUtils.convertToSupportedTags.
     */
    public String getSectionDescription() {
        return (sectionDescription == null || sectionDescription.isEmpty()) ? "" :
                HtmlUtils.convertToSupportedTags(sectionDescription);
    }

    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public int getSectionOrder() {
        return this.sectionOrder;
    }

    public void setSectionOrder(int sectionOrder) {
        this.sectionOrder = sectionOrder;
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
    public List<TaskDefElements> getElements() {
        // The query runs only while elements is unset, and it uses sectionId as the key.
        if (elements == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDefElementsDao targetDao = daoSession.getTaskDefElementsDao();
            List<TaskDefElements> elementsNew = targetDao
                    ._queryTaskDefSections_Elements(sectionId);
            // The second null check under the lock keeps the first stored list when two threads
            // load at once.
            synchronized (this) {
                if (elements == null) {
                    elements = elementsNew;
                }
            }
        }
        return elements;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetElements() {
        // Synchronized with the check in getElements, so the next getElements call queries again.
        elements = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Used for active entity operations. */
    private transient TaskDefSectionsDao myDao;

    public static TaskDefSectionsDao getTaskDefSectionsDaoInstance() {
        return NektarApplication.getDaoSession().getTaskDefSectionsDao();
    }

    /**
     * Rows come back sorted ascending by SectionOrder; for example, orders 3, 1, 2 return as 1, 2,
     * 3, and no match gives an empty list rather than null.
     */
    public static List<TaskDefSections> getSectionsByTaskDefId(int taskDefId) {
        return TaskDefSections.getTaskDefSectionsDaoInstance().queryBuilder()
                .where(TaskDefSectionsDao.Properties.TaskDefId.eq(taskDefId))
                .orderAsc(TaskDefSectionsDao.Properties.SectionOrder).list();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the section.
        myDao = daoSession != null ? daoSession.getTaskDefSectionsDao() : null;
    }
}
