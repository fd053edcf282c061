package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.location.Location;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchAsset_T;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchAsset_TDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFiles;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFilesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinks;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinksDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Static helpers that call the API and replace locally stored asset, search, link, task, photo and
 * file rows. Most fetchers clear the previous rows before requesting, so each table reflects only
 * the last call. Errors are logged and turned into null, a default value or an empty NektarResult
 * instead of being thrown.
 */
public class AssetSummaryClass {

    private static final String TAG = AssetSummaryClass.class.getName();

    /**
     * This function will attempt to do a lookup of the asset identifier for the asset ID provided. All the assets in the
     * current assets table are deleted first.
     * @param assetId The asset ID for which to perform the lookup
     * @param assetNumber The asset number of the asset
     * @return The asset to be created
     */
    public static WorkingAsset createCurrentAssetForTagID(String assetId, String assetNumber)
    {
        //Delete all the current assets
        WorkingAsset.deleteAllCurrentWorkingAssetsAndElements();
        
        // All current working assets were already deleted, so an exception here returns null with
        // no current asset left. If the lookup gives no response, no success or a null value, the
        // identifier stays an empty string and the asset is still inserted.
        try
        {
            String assetIdentifier = "";
            String requestURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(
                            UserConstants.allowV2Functions() ? R.string.fetch_asset_identifier_by_asset_id_t_get_beta :
                                    R.string.fetch_asset_identifier_by_asset_id_get_beta,
                            String.valueOf(assetId)))
                    .build().toString();
            
            JsonElement response = CoreDataFunctions.makeGetJsonRequest(requestURL);
            if (response != null){
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);
                if (result.success) {
                    if (result.value != null && !result.value.isJsonNull()) {
                        assetIdentifier = result.value.getAsString();
                    }
                }
            }
            
