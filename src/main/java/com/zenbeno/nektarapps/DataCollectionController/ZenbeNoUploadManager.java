/*
 * Sends the edits of a local copy of an asset or task back to the server. Each upload is
 * configured through chained setters and run by startUpload. startUpload resets
 * wasUploadSuccessful and reads the edited elements from the local database. It uploads each image
 * found in a local object row and puts the returned image id in place of the object id. It then
 * builds a JSON body and hands it to putChanges. AssetUpload sends its values either as an
 * ElementValues array (V2) or as an AssetElements object keyed by element name, and after success
 * copies them into the current asset. TaskUpload always sends the array form, with optional
 * coordinates. An exception or a failed image upload ends the run with wasUploadSuccessful false.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.content.Context;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.MapController.Location;
import com.zenbeno.nektarapps.R;

import java.util.List;

/**
 * Uploads the changes made to an existing asset (AssetUpload) or recorded task (TaskUpload) in
 * the edit mode of CreateAssetFragment and TaskEntryFragment. Only what changed is sent: the
 * edited elements (images are uploaded first and sent as their new image ids) and, when set, the
 * location and project. The changes go with PUT to the same resource the details are read from
 * (fetch_asset_details(_t)_get_beta, fetch_task_details_get_beta). startUpload makes the network
 * calls on the calling thread, so it must run off the main thread.
 */
public class ZenbeNoUploadManager {
    private static final String TAG = ZenbeNoUploadManager.class.getName();

    /**
     * The edit upload, the one kind of upload there is.
     */
    public static final int UPLOAD_TYPE_EDIT = 0;

    /**
     * The settings and result common to both uploads.
     */
    abstract static class EditUpload<T extends EditUpload> {
        protected final Context context;
        /**
         * The local row id. Elements and the task row are looked up by it.
         */
        protected int id;
        /**
         * False by default. Unless it is set, no element values are collected and the body carries
         * an empty ElementValues array or an empty AssetElements object.
         */
        protected boolean shouldUploadData;
        protected int uploadType = UPLOAD_TYPE_EDIT;
        /**
         * Stays false until a startUpload run gets a successful PUT reply.
         */
        protected boolean wasUploadSuccessful = false;

        EditUpload(Context context) {
            this.context = context;
        }

        /**
         * The local row id of the edit copy.
         */
        public T setId(int id) {
            // The unchecked cast returns the subclass, such as AssetUpload for
            // EditUpload<AssetUpload>, so the chained setters keep the subclass type.
            this.id = id;
            return (T) this;
        }

        public T setShouldUploadData(boolean shouldUploadData) {
            this.shouldUploadData = shouldUploadData;
            return (T) this;
        }

        public T setUploadType(int uploadType) {
            this.uploadType = uploadType;
            return (T) this;
        }

        public boolean wasUploadSuccessful() {
            return wasUploadSuccessful;
        }

        /**
         * Sends the body with PUT to the formatted endpoint path; true when the server answers
         * with success.
         */
        protected boolean putChanges(String endpointPath, JsonObject body) {
            // The host comes from UserConstants and the scheme is always https. The formatted
            // endpoint path is appended to the host as a path.
            String url = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(endpointPath)
                    .build().toString();
            Log.d(TAG, "Uploading edit changes: " + body);
            JsonElement response = CoreDataFunctions.makePutJsonRequest(url, body);
            // A null response counts as no reply and as failure.
            if (response == null) {
                Log.e(TAG, "The edit upload got no reply.");
                return false;
            }
            // The reply is parsed into a NektarResult. Its success flag alone decides the return
            // value.
            NektarResult result = new GsonBuilder().serializeNulls().create().fromJson(response, NektarResult.class);
            if (!result.isSuccess()) {
                Log.e(TAG, "The edit upload was refused. The response was: " + response);
            }
            return result.isSuccess();
        }

