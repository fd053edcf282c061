package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * One row of WORKING_TASK_ELEMENTS: a per-task copy of a task definition element holding the
 * user's value. The Gson names map the JSON keys.
 */
public class WorkingTaskElement
{
    /**
     * Null until the row is inserted; greenDAO then assigns the key.
     */
    public Long id;

    @SerializedName(value = "ParentTaskID", alternate = {})
    public long parentTaskId;

    @SerializedName(value = "TaskID", alternate = {})
    public String taskId;

    @SerializedName(value = "Caption", alternate = {})
    public String caption = "";

    /**
     * Gson also accepts "ElementDefID" for this field.
     */
    @SerializedName(value = "ElementID", alternate = {
            "ElementDefID",
    })
    public int elementId;

    @SerializedName(value = "ElementOrder", alternate = {})
    public int elementOrder;

    @SerializedName(value = "ElementType", alternate = {})
    public ElementTypes.ElementType_T elementType = ElementTypes.ElementType_T.TextBox;


    /**
     * Gson also accepts "DataValue" for this field.
     */
    @SerializedName(value = "Value", alternate = {"DataValue"})
    public String value = "";

    @SerializedName(value = "Mandatory", alternate = {})
    public boolean isMandatory = false;

    @SerializedName(value = "MobileLabel", alternate = {})
    public String mobileLabel = "";

    @SerializedName(value = "ReadOnly", alternate = {})
    public boolean isReadOnly = false;

    @SerializedName(value = "Visible", alternate = {})
    public boolean isVisible = true;

    @SerializedName(value = "AutoClear", alternate = {})
    public boolean shouldAutoClear = false;

    @SerializedName(value = "TaskDefID", alternate = {})
    public int taskDefId;

    @SerializedName(value = "SectionID", alternate = {})
    public long sectionId;

    @SerializedName(value = "WasEdited", alternate = {})
    public boolean wasEdited = false;



    public WorkingTaskElement() {}
    /**
     * Leaves id null, for rows that are about to be inserted.
     */
    public WorkingTaskElement(long parentTaskId, String taskId, String caption,
            int elementId, int elementOrder, ElementTypes.ElementType_T elementType,
            String value, boolean isMandatory, String mobileLabel,
            boolean isReadOnly, boolean isVisible, boolean shouldAutoClear,
            int taskDefId, long sectionId, boolean wasEdited) {
        this.parentTaskId = parentTaskId;
        this.taskId = taskId;
        this.caption = caption;
        this.elementId = elementId;
        this.elementOrder = elementOrder;
        this.elementType = elementType;
        this.value = value;
        this.isMandatory = isMandatory;
        this.mobileLabel = mobileLabel;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.shouldAutoClear = shouldAutoClear;
        this.taskDefId = taskDefId;
        this.sectionId = sectionId;
        this.wasEdited = wasEdited;
    }
    public WorkingTaskElement(Long id, long parentTaskId, String taskId, String caption, int elementId,
            int elementOrder, ElementTypes.ElementType_T elementType, String value,
            boolean isMandatory, String mobileLabel, boolean isReadOnly,
            boolean isVisible, boolean shouldAutoClear, int taskDefId,
            long sectionId, boolean wasEdited) {
        this.id = id;
        this.parentTaskId = parentTaskId;
        this.taskId = taskId;
        this.caption = caption;
        this.elementId = elementId;
        this.elementOrder = elementOrder;
        this.elementType = elementType;
        this.value = value;
        this.isMandatory = isMandatory;
        this.mobileLabel = mobileLabel;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.shouldAutoClear = shouldAutoClear;
        this.taskDefId = taskDefId;
        this.sectionId = sectionId;
        this.wasEdited = wasEdited;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }

    public long getParentTaskId() { return this.parentTaskId; }
    public void setParentTaskId(long parentTaskId) { this.parentTaskId = parentTaskId; }

    public String getTaskId() { return this.taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }

