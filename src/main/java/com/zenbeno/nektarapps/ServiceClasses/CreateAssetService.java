/*
 * Creates assets from scanned tags. Input is either one tag string or a set of them, and each tag
 * must be a 24-character prefixed tag or a bare 11-digit asset number. startUpload runs a
 * background task that validates each tag, stamps its asset number onto the working asset chosen
 * by setAssetId, and then either sends it to the server or saves it to the local cache. Each
 * outcome is recorded through appendFailedResult or markRecordingSuccess. checkUploadStatus later
 * reads those records and the inherited wasCached and cachedOccurrenceId state to show a toast or
 * dialog, then resets the cache occurrence for the next batch.
 */
package com.zenbeno.nektarapps.ServiceClasses;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.MapController.Location;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CreateAssetService extends NektarRecordingService<CreateAssetService> {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Id of the WorkingAsset looked up for every tag processed. The same row is reused, and its
     * asset number is overwritten for each tag.
     */
    private Long assetId;
    private boolean isMultiAssets = false;

    public CreateAssetService(Context context) {
        super(context);
    }

    public CreateAssetService(Context context, boolean showProgressBar) {
        super(context, showProgressBar);
    }

    public CreateAssetService setAssetId(Long assetId) {
        this.assetId = assetId;
        return this;
    }

    public CreateAssetService setMultiAssets(boolean multiAsset) {
        this.isMultiAssets = multiAsset;
        return this;
    }

    @Override
    public boolean isRecordingAllowed() {
        // Without the force-location permission, recording is always allowed. With it, location
        // settings must be enabled and the current coordinate must not be zero.
        return !Permission.hasPermissionsForDefId(context.getString(R.string.force_location_for_create_asset_permission_id))
                || (isLocationSettingEnabled() && !isLocationZeroCoordinate());
    }

    @Override
    public void startUpload(int progressCount, int cachedOccurrenceID) {
        CreateAssetService.CreateAssetServiceAsync createAssetTask = new CreateAssetService.CreateAssetServiceAsync();
        try {
            // The progress index has to be set before execution because the background task
            // publishes progress against it.
            createAssetTask.setProgressIndex(progressCount);
            // Running on the thread pool executor lets this task run alongside other AsyncTasks
            // instead of waiting in the default serial queue. If starting the task throws, a
            // generic error dialog is shown instead.
            createAssetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            showAlertDialog(context.getString(R.string.asset_creation_status_title_text),
                    context.getString(R.string.error_text),
                    null,
                    null
            );
        }
    }

    @Override
    public boolean checkUploadStatus() {
        boolean hasErrors = hasErrors();
        // When rapid scan is enabled, a short toast replaces the modal dialog for both the failure
        // and the success outcome.
        boolean smartScanEnabled = NektarApplication.getBooleanFromSharedPrefs("Input_BarcodeRapidScanEnabled", false);
        if (hasErrors) {
            // getUploadStatusMessage(true) prepends the current finishedMessage, so the stored
            // text grows from whatever finishedMessage held before.
            finishedMessage = getUploadStatusMessage(true);
            NektarApplication.vibrateAndMakeFailSound();
            if (smartScanEnabled) {
                showToastMessage(context.getString(R.string.error_text));
            } else {
                showAlertDialog(context.getString(R.string.asset_creation_status_title_text),
                        finishedMessage,
                        context.getString(R.string.menu_title_help),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showHelpDialog();
                            }
                        }
                );
            }
        } else {
            NektarApplication.vibrateAndMakeSuccessSound();
            if (smartScanEnabled) {
                showToastMessage(context.getString(wasCached ? R.string.asset_cached_text : R.string.asset_created_text));
            } else {
                showAlertDialog(context.getString(R.string.asset_creation_status_title_text),
                        getUploadStatusMessage(false),
                        null,
                        null
                );
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Resetting to -1 makes the next cached tag create a fresh cache occurrence, because
        // processAssetUpload only creates one when the id is -1.
        cachedOccurrenceId = -1;
        return hasErrors;
    }

    @Override
    public String getUploadStatusMessage(boolean hasErrors) {
        String message;
        if (hasErrors) {
            // Failures are grouped by error message, and each group becomes one HTML section.
            HashMap<String, ArrayList<com.zenbeno.nektarapps.CustomClasses.Result>> failedUploadsMap = getFailedUploadsMap();
            String failedLinesString = "";

            // Each key becomes a bold, underlined heading, and every heading after the first is
            // preceded by a line break. For example, two failures under "Invalid" produce one
            // heading followed by two bullet lines.
            for (String errorMsg : failedUploadsMap.keySet()) {
                if (failedLinesString.isEmpty()) {
                    failedLinesString += "<p><b><u>" + errorMsg + "</u></b></p>";
                } else {
                    failedLinesString += "<br/><p><b><u>" + errorMsg + "</u></b></p>";
                }
                ArrayList<com.zenbeno.nektarapps.CustomClasses.Result> failedLines = failedUploadsMap.get(errorMsg);
                StringBuilder startStr = new StringBuilder();
                for (com.zenbeno.nektarapps.CustomClasses.Result failedLine : failedLines) {
                    // Each bullet line shows the failed value with its title in parentheses, after
                    // an indent.
                    startStr.append("<pre>&emsp;</pre>").append("\u2022").append(" ").append(String.valueOf(failedLine.value)).append(" (").append(failedLine.title).append(") ").append("<br/>");
                }
                failedLinesString += startStr;
            }

            message = finishedMessage
                    + "<i>The following asset(s) failed to be created</i> <br/><br/>"
                    + failedLinesString;
        } else {
            message = wasCached ? context.getString(R.string.created_asset_saved_cache_msg) : context.getString(R.string.created_asset_success_msg);
        }
        return message;
    }

    @Override
    public int getHelpResource() {
        return 0;
    }

    private class CreateAssetServiceAsync extends NektarRecordingService<CreateAssetService>.NektarRecordServiceAsync<Void, Object, Void> {
        private boolean autoClear = false;

        public CreateAssetServiceAsync() {
            super();
        }

        @Override
        public Object doInBackground(Object... params) {
            // data is the inherited input. A String is treated as one tag and a Set as many; any
            // other type is ignored, and nothing is recorded.
            if (data instanceof String) {
                String tagId = (String) data;
                processRecordingRequest(tagId);

            } else if (data instanceof Set) {
                Set<String> tagIds = (Set<String>) data;
                for (String tagId : tagIds) {
                    processRecordingRequest(tagId);
                }
            }
            return null;
        }

        @Override
        public boolean processRecordingRequest(String data) {
            // The superclass call runs first for every tag, valid or not.
            super.processRecordingRequest(data);
            // A tag is accepted if it is 24 characters long, begins with the 13-character prefix,
            // and ends in 11 digits, or if it is exactly 11 digits. A null or any other shape is
            // recorded as an invalid-tag failure and returns false.
            if (data != null &&
                    ((data.length() == 24
                            && data.startsWith("QR0000ADFAB77")
                            && HelperFunctions.isNumeric(data.substring(data.length() - 11)))
                            || (data.length() == 11
                                && HelperFunctions.isNumeric(data)))) {
                processAssetUpload(data);
                return true;
            } else {
                appendFailedResult(context.getString(R.string.invalid_text), data, context.getString(R.string.invalid_asset_title_text), context.getString(R.string.invalid_tag_msg));
            }
            return false;
        }

        private void processAssetUpload(String data) {
            if (data == null || data.isEmpty()) {
                return;
            }

            String tagId;
            String assetNumber;

            // A prefixed tag has the prefix stripped to leave the asset number. A bare number gets
            // the prefix prepended, so "12345678901" becomes the prefix followed by "12345678901".
            if (data.startsWith("QR0000ADFAB77")) {
                assetNumber = data.replace("QR0000ADFAB77", "");
                tagId = data;
            } else if (data.length() == 11 && !data.startsWith("QR0000ADFAB77")) { // Check if asset number
                tagId = "QR0000ADFAB77" + data;
                assetNumber = data;
            } else {
                appendFailedResult("Asset creation", data, context.getString(R.string.invalid_tag_text), context.getString(R.string.invalid_tag_msg));
                return;
            }

            WorkingAsset workingAsset = WorkingAsset.getWorkingAssetById(assetId);
            // The asset number is set on the shared working asset before either path, so both the
            // cache entry and the server request carry it.
            workingAsset.setAssetNumber(assetNumber);

            // Cache mode is used only when this is not a replay from the cache and either offline
            // mode is forced or the network is unreachable. Replays of cached entries always go
            // online.
            if (!fromCache && (shouldForceOffline || !isNetworkReachable())) { // == Cache Mode ==
                // The first cached tag in a batch creates a cached occurrence, and later tags
                // reuse its id until checkUploadStatus resets it to -1.
                cachedOccurrenceId = cachedOccurrenceId == -1 ? ScanFunctions.appendCachedOccurrences(assetNumber, context.getString(R.string.menu_title_create_asset), getRecordingType()).intValue() : cachedOccurrenceId;
                // wasCached switches the status messages to the cached wording.
                wasCached = true;
                addAssetToCache(workingAsset, tagId, cachedOccurrenceId);

            } else { // == Online Mode ==
                sendAssetData(workingAsset, assetNumber, tagId, workingAsset.getSpatialString());
            }
        }

        private void sendAssetData(WorkingAsset workingAsset, String barcode, String tagId, String spatialString) {
            Log.i(TAG, "Starting activating asset (" + tagId + ") upload to server. The asset number is:" + barcode);

            // The V2 call sends only the asset and its number. The older call also sends the
            // spatial string after converting it through Location.
            String responseString = UserConstants.allowV2Functions() ? ScanFunctions.activateAssetTWithAssetNumber(workingAsset, barcode) : ScanFunctions.activateAssetWithAssetNumber(workingAsset, barcode, Location.getSpatialString(spatialString));

            // Success means a non-null, non-empty response that does not contain "error" in any
            // letter case. For example, "Success" passes, while "Error: duplicate" and null fail.
            if (responseString != null && !responseString.isEmpty() && !responseString.toLowerCase().contains("error")) {
                Log.d(TAG, "The asset was successfully created.");
                currentMessage = constructProgressMessage(progressMessage, barcode, "Asset created");
                publishProgress(currentMessage, progressIndex);
                markRecordingSuccess("Create Asset", barcode, "Success", responseString);

            } else {
                Log.d(TAG, "Error creating asset. The response was not 'Success'. It was: " + responseString);
                // The raw response serves as both the title and the message of the failure, so the
                // status dialog groups failures by server response.
                appendFailedResult("Create Asset", barcode, responseString, responseString);
                // When replaying from the cache, the failure text is saved on the working asset
                // row so it persists with the cached entry.
                if (fromCache) {
                    workingAsset.message = responseString;
                    WorkingAsset.getWorkingAssetDaoInstance().update(workingAsset);
                }
            }
        }

        private void addAssetToCache(WorkingAsset workingAsset, String tagId, Integer cacheOccurrenceId) {
            Log.i(TAG, "Starting caching asset (" + tagId + ") to local db. The asset number is:" + workingAsset.assetNumber);
            // An id of null, 0 or -1 is treated as having no occurrence, so the failure is
            // recorded without attempting to cache.
            if (cacheOccurrenceId != null && cacheOccurrenceId != 0 && cacheOccurrenceId != -1) {
                String apiResponse = ScanFunctions.appendCachedAssets(workingAsset, cacheOccurrenceId);
                // Only a response equal to "Success", ignoring case, counts as cached. Any other
                // reply falls through to the failure below.
                if (apiResponse.equalsIgnoreCase("Success")) {
                    Log.d(TAG, shouldForceOffline ? "Asset cached, force offline mode enabled." : "Asset cached, connection was unreachable.");
                    currentMessage = constructProgressMessage(progressMessage, workingAsset.assetNumber, "Task cached");
                    publishProgress(currentMessage, progressIndex);
                    markRecordingSuccess("Asset creation", workingAsset.assetNumber, "Success", context.getString(R.string.recorded_task_saved_cache_msg));
                    return;
                }
            }
            appendFailedResult("Asset creation", workingAsset.assetNumber, "Asset Error", "Asset could not be cached.");
        }

        public void setProgressIndex(int progressIndex) {
            this.progressIndex = progressIndex;
        }

        @Override
        public synchronized void appendFailedResult(String type, String baseTag, String title, String message) {
            Log.d(TAG, "Failed to create asset with number " + baseTag + ". The reason was " + title);
            super.appendFailedResult(type, baseTag, title, message);
        }

        @Override
        public synchronized void markRecordingSuccess(String type, String baseTag, String title, String message) {
            Log.d(TAG, "Successfully created asset with number " + baseTag + ". The reason was " + title);
            super.markRecordingSuccess(type, baseTag, title, message);
        }
    }
}
