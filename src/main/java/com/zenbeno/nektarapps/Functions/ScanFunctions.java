/*
 * Checks scanned asset numbers against the server, activates assets, appends completed task forms
 * to assets, clones and replaces tags, uploads and deletes images, and sends notification emails.
 * Most network methods build an https URL from the API hostname and a string resource, send a Gson
 * JsonObject through CoreDataFunctions, and parse the reply into a NektarResult.
 * UserConstants.allowV2Functions() chooses between two request shapes and endpoints in most calls.
 * Offline work is copied into local working tables by appendCachedOccurrences, appendCachedAssets
 * and appendCachedTasks; uploadCachedItems later replays those copies through the same activation
 * and task-append methods and deletes what succeeded.
 */
package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.MapController.Location;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ScanFunctions{
    /**
     * Log tag shared by every Log call in this class; it is the fully qualified class name.
     */
    private static final String TAG = ScanFunctions.class.getName();

    /**
     * Delegates with vibrateOnError set to true, so an unsuccessful server reply plays the fail
     * vibration and sound.
     */
    @Deprecated
    public static String fetchAssetTagIDByAssetNumber(String assetNumber) {
        return fetchAssetTagIDByAssetNumber(assetNumber, true);
    }

    @Deprecated
    public static String fetchAssetTagIDByAssetNumber(String assetNumber, boolean vibrateOnError) {
        // "Failed" is the default result. It is kept for a null response, a JSON-null response, an
        // unsuccessful result and any exception, but only the unsuccessful-result branch can
        // vibrate.
        String returnResponseString = "Failed";
        Log.d(TAG, String.format("Getting tag ID for asset number: %s", assetNumber));
        try {

            // The path comes from a string resource formatted with the asset number, on the host
            // returned by UserConstants.getApiHostname().
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_asset_identifier_by_tag_id_get, assetNumber));

            JsonElement response = CoreDataFunctions.makeGetJsonRequest(uriBuilder.build().toString());
            if (response != null && !response.isJsonNull()) {
                // The reply must have the NektarResult shape; its value field is a JsonElement
                // that is read below with getAsString.
                NektarResult tagFetch = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                if (tagFetch != null && tagFetch.isSuccess() && tagFetch.value != null) {
                    // getAsString only works when value is a JSON primitive; an object or array
                    // makes it throw, and the catch below then leaves "Failed" as the result.
                    returnResponseString = tagFetch.value.getAsString();
                } else {
                    if(vibrateOnError) {
                        NektarApplication.vibrateAndMakeFailSound();
                    }
                    Log.d(TAG, String.format("An error occurred in [ScanFunctions fetchAssetTagIDByAssetNumber]. Response was: %s", String.valueOf(response)));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while getting the tagID for the assetNumber. The exception is as follows: " + e, e);
        }

        return returnResponseString;
    }

    /**
     * Looks up one asset by number with a GET request and maps the reply onto AssetExistence. A
     * null response or any exception yields a default-constructed AssetExistence, so callers
     * always get an object back, never null.
     */
    @Deprecated
    public static AssetExistence checkToSeeIfAssetExistsWithAssetNumber(String assetNumber, boolean getValidTask){
        Log.d(TAG, "Checking if tag already exists: " + assetNumber);
        try {
            // replaceAll treats the prefix as a regular expression, but it holds only letters and
            // digits, so it matches literally. Every occurrence is removed, not only the leading
            // one that the startsWith test checked.
            if(assetNumber != null){
                if(assetNumber.startsWith("QR0000ADFAB77")){
                    assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
                }
            }

            // The V2 flag picks between two endpoint resources. String.valueOf turns a null asset
            // number into the text "null" in the path rather than failing.
            Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(NektarApplication.getResourceString(
                    UserConstants.allowV2Functions()
                        ? R.string.check_for_asset_t_validity_get_beta
                        : R.string.check_for_asset_get_beta,
                    String.valueOf(assetNumber)
                ));

            // The returnValidTaskDefIDs=true parameter is added only on request; otherwise the
            // query string is left empty.
            if(getValidTask) {
                uriBuilder.appendQueryParameter("returnValidTaskDefIDs", Boolean.toString(true));
            }

            JsonElement response = CoreDataFunctions.makeGetJsonRequest(uriBuilder.build().toString());
            // No history entry is written on this path, because the method returns before any
            // parsing.
            if(response == null) {
                Log.e(TAG, "An error occurred while checkToSeeIfAssetExistsWithAssetNumber for tagID: "+assetNumber+". The response was null.");
                return new AssetExistence();
            }

            NektarResult tagCheckResponse = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
            AssetExistence returnResult = new AssetExistence();
            // The value must be a JSON object; getAsJsonObject throws otherwise, and the outer
            // catch turns that into a default AssetExistence.
            if(tagCheckResponse.success) {
                JsonObject responseJson = tagCheckResponse.value.getAsJsonObject();
                if (responseJson != null) {
                    // The whole object is mapped onto AssetExistence, then assetNumber is
                    // overwritten with the stripped number, so callers see it without the prefix
                    // whatever the server sent.
                    returnResult = new GsonBuilder().serializeNulls().create().fromJson(responseJson, AssetExistence.class);
                    returnResult.assetNumber = assetNumber;
                    // Log to asset history
                    if (returnResult.existence != AssetExistence.ASSET_DOES_NOT_EXIST) {
                        // update tag history database
                        try {
                            // Only numbers the server reports as existing reach the history table.
                            // A failure here is logged at verbose level and does not change the
                            // result.
                            PreviousAssets.insertNewQuery(assetNumber, "Asset");
                        } catch (Exception e) {
                            //Non-critical exception. doesn't really matter if it fails
                            Log.v(TAG, "Exception occurred while inserting asset to Asset History. The exception was: " + e, e);
                        }
                    }
                }
            }

            Log.d(TAG, "Tag check response for + " + assetNumber + " is : "+returnResult.existence);

            return returnResult;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while checkToSeeIfAssetExistsWithAssetNumber for tagID: "+assetNumber+". The exception is as follows: " + e, e);
            return new AssetExistence();
        }
    }

    /**
     * Batch form of the existence check: one POST carries every number. It returns null when the
     * response is null or an exception occurs, and an empty list when the server reports failure,
     * so callers must handle both.
     */
    public static ArrayList<AssetExistence> checkMultiAssetValidity(Set<String> assetNumbers, boolean getValidTask) {
        Log.d(TAG, "Checking if tag already exists: " + TextUtils.join(",", assetNumbers));
        try {
            final JsonArray assetNumbersArray = new JsonArray();
            if(assetNumbers != null && !assetNumbers.isEmpty()){
                // Reassigning the loop variable does not change the set; only the JSON array
                // receives the stripped numbers.
                for(String assetNumber : assetNumbers) {
                    if(assetNumber.startsWith("QR0000ADFAB77")){
                        assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
                    }

                    assetNumbersArray.add(assetNumber);
                }
            }


            // isLegacy is the negation of the V2 flag, so V2 users send isLegacy=false and others
            // isLegacy=true.
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.check_for_asset_t_validity_v6_get_beta))
                    .appendQueryParameter("isLegacy", Boolean.toString(!UserConstants.allowV2Functions()));

            if(getValidTask) {
                uriBuilder.appendQueryParameter("returnValidTaskDefIDs", Boolean.toString(true));
            }
            // The request body is {"AssetNumbers": [...]}; the query parameters stay in the URL
            // built on the next line.
            final JsonObject jsonRequest = new JsonObject();
            Uri getUri = uriBuilder.build();

            jsonRequest.add("AssetNumbers", assetNumbersArray);

            JsonElement response = CoreDataFunctions.makePostJsonRequest(getUri.toString(), jsonRequest);
            if(response == null) {
                Log.e(TAG, "An error occurred while checkToSeeIfAssetExistsWithAssetNumber for tagID: " + TextUtils.join(",", assetNumbers) + ". The response was null.");
                return null;
            }

            NektarResult tagCheckResponse = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
            ArrayList<AssetExistence> returnResult = new ArrayList<>();
            if(tagCheckResponse.success) {
                // A non-array value makes getAsJsonArray throw, which the catch below turns into a
                // null result.
                JsonArray responseJson = tagCheckResponse.value.getAsJsonArray();
                if (responseJson != null) {
                    // For a Collection type Gson builds an ArrayList, which is what allows the
                    // result to be assigned to the ArrayList variable.
                    returnResult = new GsonBuilder().serializeNulls().create().fromJson(responseJson, new TypeToken<Collection<AssetExistence>>(){}.getType());

                    // Log to asset history
                    try {
                        // Unlike the single-asset check, this records every number in the set in
                        // the history, whatever existence each one has.
                        PreviousAssets.insertNewQuery(assetNumbers, "Asset");
                    } catch (Exception e) {
                        //Non-critical exception. doesn't really matter if it fails
                        Log.v(TAG, "Exception occurred while inserting asset to Asset History. The exception was: " + e, e);
                    }
                }
            }

            // When success is false this is the empty list created above.
            return returnResult;
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while checkToSeeIfAssetExistsWithAssetNumber. The exception is as follows: " + e, e);
            return null;
        }
    }

    /**
     * Wraps one number in a set and returns the first entry of the batch result, or a default
     * AssetExistence when the batch returns null or an empty list.
     */
    public static AssetExistence checkSingleAssetValidity(String assetNumber, boolean getValidTaskList){
        if(assetNumber != null) {
            if (assetNumber.startsWith("QR0000ADFAB77")) {
                assetNumber = assetNumber.replaceAll("QR0000ADFAB77", "");
            }
        }

        // A null number still makes a one-element set holding null; startsWith then throws inside
        // the batch method, the batch returns null, and this method returns the default object.
        ArrayList<AssetExistence> assetCheckResult = checkMultiAssetValidity(new HashSet<>(Collections.singletonList(assetNumber)), getValidTaskList);
        return assetCheckResult == null || assetCheckResult.isEmpty()
                ? new AssetExistence()
                : assetCheckResult.get(0);
    }

    /**
     * Takes an asset and builds an object to post an asset insert request
     * @param workingAsset The WorkingAsset which contains the asset to be inserted
     * @param assetNumber The asset's tagID
     * @param spatialString Spatial strings coded as 'lat long'
     * @param isCached Was this asset created offline and cached for upload later?
     * @return A string indicating a success or failure
     */
    public static String activateAssetWithAssetNumber(WorkingAsset workingAsset, String assetNumber, String spatialString, boolean isCached){
        // returnValue starts empty so that a project warning added further down can be placed
        // inside the final success message.
        String returnValue = "";
        // This runs before the try, but checkSingleAssetValidity never returns null, so reading
        // existence here cannot throw. Only ASSET_DOES_NOT_EXIST lets activation proceed; any
        // other value is reported as an existing tag.
        int existence = checkSingleAssetValidity(assetNumber, false).existence;
        try{
            if(existence==AssetExistence.ASSET_DOES_NOT_EXIST){
                Log.d(TAG, "Activating asset for number: " + assetNumber);
                // Missing preference keys fall back to empty strings, which are then sent as
                // CLIENT_ID and CREATED_BY.
                final SharedPreferences sharedPreferences = NektarApplication.getMainSharedPreferences();

                // Get clientID and userID for creating activation post request
                String clientID = sharedPreferences.getString("Client_ClientID","");
                String userID = sharedPreferences.getString("User_UserID","");

                JsonObject assetDictionary = new JsonObject();
                // TAG_RFID is sent with the fixed prefix in front of the number, the same prefix
                // the validity checks strip from scanned input; TAG_SEAL carries the bare number.
                assetDictionary.addProperty("TAG_RFID", "QR0000ADFAB77" + assetNumber);
                assetDictionary.addProperty("TAG_SEAL", assetNumber);
                assetDictionary.addProperty("CLIENT_ID", clientID);
                assetDictionary.addProperty("CREATED_BY", userID);
                // The date follows the working asset's own isCached flag, while CREATED_OFFLINE
                // below follows the isCached argument. A cached asset therefore sends the creation
                // time stored when it was cached.
                assetDictionary.addProperty("ACTIVE_DATE", workingAsset.isCached? workingAsset.createdDate : DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian());
                assetDictionary.addProperty("SPATIAL", spatialString);
                assetDictionary.addProperty("CREATED_OFFLINE", isCached);
                // No need to add asset identifier and asset alias here

                List<WorkingAssetElement> workingAssetElementList = WorkingAssetElement.getWorkingAssetElements(workingAsset.id);
                // Merges local element values into the dictionary by element name. Names already
                // present get "||" plus the new value; for example TAG_SEAL "A100" with an element
                // value "B" becomes "A100||B".
                for(WorkingAssetElement workingAssetElement : workingAssetElementList){
                    if(assetDictionary.has(workingAssetElement.name)){

                        String originalValue = assetDictionary.get(workingAssetElement.name).getAsString();
                        // Element values are UTF-8 encoded and trimmed before the emptiness test;
                        // an empty result adds nothing to an existing key.
                        String valueToAppend = HelperFunctions.UTF8Encode(workingAssetElement.getValue()).trim();
                        String value;

                        //Make sure there is a value to append before appending
                        if (valueToAppend != null && !valueToAppend.isEmpty() && !workingAssetElement.name.equals("PROJECT_ID")) {
                            value = originalValue + "||" + valueToAppend;
                            assetDictionary.addProperty(HelperFunctions.UTF8Encode(workingAssetElement.name), value);
                        } else if(workingAssetElement.name.equals("PROJECT_ID")){
                            value = (valueToAppend != null && !valueToAppend.isEmpty())
                                ? workingAssetElement.getValue()
                                : "";
                            assetDictionary.addProperty(HelperFunctions.UTF8Encode(workingAssetElement.name), value);
                        }
                    } else {
                        //Make sure there is a value to add before adding
                        String valueToAdd = HelperFunctions.UTF8Encode(workingAssetElement.getValue()).trim();
                        if (valueToAdd != null && !valueToAdd.isEmpty()) {
                            assetDictionary.addProperty(HelperFunctions.UTF8Encode(workingAssetElement.name), HelperFunctions.UTF8Encode(workingAssetElement.getValue()));
                        }
                    }
                }

                // Now we need to make sure the PROJECT_ID is an ID and not a name (if there is a value)
                if (assetDictionary.has("PROJECT_ID")) {
                    // The stored value is treated as a project identifier and looked up locally;
                    // the first match's projectId replaces it.
                    String projectName = assetDictionary.get("PROJECT_ID").getAsString();
                    List<Project> projectList = Project.getProjectsByIdentifier(projectName);
                    if (!projectList.isEmpty()) {
                        assetDictionary.addProperty("PROJECT_ID", projectList.get(0).projectId);
                    } else {
                        // With no match the project is dropped and a warning is put in
                        // returnValue, which is placed between "Asset created successfully. " and
                        // the photo message.
                        assetDictionary.addProperty("PROJECT_ID", "");
                        returnValue += "The asset was not attached to a project. A project folder may have been mistakenly selected or an error occurred finding the project.";
                    }
                }

                Calendar calendar = new GregorianCalendar();
                // The offset is in hours, with minutes kept as a fraction, so -18000000 ms gives
                // -5.0, and a +5:30 zone (19800000 ms) gives 5.5. ZONE_OFFSET
                // excludes daylight saving, which is reported separately as timezoneUseDST.
                float gmtOffset = calendar.get(Calendar.ZONE_OFFSET) / 3600000f;
                // useDaylightTime reports whether the zone observes daylight saving at all, not
                // whether it is in effect now.
                boolean timezoneUseDST = calendar.getTimeZone().useDaylightTime();
                JsonObject assetPostJSON = new JsonObject();
                // The body is {"AssetElements": {...}, "timezoneOffset": float, "timezoneUseDST":
                // bool}.
                assetPostJSON.add("AssetElements", assetDictionary);
                assetPostJSON.addProperty("timezoneOffset", gmtOffset);
                assetPostJSON.addProperty("timezoneUseDST", timezoneUseDST);

                //Debugging
                Log.d("Asset Dictionary JSON", assetDictionary.toString());

                //Create and post info
                String url = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(R.string.insert_new_asset_post_beta))
                            .build().toString();
                // A null response and an unsuccessful reply are handled differently: the first
                // gives a fixed error text, the second returns the server's message as is.
                JsonElement response = CoreDataFunctions.makePostJsonRequest(url, assetPostJSON);
                //Check post result and deal with cases accordingly:
                if(response == null) {
                    Log.e(TAG, "An error occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. The response was null");
                    returnValue = "Error creating asset.";
                } else {
                    NektarResult responseResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);

                    // Returning here means the server's message reaches the caller unchanged.
                    // uploadCachedItems treats any text not starting with the success phrase as a
                    // failure and stores it on the cached asset.
                    if(!responseResult.isSuccess()) {
                        //This response is actually the error message
                        return responseResult.message;
                    }

                    if(responseResult.isSuccess()) {
                        //Get asset identifier
                        String assetID = AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber);

                        // Upload all associated images
                        boolean uploadAssetImages = uploadAllAssetImages(assetID, workingAsset.id);

                        // With no project warning and all photos uploaded, the result reads "Asset
                        // created successfully. Photo(s) appended successfully. ".
                        returnValue = "Asset created successfully. " + returnValue
                                + (uploadAssetImages ? "Photo(s) appended successfully. " : "Error attaching some photo(s) to asset.");
                    } else {
                        Log.e(TAG, "An error occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. The response was : "+response);
                        returnValue = "Error creating asset.";
                    }
                }
            } else {
                // Any existence value other than ASSET_DOES_NOT_EXIST, including an unknown one,
                // ends here without contacting the insert endpoint.
                Log.e(TAG, "An error occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. Tag already exists. The response is as follows: " + String.valueOf(existence));
                returnValue = "Error creating asset. Tag already exists.";
            }
        } catch(Exception e) {
            // Exceptions from local lookups, encoding, JSON parsing or the image steps all become
            // the same generic error text.
            Log.e(TAG, "An exception occurred creating an asset in [ScanFunctions activateAssetWithAssetNumber]. The error is as follows "+e, e);
            returnValue = "Error creating asset.";
        }

        return returnValue;
    }

    /**
     * Takes an asset and builds an object to post an asset insert request
     * @param workingAsset The WorkingAsset which contains the asset to be inserted
     * @param assetNumber The asset's tagID
     * @param spatialString Spatial strings coded as 'lat long'
     * @return A string indicating a success or failure
     */
    public static String activateAssetWithAssetNumber(WorkingAsset workingAsset, String assetNumber, String spatialString){
        // Online activation: isCached is false, so CREATED_OFFLINE is sent as false.
        return activateAssetWithAssetNumber(workingAsset, assetNumber, spatialString, false);
    }

    /**
     * V2 activation. It builds a flat body with AssetDefID, AssetNumber and an ElementValues
     * array, uploads image elements first and puts the returned image IDs into the array. On
     * success it uploads the remaining gallery images and may clear local element values. It
     * returns a status text: success, "Photo Fail", an error text, or "Error creating asset. Tag
     * already exists.".
     */
    public static String activateAssetTWithAssetNumber(WorkingAsset workingAsset, String assetNumber, boolean isCached) {
        String returnValue = "";
        // Same gate as the legacy path. Activation proceeds only when the validity check reports
        // existence == ASSET_DOES_NOT_EXIST.
        int existence = checkSingleAssetValidity(assetNumber, false).existence;
        try{
            if(existence == AssetExistence.ASSET_DOES_NOT_EXIST){
                Log.d(TAG, "Activating asset_T for number: " + assetNumber);
                final SharedPreferences sharedPreferences = NektarApplication.getMainSharedPreferences();

                // Get clientID and userID for creating activation post request
                String clientID = sharedPreferences.getString("Client_ClientID","");
                String userID = sharedPreferences.getString("User_UserID","");

                JsonObject postBodyObj = new JsonObject();
                // shouldClear becomes true once any element has shouldAutoClear set and then stays
                // true; it only matters when the asset definition itself does not auto-clear.
                boolean shouldClear = false;

                postBodyObj.addProperty("AssetDefID", workingAsset.getAssetDefId());
                postBodyObj.addProperty("AssetNumber", assetNumber);
                postBodyObj.addProperty("ClientID", clientID);
                postBodyObj.addProperty("CreatedBy", userID);
                postBodyObj.addProperty("CreatedDate", workingAsset.isCached? workingAsset.createdDate : DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian());
                // The stored spatial string is passed through Location.getSpatialString before
                // sending.
                postBodyObj.addProperty("Spatial", Location.getSpatialString(workingAsset.getSpatialString()));
                postBodyObj.addProperty("ProjectID", workingAsset.getProjectId());
                postBodyObj.addProperty("CreatedOffline", isCached);

                JsonArray elementValuesArray = new JsonArray();
                // elementDefIDList keeps one entry per element definition in the payload;
                // uploadedImages lists every image sent to the server so far, so a later photo
                // failure can delete them.
                List<Long> elementDefIDList = new ArrayList<>();
                List<ImageData> uploadedImages = new ArrayList<>();

                List<WorkingAssetElement> elements = WorkingAssetElement.getWorkingAssetElements(workingAsset.id);
                for(WorkingAssetElement element : elements){
                    JsonObject elementValueObject = new JsonObject();
                    elementValueObject.addProperty("ElementDefID", String.valueOf(element.elementDefId));
                    if(!shouldClear)
                        shouldClear = element.shouldAutoClear;

                    // Image elements store a numeric local object ID, not image data; the bytes
                    // come from the WorkingAssetElementObject with that ID.
                    if(ElementTypes.isImageElement(element.type)){

                        //Check if the value exists and if it is numeric:
                        ImageData imageData;
                        // A missing, non-numeric or dangling ID sends an empty Value instead of
                        // failing the activation.
                        if(element.value != null && HelperFunctions.isNumeric(element.value)){
                            int id = Integer.parseInt(element.value);
                            WorkingAssetElementObject object = WorkingAssetElementObject.getObjectById(id);
                            if(object != null){
                                String type = ElementTypes.getElementType(element.type);
                                // The image is listed before the upload, so the rollback on
                                // failure includes it along with earlier uploads.
                                imageData = new ImageData(type, "", object.data);
                                uploadedImages.add(imageData);
                                NektarResult result = uploadImage(imageData);
                                if(result.success){
                                    // ImageData has no equals override, so remove works by
                                    // identity; after removal and re-adding, the same object sits
                                    // at the end of the list with its server imageID set.
                                    uploadedImages.remove(imageData);
                                    imageData.imageID = result.value.getAsString();
                                    uploadedImages.add(imageData);
                                    elementValueObject.addProperty("Value", imageData.imageID);
                                } else{
                                    //Failed. Delete any existing images
                                    Log.d(TAG, "Failed to upload photo in asset_T. Terminating rest of the upload process");
                                    // A failed photo upload deletes all images already uploaded
                                    // for this asset and returns before any asset insert request
                                    // is made, so no asset is created.
                                    deleteImages(uploadedImages);
                                    return "Photo Fail";
                                }
                            } else{
                                elementValueObject.addProperty("Value", "");
                            }
                        } else{
                            elementValueObject.addProperty("Value", "");
                        }
                    } else{
                        // Non-image elements send getValue() unchanged, with no UTF-8 encoding,
                        // unlike the legacy path.
                        elementValueObject.addProperty("Value", element.getValue());
                    }

                    //Avoid duplicate fields
                    if(!elementDefIDList.contains(element.elementDefId)){
                        elementValuesArray.add(elementValueObject);
                        elementDefIDList.add(element.elementDefId);
                    }
                }

                postBodyObj.add("ElementValues", elementValuesArray);

                //Debugging
                Log.d("Asset_T Dictionary JSON", postBodyObj.toString());

                //Create and post info
                String url = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(R.string.insert_new_asset_t_post_beta))
                        .build().toString();

                JsonElement response = CoreDataFunctions.makePostJsonRequest(url, postBodyObj);

                //Debugging
                Log.d("Asset append response", String.valueOf(response));

                //Check the responseResult and deal with cases accordingly:
                NektarResult responseResult = new NektarResult();
                // With a null response the default-constructed result stays, and only its
                // isSuccess() decides the branch below.
                if(response != null){
                    responseResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                }

                if(responseResult.isSuccess()) {

                    boolean imageUploadFailed;
                    String photoUploadMessage;

                    //Get asset
                    String assetID = AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber);

                    // Upload all associated images
                    imageUploadFailed = !uploadAllAssetImages(assetID, workingAsset.id);
                    if(imageUploadFailed){
                        photoUploadMessage = "Error attaching some photo(s) to asset.";
                    } else{
                        photoUploadMessage = "Photo(s) appended successfully. ";
                    }

                    //Clear Asset Elements
                    if(!workingAsset.isCached){
                        AssetDefinition_T assetDefinitionT = AssetDefinition_T.getAssetDefinitionByDefId(workingAsset.assetDefId);
                        if(assetDefinitionT != null){
                            Log.v(TAG, "Checking if asset items should be cleared. " + assetDefinitionT.assetSubType);
                            // Definition-level auto-clear resets every value of the asset;
                            // otherwise, when at least one element was flagged, only the flagged
                            // elements are cleared. Without a local definition nothing is cleared.
                            if(assetDefinitionT.shouldAutoClear){
                                Log.v(TAG, "Clearing all asset items.");
                                WorkingAssetElement.clearAllAssetValues(workingAsset.id, assetDefinitionT.assetDefId);
                            } else if(shouldClear){
                                Log.v(TAG, "Clearing individual asset items.");
                                WorkingAssetElement.autoClearElements(workingAsset.id);
                            }
                        }
                    }

                    // A photo upload failure here still counts as success for the asset; only the
                    // photo part of the message changes.
                    returnValue = "Asset created successfully. " + photoUploadMessage;

                } else {
                    Log.e(TAG, "An error occurred creating an asset_T in [ScanFunctions activateAssetTWithAssetNumber]. The response was : "+response);
                    returnValue = "Error creating asset.";
                }
            } else {
                Log.e(TAG, "An error occurred creating an asset_T in [ScanFunctions activateAssetTWithAssetNumber]. Tag already exists. The response is as follows: " + existence);
                returnValue = "Error creating asset. Tag already exists.";
            }
        } catch(Exception e) {
            Log.e(TAG, "An exception occurred creating an asset_T in [ScanFunctions activateAssetTWithAssetNumber]. The error is as follows "+e, e);
            returnValue = "Error creating asset.";
        }

        return returnValue;
    }

    public static String activateAssetTWithAssetNumber(WorkingAsset workingAsset, String assetNumber){
        // Online V2 activation: CreatedOffline is sent as false.
        return activateAssetTWithAssetNumber(workingAsset, assetNumber, false);
    }

    /**
     * Creates a local WorkingCache row for one scan and returns its row ID, or 0 when the insert
     * fails. The scanTime argument and the current formatted time are both stored.
     * appendCachedTasks and appendCachedAssets each take a lastCachedID that they store on every
     * copy they make.
     */
    public static Integer appendCachedOccurrences(String tagID, String tagTaskList, String scanTime) {
        Integer lastRowID = 0;
        try{
            final String formattedScanTime = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();

            // insertOrReplace returns the row ID as a long; it is cast to int here.
            lastRowID = (int) WorkingCache.getWorkingCacheDaoInstance().insertOrReplace(new WorkingCache(tagID, tagTaskList, scanTime, formattedScanTime));
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while adding cached occurrence. The exception is as follows: " + e, e);

            // Try to at least vibrate device
            NektarApplication.vibrateAndMakeFailSound();
            // An insert failure vibrates and returns 0 before the history step, so a failed cache
            // leaves no history entry.
            return lastRowID;
        }

        // History recording is best effort; its exception is swallowed without logging.
        try{
            //Update Occurrence History
            PreviousAssets.insertNewQuery(tagID, "Asset");
        }catch (Exception e){
            //Non-crucial error
        }

        return lastRowID;
    }

    /**
     * Copies each working task, with its sections, elements, image objects and contacts, into new
     * rows that carry lastCachedID, so the copies can be uploaded later and the originals can be
     * reset. It returns "Success" or "Failed". An exception returns "Failed" and keeps the rows
     * already inserted; nothing is rolled back.
     */
    public static String appendCachedTasks(List<WorkingTask> workingTaskEntries, Integer lastCachedID){
        try{
            // The current location fills coordinates the task lacks: a latitude or longitude of
            // exactly 0.0 is treated as unset. appendTaskForTaskEntry resets a task's location to
            // 0,0 after auto-clearing, which sends it down this path next time.
            android.location.Location location = MenuActivity.getCurrentLocation();
            for(WorkingTask entry: workingTaskEntries){
                // The same formatted time is used for both date fields of the copy.
                String formattedDate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();

                WorkingTask cacheWorkingEntry = new WorkingTask(entry.taskDefId, entry.taskId, entry.taskAssetId,
                        entry.getTaskName(), entry.getOperationName(), entry.taskDescription, entry.notificationComment, entry.workOrderId,
                        entry.lineItemId, entry.count, entry.latitude == 0.0? location.getLatitude() : entry.latitude,
                        entry.longitude == 0.0? location.getLongitude() : entry.longitude, entry.user, entry.userId,
                        formattedDate, formattedDate, false, false, true, entry.isTaskRef, entry.parenTaskId, lastCachedID, "");

                long tempWorkingTask_ID;

                // The new task row ID becomes the parent ID of every section, element, image
                // object and contact copied below.
                tempWorkingTask_ID = WorkingTask.getWorkingTaskDaoInstance().insert(cacheWorkingEntry);

                //Insert task sections
                List<WorkingTaskSection> workingTaskSections = WorkingTaskSection.getTaskSectionsByTaskId(entry.id.intValue());
                for(WorkingTaskSection taskSection : workingTaskSections){
                    WorkingTaskSection insertedTaskSection = new WorkingTaskSection(tempWorkingTask_ID, taskSection.sectionId, entry.taskDefId, taskSection.sectionName, taskSection.sectionDescription,
                            taskSection.sectionOrder, taskSection.isCollapsedByDefault);

                    WorkingTaskSection.getWorkingTaskSectionDaoInstance().insert(insertedTaskSection);
                }

                // We must cache the image as well
                List<WorkingTaskElement> existingElements = WorkingTaskElement.getElementsByTaskId(entry.id);
                for(WorkingTaskElement element : existingElements){
                    WorkingTaskElement insertedTaskElement = new WorkingTaskElement(tempWorkingTask_ID, element.taskId, element.caption,
                            element.elementId, element.elementOrder, element.elementType, element.value, element.isMandatory,
                            element.mobileLabel, element.isReadOnly, element.isVisible, element.shouldAutoClear,
                            element.taskDefId, element.sectionId, element.wasEdited);
                    long tempElementId = WorkingTaskElement.getWorkingTaskElementDaoInstance().insert(insertedTaskElement);
                    if(!element.getValue().isEmpty()){
                        //Element has an image
                        if(ElementTypes.isImageElement(element.elementType)){
                            // A non-empty image value must parse as an integer; a non-numeric
                            // value throws and ends the whole method with "Failed".
                            WorkingTaskElementObject workingTaskElementObject = WorkingTaskElementObject.getObjectById(Integer.parseInt(element.value));
                            if(workingTaskElementObject != null){
                                //Create working image object
                                WorkingTaskElementObject insertedElementObject = new WorkingTaskElementObject(tempWorkingTask_ID, tempElementId, workingTaskElementObject.timestamp,
                                        workingTaskElementObject.data);
                                long insertedObjectID = WorkingTaskElementObject.insertTaskElementObject(insertedElementObject);
                                // When the object insert returns -1, the copied element keeps the
                                // original object ID in its value.
                                if(insertedObjectID != -1){
                                    //Update refs
                                    insertedTaskElement.value = String.valueOf(insertedObjectID);
                                    WorkingTaskElement.getWorkingTaskElementDaoInstance().update(insertedTaskElement);
                                }
                            }
                        }
                    }
                }

                //Insert contacts
                List<WorkingContact> existingContacts = WorkingContact.getAllContactsForTask(entry.id.intValue());
                for(WorkingContact existingContact : existingContacts){
                    WorkingContact insertedContact = new WorkingContact(tempWorkingTask_ID, existingContact.name, existingContact.email, existingContact.company, existingContact.imageUrl);
                    WorkingContact.getWorkingContactDaoInstance().insert(insertedContact);
                }

                //Should we autoclear the individual task elements?
                if(entry.shouldAutoClear()){
                    WorkingTaskElement.createWorkingTaskElementsCopy(entry.id.intValue(), entry.taskDefId);

                    //Delete contact table rows
                    WorkingContact.deleteContactsForTask(entry.id.intValue());
                }
            }

            return "Success";
        } catch (Exception e) {
            Log.d(TAG, "An exception occurred while caching task(s). The exception is as follows: " + e, e);
            return "Failed";
        }
    }

    /**
     * Copies a working asset with its sections, elements and image objects into new rows tied to
     * lastCachedID. The copy's created and modified dates are set to the current time, which later
     * becomes the date sent on activation. It returns "Success" or "Failed", keeping any rows
     * inserted before an exception.
     */
    public static String appendCachedAssets(WorkingAsset workingAsset, long lastCachedID){
        try {
            WorkingAsset cachedAsset = new WorkingAsset(workingAsset.assetId, workingAsset.assetNumber, workingAsset.assetIdentifier,
                    workingAsset.assetDefId, workingAsset.assetClass, workingAsset.assetType, workingAsset.assetSubType,
                    workingAsset.projectId, Location.getSpatialString(workingAsset.getSpatialString()), DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(),
                    DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), false, false,
                    true, lastCachedID, "");

            // The new asset row ID is the parent ID of every section, element and image object
            // copied below.
            long insertedAssetID = WorkingAsset.getWorkingAssetDaoInstance().insert(cachedAsset);

            //Insert asset sections
            List<WorkingAssetSection> workingAssetSections = WorkingAssetSection.getAssetSectionsByAssetId(workingAsset.id);
            for(WorkingAssetSection assetSection : workingAssetSections){
                WorkingAssetSection insertedAssetSection = new WorkingAssetSection(insertedAssetID, assetSection.sectionDefId, assetSection.assetDefId, assetSection.sectionName, assetSection.sectionDescription,
                        assetSection.sectionOrder, assetSection.isCollapsedByDefault);

                WorkingAssetSection.getWorkingAssetSectionDaoInstance().insert(insertedAssetSection);
            }

            // We must cache the image as well
            List<WorkingAssetElement> workingAssetElements = WorkingAssetElement.getWorkingAssetElements(workingAsset.id);
            for(WorkingAssetElement workingAssetElement : workingAssetElements){
                WorkingAssetElement cachedAssetElement = new WorkingAssetElement(insertedAssetID, workingAssetElement.elementDefId, workingAssetElement.assetDefId,
                        workingAssetElement.sectionDefId, workingAssetElement.name, workingAssetElement.alias, workingAssetElement.caption, workingAssetElement.type, workingAssetElement.order,
                        workingAssetElement.isMandatory, workingAssetElement.isReadOnly, workingAssetElement.isVisible, workingAssetElement.value,
                        workingAssetElement.shouldAutoClear, workingAssetElement.lastModified, false);
                long insertedAssetElementId = WorkingAssetElement.getWorkingAssetElementDaoInstance().insert(cachedAssetElement);

                if(!workingAssetElement.getValue().isEmpty()){
                    //Element has an image
                    if(ElementTypes.isImageElement(workingAssetElement.type)){
                        // As with tasks, a non-numeric image value throws and makes the whole copy
                        // return "Failed".
                        WorkingAssetElementObject workingAssetElementObject = WorkingAssetElementObject.getObjectById(Integer.parseInt(workingAssetElement.value));
                        if(workingAssetElementObject != null){
                            //Create working image object
                            WorkingAssetElementObject cachedAssetElementObject = new WorkingAssetElementObject(insertedAssetID, insertedAssetElementId, workingAssetElementObject.timestamp,
                                    workingAssetElementObject.data);
                            long insertedObjectID = WorkingAssetElementObject.insertAssetElementObject(cachedAssetElementObject);
                            // When the object insert returns -1, the copied element keeps pointing
                            // to the original object's ID.
                            if(insertedObjectID != -1){
                                //Update refs
                                cachedAssetElement.value = String.valueOf(insertedObjectID);
                                WorkingAssetElement.getWorkingAssetElementDaoInstance().update(cachedAssetElement);
                            }
                        }
                    }
                }
            }

            //Insert asset element object
            List<WorkingAssetElementObject> assetElementObjectList = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(workingAsset.id);
            // Every image object of the original asset is copied again with element ID -1L,
            // keeping comment and guid; these copies are independent of the element-linked copies
            // made above.
            for(WorkingAssetElementObject element : assetElementObjectList){
                WorkingAssetElementObject workingAssetElementObject = new WorkingAssetElementObject(insertedAssetID, -1L, element.timestamp, element.comment, element.data, element.guid);
                WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().insert(workingAssetElementObject);
            }

            return "Success";
        } catch (Exception e) {
            Log.d(TAG, "An exception occurred while caching asset. The exception is as follows: " + e, e);
            return "Failed";
        }

    }

    //This method is for uploading all cached occurrence items
    public static String uploadCachedItems(Context context){
        String reachabilityTest = "";
        try{
            // execute().get() blocks the calling thread until the test finishes; any exception
            // leaves the empty string, which counts as a failed test.
            reachabilityTest = new ReachabilityTest(context).execute().get();
        }catch (Exception e){
            //No network connectivity
        }

        if(reachabilityTest.equals("Success")) {
            Log.d(TAG, "Reachability test success. Proceeding with cached items upload");

            List<WorkingCache> allExistingCaches = WorkingCache.getAllWorkingCacheItems();
            // The flag is read once so every asset in this run uses the same activation path.
            final boolean allowV2Functions = UserConstants.allowV2Functions();
            for(WorkingCache cachedEntry : allExistingCaches ) {
                // success is reset for each cache row and cleared by any failed asset or task
                // under it.
                boolean success = true;

                //Get count of cached items
                long cachedAssetsCount = WorkingCache.getCachedAssetsCountForId(cachedEntry.id);
                long cachedTasksCount = WorkingCache.getCachedTasksCountForId(cachedEntry.id);

                //The Working Task will be for general task appending
                WorkingTaskDao workingTaskDao;
                // A row with tasks but no assets means the asset already existed when scanned, so
                // tasks go to the asset found by the row's asset number. That ID is fetched once
                // for each task.
                if(cachedAssetsCount == 0 && cachedTasksCount > 0){
                    //For these tasks we will know what asset (and occurrence cache) they belong to
                    List<WorkingTask> cachedTasks = WorkingCache.getCachedTaskListForId(cachedEntry.id);
                    workingTaskDao = WorkingTask.getWorkingTaskDaoInstance();
                    for (WorkingTask task : cachedTasks) {
                        // Calls the Set overload with fromCache true; a single-ID set places
                        // AssetID inside the Task object.
                        NektarResult taskResult = appendTaskForTaskEntry(task, Collections.singleton(AssetAsyncFunctions.fetchAssetIDByAssetNumber(cachedEntry.assetNumber)), true);
                        if(!taskResult.isSuccess()){
                            success = false;
                            //Update the WorkingTask entity in the DB with error message
                            task.setMessage(taskResult.message);
                            workingTaskDao.update(task);
                        } else {
                            //Task done successfully, can delete
                            workingTaskDao.delete(task);
                        }
                    }
                    // Detaches the loaded entities from the DAO's identity scope so later loads
                    // read the rows afresh after the updates and deletes.
                    workingTaskDao.detachAll();
                } else if(cachedAssetsCount > 0){
                    List<WorkingAsset> cachedAssets = WorkingCache.getCachedAssetListForId(cachedEntry.id);
                    WorkingAssetDao workingAssetDao = WorkingAsset.getWorkingAssetDaoInstance();
                    for(WorkingAsset asset : cachedAssets){
                        //First upload the asset
                        String assetResult;
                        if(allowV2Functions){
                            // isCached true makes the activation report CreatedOffline and use the
                            // cached creation date.
                            assetResult = activateAssetTWithAssetNumber(asset, asset.assetNumber, true);
                        } else{
                            assetResult = activateAssetWithAssetNumber(asset, asset.assetNumber, asset.getSpatialString(), true);
                        }

                        // Only the success message marks an asset upload as done. Any other
                        // result, including a server message or "Photo Fail", keeps the cached
                        // asset with its message.
                        if(assetResult.startsWith("Asset created successfully.")) {
                            workingAssetDao.delete(asset);
                        } else {
                            success = false;
                            //Update the WorkingAsset entity in the DB
                            asset.setMessage(assetResult);
                            workingAssetDao.update(asset);
                        }

                        // The task list is queried again for each asset. Tasks that succeed are
                        // deleted, so with two assets the second asset only receives tasks that
                        // failed on the first.
                        if(cachedTasksCount > 0) {
                            //Now for task appending
                            List<WorkingTask> cachedTasks = WorkingCache.getCachedTaskListForId(cachedEntry.id);
                            workingTaskDao = WorkingTask.getWorkingTaskDaoInstance();
                            for (WorkingTask task : cachedTasks) {
                                NektarResult taskResult = appendTaskForTaskEntry(task, Collections.singleton(AssetAsyncFunctions.fetchAssetIDByAssetNumber(asset.assetNumber)), true);
                                if(!taskResult.isSuccess()){
                                    success = false;
                                    //Update the WorkingTask entity in the DB with error message
                                    task.setMessage(taskResult.message);
                                    workingTaskDao.update(task);
                                } else {
                                    //Task done successfully, can delete
                                    workingTaskDao.delete(task);
                                }
                            }
                            workingTaskDao.detachAll();
                        }
                    }
                    workingAssetDao.detachAll();
                }


                // Rows with any failure are kept, so the next run retries them.
                if(success){
                    //Delete from DB
                    WorkingCache.deleteCachedItem(cachedEntry);
                }
            }

            // Checks the cache after the loop, so errors stored by earlier runs also turn the
            // result into "Error".
            if(WorkingCache.cacheItemHasError()){
                NektarApplication.vibrateAndMakeFailSound();
                return "Error";
            }

            NektarApplication.vibrateAndMakeSuccessSound();
            return "Success";
        } else {
            Log.d(TAG, "Reachability test failed. Aborting cached items upload");
            return "Failed";
        }
    }

    /**
     * Single-asset task append that sends the form first and the contact email as a second
     * request. It returns "Success", "Failed", "Photo Fail" or "Failed. Unable to find asset". A
     * null asset ID throws inside the try and gives "Failed".
     */
    @Deprecated
    public static String appendTaskForTaskEntry(final WorkingTask completedTask, final String tempAssetID, boolean fromCache){
        Log.d(TAG, "Appending task for asset ID: "+tempAssetID+" and taskDefID: " + completedTask.taskDefId+".");
        String returnMessage = "";
        try{
            // Either sentinel in the pattern stops the append before any image is uploaded.
            if (tempAssetID.matches("Failed|00000000-0000-0000-0000-000000000000")) {
                return "Failed. Unable to find asset";
            }

            // Becomes true once any element is flagged; it then decides element-level clearing
            // after success.
            boolean atLeastOneAutoClear = false; // Checks if at least one question needs to be cleared

            Calendar calendar = new GregorianCalendar();
            // Minutes are kept as a fraction of an hour. A +5:30 zone sends 5.5. Daylight
            // saving is sent as a separate flag, not folded into the offset.
            float gmtOffset = calendar.get(Calendar.ZONE_OFFSET) / 3600000f;
            boolean timezoneUseDST = calendar.getTimeZone().useDaylightTime();
            JsonObject taskToAppendJSON = new JsonObject();
            taskToAppendJSON.addProperty("TaskDefID", completedTask.taskDefId);
            taskToAppendJSON.addProperty("AssetID", tempAssetID);
            // A cached task sends its stored date; a live task sends the current time.
            taskToAppendJSON.addProperty("CreatedDate", completedTask.isCached? completedTask.getDate() : DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian());
            taskToAppendJSON.addProperty("timezoneOffset", gmtOffset);
            taskToAppendJSON.addProperty("timezoneUseDST", timezoneUseDST);
            taskToAppendJSON.addProperty("WorkOrderID", completedTask.workOrderId);
            taskToAppendJSON.addProperty("WorkOrderLineItemID", completedTask.lineItemId);
            taskToAppendJSON.addProperty("CreatedOffline", fromCache);

            // ParentTaskID is sent only for task references; other tasks omit the key.
            if(completedTask.isTaskRef){
                taskToAppendJSON.addProperty("ParentTaskID", completedTask.getParenTaskId());
            }

            // The location is always fetched, but getLatitude and getLongitude are called only for
            // live tasks. A null location therefore fails live tasks with "Failed" while cached
            // tasks still send their stored coordinates.
            android.location.Location location = MenuActivity.getCurrentLocation();
            taskToAppendJSON.addProperty("Latitude", completedTask.isCached? completedTask.latitude : location.getLatitude());
            taskToAppendJSON.addProperty("Longitude", completedTask.isCached? completedTask.longitude : location.getLongitude());

            //Within the JSON object, we need to create a list of the form data
            JsonArray taskElementsArray = new JsonArray();
            List<Integer> elementDefIDList = new ArrayList<>();
            List<ImageData> uploadedImages = new ArrayList<>();

            // The form data is in key-value pairs. We use ElementID as key and value is the value
            List<WorkingTaskElement> taskElements = WorkingTaskElement.getElementsByTaskId(completedTask.id);
            // Image elements follow the same upload-then-reference rule as V2 asset activation: a
            // numeric value points at a local object whose bytes are uploaded, and a failure
            // deletes earlier uploads and returns "Photo Fail".
            for(WorkingTaskElement element : taskElements){
                JsonObject taskElementJSON = new JsonObject();
                taskElementJSON.addProperty("ElementDefID", String.valueOf(element.elementId));

                if(!atLeastOneAutoClear)
                    atLeastOneAutoClear = element.shouldAutoClear;

                if(ElementTypes.isImageElement(element.elementType)){
                    //It is possible its an old cached image. check if element.value is numeric or not
                    ImageData imageData;
                    if(element.value != null && HelperFunctions.isNumeric(element.value)){
                        int id = Integer.parseInt(element.value);
                        WorkingTaskElementObject workingTaskElementObject = WorkingTaskElementObject.getObjectById(id);
                        if(workingTaskElementObject != null){
                            String type = ElementTypes.getElementType(element.elementType);
                            imageData = new ImageData(type, "", workingTaskElementObject.data);
                            uploadedImages.add(imageData);
                            //Supply each image information HERE
                            NektarResult result = uploadImage(imageData);
                            if(result.success){
                                uploadedImages.remove(imageData);
                                imageData.imageID = result.value.getAsString();
                                uploadedImages.add(imageData);
                                taskElementJSON.addProperty("Value", imageData.imageID);
                            } else{
                                //Failed. Delete any existing images
                                Log.d(TAG, "Failed to upload photo in task. Terminating rest of the upload process");
                                deleteImages(uploadedImages);
                                returnMessage = "Photo Fail";
                                return returnMessage;
                            }
                        } else{
                            taskElementJSON.addProperty("Value", "");
                        }
                    } else{
                        taskElementJSON.addProperty("Value", "");
                    }
                } else{
                    taskElementJSON.addProperty("Value", element.getValue());
                }

                //Avoid duplicate fields
                if(!elementDefIDList.contains(element.elementId)){
                    taskElementsArray.add(taskElementJSON);
                    elementDefIDList.add(element.elementId);
                }
            }

            //Update the main JSON Object with the task elements array
            taskToAppendJSON.add("ElementValues", taskElementsArray);

            //Debugging
            Log.d("Task Dictionary JSON", taskToAppendJSON.toString());

            //Create and post info
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(
                        UserConstants.allowV2Functions()
                            ? R.string.insert_new_task_post_beta
                            : R.string.insert_new_task_post
                    ))
                    .build().toString();

            // Endpoint resource follows the V2 flag; the body shape is the same for both.
            JsonElement response = CoreDataFunctions.makePostJsonRequest(url, taskToAppendJSON);

            //Debugging
            Log.d("Task append response", String.valueOf(response));

            //Check the responseResult and deal with cases accordingly:
            NektarResult responseResult = new NektarResult();
            if (response != null) {
                responseResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
            }

            // On success the contact email is sent separately, and its result is ignored: the
            // method still returns "Success" if the email fails.
            if(responseResult.success) {
                returnMessage = "Success";

                // The server's value is taken as the created task's ID for the email; a null value
                // sends an empty TaskID.
                String createdTaskGUID = responseResult.value != null ? responseResult.value.getAsString() : "";

                //Send task scan info email
                final List<WorkingContact> contacts = WorkingContact.getAllContactsForTask(completedTask.id.intValue());
                JsonArray emailsArray = new JsonArray();
                for(WorkingContact workingContact : contacts){
                    if(workingContact.email !=null && !workingContact.email.isEmpty())
                        emailsArray.add(workingContact.email);
                }
                sendTaskScanEmailToContacts(emailsArray, tempAssetID, createdTaskGUID, completedTask.notificationComment);

                // Clear task elements and contacts
                if(!completedTask.isCached) { // if not cached, then check for auto clearing. If cached, then the auto clear is already taken care of.
                    // Clearing runs when the task or any element is flagged. The definition-level
                    // flag recreates the elements, otherwise only flagged elements are cleared;
                    // contacts, comment and location are reset even when no local definition is
                    // found.
                    if (completedTask.shouldAutoClear() || atLeastOneAutoClear) {
                        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(completedTask.taskDefId);
                        if (taskDefHeader != null) {
                            if (taskDefHeader.shouldAutoClear) {
                                WorkingTaskElement.createWorkingTaskElementsCopy(completedTask.id.intValue(), completedTask.taskDefId);
                            } else {
                                if (atLeastOneAutoClear) {
                                    WorkingTaskElement.autoClearElements(completedTask.id);
                                }
                            }
                        }

                        WorkingContact.deleteContactsForTask(completedTask.id.intValue());

                        // Clear location and comments
                        WorkingTask.updateWorkingTaskComment(completedTask.id, "");
                        // Resetting to 0,0 marks the location as unset for appendCachedTasks,
                        // which then takes the device location.
                        WorkingTask.updateWorkingTaskLocation(completedTask.id, 0, 0);
                    }
                }
            } else {
                Log.e(TAG, "An error occurred in ScanFunctions.appendTaskForTaskEntry. Unable to record task.");
                // Only cached tasks record the server message; live tasks just return "Failed".
                if(completedTask.isCached){
                    completedTask.setMessage(responseResult.message);
                    WorkingTaskDao taskDao = WorkingTask.getWorkingTaskDaoInstance();
                    taskDao.update(completedTask);
                }

                returnMessage = "Failed";
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in ScanFunctions.appendTaskForTaskEntry. The error is as follows: " + e, e);
            returnMessage = "Failed";
        }

        return returnMessage;
    }

    /**
     * Main task append: one POST carries the task, its target assets, contact emails and
     * notification comment. It returns the server's NektarResult, a (false, "Photo Fail") result
     * when an image upload fails, or (false, "Failed") for a null response or an exception. Cached
     * tasks that fail also store the server message locally.
     */
    public static NektarResult appendTaskForTaskEntry(final WorkingTask completedTask, final Set<String> tempAssetIDs, boolean fromCache){
        Log.d(TAG, "Appending task for assets: "+ Arrays.toString(tempAssetIDs.toArray()) +" and taskDefID: " + completedTask.taskDefId+".");
        String message = "Failed";
        try{
            JsonObject jsonRequestBody = new JsonObject();
            JsonObject taskToAppend = new JsonObject();
            taskToAppend.addProperty("TaskDefID", completedTask.taskDefId);
            taskToAppend.addProperty("CreatedDate", completedTask.isCached? completedTask.getDate() : DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian());
            taskToAppend.addProperty("WorkOrderID", completedTask.workOrderId);
            taskToAppend.addProperty("WorkOrderLineItemID", completedTask.lineItemId);
            taskToAppend.addProperty("CreatedOffline", fromCache);

            if(completedTask.isTaskRef){
                taskToAppend.addProperty("ParentTaskID", completedTask.getParenTaskId());
            }

            // More than one ID goes into a top-level AssetIDs array; exactly one goes into the
            // Task object as AssetID; an empty set sends neither.
            if(tempAssetIDs.size() > 1) {
                Gson gson = new Gson();
                // Gson serialises the set as a JSON array of strings in iteration order.
                JsonElement array = gson.toJsonTree(tempAssetIDs);
                jsonRequestBody.add("AssetIDs", array.getAsJsonArray());
            } else if(tempAssetIDs.size() == 1) {
                String assetID = tempAssetIDs.iterator().next();
                taskToAppend.addProperty("AssetID", assetID);
            }

            // Contacts to notify about the task scan
            final List<WorkingContact> contacts = WorkingContact.getAllContactsForTask(completedTask.id.intValue());
            // Only non-null, non-empty emails are sent; an empty array is still included.
            JsonArray emailsArray = new JsonArray();
            for(WorkingContact workingContact : contacts){
                if(workingContact.email !=null && !workingContact.email.isEmpty())
                    emailsArray.add(workingContact.email);
            }
            jsonRequestBody.add("NotificationContacts", emailsArray);
            jsonRequestBody.addProperty("NotificationComments", completedTask.getNotificationComment());

            // As in the older overload, a null location fails only live tasks, since cached tasks
            // never call getLatitude or getLongitude.
            android.location.Location location = MenuActivity.getCurrentLocation();

            taskToAppend.addProperty("Latitude", completedTask.isCached? completedTask.latitude : location.getLatitude());
            taskToAppend.addProperty("Longitude", completedTask.isCached? completedTask.longitude : location.getLongitude());

            //Within the JSON object, we need to create a list of the form data
            JsonArray taskElementsArray = new JsonArray();
            List<Integer> elementDefIDList = new ArrayList<>();
            List<ImageData> uploadedImages = new ArrayList<>();

            boolean atLeastOneAutoClear = false; // Checks if at least one question needs to be cleared

            // The form data is in key-value pairs. We use ElementID as key and value is the value
            List<WorkingTaskElement> taskElements = WorkingTaskElement.getElementsByTaskId(completedTask.id);
            for(WorkingTaskElement element : taskElements){
                JsonObject taskElementJSON = new JsonObject();
                taskElementJSON.addProperty("ElementDefID", String.valueOf(element.elementId));

                if(!atLeastOneAutoClear)
                    atLeastOneAutoClear = element.shouldAutoClear;

                // Same image rule as the other form builders: a numeric value names a local object
                // whose bytes are uploaded, and the returned image ID becomes the Value.
                if(ElementTypes.isImageElement(element.elementType)){
                    //It is possible its an old cached image. check if element.value is numeric or not
                    ImageData imageData;
                    if(element.value != null && HelperFunctions.isNumeric(element.value)){
                        int id = Integer.parseInt(element.value);
                        WorkingTaskElementObject workingTaskElementObject = WorkingTaskElementObject.getObjectById(id);
                        if(workingTaskElementObject != null){
                            String type = ElementTypes.getElementType(element.elementType);
                            imageData = new ImageData(type, "", workingTaskElementObject.data);
                            uploadedImages.add(imageData);
                            //Supply each image information HERE
                            NektarResult result = uploadImage(imageData);
                            if(result.success){
                                uploadedImages.remove(imageData);
                                imageData.imageID = result.value.getAsString();
                                uploadedImages.add(imageData);
                                taskElementJSON.addProperty("Value", imageData.imageID);
                            } else{
                                //Failed. Delete any existing images
                                Log.d(TAG, "Failed to upload photo in task. Terminating rest of the upload process");
                                deleteImages(uploadedImages);
                                // Images uploaded before the failure have already been deleted; no
                                // task request is sent.
                                return new NektarResult(false, "Photo Fail");
                            }
                        } else{
                            taskElementJSON.addProperty("Value", "");
                        }
                    } else{
                        taskElementJSON.addProperty("Value", "");
                    }
                } else{
                    taskElementJSON.addProperty("Value", element.getValue());
                }

                //Avoid duplicate fields
                if(!elementDefIDList.contains(element.elementId)){
                    taskElementsArray.add(taskElementJSON);
                    elementDefIDList.add(element.elementId);
                }
            }

            //Update the main JSON Object with the task elements array
            taskToAppend.add("ElementValues", taskElementsArray);

            //Debugging
            Log.d("Task Dictionary JSON", taskToAppend.toString());

            // Final body: {"Task": {...}, "AssetIDs"?: [...], "NotificationContacts": [...],
            // "NotificationComments": ...}.
            jsonRequestBody.add("Task", taskToAppend);

            //Create and post info
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.insert_new_task_v7_post_beta))
                    .appendQueryParameter("isLegacy", String.valueOf(!UserConstants.allowV2Functions()))
                    .build().toString();

            JsonElement response = CoreDataFunctions.makePostJsonRequest(url, jsonRequestBody);

            //Debugging
            Log.d("Task append response", String.valueOf(response));

            //Check the responseResult and deal with cases accordingly:
            NektarResult responseResult = new NektarResult(false, "Failed");
            if (response != null) {
                responseResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
            }

            if(responseResult.success) {
                // Read but not used further; getAsString still throws on a non-primitive value,
                // which the catch below turns into (false, "Failed").
                String createdTaskGUID = responseResult.value != null ? responseResult.value.getAsString() : "";

                // Clear task elements and contacts
                if(!completedTask.isCached) { // if not cached, then check for auto clearing. If cached, then the auto clear is already taken care of.
                    // Same clearing rules as the older overload; cached tasks skip them because
                    // appendCachedTasks already cleared the originals.
                    if (completedTask.shouldAutoClear() || atLeastOneAutoClear) {
                        TaskDefHeader taskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(completedTask.taskDefId);
                        if (taskDefHeader != null) {
                            if (taskDefHeader.shouldAutoClear) {
                                WorkingTaskElement.createWorkingTaskElementsCopy(completedTask.id.intValue(), completedTask.taskDefId);
                            } else {
                                if (atLeastOneAutoClear) {
                                    WorkingTaskElement.autoClearElements(completedTask.id);
                                }
                            }
                        }

                        WorkingContact.deleteContactsForTask(completedTask.id.intValue());

                        // Clear location and comments
                        WorkingTask.updateWorkingTaskComment(completedTask.id, "");
                        WorkingTask.updateWorkingTaskLocation(completedTask.id, 0, 0);
                    }
                }

                // The server's own result, message included, is returned unchanged.
                return responseResult;
            } else {
                Log.e(TAG, "An error occurred in ScanFunctions.appendTaskForTaskEntry. Unable to record task.");
                // Cached tasks store the server's message; uploadCachedItems then stores the same
                // message again.
                if(completedTask.isCached){
                    completedTask.setMessage(responseResult.message);
                    WorkingTaskDao taskDao = WorkingTask.getWorkingTaskDaoInstance();
                    taskDao.update(completedTask);
                }

                return responseResult;
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in ScanFunctions.appendTaskForTaskEntry. The error is as follows: " + e, e);
        }

        // Reached only after an exception, since both response branches return.
        return new NektarResult(false, message);
    }

    /**
     * Appends the single task to a scanned asset
     * @param workingTaskEntry Working Task Entry
     * @param tempAssetID Computer ID of the asset to be appended
     * @return A string indicating a success or failure
     */
    public static String appendTaskForTaskEntry(final WorkingTask workingTaskEntry, final String tempAssetID){
        // Live append to one asset; the caller gets the result's message, so on success this is
        // whatever text the server sent, not a fixed "Success".
        return appendTaskForTaskEntry(workingTaskEntry, Collections.singleton(tempAssetID), false).getMessage();
    }

    /**
     * Posts the contact list for a recorded task and returns a status text. An empty or null array
     * gives "No contacts selected to notify." without a request.
     */
    public static String sendTaskScanEmailToContacts(JsonArray emailsArray, String assetID, String taskID, String comments){
        String returnString = "";
        Log.d(TAG, "Sending task scan notification to contacts for assetID: "+assetID+" and taskID: "+taskID+".");
        try{
            if(emailsArray !=null && emailsArray.size()>0){
                // Null comments and task ID become "", so the JSON has empty strings instead of
                // JSON nulls, and UTF8Encode never receives null.
                if(comments==null)
                    comments = "";
                if(taskID==null)
                    taskID = "";

                Calendar calendar = new GregorianCalendar();
                // Minutes are kept as a fraction of an hour. For example, 34200000 ms (+9:30)
                // becomes 9.5.
                float gmtOffset = calendar.get(Calendar.ZONE_OFFSET) / 3600000f;
                boolean timezoneUseDST = calendar.getTimeZone().useDaylightTime();

                JsonObject contactsJSON = new JsonObject();
                // Body: ContactsToNotify, AssetID, TaskID, Comments (UTF-8 encoded) and the
                // time-zone fields.
                contactsJSON.add("ContactsToNotify", emailsArray);
                contactsJSON.addProperty("AssetID", assetID);
                contactsJSON.addProperty("TaskID", taskID);
                contactsJSON.addProperty("Comments", HelperFunctions.UTF8Encode(comments));
                contactsJSON.addProperty("timezoneOffset", gmtOffset);
                contactsJSON.addProperty("timezoneUseDST", timezoneUseDST);
                Log.v(TAG, "Task contacts Dictionary JSON is as follows: \n"+contactsJSON.toString());
                //Create and post info
                String url = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(
                            UserConstants.allowV2Functions()
                                ? R.string.send_task_scan_email_post_t_beta
                                : R.string.send_task_scan_email_post_beta
                        ))
                        .build().toString();

                JsonElement response = CoreDataFunctions.makePostJsonRequest(url, contactsJSON);
                //Check post result and deal with cases accordingly:
                if(response == null) {
                    Log.e(TAG, "Contacts upload resulted in an error. The response was null.");
                    returnString = "Error notifying contact(s).";
                }else{
                    NektarResult responseMessage = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                    Log.v(TAG, "Task contacts response is as follows: \n"+response.toString());
                    if(responseMessage.isSuccess()) {
                        returnString = "Contact(s) notified successfully.";
                        Log.d(TAG, "All contacts were successfully uploaded");
                    } else {
                        returnString = "Error notifying contact(s).";
                        Log.e(TAG, "Contacts upload resulted in an error. The response is as follows: "+ response.toString());
                    }
                }
            } else {
                returnString = "No contacts selected to notify.";
                Log.d(TAG,"The contact list was empty. No contacts to upload.");
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in ScanFunctions.sendTaskScanEmailToContacts. The error is as follows: " + e, e);
            returnString = "An error occurred notifying contact(s).";
        }

        return returnString;
    }

    /**
     * Asks the server to copy an existing asset onto a newly scanned number. Every outcome plays a
     * success or fail vibration and sound before the status text is returned. Field names and the
     * endpoint follow the V2 flag; quantities are only sent on the non-V2 path.
     */
    public static String cloneTagWithOriginalID(String originalID, String assetNumber, String originalQTY, String newQTY, boolean subtractQty, Boolean clonePics, Boolean cloneTasks, String location){
        Log.d(TAG, String.format("Attempting to clone tag. Original tagID: %s. New assetNumber: %s.", originalID, assetNumber));

        String returnValue;
        try {
            JsonObject requestJSON = new JsonObject();
            requestJSON.addProperty("NewAssetNumber", assetNumber);
            // String.valueOf on the Boolean objects sends "true", "false" or, for null, "null" as
            // text.
            requestJSON.addProperty("ClonePics", String.valueOf(clonePics));
            requestJSON.addProperty("CloneTasks", String.valueOf(cloneTasks));
            if(UserConstants.allowV2Functions()) {
                // UseNewLocation is true only when the location text equals the
                // current_static_text resource; a null location throws and ends in "Error cloning
                // tag.".
                requestJSON.addProperty("UseNewLocation", location.equals(NektarApplication.getResourceString(R.string.current_static_text)));
            } else {
                requestJSON.addProperty("Location", location);
                requestJSON.addProperty("NewQty", newQTY);
                requestJSON.addProperty("OriginalQty", originalQTY);
                requestJSON.addProperty("SubtractQty", String.valueOf(subtractQty));
            }

            if(UserConstants.allowV2Functions()) {
                // V2 sends the last known position as one spatial string; the other path reads the
                // current location and sends latitude and longitude as strings, so a null location
                // fails the clone.
                requestJSON.addProperty("Spatial", Location.getLastLatLongAsSpatial());
            } else {
                android.location.Location locationObj = MenuActivity.getCurrentLocation();
                requestJSON.addProperty("Latitude", String.valueOf(locationObj.getLatitude()));
                requestJSON.addProperty("Longitude", String.valueOf(locationObj.getLongitude()));
            }

            //Post request
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(
                        UserConstants.allowV2Functions()
                            ? R.string.clone_tag_t_post_beta
                            : R.string.clone_tag_post_beta,
                        originalID
                    ))
                    .build().toString();
            JsonElement response = CoreDataFunctions.makePostJsonRequest(url, requestJSON);

            if(response != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                if(nektarResult.isSuccess()) {
                    NektarApplication.vibrateAndMakeSuccessSound();
                    returnValue = "Tag cloned successfully.";
                } else {
                    NektarApplication.vibrateAndMakeFailSound();
                    returnValue = "Error cloning tag.";
                    Log.d(TAG, String.format("An error occurred cloning a tag. The response was: %s", response.toString()));
                }
            } else{
                NektarApplication.vibrateAndMakeFailSound();
                returnValue = "Error cloning tag.";
                Log.d(TAG, "An error occurred cloning a tag. The response was: null");
            }

        } catch (Exception e) {
            NektarApplication.vibrateAndMakeFailSound();
            returnValue = "Error cloning tag.";
            Log.d(TAG, String.format("An error occurred cloning a tag. The error was: %s", e.toString()));
        }

        return returnValue;
    }

    /**
     * Moves an existing asset to a newly scanned number with a PUT request, using the same V2
     * switches for location and coordinates as cloning. A null response returns "Error replacing
     * tag.", while a failed reply or an exception returns "Error replacing asset's tag"; callers
     * comparing texts must allow both.
     */
    public static String replaceTagWithOriginalID(String originalID, String assetNumber, String location){
        Log.d(TAG, String.format("Attempting to replace a tag. Original assetId: %s. New assetNumber: %s.", originalID, assetNumber));

        String replaceTagReturnValue;
        try {
            JsonObject replaceTagJSON = new JsonObject();
            replaceTagJSON.addProperty("NewAssetNumber", assetNumber); //This is what was scanned
            if(UserConstants.allowV2Functions()) {
                replaceTagJSON.addProperty("UseNewLocation", location.equals(NektarApplication.getResourceString(R.string.current_static_text)));
            } else {
                replaceTagJSON.addProperty("Location", location);
            }

            if(UserConstants.allowV2Functions()) {
                replaceTagJSON.addProperty("Spatial", Location.getLastLatLongAsSpatial());
            } else {
                android.location.Location locationObj = MenuActivity.getCurrentLocation();
                replaceTagJSON.addProperty("Latitude", String.valueOf(locationObj.getLatitude()));
                replaceTagJSON.addProperty("Longitude", String.valueOf(locationObj.getLongitude()));
            }
            //Post request
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(
                        UserConstants.allowV2Functions()
                            ? R.string.replace_tag_t_put_beta
                            : R.string.replace_tag_put_beta,
                        originalID
                    ))
                    .build().toString();
            // This is the only PUT in the class; the other write operations use POST.
            JsonElement response = CoreDataFunctions.makePutJsonRequest(url, replaceTagJSON);

            if(response != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                if(nektarResult.isSuccess()) {
                    NektarApplication.vibrateAndMakeSuccessSound();
                    replaceTagReturnValue = "Asset's tag replaced successfully";
                } else {
                    NektarApplication.vibrateAndMakeFailSound();
                    replaceTagReturnValue = "Error replacing asset's tag";
                    Log.d(TAG, String.format("An error occurred cloning a tag. The response was: %s", response.toString()));
                }
            } else {
                NektarApplication.vibrateAndMakeFailSound();
                replaceTagReturnValue = "Error replacing tag.";
                Log.d(TAG, "An error occurred replacing a tag. The response was: null");
            }

        } catch (Exception e) {
            NektarApplication.vibrateAndMakeFailSound();
            replaceTagReturnValue = "Error replacing asset's tag";
            Log.d(TAG, String.format("An error occurred replacing a tag. The error was: %s", e.toString()));
        }

        return replaceTagReturnValue;
    }

    /**
     * Uploads one gallery photo for a server asset ID. It returns the server result only when it
     * reports success; an unsuccessful reply, a null response or an exception all return a new
     * default NektarResult, so the server's error message is not passed on.
     */
    public static NektarResult uploadAssetImage(byte[] uploadedImage, String tagID, String imageComment, String timestamp){
        Log.d(TAG, "Uploading asset image for assetId: "+tagID);

        try{
            // The comment is cut to 250 characters before encoding, so the encoded text sent can
            // be longer. A null comment throws here and ends in the default result.
            if(imageComment.length() > 250)
                imageComment = imageComment.substring(0, 250);
            if(imageComment.length()==0)
                imageComment = "";

            String dateTime;

            // Without a timestamp the current time is formatted as month/day/year with a 12-hour
            // clock and an English AM/PM marker.
            if (timestamp == null || timestamp.isEmpty()) {
                // Prepare the dateTime
                dateTime = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH).format(new Date());
            } else {
                dateTime = timestamp;
            }

            //Some characters need to be encoded otherwise they might be read as command keys
            try{
                // If encoding fails, the error is logged and the unencoded comment is sent.
                imageComment = HelperFunctions.UTF8Encode(imageComment);
            } catch (Exception e) {
                Log.e(TAG, "An error occurred URL encoding the comment for a photo upload. The error is as follows: " + e, e);
            }

            //Now ready to create and upload photo
            JsonObject assetImageJSON = new JsonObject();
            assetImageJSON.addProperty("DateTime", dateTime);
            assetImageJSON.addProperty("Comment", imageComment);
            assetImageJSON.addProperty("ImageType", "Photo");
            // NO_WRAP keeps the Base64 text on a single line with no line breaks inside the JSON
            // string.
            assetImageJSON.addProperty("UploadedImageBase64", Base64.encodeToString(uploadedImage, Base64.NO_WRAP));

            //Create and post info
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.upload_asset_gallery_photo_post_beta, String.valueOf(tagID)))
                    .build().toString();
            JsonElement response = CoreDataFunctions.makePostJsonRequest(url, assetImageJSON);

            if(response!=null){
                NektarResult uploadResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                if(uploadResult.success) {
                    Log.d(TAG, "Asset photo uploaded successfully. The assetId was: " + tagID);
                    return uploadResult;
                }
            }
            Log.e(TAG, "An error occurred uploading an asset image in ScanFunctions.uploadAssetImage. The response was: " + response);
        } catch(Exception e) {
            Log.e(TAG, "An error occurred uploading an asset image in ScanFunctions.uploadAssetImage. The error is as follows: " + e, e);
        }

        return new NektarResult();

    }

    /**
     * Uploads every image object stored for a local working asset to the server asset ID. It
     * returns true when there are none or when every upload succeeded. Each object is deleted
     * locally right after its upload succeeds, so a later call retries only the ones that failed.
     */
    public static boolean uploadAllAssetImages(String assetID, long workingAssetID){
        long elementObjectCount = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetIdCount(workingAssetID);

        boolean imageUploadSuccessful = true;

        // The count query spares loading the list when there is nothing to upload.
        if(elementObjectCount > 0) {
            //Upload all questions with images
            List<WorkingAssetElementObject> assetElementObjects = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(workingAssetID);
            int uploadedCount = 0;
            for (WorkingAssetElementObject assetElementObject : assetElementObjects) {
                NektarResult uploadPhotoResult = ScanFunctions.uploadAssetImage(assetElementObject.data, assetID, assetElementObject.getComment(), assetElementObject.timestamp);
                if (uploadPhotoResult.success) {

                    uploadedCount++;

                    // We can delete the image since it is now uploaded
                    WorkingAssetElementObject.deleteObjectForId(assetElementObject.id);
                } else {
                    Log.e(TAG, "Error uploading asset_T image while uploading asset data. The response message is as follows: "+uploadPhotoResult.message);
                }
            }

            // For example, three stored objects with one failed upload give 2 != 3, so false; the
            // failed object stays stored for a retry.
            imageUploadSuccessful = uploadedCount == elementObjectCount;
        }

        return imageUploadSuccessful;
    }

    public static NektarResult uploadImage(byte[] uploadedImage, String imageType){
        // Wraps the bytes with a null imageID; the server's ID is only in the returned result.
        ImageData imageData = new ImageData(imageType, uploadedImage);
        return uploadImage(imageData);
    }

    // Returns true if all images were uploaded successfully, false otherwise. Note does not return result of each image upload
    private static boolean uploadImages(Collection<ImageData> images) {
        // Upload each image, stopping at the first failure
        for(ImageData image : images) {
            // Unlike the form builders, this neither records returned IDs nor deletes earlier
            // uploads when one fails.
            NektarResult result = uploadImage(image);
            if (!result.success) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts one image's bytes, Base64-encoded, to an endpoint chosen by imageType. It returns the
     * parsed server result, success or not, and a default NektarResult for a null response or an
     * exception. The form builders read the new image ID from the result's value.
     */
    public static NektarResult uploadImage(ImageData uploadedImageData){
        final String helperMessage = "Uploading image.";
        Log.d(TAG, helperMessage);

        NektarResult returnResult = new NektarResult();
        try{
            //Create and post the image
            final String taskImageBase64 = Base64.encodeToString(uploadedImageData.uploadedImageBase64, Base64.NO_WRAP);

            JsonObject taskImageJSON = new JsonObject();
            taskImageJSON.addProperty("UploadedImageBase64", taskImageBase64);

            Log.v(TAG, "Image Dictionary JSON is as follows: \n"+ taskImageJSON);
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.upload_image_post_beta, uploadedImageData.imageType))
                    .build().toString();
            JsonElement response = CoreDataFunctions.makePostJsonRequest(url, taskImageJSON);
            Log.v(TAG,"Image upload response is as follows: "+response);

            if(response!=null){
                returnResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                if(returnResult.success) {
                    Log.d(TAG, "Photo uploaded successfully.");
                }else{
                    Log.e(TAG, "An error occurred uploading an image in ScanFunctions.uploadImage. The response was: "+response);
                }
            }else{
                Log.d(TAG, "An error occurred uploading an image in ScanFunctions.uploadImage. The response was null.");
            }
        } catch(Exception e) {
            returnResult = new NektarResult();
            Log.e(TAG, "An exception occurred while uploading a task image in ScanFunctions.uploadImage. The error is as follows: " + e, e);
        }

        return returnResult;
    }

    /**
     * Deletes each image in turn and ignores the results, so a failed delete neither stops the
     * loop nor is reported.
     */
    private static void deleteImages(Collection<ImageData> images) {
        for(ImageData imageData : images)
            deleteImage(imageData);
    }

    /**
     * Sends a DELETE with an empty JSON body to a path formatted with the image type and ID, and
     * returns the parsed result or a default NektarResult.
     */
    private static NektarResult deleteImage(ImageData imageData) {
        Log.d(TAG, "Deleting image of type "+imageData.imageType+" with GUID: "+imageData.imageID);

        NektarResult returnResult;
        try {
            //Create and send the delete request
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.delete_image_delete_beta, imageData.imageType, imageData.imageID))
                    .build().toString();
            JsonElement response = CoreDataFunctions.makeDeleteJsonRequest(url, new JsonObject());
            Log.v(TAG,"Task image delete response is as follows: "+response);

            if(response!=null){
                returnResult = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
            }else{
                returnResult = new NektarResult();
                Log.d(TAG, "An error occurred deleting a task image in ScanFunctions.deleteImage. The response was null.");
            }
        } catch(Exception e) {
            returnResult = new NektarResult();
            Log.e(TAG, "An exception occurred while deleting a task image in ScanFunctions.deleteImage. The error is as follows: " + e, e);
        }

        return returnResult;
    }

    //This is information such as comments
    public static String sendInfoEmailToContacts(ArrayList<? extends WorkingContact> contactArrayList, String assetID, String taskID, String comments){
        Log.d(TAG, "Sending info email to contacts for assetId: "+assetID+" and taskID: "+taskID);
        JsonArray emailsArray = new JsonArray();
        String returnString = "Error";
        if(contactArrayList != null && !contactArrayList.isEmpty()) {
            for (WorkingContact contact : contactArrayList) {
                // Unlike sendTaskScanEmailToContacts, no null or empty check filters the
                // addresses.
                emailsArray.add(contact.email);
            }

            if (comments == null)
                comments = "";
            if (taskID == null)
                taskID = "";
            // Unlike the task-scan email, this body has no time-zone fields.
            JsonObject contactsJSON = new JsonObject();
            try {

                contactsJSON.add("ContactsToNotify", emailsArray);
                contactsJSON.addProperty("AssetID", assetID);
                contactsJSON.addProperty("TaskID", taskID);
                contactsJSON.addProperty("Comments", HelperFunctions.UTF8Encode(comments));

                //Create and post info
                String url = new Uri.Builder()
                        .scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(NektarApplication.getResourceString(
                            UserConstants.allowV2Functions()
                                ? R.string.send_info_email_post_t_beta
                                : R.string.send_info_email_post_beta
                        ))
                        .build().toString();
                JsonElement response = CoreDataFunctions.makePostJsonRequest(url, contactsJSON);

                if(response == null) {
                    Log.e(TAG, "Error sending email info request. The response was null.");
                } else{
                    NektarResult responseMessage = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
                    if(responseMessage.isSuccess()){
                        returnString = "Success";
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error sending email info request. Error is as follows: " + e, e);
            }
        }

        return returnString;
    }

    /**
     * Carries one image through upload and rollback: the type selects the upload and delete
     * endpoints, and the ID is filled in after a successful upload.
     */
    public static class ImageData{
        /**
         * Server ID of the image, set from the upload result's value; deleteImage formats it into
         * the delete path.
         */
        String imageID;
        /**
         * Image type text, formatted into both the upload and the delete URL.
         */
        String imageType;
        /**
         * Raw image bytes; uploadImage encodes them to Base64 when sending.
         */
        byte[] uploadedImageBase64;

        /**
         * Leaves imageID null; used for standalone uploads where the caller reads the ID from the
         * returned result.
         */
        public ImageData(String imageType, byte[] uploadedImageBase64){
            this.imageType = imageType;
            this.uploadedImageBase64 = uploadedImageBase64;
        }

        /**
         * The form builders pass "" as the ID, then overwrite it once the upload returns.
         */
        public ImageData(String imageType, String imageID, byte[] uploadedImageBase64){
            this.imageType = imageType;
            this.imageID = imageID;
            this.uploadedImageBase64 = uploadedImageBase64;
        }
    }

}