    public String getCaption()
    {
        // Never returns null; a null caption reads as "".
        return (this.caption != null)? this.caption : "";
    }

    public void setCaption(String caption) { this.caption = caption; }

    public int getElementId()
    {
        return this.elementId;
    }

    public void setElementId(int elementId)
    {
        this.elementId = elementId;
    }

    public int getElementOrder()
    {
        return this.elementOrder;
    }

    public void setElementOrder(int elementOrder)
    {
        this.elementOrder = elementOrder;
    }

    public ElementTypes.ElementType_T getElementType()
    {
        return this.elementType;
    }

    public void setElementType(ElementTypes.ElementType_T elementType)
    {
        this.elementType = elementType;
    }

    /**
     * Never returns null; a null value reads as "". setValue still stores null as given.
     */
    public String getValue()
    {
        return (value != null)? value : "";
    }

    public boolean getCheckedValue()
    {
        // True only for "true" in any letter case or "1". Null, "", "0" and any other text give
        // false.
        return !(value == null || value.isEmpty()) && (value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public boolean getIsMandatory()
    {
        return isMandatory;
    }

    public void setIsMandatory(boolean isMandatory)
    {
        this.isMandatory = isMandatory;
    }

    public String getMobileLabel()
    {
        return (mobileLabel != null)? mobileLabel : "";
    }

    public void setMobileLabel(String mobileLabel)
    {
        this.mobileLabel = mobileLabel;
    }

    public boolean getIsReadOnly()
    {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly)
    {
        this.isReadOnly = isReadOnly;
    }

    public boolean getIsVisible()
    {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible)
    {
        this.isVisible = isVisible;
    }

    public boolean getShouldAutoClear() { return this.shouldAutoClear; }

    public void setShouldAutoClear(boolean shouldAutoClear) { this.shouldAutoClear = shouldAutoClear; }

    public int getTaskDefId() { return this.taskDefId; }

    public void setTaskDefId(int taskDefId) { this.taskDefId = taskDefId; }

    public long getSectionId() { return this.sectionId; }

    public void setSectionId(long sectionId) { this.sectionId = sectionId; }

    public boolean getWasEdited() { return this.wasEdited; }

    public void setWasEdited(boolean wasEdited) { this.wasEdited = wasEdited; }




    /**
     * Every static helper goes through the application's shared DaoSession.
     */
    public static WorkingTaskElementDao getWorkingTaskElementDaoInstance()
    {
        return NektarApplication.getDaoSession().getWorkingTaskElementDao();
    }



    public static void createWorkingTaskElementsCopy(int workingTaskId, int taskDefinitionId)
    {
        /*
         * Before creating the copy of the Task elements, check whether the provided 'taskId' and 'taskDefinitionId' are valid or not, if they
         * are not then don't bother doing anything, but if they are valid then continue with the task at hand
         */
        if(taskDefinitionId == 0 || workingTaskId == 0)
        {
            return;
        }


        // Clears any earlier copy of this task's elements, ext list items and objects first, so
        // calling this again does not leave duplicate rows.
        deleteWorkingTaskElementByTaskId(workingTaskId);
        WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTaskId);
        WorkingTaskElementObject.deleteObjectForTaskId(workingTaskId);

        Database database = getWorkingTaskElementDaoInstance().getDatabase();

        String workingTaskElementsInsertStatement = "INSERT INTO WORKING_TASK_ELEMENTS (ParentTaskID, Caption, ElementID, ElementOrder, ElementType, Value, Mandatory, MobileLabel, ReadOnly, Visible, AutoClear, TaskDefID, SectionID, WasEdited)" +
                " SELECT ?,ELEMENTS.Caption,ELEMENTS.ElementID,ELEMENTS.ElementOrder,ELEMENTS.ElementType," +
                "CASE ELEMENTS.ElementType" +
                " WHEN 'CheckBox' THEN (SELECT IFNULL((SELECT '1' FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_CB" +
                " WHERE TASK_DEF_EXT_CB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_CB.AttributeValue = '1' AND TASK_DEF_EXT_CB.Type = 'DefaultValue'), '0'))" +
                " WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_NB" +
                " WHERE TASK_DEF_EXT_NB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_NB.Type = 'DefaultValue'), ''))" +
                "  WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_SLD" +
                " WHERE TASK_DEF_EXT_SLD.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_SLD.Type = 'DefaultValue'), ''))" +
                " WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TB" +
                " WHERE TASK_DEF_EXT_TB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_TB.Type = 'DefaultValue'), ''))" +
                " WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '') FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_LB" +
                " WHERE TASK_DEF_EXT_LB.ElementID = ELEMENTS.ElementID AND TASK_DEF_EXT_LB.Type = 'DefaultValue'), ''))" +
                " WHEN 'Date' THEN (SELECT IFNULL((SELECT CASE WHEN TASK_DEF_EXT_DTE.Type = 'DefaultValue' THEN TASK_DEF_EXT_DTE.AttributeValue" +
                " WHEN TASK_DEF_EXT_DTE.Type = 'DefaultValueToday' AND TASK_DEF_EXT_DTE.AttributeValue = 1 THEN ?" +
                " END AS AttributeValue" +
                " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_DTE" +
                " WHERE TASK_DEF_EXT_DTE.ElementID = ELEMENTS.ElementID" +
                " AND TASK_DEF_EXT_DTE.Type IN ('DefaultValue', 'DefaultValueToday')" +
                " AND TASK_DEF_EXT_DTE.AttributeValue NOT IN (0, '') ORDER BY TASK_DEF_EXT_DTE.Type DESC LIMIT 1), ''))" +
                " WHEN 'Time' THEN (SELECT IFNULL((SELECT CASE WHEN TASK_DEF_EXT_TME.Type = 'DefaultValue' THEN TASK_DEF_EXT_TME.AttributeValue" +
                " WHEN TASK_DEF_EXT_TME.Type = 'DefaultValueNow' AND TASK_DEF_EXT_TME.AttributeValue = 1 THEN ?" +
                " END AS AttributeValue" +
                " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TME" +
                " WHERE TASK_DEF_EXT_TME.ElementID = ELEMENTS.ElementID" +
                " AND TASK_DEF_EXT_TME.Type IN ('DefaultValue', 'DefaultValueNow')" +
                " AND TASK_DEF_EXT_TME.AttributeValue NOT IN (0, '') ORDER BY TASK_DEF_EXT_TME.Type DESC LIMIT 1), ''))" +
                " ELSE '' END AS Value" +
                ", ELEMENTS.Mandatory,ELEMENTS.MobileLabel,ELEMENTS.ReadOnly,ELEMENTS.Visible,ELEMENTS.AutoClear,ELEMENTS.TaskDefID,ELEMENTS.SectionID,'0'" +
                " FROM TASK_DEFINITION_ELEMENTS AS ELEMENTS" +
                " WHERE ELEMENTS.TaskDefID = ?";

        // The array must follow the order of the ? marks in the statement: the working task id for
        // ParentTaskID, today's date for the Date branch, the current time for the Time branch,
        // then the task definition id for the WHERE clause.
        database.execSQL(workingTaskElementsInsertStatement, new Object[]{workingTaskId, DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), taskDefinitionId});

        // The rows were written with raw SQL outside greenDAO's session, so cached entities are
        // detached to make later queries reload them from the table.
        getWorkingTaskElementDaoInstance().detachAll();
    }




