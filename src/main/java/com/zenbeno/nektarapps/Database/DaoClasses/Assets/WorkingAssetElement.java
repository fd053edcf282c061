/*
 * Keeps the working copy of one asset's form elements in the WORKING_ASSET_ELEMENTS table, backed
 * by a greenDAO entity that JSON can also fill. Static methods rebuild that copy from element
 * definitions or from another asset, and read it back by asset, section or edit state. They also
 * insert and remove repeated child rows while keeping ElementOrder contiguous, reset values, and
 * check mandatory fields. Most writes run raw SQL on the DAO's database. Those writes are usually
 * followed by detachAll so that entities cached by greenDAO are reloaded instead of showing values
 * the SQL has replaced.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;
import android.util.SparseIntArray;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * One row of an asset's working form. Public fields are read and written directly by the static
 * methods below, and also through the getters and setters.
 */
public class WorkingAssetElement
{
    //region Fields
    public Long id;

    /**
     * Asset that owns this row; nearly every query filters on it. The default of -1 matches no
     * asset until it is set.
     */
    @SerializedName("ParentAssetID")
    public long parentAssetId = -1;

    @SerializedName("ElementDefID")
    public long elementDefId = -1;

    @SerializedName("AssetDefID")
    public int assetDefId;

    @SerializedName("SectionDefID")
    public long sectionDefId;

    /**
     * The alternate names let Gson fill the same field from JSON that uses either key.
     */
    @SerializedName(value = "Name", alternate = "ColumnName")
    public String name = "";

    @SerializedName(value = "Alias")
    public String alias = "";

    @SerializedName(value = "Caption", alternate = "ColumnCaption")
    public String caption = "";

    /**
     * Defaults to TextBox when built here, but getType falls back to CheckBox if the field has
     * been set to null.
     */
    @SerializedName(value = "Type", alternate = {"ColumnType","ElementType"})
    public ElementTypes.ElementType_T type = ElementTypes.ElementType_T.TextBox;

    /**
     * Position within the asset; lists are sorted ascending on it. The child-row methods shift it
     * by raw SQL to keep the sequence without gaps.
     */
    @SerializedName(value = "Order", alternate = {"ElementOrder", "ColumnOrder"})
    public int order;

    @SerializedName(value = "Rows")
    public int rows = 0;

    @SerializedName("Mandatory")
    public boolean isMandatory = false;

    @SerializedName("ReadOnly")
    public boolean isReadOnly = false;

    @SerializedName("Visible")
    public boolean isVisible = true;

    /**
     * Stored as text for every element type, so a checkbox holds strings such as "0" or "1".
     */
    @SerializedName(value = "Value", alternate = {"DataValue","DefaultValue"})
    public String value = "";

    @SerializedName("AutoClear")
    public boolean shouldAutoClear = false;

    @SerializedName("LastModified")
    public String lastModified = "";

    /**
     * Defaults to -1; createWorkingAssetElementsCopy's SQL path also writes -1, while the other
     * copy paths take the value from their source rows.
     */
    @SerializedName("ListItemID")
    public int listItemId = -1;

    /**
     * Set to true only by insertWorkingAssetChildElement, for rows inserted after a parent row;
     * the copy queries write 0.
     */
    @SerializedName("IsChild")
    public boolean isChild = false;

    /**
     * getEditedElements filters on this flag. The copy queries reset it to 0.
     */
    @SerializedName("WasEdited")
    public boolean wasEdited = false;
    //endregion

    public WorkingAssetElement() {
    }

    /**
     * Full constructor without id, used by insertWorkingAssetChildElement. Every field except id
     * is taken from the arguments.
     */
    public WorkingAssetElement(long parentAssetId, long elementDefId, int assetDefId, long sectionDefId, String name, String alias, String caption, ElementTypes.ElementType_T type, int order, int rows, boolean isMandatory, boolean isReadOnly, boolean isVisible, String value, boolean shouldAutoClear, String lastModified, int listItemId, boolean isChild, boolean wasEdited) {
        this.parentAssetId = parentAssetId;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.caption = caption;
        this.type = type;
        this.order = order;
        this.rows = rows;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.value = value;
        this.shouldAutoClear = shouldAutoClear;
        this.lastModified = lastModified;
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.wasEdited = wasEdited;
    }

