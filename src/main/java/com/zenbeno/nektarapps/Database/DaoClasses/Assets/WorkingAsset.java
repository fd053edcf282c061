/*
 * Holds one asset record being worked on, stored in a local greenDAO table and mapped to JSON keys
 * through Gson annotations. Rows are told apart by three flags, isCurrentAsset, isForEdit and
 * isCached, and the static helpers find, create or delete rows using those flags together with
 * assetId, the primary key id or cachedId. When the four-argument lookup finds no match and is
 * told to create one, it first deletes every row with that assetId, so only the new row remains
 * for it. Each bulk delete first clears the section, element, ext-list and object rows keyed by
 * each asset's id, then deletes the assets in one transaction and detaches the session cache.
 * Getters replace null strings with defaults, and the spatial getter can fall back to the device's
 * location.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.MapController.MapLocationEditDialog;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.Serializable;
import java.util.List;

public class WorkingAsset implements Serializable {
    /**
     * Tag passed to Log for the lookup messages in getWorkingAsset.
     */
    private static final String TAG = WorkingAsset.class.getName();
    private static final long serialVersionUID = 1l;

    /**
     * Primary key of the local row. It stays null until the row is inserted or loaded, and it is
     * the key that the delete helpers use for child section and element rows.
     */
    public Long id;

    @SerializedName("AssetID")
    public String assetId;

    @SerializedName("AssetNumber")
    public String assetNumber;

    @SerializedName("AssetIdentifier")
    public String assetIdentifier;

    @SerializedName("AssetDefID")
    public long assetDefId;

    @SerializedName("AssetClass")
    public String assetClass = "";

    @SerializedName("AssetType")
    public String assetType = "";

    @SerializedName("AssetSubType")
    public String assetSubType = "";

    @SerializedName("ProjectID")
    public long projectId = 0;

    /**
     * Gson reads either "SpatialString" or "Spatial" into this field but writes only
     * "SpatialString".
     */
    @SerializedName(value = "SpatialString", alternate = "Spatial")
    public String spatialString = "";

    @SerializedName("LastModified")
    public String lastModified = "";

    @SerializedName("CreatedDate")
    public String createdDate = "";

    @SerializedName("IsCurrentAsset")
    public boolean isCurrentAsset = false;

    @SerializedName("IsForEdit")
    public boolean isForEdit = false;

    @SerializedName("IsCached")
    public boolean isCached = false;

    /**
     * Stays -1 until set. The cached lookups and deletes match rows on this value only when
     * isCached is true.
     */
    @SerializedName("CachedID")
    public long cachedId = -1;

    @SerializedName("Message")
    public String message = "";

    public WorkingAsset() {
    }

    public WorkingAsset(String assetId) {
        this.assetId = assetId;
    }

    /**
     * Fields not passed here keep their defaults. assetNumber and assetIdentifier stay null, so
     * their getters return "" and "Unknown Identifier".
     */
    public WorkingAsset(String assetId, long assetDefId, String assetClass, String assetType, String assetSubType, String spatialString, boolean isCurrentAsset) {
        this.assetId = assetId;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.spatialString = spatialString;
        this.isCurrentAsset = isCurrentAsset;
    }

    public WorkingAsset(String assetId, String assetNumber, String assetIdentifier, long assetDefId, String assetClass, String assetType, String assetSubType, long projectId, String spatialString, String lastModified, String createdDate, boolean isCurrentAsset, boolean isForEdit) {
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.projectId = projectId;
        this.spatialString = spatialString;
        this.lastModified = lastModified;
        this.createdDate = createdDate;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
    }

    /**
     * Only this constructor sets id. The otherwise identical constructor below leaves id null, so
     * greenDAO treats that object as a new row when it is inserted.
     */
    public WorkingAsset(Long id, String assetId, String assetNumber, String assetIdentifier, long assetDefId, String assetClass, String assetType, String assetSubType, long projectId, String spatialString, String lastModified, String createdDate, boolean isCurrentAsset, boolean isForEdit, boolean isCached, long cachedId, String message) {
        this.id = id;
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.projectId = projectId;
        this.spatialString = spatialString;
        this.lastModified = lastModified;
        this.createdDate = createdDate;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    public WorkingAsset(String assetId, String assetNumber, String assetIdentifier, long assetDefId, String assetClass, String assetType, String assetSubType, long projectId, String spatialString, String lastModified, String createdDate, boolean isCurrentAsset, boolean isForEdit, boolean isCached, long cachedId, String message) {
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.assetDefId = assetDefId;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.projectId = projectId;
        this.spatialString = spatialString;
        this.lastModified = lastModified;
        this.createdDate = createdDate;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
        this.cachedId = cachedId;
        this.message = message;
    }

    /**
     * Leaves the class, type, subtype, spatial and date fields at their "" defaults and projectId
     * at 0.
     */
    public WorkingAsset(String assetId, String assetNumber, String assetIdentifier, boolean isCurrentAsset) {
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.isCurrentAsset = isCurrentAsset;
    }

    public WorkingAsset(String assetId, String assetNumber, boolean isCurrentAsset) {
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.isCurrentAsset = isCurrentAsset;
    }

    public WorkingAsset(String assetId, boolean isCurrentAsset) {
        this.assetId = assetId;
        this.isCurrentAsset = isCurrentAsset;
    }

    /**
     * Builds a row with the flag combination used by the flag-filtered queries. assetDefId and
     * projectId stay 0.
     */
    public WorkingAsset(String assetId, boolean isCurrentAsset, boolean isForEdit, boolean isCached) {
        this.assetId = assetId;
        this.isCurrentAsset = isCurrentAsset;
        this.isForEdit = isForEdit;
        this.isCached = isCached;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Null is returned as "", so callers can compare or concatenate without a null check. Most of
     * the string getters below follow the same pattern.
     */
    public String getAssetId() {
        return assetId != null ? assetId : "";
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetNumber() {
        return assetNumber != null ? assetNumber : "";
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getAssetIdentifier() {
        // Unlike the other string getters, a null identifier becomes the readable placeholder
        // "Unknown Identifier" and not "".
        return assetIdentifier != null ? assetIdentifier : "Unknown Identifier";
    }

    public void setAssetIdentifier(String assetIdentifier) {
        this.assetIdentifier = assetIdentifier;
    }

    public long getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(long assetDefId) {
        this.assetDefId = assetDefId;
    }

    public String getAssetClass() {
        return assetClass != null ? assetClass : "";
    }

    public void setAssetClass(String assetClass) {
        this.assetClass = assetClass;
    }

    public String getAssetType() {
        return assetType != null ? assetType : "";
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetSubType() {
        return assetSubType != null ? assetSubType : "";
    }

    public void setAssetSubType(String assetSubType) {
        this.assetSubType = assetSubType;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    /**
     * The order of checks matters. Null returns "" with no location fallback, while an empty
     * string may be replaced by a point built from the current location.
     */
    public String getSpatialString() {
        if (spatialString == null) {
            return "";
        }
        // Fall back to the device's current location when no spatial data is set
        if (spatialString.isEmpty()) {
            Location currentLocation = MenuActivity.getCurrentLocation();
            if (currentLocation != null) {
                // The converted location is returned but never written to spatialString. Each call
                // reads the location again, so two calls can give different results.
                return MapLocationEditDialog.convertPointMarkerToSpatial(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
        }
        return this.spatialString;
    }

    public void setSpatialString(String spatialString) {
        this.spatialString = spatialString;
    }

    public String getLastModified() {
        return lastModified != null ? lastModified : "";
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getCreatedDate() {
        return createdDate != null ? createdDate : "";
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean getIsCurrentAsset() {
        return isCurrentAsset;
    }

    public void setIsCurrentAsset(boolean isCurrentAsset) {
        this.isCurrentAsset = isCurrentAsset;
    }

    public boolean getIsForEdit() {
        return isForEdit;
    }

    public void setIsForEdit(boolean isForEdit) {
        this.isForEdit = isForEdit;
    }

    public boolean getIsCached() {
        return isCached;
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }

    public long getCachedId() {
        return cachedId;
    }

    public void setCachedId(long cachedId) {
        this.cachedId = cachedId;
    }

    public String getMessage() {
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTagId() {
        // Returns "" when the number is null or already begins with the fixed prefix. Otherwise
        // the prefix is put in front, so "123" becomes "QR0000ADFAB77123".
        if (assetNumber == null || assetNumber.startsWith("QR0000ADFAB77")) {
            return "";
        } else {
            return "QR0000ADFAB77" + assetNumber;
        }
    }

    public static com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao getWorkingAssetDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetDao();
    }

    /**
     * Matches the primary key, the current flag and non-cached rows only. A cached row with the
     * same id gives null.
     */
    public static WorkingAsset getWorkingAssetById(int workingAssetId, boolean isCurrentAsset) {
        com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao workingAssetDao = NektarApplication.getDaoSession().getWorkingAssetDao();
        // limit(1) fetches at most one row. Because id is the primary key, there can be no second
        // match anyway.
        List<WorkingAsset> items = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.Id.eq(workingAssetId), WorkingAssetDao.Properties.IsCurrentAsset.eq(isCurrentAsset), WorkingAssetDao.Properties.IsCached.eq(false)).limit(1).list();
        if (items != null && !items.isEmpty()) {
            return items.get(0);
        }
        return null;
    }

    public static WorkingAsset getWorkingAsset(int id, String assetId, boolean isCurrentAsset) {
        WorkingAssetDao workingAssetDao = NektarApplication.getDaoSession().getWorkingAssetDao();
        // All three of id, assetId and the current flag must match a non-cached row. If any of
        // them differs, the method goes on to create a row.
        List<WorkingAsset> items = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.Id.eq(id), WorkingAssetDao.Properties.AssetId.eq(assetId), WorkingAssetDao.Properties.IsCurrentAsset.eq(isCurrentAsset), WorkingAssetDao.Properties.IsCached.eq(false)).limit(1).list();
        if (items != null && !items.isEmpty()) {
            return items.get(0);
        }
        // The created row carries only assetId, and isCurrentAsset keeps its default of false
        // whatever was passed in. greenDAO's insert returns the new row id, and a value above 0 is
        // taken as success.
        WorkingAsset newWorkingAsset = new WorkingAsset(assetId);
        if (workingAssetDao.insert(newWorkingAsset) > 0) {
            return newWorkingAsset;
        }
        return null;
    }

    public static WorkingAsset getWorkingAsset(String assetId, boolean isCurrentAsset) {
        // Convenience form that looks for a non-edit row and creates one if none is found.
        return getWorkingAsset(assetId, isCurrentAsset, false, true);
    }

    public static WorkingAsset getWorkingAssetById(long id) {
        // Loads by primary key through the DAO. The result is null if no row has that key.
        return getWorkingAssetDaoInstance().load(id);
    }

    public static WorkingAsset getWorkingAsset(String assetId, boolean isCurrentAsset, boolean isForEdit, boolean createNewIfNotFound) {
        com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao workingAssetDao = NektarApplication.getDaoSession().getWorkingAssetDao();
        // A row matches only when assetId and both flags are equal and it is not cached. For
        // example, an existing row for the same assetId with isForEdit true is not returned when
        // isForEdit is false.
        List<WorkingAsset> items = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.AssetId.eq(assetId), WorkingAssetDao.Properties.IsCurrentAsset.eq(isCurrentAsset), WorkingAssetDao.Properties.IsForEdit.eq(isForEdit), WorkingAssetDao.Properties.IsCached.eq(false)).limit(1).list();
        if (items != null && !items.isEmpty()) {
            WorkingAsset workingAsset = items.get(0);
            Log.i(TAG, String.format("Working Asset found in db with id %s", workingAsset.getId()));
            return workingAsset;
        } else {
            if (createNewIfNotFound) {
                Log.i(TAG, "No Working Asset found. Creating new asset in local db.");
                // Removes every row with this assetId, cached and edit rows included, before
                // inserting. Child section and element rows of those assets are not removed here.
                WorkingAsset.deleteAllWorkingAssetsWithAssetId(assetId);
                WorkingAsset newWorkingAsset = new WorkingAsset(assetId, isCurrentAsset);
                newWorkingAsset.setIsForEdit(isForEdit);
                long result = workingAssetDao.insert(newWorkingAsset);
                if (result > 0) {
                    return newWorkingAsset;
                }
            }
        }
        // Reached when nothing matched and either creation was not requested or the insert did not
        // return a positive row id.
        return null;
    }

    public static WorkingAsset getWorkingAssetForEdit(long editAssetId) {
        return getWorkingAssetDaoInstance().load(editAssetId);
    }

    public static WorkingAsset getCachedAssetByCachedId(long cachedId) {
        WorkingAssetDao workingAssetDao = getWorkingAssetDaoInstance();
        // The query has no limit. If several cached rows share a cachedId, the first one in the
        // list is returned.
        List<WorkingAsset> workingAssetList = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true), WorkingAssetDao.Properties.CachedId.eq(cachedId)).list();
        if (!workingAssetList.isEmpty()) {
            return workingAssetList.get(0);
        }
        return null;
    }

    /**
     * deleteAll empties the whole table, not just rows for this assetId. The lookup that follows
     * then always falls through to creating a fresh current, non-edit row.
     */
    public static WorkingAsset deleteWorkingAssetAndCreateNew(String assetId, boolean isCurrentAsset) {
        com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao workingAssetDao = NektarApplication.getDaoSession().getWorkingAssetDao();
        workingAssetDao.deleteAll();
        return getWorkingAsset(assetId, isCurrentAsset);
    }

    public static void deleteAllCurrentWorkingAssetsAndElements() {
        com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao workingAssetDao = NektarApplication.getDaoSession().getWorkingAssetDao();
        // Only current-asset rows are selected here. Edit and cached rows are removed by their own
        // helpers below.
        List<WorkingAsset> workingAssetList = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.IsCurrentAsset.eq(true)).list();
        for (WorkingAsset workingAsset : workingAssetList) {
            // Child rows are deleted by the parent's primary key before the parent row is removed.
            // Once the parents are gone, their ids would no longer be listed by this query.
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(workingAsset.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(workingAsset.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(workingAsset.id);
            WorkingAssetElementObject.deleteObjectForAssetId(workingAsset.id);
        }
        // Deletes all selected assets in one transaction. detachAll then clears greenDAO's
        // identity scope, so later loads cannot return the in-memory objects of deleted rows.
        workingAssetDao.deleteInTx(workingAssetList);
        workingAssetDao.detachAll();
    }

    public static void deleteAllWorkingAssetsWithAssetId(String assetId) {
        com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao workingAssetDao = NektarApplication.getDaoSession().getWorkingAssetDao();
        // Matches on assetId alone, whatever the flags, and deletes only the asset rows, without
        // their children.
        List<WorkingAsset> items = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.AssetId.eq(assetId)).list();
        workingAssetDao.deleteInTx(items);
        workingAssetDao.detachAll();
    }

    public static void deleteAllCurrentWorkingAssetsAndElementsForEdit() {
        com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao workingAssetDao = NektarApplication.getDaoSession().getWorkingAssetDao();
        // Selects every edit row, whether or not it is current or cached, and cascades to its
        // children as the current-asset delete does.
        List<WorkingAsset> items = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.IsForEdit.eq(true)).list();
        for (WorkingAsset item : items) {
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(item.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(item.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(item.id);
            WorkingAssetElementObject.deleteObjectForAssetId(item.id);
        }
        workingAssetDao.deleteInTx(items);
        workingAssetDao.detachAll();
    }

    public static void deleteAllCachedAssetsAndElements() {
        WorkingAssetDao workingAssetDao = getWorkingAssetDaoInstance();
        // Every cached row is removed along with its children, whatever its cachedId.
        List<WorkingAsset> items = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true)).list();
        for (WorkingAsset item : items) {
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(item.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(item.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(item.id);
            WorkingAssetElementObject.deleteObjectForAssetId(item.id);
        }
        workingAssetDao.deleteInTx(items);
        workingAssetDao.detachAll();
    }

    public static void deleteCachedAssetsAndElementsByCachedId(long cachedId) {
        WorkingAssetDao workingAssetDao = getWorkingAssetDaoInstance();
        // Narrows the cached delete to one cachedId. If nothing matches, an empty list is deleted
        // and the only effect is the cache detach.
        List<WorkingAsset> items = workingAssetDao.queryBuilder().where(WorkingAssetDao.Properties.IsCached.eq(true), WorkingAssetDao.Properties.CachedId.eq(cachedId)).list();
        for (WorkingAsset item : items) {
            WorkingAssetSection.deleteWorkingAssetSectionsForAssetId(item.id);
            WorkingAssetElement.deleteWorkingAssetElementsForAssetId(item.id);
            WorkingAssetElementExt.deleteExtListItemsByParentAssetId(item.id);
            WorkingAssetElementObject.deleteObjectForAssetId(item.id);
        }
        workingAssetDao.deleteInTx(items);
        workingAssetDao.detachAll();
    }

    public static void updateWorkingAssetProjectId(int workingAssetId, int toProjectId) {
        com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao workingAssetDao = getWorkingAssetDaoInstance();
        // The int id is widened to long for load. A missing row leaves nothing to change, and the
        // method returns with no error.
        WorkingAsset workingAsset = workingAssetDao.load((long)workingAssetId);
        if (workingAsset != null) {
            workingAsset.setProjectId((long)toProjectId);
            // update writes the whole entity back, so any other fields changed on this loaded
            // instance are saved too.
            workingAssetDao.update(workingAsset);
        }
    }
}