    /**
     * Creates a copy of all the task definition elements for the working task with empty values
     * ('0' for check boxes), used when a previous task is edited
     * @param workingTaskId the id of the working task
     * @param taskDefinitionId the id of the task definition
     */
    public static void createWorkingTaskElementsCopyForEdit(int workingTaskId, int taskDefinitionId)
    {
        /*
         * Before creating the copy of the Task elements, check whether the provided 'taskId' and 'taskDefinitionId' are valid or not, if they
         * are not then don't bother doing anything, but if they are valid then continue with the task at hand
         */
        if(taskDefinitionId == 0 || workingTaskId == 0)
        {
            return;
        }

        deleteWorkingTaskElementByTaskId(workingTaskId);
        WorkingTaskElementExt.deleteExtListItemsByTaskId(workingTaskId);
        WorkingTaskElementObject.deleteObjectForTaskId(workingTaskId);

        //Get the database instance
        Database database = getWorkingTaskElementDaoInstance().getDatabase();

        // Same columns as createWorkingTaskElementsCopy, but no defaults are applied: check boxes
        // start at '0' and every other type at ''. WasEdited starts at '0'.
        String workingTaskElementsInsertStatement = "INSERT INTO WORKING_TASK_ELEMENTS (ParentTaskID, Caption, ElementID, ElementOrder, ElementType, Value, Mandatory, MobileLabel, ReadOnly, Visible, AutoClear, TaskDefID, SectionID, WasEdited)" +
                " SELECT ?,ELEMENTS.Caption,ELEMENTS.ElementID,ELEMENTS.ElementOrder,ELEMENTS.ElementType," +

                "CASE ELEMENTS.ElementType" +
                " WHEN 'CheckBox' THEN '0' " +
                " WHEN 'Numeric' THEN '' " +
                " WHEN 'Slider' THEN '' " +
                " WHEN 'TextBox' THEN '' " +
                " WHEN 'List' THEN '' " +
                " WHEN 'Date' THEN '' " +
                " WHEN 'Time' THEN '' " +
                " ELSE '' END AS Value" +
                ", ELEMENTS.Mandatory,ELEMENTS.MobileLabel,ELEMENTS.ReadOnly,ELEMENTS.Visible,ELEMENTS.AutoClear,ELEMENTS.TaskDefID,ELEMENTS.SectionID,'0'" +
                " FROM TASK_DEFINITION_ELEMENTS AS ELEMENTS" +
                " WHERE ELEMENTS.TaskDefID = ?";

        //Execute this insert statement with this values bound to its parameters
        database.execSQL(workingTaskElementsInsertStatement, new Object[]{workingTaskId, taskDefinitionId});

        //Detach the objects after making use of them
        getWorkingTaskElementDaoInstance().detachAll();
    }