    /**
     * Leaves rows at 0, listItemId at -1 and isChild at false.
     */
    public WorkingAssetElement(long parentAssetId, long elementDefId, int assetDefId, long sectionDefId, String name, String alias, String caption, ElementTypes.ElementType_T type, int order, boolean isMandatory, boolean isReadOnly, boolean isVisible, String value, boolean shouldAutoClear, String lastModified, boolean wasEdited) {
        this.parentAssetId = parentAssetId;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.caption = caption;
        this.type = type;
        this.order = order;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.value = value;
        this.shouldAutoClear = shouldAutoClear;
        this.lastModified = lastModified;
        this.wasEdited = wasEdited;
    }

    /**
     * Used when copying from AssetElements. It leaves elementDefId at -1, assetDefId and
     * sectionDefId at 0, all flags at their defaults (visible, not mandatory, not read-only) and
     * lastModified empty. Note that this constructor takes caption before alias.
     */
    public WorkingAssetElement(long parentAssetId, String name, String caption, String alias, ElementTypes.ElementType_T type, int order, int rows, String value, int listItemId, boolean isChild, boolean wasEdited) {
        this.parentAssetId = parentAssetId;
        this.name = name;
        this.caption = caption;
        this.alias = alias;
        this.type = type;
        this.order = order;
        this.rows = rows;
        this.value = value;
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.wasEdited = wasEdited;
    }

    /**
     * The only constructor that also sets id, so it can rebuild an entity for a row that already
     * exists.
     */
    public WorkingAssetElement(Long id, long parentAssetId, long elementDefId, int assetDefId, long sectionDefId, String name, String alias, String caption, ElementTypes.ElementType_T type, int order, int rows, boolean isMandatory, boolean isReadOnly, boolean isVisible, String value, boolean shouldAutoClear, String lastModified, int listItemId, boolean isChild, boolean wasEdited) {
        this.id = id;
        this.parentAssetId = parentAssetId;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.caption = caption;
        this.type = type;
        this.order = order;
        this.rows = rows;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.value = value;
        this.shouldAutoClear = shouldAutoClear;
        this.lastModified = lastModified;
        this.listItemId = listItemId;
        this.isChild = isChild;
        this.wasEdited = wasEdited;
    }

    //region Getters & Setters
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

    public long getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public int getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(int assetDefId) {
        this.assetDefId = assetDefId;
    }

    public long getSectionDefId() {
        return sectionDefId;
    }

    public void setSectionDefId(long sectionDefId) {
        this.sectionDefId = sectionDefId;
    }

    public String getName() {
        // Null is returned as an empty string, so callers can compare names without a null check.
        return name == null ? "" : name;
    }

