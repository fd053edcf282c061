/*
 * Holds one extended attribute of a task definition element (its element id, attribute id, value
 * and attribute type) and can be filled both from JSON by Gson and from the
 * TASK_DEFINITION_ELEMENTS_EXTENDED table. The SerializedName annotations let Gson accept two key
 * spellings for the element id and for the value. The static helpers fetch the DAO from the
 * application's DaoSession, look up the first matching attribute row for an element, and turn
 * missing or unparsable values into a default: an empty string, 0, or 30 for the character limit.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

public class TaskDefElementsExt
{
    //element, attribute, value
    public Long id;

    /**
     * Gson reads either "ElementDefID" or the alternate "ElementID" into this field and writes it
     * as "ElementDefID".
     */
    @SerializedName(alternate = "ElementID", value="ElementDefID")
    public long elementId;

    @SerializedName(value="AttributeID")
    public int attributeId;

    /**
     * Gson accepts "Value" or the alternate "AttributeValue" and writes "Value".
     */
    @SerializedName(alternate = "AttributeValue", value="Value")
    public String attributeValue;

    @SerializedName(value="Type")
    public AttributeTypes.AttributeType type;

    public TaskDefElementsExt(Long id, long elementId, int attributeId,
            String attributeValue, AttributeTypes.AttributeType type) {
        this.id = id;
        this.elementId = elementId;
        this.attributeId = attributeId;
        this.attributeValue = attributeValue;
        this.type = type;
    }

    public TaskDefElementsExt() {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public long getElementId()
    {
        return elementId;
    }

    /**
     * Both this int overload and the long overload below assign the same long field.
     */
    public void setElementId(int elementId)
    {
        this.elementId = elementId;
    }

    public int getAttributeId()
    {
        return attributeId;
    }

    public void setAttributeId(int attributeId)
    {
        this.attributeId = attributeId;
    }

    public String getAttributeValue()
    {
        // Null is returned as an empty string, so callers and the DAO's binding never receive null
        // even though the field itself may be null.
        return attributeValue != null ? attributeValue : "";
    }

    public void setAttributeValue(String attributeValue)
    {
        this.attributeValue = attributeValue;
    }

    public void setElementId(long elementId)
    {
        this.elementId = elementId;
    }


    public static TaskDefElementsExtDao getTaskDefElementsExtDaoInstance()
    {
        return NektarApplication.getDaoSession().getTaskDefElementsExtDao();
    }


    public static boolean doesAttributeExistForElementId(int elementId, int attributeId)
    {
        // True when at least one row has this element and attribute id; several matching rows
        // still give true.
        return TaskDefElementsExt.getTaskDefElementsExtDaoInstance().queryBuilder()
                .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId), TaskDefElementsExtDao.Properties.AttributeId.eq(attributeId))
                .count() > 0;
    }

    public static String getAttributeValueForElementId(int elementId, AttributeTypes.AttributeType type)
    {
        // limit(1) with no ordering takes whichever matching row the database returns first when
        // several share the element and type.
        List<TaskDefElementsExt> def = TaskDefElementsExt.getTaskDefElementsExtDaoInstance().queryBuilder()
                .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId), TaskDefElementsExtDao.Properties.Type.eq(type))
                .limit(1)
                .list();

        // No matching row yields an empty string, the same as a row whose value is null.
        if (def == null || def.isEmpty())
            return "";

        return def.get(0).getAttributeValue();
    }


    public static int getIntAttributeValueForElementId(int elementId, AttributeTypes.AttributeType type)
    {
        String value = TaskDefElementsExt.getAttributeValueForElementId(elementId, type);
        // A value such as "12" gives 12, while an empty string or a value
        // HelperFunctions.isNumeric rejects, such as "abc", gives 0.
        if (value.isEmpty() || !HelperFunctions.isNumeric(value))
            return 0;

        return Integer.parseInt(value);
    }

    public static int getListIdForElementId(int elementId)
    {
        List<TaskDefElementsExt> defs = TaskDefElementsExt.getTaskDefElementsExtDaoInstance().queryBuilder()
                .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId), TaskDefElementsExtDao.Properties.Type.eq(AttributeTypes.AttributeType.ListItemID))
                .limit(1)
                .list();
        if (defs == null || defs.isEmpty())
            return 0;

        String sListID = defs.get(0).getAttributeValue();
        if (sListID == null || sListID.isEmpty())
            return 0;

        // Any parse failure, for example "12a" or a number beyond int range, returns 0 instead of
        // propagating the exception.
        try
        {
            return Integer.parseInt(sListID);
        }
        catch (Exception E)
        {
            return 0;
        }
    }

    public static int getMaxCharactersForElementId(int elementId)
    {
        List<TaskDefElementsExt> defs = TaskDefElementsExt.getTaskDefElementsExtDaoInstance().queryBuilder()
                .where(TaskDefElementsExtDao.Properties.ElementId.eq(elementId), TaskDefElementsExtDao.Properties.Type.eq(AttributeTypes.AttributeType.MaxCharacters))
                .limit(1)
                .list();
        // 30 is returned when the element has no MaxCharacters row, when its value is empty, or
        // when it fails to parse, so "50" gives 50 while "fifty" gives 30.
        if (defs == null || defs.isEmpty())
            return 30;

        String sListID = defs.get(0).getAttributeValue();
        if (sListID == null || sListID.isEmpty())
            return 30;

        try
        {
            return Integer.parseInt(sListID);
        }
        catch (Exception E)
        {
            return 30;
        }
    }

    public AttributeTypes.AttributeType getType() {
        return this.type;
    }

    public void setType(AttributeTypes.AttributeType type) {
        this.type = type;
    }


}