    /**
     * Builds the new task's elements from the definition, keeping the values of the previous task
     * by ElementID. Unlike the two-argument version, it does not clear existing rows of
     * workingTaskId first.
     */
    public static void createWorkingTaskElementsCopy(int previousTaskId, int workingTaskId, int taskDefinitionId){

        /*
         * Before creating the copy of the Task elements, check whether the provided 'taskId' and 'taskDefinitionId' are valid or not, if they
         * are not then don't bother doing anything, but if they are valid then continue with the task at hand
         */
        if(taskDefinitionId == 0 || workingTaskId == 0)
        {
            return;
        }

        Database database = getWorkingTaskElementDaoInstance().getDatabase();

        /*
         * Create the elements of the working task from the task definition, carrying over the values
         * of the matching elements of the previous task
         */
        String workingTaskElementsInsertStatement = "INSERT INTO WORKING_TASK_ELEMENTS (ParentTaskID, Caption, ElementID, ElementOrder, ElementType, Value, Mandatory, MobileLabel, ReadOnly, Visible, AutoClear, TaskDefID, SectionID, WasEdited)" +
                " SELECT ?,ELEMENTS.Caption,ELEMENTS.ElementID,ELEMENTS.ElementOrder,ELEMENTS.ElementType," +
                "(SELECT WORKING_TASK_ELEMENTS.Value" +
                " FROM WORKING_TASK_ELEMENTS" +
                " WHERE WORKING_TASK_ELEMENTS.ParentTaskID = ? AND WORKING_TASK_ELEMENTS.ElementID = ELEMENTS.ElementID)" +
                ",ELEMENTS.Mandatory,ELEMENTS.MobileLabel,ELEMENTS.ReadOnly,ELEMENTS.Visible,ELEMENTS.AutoClear,ELEMENTS.TaskDefID,ELEMENTS.SectionID,'0'" +
                " FROM TASK_DEFINITION_ELEMENTS AS ELEMENTS" +
                " WHERE ELEMENTS.TaskDefID = ?";


        //Execute the above statement with the arguments workingTaskId, previousTaskId, and taskDefinitionId
        database.execSQL(workingTaskElementsInsertStatement, new Object[]{workingTaskId, previousTaskId, taskDefinitionId});

        /*
         * Update the References in the ext and object tables
         */
        database.execSQL("UPDATE WORKING_TASK_ELEMENTS_EXTENDED SET ParentTaskID = ? WHERE ParentTaskID = ?",
                new Object[]{workingTaskId, previousTaskId});

        database.execSQL("UPDATE WORKING_TASK_ELEMENT_OBJECTS SET ParentTaskID = ? WHERE ParentTaskID = ?",
                new Object[]{workingTaskId, previousTaskId});

        /*
         * Delete the elements of the previous task
         */
        deleteWorkingTaskElementByTaskId(previousTaskId);
    }





