/*
 * Stores, reads and removes a working asset's images through the greenDAO DAO for
 * WORKING_ASSET_ELEMENT_OBJECTS. Reads go by row key or by asset. insertAssetElementObject keeps
 * one row per asset and image element by deleting matching rows before it inserts, while rows
 * whose element id is -1 simply accumulate. The three delete helpers work by key, by element id or
 * by asset; the last two delete in one transaction and then detach every cached entity of the DAO.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * One row of WORKING_ASSET_ELEMENT_OBJECTS: an image held for a working asset. Image elements
 * point at their row through assetElementId; gallery photos carry -1 there. Photos fetched from
 * the server carry their image id and URL instead of the bytes.
 */
public class WorkingAssetElementObject {

    public Long id;

    @SerializedName("ParentAssetID")
    public long assetId;
    /**
     * Defaults to -1, the gallery marker, so an object built by the no-argument constructor, or by
     * Gson from JSON without ParentAssetElementID, is treated as a gallery photo by
     * insertAssetElementObject.
     */
    @SerializedName("ParentAssetElementID")
    public long assetElementId = -1;
    /**
     * Gson fills it from either Timestamp or DateTime, whichever key the JSON carries.
     */
    @SerializedName(value = "Timestamp", alternate = "DateTime")
    public String timestamp;
    @SerializedName("Comment")
    public String comment;
    @SerializedName("Data")
    public byte[] data;
    /**
     * Gson reads either GUID or ImageID into it, so a server photo's image id lands here.
     */
    @SerializedName(value = "GUID", alternate = "ImageID")
    public String guid;
    @SerializedName("URL")
    public String url;
    @SerializedName("IsAvatar")
    public boolean isAvatar = false;

    public WorkingAssetElementObject(Long id, long assetId, long assetElementId, String timestamp, String comment,
                                     byte[] data, String guid, String url, boolean isAvatar) {
        this.id = id;
        this.assetId = assetId;
        this.assetElementId = assetElementId;
        this.timestamp = timestamp;
        this.comment = comment;
        this.data = data;
        this.guid = guid;
        this.url = url;
        this.isAvatar = isAvatar;
    }

    /**
     * Leaves url null and isAvatar false, the shape of a locally taken image.
     */
    public WorkingAssetElementObject(long assetId, long assetElementId, String timestamp, String comment,
                                     byte[] data, String guid) {
        this.assetId = assetId;
        this.assetElementId = assetElementId;
        this.timestamp = timestamp;
        this.comment = comment;
        this.data = data;
        this.guid = guid;
    }

    /**
     * Sets comment to "" rather than null; guid and url stay null.
     */
    public WorkingAssetElementObject(long assetId, long assetElementId, String timestamp, byte[] data) {
        this.assetId = assetId;
        this.assetElementId = assetElementId;
        this.timestamp = timestamp;
        this.comment = "";
        this.data = data;
    }

    public WorkingAssetElementObject() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }

    public long getAssetElementId() {
        return assetElementId;
    }

    public void setAssetElementId(long assetElementId) {
        this.assetElementId = assetElementId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsAvatar() {
        return isAvatar;
    }

    public void setIsAvatar(boolean isAvatar) {
        this.isAvatar = isAvatar;
    }

    public static WorkingAssetElementObjectDao getWorkingAssetElementObjectDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetElementObjectDao();
    }

    /**
     * Widens the int to the long key; load returns null when no row has that key.
     */
    public static WorkingAssetElementObject getObjectById(int rowId) {
        return getWorkingAssetElementObjectDaoInstance().load((long) rowId);
    }

    /**
     * Every object of the asset, image element objects and gallery photos alike, in insert order.
     */
    public static List<WorkingAssetElementObject> getAllWorkingAssetElementObjectByAssetId(long assetId) {
        return getWorkingAssetElementObjectDaoInstance().queryBuilder()
                .where(WorkingAssetElementObjectDao.Properties.AssetId.eq(assetId))
                .orderAsc(WorkingAssetElementObjectDao.Properties.Id)
                .list();
    }

    /**
     * Counts in SQL with the same filter as the list query, without loading any image bytes.
     */
    public static long getAllWorkingAssetElementObjectByAssetIdCount(long assetId) {
        return getWorkingAssetElementObjectDaoInstance().queryBuilder()
                .where(WorkingAssetElementObjectDao.Properties.AssetId.eq(assetId))
                .count();
    }

    /**
     * An image element holds one object: rows of the same asset and element are replaced by the
     * new one. Gallery photos (element id -1) are only added. Returns the new row id.
     */
    public static Long insertAssetElementObject(WorkingAssetElementObject object) {
        WorkingAssetElementObjectDao dao = getWorkingAssetElementObjectDaoInstance();
        // Example: saving an object for asset 12 and element 5 first deletes every row of asset 12
        // and element 5, so the element keeps only the new image. With element id -1, this check
        // is skipped and the photo is added beside the others.
        if (object.assetElementId != -1) {
            List<WorkingAssetElementObject> existing = dao.queryBuilder()
                    .where(WorkingAssetElementObjectDao.Properties.AssetId.eq(object.assetId),
                            WorkingAssetElementObjectDao.Properties.AssetElementId.eq(object.assetElementId))
                    .list();
            // An empty match list deletes nothing, so a first image for the element goes straight
            // to insert.
            dao.deleteInTx(existing);
        }
        // Returns the key that the database assigned to the new row.
        return dao.insert(object);
    }

    public static void deleteObjectForId(Long id) {
        getWorkingAssetElementObjectDaoInstance().deleteByKey(id);
    }

    /**
     * Matches on element id alone, across every asset; the int is compared as the column's long
     * value.
     */
    public static void deleteObjectForAssetElementId(int assetElementId) {
        WorkingAssetElementObjectDao dao = getWorkingAssetElementObjectDaoInstance();
        List<WorkingAssetElementObject> objects = dao.queryBuilder()
                .where(WorkingAssetElementObjectDao.Properties.AssetElementId.eq(assetElementId))
                .list();
        dao.deleteInTx(objects);
        // Clears the DAO's cached entities so later loads can't hand back a deleted row from
        // memory.
        dao.detachAll();
    }

    /**
     * Removes image element objects and gallery photos of the asset alike, then detaches the DAO's
     * cached entities for the same reason as deleteObjectForAssetElementId.
     */
    public static void deleteObjectForAssetId(long assetId) {
        WorkingAssetElementObjectDao dao = getWorkingAssetElementObjectDaoInstance();
        List<WorkingAssetElementObject> objects = dao.queryBuilder()
                .where(WorkingAssetElementObjectDao.Properties.AssetId.eq(assetId))
                .list();
        dao.deleteInTx(objects);
        dao.detachAll();
    }
}
