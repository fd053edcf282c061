/*
 * Records maintenance tasks against one or more scanned assets. It either uploads them to the
 * server or, when the device is offline or offline mode is forced, caches them locally. Callers
 * configure the service through chained setters and then call startUpload. When a live scan holds
 * several assets, startUpload first asks for confirmation, then runs RecordTaskServiceAsync on the
 * thread pool. The background task checks the assets, keeps each task only for assets whose
 * allowed task definitions include it, and sends or caches the result; every outcome goes through
 * appendFailedResult or markRecordingSuccess. checkUploadStatus reads those accumulated results to
 * show an error or success dialog, and resets cachedOccurrenceId to -1.
 */
package com.zenbeno.nektarapps.ServiceClasses;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;

/**
 * Holds the task selection that both the upload path and the cache path read: a single taskId, or
 * every non-work-order working task when isMultiTasks is set.
 */
public class RecordTaskService extends NektarRecordingService<RecordTaskService> {
    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private String taskOperationName;
    /**
     * Read only when isMultiTasks is false, through WorkingTask.getWorkingTaskById when caching or
     * getWorkingTaskByIdAsArray when uploading; a missing task ends up as a "Task not found"
     * failure.
     */
    private Integer taskId;
    private String taskName;
    /**
     * When true, every non-work-order working task is recorded instead of taskId, and the cache
     * title and status texts switch to their plural forms.
     */
    private boolean isMultiTasks = false;
    private String parentTaskId = "";

    /**
     * Unlike the two-argument constructor, this one sets no title.
     */
    public RecordTaskService(Context context) {
        super(context);
    }

    public RecordTaskService(Context context, boolean showProgressDialog) {
        super(context, showProgressDialog);

        setTitle(context.getString(R.string.menu_title_record_tasks));
    }

    /**
     * Every setter returns this so configuration can be chained, for example new
     * RecordTaskService(ctx, true).setTaskId(5).setMultiTasks(false).
     */
    public RecordTaskService setTaskId(Integer taskId) {
        this.taskId = taskId;

        return this;
    }

    public RecordTaskService setTaskName(String taskName) {
        this.taskName = taskName;

        return this;
    }

    public RecordTaskService setTaskOperationName(String taskOperationName) {
        this.taskOperationName = taskOperationName;

        return this;
    }

    public RecordTaskService setMultiTasks(boolean multiTasks) {
        isMultiTasks = multiTasks;

        return this;
    }

    public RecordTaskService setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;