    public static void createCachedWorkingTaskElementsCopy(long workingTaskId, long cachedWorkingTaskId)
    {

    }





    /**
     * Re-creates the sections and elements of every working task that does not belong to a work order,
     * carrying over the values of the existing elements
     */
    public static void rectifyWorkingTaskElements()
    {
        // Checking the count first avoids loading the task list when there is nothing to rectify.
        long workingTasksCount = WorkingTask.getAllNonWorkOrderWorkingTasksCount();

        if(workingTasksCount == 0)
        {
            return;
        }

        List<WorkingTask> workingTasksList = WorkingTask.getAllNonWorkOrderWorkingTasks();
        for (WorkingTask workingTask : workingTasksList)
        {
            //Create a copy of the task
            int previousTaskId = workingTask.getId().intValue();
            workingTask.setId(null);
            long taskCopyId = WorkingTask.getWorkingTaskDaoInstance().insertOrReplace(workingTask);

            /*
             * Create copies of the task sections and elements associated with the working task
             */
            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(previousTaskId, (int) taskCopyId, workingTask.getTaskDefId());
            createWorkingTaskElementsCopy(previousTaskId, (int) taskCopyId, workingTask.getTaskDefId());
            WorkingTask.deleteWorkingTaskById(previousTaskId);
        }

        //Detach all the objects after the usage
        getWorkingTaskElementDaoInstance().detachAll();
    }




