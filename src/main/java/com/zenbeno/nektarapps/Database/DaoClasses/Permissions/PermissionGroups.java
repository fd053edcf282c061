/*
 * Holds one permission group row, which Gson fills from the JSON keys named in SerializedName and
 * PermissionGroupsDao binds and reads column by column.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Permissions;

import com.google.gson.annotations.SerializedName;

/**
 * Row of PERMISSION_GROUPS: a permission group of the client, as the permission groups call
 * sends it ({groupID, groupName}).
 */
public class PermissionGroups {

    /**
     * Null until the row is inserted, when the DAO sets it to the new rowid; hasKey treats null as
     * not yet stored.
     */
    public Long id;

    @SerializedName("groupID")
    public int groupId;

    /**
     * May be null: the GroupName column allows NULL, and the DAO then leaves that parameter
     * unbound.
     */
    @SerializedName("groupName")
    public String groupName;

    public PermissionGroups(Long id, int groupId, String groupName) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Gson uses this constructor, then sets the fields directly.
     */
    public PermissionGroups() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
