/*
 * Represents one section of a working task, stored in WORKING_TASK_SECTIONS. Static helpers copy a
 * task definition's sections into a task, query them, change their collapsed flag and delete them,
 * taking the DAO from the application-wide session on each call. Instances loaded through greenDAO
 * also receive the session through __setDaoSession, which getElements, delete, refresh and update
 * need. A section's elements come either from the lazily queried to-many relation or from
 * WorkingTaskElement by task and section id. Deletes and updates by the helpers are followed by
 * detachAll, so cached entities are not reused.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class WorkingTaskSection {

    /**
     * Null until the row is saved; it is also the key passed to the elements query in getElements.
     */
    public Long id;
    @SerializedName("ParentTaskID")
    public long taskId;
    /**
     * The section's id from its definition; the lookups below use it together with taskId to pick
     * one working section.
     */
    @SerializedName("SectionID")
    public int sectionId;
    @SerializedName("TaskDefID")
    public long taskDefId;
    @SerializedName("SectionName")
    public String sectionName;
    @SerializedName("SectionDescription")
    public String sectionDescription;
    @SerializedName("SectionOrder")
    public int sectionOrder;
    /**
     * Defaults to false, and a Gson-built object keeps that value when the JSON has no
     * CollapsedByDefault entry, since the no-argument constructor is used.
     */
    @SerializedName("CollapsedByDefault")
    public boolean isCollapsedByDefault = false;

    /**
     * Filled by Gson when the JSON carries it; otherwise it is loaded on the first getElements
     * call.
     */
    @SerializedName("Elements")
    public List<WorkingTaskElement> elements;

    /**
     * transient keeps Gson from reading or writing the session fields; they are set only through
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient WorkingTaskSectionDao myDao;

    public WorkingTaskSection() {
    }

    /**
     * Leaves id null, so inserting the section lets the database assign one.
     */
    public WorkingTaskSection(long taskId, int sectionId, long taskDefId, String sectionName, String sectionDescription, int sectionOrder, boolean isCollapsedByDefault) {
        this.taskId = taskId;
        this.sectionId = sectionId;
        this.taskDefId = taskDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    public WorkingTaskSection(Long id, long taskId, int sectionId, long taskDefId,
            String sectionName, String sectionDescription, int sectionOrder,
            boolean isCollapsedByDefault) {
        this.id = id;
        this.taskId = taskId;
        this.sectionId = sectionId;
        this.taskDefId = taskDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public long getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(long taskDefId) {
        this.taskDefId = taskDefId;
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
    public List<WorkingTaskElement> getElements() {
        // A non-null list, including one Gson filled in, is returned without a query.
        if (elements == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkingTaskElementDao targetDao = daoSession.getWorkingTaskElementDao();
            List<WorkingTaskElement> elementsNew = targetDao._queryWorkingTaskSection_Elements(id);
            // Two threads may both run the query. The second check keeps whichever list was stored
            // first, so callers share one instance.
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getWorkingTaskSectionDao() : null;
    }

    public static WorkingTaskSectionDao getWorkingTaskSectionDaoInstance() {
        // Goes through the application-wide session rather than an instance's own, so it works
        // without a loaded section.
        DaoSession daoSession = NektarApplication.getDaoSession();
        return daoSession.getWorkingTaskSectionDao();
    }

    /**
     * A taskId of 0 skips both the delete and the copy. Every existing working section of
     * the task is removed before the definition's sections are inserted.
     */
    public static void createTaskSectionsCopyByTaskDefId(int taskId,int taskDefId){
        if(taskId != 0){
            WorkingTaskSectionDao dao = getWorkingTaskSectionDaoInstance();
            List<WorkingTaskSection> sections = dao.queryBuilder()
                    .where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId))
                    .list();

            if(sections != null && !sections.isEmpty()){
                // Old rows are cleared first, so running the copy twice for one task does not
                // leave duplicate sections.
                dao.deleteInTx(sections);
                dao.detachAll();
            }

            WorkingTaskSectionDao workingTaskSectionDao = getWorkingTaskSectionDaoInstance();
            // Copies the definition's sections into the working sections of the given task
            String createString = "INSERT INTO WORKING_TASK_SECTIONS (ParentTaskID,SectionID,TaskDefID,SectionName,SectionDescription,SectionOrder,CollapsedByDefault) " +
                    " SELECT ?,SECTIONS.SectionID" +
                    ",SECTIONS.TaskDefID" +
                    ",SECTIONS.SectionName" +
                    ",SECTIONS.SectionDescription" +
                    ",SECTIONS.SectionOrder" +
                    ",SECTIONS.CollapsedByDefault" +
                    " FROM TASK_DEFINITION_SECTIONS AS SECTIONS " +
                    "WHERE SECTIONS.TaskDefID = ?";

            // The first ? sets taskId as ParentTaskID on every copied row, and the second selects
            // the definition. For example, taskId 7 and a definition with three sections yields
            // three new rows with ParentTaskID 7.
            workingTaskSectionDao.getDatabase().execSQL(createString, new Object[]{taskId,taskDefId});
        }
    }

    /**
     * Does the same delete-and-copy for taskId as the two-argument form, then removes every
     * working section stored under devToProdTaskId. A taskId of 0 skips all three steps.
     */
    public static void createTaskSectionsCopyByTaskDefId(int devToProdTaskId,int taskId,int taskDefId){
        if(taskId != 0){
            WorkingTaskSectionDao dao = getWorkingTaskSectionDaoInstance();
            List<WorkingTaskSection> sections = dao.queryBuilder()
                    .where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId))
                    .list();

            if(sections != null && !sections.isEmpty()){
                dao.deleteInTx(sections);
                dao.detachAll();
            }

            WorkingTaskSectionDao workingTaskSectionDao = getWorkingTaskSectionDaoInstance();
            // Copies the definition's sections into the working sections of the given task
            String createString = "INSERT INTO WORKING_TASK_SECTIONS (ParentTaskID,SectionID,TaskDefID,SectionName,SectionDescription,SectionOrder,CollapsedByDefault) " +
                    " SELECT ?,SECTIONS.SectionID" +
                    ",SECTIONS.TaskDefID" +
                    ",SECTIONS.SectionName" +
                    ",SECTIONS.SectionDescription" +
                    ",SECTIONS.SectionOrder" +
                    ",SECTIONS.CollapsedByDefault" +
                    " FROM TASK_DEFINITION_SECTIONS AS SECTIONS " +
                    "WHERE SECTIONS.TaskDefID = ?";

            workingTaskSectionDao.getDatabase().execSQL(createString, new Object[]{taskId,taskDefId});

            // Runs only after the copy statement has returned, so the sections of devToProdTaskId
            // are removed once taskId has its own.
            deleteWorkingTaskSectionsByTaskId(devToProdTaskId);
        }
    }

    public static List<WorkingTaskSection> getTaskSectionsByTaskId(int task_id){
        WorkingTaskSectionDao dao = getWorkingTaskSectionDaoInstance();
        // Sorted by SectionOrder, ascending; an unknown task gives an empty list.
        List<WorkingTaskSection> tasks = dao.queryBuilder()
                .where(WorkingTaskSectionDao.Properties.TaskId.eq(task_id))
                .orderAsc(WorkingTaskSectionDao.Properties.SectionOrder)
                .list();
        return tasks;
    }

    public static WorkingTaskSection getTaskSectionByTaskIdAndSectionId(int task_id,int section_id){
        WorkingTaskSectionDao dao = getWorkingTaskSectionDaoInstance();
        // If more than one row matches, the one with the lowest SectionOrder is returned; when
        // none matches, the method returns null.
        List<WorkingTaskSection> tasks = dao.queryBuilder()
                .where(WorkingTaskSectionDao.Properties.TaskId.eq(task_id),
                        WorkingTaskSectionDao.Properties.SectionId.eq(section_id))
                .orderAsc(WorkingTaskSectionDao.Properties.SectionOrder)
                .limit(1)
                .list();
        if(!tasks.isEmpty()){
            return tasks.get(0);
        }
        return null;
    }

    public List<WorkingTaskElement> getElementsForSection(){
        // Reads through WorkingTaskElement by task and section id, so unlike getElements it needs
        // no session on this instance and caches nothing.
        return WorkingTaskElement.getElementsForSection(taskId,sectionId);
    }

    public static List<WorkingTaskElement> getElementsForSection(int task_id,int section_id){
        return WorkingTaskElement.getElementsForSection(task_id,section_id);
    }

    public static void setWorkingTaskSectionCollapsed(int task_id, int section_id, boolean collapsed){
        WorkingTaskSectionDao dao = getWorkingTaskSectionDaoInstance();
        List<WorkingTaskSection> tasks = dao.queryBuilder()
                .where(WorkingTaskSectionDao.Properties.TaskId.eq(task_id),
                        WorkingTaskSectionDao.Properties.SectionId.eq(section_id))
                .limit(1)
                .list();
        if (tasks != null && !tasks.isEmpty()) {
            WorkingTaskSection one = tasks.get(0);
            one.setIsCollapsedByDefault(collapsed);
            // update writes every column of the loaded row back by its id, with only the collapsed
            // flag changed.
            dao.update(one);
            dao.detachAll();
        }
    }

    public static void deleteWorkingTaskSectionsByTaskId(int task_id){
        WorkingTaskSectionDao dao = getWorkingTaskSectionDaoInstance();
        // Every section of the task is deleted in one transaction; an empty list leaves the table
        // unchanged.
        List<WorkingTaskSection> tasks = dao.queryBuilder()
                .where(WorkingTaskSectionDao.Properties.TaskId.eq(task_id))
                .list();
        if (tasks != null) {
            dao.deleteInTx(tasks);
            dao.detachAll();
        }
    }
}
