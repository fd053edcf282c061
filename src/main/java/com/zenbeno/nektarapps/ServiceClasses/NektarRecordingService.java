package com.zenbeno.nektarapps.ServiceClasses;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zenbeno.nektarapps.CustomClasses.Result;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.ReachabilityTest;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Specifies a basic service that allows data recording services to be configured from a single location
 * @param <T> The service class this basic service should simulate an OOP class extends
 */
public abstract class NektarRecordingService<T extends NektarRecordingService> {

    private final String TAG = getClass().getSimpleName();

    public Context context;
    public OnFinishedListener onFinishedListener;
    public OnDoneListener onDoneListener;
    public String recordingType;

    //The progress dialog that may be displayed depending on the configuration of the service
    public ProgressDialog progressDialog = null;
    /**
     * The object type of relevance for the recording initiation
     */
    public Object data;

    /**
     * The total number of records that will be recorded
     */
    public int totalCount = 1;
    /**
     * The flag indicating if a progress dialog should be displayed while the service is running
     */
    public boolean showProgressDialog = false;

    /**
     * The title to be shown on progress dialog
     */
    public String title = "";

    /**
     * The message to be shown on progress dialog
     */
    public String message = "";

    /**
     * The id of the occurrence cached in the database
     */
    public int cachedOccurrenceId = -1;

    /**
     * Flag indicating if the service is to be run from cache data
     */
    public boolean fromCache = false;

    /**
     * Holds the finished message to return to calling service upon completion
     */
    public String finishedMessage = "";

    /**
     * Flag indicating if offline mode should be set for the service
     */
    public boolean shouldForceOffline = false;

    /**
     * Flag to indicate if the execution of a service instance has been preceded by a cache operation
     */
    public boolean wasCached = false;

    /**
     * Flag to indicate if the emitting service had any errors during service execution
     */
    private boolean hasErrors = false;

    /**
     * Map holding results for failed uploads
     */
    public HashMap<String, ArrayList<Result>> failedUploadsMap = new HashMap<>();

    /**
     * The context must be able to host dialogs, since the progress and alert dialogs are built
     * from it.
     */
    public NektarRecordingService(Context context) {
        this.context = context;
    }

    public NektarRecordingService(Context context, boolean showProgressDialog) {
        this.context = context;
        this.showProgressDialog = showProgressDialog;
    }

    public NektarRecordingService setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * totalCount decides both the dialog style and the progress bar maximum in
     * initializeProgressDialog.
     */
    public NektarRecordingService setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public NektarRecordingService setShouldForceOffline(boolean shouldForceOffline) {
        this.shouldForceOffline = shouldForceOffline;
        return this;
    }

    public NektarRecordingService setTitle(String title) {
        this.title = title;
        return this;
    }

    public NektarRecordingService setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getCachedOccurrenceId() {
        return cachedOccurrenceId;
    }

