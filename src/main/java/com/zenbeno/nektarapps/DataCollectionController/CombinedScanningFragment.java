/*
 * Shows a four-entry list (a spacer, a Create Asset row, a Record Tasks row with a task-count
 * badge, and a footer scan button) and turns the footer tap into asset creation and/or task
 * recording for a scanned or typed asset number. Whether each action is on is kept in shared
 * preferences under the CombinedScanning keys; the rows, the footer label and the processing code
 * each read these keys again rather than sharing one copy. Loading first syncs definitions when
 * the network is reachable and offline mode is not forced, and then rebuilds the list. A footer
 * tap checks mandatory task elements, then opens the tag scanner, the number-entry dialog or the
 * scan-record dialog, and each of them passes its result to processAssetNumber. That method starts
 * CreateAssetService, whose finish listener can chain into RecordTaskService, or starts
 * RecordTaskService directly.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.NektarConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ServiceClasses.CreateAssetService;
import com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterNumberDialog;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterScanOptionsDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A fragment that displays the Create Asset and Record Task rows with a footer to process
 * the creation and/or recording.
 */
public class CombinedScanningFragment extends NektarBottomToolbarListFragment implements CoreDataFunctions.SyncDelegate {

    /**
     * Log tag for every Log call in this class.
     */
    private static final String TAG = CombinedScanningFragment.class.getName();
    /**
     * View type for TableRow entries; getItemViewType returns it and both adapter callbacks
     * compare against it.
     */
    protected static final int TYPE_TABLE_ITEM = 0;
    /**
     * Set by setUserTaskRelatedPermissions; when true, a footer tap in create mode opens the tag
     * scanner at once, and record-only mode asks the scan-record dialog for scan only.
     */
    boolean forceScanTag = false;
    /**
     * Created once in initializeAdapter; the dismiss listeners in onItemClick call it for
     * single-row refreshes.
     */
    CombinedScanningViewAdapter combinedScanningTableAdapter;
    /**
     * Copy of the create-asset preference, refreshed only when getCreateAssetRow runs.
     */
    boolean createAssetEnabled = false;
    /**
     * Copy of the record-tasks preference, refreshed only when getRecordTasksRow runs;
     * createAsset's finish listener reads this field, not the preference, so it holds the value
     * from the last time that row was built.
     */
    boolean recordTasksEnabled = false;
    /**
     * Written by both row builders; buildDataSource builds the Record Tasks row second, so its
     * rule, which also needs a nonzero task count, is the value left in place.
     */
    boolean isEnterScanEnable = false;

    /**
     * The sync menu goes in the bottom toolbar and clear-all in the options menu;
     * onOptionsItemSelected handles both ids.
     */
    public static CombinedScanningFragment newInstance() {
        CombinedScanningFragment combinedScanningFragment = new CombinedScanningFragment();
        combinedScanningFragment.setBottomMenuResId(R.menu.menu_sync)
                .setMenuResIds(R.menu.menu_clear_all);
        return combinedScanningFragment;
    }