    /*
     * Reset the elements of the task that have been marked as auto clear to their default values
     */
    public static void autoClearElements(long workingTaskId)
    {
        /*
         * Update the working task elements where the element is marked as an auto clear element
         */
        getWorkingTaskElementDaoInstance().getDatabase().execSQL("UPDATE WORKING_TASK_ELEMENTS" +
                        " SET Value = CASE ElementType" +
                        " WHEN 'CheckBox' THEN (SELECT IFNULL((" +
                        "SELECT '1' FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_CB" +
                        " WHERE TASK_DEF_EXT_CB.ElementID = WORKING_TASK_ELEMENTS.ElementID" +
                        " AND TASK_DEF_EXT_CB.AttributeValue = '1' AND TASK_DEF_EXT_CB.Type = 'DefaultValue'), '0'))" +
                        " WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '')" +
                        " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_NB" +
                        " WHERE TASK_DEF_EXT_NB.ElementID = WORKING_TASK_ELEMENTS.ElementID" +
                        " AND TASK_DEF_EXT_NB.Type = 'DefaultValue'), ''))" +
                        "  WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '')" +
                        " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_SLD" +
                        " WHERE TASK_DEF_EXT_SLD.ElementID = WORKING_TASK_ELEMENTS.ElementID" +
                        " AND TASK_DEF_EXT_SLD.Type = 'DefaultValue'), ''))" +
                        " WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '')" +
                        " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TB" +
                        " WHERE TASK_DEF_EXT_TB.ElementID = WORKING_TASK_ELEMENTS.ElementID" +
                        " AND TASK_DEF_EXT_TB.Type = 'DefaultValue'), ''))" +
                        " WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(AttributeValue, '')" +
                        " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_LB" +
                        " WHERE TASK_DEF_EXT_LB.ElementID = WORKING_TASK_ELEMENTS.ElementID" +
                        " AND TASK_DEF_EXT_LB.Type = 'DefaultValue'), ''))" +
                        " WHEN 'Date' THEN (SELECT IFNULL((SELECT CASE WHEN TASK_DEF_EXT_DTE.Type = 'DefaultValue' THEN TASK_DEF_EXT_DTE.AttributeValue" +
                        " WHEN TASK_DEF_EXT_DTE.Type = 'DefaultValueToday' AND TASK_DEF_EXT_DTE.AttributeValue = 1 THEN ?" +
                        " END AS AttributeValue" +
                        " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_DTE" +
                        " WHERE TASK_DEF_EXT_DTE.ElementID = WORKING_TASK_ELEMENTS.ElementID" +
                        " AND TASK_DEF_EXT_DTE.Type IN ('DefaultValue', 'DefaultValueToday')" +
                        " AND TASK_DEF_EXT_DTE.AttributeValue NOT IN (0, '') ORDER BY TASK_DEF_EXT_DTE.Type DESC LIMIT 1), ''))" +
                        " WHEN 'Time' THEN (SELECT IFNULL((SELECT CASE WHEN TASK_DEF_EXT_TME.Type = 'DefaultValue' THEN TASK_DEF_EXT_TME.AttributeValue" +
                        " WHEN TASK_DEF_EXT_TME.Type = 'DefaultValueNow' AND TASK_DEF_EXT_TME.AttributeValue = 1 THEN ?" +
                        " END AS AttributeValue" +
                        " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS TASK_DEF_EXT_TME" +
                        " WHERE TASK_DEF_EXT_TME.ElementID = WORKING_TASK_ELEMENTS.ElementID" +
                        " AND TASK_DEF_EXT_TME.Type IN ('DefaultValue', 'DefaultValueNow')" +
                        " AND TASK_DEF_EXT_TME.AttributeValue NOT IN (0, '') ORDER BY TASK_DEF_EXT_TME.Type DESC LIMIT 1), ''))" +
                        " ELSE '' END" +
                        " WHERE ParentTaskID = ?" +
                        " AND AutoClear = 1",
                new String[]{DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), String.valueOf(workingTaskId)});