        /**
         * Uploads the image held in a local object row and returns its new image id, or null when
         * the upload fails.
         */
        protected static String uploadImage(ElementTypes.ElementType_T elementType, byte[] data) {
            // On success, result.value holds the new image id, which is returned as a string.
            NektarResult result = ScanFunctions.uploadImage(data, ElementTypes.getElementType(elementType));
            return result.success ? result.value.getAsString() : null;
        }
    }

    public static class AssetUpload extends EditUpload<AssetUpload> {
        /**
         * Passed to the endpoint format and sent as AssetID, so it must be set before startUpload.
         */
        private String assetId = "";
        /**
         * Controls whether the spatial string and project id are sent and later copied into the
         * current asset.
         */
        private boolean shouldUploadHeaders;

        public AssetUpload(Context context) {
            super(context);
        }

        public AssetUpload setAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        public AssetUpload setShouldUploadHeaders(boolean shouldUploadHeaders) {
            this.shouldUploadHeaders = shouldUploadHeaders;
            return this;
        }

        public AssetUpload startUpload() {
            // Reset first so that a reused object reports only this run.
            wasUploadSuccessful = false;
            try {
                WorkingAsset workingAsset = WorkingAsset.getWorkingAssetById(id);
                if (workingAsset == null) {
                    Log.e(TAG, "The asset being edited was not found (row " + id + ").");
                    return this;
                }
                // The V2 flag picks both the body shape and the endpoint resource.
                boolean isV2 = UserConstants.allowV2Functions();
                List<WorkingAssetElement> editedElements = shouldUploadData
                        ? WorkingAssetElement.getEditedElements(workingAsset.id)
                        : new java.util.ArrayList<>();

                JsonArray elementValues = new JsonArray();
                JsonObject legacyElements = new JsonObject();
                for (WorkingAssetElement element : editedElements) {
                    String value = element.getValue();
                    // For an image element, a numeric value is read as a local object row id.
                    // Value "12" loads object row 12, uploads its bytes, and sends the returned id
                    // instead. When that row is missing, the numeric value is sent unchanged.
                    if (ElementTypes.isImageElement(element.type) && value != null && HelperFunctions.isNumeric(value)) {
                        WorkingAssetElementObject object = WorkingAssetElementObject.getObjectById(Integer.parseInt(value));
                        if (object != null) {
                            value = uploadImage(element.type, object.data);
                            // A single failed image stops the whole upload before any PUT, leaving
                            // wasUploadSuccessful false.
                            if (value == null) {
                                Log.e(TAG, "An image of the edited asset could not be uploaded.");
                                return this;
                            }
                            // The new id is stored on the element, so the copy into the current
                            // asset after success reads the uploaded id rather than the local
                            // object id.
                            element.setValue(value);
                        }
                    }
                    // Both the array entry and the legacy entry are built on each pass. Only one
                    // of the two ends up in the body.
                    JsonObject elementValue = new JsonObject();
                    elementValue.addProperty("ElementDefID", String.valueOf(element.elementDefId));
                    elementValue.addProperty("Value", value);
                    elementValues.add(elementValue);
                    // Gson's addProperty replaces an existing key, so when two elements share a
                    // name, the later value wins.
                    legacyElements.addProperty(element.name, value);
                }

                JsonObject body = new JsonObject();
                body.addProperty("AssetID", assetId);
                if (isV2) {
                    body.add("ElementValues", elementValues);
                    if (shouldUploadHeaders) {
                        body.addProperty("Spatial", Location.getSpatialString(workingAsset.spatialString));
                        body.addProperty("ProjectID", workingAsset.projectId);
                    }
                } else {
                    if (shouldUploadHeaders) {
                        legacyElements.addProperty("SPATIAL", Location.getSpatialString(workingAsset.spatialString));
                        legacyElements.addProperty("PROJECT_ID", workingAsset.projectId);
                    }
                    body.add("AssetElements", legacyElements);
                }

                // Both endpoint strings are formatted with the asset id.
                String endpointPath = context.getString(isV2 ? R.string.fetch_asset_details_t_get_beta : R.string.fetch_asset_details_get_beta, assetId);
                wasUploadSuccessful = putChanges(endpointPath, body);

                // Local current values change only after the server accepted the edit. A refused
                // or failed PUT leaves them as they were.
                if (wasUploadSuccessful) {
                    // The asset summary shows the current asset, so it takes the saved values.
                    for (WorkingAssetElement element : editedElements) {
                        WorkingAssetElement.updatedCurrentAssetValueAfterEdit(assetId, element.elementDefId, element.name, element.getValue());
                    }
                    if (shouldUploadHeaders) {
                        WorkingAsset currentAsset = WorkingAsset.getWorkingAsset(assetId, true, false, false);
                        if (currentAsset != null) {
                            currentAsset.spatialString = workingAsset.spatialString;
                            currentAsset.projectId = workingAsset.projectId;
                            WorkingAsset.getWorkingAssetDaoInstance().update(currentAsset);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a database or parsing error, ends with
                // wasUploadSuccessful false.
                Log.e(TAG, "An error occurred uploading the asset edit changes. The error is: " + e, e);
                wasUploadSuccessful = false;
            }
            return this;
        }
    }

    public static class TaskUpload extends EditUpload<TaskUpload> {
        private String taskId = "";
        private boolean shouldUploadLocation;

        public TaskUpload(Context context) {
            super(context);
        }

        /**
         * Accepts a boxed id. A null id becomes -1 instead of failing while being unboxed for the
         * int setter.
         */
        public TaskUpload setId(Integer id) {
            return super.setId(id == null ? -1 : id);
        }

        public TaskUpload setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public TaskUpload setShouldUploadLocation(boolean shouldUploadLocation) {
            this.shouldUploadLocation = shouldUploadLocation;
            return this;
        }

        public TaskUpload startUpload() {
            wasUploadSuccessful = false;
            try {
                JsonObject body = new JsonObject();
                body.addProperty("TaskID", taskId);

                JsonArray elementValues = new JsonArray();
                if (shouldUploadData) {
                    // The edited elements are looked up by the local row id of the task copy.
                    for (WorkingTaskElement element : WorkingTaskElement.getEditedElements(id)) {
                        String value = element.getValue();
                        // Images are handled as for assets, but the uploaded id is only sent and
                        // is not written back to the element.
                        if (ElementTypes.isImageElement(element.elementType) && value != null && HelperFunctions.isNumeric(value)) {
                            WorkingTaskElementObject object = WorkingTaskElementObject.getObjectById(Integer.parseInt(value));
                            if (object != null) {
                                value = uploadImage(element.elementType, object.data);
                                if (value == null) {
                                    Log.e(TAG, "An image of the edited task could not be uploaded.");
                                    return this;
                                }
                            }
                        }
                        JsonObject elementValue = new JsonObject();
                        // The task element's elementId is sent under the ElementDefID key.
                        elementValue.addProperty("ElementDefID", String.valueOf(element.elementId));
                        elementValue.addProperty("Value", value);
                        elementValues.add(elementValue);
                    }
                }
                // Always present, even when empty because shouldUploadData is false.
                body.add("ElementValues", elementValues);

                if (shouldUploadLocation) {
                    // The row id is widened to long for the DAO key. A missing task row sends no
                    // coordinates.
                    WorkingTask workingTask = WorkingTask.getWorkingTaskDaoInstance().load((long) id);
                    if (workingTask != null) {
                        body.addProperty("Latitude", workingTask.latitude);
                        body.addProperty("Longitude", workingTask.longitude);
                    }
                }

                // Tasks use the same endpoint in both modes, formatted with the task id.
                wasUploadSuccessful = putChanges(context.getString(R.string.fetch_task_details_get_beta, taskId), body);
            } catch (Exception e) {
                Log.e(TAG, "An error occurred uploading the task edit changes. The error is: " + e, e);
                // Any exception ends the run as a failed upload.
                wasUploadSuccessful = false;
            }
            return this;
        }
    }
}
