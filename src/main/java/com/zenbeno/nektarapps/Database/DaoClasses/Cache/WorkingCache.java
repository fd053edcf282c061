/*
 * Maps one row of the WORKING_CACHE table and gathers static helpers that read, count, check and
 * delete cached work. The DAO for this class comes from the application's DAO session, so that
 * session must exist before any helper is called. Cached assets and tasks are kept in their own
 * tables and tied to a cache row by a CachedId column plus an IsCached flag. The combined counts
 * and error checks add the asset and task results together, and the delete-all and id-based delete
 * also clear the linked assets and tasks.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Cache;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class WorkingCache {

    /**
     * Primary key, null until the row is inserted; the DAO writes the generated row id back into
     * it after an insert.
     */
    public Long id;

    /**
     * The SerializedName keys let Gson read and write these fields under the same names the table
     * uses as column names.
     */
    @SerializedName(value = "AssetNumber")
    public String assetNumber;

    @SerializedName(value = "Type")
    public String type;

    @SerializedName(value = "Category")
    public String category;

    @SerializedName(value = "CreatedDate")
    public String createdDate;



    /**
     * Full constructor that the DAO's readEntity uses, with arguments in column order: id,
     * assetNumber, type, category, createdDate.
     */
    public WorkingCache(Long id, String assetNumber, String type, String category,
            String createdDate) {
        this.id = id;
        this.assetNumber = assetNumber;
        this.type = type;
        this.category = category;
        this.createdDate = createdDate;
    }

    /**
     * No-argument constructor, so reflection-based code such as Gson can create an empty instance
     * and fill its fields.
     */
    public WorkingCache(){
    }

    /**
     * Leaves id null, so inserting this object makes the table assign a new autoincrement key.
     */
    public WorkingCache(String assetNumber, String type, String category, String createdDate) {
        this.assetNumber = assetNumber;
        this.type = type;
        this.category = category;
        this.createdDate = createdDate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAssetNumber() {
        return this.assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public static WorkingCacheDao getWorkingCacheDaoInstance(){
        return NektarApplication.getDaoSession().getWorkingCacheDao();
    }

    public static List<WorkingCache> getAllWorkingCacheItems(){
       WorkingCacheDao instance = getWorkingCacheDaoInstance();
       // detachAll clears the DAO's identity scope first, so the list is built from the rows as
       // stored rather than from objects already held in memory that may carry changed values.
       instance.detachAll();
       return instance.queryBuilder().list();
    }

    public static WorkingCache getWorkingCacheItem(long id){
        WorkingCacheDao instance = getWorkingCacheDaoInstance();
        // load returns null when no row has this key.
        return instance.load(id);
    }

    /**
     * Counts every cached asset and task, whatever cache row it belongs to; for example, 3 cached
     * assets and 2 cached tasks give 5.
     */
    public static long getCacheCount(){

        long assetCachesCount = WorkingAsset.getWorkingAssetDaoInstance().queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true)).count();

        long taskCachesCount = WorkingTask.getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.IsCached.eq(true)).count();

        return assetCachesCount + taskCachesCount;
    }

    /**
     * Same sum as getCacheCount but limited to rows whose CachedId equals id; the result is 0 when
     * nothing links to that id.
     */
    public static long getCacheCountForId(long id){

        long assetCachesCount = WorkingAsset.getWorkingAssetDaoInstance().queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true),
                        WorkingAssetDao.Properties.CachedId.eq(id)).count();

        long taskCachesCount = WorkingTask.getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.IsCached.eq(true),
                        WorkingTaskDao.Properties.CachedId.eq(id)).count();

        return assetCachesCount + taskCachesCount;
    }

    public static long getCachedAssetsCountForId(long id){

        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true),
                        WorkingAssetDao.Properties.CachedId.eq(id)).count();
    }

    /**
     * Returns an empty list, not null, when no cached asset links to id.
     */
    public static List<WorkingAsset> getCachedAssetListForId(long id){

        return WorkingAsset.getWorkingAssetDaoInstance().queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true),
                        WorkingAssetDao.Properties.CachedId.eq(id)).list();
    }

    public static long getCachedTasksCountForId(long id){

        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.IsCached.eq(true),
                        WorkingTaskDao.Properties.CachedId.eq(id)).count();
    }

    public static List<WorkingTask> getCachedTaskListForId(long id){

        return WorkingTask.getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.IsCached.eq(true),
                        WorkingTaskDao.Properties.CachedId.eq(id)).list();
    }

    /**
     * Reads the AssetNumber of the WORKING_CACHE row whose _id equals id, not a column of the task
     * table; because _id is the primary key, the list holds at most one entry, and null is
     * returned instead of an empty list when no row matches.
     */
    public static List<String> getAssetNumbersForCachedTaskListForId(long id){
        Database db = WorkingCache.getWorkingCacheDaoInstance().getDatabase();
        Cursor cursor = db.rawQuery("SELECT AssetNumber FROM WORKING_CACHE WHERE _id = ?", new String[] {String.valueOf(id)});
        List<String> assetNumbers;
        if (cursor.getCount() > 0) {
            if(cursor.moveToFirst()) {
                assetNumbers = new ArrayList<>();
                do {
                    assetNumbers.add(cursor.getString(0));
                } while (cursor.moveToNext());
                // The cursor is closed on both exit paths, the early return here and the null
                // return below.
                cursor.close();
                return assetNumbers;
            }
        }

        cursor.close();
        return null;
    }

    /**
     * An item counts as failed when it is cached and its Message is not the empty string; in SQL,
     * a row with a NULL Message does not satisfy the not-equal test, so it is not counted as an
     * error.
     */
    public static boolean cacheItemHasError(){

        long assetCacheItemWithErrorCount = WorkingAsset.getWorkingAssetDaoInstance().queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true),
                        WorkingAssetDao.Properties.Message.notEq(""))
                .count();

        long taskCacheItemWithErrorCount = WorkingTask.getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.IsCached.eq(true),
                        WorkingTaskDao.Properties.Message.notEq(""))
                .count();

        return (assetCacheItemWithErrorCount + taskCacheItemWithErrorCount) > 0;
    }

    /**
     * Same test as the no-argument version, limited to assets and tasks whose CachedId equals id.
     */
    public static boolean cacheItemHasError(long id){

        long assetCacheItemWithErrorCount = WorkingAsset.getWorkingAssetDaoInstance().queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true),
                        WorkingAssetDao.Properties.CachedId.eq(id),
                        WorkingAssetDao.Properties.Message.notEq(""))
                .count();

        long taskCacheItemWithErrorCount = WorkingTask.getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.IsCached.eq(true),
                        WorkingTaskDao.Properties.CachedId.eq(id),
                        WorkingTaskDao.Properties.Message.notEq(""))
                .count();

        return (assetCacheItemWithErrorCount + taskCacheItemWithErrorCount) > 0;
    }

    /**
     * Asset-only form of cacheItemHasError(long); cached tasks with messages are not considered.
     */
    public static boolean cacheAssetHasError(long id){

        long assetCacheItemWithErrorCount = WorkingAsset.getWorkingAssetDaoInstance().queryBuilder()
                .where(WorkingAssetDao.Properties.IsCached.eq(true),
                        WorkingAssetDao.Properties.CachedId.eq(id),
                        WorkingAssetDao.Properties.Message.notEq(""))
                .count();

        return  assetCacheItemWithErrorCount > 0;
    }

    /**
     * Task-only form of cacheItemHasError(long); cached assets with messages are not considered.
     */
    public static boolean cacheTaskHasError(long id){

        long taskCacheItemWithErrorCount = WorkingTask.getWorkingTaskDaoInstance().queryBuilder()
                .where(WorkingTaskDao.Properties.IsCached.eq(true),
                        WorkingTaskDao.Properties.CachedId.eq(id),
                        WorkingTaskDao.Properties.Message.notEq(""))
                .count();

        return taskCacheItemWithErrorCount > 0;
    }

    public static void deleteAllCachedItems(){
        WorkingCacheDao instance = getWorkingCacheDaoInstance();
        // Empties the whole cache table first, then has the task and asset classes delete their
        // cached rows together with their elements.
        instance.deleteAll();
        WorkingTask.deleteCachedWorkingTasksAndElements();
        WorkingAsset.deleteAllCachedAssetsAndElements();
    }

    public static void deleteCachedItem(long id){
        WorkingCacheDao instance = getWorkingCacheDaoInstance();
        instance.deleteByKey(id);
        // detachAll drops any objects still held in the identity scope, so later loads do not
        // return the deleted row from memory.
        instance.detachAll();
        WorkingTask.deleteCachedWorkingTasksAndElementsByCachedId(id);
        WorkingAsset.deleteCachedAssetsAndElementsByCachedId(id);
    }

    /**
     * Removes only the cache row identified by the entity's id; linked cached assets and tasks
     * stay in place, unlike deleteCachedItem(long).
     */
    public static void deleteCachedItem(WorkingCache workingCache){
        WorkingCacheDao instance = getWorkingCacheDaoInstance();
        instance.delete(workingCache);
        instance.detachAll();
    }

}