        //Detach all the objects after the usage
        getWorkingTaskElementDaoInstance().detachAll();
    }








    public static List<WorkingTaskElement> getElementsForSection(long workingTaskId, int sectionId)
    {
        // Ordered by ElementOrder, which is the display order within the section.
        return getWorkingTaskElementDaoInstance().queryBuilder().where(WorkingTaskElementDao.Properties.ParentTaskId.eq(workingTaskId), WorkingTaskElementDao.Properties.SectionId.eq(sectionId)).orderAsc(WorkingTaskElementDao.Properties.ElementOrder).list();
    }

    public static List<WorkingTaskElement> getEditedElements(int parentTaskId){
        // Only elements flagged WasEdited, in ElementOrder.
        return getWorkingTaskElementDaoInstance().queryBuilder().where(WorkingTaskElementDao.Properties.ParentTaskId.eq(parentTaskId), WorkingTaskElementDao.Properties.WasEdited.eq(true)).orderAsc(WorkingTaskElementDao.Properties.ElementOrder).list();
    }

    public static List<WorkingTaskElement> getElementsByTaskId(long taskId) {
        return getWorkingTaskElementDaoInstance().queryBuilder().where(WorkingTaskElementDao.Properties.ParentTaskId.eq(taskId)).orderAsc(WorkingTaskElementDao.Properties.ElementOrder).list();
    }

    public static boolean isMandatoryRequirementsSatisfied(int workingTaskId)
    {
        QueryBuilder<WorkingTaskElement> queryBuilder = getWorkingTaskElementDaoInstance().queryBuilder();
        // Counts mandatory elements of the task that are still unfilled. A CheckBox counts as
        // unfilled when its value is null, "0", "", "false" or bound false. Any other element
        // counts as unfilled when it is null or "". A task with no mandatory elements returns
        // true.
        long nullRequiredFieldsCount = queryBuilder
                .where(WorkingTaskElementDao.Properties.ParentTaskId.eq(workingTaskId), WorkingTaskElementDao.Properties.IsMandatory.eq(true))
                .whereOr(
                queryBuilder
                        .and(WorkingTaskElementDao.Properties.ElementType.eq(ElementTypes.ElementType_T.CheckBox), queryBuilder.or(WorkingTaskElementDao.Properties.Value.isNull(), WorkingTaskElementDao.Properties.Value.in("0", "", false, "false"))),
                queryBuilder
                        .and(WorkingTaskElementDao.Properties.ElementType.notEq(ElementTypes.ElementType_T.CheckBox), queryBuilder.or(WorkingTaskElementDao.Properties.Value.isNull(), WorkingTaskElementDao.Properties.Value.eq(""))))
                .count();
        //nullRequiredFieldsCount will contain the number of mandatory fields that are still not filled by the user
        if(nullRequiredFieldsCount == 0)
            return true;
        else
            return false;
    }


    public static void updateWorkingTaskElement(int workingElementId, String value, boolean wasEdited)
    {
        WorkingTaskElementDao dao = getWorkingTaskElementDaoInstance();
        // Looks up by primary key. If no row matches, nothing is written.
        List<WorkingTaskElement> list = dao.queryBuilder().where(WorkingTaskElementDao.Properties.Id.eq(workingElementId)).limit(1).list();
        if(list != null && !list.isEmpty())
        {
            //The query is limited to one result, so the element is at index 0
            WorkingTaskElement workingTaskElement = list.get(0);
            workingTaskElement.setValue(value);
            workingTaskElement.setWasEdited(wasEdited);
            //The primary key of the object is already set so now we just make a call to the update method of the provided Dao class
            dao.update(workingTaskElement);
        }
    }

    public static void deleteWorkingTaskElementByTaskId(int taskId)
    {
        WorkingTaskElementDao dao = getWorkingTaskElementDaoInstance();
        List<WorkingTaskElement> list = dao.queryBuilder().where(WorkingTaskElementDao.Properties.ParentTaskId.eq(taskId)).list();
        if(list != null)
        {
            // Deletes in one transaction. An empty list deletes nothing. Only this table is
            // touched, not the ext or object tables.
            dao.deleteInTx(list);
            //Detach all the objects from the session so that they can be freed from memory
            dao.detachAll();
        }
    }


    /**
     * The method finds the dependent external list items in the task definition elements that have
     * a ParentElementID attribute in the task definition element ext table and then based on the
     * parentElementId provided it clears the working task element's values in the task for the child elements and
     * adds them to an arraylist that will be used to refresh the values of the respective list controls of the children
     * in the user interface.
     * Also, the values of the external list elements are used to set the data values of those elements in the working_task_element_ext table
     * that identifies the id of the data value selected for a given element
     * @param workingTaskId the id of the working task
     * @param parentElementId the element id of the parent list element that has been made use of
     * @param externalListBindingValue the data value of the element that represents its external list element value
     * @param isInEditMode whether or not current task is being edited if it is then we set the was_edited to true
     * @return The arraylist of the element that need to be refreshed in order to show the latest results of the parent items to the users
     */
    public static ArrayList<Integer> resetUpdateExternalListValues(int workingTaskId, int parentElementId, int externalListBindingValue, boolean isInEditMode)
    {
        //Keep a reference to the database
        Database database = getWorkingTaskElementDaoInstance().getDatabase();

        //The array list that will carry all the list element ids that are dependent on the elements whose parent element id is the
        //one provided as the second parameter to the method
        ArrayList<Integer> externalListElements = new ArrayList<>();

        //Start the loop from the provided parent element
        int nextItemId = parentElementId;
        // Walks down the dependency chain. Each pass finds the elements whose ParentElementID
        // attribute equals nextItemId and clears them. The pass then continues from the last child
        // read, and stops when a pass finds none (nextItemId = -1). The ParentElementID attributes
        // must not form a cycle, or this loop never ends.
        while (nextItemId > 0)
        {
            String selectItemsToUpdateListStatement = "SELECT EXT_DEF.ElementID, EXT_DEF.AttributeValue" +
                    " FROM TASK_DEFINITION_ELEMENTS_EXTENDED AS EXT_DEF" +
                    " INNER JOIN WORKING_TASK_ELEMENTS AS WORK_ELEM" +
                    " ON EXT_DEF.Type = ?" +
                    " AND EXT_DEF.AttributeValue = ?" +
                    " AND EXT_DEF.ElementID = WORK_ELEM.ElementID" +
                    " AND WORK_ELEM.ParentTaskID = ?";

            Cursor cursor = database.rawQuery(selectItemsToUpdateListStatement,
                    new String[]{String.valueOf(AttributeTypes.AttributeType.ParentElementID.name()), String.valueOf(nextItemId), String.valueOf(workingTaskId)});

            if(cursor.moveToFirst())
            {
                //Loop through the elements in the array and find out their values of 'data value' from each of them then reset them for those elements that are children of one of the elements
                do
                {
                    // nextItemId is overwritten row by row. With several children, the next pass
                    // of the while loop follows only the last one read.
                    nextItemId = cursor.getInt(0);
                    String parentElementAttributeValue = cursor.getString(1);

                    /*
                     * Clear the value of the child element 'nextItemId' and mark whether it was edited
                     */
                    database.execSQL("UPDATE WORKING_TASK_ELEMENTS SET Value = '', WasEdited = ? WHERE ElementID = ? AND ParentTaskID = ?",
                            new String[]{String.valueOf(isInEditMode ? 1 : 0), String.valueOf(nextItemId), String.valueOf(workingTaskId)});

                    //Add the id of the element to the arraylist
                    externalListElements.add(nextItemId);

                    /*
                     * Update the value that identifies the current dataValue that is selected by the user for those child elements that acknowledge the value in this parentElementID
                     */
                    if(parentElementAttributeValue.equals(String.valueOf(parentElementId)))
                        WorkingTaskElementExt.insertOrUpdateExt(workingTaskId, nextItemId, externalListBindingValue);
                    else
                        WorkingTaskElementExt.insertOrUpdateExt(workingTaskId, nextItemId, -1);
                } while (cursor.moveToNext());
            }
            else
                nextItemId = -1;

            //Close the database cursor after being done with it, to free the resources
            cursor.close();
        }

        /*
         * Do not return yet, first detach the objects from the session then return
         */
        //Detach all the objects from the session so that they can be freed from memory
        getWorkingTaskElementDaoInstance().detachAll();
        //Now return the array containing all the children
        return externalListElements;
    }


    /**
     * Get the TaskElements by the parentTaskId and an array containing the elementDefIds
     * @param taskId the id of the parent task of the elements to be retrieved
     * @param elementDefIds the list of ElementDefIds/ElementIds whose values are needed to be populated
     * @return Returns a List filled with the WorkingTaskElement objects of the elements from the working_task_elements table
     */
    @SuppressWarnings("unused")
    public static List<WorkingTaskElement> getTaskElementsByElementDefIdArray(long taskId, Set<Long> elementDefIds)
    {
        // Matches on ElementId, so the set holds definition element ids, not row ids.
        return getWorkingTaskElementDaoInstance().queryBuilder().where(WorkingTaskElementDao.Properties.ParentTaskId.eq(taskId), WorkingTaskElementDao.Properties.ElementId.in(elementDefIds)).list();
    }
}