    public NektarRecordingService setCachedOccurrenceId(int cachedOccurrenceId) {
        this.cachedOccurrenceId = cachedOccurrenceId;
        return this;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public NektarRecordingService setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    public String getRecordingType() {
        // A null recordingType falls back to the default string resource. An empty string is
        // returned as is.
        return recordingType == null ? context.getString(R.string.data_collect_header_lower_text) : recordingType;
    }

    public NektarRecordingService setRecordingType(String recordingType) {
        this.recordingType = recordingType;
        return this;
    }

    public NektarRecordingService setFinishedMessage(String finishedMessage) {
        this.finishedMessage = finishedMessage;
        return this;
    }

    public boolean hasOnFinishedListener() {
        return onFinishedListener != null;
    }

    public NektarRecordingService setOnDoneListener(final OnDoneListener onDoneListener) {
        this.onDoneListener = onDoneListener;
        return this;
    }

    /**
     * Prepares the progress bar dialog to inform users of service run progress
     */
    public void initializeProgressDialog() {
        // An existing dialog is reused and reconfigured rather than replaced.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        // Only a null title is skipped. An empty title is still applied.
        if (title != null) {
            progressDialog.setTitle(title);
        }
        // More than one record gives a determinate horizontal bar. For example, totalCount 5 gives
        // a bar with max 5. A totalCount of 1 or less gives an indeterminate spinner.
        progressDialog.setProgressStyle(totalCount > 1 ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.starting_msg));
        progressDialog.setIndeterminate(totalCount <=1);
        progressDialog.setMax(totalCount);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * Launch an iterated upload or recording procedure for services that are meant to record batches of data
     */
    public void startUpload() {
        // Recording starts at index 1 only when the subclass permits it. Otherwise the user is
        // told location is required.
        if (isRecordingAllowed()) {
            startUpload(1);
        }
        else {
            //Return a dialog indicating why location is required
            showAlertDialog(
                    "Location Required",
                    "Your permission group specifies that location services must be enabled and you must have a valid location to proceed.",
                    "Location Settings",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system location settings. The dialog stays open so the
                            // user can return and retry.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(intent);
                        }
                    }
            );
        }
    }

    /**
     * Implement this method to execute the service actions
     * @param i The iterator index to indicate the record being recorded
     */
    public void startUpload(int i) {
        startUpload(i, -1);
    }

    /**
     * Implement this method to execute the service actions
     * @param i The iterator index to indicate the record being recorded
     * @param recordId The id of the object being recorded
     */
    public abstract void startUpload(int i, int recordId);

    /**
     * Override this method to report the upload status
     * @return False unless overridden
     */
    public boolean checkUploadStatus() {
        return false;
    }

    /**
     * Implement this method to return the upload string for the entity being recorded
     * @param withErrors A boolean value indicating if any errors should be factored into the upload status
     * @return The recording status string to be appended to the message shown once service completes execution
     */
    public abstract String getUploadStatusMessage(boolean withErrors);

    /**
     * Implement this method to set user permissions for the service
     * @return The value of the boolean containing permission permitting
     */
    public abstract boolean isRecordingAllowed();

    /**
     * Implement this method to set the raw resource for the service help info
     * @return The R.raw id of the raw file resource to be opened
     */
    public abstract int getHelpResource();

    /**
     * Releases the failure map and dismisses any visible progress dialog, so a new dialog is
     * created on the next run.
     */
    public void reset() {
        failedUploadsMap = new HashMap<>();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public boolean getWasCached() {
        return wasCached;
    }

    public void setWasCached(boolean wasCached) {
        this.wasCached = wasCached;
    }

    public HashMap<String, ArrayList<Result>> getFailedUploadsMap() {
        return failedUploadsMap;
    }

    /**
     * @return The Boolean value indicating that the emitting service has had any errors during execution
     */
    public boolean hasErrors() {
        // Reflects only this instance's failedUploadsMap. The private hasErrors field is set only
        // by the chained listeners in uploadAssets and uploadTasks.
        return !failedUploadsMap.isEmpty();
    }

    /**
     * Set the function to be executed upon recording completion
     * @param onFinishedListener An interface with the function to execute
     */
    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    /**
     * @param title The title for the dialog
     * @param message The message for the dialog
     * @param neutralMessage The text for the neutral button
     * @param neutralListener The on click listener for when neutral button is clicked
     * @return The view holder for the dialog rendered to user
     */
    public AlertDialog showAlertDialog(String title, String message, String neutralMessage, final View.OnClickListener neutralListener) {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setPositiveButton(context.getString(R.string.done_button_text), null)
                    .create();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                alertDialog.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                alertDialog.setMessage(Html.fromHtml(message));
            }
            if (neutralMessage != null) {
                // The empty listener makes the BUTTON_NEUTRAL button exist; its real behaviour is
                // attached later in onShow.
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                //Override the listener to enable dialog to remain open after button presses
                if (neutralListener != null) {
                    // The neutral button's click handler is replaced only after the dialog is
                    // shown, because its buttons are created on show and getButton returns null
                    // before that. A listener set on the Button directly bypasses AlertDialog's
                    // dismiss-on-click, so the dialog stays open after the neutral button is
                    // pressed.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button button = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            button.setOnClickListener(neutralListener);
                        }
                    });
                }
            }
            alertDialog.show();
            return alertDialog;
        } catch (Exception e) {
            Log.e(TAG,"An exception occurred while creating dialog. The exception is as follows: "+e,e);
            // Dialog creation failures are logged and return null, so callers must handle a null
            // dialog.
            return null;
        }
    }

    /**
     * @param title The title for the dialog
     * @param message The message for the dialog
     * @param positiveMessage The text for the positive button
     * @param positiveListener The on click listener for when the positive button is clicked
     * @param neutralMessage The text for the neutral button, or null for no neutral button
     * @param neutralListener The on click listener for when the neutral button is clicked
     * @return The view holder for the dialog rendered to user
     */
    public AlertDialog showAlertDialog(String title, String message, String positiveMessage, final DialogInterface.OnClickListener positiveListener,
                                       String neutralMessage, final DialogInterface.OnClickListener neutralListener) {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setPositiveButton(positiveMessage, positiveListener)
                    .create();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                alertDialog.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                alertDialog.setMessage(Html.fromHtml(message));
            }
            if (neutralMessage != null) {
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralMessage, neutralListener);
            }
            alertDialog.show();
            return alertDialog;
        } catch (Exception e) {
            Log.e(TAG,"An exception occurred while creating dialog. The exception is as follows: "+e,e);
            return null;
        }
    }

    /**
     * Render the help window for the data being displayed
     */
    public void showHelpDialog() {
        try {
            showAlertDialog(
                    context.getString(R.string.menu_title_help),
                    LoginActivity.readFile(context.getResources().openRawResource(getHelpResource())),
                    null,
                    null);
        } catch (Resources.NotFoundException ignored) {}
    }

    /**
     * The toast message renderer
     * @param message The message to show to user
     */
    public void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Add events/functions to execute once service call is complete
     *
     */
    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * Add events/functions to execute once service call is complete
     *
     */
    public interface OnDoneListener {
        void onDone(Action action);
    }

    public enum Action {
        DISMISS_PREVIOUS,
        CONTINUE_RECORDING,
        NONE
    }

    public boolean isNetworkReachable() {
        return getNetworkReachabilityString().equalsIgnoreCase("Success");
    }

    @SuppressWarnings("unchecked")
    private String getNetworkReachabilityString() {
        try {
            // get() blocks the calling thread until the reachability task completes. Any
            // exception, including interruption, yields "Failed", which isNetworkReachable treats
            // as unreachable.
            return (String) new ReachabilityTest(context).execute().get();
        } catch (Exception e) {
            return "Failed";
        }
    }

    public boolean isLocationSettingEnabled() {
        // Either fine or coarse permission is enough. Without both, the result is false regardless
        // of device settings.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // From KITKAT on, location is enabled unless LOCATION_MODE is OFF. A missing setting
            // counts as disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // Before KITKAT, any non-empty allowed-providers string counts as enabled.
            return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
        return false;
    }

    /**
     * Specifies a check for if the latitude of the current location is the same as the longitude
     * @return A boolean indicating if the latitude is similar to the longitude
     */
    public boolean isLocationZeroCoordinate() {
        Location location = MenuActivity.getCurrentLocation();
        // Returns true whenever latitude equals longitude, which covers (0, 0) but also any point
        // such as (12.5, 12.5).
        return location.getLatitude() - location.getLongitude() == 0;
    }

    /**
     * Recording strategy implementation for the NektarRecordingService
     */
    public class NektarRecordServiceAsync<o1, o2, o3> extends AsyncTask<Object, Object, Object> {

        /**
         * The latest progress message displayed
         */
        public String progressMessage = "";
        public String currentMessage = "";
        /**
         * Index of the next record to report, starting at 1. It advances once per success or
         * failure.
         */
        public int progressIndex = 1;

        @Override
        public Object doInBackground(Object... params) {
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // No dialog is created or shown unless showProgressDialog is set. Later progress
            // updates then fail silently.
            if (!showProgressDialog) return;
            if (progressDialog == null) {
                initializeProgressDialog();
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onProgressUpdate(Object... params) {
            super.onProgressUpdate(params);

            try {
                // params[0] must be an HTML String and params[1] an Integer. Any exception here,
                // including a null dialog when showProgressDialog is false, is swallowed so
                // progress reporting never stops the task.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressDialog.setMessage(Html.fromHtml((String) params[0], Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    progressDialog.setMessage(Html.fromHtml((String) params[0]));
                }
                progressDialog.setProgress((Integer) params[1]);
            } catch (Exception ignored) {}
        }



        @Override
        public void onCancelled(Object result) {
            // Cancellation is routed to onPostExecute so the finished listener still fires when
            // the task is cancelled.
            onPostExecute(result);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            onPostExecute(null);
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            //Notify the listener that the service has finished
            if (onFinishedListener != null) {
                onFinishedListener.onFinished();
            }
        }

        public boolean processRecordingRequest(String input) {

            progressMessage = "Processing...";
            currentMessage = constructProgressMessage(
                    progressMessage,
                    String.valueOf(input),
                    "Verifying tag");

            // Publishes progressIndex - 1 so the bar shows the records already finished, not the
            // one being verified. The first record shows 0.
            publishProgress(currentMessage,progressIndex-1);

            return true;
        }

        public boolean processMultiRecordingRequest(Set<String> input) {

            progressMessage = "Processing...";
            currentMessage = constructProgressMessage(
                    progressMessage,
                    Arrays.toString(input.toArray()),
                    "Verifying tag");

            publishProgress(currentMessage,progressIndex-1);

            return true;
        }

        /**
         * @deprecated No longer used
         * Fetches the user tag ID used for a recording
         * @param unmaskedIdString The tag to fetch the id from
         * @return The tag id
         */
        @Deprecated
        String fetchTagId(String unmaskedIdString) {
            Log.i(TAG,"Starting fetch tag Id service");

            //Prepend the tag prefix if the tag id does not already start with it
            if(!unmaskedIdString.startsWith("QR0000ADFAB77")) {
                // This is the reverse of the masking in checkAssetExistenceForUser: the prefix is
                // added only when it is not already present.
                unmaskedIdString = "QR0000ADFAB77"+unmaskedIdString;
            }

            return unmaskedIdString;
        }

        /**
         * Performs a check for if a user has access to the specified asset
         * @param assetNumber The asset number to validate
         * @param isForTask A boolean value signifying if the check is made for a task recording
         */
        public AssetExistence checkAssetExistenceForUser(String assetNumber, boolean isForTask) {
            Log.v(TAG, "Checking for asset number for recording");
            if(assetNumber != null && !assetNumber.isEmpty()) {
                //Tag is valid if it is a qr code, start verification process
                if(assetNumber.startsWith("QR0000ADFAB77")) {
                    //Mask the asset number before performing recording functions
                    assetNumber = assetNumber.replace("QR0000ADFAB77","");
                }
                //If the tag is already masked attempt to record using it instead of the unmasked version
                else if (assetNumber.length() == 11 && HelperFunctions.isNumeric(assetNumber)) {
                }
                else {
                    // The empty base tag keeps this failure out of failedUploadsMap, but
                    // appendFailedResult still publishes progress and advances progressIndex.
                    appendFailedResult("N/A", "", context.getString(R.string.invalid_tag_text), context.getString(R.string.invalid_tag_msg));
                    return null;
                }
                //First seek to identify the record for the tag off the servers before trying to perform any recordings
                boolean offline = shouldForceOffline || !isNetworkReachable();
                if (!offline) {
                    AssetExistence assetExistence = ScanFunctions.checkSingleAssetValidity(assetNumber, isForTask);
                    // Only ASSET_EXISTS returns the asset as found. ASSET_NO_PERMISSION,
                    // ASSET_INACTIVE and any other value each record a failure with their own
                    // resource strings, but the object is still returned with assetNumber set, so
                    // callers must check existence rather than null.
                    if (assetExistence.existence == AssetExistence.ASSET_EXISTS) {
                        //Asset found so return it to the user
                        return assetExistence;
                    }
                    else if (assetExistence.existence == AssetExistence.ASSET_NO_PERMISSION) {
                        appendFailedResult("N/A", assetNumber, context.getString(R.string.bad_perms_text), context.getString(R.string.error_recording_tasks_perms_msg));
                    } else if (assetExistence.existence == AssetExistence.ASSET_INACTIVE) {
                        appendFailedResult("N/A", assetNumber, context.getString(R.string.asset_inactive_text), context.getString(R.string.asset_inactive_msg));
                    } else {
                        appendFailedResult("N/A", assetNumber, context.getString(R.string.asset_not_found_title_text), context.getString(R.string.tag_error_scan_asset_msg));
                    }
                    assetExistence.assetNumber = assetNumber;
                    return assetExistence;

                }
                else {
                    return new AssetExistence(assetNumber);
                }
            }
            // A null or empty asset number returns null without recording a failure or advancing
            // progress.
            return null;
        }

        /**
         * Constructs the appropriate format for the progress message.
         * @param heading The heading message
         * @param recordLabel The value shown in bold
         * @param statusText The status text
         * @return Constructed value
         */
        public String constructProgressMessage(String heading, final String recordLabel, final String statusText) {
            // For example, ("Processing...", "123", "Verifying tag") produces a paragraph, the
            // record label in bold, and an italic line reading "Status: Verifying tag".
            return "<p>"+heading+"</p>" +
                    "<b>"+recordLabel+"</b>" +
                    "<br/>" +
                    "<i>" +
                    "<u>Status</u>: " +
                    statusText +
                    "</i>";
        }

        public synchronized void appendFailedResult(final String type, final String baseTag, final String cause, final String message) {

            //Only keep track of records that have a value
            if(baseTag != null && !baseTag.isEmpty()) {
                Result result = new Result();
                result.success = false;
                result.value = baseTag;
                result.title = cause;
                result.message = message;

                // Failures are grouped by type. The first failure of a type creates its list.
                ArrayList<Result> failed = failedUploadsMap.get(type);
                if (failed == null) {
                    failed = new ArrayList<>();
                    failed.add(result);
                    failedUploadsMap.put(type, failed);
                }
                else {
                    failed.add(result);
                }
            }
            // Progress is published with progressIndex before incrementing. For three records
            // starting at 1, the bar reads 1, 2, 3 after each result, and progressIndex ends at 4.
            publishProgress(currentMessage = constructProgressMessage(progressMessage,baseTag,cause),progressIndex);
            progressIndex++;
        }

        public synchronized void markRecordingSuccess(final String type, final String baseTag, final String section, final String message) {
            publishProgress(currentMessage = constructProgressMessage(progressMessage,baseTag,section),progressIndex);
            progressIndex++;
        }
    }

    /**
     * Combine instances of NektarService to chain together one or more service calls dynamically
     * @param assetService The service instance that creates assets
     * @param recordTask A service instance that records tasks once assets have been created
     */
    private void uploadAssets(final CreateAssetService assetService, final RecordTaskService recordTask) {
        // Chaining happens only when no listener is already set, so a listener installed
        // beforehand prevents the task upload from being triggered.
        if (!assetService.hasOnFinishedListener()) {
            assetService.setOnFinishedListener(new OnFinishedListener() {
                @Override
                public void onFinished() {
                    finishedMessage = finishedMessage + assetService.getUploadStatusMessage(assetService.hasErrors());
                    // The error flag is sticky: once set to true by any chained service, later
                    // successes do not clear it.
                    if(!hasErrors) {
                        hasErrors = assetService.hasErrors();
                    }
                    // Task recording starts only when asset creation had no failures. Otherwise
                    // only the asset status is appended to finishedMessage.
                    if (!assetService.hasErrors()) {
                        //Proceed to record tasks after assets have been created
                        if (recordTask != null) {
                            uploadTasks(recordTask);
                            assetService.reset();
                        }
                    }

                    //Free up any memory and resources consumed by the service
                    assetService.reset();
                }
            });
        }
    }

    /**
     * Helper function to upload all tasks for the assets recorded
     * @param recordTask The NektarService instance configured to record tasks for assets
     */
    private void uploadTasks(final RecordTaskService recordTask) {
        // This only installs the completion listener; it does not start the task service itself.
        if (!recordTask.hasOnFinishedListener()) {
            recordTask.setOnFinishedListener(new OnFinishedListener() {
                @Override
                public void onFinished() {
                    // Each chained service appends its own status, so finishedMessage accumulates
                    // asset text followed by task text.
                    finishedMessage = finishedMessage + recordTask.getUploadStatusMessage(recordTask.hasErrors());
                    if(!hasErrors) {
                        hasErrors = recordTask.hasErrors();
                    }

                    //Free up any memory and resources consumed by the service
                    recordTask.reset();
                }
            });
        }
    }
}
