package com.zenbeno.nektarapps.Database.DaoClasses.Permissions;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * Row of PERMISSIONS: one permission the signed-in user holds, replaced by every permissions
 * fetch. permissionDefId names the permission (the *_permission_id strings). Permissions that
 * cover several items carry one row per item, with the item in value: the menu permission holds
 * a *_menu_permission_value, the specific task or asset definition permissions hold a definition
 * id.
 */
public class Permission {

    public Long id;

    @SerializedName("PermissionDefID")
    public String permissionDefId;

    @SerializedName("Value")
    public String value;

    public Permission(Long id, String permissionDefId, String value) {
        this.id = id;
        this.permissionDefId = permissionDefId;
        this.value = value;
    }

    public Permission() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Null reads as "", so the NOT NULL PermissionDefID column gets "" rather than a null bind.
     */
    public String getPermissionDefId() {
        return permissionDefId == null ? "" : permissionDefId;
    }

    public void setPermissionDefId(String permissionDefId) {
        this.permissionDefId = permissionDefId;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static PermissionDao getPermissionDaoInstance() {
        return NektarApplication.getDaoSession().getPermissionDao();
    }

    /**
     * True when the user holds the permission with this id, whatever its value.
     */
    public static boolean hasPermissionsForDefId(String permissionDefId) {
        return getPermissionDaoInstance().queryBuilder()
                .where(PermissionDao.Properties.PermissionDefId.eq(permissionDefId))
                .count() > 0;
    }

    /**
     * True when the user holds this permission for this value, e.g. a task definition id under
     * the specific task definition permission.
     */
    public static boolean hasPermissionsForValue(String value, String permissionDefId) {
        return getPermissionDaoInstance().queryBuilder()
                .where(PermissionDao.Properties.PermissionDefId.eq(permissionDefId),
                        PermissionDao.Properties.Value.eq(value))
                .count() > 0;
    }

    /**
     * For a menu item: true when the user holds the view-all menu permission, or the menu
     * permission for this item's value.
     */
    public static boolean hasPermissionsForValue(String value, String viewAllPermissionDefId,
                                                 String menuPermissionDefId) {
        return hasViewAllPermissions(viewAllPermissionDefId)
                || hasPermissionsForValue(value, menuPermissionDefId);
    }

    public static boolean hasViewAllPermissions(String viewAllPermissionDefId) {
        return hasPermissionsForDefId(viewAllPermissionDefId);
    }

    /**
     * True when the user holds either permission, for any value; with the menu and view-all menu
     * permission ids, whether any menu item is open to the user at all.
     */
    public static boolean hasMenuPermissions(String menuPermissionDefId, String otherPermissionDefId) {
        return getPermissionDaoInstance().queryBuilder()
                .where(PermissionDao.Properties.PermissionDefId.in(menuPermissionDefId, otherPermissionDefId))
                .count() > 0;
    }

    public static boolean hasWorkOrderPermission(String workOrderPermissionDefId) {
        return hasPermissionsForDefId(workOrderPermissionDefId);
    }

    public static boolean hasPermissionsForBeaconAddDelete(String beaconPermissionDefId) {
        return hasPermissionsForDefId(beaconPermissionDefId);
    }

}