        return this;
    }

    @Override
    public boolean isRecordingAllowed() {
        // When the user lacks the force-location permission, recording is allowed outright. When
        // the permission is held, location settings must be on and the current position must not
        // be the zero coordinate. Because && binds tighter than ||, the two location checks only
        // matter once the permission is present.
        return !Permission.hasPermissionsForDefId(context.getString(R.string.force_location_for_record_task_permission_id)) ||
                this.isLocationSettingEnabled() && !this.isLocationZeroCoordinate();
    }

    @Override
    public void startUpload(final int currentIterator, int cachedOccurrenceId) {
        // Uploads at once when data is not a set, is a set of zero or one asset, or is a replay
        // from cache; only a live multi-asset set needs the user's confirmation first.
        if(!(data instanceof Set) || ((Set) data).size() <= 1 || fromCache) {
            triggerUploadAsync(currentIterator);
        } else {
            showAlertDialog(context.getString(R.string.record_to_multiple_title_text), context.getString(R.string.task_record_multiple_assets_msg), context.getString(R.string.continue_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    triggerUploadAsync(currentIterator);
                }
            }, context.getString(R.string.negative_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG, "User chose not to record multiple tasks");
                    // Declining clears the service state through reset, so no task is recorded for
                    // any of the assets.
                    reset();
                    dialog.dismiss();
                }
            }
            );
        }
    }

    private void triggerUploadAsync(int currentIterator) {
        Log.v(TAG, "Starting task upload async.");

        // A fresh AsyncTask is created on every call, because an AsyncTask instance can only be
        // executed once.
        RecordTaskServiceAsync task = new RecordTaskServiceAsync();

        try {
            task.setProgressIndex(currentIterator);
            // THREAD_POOL_EXECUTOR runs this work in parallel with other tasks, rather than
            // queuing it behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch(Exception e) {
            // If scheduling throws, the user sees a "no tasks recorded" alert instead of the app
            // crashing.
            showAlertDialog(context.getString(R.string.task_error_text), context.getString(R.string.no_tasks_recorded_msg), null, null);
        }
    }

    /**
     * Shows the outcome dialog, closes any progress dialog and returns whether any failure was
     * recorded. When fromWorkOrder is true, the success dialog can hand a DISMISS_PREVIOUS action
     * back to the caller.
     */
    public boolean checkUploadStatus(boolean fromWorkOrder) {
        boolean hasErrors = this.hasErrors();

        if(hasErrors) {
            // Stored in finishedMessage. getUploadStatusMessage(true) builds it by prefixing the
            // earlier finishedMessage to the failure list.
            finishedMessage = getUploadStatusMessage(true);

            NektarApplication.vibrateAndMakeFailSound();

            showAlertDialog(context.getString(R.string.task_error_text), finishedMessage, context.getString(R.string.menu_title_help), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help dialog's content comes from getHelpResource.
                    showHelpDialog();
                }
            });
        } else {
            NektarApplication.vibrateAndMakeSuccessSound();

             /*No Error At All*/

            final int finishedMsgResourceId = wasCached ? R.string.tasks_cached_text : R.string.tasks_recorded_text;

            if(fromWorkOrder) {
                // On the work-order path, the neutral and positive buttons get their own listeners
                // below so that each can act differently.
                final AlertDialog alertDialog = showAlertDialog(context.getString(finishedMsgResourceId), getUploadStatusMessage(false), context.getString(R.string.record_another_text), null);

                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The neutral button only closes the dialog and notifies no one, so the
                        // caller stays on its screen.
                        alertDialog.dismiss();
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told once and then cleared, so a second tap cannot send
                        // DISMISS_PREVIOUS again.
                        if (onDoneListener != null) {
                            /*Pass Action to Interface*/
                            onDoneListener.onDone(Action.DISMISS_PREVIOUS);
                            onDoneListener = null;
                        }

                        alertDialog.dismiss();
                    }
                });
            } else {
                showAlertDialog(context.getString(finishedMsgResourceId), getUploadStatusMessage(false), null, null);
            }
        }

        // Runs on both the error and the success path, so the progress dialog never outlives the
        // result dialog.
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        // -1 is the value that processOnlineTaskUpload treats as "no cached occurrence", so a
        // later live upload does not take the cache-replay branch.
        cachedOccurrenceId = -1;

        return hasErrors;
    }

    @Override
    public boolean checkUploadStatus() {
        // Defaults to the plain success dialog with no work-order hand-off.
        return checkUploadStatus(false);
    }

    @Override
    public String getUploadStatusMessage(boolean error) {
        String statusMessage;
        String html_list = "";

        if(error) {
            HashMap<String, ArrayList<com.zenbeno.nektarapps.CustomClasses.Result>> failedUploadMap = getFailedUploadsMap();
            for(String key: failedUploadMap.keySet()) {
                // Each key of the failure map becomes a bold, underlined heading, with a break
                // before every heading after the first. For example, the keys "Error" and "Bad
                // perms" give two headings separated by "<br/>".
                html_list = (html_list.isEmpty()) ? ("<p><b><u>" + key + "</u></b></p>") : html_list + "<br/><p><b><u>" + key + "</u></b></p>";

                ArrayList<com.zenbeno.nektarapps.CustomClasses.Result> resultArray = failedUploadMap.get(key);
                StringBuilder stringBuilder = new StringBuilder();
                if(resultArray != null) {
                    for (com.zenbeno.nektarapps.CustomClasses.Result result : resultArray) {
                        // One indented bullet per failure, showing its value and title. For
                        // example, value A-100 with title "Asset inactive" gives "• A-100 (Asset
                        // inactive) <br/>".
                        stringBuilder.append("<pre>&emsp;</pre>" + "\u2022 ").append(String.valueOf(result.value)).append(" (").append(result.title).append(") <br/>");
                    }
                }
                html_list += stringBuilder;
            }

            // A fixed explanatory line is inserted between the earlier finishedMessage and the
            // grouped failure list.
            statusMessage = finishedMessage + "<i>One or more error(s) prevented the task(s) from being recorded to the following assets.</i> <br/><br/>" + html_list;
        } else {
            // This reassigns the field itself, appending a break to any non-empty text so that the
            // success sentence starts on its own line.
            finishedMessage = (!finishedMessage.isEmpty()) ? finishedMessage + "<br/>" : "";

            // A live, non-cached set of several assets gets the generic processing text. Plural or
            // singular wording applies only otherwise.
            if(!wasCached && data instanceof Set && ((Set) data).size() > 1) { //If the normal data is a set and it contains more than one
                statusMessage = finishedMessage + context.getString(R.string.tasks_processing_success_msg);
            } else if(isMultiTasks || totalCount > 1) {
                statusMessage = finishedMessage + context.getString(wasCached ? R.string.recorded_tasks_saved_cache_msg : R.string.tasks_record_success_msg);
            } else {
                statusMessage = finishedMessage + context.getString(wasCached ? R.string.recorded_task_saved_cache_msg : R.string.task_record_success_msg);
            }
        }

        return statusMessage;
    }

    @Override
    public int getHelpResource() {
        return R.raw.task_recording_error_help;
    }

    /**
     * Runs the validation, upload and caching work off the main thread and reports every outcome
     * through the synchronized result methods at the end of this class.
     */
    private class RecordTaskServiceAsync extends NektarRecordingService<RecordTaskService>.NektarRecordServiceAsync<Void, Object, Void> {
        public RecordTaskServiceAsync() {
            super();
        }

        /**
         * progressIndex is the value passed to publishProgress for this run.
         */
        public void setProgressIndex(int currentIterator) {
            // Upload progress uses this index as it is; the cache path publishes it minus one.
            this.progressIndex = currentIterator;
        }

        @Override
        public Object doInBackground(Object... data) {
            // The outer service's data is read directly. Data that is neither a String nor a Set
            // falls through, and the run does nothing.
            if(RecordTaskService.this.data instanceof String) {
                //If the data is a string, process it as a set holding that single asset number.
                processMultiRecordingRequest(new HashSet<>(Collections.singletonList((String) RecordTaskService.this.data)));
            } else if(RecordTaskService.this.data instanceof Set) {
                //If the data is a set, process that set as multiple incoming task recording requests.
                processMultiRecordingRequest((Set<String>) RecordTaskService.this.data);
            }

            return null;
        }

        @Override
        public boolean processRecordingRequest(String inputAssetNumber) {
            // Only delegates to the parent; doInBackground always goes through
            // processMultiRecordingRequest instead.
            super.processRecordingRequest(inputAssetNumber);

            return true;
        }

        @Override
        public boolean processMultiRecordingRequest(Set<String> inputAssetSet) {
            super.processMultiRecordingRequest(inputAssetSet);

            ArrayList<AssetExistence> assetValidityArray;

            // Cached data is never treated as offline, so a replay from cache always tries the
            // server. For example, fromCache false with shouldForceOffline true gives isOffline
            // true and the tasks are cached; fromCache true gives false whatever the network
            // state.
            boolean isOffline = (!fromCache && (shouldForceOffline || !isNetworkReachable()));

            if(isOffline) {
                processTasksToCache(inputAssetSet);
            } else {
                assetValidityArray = ScanFunctions.checkMultiAssetValidity(inputAssetSet, true);

                // A null or empty validity list ends the run, adding a failure for each input asset.
                if(assetValidityArray == null || assetValidityArray.isEmpty()) {
                    for(String inputAssetNumber : inputAssetSet) {
                        appendFailedResult(context.getString(R.string.error_text), inputAssetNumber, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));
                    }
                    // Returns true even here; the failure is conveyed through the recorded
                    // results, not the return value.
                    return true;
                } else {
                    processOnlineTaskUpload(assetValidityArray);
                }
            }

            return true;
        }

        /**
         * Keeps only assets whose existence is ASSET_EXISTS. ASSET_INACTIVE, ASSET_DOES_NOT_EXIST
         * and ASSET_NO_PERMISSION each add a failure with the inactive, does-not-exist or
         * permission message. Any other code drops the asset silently.
         */
        public ArrayList<AssetExistence> getValidAssetIds(ArrayList<AssetExistence> assetValidityArray) {
            ArrayList<AssetExistence> assetExistenceList = new ArrayList<>();

            for(AssetExistence assetExistence : assetValidityArray) {
                if(assetExistence.existence == AssetExistence.ASSET_EXISTS) {
                    assetExistenceList.add(assetExistence);
                } else if(assetExistence.existence == AssetExistence.ASSET_INACTIVE) {
                    appendFailedResult(context.getString(R.string.error_text), assetExistence.assetNumber, context.getString(R.string.asset_inactive_text), context.getString(R.string.asset_inactive_msg));
                } else if(assetExistence.existence == AssetExistence.ASSET_DOES_NOT_EXIST) {
                    appendFailedResult(context.getString(R.string.error_text), assetExistence.assetNumber, context.getString(R.string.asset_dne_text), context.getString(R.string.asset_not_exist_msg));
                } else if(assetExistence.existence == AssetExistence.ASSET_NO_PERMISSION) {
                    appendFailedResult(context.getString(R.string.bad_perms_text), assetExistence.assetNumber, context.getString(R.string.bad_perms_text), context.getString(R.string.asset_bad_perms_msg));
                }
            }

            return assetExistenceList;
        }

        /**
         * Creates one cached occurrence per asset, then caches either every non-work-order task or
         * the single taskId task under that occurrence.
         */
        private void processTasksToCache(Set<String> inputAssetNumbers) {
            Log.i(TAG, "Starting task caching process");

            for(String inputAssetNumber : inputAssetNumbers) {
                Log.test("Caching task for asset>>>>>>>>>>", inputAssetNumber);
                // Overwrites the shared cachedOccurrenceId for each asset, so after the loop the
                // field holds the id of the last asset's occurrence.
                cachedOccurrenceId = ScanFunctions.appendCachedOccurrences(inputAssetNumber, context.getString(isMultiTasks ? R.string.menu_title_record_tasks : R.string.record_task_title_text), getRecordingType());

                Log.test("INSERTING CACHED TASK>>>>>>>>>>>>>>>>>>>>>", inputAssetNumber + " " + String.valueOf(cachedOccurrenceId));
                // Marks the run as cached, which switches the dialog title and status texts in
                // checkUploadStatus and getUploadStatusMessage to their "saved to cache" variants.
                wasCached = true;

                if(isMultiTasks) {
                    Log.d(TAG, "Caching multiple tasks for tag id " + inputAssetNumber);

                    for (WorkingTask task : WorkingTask.getAllNonWorkOrderWorkingTasks()) {
                        progressMessage = task.getOperationName() + " - " + task.getTaskName();

                        currentMessage = constructProgressMessage(progressMessage, inputAssetNumber, "Caching task");
                        // Publishes progressIndex - 1, while the upload paths and addTaskToCache
                        // publish progressIndex.
                        publishProgress(currentMessage, progressIndex - 1);

                        addTaskToCache(inputAssetNumber, inputAssetNumber, cachedOccurrenceId, task);
                    }
                } else {
                    Log.d(TAG, "Caching single task for tag Id " + inputAssetNumber);

                    WorkingTask workingTask = WorkingTask.getWorkingTaskById(taskId, false);

                    // A missing task still gets a progress line and is passed on as null;
                    // addTaskToCache turns that null into a "Task not found" failure.
                    progressMessage = (workingTask != null) ? workingTask.getOperationName() + " - " + workingTask.getTaskName() : "Task not found";

                    currentMessage = constructProgressMessage(progressMessage, inputAssetNumber, "Caching task");
                    publishProgress(currentMessage, progressIndex - 1);

                    // The asset number is passed as both the asset number and the tag id.
                    addTaskToCache(inputAssetNumber, inputAssetNumber, cachedOccurrenceId, workingTask);
                }
            }
        }

        private void processOnlineTaskUpload(ArrayList<AssetExistence> assetValidityArray) {
            // Assets that are inactive, missing or not permitted have already been recorded as
            // failures by this point, so only existing assets remain.
            ArrayList<AssetExistence> assetValidityList = getValidAssetIds(assetValidityArray);

            if(assetValidityList!= null && !assetValidityList.isEmpty()) {
                // A replay of a cached occurrence sends the tasks stored under that occurrence,
                // not the tasks selected through the setters.
                if (fromCache && cachedOccurrenceId != -1) {
                    Log.i(TAG, "Starting cache task upload process");

                    progressMessage = "Uploading cached task data to server";

                    for (ListIterator<WorkingTask> taskListIterator = WorkingTask.getAllCachedTasksByCachedId(cachedOccurrenceId).listIterator(); taskListIterator.hasNext(); ) {
                        WorkingTask task = taskListIterator.next();

                        for (AssetExistence assetExistence : assetValidityList) {
                            Log.d(TAG, "Appending cached " + task.getOperationName() + " - " + task.getTaskName() + " for asset number " + assetExistence.assetNumber);
                            // Cached tasks are sent one asset at a time as single-element sets, so
                            // each valid task and asset pair becomes its own server call.
                            if (assetExistence.isTaskDefValid(task.taskDefId)) {
                                sendTaskData(task, Collections.singleton(assetExistence.getAssetId()), true); //Send validated data to method
                            } else {
                                Log.d(TAG, " Cached " + task.getOperationName() + " - " + task.getTaskName() + " does not have permission to " + assetExistence.assetNumber);
                                appendFailedResult(context.getString(R.string.invalid_tasks_text), assetExistence.assetNumber, task.getOperationName() + " - " + task.getTaskName(), "Invalid tasks");
                            }
                        }
                    }
                } else {
                    Log.i(TAG, "Starting task upload process to server");
                    Log.d(TAG, (isMultiTasks) ? "Recording multiple tasks" : "Recording single task");

                    progressMessage = "Uploading task data to server";

                    ListIterator<WorkingTask> taskListIterator;

                    // The multi-task and single-task selections give the same list shape, so the
                    // batching loop below handles both.
                    if (isMultiTasks) {
                        taskListIterator = WorkingTask.getAllNonWorkOrderWorkingTasks().listIterator();
                    } else {
                        taskListIterator = WorkingTask.getWorkingTaskByIdAsArray(taskId, false).listIterator();
                    }

                    while (taskListIterator.hasNext()) {
                        WorkingTask task = taskListIterator.next();

                        // Collects every asset that allows this task so the task is sent once for
                        // all of them. For example, if task T is allowed on assets A (id 11) and B
                        // (id 12) but not on C, one call sends {11, 12} and C gets an "Invalid
                        // tasks" failure.
                        Set<String> validAssetIds = new HashSet<>();

                        for (AssetExistence assetExistence : assetValidityList) {
                            Log.d(TAG, "Appending " + task.getOperationName() + " - " + task.getTaskName() + " for asset number " + assetExistence.assetNumber);
                            if (assetExistence.isTaskDefValid(task.taskDefId)) {
                                validAssetIds.add(assetExistence.getAssetId());
                            } else {
                                Log.d(TAG, task.getOperationName() + " - " + task.getTaskName() + " is invalid for asset " + assetExistence.assetNumber);
                                appendFailedResult(context.getString(R.string.invalid_tasks_text), assetExistence.assetNumber, task.getOperationName() + " - " + task.getTaskName(), "Invalid tasks");
                            }
                        }

                        // Sent even when the set is empty; sendTaskData then only logs, and no
                        // success or failure is added.
                        sendTaskData(task, validAssetIds, false);
                    }
                }
            }
        }

        /**
         * Sends one task for a set of asset ids and records the result. A null task is recorded as
         * a failure. A task that fails its mandatory-requirement check, or an empty set, is only
         * logged.
         */
        private void sendTaskData(WorkingTask workingTask, Set<String> validAssetsIds, boolean isFromCache) {
            if(workingTask == null) {
                Log.d(TAG, "Working task was null. The task cannot be recorded.");
                appendFailedResult("N/A", "Task not found", "Task not found", "Task was not found.");
            } else if(workingTask.isMandatoryRequirementsSatisfiedForWorkingTask()) {
                if(validAssetsIds != null && !validAssetsIds.isEmpty()) { //Here, the method that needs to get called is the one that gets called for multiple assets with the accumulated requestedTasks
                    NektarResult result = ScanFunctions.appendTaskForTaskEntry(workingTask, validAssetsIds, isFromCache);

                    String progressTaskName = workingTask.getOperationName() + " - " + workingTask.getTaskName();

                    // A single asset is reported by its id. Several assets are reported together
                    // under their joined ids.
                    if(validAssetsIds.size() == 1) {
                        String validAssetsId = validAssetsIds.iterator().next();

                        if(result != null && result.isSuccess()) {
                            Log.d(TAG, "The task was successfully recorded.");

                            currentMessage = constructProgressMessage(progressMessage, progressTaskName, "Task uploaded");
                            publishProgress(currentMessage, progressIndex);

                            // The single-asset success uses the app's own success text, while the
                            // multi-asset success below uses the server's result message.
                            markRecordingSuccess(validAssetsId, progressTaskName, "Success", context.getString(R.string.task_record_success_msg));
                        } else {
                            String resultMessage = (result != null) ? result.message : null;

                            Log.d(TAG, "Error recording task. The response was not 'Success'. It was: " + resultMessage);
                            // Matches the exact text "Photo Fail" in a null-safe way, choosing the
                            // photo-specific error message; any other message or a null result
                            // uses the generic one.
                            if("Photo Fail".equals(resultMessage)) {
                                appendFailedResult(validAssetsId, progressTaskName, context.getString(R.string.task_error_photo_text), context.getString(R.string.error_recording_task_photo_msg));
                            } else {
                                appendFailedResult(validAssetsId, progressTaskName, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));
                            }

                            // For cached tasks, the server's reply is saved on the stored task row
                            // through the DAO, so the row keeps the reason it failed.
                            if(isFromCache) {
                                workingTask.message = resultMessage;
                                WorkingTask.getWorkingTaskDaoInstance().update(workingTask);
                            }
                        }
                    } else {
                        // The ids are joined into one value such as "[11, 12]"; their order
                        // follows the HashSet's iteration and is not fixed.
                        String validAssetsId = Arrays.toString(validAssetsIds.toArray());

                        if(result != null && result.isSuccess()) {
                            Log.d(TAG, "The task with multiple assets was successfully sent to the server.");

                            currentMessage = constructProgressMessage(progressMessage, progressTaskName, "Task uploaded");
                            publishProgress(currentMessage, progressIndex);

                            markRecordingSuccess(validAssetsId, progressTaskName, "Success", result.message);
                        } else {
                            String resultMessage = (result != null) ? result.message : null;

                            Log.d(TAG, "Error recording task. The response was not 'Success'. It was: " + resultMessage);
                            if("Photo Fail".equals(resultMessage)) {
                                appendFailedResult(validAssetsId, progressTaskName, context.getString(R.string.task_error_photo_text), context.getString(R.string.error_recording_task_photo_msg));
                            } else {
                                appendFailedResult(validAssetsId, progressTaskName, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));
                            }

                            if (isFromCache) {
                                workingTask.message = resultMessage;
                                WorkingTask.getWorkingTaskDaoInstance().update(workingTask);
                            }
                        }
                    }
                } else {
                    // No failure is added here, because the failures for the excluded assets were
                    // already recorded while the id set was built.
                    Log.d(TAG, "No valid assets for taskDefId " + workingTask.getTaskDefId());
                }
            } else {
                Log.d(TAG, "Task being uploaded has missing values for mandatory elements. Rejecting task and moving on." + workingTask.getTaskDefId());
            }
        }

        /**
         * Per-asset variant that checks the task definition itself and takes a plain String
         * response, not a NektarResult.
         */
        @Deprecated
        private void sendTaskData(String inputAssetNo, AssetExistence assetExistence, WorkingTask workingTask) {
            if(workingTask == null) {
                Log.d(TAG, "Working task was null. The task cannot be recorded.");
                appendFailedResult(inputAssetNo, "Task not found", "Task not found", "Task was not found.");
            } else {
                String progressTaskName = workingTask.getOperationName() + " - " + workingTask.getTaskName();

                if(assetExistence.isTaskDefValid(workingTask.getTaskDefId())) {
                    Log.i(TAG, "Starting task (" + progressTaskName + ") upload to server. The asset number is:" + inputAssetNo);

                    // Uses the asset id the validity check already carries, or looks it up by
                    // asset number when there is none.
                    String response = ScanFunctions.appendTaskForTaskEntry(workingTask, (assetExistence.hasAssetId()) ? assetExistence.getAssetId() : AssetAsyncFunctions.fetchAssetIDByAssetNumber(inputAssetNo));

                    // Only the exact response "Success" counts; null, an empty string or any other
                    // text is a failure.
                    if(response != null && !response.isEmpty() && response.equals("Success")) {
                        Log.d(TAG, "The task was successfully recorded.");

                        currentMessage = constructProgressMessage(progressMessage, inputAssetNo, "Task uploaded");
                        publishProgress(currentMessage, progressIndex);

                        markRecordingSuccess(inputAssetNo, progressTaskName, "Success", context.getString(R.string.task_record_success_msg));
                    } else {
                        Log.d(TAG, "Error recording task. The response was not 'Success'. It was: " + response);
                        if(response != null && response.equals("Photo Fail")) {
                            appendFailedResult(inputAssetNo, progressTaskName, context.getString(R.string.task_error_photo_text), context.getString(R.string.error_recording_task_photo_msg));
                        } else {
                            appendFailedResult(inputAssetNo, progressTaskName, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));
                        }

                        // This variant reads the outer fromCache flag, not a parameter, to decide
                        // whether to save the response on the task row.
                        if(fromCache) {
                            workingTask.message = response;
                            WorkingTask.getWorkingTaskDaoInstance().update(workingTask);
                        }
                    }
                } else {
                    Log.d(TAG, String.format("Invalid taskDefId (%s) for assetNumber (%s) .The task cannot be recorded.", String.valueOf(workingTask.taskDefId), String.valueOf(assetExistence.assetNumber)));

                    currentMessage = constructProgressMessage(progressMessage, inputAssetNo, "Validating task");
                    publishProgress(currentMessage, progressIndex);

                    // The failure wording depends on the mode: in multi-task mode it names the
                    // task and operation, in single-task mode it names only the asset.
                    if(isMultiTasks) {
                        appendFailedResult(inputAssetNo, progressTaskName, "Invalid Task", String.format("%s,%s is invalid for asset number %s and was not recorded", workingTask.getTaskName(), workingTask.getOperationName(), String.valueOf(inputAssetNo)));
                    } else {
                        appendFailedResult(inputAssetNo, progressTaskName, "Invalid Task", String.format("Task is not valid for asset number %s and was not recorded", String.valueOf(inputAssetNo)));
                    }
                }
            }
        }

        /**
         * Caches a single task under an existing cached occurrence and records a success or
         * failure for it; the task is wrapped in a one-element list for
         * ScanFunctions.appendCachedTasks.
         */
        private void addTaskToCache(String inputAssetNo, String tagId, Integer cacheOccurrenceId, WorkingTask workingTask) {
            if(workingTask == null) {
                Log.d(TAG, "Working task was null. The task cannot be cached.");
                appendFailedResult("Task not found", inputAssetNo, "Task not found", "Task was not found.");
            } else {
                String progressTaskName = workingTask.getOperationName() + " - " + workingTask.getTaskName();

                Log.i(TAG, "Starting caching task (" + progressTaskName + ") to local db. The asset number is:" + inputAssetNo);

                // Both a null id and 0 are rejected as "no occurrence", and the task is recorded
                // as an error without touching the cache.
                if (cacheOccurrenceId == null || cacheOccurrenceId == 0) {
                    appendFailedResult(inputAssetNo, progressTaskName, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));
                } else {
                    ArrayList<WorkingTask> workingTaskArrayList = new ArrayList<>();
                    workingTaskArrayList.add(workingTask);

                    String cacheTaskResponse = ScanFunctions.appendCachedTasks(workingTaskArrayList, cacheOccurrenceId);

                    // The cache call's reply is compared without regard to case, so "success" and
                    // "SUCCESS" both count.
                    if(cacheTaskResponse.equalsIgnoreCase("Success")) {
                        Log.d(TAG, (shouldForceOffline) ? "Task cached, force offline mode enabled." : "Task cached, connection was unreachable.");

                        currentMessage = constructProgressMessage(progressMessage, inputAssetNo, "Task cached");
                        publishProgress(currentMessage, progressIndex);

                        // The task name goes in the type slot and the asset number in the value
                        // slot, unlike the upload path.
                        markRecordingSuccess(progressTaskName, inputAssetNo, "Success", context.getString(R.string.recorded_task_saved_cache_msg));
                    } else {
                        appendFailedResult(inputAssetNo, progressTaskName, context.getString(R.string.task_error_text), context.getString(R.string.error_recording_task_msg));
                    }
                }
            }
        }

        @Override
        public synchronized void appendFailedResult(String type, String value, String title, String message) {
            Log.d(TAG, "Failed to record task " + type + " to asset " + value + ". The reason was " + title);

            super.appendFailedResult(type, value, title, message);
        }

        @Override
        public synchronized void markRecordingSuccess(String type, String value, String title, String message) {
            Log.d(TAG, "Successfully recorded task " + type + " to asset " + value + ". The reason was " + title);

            super.markRecordingSuccess(type, value, title, message);
        }
    }
}
