/*
 * Records what a lookup reported about an asset, as read by Gson: an existence code, the asset id
 * and number, and an optional list of task definition ids the asset accepts. isTaskDefValid
 * combines the existence code with that list to decide whether a task definition may be used, and
 * findAssetInArray picks one record out of a list by asset number or by asset id.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;

import java.util.ArrayList;

public class AssetExistence {

    public static final String invalidAssetId = "00000000-0000-0000-0000-000000000000";

    /**
     * Existence codes stored in the existence field; only ASSET_EXISTS makes isTaskDefValid return
     * true.
     */
    public static final int ASSET_DOES_NOT_EXIST = 1;
    public static final int ASSET_EXISTS = 2;
    public static final int ASSET_NO_PERMISSION = 3;
    public static final int ASSET_INACTIVE = 4;
    public static final int TASK_DEF_INVALID = 5;

    /**
     * Selectors for findAssetInArray telling it which field to compare.
     */
    public static final int TYPE_ASSET_NUMBER = 100;
    public static final int TYPE_ASSET_ID = 101;

    @SerializedName("Existence")
    public int existence = ASSET_DOES_NOT_EXIST; //default assume asset does not exist

    @SerializedName("AssetID")
    public String assetId = "";

    @SerializedName("AssetNumber")
    public String assetNumber = "";

    @SerializedName("ValidTaskDefIDs")
    public Long[] validTaskDefIds = null;

    public AssetExistence() {
    }

    public AssetExistence(int existence, String assetNumber, Long[] validTaskDefIds) {
        this.existence = existence;
        this.assetNumber = assetNumber;
        this.validTaskDefIds = validTaskDefIds;
    }

    /**
     * Existence keeps its default of ASSET_DOES_NOT_EXIST, so such a record fails isTaskDefValid
     * until the existence code is set.
     */
    public AssetExistence(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getAssetId(){ return assetId == null ? "" : assetId; }

    /**
     * Returns an empty array instead of null, so callers can loop without a null check.
     */
    public Long[] getValidTaskDefIds(){ return validTaskDefIds == null ? new Long[0] : validTaskDefIds; }

    public boolean hasAssetId() {
        return assetId != null && !assetId.isEmpty();
    }

    public boolean hasValidTaskDefs(){
        return validTaskDefIds != null && validTaskDefIds.length > 0;
    }

    /**
     * Differs from !hasValidTaskDefs(): a null list is neither empty nor valid, and only an array
     * of length zero counts here.
     */
    public boolean hasEmptyTaskDefs(){
        return validTaskDefIds != null && validTaskDefIds.length == 0;
    }

    public boolean isTaskDefValid(long taskDefId) {
        // Example: existence ASSET_EXISTS with validTaskDefIds {3, 7} gives true for 7 and false
        // for 5 when v2 functions are on, but true for both when they are off.
        if (!UserConstants.allowV2Functions()) {
            return existence == ASSET_EXISTS; //without v2 functions only the existence counts
        }
        if (hasEmptyTaskDefs()) {
            return existence == ASSET_EXISTS; //consider valid if no ids are provided
        }
        //without an id list any task def is valid, otherwise the given task def id must be in the list
        return existence == ASSET_EXISTS && (!hasValidTaskDefs() || ArrayUtils.contains(validTaskDefIds, taskDefId));
    }

    public static AssetExistence findAssetInArray(ArrayList<AssetExistence> searchArray, String assetIdentifier, int type) {
        if (searchArray == null) {
            return null;
        }
        // Returns the first record that matches, so a duplicate later in the list is never
        // returned; a null list, no match or an unrecognized type gives null.
        for (AssetExistence a : searchArray) {
            if (type == TYPE_ASSET_NUMBER && a.assetNumber.equals(assetIdentifier)) {
                return a;
            } else if (type == TYPE_ASSET_ID && a.getAssetId().equals(assetIdentifier)) {
                return a;
            }
        }
        return null;
    }
}
