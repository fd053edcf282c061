/*
 * Keeps, for each working asset and element definition, the list item id that a list element
 * currently uses, stored through greenDAO in WORKING_ASSET_ELEMENTS_EXTENDED. insertOrUpdateExt
 * and getExtListItemId both find their row through getExtItem, which looks it up by the asset and
 * element pair. When no row exists, a read falls back to the element definition's list id from
 * AssetElementAttribute_T. deleteExtListItemsByParentAssetId removes all rows of one asset.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * One row of WORKING_ASSET_ELEMENTS_EXTENDED, pairing a working asset and an element definition
 * with the list item id its list element currently uses. The SerializedName keys are the JSON
 * names Gson uses.
 */
public class WorkingAssetElementExt
{
    /**
     * Table key; the three-argument constructor leaves it null for a row not yet stored.
     */
    public Long id;

    @SerializedName("ParentAssetID")
    public long assetId;
    @SerializedName("ElementDefID")
    public long elementDefId;
    @SerializedName("ListItemID")
    public int listItemId;

    /**
     * Carries the key as well, for a row that already has one.
     */
    public WorkingAssetElementExt(Long id, long assetId, long elementDefId, int listItemId) {
        this.id = id;
        this.assetId = assetId;
        this.elementDefId = elementDefId;
        this.listItemId = listItemId;
    }

    /**
     * Builds a new, unstored row; insertOrUpdateExt inserts it when no row matches the pair.
     */
    public WorkingAssetElementExt(long assetId, long elementDefId, int listItemId) {
        this.assetId = assetId;
        this.elementDefId = elementDefId;
        this.listItemId = listItemId;
    }

    public WorkingAssetElementExt() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAssetId() {
        return this.assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public long getElementDefId() {
        return this.elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public int getListItemId() {
        return this.listItemId;
    }

    public void setListItemId(int listItemId) {
        this.listItemId = listItemId;
    }

    public static WorkingAssetElementExtDao getWorkingAssetExtDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetElementExtDao();
    }

    /**
     * Updates the first row for this asset and element, or inserts one when none exists.
     */
    public static void insertOrUpdateExt(long assetId, long elementDefId, int listItemId) {
        WorkingAssetElementExtDao extDao = getWorkingAssetExtDaoInstance();
        WorkingAssetElementExt existingItem = getExtItem(assetId, elementDefId);

        // Updating the loaded row keeps its key, so the pair never gains a second row through this
        // path.
        if (existingItem != null) {
            existingItem.setListItemId(listItemId);

            extDao.update(existingItem);
        }
        else {
            extDao.insert(new WorkingAssetElementExt(assetId, elementDefId, listItemId));
        }
    }

    /**
     * Returns one row for the asset and element pair, or null; limit(1) reads at most one row, and
     * since there is no ordering, a duplicated pair could give either row.
     */
    public static WorkingAssetElementExt getExtItem(long assetId, long elementDefId) {
        List<WorkingAssetElementExt> items = getWorkingAssetExtDaoInstance().queryBuilder().where(
                WorkingAssetElementExtDao.Properties.AssetId.eq(assetId),
                WorkingAssetElementExtDao.Properties.ElementDefId.eq(elementDefId)).limit(1).list();

        return !items.isEmpty() ? items.get(0) : null;
    }

    /**
     * The stored list item id for the pair; with no stored row it asks AssetElementAttribute_T for
     * the element definition's list id, so an untouched element reads as its definition's value.
     */
    public static int getExtListItemId(long assetId, long elementDefId) {
        WorkingAssetElementExt item = getExtItem(assetId, elementDefId);

        return item != null ? item.listItemId : AssetElementAttribute_T.getListIdForElementId(elementDefId);
    }

    public static void deleteExtListItemsByParentAssetId(long assetId) {
        WorkingAssetElementExtDao extDao = getWorkingAssetExtDaoInstance();
        List<WorkingAssetElementExt> items = extDao.queryBuilder().where(WorkingAssetElementExtDao.Properties.AssetId.eq(assetId)).list();

        // detachAll drops the DAO's cached entities, so a later load of an asset with the same ids
        // can't get a deleted row back from memory.
        extDao.deleteInTx(items);
        extDao.detachAll();
    }
}
