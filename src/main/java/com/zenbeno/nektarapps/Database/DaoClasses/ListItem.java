/*
 * Entity for one row of LIST_ITEMS, filled from JSON through the Gson names and stored through
 * ListItemDao. Items are grouped: each row belongs to a GroupID and may point at a ChildGroupID.
 * The static helpers resolve a parent item's ChildGroupID to the rows of that group. All queries
 * go through the DAO taken from the application's shared session.
 */
package com.zenbeno.nektarapps.Database.DaoClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class ListItem {

    /**
     * Local primary key. It is null until the row is inserted, when ListItemDao copies the new
     * SQLite row id into it.
     */
    public Long id;

    /**
     * listItemId stays -1 when the item is built by a constructor that does not set it.
     */
    @SerializedName("ListItemID")
    public int listItemId = -1;

    @SerializedName("Name")
    public String name;

    @SerializedName("ChildGroupID")
    public int childGroupId;

    @SerializedName("GroupID")
    public int groupId;

    @SerializedName("ListType")
    public int listType;

    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("LastModified")
    public String lastModified;

    @SerializedName("IsReferenced")
    public boolean isReferenced;

    @SerializedName("IsRoot")
    public boolean isRoot;

    /**
     * Argument order matches the column order that ListItemDao.readEntity reads from the cursor.
     */
    public ListItem(Long id, int listItemId, String name, int childGroupId,
                    int groupId, int listType, int clientId, String lastModified,
                    boolean isReferenced, boolean isRoot) {
        this.id = id;
        this.listItemId = listItemId;
        this.name = name;
        this.childGroupId = childGroupId;
        this.groupId = groupId;
        this.listType = listType;
        this.clientId = clientId;
        this.lastModified = lastModified;
        this.isReferenced = isReferenced;
        this.isRoot = isRoot;
    }

    public ListItem() {
    }

    public ListItem(int listItemId, String name) {
        this.listItemId = listItemId;
        this.name = name;
    }

    public ListItem(String name) {
        this.name = name;
    }

    public ListItem(String name, int type) {
        this.name = name;
        this.listType = type;
    }

    public ListItem(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getListItemId() {
        return this.listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    public String getName() {
        // Returning "" for null also keeps the NOT NULL Name column satisfied, since ListItemDao
        // binds this getter's result.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChildGroupId() {
        return this.childGroupId;
    }

    public void setChildGroupId(int childGroupId) {
        this.childGroupId = childGroupId;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getListType() {
        return this.listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getClientId() {
        return this.clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getIsReferenced() {
        return this.isReferenced;
    }

    public void setIsReferenced(boolean isReferenced) {
        this.isReferenced = isReferenced;
    }

    public boolean getIsRoot() {
        return this.isRoot;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }


    /**
     * Every static helper below obtains the DAO through this call.
     */
    public static ListItemDao getListItemDaoInstance() {
        return NektarApplication.getDaoSession().getListItemDao();
    }


    /**
     * The subquery takes the ChildGroupID of a row whose ListItemID is listId and whose
     * ChildGroupID is not -1, and the rows of that group come back sorted by name, ignoring case.
     * Example: item 5 with ChildGroupID 12 gives all rows with GroupID 12. With no such parent the
     * subquery is NULL, GroupID = NULL matches nothing, and the list is empty.
     */
    public static List<ListItem> getListItemsByListId(int listId) {
        return getListItemDaoInstance().queryBuilder()
                .where(new WhereCondition.StringCondition("GroupID = (SELECT ChildGroupID FROM LIST_ITEMS WHERE ListItemID = " + String.valueOf(listId) + " AND ChildGroupID != -1 LIMIT 1)"))
                .orderAsc(ListItemDao.Properties.Name).stringOrderCollation("COLLATE NOCASE").build().list();
    }

    /**
     * Runs the same child-group query and returns its member only when the group has exactly one
     * item. An empty or larger group gives null.
     */
    public static ListItem getAutofillListItem(int listId) {

        List<ListItem> listModels = getListItemDaoInstance().queryBuilder()
                .where(new WhereCondition.StringCondition("GroupID = (SELECT ChildGroupID FROM LIST_ITEMS WHERE ListItemID = " + String.valueOf(listId) + " AND ChildGroupID != -1 LIMIT 1)"))
                .orderAsc(ListItemDao.Properties.Name).stringOrderCollation("COLLATE NOCASE").build().list();

        if (listModels.size() == 1) {
            return listModels.get(0);
        } else
            return null;
    }

    /**
     * Returns the row whose own ListItemID equals listId, not a member of its child group, or null
     * when none exists. With duplicate ids, one unordered match is taken.
     */
    public static ListItem getChildListItemByListId(int listId) {


        List<ListItem> listModels = getListItemDaoInstance().queryBuilder().where(ListItemDao.Properties.ListItemId.eq(listId)).
                limit(1).list();

        if (!listModels.isEmpty())
            return listModels.get(0);
        else
            return null;


    }

    /**
     * Counts every row in the table, across all groups.
     */
    public static long getListItemCount() {
        return getListItemDaoInstance().count();

    }

}