    @Override
    public void getBundleParameters() {
        // forceScanTag is resolved before the parent's bundle handling runs.
        setUserTaskRelatedPermissions();
        super.getBundleParameters();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops the options menu from gaining duplicate items each time it is
        // rebuilt; a -1 entry marks an unused slot and is skipped.
        menu.clear();
        for (int menuResId : this.menuResIds) {
            if (menuResId != -1) {
                inflater.inflate(menuResId, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled actions ask for confirmation first; the sync action passes false, so the
        // sync dialog runs without first checking whether a sync is needed, unlike the sync done
        // on load.
        int itemId = item.getItemId();
        if (itemId == R.id.clear_all) {
            showAlertDialog(getString(R.string.clear_all_title_text), getString(R.string.clear_all_confirmation_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CombinedScanningFragment.this.clearAll();
                }
            }, getString(R.string.negative_button_text), null);
            return true;
        } else if (itemId != R.id.sync) {
            return super.onOptionsItemSelected(item);
        } else {
            showAlertDialog(getString(R.string.synchronize_title_text), getString(R.string.synchronize_defs_message), getString(R.string.sync_button_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CombinedScanningFragment.this.syncDefinitions(false);
                }
            }, getString(R.string.negative_button_text), null);
            return true;
        }
    }

    /**
     * getString needs the fragment to be attached, so nothing happens after it is detached; the
     * empty view appears only when arrayList holds no entries.
     */
    private void checkIfEmptyViewNeeded() {
        if (isAdded()) {
            showEmptyView(arrayList.isEmpty(), getString(R.string.fa_refresh), getString(R.string.sync_required_msg), getString(R.string.sync_defs_required_msg));
        }
    }


    /**
     * Build the data source for the table.
     */

    public void buildDataSource() {
        // The order fixes positions used elsewhere: 0 spacer, 1 Create Asset, 2 Record Tasks, 3
        // footer; onItemClick and its dismiss listeners depend on these indexes.
        arrayList.clear();
        arrayList.add(new SectionSpacer());
        arrayList.add(getCreateAssetRow());
        arrayList.add(getRecordTasksRow());
        ScanFooter mFooter = new ScanFooter();
        this.arrayList.add(mFooter);
        super.buildDataSource();
    }

    /**
     * Returns a TableRow for the Create Asset Option.
     */
    public TableRow getCreateAssetRow() {
        // A null count leaves rowValue null, so onBindViewHolder hides the badge for this row.
        createAssetEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled", false);
        String count = null;
        TableRow createAssetItem = new TableRow(getString(R.string.menu_title_create_asset), count, createAssetEnabled);
        isEnterScanEnable = (recordTasksEnabled || createAssetEnabled);
        return createAssetItem;
    }

    /**
     * Returns a table row for the Record Tasks option
     */
    public TableRow getRecordTasksRow() {
        recordTasksEnabled = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled", false);
        // The count covers only tasks that are not work-order tasks; it is always turned into
        // text, so a count of 0 still shows a "0" badge.
        long taskCount = WorkingTask.getNonWorkOrderWorkingTasksCount();
        TableRow recordTasksItem = new TableRow(getString(R.string.menu_title_record_tasks), String.valueOf(taskCount), recordTasksEnabled);
        // Example: record tasks on with 0 tasks and create asset off gives false; create asset on
        // gives true whatever the count.
        isEnterScanEnable =(recordTasksEnabled && taskCount>0) || createAssetEnabled;
        return recordTasksItem;
    }

    /**
     * Checks to see that all mandatory elements (if any) have been satisfied.
     * @return true if all mandatory requirements met
     */
    public boolean checkForMandatoryRequirements() {
        // With no tasks the loop never runs and the method returns true.
        List<WorkingTask> assetTaskList = WorkingTask.getAllNonWorkOrderWorkingTasks();
        boolean allElementsCompleted = true;

        for (WorkingTask task : assetTaskList) {
            // Every task is checked, even after one has failed, because taskSatisfied is computed
            // before the combined result.
            boolean taskSatisfied = WorkingTaskElement.isMandatoryRequirementsSatisfied(task.id.intValue());
            allElementsCompleted = (allElementsCompleted && taskSatisfied);
        }

        return allElementsCompleted;
    }



    public int getWorkingTaskCount() {
        // Narrows the long count to int.
        return (int) WorkingTask.getNonWorkOrderWorkingTasksCount();
    }



    /**
     * The adapter holds the fragment's own arrayList, so later in-place rebuilds by
     * buildDataSource reach the screen through the notify call in the else branch.
     */
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            combinedScanningTableAdapter = new CombinedScanningViewAdapter(arrayList);
            recyclerView.setAdapter(combinedScanningTableAdapter);
        } else {
            // Posting delays the full refresh until the RecyclerView handles its queued work.
            recyclerView.post(new Runnable() {
                public void run() {
                    CombinedScanningFragment.this.combinedScanningTableAdapter.notifyDataSetChanged();
                }
            });
        }
        super.initializeAdapter();
    }

    /**
     * Allows running a task prior to buildDatasource. For this class, definitions are synced when
     * online, otherwise the list is built right away.
     */
    @Override
    public void preBuildDataSource() {
        // When offline or forced offline, the list is built from the definitions already stored,
        // with no sync dialog.
        boolean forceOffline = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);

        if (isNetworkReachable() && !forceOffline) {
            syncDefinitions(true);
        } else {
            definitionSyncComplete();
        }
    }

    /**
     * Synchronizes the definitions and rebuilds the list once done
     *
     * @param isLoading true if the sync dialog should first check whether a sync is needed
     */
    public void syncDefinitions(boolean isLoading) {
        // The progress bar stays up until the sync listener fires.
        showProgressBarLayout();
        SyncAlertDialog syncAlertDialog = SyncAlertDialog.Companion.newInstance(true, false);
        syncAlertDialog.setShouldCheckSync(isLoading);
        // Not cancelable, so the completion listener, which rebuilds the list and hides the
        // progress bar, is the only way this flow ends.
        syncAlertDialog.setCancelable(false);

        // The success flag is ignored: the list is rebuilt and the progress bar hidden whether the
        // sync succeeded or failed.
        syncAlertDialog.setOnSyncCompleteListener(success -> {
            definitionSyncComplete();
            hideProgressBarLayout();
        });
        syncAlertDialog.show(getChildFragmentManager(), "SyncDialog");
    }


    /**
     * After the definition sync has completed, reloads the menu options and rebuilds the list.
     */
    public void definitionSyncComplete() {
        // The sync can finish after the fragment is detached; getString and requireActivity would
        // then fail, so nothing is done.
        if (!isAdded()) {
            return;
        }

        // Any failure here, including an activity that is not a MenuActivity, is only logged, so
        // the list is still rebuilt.
        try {
            ((MenuActivity)requireActivity()).reloadMenuOptions();
        } catch (Exception e) {
            Log.e(TAG, "Attempting to reload menu permissions failed. The error is as follows: " + e, e);
        }

        buildDataSource();
        checkIfEmptyViewNeeded();
    }



    /**
     * Define what should happen when an item is clicked.
     *
     * @param mObject The Item that was clicked.
     */
    @Override
    public void onItemClick(Object mObject, View view, final int position) {
        // The footer is matched by type; the other branches depend on buildDataSource's fixed
        // order, and the spacer at position 0 does nothing.
        if (mObject instanceof ScanFooter) {
            processCreateRecordButtonClick();
        } else if (position == 1) {
            // Create Asset Clicked
            Bundle bundle = new Bundle();
            // Tells the opened screen it was launched from this list rather than from the menu.
            bundle.putBoolean("loadedFromMenu", false);
            CreateAssetFragment createAssetFragment = CreateAssetFragment.newInstance();
            createAssetFragment.setShowAsDialog(true);
            createAssetFragment.setArguments(bundle);
            createAssetFragment.setOnDismissListener(new NektarAlertFragment.OnDismissListener() {
                public void onDismiss() {
                    // The dialog may have changed the preference, so the row is rebuilt at the
                    // same index, which also refreshes createAssetEnabled; position 3 is the
                    // footer, whose label and enabled state depend on the same preferences.
                    CombinedScanningFragment.this.arrayList.set(position, CombinedScanningFragment.this.getCreateAssetRow());
                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            public void run() {
                                CombinedScanningFragment.this.combinedScanningTableAdapter.notifyItemChanged(position);
                                CombinedScanningFragment.this.combinedScanningTableAdapter.notifyItemChanged(3);
                            }
                        });

                    }
                }
            });
            createAssetFragment.show(getChildFragmentManager(), "CreateAsset");
        } else if (position == 2) {
            // Record Task Clicked
            Bundle bundle = new Bundle();
            bundle.putBoolean("loadedFromMenu", false);
            // Unlike the create-asset screen, this one is not put into dialog mode here; the true
            // passed to newInstance is the only option set.
            RecordTasksFragment recordTasksFragment = RecordTasksFragment.newInstance(true);
            recordTasksFragment.setArguments(bundle);
            recordTasksFragment.setOnDismissListener(new NektarAlertFragment.OnDismissListener() {
                public void onDismiss() {
                    // Rebuilding this row refreshes the task-count badge and the
                    // recordTasksEnabled field that createAsset's finish listener reads; the
                    // footer at position 3 is refreshed with it.
                    CombinedScanningFragment.this.arrayList.set(position, CombinedScanningFragment.this.getRecordTasksRow());
                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            public void run() {
                                CombinedScanningFragment.this.combinedScanningTableAdapter.notifyItemChanged(position);
                                CombinedScanningFragment.this.combinedScanningTableAdapter.notifyItemChanged(3);
                            }
                        });
                    }
                }
            });
            recordTasksFragment.show(getChildFragmentManager(), "RecordTasks");
        }
    }

    /**
     * Displays the tag scanner
     */
    public void startTagScan() {
        // A String result is one tag and a Set is several; results of any other type are ignored.
        startBarcodeReader(1, new BarcodeTextDialog.OnDoneActionListener() {
            public void onDone(Object returnedItem, int messageType) {
                if (returnedItem instanceof String) {
                    Log.v(TAG, String.format("Tag scanned. The tagID is : %s", String.valueOf(returnedItem)));
                    CombinedScanningFragment.this.processAssetNumber(String.valueOf(returnedItem));
                } else if (returnedItem instanceof Set){
                    processAssetNumber((Set<String>) returnedItem);
                }
            }
        }, false);
    }

    /**
     * Displays the manual input tag fragment
     * @param forceScan true if user should be required to enter the scan first
     */
    public void startEnterAssetNumber(boolean forceScan) {
        AssetEnterNumberDialog assetEnterNumberDialog = AssetEnterNumberDialog.Companion.newInstance(true, false);
        // When true, the dialog requires a scan before a number can be entered.
        assetEnterNumberDialog.setForceScan(forceScan);
        assetEnterNumberDialog.setOnDoneListener(assetID -> {
            if (assetID instanceof String) {
                Log.v(TAG, String.format("Tag inputted. The tagID is : %s", String.valueOf(assetID)));
                processAssetNumber(String.valueOf(assetID));
            } else if (assetID instanceof Set){
                processAssetNumber((Set<String>) assetID);
            }
        });
        assetEnterNumberDialog.show(getChildFragmentManager(), "EnterAssetNumber");
    }


    /**
     * Shows tag entry options to the user
     *
     * @param forceScanTag true if scanning the tag should be forced
     */

    public void showRecordingOptions(boolean forceScanTag) {
        // With forced scanning, the tag scanner opens right away and the options dialog below is
        // not shown.
        if (forceScanTag) {
            startTagScan();
            return;
        }

        AssetEnterScanOptionsDialog recordOptions = AssetEnterScanOptionsDialog.Companion.newInstance(true, false);
        // Only reached when forceScanTag is false, so the dialog always receives false here.
        recordOptions.setForceScanTag(forceScanTag);
        recordOptions.setOnDoneListener(optionValue -> {
            // The Scan option opens the tag scanner; any other option opens manual number entry.
            if (optionValue.equals(AssetEnterScanOptionsDialog.CreateAssetTagOptions.Scan)) {
                startTagScan();
            } else {
                startEnterAssetNumber(forceScanTag);
            }

            // Dismissing with state loss allowed avoids an exception if the fragment state has
            // already been saved when the option is picked.
            recordOptions.dismissAllowingStateLoss();

        });


        recordOptions.show(getChildFragmentManager(), "CreateAssetRecordOptions");
    }


    /**
     * Shows the window for an asset, either by number entry or barcode/tag scan
     *
     * @param forceScanOnly true if the scan only option should be forced
     */
    public void showTaskAssetSelectionView(boolean forceScanOnly) {
        // Mandatory elements are checked again here before the dialog opens.
        if (!WorkingTask.isMandatoryRequirementsSatisfied()) {
            showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_tasks_field_msg));
        } else {
            ScanRecordDialogFragment scanRecordDialogFragment = ScanRecordDialogFragment.Companion.newInstance(true, true)
                    .setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.RecordTask)
                    .setForceScanTag(forceScanOnly);
            scanRecordDialogFragment.setOnDoneListener(taskDoneValue -> {
                if (taskDoneValue instanceof Set) {
                    processAssetNumber((Set) taskDoneValue);
                } else {
                    // A null or non-String result becomes "", which processAssetNumber rejects
                    // with the invalid-tag alert.
                    String assetID = taskDoneValue instanceof String ? (String) taskDoneValue : "";
                    Log.v(TAG, "Tag inputted from RecordTasksFragment.scanTag(). The tagID is : " + assetID);
                    processAssetNumber(assetID);
                }

                // The scan-record dialog is dismissed only after its result has been handed on.
                scanRecordDialogFragment.dismissAllowingStateLoss();
            });

            scanRecordDialogFragment.show(getChildFragmentManager(), "ScanRecordFragment");
        }
    }


    /**
     * If create asset is off, then the record task options will launch. Otherwise, the create asset options will give the user a choice between scanning a code or typing in the number
     */

    private void processCreateRecordButtonClick() {
        // If the required fields aren't entered, show an alert and do nothing. Otherwise process the create/record.
        if (!checkForMandatoryRequirements()) {
            // Nothing further runs; the user has to complete the mandatory elements and tap again.
            showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_tasks_field_msg));
        } else {
            // If both preferences are off, onBindViewHolder has already disabled the footer
            // button; if this runs anyway, processAssetNumber shows the no-action alert.
            boolean createAssetEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled", false);
            boolean recordTasksEnabled = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled", false);

            // With create asset on, the options or scanner flow runs whether or not record tasks
            // is on; recording is then chained from createAsset.
            if (createAssetEnabled) {
                showRecordingOptions(forceScanTag);
            } else {
                showTaskAssetSelectionView(forceScanTag);
            }
        }
    }


    /**
     * Processes the returned tagID from the barcode scanning fragment
     *
     * @param tagID the returned tagID
     */
    public void returnedTagID(String tagID) {
        // Remove the QR code prefix if it exists
        tagID = tagID != null && tagID.startsWith("QR0000ADFAB77") ? tagID.replaceAll("QR0000ADFAB77", "") : tagID;
        // A null tag passes through unchanged and processAssetNumber shows the invalid-tag alert
        // for it.
        processAssetNumber(tagID);
    }

    /**
     * Processes entry and goes to the next appropriate step
     */

    public void processAssetNumber(final Object assetNumberObject) {
        // Checks run in this order: null input, both actions off, then a String is validated and
        // routed, while a Set goes straight to task recording without creating an asset.
        String assetNumber;
        Log.d(TAG, "Creating asset and/or recording task to assetNumber: " + assetNumberObject);
        boolean createAssetEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled", false);
        boolean recordTasksEnabled = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled", false);
        // The forced-offline preference is passed on as the forceCache flag of each service.
        boolean forceOfflineEnabled = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);

        if (assetNumberObject == null) {
            showAlertDialog(getString(R.string.invalid_tag_text), getString(R.string.scanned_tag_invalid_msg));
        } else if (!createAssetEnabled && !recordTasksEnabled) {
            showAlertDialog(getString(R.string.no_action_taken_text), getString(R.string.no_action_append_asset_msg));
        }
        else if (assetNumberObject instanceof String){
            assetNumber = String.valueOf(assetNumberObject);
            // If an invalid QR is scanned
            if (assetNumber.isEmpty() || !NektarConstants.INSTANCE.isAssetNumber(assetNumber)) {
                showAlertDialog(getString(R.string.invalid_tag_text), getString(R.string.scanned_tag_invalid_msg));
            } else if (createAssetEnabled) {
                // Create the asset. If Record Tasks is enabled, then the uploadTasks call will be called in the createAsset callback
                createAsset(assetNumber, forceOfflineEnabled);
            } else {
                // If just recording tasks, call uploadTasks
                uploadTasks(assetNumber, forceOfflineEnabled, "", -1);
            }

        }
        else if (assetNumberObject instanceof Set) {
            uploadTasks((Set<String>) assetNumberObject, forceOfflineEnabled, "", -1);
        }

    }

    /**
     * Creates a new asset in the system
     *
     * @param assetNumber the asset's number
     * @param forceCache  true if the observation should be cached
     */

    public void createAsset(String assetNumber, boolean forceCache) {
        // If no working asset is returned, the method returns with no alert and nothing is
        // uploaded.
        WorkingAsset workingAsset = WorkingAsset.getWorkingAsset("", false, false, true);
        if (workingAsset == null) {
            return;
        }

        // The total count is 1 because exactly one asset number is created per call.
        CreateAssetService createAssetService = (CreateAssetService) new CreateAssetService(getContext(), true)
                .setAssetId(workingAsset.id)
                .setData(assetNumber)
                .setTotalCount(1)
                .setShouldForceOffline(forceCache)
                .setTitle(getString(R.string.menu_title_create_asset))
                .setMessage(getString(R.string.creating_asset_msg));


        createAssetService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            public void onFinished() {
                // recordTasksEnabled here is the field, so it reflects the row last built, not the
                // current preference.
                if (!createAssetService.hasErrors() && CombinedScanningFragment.this.recordTasksEnabled) {
                    // Tasks are cached whenever the asset was cached, and the cached occurrence id
                    // and the asset's status message are handed to the task upload, which then
                    // shows both results through its finished message.
                    CombinedScanningFragment.this.uploadTasks(assetNumber, createAssetService.getWasCached(),
                            createAssetService.getUploadStatusMessage(false),
                            createAssetService.getCachedOccurrenceId());
                    // The asset service is reset without its own checkUploadStatus call; the
                    // chained task service reports the result instead.
                    createAssetService.reset();
                    return;
                }
                // Reached when the create had errors or task recording is off; the asset service
                // reports its own upload status.
                createAssetService.checkUploadStatus();
                createAssetService.reset();
                return;
            }
        });
        createAssetService.startUpload();
    }


    /**
     * Records all tasks with asset
     * @param assetNumber the asset number to record against
     * @param forceCache if the record should be cached
     * @param uploadMessage the message to display after uploading
     * @param cachedId the ID of a cached background occurrence (from an asset create)
     */
    public void uploadTasks(final String assetNumber, boolean forceCache, String uploadMessage, int cachedId) {
        // The total is the count of non-work-order tasks, so progress runs across every task
        // recorded against this asset.
        RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(assetNumber)
                .setTotalCount((int) WorkingTask.getNonWorkOrderWorkingTasksCount())
                .setShouldForceOffline(forceCache)
                .setTitle(getString(R.string.menu_title_record_tasks));
        // When called directly from processAssetNumber, the id is -1 and the message "", since no
        // asset create came before.
        recordTaskService.setCachedOccurrenceId(cachedId)
                .setFinishedMessage(uploadMessage);

        recordTaskService.setMultiTasks(true).setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            public void onFinished() {
                // A cached record changes local state that the menu shows, so the menu options are
                // reloaded.
                if (recordTaskService.getWasCached()) {
                    ((MenuActivity) CombinedScanningFragment.this.getActivity()).reloadMenuOptions();
                }
                // Status is checked before reset, while the service still holds the outcome.
                recordTaskService.checkUploadStatus();
                recordTaskService.reset();
            }
        });
        recordTaskService.startUpload();
    }


    /**
     * Records all tasks with asset
     * @param assetNumbers the asset numbers to record against
     * @param forceCache if the record should be cached
     * @param uploadMessage the message to display after uploading
     * @param cachedId the ID of a cached background occurrence (from an asset create)
     */
    public void uploadTasks(Set<String> assetNumbers, boolean forceCache, String uploadMessage, int cachedId) {
        // An empty set is treated like an invalid tag and nothing is uploaded.
        if (assetNumbers.isEmpty()) {
            showAlertDialog(getString(R.string.invalid_tag_text), getString(R.string.scanned_tag_invalid_msg));
            return;
        }
        // Same setup as the single-asset overload, except the whole set of asset numbers is passed
        // as the data.
        RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(assetNumbers)
                .setTotalCount((int) WorkingTask.getNonWorkOrderWorkingTasksCount())
                .setShouldForceOffline(forceCache)
                .setTitle(getString(R.string.menu_title_record_tasks));
        recordTaskService.setCachedOccurrenceId(cachedId)
                .setFinishedMessage(uploadMessage);

        recordTaskService.setMultiTasks(true).setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            public void onFinished() {
                // As in the single-asset overload, only a cached record triggers the menu reload.
                if (recordTaskService.getWasCached()) {
                    ((MenuActivity) CombinedScanningFragment.this.getActivity()).reloadMenuOptions();
                }
                recordTaskService.checkUploadStatus();
                recordTaskService.reset();
            }
        });
        recordTaskService.startUpload();
    }



    /**
     * Clears all local records of task, asset or contacts
     */
    public void clearAll() {
        // Deletes every working asset element, task, task element, extension, element object and
        // contact stored locally.
        WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll();
        WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll();
        WorkingTask.deleteAllWorkingTasks();
        WorkingTaskElement.getWorkingTaskElementDaoInstance().deleteAll();
        WorkingTaskElementExt.getWorkingTaskExtDaoInstance().deleteAll();
        WorkingTaskElementObject.getWorkingTaskElementObjectDaoInstance().deleteAll();
        WorkingContact.getWorkingContactDaoInstance().deleteAll();
        // Both actions are turned off before the rebuild, so the rows show as disabled and the
        // footer button is disabled.
        sharedPrefs.edit()
                .putBoolean("CombinedScanning_CreateAssetEnabled", false)
                .putBoolean("CombinedScanning_RecordTasksEnabled", false)
                .apply();
        // The rebuilt rows read the preferences just reset, so the task badge shows the count
        // after the deletes.
        buildDataSource();
    }


    /**
     * Sets the permissions for the user related to the tasks.
     */
    public void setUserTaskRelatedPermissions() {
        // Either permission sets the flag, and it then applies to both create-asset and
        // record-task flows.
        forceScanTag = (Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_create_asset_permission_id)) ||
                Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id)));
    }

    /**
     * One list row: a title, a badge value that is hidden when null, and whether its option is on.
     */
    class TableRow {
        String rowName;
        String rowValue;
        boolean isEnabled;

        public TableRow(String rowName, String rowValue, boolean isEnabled) {
            this.rowName = rowName;
            this.rowValue = rowValue;
            this.isEnabled = isEnabled;
        }
    }

    /**
     * Serves the fragment's own list directly; view types are TYPE_TABLE_ITEM for rows, 104 for
     * the footer and 102 for anything else, which here is the spacer.
     */
    class CombinedScanningViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public CombinedScanningViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        public int getItemCount() {
            return mList.size();
        }

        public int getItemViewType(int position) {
            Object mObject = mList.get(position);

            if (mObject instanceof TableRow) {
                return CombinedScanningFragment.TYPE_TABLE_ITEM;
            } else if (mObject instanceof ScanFooter) {
                // Must match the 104 checked in onCreateViewHolder and onBindViewHolder.
                return 104;
            } else {
                // Any entry that is neither a row nor a footer gets the spacer type, so a new
                // entry type would be drawn as a spacer.
                return 102;
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder mHolder = null;
            // A view type outside the three handled ones leaves mHolder null.
            if (viewType != CombinedScanningFragment.TYPE_TABLE_ITEM) {
                if (viewType == 102) {
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cell_section_spacer, parent, false);
                    mHolder = new SectionSpacerViewHolder(itemView);
                } else if (viewType == 104) {
                    View itemView = LayoutInflater.from(CombinedScanningFragment.this.getContext()).inflate(R.layout.cell_footer_scan_button, parent, false);
                    // The footer gets a blue button with a default record label; onBindViewHolder
                    // then relabels and enables it from the preferences.
                    mHolder = new ScanRecordViewHolder(CellFooterScanButtonBinding.bind(itemView))
                            .shouldButtonInitiateItemViewClick()
                            .setButtonColorResource(R.drawable.button_blue)
                            .setButtonText(CombinedScanningFragment.this.getString(R.string.record_this_task_title));
                }
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // The row holder shows rowValue as a count badge.
                mHolder = new TitleDescDisclosureViewHolder(itemView).useValueForCount(R.drawable.count_badge);

            }
            return mHolder;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType != CombinedScanningFragment.TYPE_TABLE_ITEM) {
                if (itemViewType == 104) {
                    Button button = ((ScanRecordViewHolder) holder).getButton();
                    // The preferences are read on every bind, so notifyItemChanged(3) from
                    // onItemClick is enough to refresh the footer.
                    boolean createAssetEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled", false);
                    boolean isRecordTask = sharedPrefs.getBoolean("CombinedScanning_RecordTasksEnabled", false);
                    // Both on gives a combined "Create / Record" label; one on gives that action's
                    // label; both off keep the current text and only disable the button.
                    if (createAssetEnabled && isRecordTask) {
                        button.setText(String.format("%s / %s", getString(R.string.menu_title_create_asset), getString(R.string.menu_title_record_tasks)));
                    } else if (createAssetEnabled) {
                        button.setText(R.string.menu_title_create_asset);
                    } else if (isRecordTask) {
                        button.setText(R.string.record_task_title_text);
                    }
                    button.setEnabled((createAssetEnabled || isRecordTask));
                }
            } else {
                TableRow tableItem = (TableRow) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder titleDescDisclosureViewHolder = (TitleDescDisclosureViewHolder) holder;
                titleDescDisclosureViewHolder.titleView.setText(tableItem.rowName);

                FontAwesomeTextView faIconView = titleDescDisclosureViewHolder.startFaIconView;
                // Green marks an option that is on, gray one that is off.
                if (tableItem.isEnabled) {
                    faIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.greenHighlight));
                } else {
                    faIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.buttonGray));
                }

                TextView countView = titleDescDisclosureViewHolder.valueView;

                // INVISIBLE rather than GONE keeps the badge's space, so row layout does not shift
                // when the count is absent.
                if (tableItem.rowValue != null) {
                    countView.setText(tableItem.rowValue);
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.INVISIBLE);
                }
            }

        }

    }
}