            WorkingAsset currentAsset = new WorkingAsset(assetId, assetNumber, assetIdentifier, true);
            long assetID = WorkingAsset.getWorkingAssetDaoInstance().insert(currentAsset);
            // The row id from insert is copied back because later steps delete and parent elements
            // by currentAsset.id.
            currentAsset.setId(assetID);
            return currentAsset;
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred in AssetSummaryClass.createCurrentAssetForTagID." +
                    " The error is as follows: " + e, e);
            return null;
        }
    }

    /**
     * This method will search the assets by the given value, store them in the database and return them.
     * @param searchValue This is the search value to pass to the query
     * @return This returns the search results to the calling class
     */
    public static List<SearchAsset> createAssetArrayBySearch(String searchValue)
    {
        try
        {
            // Old results are removed before the request, so any failure leaves the search table
            // empty. Failure and a non-success response both return null.
            SearchAssetDao searchAssetDao = SearchAsset.getSearchAssetDaoInstance();
            //Delete all the previous results from the database
            searchAssetDao.deleteAll();
            
            // A null location throws here and the method returns null.
            Location currentLocation = MenuActivity.getCurrentLocation();
            String currentLatitude = String.valueOf(currentLocation.getLatitude());
            String currentLongitude = String.valueOf(currentLocation.getLongitude());

            // Sorting defaults to "Distance" when no preference is stored.
            String apiSortMethod = NektarApplication.getStringFromSharedPrefs("sortBy", "Distance");

            //Getting the URL to query
            String getAssetsGetURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(
                            NektarApplication.getResourceString(
                                    R.string.search_assets_by_value_get_beta
                            )
                    )
                    .appendQueryParameter("searchValue", searchValue)
                    .appendQueryParameter("sortBy", apiSortMethod)
                    .appendQueryParameter("currentLatitude", currentLatitude)
                    .appendQueryParameter("currentLongitude", currentLongitude)
                    .appendQueryParameter("includeInactive", String.valueOf(false))
                    .build().toString();
            JsonElement getAssetsResultJSON = CoreDataFunctions.makeGetJsonRequest(getAssetsGetURL);

            if (getAssetsResultJSON != null)
            {
                NektarResult getAssetsResult = new GsonBuilder().serializeNulls().create()
                        .fromJson(getAssetsResultJSON, NektarResult.class);
                if (getAssetsResult.isSuccess())
                {

                    // A value that is not an array throws here and the method returns null.
                    JsonArray getAssetsJSONResults = getAssetsResult.value.getAsJsonArray();
                    Type collectionType = new TypeToken<Collection<SearchAsset>>(){}.getType();

                    // The deserializer is registered for the whole collection type and receives
                    // the search value, so it controls how the array becomes SearchAsset rows.
                    Gson getAssetsGson = new GsonBuilder().serializeNulls().
                                            registerTypeAdapter(
                                                    collectionType,
                                                    new SearchAsset.SearchAssetDeserializer(
                                                            searchValue
                                                    )
                                            ).create();

                    List<SearchAsset> searchAssetList = getAssetsGson.fromJson(getAssetsJSONResults, collectionType);

                    searchAssetDao.insertInTx(searchAssetList);

                    return searchAssetList;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred in AssetSummaryClass.createCurrentAssetForTagID."+
                    " The error is as follows: " + e, e);
            return null;
        }
        return null;
    }
    /**
     * This method will search the assets by the given value, store them in the database and return them.
     * @param searchValue This is the search value to pass to the query
     * @return This returns the search results to the calling class
     */
    public static List<SearchAsset_T> createAssetArrayBySearch_T(String searchValue)
    {
        try
        {
            // Old results are removed before the request, so a failed search leaves the table
            // empty and returns null.
            SearchAsset_TDao searchAsset_TDao = SearchAsset_T.getSearchAsset_TDaoInstance();
            //Delete all the previous results from the database
            searchAsset_TDao.deleteAll();
        
            Location currentLocation = MenuActivity.getCurrentLocation();
            String currentLatitude = String.valueOf(currentLocation.getLatitude());
            String currentLongitude = String.valueOf(currentLocation.getLongitude());
        
            String apiSortMethod = NektarApplication.getStringFromSharedPrefs("sortBy", "Distance");
        
            //Getting the URL to query
            String getAssetsGetURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(
                        NektarApplication.getResourceString(
                            R.string.search_assets_by_value_t_get_beta
                        )
                    )
                    .appendQueryParameter("searchString", searchValue)
                    .appendQueryParameter("sortMethod", apiSortMethod)
                    .appendQueryParameter("currentLatitude", currentLatitude)
                    .appendQueryParameter("currentLongitude", currentLongitude)
                    .appendQueryParameter("includeInactive", String.valueOf(false))
                    .build().toString();
            JsonElement getAssetsResultJSON = CoreDataFunctions.makeGetJsonRequest(getAssetsGetURL);
        
            if (getAssetsResultJSON != null)
            {
                NektarResult getAssetsResult = new GsonBuilder().serializeNulls().create()
                        .fromJson(getAssetsResultJSON, NektarResult.class);
                if (getAssetsResult.isSuccess())
                {
                
                    JsonArray getAssetsJSONResults = getAssetsResult.value.getAsJsonArray();
                    Type collectionType = new TypeToken<Collection<SearchAsset_T>>(){}.getType();
                
                    Gson getAssetsGson = new GsonBuilder().serializeNulls().
                            registerTypeAdapter(
                                    collectionType,
                                    new SearchAsset_T.SearchAssetDeserializer(
                                            searchValue
                                    )
                            ).create();
                
                    List<SearchAsset_T> searchAsset_TList = getAssetsGson.fromJson(getAssetsJSONResults, collectionType);
                
                    searchAsset_TDao.insertInTx(searchAsset_TList);
                
                    return searchAsset_TList;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred in AssetSummaryClass.createCurrentAssetForTagID."+
                    " The error is as follows: " + e, e);
            return null;
        }
        return null;
    }

    public static String getAssetPhotoURL(String photoID){
        return NektarApplication.getResourceString(R.string.nektar_image_string, "photo", photoID);
    }
    /**
     * Builds a 64 by 64 avatar URL inside the placeholder resource. The stored access token is
     * embedded in the URL, and an empty string is used when none is stored. The last argument is
     * true when V2 functions are off.
     */
    public static String getAssetPhotoURLByAssetID(String assetID){
    
        return NektarApplication.getResourceString(
            R.string.api_placeholder_beta ,
            NektarApplication.getResourceString(
                R.string.get_asset_avatar_image_get_beta,
                assetID,
                "64",
                "64",
                NektarApplication.getStringFromSharedPrefs("Auth_AccessToken", ""),
                /* isV1 */
                !UserConstants.allowV2Functions()
            )
        );
    }
    
    /**
     * Returns "Unknown" on no response, a non-success result, a JSON null value or any exception.
     * Unlike createCurrentAssetForTagID, it touches no stored rows.
     */
    public static String getAssetIdentifierByAssetId(String assetId) {

        String assetIdentifier = "Unknown";

        try {
            //Getting the URL to query
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(
                            UserConstants.allowV2Functions() ? R.string.fetch_asset_identifier_by_asset_id_t_get_beta: R.string.fetch_asset_identifier_by_asset_id_get_beta,
                            assetId))
                    .build().toString();
            JsonElement response = CoreDataFunctions.makeGetJsonRequest(url);
            if (response != null)
            {
                // parsing
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);

                // A value missing entirely is a Java null, so it throws here, is caught, and
                // leaves "Unknown".
                if (result.success && !result.value.isJsonNull()) {
                    assetIdentifier = result.value.getAsString();
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An exception occurred in AssetSummaryClass.getAssetIdentifierByAssetId." +
                    " The error is as follows: " + e, e);
        }

        return assetIdentifier;
    }

    /**
     * Replaces the stored links with those of one asset. The table is cleared before the request,
     * so any failure leaves it empty.
     */
    public static void getAssetLinks (String assetNumber, String assetID)
    {
        //Deleting the previous asset links
        WorkingAssetLinks.getWorkingAssetLinksDaoInstance().deleteAll();

        try
        {
            //Getting the URL to query
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.
                            fetch_asset_links_get_beta, String.valueOf(assetID)))
                    .build().toString();
            JsonElement response = CoreDataFunctions.makeGetJsonRequest(url);
            if (response != null)
            {
                // parsing
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);

                if (result.success && result.value.isJsonArray())
                {
                    Type collectionType = new TypeToken<Collection<WorkingAssetLinks>>(){}.getType();

                    List<WorkingAssetLinks> workingAssetList = new GsonBuilder().serializeNulls().create()
                            .fromJson(result.value, collectionType);

                    // Each link is stamped with the asset id and number passed in, so the stored
                    // rows refer to this asset.
                    for (WorkingAssetLinks link: workingAssetList)
                    {
                        link.setAssetId(assetID);
                        link.setAssetNumber(assetNumber);
                    }

                    WorkingAssetLinksDao workingAssetLinksDao = WorkingAssetLinks.getWorkingAssetLinksDaoInstance();
                    // Cleared a second time just before the insert, so only this response's links
                    // remain.
                    workingAssetLinksDao.deleteAll();
                    workingAssetLinksDao.insertInTx(workingAssetList);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getAssetLinks, " +
                    "while fetching asset links. The error is as follows: " + e, e);
        }
    }

    /**
     * Fetches the asset's fields and elements and stores them under currentAsset.id. The old
     * elements are deleted before the request, so a failed fetch leaves the asset with none. The
     * finally block records the asset number in the previous-assets list whether or not the fetch
     * succeeded. The asset must already be inserted, because its id is used for both the delete
     * and the parent link.
     */
    public static void getAssetDetailsForAsset(final WorkingAsset currentAsset)
    {
        //Deleting the previous element details for this asset
        WorkingAssetElement.deleteWorkingAssetElementsForAssetId(currentAsset.id);

        try
        {
        
            // Get the offset and dst
            Calendar cal = new GregorianCalendar();
            // ZONE_OFFSET is the zone's standard offset in milliseconds and excludes daylight
            // saving, which is sent separately as timezoneUseDST. The division is done in floating
            // point, so fractional hours are kept. For example, +5:30 (19,800,000 ms) is sent as
            // "5.5", and -3:30 as "-3.5".
            int offset = cal.get(Calendar.ZONE_OFFSET);
        
            // Offset in hours
            float timeZoneOffset = offset / (60 * 60 * 1000f);
            TimeZone tz = cal.getTimeZone();
            boolean timeZoneUseDST = (tz.useDaylightTime());
        
            // Getting the URL to be queried
            String url = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(NektarApplication.getResourceString(
                    UserConstants.allowV2Functions()
                        ? R.string.fetch_asset_details_t_get_beta
                        : R.string.fetch_asset_details_get_beta,
                    currentAsset.assetId
                ))
                .appendQueryParameter("timezoneOffset", String.valueOf(timeZoneOffset))
                .appendQueryParameter("timezoneUseDST", String.valueOf(timeZoneUseDST))
                .build().toString();
            JsonElement response = CoreDataFunctions.makeGetJsonRequest(url);
            if (response != null)
            {
                //Here we are using the GSON deserialiser for the result
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);
                if (result.success) {
                    
                    if (UserConstants.allowV2Functions()) {
                        if(result.value.isJsonObject()) {
                            
                            //Get Asset elements
                            if (AssetElementDefinition_T.getAssetElementDefinitionDaoInstance().count() == 0) {
                                CoreDataFunctions.FetchAssetElements_T();
                            }
                            
                            //Create data for workingAsset
                            InstanceCreator instanceCreator = new InstanceCreator<WorkingAsset>() {
                                @Override
                                public WorkingAsset createInstance(Type type) {
                                    return currentAsset;
                                }
                            };
                            JsonObject workingAssetJson = result.value.getAsJsonObject();
                            // From here on currentAsset.assetDefId holds the server value. The
                            // element loop below reads it for the definition lookups.
                            WorkingAsset workingAsset = new GsonBuilder().serializeNulls().registerTypeAdapter(WorkingAsset.class, instanceCreator)
                                    .create().fromJson(workingAssetJson, WorkingAsset.class);
                            // assetDefId is narrowed to int for the lookup. A null definition
                            // throws here, so no elements are stored for this call.
                            AssetDefinition_T assetDefinitionT = AssetDefinition_T.getAssetDefinitionByDefId((int)workingAsset.assetDefId);
                            workingAsset.assetClass = assetDefinitionT.getAssetClass();
                            workingAsset.assetType = assetDefinitionT.getAssetType();
                            workingAsset.assetSubType = assetDefinitionT.getAssetSubType();
                            // This updates the existing row because the populated object still
                            // carries the local id of currentAsset.
                            WorkingAsset.getWorkingAssetDaoInstance().update(workingAsset);
                            
                            // The element parse below reads result.value, so it is pointed at the
                            // element array here. Without "ElementValues", that parse receives the
                            // asset object itself instead of an array.
                            if(workingAssetJson.has("ElementValues"))
                                //Pass the "ElementValues" to elements to be deserialized
                                result.value = workingAssetJson.get("ElementValues");
                        }
                        
                    }
                    
                    Type collectionType = new TypeToken<Collection<WorkingAssetElement>>(){}.getType();

                    List<WorkingAssetElement> workingAssetList = new GsonBuilder().serializeNulls().create()
                            .fromJson(result.value, collectionType);
                    
                    if (UserConstants.allowV2Functions()) {
                        for (WorkingAssetElement assetElement : workingAssetList) {
                            // This needs the definitions fetched above. A null lookup throws,
                            // which drops the whole list before the insert, so no element of this
                            // asset is stored.
                            AssetElementDefinition_T assetElementDefinition = AssetElementDefinition_T
                                    .getAssetElementsForAssetAndElementDefId((int)currentAsset.assetDefId, assetElement.elementDefId);
                            // Elements are linked by the local row id, not the API asset id. That
                            // matches how they were deleted at the start of the method.
                            assetElement.parentAssetId = currentAsset.id;
                            assetElement.name = assetElementDefinition.getName();
                            assetElement.alias = assetElementDefinition.getAlias();
                            assetElement.caption = assetElementDefinition.getCaption();
                            assetElement.order = assetElementDefinition.getOrder();
                            assetElement.isVisible = assetElementDefinition.getIsVisible();
                            assetElement.sectionDefId = assetElementDefinition.getSectionDefId();
                        }
                    }
                    else{
                        for (WorkingAssetElement assetElement : workingAssetList) {
                            assetElement.parentAssetId = currentAsset.id;
                        }
                    }
                    WorkingAssetElement.getWorkingAssetElementDaoInstance().insertInTx(workingAssetList);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getAssetDetailsForAsset." +
                    " The error is as follows: " + e, e);
        }
        finally {
            //Adding the currently loaded asset to the previous assets list
            PreviousAssets.insertNewQuery(currentAsset.assetNumber, "Asset");
        }
    }

    /**
     * This method will get the task header counts for the asset specified, and then insert them into the database
     */
    public static void getTaskHeaderCountsForAsset(WorkingAsset currentAsset)
    {
        //Deleting the previous working tasks
        WorkingTask.deleteAllCurrentWorkingTasksAndElements();

        // All current working tasks were deleted before this try, so a failed fetch leaves none.
        // Every fetched task is stamped with the API asset id and marked current.
        try {
            //Getting the URL to be queried
            String getHeaderURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_task_data_header_counts_get_beta, String.valueOf(currentAsset.assetId)))
                    .build().toString();

            JsonElement response = CoreDataFunctions.makeGetJsonRequest(getHeaderURL);
            if (response != null)
            {
                // parsing
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);

                if (result.success && result.value.isJsonArray()) {
                    Type collectionType = new TypeToken<Collection<WorkingTask>>() {}.getType();

                    List<WorkingTask> workingTaskList = new GsonBuilder().serializeNulls().create()
                                                            .fromJson(result.value, collectionType);

                    // For each of the tasks, we are setting the current asset ID and the 'is current task' flag
                    for (WorkingTask workingTask : workingTaskList)
                    {
                        workingTask.setTaskAssetId(currentAsset.assetId);
                        workingTask.setIsCurrentTask(true);
                    }

                    //Now inserting result into database
                    WorkingTask.getWorkingTaskDaoInstance().insertInTx(workingTaskList);
                }
            }
        }
        catch (Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.getTaskHeaderCountsForAsset." +
                    " The error is as follows: " + e, e);
        }
    }

    /**
     * This method fetches the list of task headers for the current asset and the specified task def ID,
     * and inserts them into the database
     */
    public static void getTaskHeadersForTaskDefID(WorkingAsset currentAsset, Integer taskDefID, String taskName, String operationName)
    {
        try {
            // This uses the delete variant without counts, and it sits inside the try, so an
            // exception in it is logged, not thrown.
            WorkingTask.deleteAllCurrentWorkingTasksAndElementsWithoutCount();

            // Get the offset and dst
            Calendar cal = new GregorianCalendar();
            // ZONE_OFFSET excludes daylight saving, which goes separately in timezoneUseDST. The
            // division is done in floating point, so 19,800,000 ms (+5:30) is sent as "5.5".
            int offset = cal.get(Calendar.ZONE_OFFSET);

            // Offset in hours
            float timeZoneOffset = offset / (60 * 60 * 1000f);
            TimeZone tz = cal.getTimeZone();
            boolean timeZoneUseDST = (tz.useDaylightTime());

            //Getting the URL to be queried
            String getHeaderURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(
                            UserConstants.allowV2Functions() ? R.string.fetch_task_data_headers_by_task_def_id_t_get_beta
                        : R.string.fetch_task_data_headers_by_task_def_id_get_beta,
                        String.valueOf(currentAsset.assetId),
                        String.valueOf(taskDefID)))
                    .appendQueryParameter("timezoneOffset", String.valueOf(timeZoneOffset))
                    .appendQueryParameter("timezoneUseDST", String.valueOf(timeZoneUseDST))
                    .build().toString();

            JsonElement response = CoreDataFunctions.makeGetJsonRequest(getHeaderURL);
            if (response != null)
            {
                // parsing
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);

                // A value that is not an array skips the insert, leaving the task table cleared.
                if (result.success && result.value.isJsonArray()) {
                    Type collectionType = new TypeToken<Collection<WorkingTask>>() {}.getType();

                    List<WorkingTask> workingTaskList = new GsonBuilder().serializeNulls().create()
                                                            .fromJson(result.value, collectionType);

                    // Since the task def ID is the same for the whole list, we are manually setting the task name
                    // and operation name here.
                    // We will also set the count to -1, since this won't have been populated when the data was fetched
                    for (WorkingTask workingTask : workingTaskList)
                    {
                        workingTask.setTaskName(taskName);
                        workingTask.setOperationName(operationName);
                        workingTask.setCount(-1);
                        workingTask.setIsCurrentTask(true);
                    }

                    //Now inserting result into database
                    WorkingTask.getWorkingTaskDaoInstance().insertInTx(workingTaskList);
                }
            }
        }
        catch (Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.getTaskHeadersForTaskDefID." +
                    " The error is as follows: " + e, e);
        }
    }


    /** gets the asset photos for the asset specified. Note that you need to pass in the ID on the device to know which
     * photos to delete.
     * @param parentAssetId - the asset ID on the local device
     * @param assetId - the external API asset ID
     */
    public static void getAssetPhotosForAsset (long parentAssetId, String assetId)
    {
        // Photos are deleted and stored by the local row id, while the request uses the API asset
        // id. Passing the wrong one leaves old photos in place or stores new ones under another
        // asset.
        try
        {
        
            // Make sure that we are deleting any previous photos
            WorkingAssetElementObject.deleteObjectForAssetId(parentAssetId);
        
            Log.v(TAG, "Fetching asset photos for assetId : " + assetId);
        
            //Getting the URL to be queried
            String getAssetPhotosGetURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_asset_gallery_photos_get_beta, assetId))
                    .build().toString();
        
            JsonElement response = CoreDataFunctions.makeGetJsonRequest(getAssetPhotosGetURL);
        
        
            if (response != null)
            {
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);
                if (result.success && result.value.isJsonArray()) {
                    Type collectionType = new TypeToken<Collection<WorkingAssetElementObject>>(){}.getType();
    
                    List<WorkingAssetElementObject> assetPhotosModels = new GsonBuilder().serializeNulls().create()
                            .fromJson(result.value, collectionType);
                    
                    
                    // Setting the asset ID for each of them
                    for (WorkingAssetElementObject assetElementObject : assetPhotosModels){
                        // Each photo is stamped with the local parent id, because the response is
                        // not tied to a device row.
                        assetElementObject.setAssetId(parentAssetId);
                    }
                
                
                    WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().insertInTx(assetPhotosModels);
                }
            }
        }
        catch(Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.getAssetPhotosForAsset." +
                    " The error is as follows: " + e, e);
        }
    }
    

    /** This method will delete the Asset specified.
     * @param assetID The internal assetID for this asset
     * @return returns the result of the deleting operation as a NektarResult object sent back by
     * the API.
     */
    public static NektarResult deleteAsset (String assetID) {
        JsonElement deleteResult;
        try {
            //Getting the URL to query
            String deleteAssetURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(
                            NektarApplication.getResourceString(
                                    UserConstants.allowV2Functions()
                                            ? R.string.delete_asset_by_asset_id_t_delete_beta
                                            : R.string.delete_asset_by_asset_id_delete_beta,
                                    String.valueOf(assetID)
                            )
                    )
                    .build().toString();
            //Creating JSONObject with parameters to pass to the query
            JsonObject assetIDParameter = new JsonObject();

            // The request body is an empty JSON object, and the asset id travels only in the URL.
            deleteResult = CoreDataFunctions.makeDeleteJsonRequest(deleteAssetURL, assetIDParameter);

            Log.d(TAG, "Deleting Asset with assetID " + assetID + "." +
                    "Response was: " + deleteResult);

            if (deleteResult != null){
                NektarResult deleteAssetResult = new GsonBuilder().serializeNulls().create().fromJson(deleteResult, NektarResult.class);
                if (deleteAssetResult.success)
                {
                    // On success every current working asset and its elements are removed, not
                    // only the deleted one.
                    Log.i(TAG, "Asset with asset ID '" + assetID + "' deleted successfully.");

                    /**
                     * If this is a success, delete all the data pertaining to the current asset
                     */

                    WorkingAsset.deleteAllCurrentWorkingAssetsAndElements();

                }
                else
                {
                    Log.e(TAG, "An error occurred while deleting an asset with assetID '" + assetID + "'."+
                            " The response message was: " + deleteAssetResult.message);
                }
                // The server's result is returned whether or not it reports success. Only no
                // response or an exception gives an empty NektarResult.
                return deleteAssetResult;
            }
        }
        catch (Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.deleteAsset." +
                    " The error is as follows: " + e, e);
        }
        return new NektarResult();
    }

    /** This method will delete the asset image specified.
     * @param assetId the ID of the asset the image belongs to
     * @param imageID the ID of the image
     */
    public static NektarResult deleteAssetImage(String assetId, String imageID) {
        
        JsonElement deleteResult;
        try {
            //Getting the URL to query
            String deleteAssetImageURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(
                        R.string.delete_asset_gallery_photo_delete_beta,
                        String.valueOf(assetId),
                        String.valueOf(imageID))
                    )
                    .build().toString();
        
            //Creating an empty JsonObject to pass as the request body
            JsonObject assetIDParameter = new JsonObject();

            // The request body is an empty JSON object, and both ids travel in the URL.
            deleteResult = CoreDataFunctions.makeDeleteJsonRequest(deleteAssetImageURL, assetIDParameter);
        
            Log.d(TAG, "Deleting Asset " + assetId + " with imageID " + imageID + "." +
                    "Response was: " + deleteResult);
        
            if (deleteResult != null){
                NektarResult deleteAssetResult = new GsonBuilder().serializeNulls().create().fromJson(deleteResult, NektarResult.class);
                
                
                if (deleteAssetResult.success)
                {
                    Log.i(TAG, "Asset " + assetId + " with image ID '" + imageID + "' deleted successfully.");
                }
                else
                {
                    Log.e(TAG, "An error occurred while deleting an asset " + assetId + " with imageID '" + imageID + "'."+
                        " The response message was: " + deleteAssetResult.message);
                }
                return deleteAssetResult;
            }
            // This returns null when there is no response, but an empty NektarResult on an
            // exception, so callers must handle both.
            return null;
        }
        catch (Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.deleteAssetImage." +
                    " The error is as follows: " + e, e);
            return new NektarResult();
        }
    }

    /** This method will rotate the asset image specified.
     * @param imageType the type of the image
     * @param imageID the ID of the image
     */
    public static NektarResult rotateAssetImage(String imageType, String imageID) {
        JsonElement rotateResult;
        try {
            //Getting the URL to query
            String rotateAssetImageURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.rotate_image_put_beta, String.valueOf(imageType), String.valueOf(imageID)))
                    .build().toString();
            
            //Creating an empty JSONObject to pass as the request body
            JSONObject assetIDParameter = new JSONObject();
            
            // The request body is an empty org.json object, not a Gson one, and the image is
            // chosen by type and id in the URL.
            rotateResult = CoreDataFunctions.makePutJsonRequest(rotateAssetImageURL, assetIDParameter);
            
            Log.d(TAG, "Rotating Asset " + imageType + " with imageID " + imageID + "." +
                    "Response was: " + rotateResult);
            
            if (rotateResult != null){
                NektarResult rotateAssetResult = new GsonBuilder().serializeNulls().create().fromJson(rotateResult, NektarResult.class);
                
                if (rotateAssetResult.success)
                {
                    Log.i(TAG, "Asset " + imageType + " with image ID '" + imageID + "' rotated successfully.");
                }
                else
                {
                    Log.e(TAG, "An error occurred while rotating an asset " + imageType + " with imageID '" + imageID + "'."+
                            " The response message was: " + rotateAssetResult.message);
                }
                return rotateAssetResult;
            }
            // This returns null when there is no response and an empty NektarResult on an
            // exception.
            return null;
        }
        catch (Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.rotateAssetImage." +
                    " The error is as follows: " + e, e);
            return new NektarResult();
        }
    }

    /** This method will delete the task specified.
     * @param taskID the ID of the task to delete
     */
    public static NektarResult deleteTask(String taskID) {
        JsonElement deleteResult;
        try {
            //Getting the URL to query
            String deleteTaskURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.
                            delete_task_by_task_id_delete_beta, String.valueOf(taskID)))
                    .build().toString();

            //Creating JSONObject with parameters to pass to the query
            JsonObject assetIDParameter = new JsonObject();

            //Sending a delete task request to the server
            deleteResult = CoreDataFunctions.makeDeleteJsonRequest(deleteTaskURL, assetIDParameter);

            Log.d(TAG, "Deleting Task with taskID " + taskID + "." +
                    "Response was: " + deleteResult);

            if (deleteResult != null){
                NektarResult deleteTaskResult = new GsonBuilder().serializeNulls().create().fromJson(deleteResult, NektarResult.class);

                if (deleteTaskResult.isSuccess())
                {
                    Log.i(TAG, "Task with task ID '" + taskID + "' deleted successfully.");

                } else
                {
                    Log.e(TAG, "An error occurred while deleting a task with taskID '" + taskID + "'."+
                            " The response message was: " + deleteTaskResult.message);

                }
                // The server's result is returned whether or not it succeeded. No response or an
                // exception gives an empty NektarResult.
                return deleteTaskResult;
            }
        }
        catch (Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.deleteTask." +
                    " The error is as follows: " + e, e);
        }
        return new NektarResult();
    }

    /** This method will rotate the task image specified.
     * @param imageType the type of the image
     * @param imageID the ID of the image
     */
    public static NektarResult rotateTaskImage(String imageType, String imageID) {
        JsonElement rotateResult;
        try {
            //Getting the URL to query
            String rotateTaskURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.rotate_image_put_beta, String.valueOf(imageType), String.valueOf(imageID)))
                    .build().toString();

            //Creating an empty JSONObject to pass as the request body
            JSONObject assetImageID = new JSONObject();

            // This uses the same rotate resource as rotateAssetImage, and imageType selects the
            // kind of image. A missing response falls through to an empty NektarResult, not null.
            rotateResult = CoreDataFunctions.makePutJsonRequest(rotateTaskURL, assetImageID);

            Log.d(TAG, "Rotating Task " + imageType + " with imageID " + imageID + "." +
                    "Response was: " + rotateResult);

            if (rotateResult != null){
                NektarResult deleteTaskResult = new GsonBuilder().serializeNulls().create().fromJson(rotateResult, NektarResult.class);

                if (deleteTaskResult.success)
                {
                    Log.i(TAG, "Task " + imageType + " with image ID '" + imageID + "' rotated successfully.");


                } else
                {
                    Log.e(TAG, "An error occurred while rotating an task " + imageType + " with imageID '" + imageID + "'."+
                            " The response message was: " + deleteTaskResult.message);
                }
                return deleteTaskResult;
            }
        }
        catch (Exception e){
            Log.e(TAG, "An error occurred in AssetSummaryClass.rotateTaskImage." +
                    " The error is as follows: " + e, e);
        }
        return new NektarResult();
    }

    /**
     * This function fetches the files and folders of the given asset folder.
     * First deletes all the files and subfolders in db, then does an API call, following which it inserts all the files and folders data into the DB.
     * @return The result sent back by the API, or an empty NektarResult if the request failed
     */
    public static NektarResult getFilesForAsset (String assetNumber, String assetId, String folderId)
    {
        // Get the working asset files DAO
        WorkingAssetFilesDao workingAssetFilesDao = WorkingAssetFiles.getWorkingAssetFilesDaoInstance();
        // The file table is cleared before the request, so a failed call leaves it empty. It holds
        // the contents of one folder of one asset at a time.
        workingAssetFilesDao.deleteAll();

        // The endpoint depends on the configured file manager provider, and both resources are
        // formatted with the asset id and folder id.
        try
        {
            //Getting the URL to be queried
            int getAssetFilesPrefix = UserConstants.fileManagerProvider.equals(ClientSettings.FILE_MANAGER_PROVIDER.EGNYTE)
                    ? R.string.get_egnyte_asset_folder_get_beta : R.string.fetch_asset_folders_get_beta;
            // A null folderId is formatted as an empty string, not as the text "null".
            String getFilesURL = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(getAssetFilesPrefix, assetId, folderId == null ? "" : folderId))
                    .build().toString();

            //Then executing this request now
            JsonElement response = CoreDataFunctions.makeGetJsonRequest(getFilesURL);

            if (response != null)
            {
                // parsing
                NektarResult result = new GsonBuilder().serializeNulls().create()
                        .fromJson(response, NektarResult.class);
                if (result.success)
                {
                    // Folders and files share one table. Folders are inserted first, and each list
                    // is skipped if it is missing or not an array.
                    if(result.value.isJsonObject()){
                        JsonObject fileObject = result.value.getAsJsonObject();
                        //Inserting folders in the database first
                        JsonElement foldersElement = fileObject.get("Folders");
                        if (foldersElement != null && foldersElement.isJsonArray())
                        {
                            Type collectionType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();
                            List<WorkingAssetFiles> folders = new GsonBuilder().serializeNulls().create()
                                    .fromJson(foldersElement, collectionType);
                            for (WorkingAssetFiles folder: folders)
                            {
                                folder.setAssetId(assetId);
                                folder.setAssetNumber(assetNumber);
                            }
                            workingAssetFilesDao.insertInTx(folders);
                        }
                        //Then inserting the files
                        JsonElement filesElement = fileObject.get("Files");
                        if (filesElement != null && filesElement.isJsonArray())
                        {
                            Type collectionType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();
                            List<WorkingAssetFiles> files = new GsonBuilder().serializeNulls().create()
                                    .fromJson(filesElement, collectionType);
                            for (WorkingAssetFiles file: files)
                            {
                                file.setAssetId(assetId);
                                file.setAssetNumber(assetNumber);
                            }
                            workingAssetFilesDao.insertInTx(files);
                        }
                        // Inserted entities are detached from the DAO's cache, so later reads load
                        // them from the table.
                        workingAssetFilesDao.detachAll();
                    }
                }

                // Return the result
                return result;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "An error occurred in AssetSummaryClass.getFilesForAsset. " +
                    "The error is as follows: " + e, e);

        }

        //Return an empty NektarResult object if we aren't able to process this request
        return new NektarResult();
    }

    /**
     * Stamps each folder with the given asset id and number and inserts them. A null or non-array
     * input inserts nothing.
     */
    private void insertFoldersForAsset(JsonElement result, WorkingAssetFilesDao workingAssetFilesDao, String assetId, String assetNumber)
    {
        if (result != null && result.isJsonArray())
        {
            Type collectionType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();

            final Gson gson = new GsonBuilder().serializeNulls().create();
            List<WorkingAssetFiles> folders = gson.fromJson(result, collectionType);

            // Go through each of the files before inserting them into the db
            for (WorkingAssetFiles file: folders)
            {
                file.setAssetId(assetId);
                file.setAssetNumber(assetNumber);
            }

            workingAssetFilesDao.insertInTx(folders);
        }
    }
    /**
     * Stamps each file with the given asset id and number and inserts them. A null or non-array
     * input inserts nothing.
     */
    private void insertFilesForAsset(JsonElement result, WorkingAssetFilesDao workingAssetFilesDao, String assetId, String assetNumber)
    {
        if (result != null && result.isJsonArray())
        {
            Type collectionType = new TypeToken<Collection<WorkingAssetFiles>>(){}.getType();
            final Gson gson = new GsonBuilder().serializeNulls().create();

            List<WorkingAssetFiles> folders = gson.fromJson(result, collectionType);
            // Go through each of the files before inserting them into the db
            for (WorkingAssetFiles file: folders)
            {
                Log.test("FILES FOR INSERTION>>>>>>>>>>", String.valueOf(file.fileName));
                file.setAssetId(assetId);
                file.setAssetNumber(assetNumber);
            }

            workingAssetFilesDao.insertInTx(folders);
        }
    }
}