    public void setName(String caption) {
        this.name = caption;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCaption() {
        if (caption == null)
            return "";

        // Non-empty captions go through HtmlUtils.convertToSupportedTags on every call; the stored
        // field keeps the raw text.
        return !caption.isEmpty() ? HtmlUtils.convertToSupportedTags(this.caption) : this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ElementTypes.ElementType_T getType() {
        return type == null ? ElementTypes.ElementType_T.CheckBox: type;
    }

    public void setType(ElementTypes.ElementType_T type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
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

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getShouldAutoClear() {
        return shouldAutoClear;
    }

    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }

    public String getLastModified() {
        // Unlike the other string getters, this one can return null.
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getListItemId() {
        return listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    public boolean getIsChild() {
        return isChild;
    }

    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    public boolean getWasEdited() {
        return wasEdited;
    }

    public void setWasEdited(boolean wasEdited) {
        this.wasEdited = wasEdited;
    }
    //endregion

    //region Methods
    public static WorkingAssetElementDao getWorkingAssetElementDaoInstance() {
        // Looks up the DAO from the application's session on every call; nothing is cached here.
        return NektarApplication.getDaoSession().getWorkingAssetElementDao();
    }

    @SuppressWarnings("ForLoopReplaceableByForEach")
    public static List<WorkingAssetElement> createWorkingAssetElementsCopy(long assetId) {
        // Discards the working elements and working element objects of every asset, not only
        // assetId, before rebuilding. This overload does not clear WorkingAssetElementExt rows.
        WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
        workingAssetElementDao.deleteAll();
        workingAssetElementDao.detachAll();

        WorkingAssetElementObjectDao workingAssetElementObjectDao = WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance();
        workingAssetElementObjectDao.deleteAll();
        workingAssetElementObjectDao.detachAll();
        // Takes all AssetElements rows, with no filter. Each one becomes a working row for
        // assetId, with its column caption used as both caption and alias and with isChild and
        // wasEdited set to false.
        List<AssetElements> assetElements = AssetElements.getAssetElementDaoInstance().queryBuilder().list();
        if (assetElements != null)
        {
            List<WorkingAssetElement> workingAssetElements = new ArrayList<>();
            for (int i = 0; i < assetElements.size(); i++) {
                workingAssetElements.add(new WorkingAssetElement(assetId, assetElements.get(i).columnName, assetElements.get(i).columnCaption, assetElements.get(i).columnCaption, ElementTypes.getElementType(assetElements.get(i).columnType), assetElements.get(i).columnOrder, assetElements.get(i).rows, assetElements.get(i).getDefaultValue(), assetElements.get(i).listItemID, false, false));
            }
            // Insert the whole list in one transaction; an empty list inserts nothing.
            getWorkingAssetElementDaoInstance().insertInTx(workingAssetElements);
        }

        // Re-query rather than return the built list, so the result carries the generated ids and
        // comes back sorted by order.
        return WorkingAssetElement.getWorkingAssetElements(assetId);
    }

    /**
     * Rebuilds the working copy with a single INSERT ... SELECT from ASSET_ELEMENT_DEFINITION_T
     * for the given definition, filling each value with the element's default.
     */
    public static List<WorkingAssetElement> createWorkingAssetElementsCopy(long assetId, long assetDefId)
    {
        // A zero id on either side skips the reset and returns whatever rows assetId already has,
        // which may be an empty list.
        if (assetId == 0 || assetDefId == 0)
            return getWorkingAssetElements(assetId);

        // The working elements, ext rows and object rows are cleared for all assets. Each table is
        // detached as well, so no stale cached entity survives the deletes.
        WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
        workingAssetElementDao.deleteAll();
        workingAssetElementDao.detachAll();

        WorkingAssetElementExtDao workingAssetElementExtDao = WorkingAssetElementExt.getWorkingAssetExtDaoInstance();
        workingAssetElementExtDao.deleteAll();
        workingAssetElementExtDao.detachAll();

        WorkingAssetElementObjectDao workingAssetElementObjectDao = WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance();
        workingAssetElementObjectDao.deleteAll();
        workingAssetElementObjectDao.detachAll();

        String workingAssetCopyQuery = getWorkingAssetCopyQueryString();
        // Bind order follows the placeholders in getWorkingAssetCopyQueryString: the new
        // ParentAssetID, today's date for Date defaults, the current time for Time defaults, then
        // the AssetDefID filter.
        Object[] workingAssetCopyQueryParams = {assetId, DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), assetDefId};
        getWorkingAssetElementDaoInstance().getDatabase().execSQL(workingAssetCopyQuery, workingAssetCopyQueryParams);

        return WorkingAssetElement.getWorkingAssetElements(assetId);
    }

    /**
     * Runs the same clear-and-copy as createWorkingAssetElementsCopy(long, long) but returns
     * nothing, so every value goes back to its definition default.
     */
    public static void clearAllAssetValues(long assetId, long assetDefId)
    {
        if (assetId == 0 || assetDefId == 0)
            return;

        WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
        workingAssetElementDao.deleteAll();
        workingAssetElementDao.detachAll();

        WorkingAssetElementExtDao workingAssetElementExtDao = WorkingAssetElementExt.getWorkingAssetExtDaoInstance();
        workingAssetElementExtDao.deleteAll();
        workingAssetElementExtDao.detachAll();

        WorkingAssetElementObjectDao workingAssetElementObjectDao = WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance();
        workingAssetElementObjectDao.deleteAll();
        workingAssetElementObjectDao.detachAll();

        String workingAssetCopyQuery = getWorkingAssetCopyQueryString();
        Object[] workingAssetCopyQueryParams = {assetId, DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), assetDefId};
        getWorkingAssetElementDaoInstance().getDatabase().execSQL(workingAssetCopyQuery, workingAssetCopyQueryParams);

        // Detach again after the raw INSERT, so that later loads read the new rows instead of any
        // entity cached before.
        getWorkingAssetElementDaoInstance().detachAll();
    }

    @SuppressWarnings("unused")
    public static void createWorkingAssetTElementsCopyForEdit(long oldAssetId, long newAssetId) {
        String copyWorkingAssetForEdit = "INSERT INTO WORKING_ASSET_ELEMENTS (ParentAssetID, " +
                "Caption, ElementDefID, ElementOrder, Type, Value, " +
                "Mandatory, Name, Alias, ReadOnly, " +
                "Visible, AutoClear, AssetDefID, SectionDefID, " +
                "Rows, LastModified, ListItemID, IsChild, WasEdited) " +

                "SELECT ?," +
                "ELEMENTS.Caption,ELEMENTS.ElementDefID,ELEMENTS.ElementOrder,ELEMENTS.Type,ELEMENTS.Value, " +
                "ELEMENTS.Mandatory,ELEMENTS.Name,ELEMENTS.Alias,ELEMENTS.ReadOnly," +
                "ELEMENTS.Visible,ELEMENTS.AutoClear,ELEMENTS.AssetDefID,ELEMENTS.SectionDefID," +
                "0,ELEMENTS.LastModified,ELEMENTS.ListItemID,0,0 FROM WORKING_ASSET_ELEMENTS AS ELEMENTS " +
                "WHERE ELEMENTS.ParentAssetID = ?";

        // The first value binds the SELECT's ParentAssetID; the second binds the WHERE filter.
        Object[] queryParams = {newAssetId, oldAssetId};
        getWorkingAssetElementDaoInstance().getDatabase().execSQL(copyWorkingAssetForEdit, queryParams);
    }

    /**
     * Copies oldAssetId's rows to newAssetId, but takes order, type and ListItemID from
     * ASSET_ELEMENTS and the value from the old asset's row of the same name. Only rows whose Name
     * matches an ASSET_ELEMENTS ColumnName are copied.
     */
    public static void createWorkingAssetElementsCopyForEdit(long oldAssetId, long newAssetId) {
        // For a row named ASSET_TYPE, the value comes from the old asset's TYPE_LEVEL_1 row. If a
        // scalar subquery matches no row, the value is NULL, which getValue later turns into "".
        String copyWorkingAssetForEdit = "INSERT INTO WORKING_ASSET_ELEMENTS (ParentAssetID, " +
                "Caption, ElementDefID, ElementOrder, Type, Value, " +
                "Mandatory, Name, Alias, ReadOnly, " +
                "Visible, AutoClear, AssetDefID, SectionDefID, " +
                "Rows, LastModified, ListItemID, IsChild, WasEdited) " +

                "SELECT ?," +
                "WORKING_ELEMENTS.Caption,WORKING_ELEMENTS.ElementDefID,ASSET_ELEMENTS.ColumnOrder,ASSET_ELEMENTS.ColumnType," +
                "CASE WHEN WORKING_ELEMENTS.Name = 'ASSET_TYPE' THEN " +
                "(SELECT CURR_ASSET_DETAILS.Value FROM WORKING_ASSET_ELEMENTS AS CURR_ASSET_DETAILS WHERE CURR_ASSET_DETAILS.ParentAssetID = ? AND CURR_ASSET_DETAILS.Name = 'TYPE_LEVEL_1') " +
                "ELSE (SELECT CURR_ASSET_DETAILS.Value FROM WORKING_ASSET_ELEMENTS AS CURR_ASSET_DETAILS WHERE CURR_ASSET_DETAILS.ParentAssetID = ? AND CURR_ASSET_DETAILS.Name = WORKING_ELEMENTS.Name) " +
                "END AS Value," +
                "WORKING_ELEMENTS.Mandatory,WORKING_ELEMENTS.Name,WORKING_ELEMENTS.Alias,WORKING_ELEMENTS.ReadOnly," +
                "WORKING_ELEMENTS.Visible,WORKING_ELEMENTS.AutoClear,WORKING_ELEMENTS.AssetDefID,WORKING_ELEMENTS.SectionDefID," +
                "0," +
                "WORKING_ELEMENTS.LastModified," +
                "ASSET_ELEMENTS.ListItemID,0,0 " +
                "FROM WORKING_ASSET_ELEMENTS AS WORKING_ELEMENTS, ASSET_ELEMENTS AS ASSET_ELEMENTS " +
                "WHERE WORKING_ELEMENTS.ParentAssetID = ? " +
                "AND WORKING_ELEMENTS.Name = ASSET_ELEMENTS.ColumnName";


        // Four placeholders: newAssetId for ParentAssetID, then oldAssetId for each of the two
        // value subqueries and for the outer WHERE.
        Object[] queryParams = {newAssetId, oldAssetId, oldAssetId, oldAssetId};
        getWorkingAssetElementDaoInstance().getDatabase().execSQL(copyWorkingAssetForEdit, queryParams);
    }

    public static List<WorkingAssetElement> getWorkingAssetElements(long parentAssetId)
    {
        return getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    /**
     * Same as getWorkingAssetElements, but leaves out rows whose order is -1.
     */
    public static List<WorkingAssetElement> getWorkingAssetElementsWithOrder(long parentAssetId) {
        return getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                        WorkingAssetElementDao.Properties.Order.notEq(-1))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    /**
     * sectionId is compared with sectionDefId; the result is ordered like the full list.
     */
    public static List<WorkingAssetElement> getElementsForSection(long parentAssetId, int sectionId)
    {
        return getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                        WorkingAssetElementDao.Properties.SectionDefId.eq(sectionId))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    /**
     * Rows flagged by updateWorkingAssetElements or insertWorkingAssetChildElement with wasEdited
     * true.
     */
    public static List<WorkingAssetElement> getEditedElements(long parentAssetId)
    {
        return getWorkingAssetElementDaoInstance().queryBuilder()
                .where(WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                        WorkingAssetElementDao.Properties.WasEdited.eq(true))
                .orderAsc(WorkingAssetElementDao.Properties.Order).list();
    }

    public static String getAssetSpatialValue(long parentAssetId)
    {
        // IFNULL maps a NULL value to ''. If the asset has no SPATIAL row, the cursor is empty and
        // the method also returns "".
        String spatialQuery = "SELECT IFNULL(Value, '') FROM WORKING_ASSET_ELEMENTS WHERE ParentAssetID = ? AND NAME = 'SPATIAL'";
        Cursor cursor = getWorkingAssetElementDaoInstance().getDatabase()
                .rawQuery(spatialQuery, new String[]{String.valueOf(parentAssetId)});

        String value = "";
        // Only the first matching row is read if more than one exists.
        if (cursor.moveToFirst())
            value = cursor.getString(0);

        cursor.close();
        return value;
    }

    /**
     * workingAssetId is the row's id key, not the asset id. If no row has that key, nothing
     * changes.
     */
    public static void updateWorkingAssetElements(int workingAssetId, String newValue, boolean wasEdited) {

        WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
        WorkingAssetElement element = workingAssetElementDao.load((long) workingAssetId);
        if (element != null) {
            element.value = newValue;
            element.wasEdited = wasEdited;
            workingAssetElementDao.update(element);
        }
    }

    /**
     * currAssetId is resolved to a WorkingAsset first; its numeric id then selects the element by
     * asset, definition id and name. Only the first match is updated, and wasEdited is left
     * unchanged.
     */
    public static void updatedCurrentAssetValueAfterEdit(String currAssetId, long elementDefId, String columnName, String columnValue) {

        WorkingAsset existingAsset = WorkingAsset.getWorkingAsset(currAssetId, true, false, false);

        if (existingAsset != null) {

            WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
            List<WorkingAssetElement> elementList = workingAssetElementDao.queryBuilder().where(WorkingAssetElementDao.Properties.ParentAssetId.eq(existingAsset.id),
                    WorkingAssetElementDao.Properties.ElementDefId.eq(elementDefId), WorkingAssetElementDao.Properties.Name.eq(columnName)).list();

            if (elementList != null && !elementList.isEmpty()) {

                WorkingAssetElement existingElement = elementList.get(0);
                existingElement.setValue(columnValue);
                workingAssetElementDao.update(existingElement);
            }
        }
    }

    /**
     * Inserts a copy of the parent row directly after it, with the new value, a fresh timestamp,
     * the given list item id and isChild true. parentRowId must load an existing row, because
     * parentElement is read without a null check.
     */
    public static WorkingAssetElement insertWorkingAssetChildElement(long parentAssetId, int childListItemId, long parentRowId, String newValue, boolean wasEdited) {

        WorkingAssetElement childElement = null;

        WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
        WorkingAssetElement parentElement = workingAssetElementDao.load(parentRowId);

        // Increment order of all following elements in the same asset by 1
        String incrementOrderQuery = "UPDATE WORKING_ASSET_ELEMENTS SET ElementOrder = ElementOrder + 1 WHERE ElementOrder > ? AND ParentAssetID = ?";
        workingAssetElementDao.getDatabase().execSQL(incrementOrderQuery, new Object[]{parentElement.order, parentAssetId});
        // The UPDATE bypasses greenDAO, so cached entities would still hold their old orders until
        // they are detached.
        workingAssetElementDao.detachAll();

        // Then insert the child right after the parent
        int order = parentElement.order + 1;
        childElement = new WorkingAssetElement(parentElement.parentAssetId, parentElement.elementDefId, parentElement.assetDefId,
                parentElement.sectionDefId, parentElement.name, parentElement.alias, parentElement.caption, parentElement.type,
                order, parentElement.rows, parentElement.isMandatory, parentElement.isReadOnly,
                parentElement.isVisible, newValue, parentElement.shouldAutoClear, DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), childListItemId, true, wasEdited);

        // greenDAO's insert returns the new row id. A negative result gives null instead of the
        // entity.
        if (workingAssetElementDao.insert(childElement) >= 0) {
            return childElement;
        }

        return null;
    }

    /**
     * Removes every row of the asset with the parent's name whose order is after the parent's. It
     * then closes the gap and returns how many rows were removed. parentAssetRowId must load an
     * existing row.
     */
    public static int deleteWorkingAssetChildElements(long parentAssetId, long parentAssetRowId) {

        WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
        WorkingAssetElement parentElement = workingAssetElementDao.load(parentAssetRowId);

        List<WorkingAssetElement> elementListForDeletion = workingAssetElementDao.queryBuilder()
                .where(WorkingAssetElementDao.Properties.Name.eq(parentElement.name), WorkingAssetElementDao.Properties.Order.gt(parentElement.order), WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId))
                .list();

        workingAssetElementDao.deleteInTx(elementListForDeletion);
        workingAssetElementDao.detachAll();

        // Shift the rows that follow down by the number deleted. For example, with the parent at 3
        // and children at 4 and 5 removed, a row at 6 moves to 4. With nothing deleted, the UPDATE
        // is skipped.
        if (!elementListForDeletion.isEmpty()) {
            // Use a custom query to decrement the order
            String decrementOrderQuery = "UPDATE WORKING_ASSET_ELEMENTS SET ElementOrder = ElementOrder - ? WHERE ElementOrder > ? AND ParentAssetID = ?";
            workingAssetElementDao.getDatabase().execSQL(decrementOrderQuery, new Object[]{elementListForDeletion.size(), parentElement.order, parentAssetId});
        }

        return elementListForDeletion.size();
    }

    /**
     * Clears the values of elements whose ParentElementID attribute points at elementId, then of
     * elements pointing at those, level by level. It returns the definition ids it cleared.
     */
    public static SparseIntArray resetUpdateExternalListValues(long parentTaskId, int elementId, int externalListId) {
        Database database = getWorkingAssetElementDaoInstance().getDatabase();
        String query = "SELECT EXT_DEF.ElementDefID, EXT_DEF.Value FROM ASSET_ELEMENT_ATTRIBUTES AS EXT_DEF" +
                " INNER JOIN WORKING_ASSET_ELEMENTS AS WORK_ELEM ON EXT_DEF.Type = ?" +
                " AND EXT_DEF.Value = ?" +
                " AND EXT_DEF.ElementDefID = WORK_ELEM.ElementDefID" +
                " AND WORK_ELEM.ParentAssetID = ?";

        SparseIntArray processedIds = new SparseIntArray();
        // Starts from elementId. The loop runs while the next id to follow is positive, so a zero
        // or negative elementId clears nothing.
        int idToProcess = elementId;

        while (idToProcess > 0) {

            Cursor cursor = database.rawQuery(query, new String[]{AttributeTypes.AttributeType.ParentElementID.name(), String.valueOf(idToProcess), String.valueOf(parentTaskId)});
            // Reset before reading, so the loop ends when a pass finds no dependent rows.
            idToProcess = -1;

            if (cursor.moveToFirst()) {
                do {
                    int elementDefId = cursor.getInt(0);
                    String value = cursor.getString(1);
                    // Only the last row of each pass is kept as the next parent to follow, so only
                    // that branch is walked further down.
                    idToProcess = elementDefId;

                    // Updates only the value column. processedIds maps each cleared id to itself,
                    // which makes it usable as a set.
                    database.execSQL("UPDATE WORKING_ASSET_ELEMENTS SET Value = '' WHERE ElementDefID = ? AND ParentAssetID = ?", new String[]{String.valueOf(elementDefId), String.valueOf(parentTaskId)});
                    processedIds.append(elementDefId, elementDefId);

                    // Direct dependents of elementId get externalListId stored in their ext row;
                    // dependents found on deeper passes get -1.
                    if (value.equals(String.valueOf(elementId)))
                        WorkingAssetElementExt.insertOrUpdateExt(parentTaskId, elementDefId, externalListId);
                    else
                        WorkingAssetElementExt.insertOrUpdateExt(parentTaskId, elementDefId, -1);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Needed because the value resets above ran as raw SQL.
        getWorkingAssetElementDaoInstance().detachAll();
        return processedIds;
    }

    /**
     * Loads the asset's rows first and then deletes them in one transaction; an asset with no rows
     * deletes nothing.
     */
    public static void deleteWorkingAssetElementsForAssetId(long assetId) {
        WorkingAssetElementDao workingAssetElementDao = getWorkingAssetElementDaoInstance();
        List<WorkingAssetElement> elementList = workingAssetElementDao.queryBuilder().where(WorkingAssetElementDao.Properties.ParentAssetId.eq(assetId)).list();
        workingAssetElementDao.deleteInTx(elementList);
        workingAssetElementDao.detachAll();
    }

    /**
     * Resets the value of each AutoClear row of the asset, choosing the new value by type from
     * ASSET_ELEMENT_ATTRIBUTES rows matched by AttributeID.
     */
    public static void autoClearElements(long workingAssetId) {
        // CheckBox becomes '1' only when an attribute 9 row holds '1', and '0' otherwise. Date and
        // Time take the bound date or time only when their attribute row holds 1. Any other type,
        // or a missing attribute row, becomes ''.
        String autoClearElements = "UPDATE WORKING_ASSET_ELEMENTS SET Value = " +
                "CASE Type " +
                "WHEN 'CheckBox' THEN (SELECT IFNULL((SELECT '1' FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_CB WHERE ASSET_DEF_ATTR_CB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_CB.Value = '1' AND ASSET_DEF_ATTR_CB.AttributeID = 9), '0')) " +
                "WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_NB WHERE ASSET_DEF_ATTR_NB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_NB.AttributeID = 9), ''))  " +
                "WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_SLD WHERE ASSET_DEF_ATTR_SLD.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_SLD.AttributeID = 9), '')) " +
                "WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_TB WHERE ASSET_DEF_ATTR_TB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_TB.AttributeID = 9), '')) " +
                "WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_LB WHERE ASSET_DEF_ATTR_LB.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_LB.AttributeID = 9), '')) " +
                "WHEN 'Date' THEN (SELECT IFNULL((SELECT ? AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_DTE WHERE ASSET_DEF_ATTR_DTE.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_DTE.AttributeID = 10 AND ASSET_DEF_ATTR_DTE.Value = 1), '')) " +
                "WHEN 'Time' THEN (SELECT IFNULL((SELECT ? AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_ATTR_TME WHERE ASSET_DEF_ATTR_TME.ElementDefID = WORKING_ASSET_ELEMENTS.ElementDefID AND ASSET_DEF_ATTR_TME.AttributeID = 18 AND ASSET_DEF_ATTR_TME.Value = 1), '')) ELSE '' END " +
                "WHERE WORKING_ASSET_ELEMENTS.ParentAssetID = ? " +
                "AND WORKING_ASSET_ELEMENTS.AutoClear = 1";


        // Bind order follows the placeholders: date for Date, time for Time, then the
        // ParentAssetID filter.
        getWorkingAssetElementDaoInstance().getDatabase().execSQL(autoClearElements, new Object[]{DateTimeNow.getDateToday(), DateTimeNow.getTimeNow(), workingAssetId});
        getWorkingAssetElementDaoInstance().detachAll();
    }

    /**
     * Counts the asset's mandatory rows that are still empty and returns true when there are none.
     * An asset with no rows at all also passes.
     */
    public static boolean isMandatoryRequirementsSatisfied(long parentAssetId)
    {
        WorkingAssetElementDao dao = getWorkingAssetElementDaoInstance();
        QueryBuilder<WorkingAssetElement> queryBuilder = dao.queryBuilder();

        // greenDAO ANDs these conditions with the whereOr below, so only mandatory rows of this
        // asset are tested.
        queryBuilder.where(
                WorkingAssetElementDao.Properties.ParentAssetId.eq(parentAssetId),
                WorkingAssetElementDao.Properties.IsMandatory.eq(true)
        );

        // A checkbox counts as empty when its value is null or one of "0", "", false or "false".
        // Any other type counts as empty only when its value is null or "".
        queryBuilder.whereOr(
                queryBuilder.and(
                        WorkingAssetElementDao.Properties.Type.eq(ElementTypes.ElementType_T.CheckBox),
                        queryBuilder.or
                        (
                                WorkingAssetElementDao.Properties.Value.isNull(),
                                WorkingAssetElementDao.Properties.Value.in("0", "", false, "false")
                        )
                ),
                queryBuilder.and(
                        WorkingAssetElementDao.Properties.Type.notEq(ElementTypes.ElementType_T.CheckBox),
                        queryBuilder.or(
                                WorkingAssetElementDao.Properties.Value.isNull(),
                                WorkingAssetElementDao.Properties.Value.eq("")
                        )
                )
        );

        long count = queryBuilder.count();
        return count == 0;
    }

    /**
     * Shared by both definition-based copy methods. The four placeholders, in order, are the new
     * ParentAssetID, today's date, the current time and the AssetDefID to copy from.
     */
    private static String getWorkingAssetCopyQueryString(){
        // For Date, rows with Value 0 or '' are skipped, and ORDER BY Type DESC puts
        // 'DefaultValueToday' before 'DefaultValue', so the today flag wins when both exist. A
        // today row with a value other than 1 yields NULL, and IFNULL turns that into ''. Time
        // follows the same pattern with 'DefaultValueNow'. Every copied row gets Rows 0,
        // ListItemID -1 and IsChild and WasEdited 0.
        return "INSERT INTO WORKING_ASSET_ELEMENTS (ParentAssetID, " +
                "Caption, ElementDefID, ElementOrder, Type, Value, " +
                "Mandatory, Name, Alias, ReadOnly, " +
                "Visible, AutoClear, AssetDefID, SectionDefID, " +
                "Rows, LastModified, ListItemID, IsChild, WasEdited) " +

                "SELECT ?," +
                "ELEMENTS.Caption,ELEMENTS.ElementDefID,ELEMENTS.ElementOrder,ELEMENTS.Type," +
                "CASE ELEMENTS.Type " +
                "WHEN 'CheckBox' THEN (SELECT IFNULL((SELECT '1' FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_CB WHERE ASSET_DEF_EXT_CB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_CB.Value = '1' AND ASSET_DEF_EXT_CB.Type = 'DefaultValue'), '0')) " +
                "WHEN 'Numeric' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_NB WHERE ASSET_DEF_EXT_NB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_NB.Type = 'DefaultValue'), ''))  " +
                "WHEN 'Slider' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_SLD WHERE ASSET_DEF_EXT_SLD.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_SLD.Type = 'DefaultValue'), '')) " +
                "WHEN 'TextBox' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_TB WHERE ASSET_DEF_EXT_TB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_TB.Type = 'DefaultValue'), '')) " +
                "WHEN 'List' THEN (SELECT IFNULL((SELECT IFNULL(Value, '') FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_LB WHERE ASSET_DEF_EXT_LB.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_LB.Type = 'DefaultValue'), '')) " +
                "WHEN 'Date' THEN (SELECT IFNULL((SELECT CASE WHEN ASSET_DEF_EXT_DTE.Type = 'DefaultValue' THEN ASSET_DEF_EXT_DTE.Value WHEN ASSET_DEF_EXT_DTE.Type = 'DefaultValueToday' AND ASSET_DEF_EXT_DTE.Value = 1 THEN ? END AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_DTE WHERE ASSET_DEF_EXT_DTE.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_DTE.Type IN ('DefaultValue', 'DefaultValueToday') AND ASSET_DEF_EXT_DTE.Value NOT IN (0, '') ORDER BY ASSET_DEF_EXT_DTE.Type DESC LIMIT 1), '')) " +
                "WHEN 'Time' THEN (SELECT IFNULL((SELECT CASE WHEN ASSET_DEF_EXT_TME.Type = 'DefaultValue' THEN ASSET_DEF_EXT_TME.Value WHEN ASSET_DEF_EXT_TME.Type = 'DefaultValueNow' AND ASSET_DEF_EXT_TME.Value = 1 THEN ? END AS Value FROM ASSET_ELEMENT_ATTRIBUTES AS ASSET_DEF_EXT_TME WHERE ASSET_DEF_EXT_TME.ElementDefID = ELEMENTS.ElementDefID AND ASSET_DEF_EXT_TME.Type IN ('DefaultValue', 'DefaultValueNow') AND ASSET_DEF_EXT_TME.Value NOT IN (0, '') ORDER BY ASSET_DEF_EXT_TME.Type DESC LIMIT 1), '')) " +
                "ELSE '' END AS Value, " +
                "ELEMENTS.Mandatory,ELEMENTS.Name,ELEMENTS.Alias,ELEMENTS.ReadOnly," +
                "ELEMENTS.Visible,ELEMENTS.AutoClear,ELEMENTS.AssetDefID,ELEMENTS.SectionDefID," +
                "0,ELEMENTS.LastModified,-1,0,0 FROM ASSET_ELEMENT_DEFINITION_T AS ELEMENTS " +
                "WHERE ELEMENTS.AssetDefID = ?";
    }

    //endregion
}
