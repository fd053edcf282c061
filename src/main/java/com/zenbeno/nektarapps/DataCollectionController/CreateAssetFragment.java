/*
 * Runs the screen that creates or edits an asset. It loads a working copy of the asset, turns its
 * sections and elements into row objects in arrayList, shows them through CreateAssetViewAdapter,
 * and writes each change back through WorkingAssetElement or WorkingAsset. Taps reach onItemClick,
 * which opens a dialog chosen by row class; each dialog callback ends in setElementValue or
 * updateWorkingAssetElement, which stores the value and posts a refresh of that row. Photos of the
 * asset sit in createAssetPhotoList and show in a nested horizontal list inside the photo row. A
 * scan from the footer starts CreateAssetService, and in edit mode the save item runs
 * SaveEditChangesAsync, which uploads according to wasEdited and wasHeadersUpdated.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomInputFilter;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomControls.SketchPadLayout;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomUtils.CustomRegex;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.CheckboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.DateElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericPictureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericTextElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ImageElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.NumericElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SequencerElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SignatureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SketchElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SliderElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TextboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TimeElement;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MapController.MapLocationEditDialog;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.ServiceClasses.CreateAssetService;
import com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.CutomControllers.CustomTimePicker;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Fields used here but not declared here, such as arrayList, recyclerView, recyclerViewAdapter,
 * sharedPrefs, toolbar, menuResIds, isInEditMode, wasEdited and wasHeadersUpdated, are inherited
 * from the base entry fragment. CreateAssetViewAdapter is built over that same arrayList, so every
 * add, remove or clear on it changes what the adapter reads. Each such change must be followed by
 * the matching notify call.
 */
public class CreateAssetFragment extends ZenbeNoEntryFragment<CreateAssetFragment>
{
    private static final String TAG = CreateAssetFragment.class.getName();

    /**
     * View type codes returned by CreateAssetViewAdapter.getItemViewType. That method also returns
     * the literal codes 100, 101, 102, 104, 105, 211 and 304. These 0 to 16 values must stay apart
     * from those literals, or onCreateViewHolder would build the wrong holder. TYPE_PHOTO_ITEM is
     * used only by the nested photo adapter, not by the main list.
     */
    protected static final int TYPE_COMBINED_SWITCH_ITEM = 0;
    protected static final int TYPE_ASSET_CLASS_ROW_ITEM = 1;
    protected static final int TYPE_ASSET_TYPE_ROW_ITEM = 2;
    protected static final int TYPE_ASSET_SUB_TYPE_ROW_ITEM = 3;
    protected static final int TYPE_CHECK_BOX_ITEM = 4;
    protected static final int TYPE_LIST_BOX_ITEM = 5;
    protected static final int TYPE_TEXT_BOX_ITEM = 6;
    protected static final int TYPE_NUMERIC_ITEM = 7;
    protected static final int TYPE_SLIDER_ITEM = 8;
    protected static final int TYPE_DATE_ITEM = 9;
    protected static final int TYPE_TIME_ITEM = 10;
    protected static final int TYPE_IMAGE_ITEM = 11;
    protected static final int TYPE_SKETCH_ITEM = 12;
    protected static final int TYPE_SIGNATURE_ITEM = 13;
    protected static final int TYPE_SEQUENCER_ITEM = 14;
    protected static final int TYPE_PHOTO_ADD_ITEM = 15;
    protected static final int TYPE_PHOTO_ITEM = 16;

    /**
     * Read from the arguments in getBundleParameters. With no arguments it stays false. When true,
     * buildDataSource skips the combined-scanning switch row and always adds the asset rows, and
     * buildListElements adds the scan footer unless the screen is in edit mode.
     */
    boolean loadedFromMenu = false;
    /**
     * Both flags are filled from user permissions by getUserDataRecordingPermissions. forceScanTag
     * is handed to showRecordingOptions when the scan footer is tapped. forceUseCamera is passed
     * to every camera-or-gallery request made on this screen.
     */
    boolean forceScanTag = false;
    boolean forceUseCamera = false;

    /**
     * Read once when the fragment is constructed. When true, the list is built from sections with
     * class, type and sub-type pickers, list ids come from the extension table, and list picks go
     * through processListItemSelected. When false, a flat element list is used and picks go
     * through processOldAssetListItem.
     */
    boolean isBetaEnabled = UserConstants.allowV2Functions();

    /**
     * Set by PhotoAddViewHolder when the photo row is created, so it stays null until that row has
     * been laid out. The nested adapter is attached to it once, in initializeAssetPhotosAdapter.
     */
    RecyclerView createAssetPhotosView;
    CreateAssetPhotosViewAdapter createAssetPhotosAdapter;
    /**
     * Holds AssetPhoto objects. The nested adapter keeps this same list as its mList, so
     * fetchAssetPhotos clears and refills it in place rather than replacing it; replacing it would
     * leave the adapter reading a stale list.
     */
    ArrayList createAssetPhotoList = new ArrayList<>();

    /**
     * Working copy being created or edited. It is replaced by preFetchData and
     * createNewWorkingCopy. Most methods read its id, assetId and assetDefId directly, so they
     * must run only after a successful load.
     */
    private WorkingAsset workingAsset;
    
    /**
     * The title and the clear-all top menu go through the chained setters, and the sync bottom
     * menu through a separate call. The asset to load is not given here: it comes later from the
     * arguments bundle read in getBundleParameters.
     */
    public static CreateAssetFragment newInstance() {
        CreateAssetFragment fragment = new CreateAssetFragment();
        fragment.setDataType(ZenbeNoCollectionFragment.Type.TYPE_ASSET)
                .setTitleResId(R.string.menu_title_create_asset)
                .setMenuResIds(R.menu.menu_clear_all);
        fragment.setBottomMenuResId(R.menu.menu_sync);
        return fragment;
    }

    /**
     * Pull-to-refresh is switched off for this screen, and the base refresh setup is not called.
     */
    @Override
    public void setupRefreshLayout(View rootView) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Permissions are read first so that forceScanTag and forceUseCamera are set before any row
     * can be tapped. With no arguments bundle, nothing is loaded and workingAsset stays null. The
     * loadedFromMenu key defaults to true when the bundle exists but lacks it.
     */
    @Override
    public void getBundleParameters() {
        getUserDataRecordingPermissions();

        Bundle bundle = getArguments();
        if(bundle != null) {
            String assetID = bundle.getString("assetID", "");
            long editAssetID = bundle.getLong("editAssetId", -1);
            isInEditMode = bundle.getBoolean("isInEditMode", false);
            loadedFromMenu = bundle.getBoolean("loadedFromMenu", true);

            preFetchData(assetID);
        }
    }

    /**
     * Edit mode loads a previously created asset with all three flags true; otherwise the resident
     * asset is loaded with the first two flags false. If the lookup returns null, an error alert
     * is shown whose button closes the fragment through dismissAllowingStateLoss, which does not
     * throw if the fragment's state has already been saved.
     */
    private void preFetchData(String loadedAssetId) {
        if(isInEditMode) {
            Log.i(TAG, "Loading a previously created asset to edit");
            workingAsset = WorkingAsset.getWorkingAsset(loadedAssetId, true, true, true);
        }
        else {
            Log.i(TAG, "Loading a resident asset to modify...");
            workingAsset = WorkingAsset.getWorkingAsset(loadedAssetId, false, false, true);
        }

        if(workingAsset == null) {
            showAlertDialog(false, getString(R.string.error_text), getString(R.string.unknown_error_msg),
                    getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissAllowingStateLoss();
                        }
                    }, null, null);
        }
    }

    /**
     * Loads by numeric id, and only in edit mode. Outside edit mode workingAsset is left as it
     * was, and the null check still shows the closing error alert when nothing is loaded.
     */
    private void preFetchData(long assetID) {
        if(isInEditMode) {
            Log.i(TAG, "Loading a previously created asset to edit");
            workingAsset = WorkingAsset.getWorkingAssetForEdit(assetID);
        }

        if(workingAsset == null) {
            showAlertDialog(false, getString(R.string.error_text), getString(R.string.unknown_error_msg),
                    getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissAllowingStateLoss();
                        }
                    }, null, null);
        }
    }

    /**
     * Clears the toolbar menu before inflating each resource in menuResIds, so repeated calls do
     * not stack duplicate items; entries of -1 are skipped. In edit mode a menu with
     * R.id.save_data must be among the inflated resources, because findItem would otherwise return
     * null. The save item is shown and enabled once either wasEdited or wasHeadersUpdated is true.
     */
    public void invalidateToolbar() {
        if (toolbar == null) return;

        Menu menu = toolbar.getMenu();
        if (menu != null) {
            menu.clear();

            for (Integer menuResId : menuResIds) {
                if (menuResId != -1) {
                    toolbar.inflateMenu(menuResId);
                }
            }

            if (isInEditMode) {
                MenuItem saveMenuItem = menu.findItem(R.id.save_data);
                saveMenuItem.setVisible(wasEdited || wasHeadersUpdated);
                saveMenuItem.setEnabled(wasEdited || wasHeadersUpdated);
            }
        }
    }

    /**
     * In edit mode the bottom bar, which holds the sync menu, is hidden, so definitions cannot be
     * synced while an asset is being edited.
     */
    @Override
    public void setupBottomToolbar(View rootView) {
        if (bottomAppBarLayout == null) return;
        if (isInEditMode) {
            bottomAppBarLayout.setVisibility(View.GONE);
        }
        else {
            super.setupBottomToolbar(rootView);
        }
    }

    /**
     * Builds the options menu by the same rules as invalidateToolbar: clear, inflate every
     * resource except -1, and in edit mode show save only after a data or header change.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        for (Integer menuResId : menuResIds) {
            if (menuResId != -1) {
                inflater.inflate(menuResId, menu);
            }
        }

        if (isInEditMode) {
            MenuItem saveMenuItem = menu.findItem(R.id.save_data);
            saveMenuItem.setVisible(wasEdited || wasHeadersUpdated);
            saveMenuItem.setEnabled(wasEdited || wasHeadersUpdated);
        }
    }

    /**
     * Clear-all and sync each ask for confirmation first. Save needs a reachable network;
     * otherwise only an alert is shown and nothing is uploaded. Handled items return true, and any
     * other id is passed to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId){
            case R.id.clear_all:
                showAlertDialog(true, getString(R.string.clear_all_title_text), getString(R.string.clear_all_elements_confirmation_msg),
                        getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        clearAll();
                    }
                }, getString(R.string.negative_button_text), null);
                break;
            case R.id.save_data:
                if(isNetworkReachable()) {
                    // executeOnExecutor with THREAD_POOL_EXECUTOR runs the save in parallel,
                    // instead of queuing it behind other AsyncTasks on the default serial
                    // executor.
                    new SaveEditChangesAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg),
                            null, null, null, null);
                }
                break;
            case R.id.sync:
                showAlertDialog(getString(R.string.synchronize_title_text),
                        getString(R.string.synchronize_defs_message), getString(R.string.sync_button_text),
                        (dialog, which) -> syncDefinitions(false),
                        getString(R.string.negative_button_text), null);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void preBuildDataSource() {
        checkForSyncAndBuildDataSource();
    }

    /**
     * The isAdded check matters because getString throws when the fragment is not attached to an
     * activity. The empty view with the sync-required text appears only when arrayList has no
     * rows.
     */
    @Override
    public void checkIfEmptyViewNeeded() {
        if (isAdded()) {
            showEmptyView(arrayList.isEmpty(), getString(R.string.fa_refresh),
                    getString(R.string.sync_required_msg), getString(R.string.sync_defs_required_msg));
        }
    }

    /**
     * Deletes the current working copy, creates a fresh one and rebuilds all rows. The photo strip
     * is refetched only when it currently shows photos; the query then uses the new working asset
     * id, so photos stored under the old id no longer appear.
     */
    @Override
    public void clearAll() {
        createNewWorkingCopy();
        buildDataSource();

        if (createAssetPhotosAdapter != null && createAssetPhotosAdapter.mList != null && !createAssetPhotosAdapter.mList.isEmpty()) {
            fetchAssetPhotos();
            createAssetPhotosAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the sections and elements of the chosen definition into the working asset, using the
     * assetDefId set by the sub-type picker. An id of 0 means there is no stored working asset, so
     * nothing is copied and a definitions-not-found error is shown instead.
     */
    public void processAssetCreation() {
        if(workingAsset.id != 0) {
            WorkingAssetSection.createAssetSectionsCopyByAssetDefId(workingAsset.id, workingAsset.assetDefId);
            WorkingAssetElement.createWorkingAssetElementsCopy(workingAsset.id, workingAsset.assetDefId);
        }
        else {
            showAlertDialog(false, getString(R.string.error_text), getString(R.string.error_asset_defs_not_found_msg));
        }
    }
    
    /**
     * Rebuilds every row from scratch. When the screen is not opened from the menu and not in edit
     * mode, a spacer is placed at index 0 and the switch row at index 1. addListElements and
     * removeListElements rely on these two positions. The base build runs last, after all rows are
     * in place.
     */
    @Override
    public void buildDataSource() {
        arrayList.clear();
        
        // The same preference key is written in onItemClick when the switch row is toggled, so a
        // rebuild shows the last state the user chose.
        boolean isCombinedScanningEnabled = sharedPrefs.getBoolean("CombinedScanning_CreateAssetEnabled", false);

        // Case example: not from the menu, not editing, and the preference off gives only [spacer,
        // switch]. Turning the preference on adds the header rows and element rows after them.
        // Opening from the menu skips both the spacer and the switch.
        if (!loadedFromMenu && !isInEditMode) {
            arrayList.add(new SectionSpacer());

            CombinedSwitchRow combinedSwitchRow = new CombinedSwitchRow(getString(R.string.menu_title_create_asset),
                    isCombinedScanningEnabled);
            arrayList.add(combinedSwitchRow);
        }

        if (loadedFromMenu || isCombinedScanningEnabled || isInEditMode) {
            addAssetHeaderRows();

            buildListElements();
        }

        super.buildDataSource();
    }

    /** The asset details header and, in beta, the class, type and sub-type rows. */
    private void addAssetHeaderRows() {
        // The three picker rows must stay in class, type, sub-type order. Each picker's callback
        // opens the row at position + 1 next, which chains class into type and type into sub-type.
        arrayList.add(new SectionHeader(null,
                getString(isBetaEnabled ? R.string.asset_type_title_text : R.string.asset_details_header_text),
                null, false));

        if (isBetaEnabled) {
            arrayList.add(new GenericTitleCaptionValue(getString(R.string.asset_class_title_text), null,
                    workingAsset.getAssetClass(), TYPE_ASSET_CLASS_ROW_ITEM));
            arrayList.add(new GenericTitleCaptionValue(getString(R.string.asset_type_title_text), null,
                    workingAsset.getAssetType(), TYPE_ASSET_TYPE_ROW_ITEM));
            arrayList.add(new GenericTitleCaptionValue(getString(R.string.asset_sub_type_title_text), null,
                    workingAsset.getAssetSubType(), TYPE_ASSET_SUB_TYPE_ROW_ITEM));
        }
    }

    /**
     * In the sections mode nothing below the picker rows is added until class, type and sub-type
     * are all chosen. Otherwise element rows are fetched first, and the project, photo, location,
     * footer and closing spacer rows are added only when that fetch reports elements.
     */
    public void buildListElements() {
        if (isBetaEnabled) {
            if(workingAsset.getAssetClass().isEmpty() || workingAsset.getAssetType().isEmpty() || workingAsset.getAssetSubType().isEmpty())
                return;
        }

        // Each branch appends element rows to arrayList as a side effect and returns whether any
        // section or element exists.
        boolean includedElementsExist = isBetaEnabled ? fetchWorkingAssetData() : fetchElements();
        if(includedElementsExist) {
            if (isBetaEnabled) {
                addProjectRow();
            }

            arrayList.add(new AssetPhotoAddRow());
            loadAssetLocationItem();

            // The scan footer is added only when the screen is opened from the menu and is not in
            // edit mode. In the combined-scanning case no footer row is added.
            if (loadedFromMenu && !isInEditMode) {
                arrayList.add(new ScanFooter());
            }

            arrayList.add(new SectionSpacer());
        }
    }

    /**
     * Reads the project rule from the asset definition. The row appears only when the client
     * settings use asset projects and the definition does not hide the project. It is mandatory
     * when the rule is PROJECT_MANDATORY, which isMandatorySatisfied checks against a projectId of
     * 0.
     */
    public void addProjectRow() {
        AssetDefinition_T assetDefinition = AssetDefinition_T.getAssetDefinitionByDefId(workingAsset.assetDefId);
        AssetDefinition_T.IncludeProject includeProjectCode = assetDefinition.getIncludeProjectCode();

        if (ClientSettings.getClientSettings().getUseAssetProjects()
                && includeProjectCode != AssetDefinition_T.IncludeProject.HIDE_PROJECT) {
            boolean isMandatory = (includeProjectCode == AssetDefinition_T.IncludeProject.PROJECT_MANDATORY);

            arrayList.add(new SectionHeader(null,
                    getString(R.string.project_title_text),
                    "", false, false));

            // A project id with no matching project shows as empty text rather than failing.
            Project project = Project.getProjectByProjectId((int) workingAsset.projectId);
            String projectIdentifier = project != null ? project.getProjectIdentifier() : "";

            // Ids of -1 mark this row as not backed by a stored element. The last argument true is
            // the slot that populateSectionItemsForSectionId fills from name.equals("PROJECT_ID").
            // Rows built this way take the project list type in showListElementDialog, and a pick
            // updates the asset's project id.
            arrayList.add(new ListboxElement(-1, "", -1,
                    isMandatory, getString(R.string.project_title_text),
                    false, true, false, projectIdentifier, projectIdentifier,
                    (int) workingAsset.getProjectId(), false, false, false, true));
        }
    }

    /**
     * Used when the combined switch is turned on. The rows have already been appended by
     * addAssetHeaderRows and buildListElements; this method only announces them to the adapter.
     */
    public void addListElements() {
        if (recyclerView == null) return;

        // Posting to the view's queue runs the notification after the current click handling has
        // finished, instead of during it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(recyclerViewAdapter != null) {
                    // Inserted rows start at index 2, right after the spacer and combined-switch
                    // rows added in buildDataSource. The count is arrayList.size() - 2. For
                    // example, a 12-row list reports 10 inserted rows at positions 2 to 11.
                    recyclerViewAdapter.notifyItemRangeInserted(2, arrayList.size() - 2);
                }
            }
        });
    }

    /**
     * Removes every row at index 2 or above, leaving the spacer and the switch. Example: in
     * [spacer, switch, A, B, C], A is at 2 and removed; B then moves to 2 and is removed; C
     * follows the same way. The adapter receives three removals, each at position 2.
     */
    public void removeListElements() {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            int position = arrayList.indexOf(item);

            if (position >= 2) {
                it.remove();
                recyclerViewAdapter.notifyItemRemoved(position);
            }
        }
    }

    /**
     * Adds one collapsible header per section. Element rows are added only for sections that are
     * not collapsed; collapsed sections get their rows later, when expandCollapseHeader opens
     * them. The result is true whenever at least one section exists, even if every section is
     * collapsed.
     */
    public boolean fetchWorkingAssetData() {
        List<WorkingAssetSection> sections = WorkingAssetSection.getAssetSectionsByAssetId(workingAsset.id);

        for (WorkingAssetSection section : sections) {
            arrayList.add(new SectionHeader(section.sectionDefId, section.sectionName, section.getSectionDescription(),
                    true, section.isCollapsedByDefault));

            if (!section.isCollapsedByDefault) {
                arrayList.addAll(populateSectionItemsForSectionId(section.getElementsForSection()));
            }
        }

        return !sections.isEmpty();
    }

    /**
     * Maps each stored element to a row object by its type. Element types not listed in the switch
     * produce no row. Every row carries the element id, used for storage updates, and the element
     * definition id, used for attribute lookups.
     */
    public ArrayList<?> populateSectionItemsForSectionId(List<WorkingAssetElement> workingAssetElements) {
        ArrayList<Object> items = new ArrayList<>();

        for (WorkingAssetElement workingAssetElement : workingAssetElements) {
            // An element is read-only only when it is marked read-only and the user lacks
            // hasReadOnlyPermission. Example: isReadOnly true with the permission gives an
            // editable row; isReadOnly true without it gives a read-only row.
            boolean workingAssetElementIsReadOnly = !hasReadOnlyPermission && workingAssetElement.isReadOnly;

            // In the sections mode the caption becomes the name and the alias becomes the label.
            // Otherwise the name is empty and the label is the caption, except for child rows,
            // which get no label.
            String mobileName = isBetaEnabled ? workingAssetElement.getCaption() : "";
            String mobileLabel = isBetaEnabled ? workingAssetElement.getAlias() : (workingAssetElement.isChild ? "" : workingAssetElement.getCaption());

            switch (workingAssetElement.type) {
                case CheckBox:
                    // Only "true" in any case, or "1", counts as checked; null, "0" and "False"
                    // are unchecked. onItemClick writes back "True" or "False", which this check
                    // reads as checked and unchecked.
                    boolean isChecked = (workingAssetElement.value != null && (workingAssetElement.value.equalsIgnoreCase("true") || workingAssetElement.value.equals("1")));

                    items.add(new CheckboxElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel,
                            workingAssetElementIsReadOnly, workingAssetElement.isVisible, workingAssetElement.wasEdited, isChecked));
                    break;
                case List:
                    // In the sections mode the list id comes from the extension table keyed by
                    // asset and element definition; otherwise the element's own listItemId is
                    // used. showListElementDialog repeats the same choice when the row is tapped.
                    int listItemId = isBetaEnabled ? WorkingAssetElementExt.getExtListItemId(workingAsset.id, workingAssetElement.elementDefId) :
                            workingAssetElement.listItemId;
                    // Internal cascading applies only in the sections mode, and only when the
                    // element's ListCascadingInternal attribute is exactly "1". The same flag is
                    // passed for two constructor parameters. The last argument marks the element
                    // named PROJECT_ID as the project identifier.
                    boolean isCascadingInternalList = isBetaEnabled &&
                            AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId,
                                    AttributeTypes.AttributeType.ListCascadingInternal).equals("1");

                    items.add(new ListboxElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue(),
                            workingAssetElement.getValue(), listItemId, workingAssetElement.isChild,
                            isCascadingInternalList, isCascadingInternalList, workingAssetElement.getName().equals("PROJECT_ID")));
                    break;
                case TextBox:
                    // Without the sections mode, a text element gets a limit of 1000 characters
                    // and the validation type "NONE". In that mode both come from the element's
                    // attributes.
                    Integer maxCharacters = isBetaEnabled ?
                            AssetElementAttribute_T.getMaxCharactersForElementId(workingAssetElement.elementDefId) : 1000;
                    String validationType = isBetaEnabled ?
                            AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId,
                                    AttributeTypes.AttributeType.ValidationType) : "NONE";

                    items.add(new TextboxElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue(),
                            maxCharacters, validationType));
                    break;
                case Numeric:
                    // The last argument is true only for the element named QTY.
                    items.add(new NumericElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue(),
                            workingAssetElement.getName().equals("QTY")));
                    break;
                case Slider:
                    // Bounds are kept as strings here. showSliderDialog trims and parses them,
                    // turning any non-numeric bound into 0. Without the sections mode, the range
                    // is "0" to "100".
                    String sliderMinValue = isBetaEnabled ?
                            AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId,
                                    AttributeTypes.AttributeType.MinimumValue) : "0";
                    String sliderMaxValue = isBetaEnabled ?
                            AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId,
                                    AttributeTypes.AttributeType.MaximumValue) : "100";

                    items.add(new SliderElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue(),
                            sliderMinValue, sliderMaxValue));
                    break;
                case Date:
                    items.add(new DateElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue()));
                    break;
                case Time:
                    items.add(new TimeElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue()));
                    break;
                case Photo:
                    // Picture-type rows carry an icon string that the adapter shows as their end
                    // icon. Their value is the id of a stored object, not the image itself.
                    items.add(new ImageElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue(),
                            getString(R.string.fa_camera)));
                    break;
                case Sketch:
                    items.add(new SketchElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue(),
                            getString(R.string.fa_paint_brush)));
                    break;
                case Signature:
                    items.add(new SignatureElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue(),
                            getString(R.string.fa_custom_write)));
                    break;
                case Sequencer:
                    // Sequencer rows cannot be edited; tapping one only shows an information
                    // alert.
                    items.add(new SequencerElement(workingAssetElement.id.intValue(), mobileName, (int) workingAssetElement.elementDefId,
                            workingAssetElement.isMandatory, mobileLabel, workingAssetElementIsReadOnly,
                            workingAssetElement.isVisible, workingAssetElement.wasEdited, workingAssetElement.getValue()));
                    break;
            }
        }

        return items;
    }

    /**
     * Used when the sections mode is off. If the asset has no stored elements, a copy is made from
     * its definition. If the copy is still empty, every row, including the header rows, is
     * cleared, the empty view and an error are shown, and false is returned, so buildListElements
     * adds nothing more.
     */
    public boolean fetchElements() {
        List<WorkingAssetElement> workingAssetElements = WorkingAssetElement.getWorkingAssetElements(workingAsset.id);
        if (workingAssetElements == null || workingAssetElements.isEmpty()) {
            Log.i(TAG, "Loaded asset does not have any WORKING_ASSET_ELEMENTS. Creating a new working copy.");
            workingAssetElements = WorkingAssetElement.createWorkingAssetElementsCopy(workingAsset.id);
        }

        if (workingAssetElements.isEmpty()) {
            Log.i(TAG, "Loaded asset does not have any WORKING_ASSET_ELEMENTS. User might need to sync");
            arrayList.clear();
            checkIfEmptyViewNeeded();

            showAlertDialog(getString(R.string.error_text), getString(R.string.error_asset_defs_not_found_msg),
                    null, null, null, null);
            return false;
        }
        else {
            arrayList.addAll(populateSectionItemsForSectionId(workingAssetElements));
        }
        return true;
    }
    
    /**
     * Refills the shared photo list from the stored objects of the current working asset id. Each
     * AssetPhoto keeps the object's key, so a later delete can target that row. No adapter is
     * notified here; callers do that.
     */
    public void fetchAssetPhotos() {
        createAssetPhotoList.clear();

        List<WorkingAssetElementObject> assetElementObjects = WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(workingAsset.id);

        for (WorkingAssetElementObject workingAssetElementObject : assetElementObjects) {
            AssetPhoto assetPhoto = new AssetPhoto(workingAssetElementObject.id.intValue(), workingAssetElementObject.data, workingAssetElementObject.comment);
            createAssetPhotoList.add(assetPhoto);
        }
    }

    /**
     * The location row is added under its own header. Its latitude and longitude are always the
     * device's current position, while the map preview uses the stored spatial string when there
     * is one. The selected-type text always starts as device location. hasPermission decides both
     * whether a tap opens the map and which view type the row gets.
     */
    public void loadAssetLocationItem() {
        boolean hasAlterAssetLocationPermission = Permission.hasPermissionsForDefId(getString(R.string.alter_asset_location_permission_id));

        String assetLocationSpatialString = workingAsset.getSpatialString();

        // Expects MenuActivity to have a current location; the coordinates are read from it
        // without a null check.
        Location currentLocation = MenuActivity.getCurrentLocation();
        double latitude = currentLocation.getLatitude();
        double longitude = currentLocation.getLongitude();

        LocationElement locationElement = new LocationElement();
        locationElement.latitude = currentLocation.getLatitude();
        locationElement.longitude = currentLocation.getLongitude();
        locationElement.staticMapUrl = assetLocationSpatialString == null || assetLocationSpatialString.isEmpty()
                ? com.zenbeno.nektarapps.MapController.Location.constructWideStaticMapUrl(latitude, longitude)
                : com.zenbeno.nektarapps.MapController.Location.constructWideStaticMapUrl(assetLocationSpatialString);
        locationElement.spatialString = assetLocationSpatialString;
        locationElement.selectedType = getString(R.string.device_location_text);
        locationElement.hasPermission = hasAlterAssetLocationPermission;

        arrayList.add(new SectionHeader(getString(R.string.location_title_text), null));

        arrayList.add(locationElement);
    }


    /**
     * Deletes the working asset and creates a new one for the same asset id and current-asset
     * flag, which gives it a new id. Elements are then copied from the definition: in the sections
     * mode together with sections, using assetDefId, otherwise elements only.
     */
    public void createNewWorkingCopy() {
        workingAsset = WorkingAsset.deleteWorkingAssetAndCreateNew(workingAsset.assetId,
                workingAsset.isCurrentAsset);

        if (isBetaEnabled) {
            WorkingAssetSection.createAssetSectionsCopyByAssetDefId(workingAsset.id, workingAsset.assetDefId);
            WorkingAssetElement.createWorkingAssetElementsCopy(workingAsset.id, workingAsset.assetDefId);
        }
        else {
            WorkingAssetElement.createWorkingAssetElementsCopy(workingAsset.id);
        }
    }

    /**
     * On the first call, creates the adapter over the shared arrayList. Later calls only post a
     * full refresh, because the adapter already reads the updated list. The base setup runs in
     * both cases.
     */
    @Override
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerViewAdapter = new CreateAssetViewAdapter(arrayList);
            recyclerView.setAdapter(recyclerViewAdapter);

        }
        else if (recyclerView != null && recyclerViewAdapter != null)  {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    /**
     * Called from PhotoAddViewHolder when the nested list has no adapter. Photos are fetched
     * before the adapter is created so it starts with them. Taps go to onItemClick, long presses
     * toggle the delete mark, and an upward swipe removes a photo with an undo option.
     */
    public void initializeAssetPhotosAdapter() {
        fetchAssetPhotos();

        if (createAssetPhotosView != null && createAssetPhotosView.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            createAssetPhotosView.setLayoutManager(linearLayoutManager);

            createAssetPhotosAdapter = new CreateAssetPhotosViewAdapter(createAssetPhotoList);
            createAssetPhotosView.setAdapter(createAssetPhotosAdapter);

            ItemClickSupport.addTo(createAssetPhotosView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The row object is read from the adapter's own list at the clicked adapter
                    // position. That list is the shared createAssetPhotoList.
                    final Object mObject = ((CreateAssetPhotosViewAdapter) recyclerView.getAdapter()).mList.get(position);
                    onItemClick(mObject, v, position);
                }
            });

            ItemClickSupport.addTo(createAssetPhotosView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                    final Object mObject = ((CreateAssetPhotosViewAdapter) recyclerView.getAdapter()).mList.get(position);
                    onItemLongClick(mObject, v, position);
                    return true;
                }
            });

            // Drag directions of 0 turn off reordering; only an upward swipe is recognised.
            ItemTouchHelper.SimpleCallback swipeTouchHelper =
                    new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
                        @Override
                        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                            return false;
                        }

                        @Override
                        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                            // The photo leaves the strip at once, but its stored object is deleted
                            // only when the undo snackbar closes without the undo action.
                            if (viewHolder instanceof PhotoViewHolder) {
                                int position = viewHolder.getAdapterPosition();
                                AssetPhoto deletedObject = (AssetPhoto) createAssetPhotosAdapter.getObjectAtPosition(position);
                                createAssetPhotosAdapter.removeItem(position);
                                showDeleteUndoSnackbar(position, deletedObject);
                            }
                        }

                        // A return of 0 stops any holder other than a photo cell from being
                        // swiped.
                        @Override
                        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                            if (viewHolder instanceof PhotoViewHolder) {
                                return super.getSwipeDirs(recyclerView, viewHolder);
                            }

                            return 0;
                        }
                    };

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeTouchHelper);
            itemTouchHelper.attachToRecyclerView(createAssetPhotosView);
        }
    }
    
    @Override
    public void populateDataAndNotify() {
        // A definition sync deletes the working assets, so the working copy is read (or made) again.
        preFetchData(workingAsset.assetId);
        // After the working copy is reloaded, the rows and the empty view are rebuilt from it.
        buildDataSource();
        checkIfEmptyViewNeeded();
    }

    /**
     * Chooses the action from the tapped row's class. Read-only element rows ignore taps. Rows of
     * no listed class are passed to the base class. The position given is the adapter position,
     * and later refreshes of that row use it.
     */
    @Override
    public void onItemClick(Object mObject, View v, int position) {
        if(mObject instanceof CombinedSwitchRow) {
            CombinedSwitchRow combinedSwitchRow = (CombinedSwitchRow) mObject;
            // A null state counts as off, so the first tap turns the switch on. The preference is
            // stored with apply, which writes it in the background without blocking the tap.
            combinedSwitchRow.isChecked = (combinedSwitchRow.isChecked == null || !combinedSwitchRow.isChecked);

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("CombinedScanning_CreateAssetEnabled", combinedSwitchRow.isChecked);
            editor.apply();

            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyItemChanged(position);
                    }
                });
            }

            // Example: with [spacer, switch] and the sections mode on but no class chosen yet,
            // turning the switch on appends a header and the three picker rows, and
            // addListElements announces 4 rows inserted at position 2. Turning it off removes
            // everything below the switch.
            if (combinedSwitchRow.isChecked) {
                addAssetHeaderRows();

                buildListElements();
                addListElements();
            }
            else {
                removeListElements();
            }
        }
        else if (mObject instanceof SectionHeader) {
            expandCollapseHeader((SectionHeader) mObject, position);
        }
        else if (mObject instanceof GenericTitleCaptionValue) {
            // In edit mode the class, type and sub-type are fixed, so their rows do nothing when
            // tapped.
            if (isInEditMode) return;

            GenericTitleCaptionValue titleCaptionValue = (GenericTitleCaptionValue) mObject;
            switch (titleCaptionValue.type) {
                case TYPE_ASSET_CLASS_ROW_ITEM:
                    showAssetClassDialog(titleCaptionValue, position);
                    break;
                case TYPE_ASSET_TYPE_ROW_ITEM:
                    // The pickers must be used in order: type needs a class, and sub-type needs
                    // both a class and a type. Otherwise the tap does nothing.
                    if (!workingAsset.getAssetClass().isEmpty()) {
                        showAssetTypesDialog(titleCaptionValue, position);
                    }
                    break;
                case TYPE_ASSET_SUB_TYPE_ROW_ITEM:
                    if (!workingAsset.getAssetClass().isEmpty() && !workingAsset.getAssetType().isEmpty()) {
                        showAssetSubTypesDialog(titleCaptionValue, position);
                    }
                    break;
            }
        }
        else if (mObject instanceof ScanFooter) {
            // Scanning begins only after every mandatory value, including a mandatory project, is
            // filled. Otherwise an alert explains what is missing.
            if (isMandatorySatisfied()) {
                showRecordingOptions(forceScanTag);
            }
            else {
                showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_elements_scan_msg));
            }
        }
        else if (mObject instanceof CheckboxElement) {
            CheckboxElement checkboxElement = (CheckboxElement) mObject;
            if (!checkboxElement.readOnly) {
                checkboxElement.isChecked = !checkboxElement.isChecked;
                // The flipped state is stored as "True" or "False".
                // populateSectionItemsForSectionId reads those back as checked and unchecked.
                updateWorkingAssetElement(checkboxElement.id, checkboxElement.isChecked ? "True" : "False", position);
            }
        }
        else if (mObject instanceof ListboxElement) {
            ListboxElement listboxElement = (ListboxElement) mObject;
            if (!listboxElement.readOnly) {
                showListElementDialog(listboxElement, position);
            }
        }
        else if (mObject instanceof TextboxElement) {
            TextboxElement textboxElement = (TextboxElement) mObject;
            if (!textboxElement.readOnly) {
                showEditTextDialog(textboxElement, position);
            }
        }
        else if (mObject instanceof SequencerElement) {
            showAlertDialog(getString(R.string.automatically_generated_title),
                    getString(R.string.sequencer_element_asset_message));
        }
        else if (mObject instanceof NumericElement) {
            NumericElement numericElement = (NumericElement) mObject;
            if (!numericElement.readOnly) {
                showNumericDialog(numericElement, position);
            }
        }
        else if (mObject instanceof DateElement) {
            DateElement dateElement = (DateElement) mObject;
            if (!dateElement.readOnly) {
                showDateDialog(dateElement, position);
            }
        }
        else if (mObject instanceof TimeElement) {
            TimeElement timeElement = (TimeElement) mObject;
            if (!timeElement.readOnly) {
                showTimeDialog(timeElement, position);
            }
        }
        else if (mObject instanceof SliderElement) {
            SliderElement sliderElement = (SliderElement) mObject;
            if (!sliderElement.readOnly) {
                showSliderDialog(sliderElement, position);
            }
        }
        else if (mObject instanceof ImageElement) {
            ImageElement imageElement = (ImageElement) mObject;
            if (!imageElement.readOnly) {
                showPicturePreview(imageElement, position);
            }
        }
        else if (mObject instanceof SignatureElement) {
            SignatureElement signatureElement = (SignatureElement) mObject;
            if (!signatureElement.readOnly) {
                showSignaturePreview(signatureElement, position);
            }
        }
        else if (mObject instanceof SketchElement) {
            SketchElement sketchElement = (SketchElement) mObject;
            if (!sketchElement.readOnly) {
                showSketchPreview(sketchElement, position);
            }
        }
        else if (mObject instanceof AssetPhotoAddRow) {
            // Tapping the photo row starts a capture only while no photos exist. Once the strip
            // has photos, the row's add button, wired in PhotoAddViewHolder, is the way to add
            // more.
            if ((createAssetPhotoList != null && !createAssetPhotoList.isEmpty()))
                return;

            addAssetPhoto();
        }
        else if (mObject instanceof AssetPhoto) {
            // An unmarked photo opens its preview and shows its comment panel. A photo marked by
            // long press is removed at once, with the undo snackbar.
            AssetPhoto imageElement = (AssetPhoto) mObject;
            RelativeLayout commentPanel = v.findViewById(R.id.comment_panel);

            if (!imageElement.toDelete) {
                showPicturePreview(imageElement, position);
                commentPanel.setVisibility(View.VISIBLE);
            } else {
                createAssetPhotosAdapter.removeItem(position);
                showDeleteUndoSnackbar(position, imageElement);
            }
        }
        else if (mObject instanceof LocationElement) {
            // The map dialog opens only when this base-class flag is false and the user may change
            // the asset location.
            if(!blackBerryOrNoGooglePlay){
                LocationElement locationElement = (LocationElement) mObject;
                if (locationElement.hasPermission) {
                    showLocationDialog(locationElement, position);
                }
            }
        }
        else {
            super.onItemClick(mObject, v, position);
        }
    }

    /**
     * A long press toggles a photo between normal and marked for deletion. Marking hides the
     * comment panel and lays the delete drawable over the cell; a second long press restores both.
     * The mark then changes what a plain tap does in onItemClick.
     */
    public void onItemLongClick(Object mObject, View v, int position) {
        if (mObject instanceof AssetPhoto) {
            AssetPhoto imageElement = (AssetPhoto) mObject;
            FrameLayout currentLayout = (FrameLayout) v;
            RelativeLayout commentPanel = v.findViewById(R.id.comment_panel);

            if (!imageElement.toDelete) {
                commentPanel.setVisibility(View.INVISIBLE);
                currentLayout.setForeground(ContextCompat.getDrawable(getContext(), R.drawable.delete_foreground));
                imageElement.toDelete = true;
            }
            else {
                commentPanel.setVisibility(View.VISIBLE);
                currentLayout.setForeground(null);
                imageElement.toDelete = false;
            }
        }
    }

    /**
     * Only headers that show an expand icon respond to taps. The chosen state is stored per
     * section, so a later rebuild from fetchWorkingAssetData keeps it. The search query is reset
     * after every toggle.
     */
    @Override
    public void expandCollapseHeader(SectionHeader headerItem, final int position) {
        if (!headerItem.isImageVisible || recyclerView == null || recyclerViewAdapter == null) return;

        // Collapse example: header at 5, element rows at 6, 7 and 8, and another header at 9. The
        // loop stops at 9 with subItemCount 3, so rows 6 to 8 are cleared and the adapter is told
        // of 3 removals from 6.
        if (!headerItem.isCollapsed) {
            int lastPosition = position + 1;
            int subItemCount = 0;
            Object subItem;

            // Counting stops at the first row that is not a data element, so it never crosses into
            // the next header, the photo row or the location rows.
            while (lastPosition < arrayList.size()) {
                subItem = recyclerViewAdapter.getObjectAtPosition(lastPosition);

                if (subItem instanceof GenericDataElement) {
                    subItemCount += 1;
                    lastPosition += 1;
                }
                else {
                    break;
                }
            }

            // Removed rows keep no state, because every edit was already stored through
            // updateWorkingAssetElement. Expanding reloads them from storage.
            if (subItemCount > 0) {
                int finalSubItemCount = subItemCount;
                int startPosition = lastPosition - subItemCount;
                arrayList.subList(startPosition, lastPosition).clear();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewAdapter.notifyItemRangeRemoved(startPosition, finalSubItemCount);
                        recyclerViewAdapter.notifyItemChanged(position);
                    }
                });
            }

            headerItem.isCollapsed = true;
        }
        else {
            // Expand example: list size 10 with the header at 3. If the section has 4 elements,
            // the list grows to 14, finalListSize is 4, and the adapter is told of 4 insertions
            // starting at 4.
            int lastPosition = position + 1;
            int lastIndex = arrayList.size();

            arrayList.addAll(lastPosition, populateSectionItemsForSectionId(
                    WorkingAssetSection.getElementsForSection(workingAsset.id, headerItem.id)));

            int finalListSize = arrayList.size() - lastIndex;

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerViewAdapter.notifyItemRangeInserted(lastPosition, finalListSize);
                    recyclerViewAdapter.notifyItemChanged(position);
                }
            });

            headerItem.isCollapsed = false;
        }

        WorkingAssetSection.setWorkingAssetSectionCollapsed(workingAsset.id, headerItem.id, headerItem.isCollapsed);

        resetSearchViewQuery();
    }

    /**
     * Lists the asset classes and keeps the current value as the last selection. A pick is saved
     * on the working asset and on the row, and the row is redrawn. The type picker is then opened
     * through the row below.
     */
    public void showAssetClassDialog(final GenericTitleCaptionValue item, final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", item.title);
        bundle.putString("listType", ListboxDialog.TYPE_ASSET_DEF_LIST);
        bundle.putInt("listItemID", -1);
        bundle.putBoolean("isChild", false);
        bundle.putString("lastValue", item.value);
        bundle.putInt("recordType", ListboxDialog.TYPE_ASSET_CREATE);

        // A null fragment manager means the fragment is not attached, so no picker is shown.
        if(getFragmentManager() != null) {
            ListboxDialog.newInstance(bundle).setListItemsList(AssetDefinition_T.getAssetClasses())
                .setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                    @Override
                    public void onSelectedListener(ListItem listItem) {
                        workingAsset.setAssetClass(listItem.name);
                        WorkingAsset.getWorkingAssetDaoInstance().update(workingAsset);

                        item.value = listItem.name;

                        if (recyclerView != null) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerViewAdapter.notifyItemChanged(position);
                                    // The row below is taken by adapter position. Opening it
                                    // chains straight into the asset type dialog.
                                    onItemClick(arrayList.get(position + 1), null, position + 1);
                                }
                            });
                        }
                    }
                }).show(getFragmentManager(), "ListboxDialog");
        }
    }

    /**
     * Lists only the types of the working asset's current class. A pick is saved and then chains
     * into the sub-type row directly below.
     */
    public void showAssetTypesDialog(final GenericTitleCaptionValue item, final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", item.title);
        bundle.putString("listType", ListboxDialog.TYPE_ASSET_DEF_LIST);
        bundle.putInt("listItemID", -1);
        bundle.putBoolean("isChild", false);
        bundle.putString("lastValue", item.value);
        bundle.putInt("recordType", ListboxDialog.TYPE_ASSET_CREATE);

        if(getFragmentManager() != null) {
            ListboxDialog.newInstance(bundle).setListItemsList(AssetDefinition_T.getAssetTypes(workingAsset.assetClass))
                    .setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                        @Override
                        public void onSelectedListener(ListItem listItem) {
                            workingAsset.setAssetType(listItem.name);
                            WorkingAsset.getWorkingAssetDaoInstance().update(workingAsset);

                            item.value = listItem.name;

                            if (recyclerView != null) {
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerViewAdapter.notifyItemChanged(position);
                                        // Chains into the sub-type dialog the same way, taking
                                        // the row below by adapter position.
                                        onItemClick(arrayList.get(position + 1), null, position + 1);
                                    }
                                });
                            }
                        }
                    }).show(getFragmentManager(), "ListboxDialog");
        }
    }

    /**
     * Lists the sub-types of the current class and type. A pick also sets assetDefId from the
     * chosen item's list id; this is the definition that processAssetCreation copies.
     */
    public void showAssetSubTypesDialog(final GenericTitleCaptionValue item, final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("title", item.title);
        bundle.putString("listType", ListboxDialog.TYPE_ASSET_DEF_LIST);
        bundle.putInt("listItemID", -1);
        bundle.putBoolean("isChild", false);
        bundle.putString("lastValue", item.value);
        bundle.putInt("recordType", ListboxDialog.TYPE_ASSET_CREATE);

        if(getFragmentManager() != null) {
            ListboxDialog.newInstance(bundle).setListItemsList(
                    AssetDefinition_T.getAssetSubTypes(workingAsset.assetClass, workingAsset.assetType))
                    .setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                        @Override
                        public void onSelectedListener(ListItem listItem) {
                            workingAsset.setAssetSubType(listItem.name);
                            workingAsset.setAssetDefId(listItem.listItemId);
                            WorkingAsset.getWorkingAssetDaoInstance().update(workingAsset);

                            item.value = listItem.name;

                            if (recyclerView != null) {
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerViewAdapter.notifyItemChanged(position);
                                        // The copy must happen before the rebuild, because
                                        // buildListElements reads the sections and elements that
                                        // processAssetCreation has just created.
                                        processAssetCreation();
                                        buildDataSource();
                                    }
                                });
                            }
                        }
                    }).show(getFragmentManager(), "ListboxDialog");
        }
    }

    /**
     * A label of NOTES, in any case, gets a five-line multi-line editor; every other text gets two
     * lines of plain text. The current value is preset. A result that is not a String is stored as
     * empty, which clears the value.
     */
    @Override
    public void showEditTextDialog(final TextboxElement thisElement, final int position) {
        int lines = (thisElement.mobileLabel.equalsIgnoreCase("NOTES")) ? 5 : 2;

        EditTextDialogFragment dialog = new EditTextDialogFragment<>();
        dialog.setLayoutResId(R.layout.cell_toolbar_edit_text);
        dialog.setHasBackButton(false);
        dialog.setInputType((lines > 2) ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE)
                : InputType.TYPE_CLASS_TEXT);
        dialog.setLines(lines);
        dialog.setPresetText(thisElement.value != null ? thisElement.value : "");
        dialog.setToolbarAttributes(R.menu.menu_barcode, thisElement.mobileLabel, "");
        dialog.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        dialog.setTargetFragment(this, 6);
        dialog.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
                             @Override
                             public void onDone(Object returnedItem, int scannerType) {
                                 String textValue = (returnedItem instanceof String) ? (String) returnedItem : "";
                                 setElementValue(thisElement, textValue, position);
                             }
                         });
        dialog.show(getFragmentManager(), "EditText");
    }

    /**
     * Elements whose disallowDecimal flag is set accept only digits. Others also accept a decimal
     * point and a sign. Typed input passes through the numeric regex filter.
     */
    @Override
    public void showNumericDialog(final NumericElement thisElement, final int position) {
        EditTextDialogFragment dialog = new EditTextDialogFragment<>();
        dialog.setLayoutResId(R.layout.cell_toolbar_edit_text);
        dialog.setHasBackButton(false);
        dialog.setInputType(thisElement.disallowDecimal ? InputType.TYPE_CLASS_NUMBER :
                (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE));
        dialog.setPresetText(thisElement.value != null ? thisElement.value : "");
        dialog.setLines(2);
        dialog.setInputFilter(new InputFilter[] {new CustomInputFilter.NumericFilter(CustomRegex.numericRegex())});
        dialog.setToolbarAttributes(R.menu.menu_barcode, thisElement.mobileLabel, "");
        dialog.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        dialog.setTargetFragment(this, 6);
        dialog.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
                             @Override
                             public void onDone(Object returnedItem, int scannerType) {
                                 String numericValue = (returnedItem instanceof String) ? (String) returnedItem : "";

                                 // A non-empty result is normalised by validateNumericValue and
                                 // stored in its string form. An empty result is stored as is and
                                 // clears the element.
                                 if (!numericValue.isEmpty()) {
                                     numericValue = String.valueOf(CustomRegex.validateNumericValue(numericValue));
                                 }

                                 setElementValue(thisElement, numericValue, position);
                             }
                         });
        dialog.show(getFragmentManager(), "EditText");
    }

    /**
     * The picker opens on the stored date if it parses and on today otherwise; a value that does
     * not parse is ignored without any message. The Clear button stores an empty value.
     */
    @Override
    public void showDateDialog(final DateElement thisElement, final int position) {
        int yearToSelect;
        int monthToSelect;
        int daytToSelect;

        String originalDateValue = thisElement.value;
        // Values are kept in month/day/year form with no leading zeros, parsed with a fixed
        // English locale so the device language does not change the reading.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();
        yearToSelect = calendar.get(Calendar.YEAR);
        monthToSelect = calendar.get(Calendar.MONTH);
        daytToSelect = calendar.get(Calendar.DAY_OF_MONTH);

        if (originalDateValue != null && !originalDateValue.isEmpty()) {
            try {
                Date originalDate = sdf.parse(originalDateValue);
                calendar.setTime(originalDate);

                yearToSelect = calendar.get(Calendar.YEAR);
                monthToSelect = calendar.get(Calendar.MONTH);
                daytToSelect = calendar.get(Calendar.DAY_OF_MONTH);
            }
            catch (Exception e) {
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the + 1. Example: month index 2 and day
                // 5 are stored as "3/5/" followed by the year, the same form the parser above
                // reads.
                String fullDate = month + 1 + "/" + dayOfMonth + "/" + year;
                setElementValue(thisElement, fullDate, position);
            }
        }, yearToSelect, monthToSelect, daytToSelect);

        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear_button_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setElementValue(thisElement, "", position);
                    }
                });
        datePickerDialog.show();
    }

    /**
     * The minute step comes from the element's TimeInterval attribute. The picked time string is
     * stored as returned. The picker is shown on the child fragment manager.
     */
    @Override
    public void showTimeDialog(final TimeElement thisElement, final int position) {
        CustomTimePicker timePicker = CustomTimePicker.Companion.newInstance(true,
                false, null);
        timePicker.setDefaultTime(thisElement.value);
        timePicker.setTitle(thisElement.getMobileLabel());
        int timeInterval = AssetElementAttribute_T.getIntAttributeValueForElementId(
                thisElement.elementId, AttributeTypes.AttributeType.TimeInterval);
        timePicker.setMinuteInterval(timeInterval);
        timePicker.setOnDoneListener(timeString -> setElementValue(thisElement, timeString, position));
        timePicker.show(getChildFragmentManager(), "TimePicker");
    }

    /**
     * The SeekBar runs from 0 to max minus min, and the label shows min plus progress. Example:
     * min 10 and max 50 give a bar of 0 to 40; a stored 25 sets progress 15, and moving to
     * progress 30 shows 40.
     */
    @Override
    public void showSliderDialog(final SliderElement thisElement, final int position) {
        Integer minValue = Integer.parseInt(HelperFunctions.isNumeric(thisElement.minValue.trim()) ? thisElement.minValue.trim() : "0");
        Integer maxValue = Integer.parseInt(HelperFunctions.isNumeric(thisElement.maxValue.trim()) ? thisElement.maxValue.trim() : "0");
        // A non-numeric bound becomes 0. If the maximum is then below the minimum, the range is
        // negative.
        Integer overAllValue = maxValue - minValue;
        final TextView sliderValue;

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(10, 30, 10, 0);

        sliderValue = new TextView(getContext());
        sliderValue.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
        sliderValue.setPadding(0, 0, 10, 0);
        sliderValue.setText(getString(R.string.ltr_formatted_string, String.valueOf(minValue)));
        sliderValue.setGravity(Gravity.END);

        layout.addView(sliderValue);

        SeekBar sliderbar = new SeekBar(getContext());
        sliderbar.setMax(overAllValue.intValue());
        // In right-to-left layouts the bar is rotated 180 degrees so that the minimum sits on the
        // right.
        if (isRtl) {
            sliderbar.setRotation(180);
        }

        // The stored value is decoded with decodeltr before parsing. A value that is not an
        // integer after decoding makes Integer.parseInt throw NumberFormatException.
        if (thisElement.value != null && !thisElement.value.isEmpty()) {
            Integer progressValue = Integer.parseInt(HelperFunctions.decodeltr(thisElement.value).trim());
            Integer diffIntegerValue = progressValue - minValue;
            sliderbar.setProgress(diffIntegerValue.intValue());
            sliderValue.setText(HelperFunctions.encodeltr(progressValue.toString()));
        }

        sliderbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Integer currentValue = Integer.valueOf(progress + minValue);
                sliderValue.setText(getString(R.string.ltr_formatted_string, Integer.toString(currentValue.intValue())));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        layout.addView(sliderbar);

        RelativeLayout labelsLayout = new RelativeLayout(getContext());

        TextView minValueLabel = new TextView(getContext());
        minValueLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
        minValueLabel.setText(getString(R.string.ltr_formatted_string, minValue.toString()));
        minValueLabel.setPadding(10, 0, 0, 20);
        minValueLabel.setTextSize(10);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout.TRUE turns the alignment rule on.
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        minValueLabel.setLayoutParams(labelParams);

        labelsLayout.addView(minValueLabel);

        TextView maxValueLabel = new TextView(getContext());
        maxValueLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
        maxValueLabel.setText(getString(R.string.ltr_formatted_string, maxValue.toString()));
        maxValueLabel.setPadding(0, 0, 10, 20);
        maxValueLabel.setTextSize(10);
        labelParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        maxValueLabel.setLayoutParams(labelParams);

        labelsLayout.addView(maxValueLabel);

        layout.addView(labelsLayout);

        try {
            new AlertDialog.Builder(getContext())
                    .setTitle(HtmlUtils.getPlainText(thisElement.mobileLabel))
                    .setView(layout)
                    .setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Done stores the label text rather than the bar's number. With no
                            // stored value and no movement, that text is the minimum, so the
                            // minimum is saved. Cancel stores nothing.
                            String newValue = sliderValue.getText().toString();

                            thisElement.setValue(newValue);
                            updateWorkingAssetElement(thisElement.id, newValue, position);
                        }
                    })
                    .setNegativeButton(getString(R.string.negative_button_text), null)
                    .create().show();
        }
        catch (Exception dialogEx) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + dialogEx, dialogEx);
        }
    }

    /**
     * Resolves the list id the same way the row was built, then opens the picker through the
     * three-argument overload.
     */
    @Override
    public void showListElementDialog(final ListboxElement thisElement, final int position) {
        int listItemId = isBetaEnabled ? WorkingAssetElementExt.getExtListItemId(workingAsset.id, thisElement.elementId) :
                thisElement.listItemId;

        showListElementDialog(thisElement, listItemId, position);
    }

    /**
     * The list type is the project list for the project row, and otherwise the general or legacy
     * list depending on isBetaEnabled. processListItemSelected calls this overload again with a
     * child list id to step into a cascading list.
     */
    @Override
    public void showListElementDialog(final ListboxElement thisElement, final int listItemId, final int position) {
        ListboxDialog dialog = new ListboxDialog();
        dialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
            @Override
            public void onSelectedListener(ListItem listItem) {
                if (isBetaEnabled) {
                    processListItemSelected(listItem, thisElement, position);
                }
                else {
                    processOldAssetListItem(listItem, thisElement, position);
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("title", thisElement.mobileLabel);
        bundle.putString("listType", (thisElement.isProjectIdentifier ? ListboxDialog.TYPE_PROJECT_ID :
                (isBetaEnabled ? ListboxDialog.TYPE_GENERAL_LIST : ListboxDialog.TYPE_LEGACY_ASSET)));
        bundle.putInt("recordType", ListboxDialog.TYPE_ASSET_CREATE);
        bundle.putInt("listItemID", listItemId);
        bundle.putBoolean("isChild", thisElement.isChild);
        bundle.putString("lastValue", thisElement.value);
        bundle.putBoolean("isListCascadingInternal", thisElement.isListCascadingInternal);
        bundle.putBoolean("isCustomEntryAllowed", thisElement.isCustomEntryAllowed);

        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "ListboxDialog");
    }

    /**
     * Updates the row object first so that the posted redraw shows the new value, then stores it
     * and refreshes that row.
     */
    private void setElementValue(GenericTextElement textItem, String elementValue, int position) {
        textItem.setValue(elementValue);
        updateWorkingAssetElement(textItem.id, elementValue, position);
    }

    @Override
    public void showLocationDialog(final LocationElement locationItem, final int position) {
        final MapLocationEditDialog dialog = MapLocationEditDialog.newInstance(locationItem.spatialString, com.zenbeno.nektarapps.MapController.Location.TYPE_POINT, MapLocationEditDialog.ASSET_LOCATION);
        dialog.setLocationSelectedListener(new MapLocationEditDialog.onSpatialSelectedListener() {
            @Override
            public void onSpatialSelected(String locationSpatialString, int locationType) {
                // A null selection shows an error and leaves the location, the preview and the
                // stored value unchanged.
                if (locationSpatialString == null) {
                    showAlertDialog(getString(R.string.error_text), getString(R.string.no_location_msg),
                            null, null, null, null);
                    return;
                }

                // 1001 is the device location selection
                if (locationType == 1001) {
                    // For the device location, the preview is drawn from the returned string, but
                    // an empty spatial string is stored, so the asset keeps no fixed location.
                    locationItem.staticMapUrl = com.zenbeno.nektarapps.MapController.Location.constructWideStaticMapUrl(locationSpatialString);
                    locationItem.selectedType = getString(R.string.device_location_text);
                    locationItem.spatialString = "";
                    updateCurrentAssetLocation("");
                }
                else {
                    // Types 0, 1 and 2 choose the pin, polyline and polygon labels; every other
                    // type is shown as a static location. In each case the returned string becomes
                    // the stored asset location.
                    switch (locationType) {
                        case 0:
                            locationItem.selectedType = getString(R.string.pin_location_title);
                            break;
                        case 1:
                            locationItem.selectedType = getString(R.string.polyline_title);
                            break;
                        case 2:
                            locationItem.selectedType = getString(R.string.polygon_title);
                            break;
                        default:
                            locationItem.selectedType = getString(R.string.static_location_text);
                            break;
                    }

                    locationItem.staticMapUrl = com.zenbeno.nektarapps.MapController.Location.constructWideStaticMapUrl(locationSpatialString);
                    locationItem.spatialString = locationSpatialString;
                    updateCurrentAssetLocation(locationSpatialString);
                }

                recyclerViewAdapter.notifyItemChanged(position);
            }
        });
        dialog.show(getFragmentManager(), "locationDialog");
    }

    /**
     * Picks an image from the camera or gallery; the camera is forced when the permission requires
     * it. A comment is then requested before the photo is stored. Results that are not byte arrays
     * are ignored, and a comment that is not a String becomes empty.
     */
    public void addAssetPhoto() {
        getPictureFromCameraOrGallery(forceUseCamera, new CameraGalleryDialog.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, Uri imageFileUri, int scannerType) {
                if (returnedItem instanceof byte[]) {
                    final byte[] assetPhoto = (byte[]) returnedItem;
                    openEditTextEditor(getString(R.string.comments_text), getString(R.string.enter_photo_comment_text),
                            new EditTextDialogFragment.OnDoneActionListener() {
                        @Override
                        public void onDone(Object returnedItem, int scannerType) {
                            String imageComment = (returnedItem instanceof String) ? (String) returnedItem : "";
                            insertAssetPhoto(imageComment, assetPhoto);
                        }
                    });
                }
            }
        });
    }

    /**
     * Every element edit ends here. The value is stored together with the edit-mode flag. The
     * first edit made in edit mode sets wasEdited and rebuilds the toolbar so that Save appears.
     */
    public void updateWorkingAssetElement(int elementId, String elementValue, final Integer position) {
        WorkingAssetElement.updateWorkingAssetElements(elementId, elementValue, isInEditMode);

        if (isInEditMode && !wasEdited) {
            wasEdited = true;
            invalidateToolbar();
        }

        Log.v(TAG, "UPDATED ASSET ELEMENT ID " + elementId + " WITH VALUE: " + elementValue);

        // The refresh is posted so that it runs after the current dialog callback. A null position
        // refreshes the whole list instead of one row.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (position != null) {
                        recyclerViewAdapter.notifyItemChanged(position);
                    }
                    else {
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Stores the spatial string on the working asset itself, not on an element. The first such
     * change in edit mode sets wasHeadersUpdated, so the save uploads headers, and shows the Save
     * item.
     */
    public void updateCurrentAssetLocation(String spatialString) {
        workingAsset.spatialString = spatialString;
        WorkingAsset.getWorkingAssetDaoInstance().update(workingAsset);

        if (isInEditMode && !wasHeadersUpdated) {
            wasHeadersUpdated = true;
            invalidateToolbar();
        }
    }

    /**
     * Asset photos are stored with an element id of -1, which keeps them apart from picture
     * elements that store their own element id. The returned database key becomes the AssetPhoto
     * id, so the photo can later be deleted. The photo is appended at the end of the strip.
     */
    public void insertAssetPhoto(String photoComment, byte[] assetPhoto) {
        long objId = WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance()
                .insert(new WorkingAssetElementObject(workingAsset.id.longValue(), -1L,
                        DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), photoComment, assetPhoto, ""));

        createAssetPhotosAdapter.addItem(createAssetPhotoList.size(), new AssetPhoto((int) objId, assetPhoto, photoComment));
    }

    /**
     * Deletes the stored photo by key. This is called only from the undo snackbar once it has
     * closed without the undo action.
     */
    public void deleteAssetPhoto(Integer assetPhotoID) {
        WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteByKey((long) assetPhotoID);
    }

    /**
     * Finds the photo row by class, scanning from the top. Returns -1 when the list has no photo
     * row, such as before the definition is chosen.
     */
    private int getPhotoRowPosition() {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i) instanceof AssetPhotoAddRow) return i;
        }
        return -1;
    }

    /**
     * Used when the sections mode is off. The child rows below the element are deleted first, so a
     * new pick never leaves the previous chain in place. The "none" entry clears the value.
     */
    public void processOldAssetListItem(final ListItem listItem, final ListboxElement thisElement, final int position) {
        if (!listItem.name.equals(getString(R.string.none_array_text))) {
            setElementValue(thisElement, listItem.name, position);
            deleteChildElements(thisElement.id, position);

            //Has child
            if (listItem.childGroupId != -1) {
                // When the picked item has a child group (childGroupId is not -1), a new child row
                // is inserted directly below and opened at once. Its removal and insertion are
                // both posted, so they run in the order they were queued.
                insertChildElement(listItem.listItemId, thisElement, position + 1);
            }
        }
        else {
            setElementValue(thisElement, "", position);
            deleteChildElements(thisElement.id, position);
        }
    }

    /**
     * Selections with a null or empty name, or the "none" entry, are stored as an empty value.
     */
    public void processListItemSelected(final ListItem listItem, final ListboxElement thisElement, final int position) {
        boolean hasEmptySelection = (listItem.name == null || listItem.name.isEmpty() ||
                listItem.name.equals(getString(R.string.none_array_text)));

        String listValue = hasEmptySelection ? "" : listItem.name;

        thisElement.setValue(listValue);
        updateWorkingAssetElement(thisElement.id, listValue, position);

        // For the project row, the asset's project id is set to the chosen item's list id, and
        // wasHeadersUpdated is set so the save uploads headers.
        if (thisElement.isProjectIdentifier) {
            WorkingAsset.updateWorkingAssetProjectId(workingAsset.id.intValue(), listItem.listItemId);

            if (isInEditMode && !wasHeadersUpdated) {
                wasHeadersUpdated = true;
            }
        }

        // Externally linked lists have their dependent values reset in storage, which returns the
        // reset element ids; the rows on screen are then cleared to match. Internally cascading
        // lists instead reopen this same picker on the chosen item's child group, which steps one
        // level deeper.
        if (!thisElement.isListCascadingInternal) {
            SparseIntArray resetList = WorkingAssetElement.resetUpdateExternalListValues(workingAsset.id, thisElement.elementId, listItem.listItemId);

            resetExternalListItems(resetList, thisElement.elementId, position);
        }
        else {
            if (!hasEmptySelection) {
                if (listItem.childGroupId != -1) {
                    if (recyclerView != null && recyclerViewAdapter != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                showListElementDialog(thisElement, listItem.listItemId, position);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Clears the value of every list row whose element id is in the reset set, skipping the
     * parent. The first and last such row are tracked, and the whole span between them is
     * refreshed. Example: cleared rows at 7 and 9 give a start of 7 and a count of 3, so the
     * unchanged row 8 is redrawn too.
     */
    private void resetExternalListItems(SparseIntArray resetElements, int parentElementId, final int position) {
        int startPos = 0;
        int endPos = arrayList.size();

        int listSize = arrayList.size();
        for (int cntr = 0; cntr < listSize; cntr++) {
            Object currentObject = arrayList.get(cntr);
            if (currentObject instanceof ListboxElement) {
                ListboxElement currentElement = (ListboxElement) currentObject;

                if (currentElement.elementId != parentElementId && resetElements.indexOfKey(currentElement.elementId) >= 0) {
                    currentElement.setValue("");

                    // A startPos of 0 means no row has been found yet. That works because index 0
                    // always holds a header or a spacer, never a list row.
                    if (startPos == 0) {
                        startPos = cntr;
                    }
                    endPos = cntr;
                }
            }
        }

        if (startPos > 0 && endPos > 0) {
            int finalStartPos = startPos;
            int finalItemCount = endPos - startPos + 1;

            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyItemRangeChanged(finalStartPos, finalItemCount);
                    }
                });
            }
        }

        // Runs even when nothing was cleared, so auto-advance still happens after any external
        // list pick.
        clickNextExternalElement(position);
    }

    /**
     * Only with the Input_AutoSelectExternalList preference on, and only when the next row is a
     * visible list row that is not internally cascading, this simulates a tap on that row to open
     * its picker.
     */
    private void clickNextExternalElement(final int position) {
        boolean autoSelectExternal = sharedPrefs.getBoolean("Input_AutoSelectExternalList", false);

        if (autoSelectExternal) {
            int listSize = arrayList.size();

            if (listSize > position + 1) {
                Object currentObject = arrayList.get(position + 1);
                if (currentObject instanceof ListboxElement) {
                    ListboxElement currentElement = (ListboxElement) currentObject;

                    if (!currentElement.isListCascadingInternal && currentElement.visible) {
                        if (recyclerView != null) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // findViewHolderForAdapterPosition returns null when the next
                                    // row is not laid out. That failure, like any other here, is
                                    // caught and nothing opens.
                                    try {
                                        recyclerView.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
                                    }
                                    catch (Exception e) {

                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a child list element under the parent. A null result adds nothing. The new row has no
     * label or value, is marked as a child, and inherits the parent's project flag.
     */
    public void insertChildElement(Integer childListID, ListboxElement parentRow, final Integer currentPosition) {
        WorkingAssetElement assetElement = WorkingAssetElement.insertWorkingAssetChildElement(workingAsset.id,
                childListID, parentRow.id, "", isInEditMode);

        if (assetElement != null) {
            final ListboxElement childRow = new ListboxElement(assetElement.id.intValue(), "", (int) assetElement.elementDefId,
                    assetElement.isMandatory, "", assetElement.isReadOnly, assetElement.isVisible, assetElement.wasEdited,
                    "", "", assetElement.listItemId, true, false, false, parentRow.isProjectIdentifier);

            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewAdapter.addItem(currentPosition, childRow);
                        // Opening the child right after adding it starts the next level of
                        // selection without another tap.
                        onItemClick(childRow, recyclerView.getChildAt(currentPosition), currentPosition);
                    }
                });
            }
        }
    }

    /**
     * Storage returns how many child elements were deleted, and that many rows are removed
     * directly below the parent. This depends on child rows sitting immediately after their
     * parent. Example: a parent at 4 with two children removes rows 5 and 6.
     */
    public void deleteChildElements(Integer parentElementID, final int position) {
        final int deleteSize = WorkingAssetElement.deleteWorkingAssetChildElements(workingAsset.id, parentElementID);
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerViewAdapter.removeItemRange(position + 1, deleteSize);
                }
            });
        }
    }

    /**
     * With no stored object (id null, empty or "Error"), a capture starts straight away. Otherwise
     * a preview is shown, with toolbar actions to replace the picture or clear it.
     */
    public void showPicturePreview(final ImageElement thisImageElement, final int currentPosition) {
        if (thisImageElement.objectId == null || thisImageElement.objectId.isEmpty() || thisImageElement.objectId.equals("Error")) {
            getPictureFromCameraOrAlbum(forceUseCamera, thisImageElement, currentPosition);
        }
        else {
            @SuppressLint("InflateParams")
            View previewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            final ImagePreviewView imagePreviewView = new ImagePreviewView(getContext(), previewView, -1, -1, true);

            if (thisImageElement.objectId != null && !thisImageElement.objectId.isEmpty() &&
                    !thisImageElement.objectId.equals("Error")) {
                // Outside edit mode, or after a change made in this edit session, the image bytes
                // come from the stored object and are shown only if they are not empty. A missing
                // object ends the method without a preview.
                if (!isInEditMode || thisImageElement.wasEdited) {
                    WorkingAssetElementObject workingAssetElementObject
                            = WorkingAssetElementObject.getObjectById(Integer.parseInt(thisImageElement.objectId));
                    if (workingAssetElementObject == null) return;

                    WeakReference<byte[]> currentImage = new WeakReference<>(workingAssetElementObject.data);
                    if (currentImage.get() != null && currentImage.get().length > 0) {
                        imagePreviewView.setPreviewImage(HelperFunctions.convertByteArrayToFile(workingAssetElementObject.data));
                    }
                }
                else {
                    // An unchanged image in edit mode is loaded from the server by object id. If
                    // that load fails, the preview closes and a new capture starts.
                    imagePreviewView.setPreviewImage(getAssetImageUrl("photo", thisImageElement.objectId));

                    imagePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
                        @Override
                        public void imageLoadError() {
                            getPictureFromCameraOrAlbum(forceUseCamera, thisImageElement, currentPosition);
                            imagePreviewView.dismiss();
                        }
                    });
                }
            }

            imagePreviewView.setUpBottomToolbar(true, R.menu.menu_task_image_preview_bottom);
            imagePreviewView.setUpTopToolbar(-1, HtmlUtils.getPlainText(thisImageElement.mobileLabel),
                    thisImageElement.caption);
            imagePreviewView.setOnImageReplaceActionListener(new ImagePreviewView.OnImageReplaceActionListener() {
                @Override
                public void imageReplaced() {
                    getPictureFromCameraOrAlbum(forceUseCamera, thisImageElement, currentPosition);
                }
            });
            imagePreviewView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
                @Override
                public void imageCleared() {
                    clearImage(thisImageElement, currentPosition);
                }
            });
            imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Stores the returned bytes as an object linked to the element and writes the new object id as
     * the element's value. The result must be a byte array, because it is cast without a check.
     */
    public void getPictureFromCameraOrAlbum(boolean useCamera, final GenericPictureElement pictureItem, final int position) {
        getPictureFromCameraOrGallery(useCamera, new CameraGalleryDialog.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, Uri imageFileUri, int scannerType) {
                Long objId = WorkingAssetElementObject.insertAssetElementObject(new WorkingAssetElementObject(
                        workingAsset.id.longValue(), pictureItem.id,
                        DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(),
                        (byte[]) returnedItem));

                pictureItem.objectId = String.valueOf(objId);
                updateWorkingAssetElement(pictureItem.id, pictureItem.objectId, position);
                // Marks the element as edited in edit mode, so later previews read the local bytes
                // instead of the server copy.
                if (isInEditMode) pictureItem.wasEdited = true;

                // Runs after every capture, so with the preference on, image elements placed one
                // after another can be filled in turn.
                openNextImageElement(position);
            }
        });
    }

    /**
     * With the PhotoStreamlining_AutoSelectNextImageElement preference on, taps the next row when
     * it is an image element. An index past the end, or a row that is not laid out, is caught and
     * ignored.
     */
    public void openNextImageElement(int position) {
        try {
            boolean autoSelectNextImage = sharedPrefs.getBoolean("PhotoStreamlining_AutoSelectNextImageElement", false);

            if (!autoSelectNextImage) return;

            int nextPosition = position + 1;
            Object nextListItem = arrayList.get(nextPosition);

            if (nextListItem instanceof ImageElement) {
                if (recyclerView != null) {
                    recyclerView.findViewHolderForAdapterPosition(nextPosition).itemView.performClick();
                }
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Deletes the stored objects for the element, stores an empty value, and resets objectId, so
     * the next tap starts a capture.
     */
    public void clearImage(ImageElement imageElement, final int position) {
        WorkingAssetElementObject.deleteObjectForAssetElementId(imageElement.id);
        updateWorkingAssetElement(imageElement.id, "", position);
        imageElement.objectId = "";
    }

    /**
     * Fills the image URL resource with the image type, the object id, the stored access token
     * (empty when none is saved), and four fixed arguments.
     */
    public String getAssetImageUrl(String imageType, String imageId) {
        return getString(R.string.get_image_get_beta, imageType, imageId,
                sharedPrefs.getString("Auth_AccessToken", ""), "0", "0", "true", "true");
    }

    /**
     * Works like the picture preview, but a failed server load only closes the preview; it does
     * not start a new signature.
     */
    public void showSignaturePreview(final SignatureElement thisSignatureElement, final int currentPosition) {
        if (thisSignatureElement.objectId == null || thisSignatureElement.objectId.isEmpty() ||
                thisSignatureElement.objectId.equals("Error")) {
            getNewSignature(thisSignatureElement, currentPosition);
        }
        else {
            @SuppressLint("InflateParams")
            View previewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            final ImagePreviewView imagePreviewView = new ImagePreviewView(getContext(), previewView, -1, -1, true);

            if (thisSignatureElement.objectId != null && !thisSignatureElement.objectId.isEmpty() &&
                    !thisSignatureElement.objectId.equals("Error")) {
                if (!isInEditMode || thisSignatureElement.wasEdited) {
                    WorkingAssetElementObject workingAssetElementObject
                            = WorkingAssetElementObject.getObjectById(Integer.parseInt(thisSignatureElement.objectId));
                    if (workingAssetElementObject == null) return;
                    WeakReference<byte[]> currentImage = new WeakReference<>(workingAssetElementObject.data);

                    if (currentImage.get() != null && currentImage.get().length > 0) {
                        imagePreviewView.setPreviewImage(HelperFunctions.convertByteArrayToFile(workingAssetElementObject.data));
                    }
                }
                else {
                    imagePreviewView.setPreviewImage(getAssetImageUrl("signature", thisSignatureElement.objectId));

                    imagePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
                        @Override
                        public void imageLoadError() {
                            imagePreviewView.dismiss();
                        }
                    });
                }
            }
            imagePreviewView.setUpBottomToolbar(true, R.menu.menu_task_image_preview_bottom);
            imagePreviewView.setUpTopToolbar(-1, HtmlUtils.getPlainText(thisSignatureElement.mobileLabel),
                    thisSignatureElement.caption);
            imagePreviewView.setOnImageReplaceActionListener(new ImagePreviewView.OnImageReplaceActionListener() {
                @Override
                public void imageReplaced() {
                    getNewSignature(thisSignatureElement, currentPosition);
                }
            });
            imagePreviewView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
                @Override
                public void imageCleared() {
                    clearSignature(thisSignatureElement, currentPosition);
                }
            });
            imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Opens a drawing surface. Done stores the drawing as a new object, and Clear only wipes the
     * surface. Nothing is stored until Done.
     */
    public void getNewSignature(final SignatureElement thisSignatureElement, final int position) {
        @SuppressLint("InflateParams")
        View newSignatureActivity = getActivity().getLayoutInflater().inflate(R.layout.fragment_signature, null);
        final ImagePreviewView signatureView = new ImagePreviewView(getContext(), newSignatureActivity, -1, -1, true);
        signatureView.setType(3);
        signatureView.setUpBottomToolbar(true, R.menu.menu_clear_save_bottom);
        signatureView.setUpTopToolbar(-1, thisSignatureElement.mobileLabel, thisSignatureElement.caption);
        signatureView.setOnDoneActionListener(new ImagePreviewView.OnDoneActionListener() {
            @Override
            public void onDone(Bitmap bitmap) {
                // The bitmap is converted to bytes before it is recycled, because a recycled
                // bitmap can no longer be read.
                byte[] finalImage = HelperFunctions.getBitmapAsByteArray(bitmap, false);

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                // Each Done inserts a new object, and the element's value is pointed at that
                // newest id.
                Long objId = WorkingAssetElementObject.insertAssetElementObject(new WorkingAssetElementObject(
                        workingAsset.id.longValue(), thisSignatureElement.id,
                        DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(),
                        finalImage));

                updateWorkingAssetElement(thisSignatureElement.id, String.valueOf(objId), position);

                thisSignatureElement.objectId = String.valueOf(objId);

                if (isInEditMode) {
                    thisSignatureElement.wasEdited = true;
                }
            }
        });
        signatureView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
            @Override
            public void imageCleared() {
                signatureView.clearSignature();
            }
        });
        signatureView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public void clearSignature(SignatureElement signatureElement, final int position) {
        WorkingAssetElementObject.deleteObjectForAssetElementId(signatureElement.id);
        updateWorkingAssetElement(signatureElement.id, "", position);

        signatureElement.objectId = "";
    }

    /**
     * Like the other previews, but it adds an edit action that passes the current drawing to
     * getNewSketch, so drawing continues on it.
     */
    public void showSketchPreview(final SketchElement thisSketchElement, final int currentPosition) {
        if (thisSketchElement.objectId == null || thisSketchElement.objectId.isEmpty() ||
                thisSketchElement.objectId.equals("Error")) {
            getNewSketch(thisSketchElement, currentPosition, null);
        }
        else {
            @SuppressLint("InflateParams")
            View previewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            final ImagePreviewView imagePreviewView = new ImagePreviewView(getContext(), previewView, -1, -1, true);

            if (thisSketchElement.objectId != null && !thisSketchElement.objectId.isEmpty() &&
                    !thisSketchElement.objectId.equals("Error")) {
                if (!isInEditMode || thisSketchElement.wasEdited) {
                    WorkingAssetElementObject workingAssetElementObject
                            = WorkingAssetElementObject.getObjectById(Integer.parseInt(thisSketchElement.objectId));
                    if (workingAssetElementObject == null) return;

                    WeakReference<byte[]> currentImage = new WeakReference<>(workingAssetElementObject.data);
                    if (currentImage.get() != null && currentImage.get().length > 0) {
                        imagePreviewView.setPreviewImage(HelperFunctions.convertByteArrayToFile(workingAssetElementObject.data));
                    }
                }
                else {
                    imagePreviewView.setPreviewImage(getAssetImageUrl("sketch", thisSketchElement.objectId));

                    imagePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
                        @Override
                        public void imageLoadError() {
                            imagePreviewView.dismiss();
                        }
                    });
                }
            }

            imagePreviewView.setUpBottomToolbar(true, R.menu.menu_task_image_preview_bottom);
            imagePreviewView.setUpTopToolbar(R.menu.menu_edit, HtmlUtils.getPlainText(thisSketchElement.mobileLabel),
                    thisSketchElement.caption);
            imagePreviewView.setOnImageReplaceActionListener(new ImagePreviewView.OnImageReplaceActionListener() {
                @Override
                public void imageReplaced() {
                    getNewSketch(thisSketchElement, currentPosition, null);
                }
            });
            imagePreviewView.setOnImageEditActionListener(new ImagePreviewView.OnImageEditActionListener() {
                @Override
                public void imageEdit(Bitmap contentBitmap) {
                    getNewSketch(thisSketchElement, currentPosition, contentBitmap);
                }
            });
            imagePreviewView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
                @Override
                public void imageCleared() {
                    clearSketch(thisSketchElement, currentPosition);
                }
            });
            // Closing the preview opens the camera or gallery picker. A returned image is decoded
            // and set as the background of the preview layout's sketch view.
            imagePreviewView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getPictureFromCameraOrGallery(forceUseCamera, new CameraGalleryDialog.OnDoneActionListener() {
                        @Override
                        public void onDone(Object returnedItem, Uri imageFileUri, int scannerType) {
                            if (returnedItem instanceof byte[]) {
                                SketchPadLayout.SketchView sketchView = previewView.findViewById(R.id.sketch_view);

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // inSampleSize 4 decodes at a quarter of the width and height, a
                                // sixteenth of the pixels. Example: a 4000 by 3000 image becomes
                                // 1000 by 750.
                                options.inSampleSize = 4;

                                byte[] imageArray = (byte[]) returnedItem;
                                Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, options);
                                Drawable drawable = new BitmapDrawable(getResources(), imageBitmap);
                                sketchView.setBackground(drawable);
                            }
                        }
                    });
                }
            });
            imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * A non-null contentBitmap is loaded onto the pad as the starting drawing; with null, the pad
     * starts empty.
     */
    public void getNewSketch(final SketchElement thisSketchElement, final int position, final Bitmap contentBitmap) {
        @SuppressLint("InflateParams")
        View newSketchActivity = getActivity().getLayoutInflater().inflate(R.layout.fragment_sketch, null);
        final ImagePreviewView sketchView = new ImagePreviewView(getContext(), newSketchActivity, -1, -1, true);
        sketchView.setType(2);

        if (contentBitmap != null) {
            sketchView.setSketchBitmap(contentBitmap, false);
        }

        sketchView.setUpBottomToolbar(true, R.menu.menu_clear_save_bottom);
        // The top camera menu fires the replace action. That picks an image and loads it, decoded
        // at a quarter size, as the pad's image.
        sketchView.setUpTopToolbar(R.menu.menu_camera, thisSketchElement.mobileLabel, thisSketchElement.caption);
        sketchView.setOnDoneActionListener(new ImagePreviewView.OnDoneActionListener() {
            @Override
            public void onDone(Bitmap bitmap) {
                // Unlike the signature path, this converts with true and does not recycle the
                // bitmap afterwards.
                byte[] finalImage = HelperFunctions.getBitmapAsByteArray(bitmap, true);

                Long objId = WorkingAssetElementObject.insertAssetElementObject(new WorkingAssetElementObject(
                        workingAsset.id.longValue(), thisSketchElement.id,
                        DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(),
                        finalImage));

                updateWorkingAssetElement(thisSketchElement.id, String.valueOf(objId), position);
                thisSketchElement.objectId = String.valueOf(objId);

                if (isInEditMode) {
                    thisSketchElement.wasEdited = true;
                }
            }
        });
        sketchView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
            @Override
            public void imageCleared() {
                sketchView.clearSketch();
            }
        });
        sketchView.setOnImageReplaceActionListener(new ImagePreviewView.OnImageReplaceActionListener() {
            @Override
            public void imageReplaced() {
                getPictureFromCameraOrGallery(forceUseCamera, new CameraGalleryDialog.OnDoneActionListener() {
                    @Override
                    public void onDone(Object returnedItem, Uri imageFileUri, int scannerType) {
                        if (returnedItem instanceof byte[]) {
                            SketchPadLayout sketchPadLayout = newSketchActivity.findViewById(R.id.main_view);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;

                            byte[] imageArray = (byte[]) returnedItem;
                            Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length, options);

                            sketchPadLayout.setImageBitmap(imageBitmap);
                        }
                    }
                });
            }
        });
        sketchView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public void clearSketch(SketchElement sketchElement, final int position) {
        WorkingAssetElementObject.deleteObjectForAssetElementId(sketchElement.id);
        updateWorkingAssetElement(sketchElement.id, "", position);
        sketchElement.objectId = "";
    }

    /**
     * Creates the asset for a single scanned tag through CreateAssetService. The
     * Input_ForceOfflineEnabled preference decides whether the upload is forced offline.
     */
    @Override
    public void processResult(String tagID) {
        boolean isTelematicsEnabled = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);

        final CreateAssetService createAssetService = (CreateAssetService) new CreateAssetService(getContext(), true)
                .setAssetId(workingAsset.id)
                .setData(tagID).setTotalCount(1)
                .setShouldForceOffline(isTelematicsEnabled)
                .setTitle(getString(R.string.menu_title_create_asset))
                .setMessage(getString(R.string.creating_asset_msg));

        // When a result was cached, the menu options are reloaded. The rows and the photo strip
        // are then rebuilt for the working asset, and the service's upload status is checked
        // before the service is reset.
        createAssetService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            @Override
            public void onFinished() {
                if (createAssetService.getWasCached()) {
                    MenuActivity menuActivity = (MenuActivity) getActivity();
                    menuActivity.reloadMenuOptions();
                }

                buildDataSource();
                recyclerViewAdapter.notifyDataSetChanged();

                fetchAssetPhotos();
                createAssetPhotosAdapter.notifyDataSetChanged();

                createAssetService.checkUploadStatus();
                createAssetService.reset();
            }
        });
        createAssetService.startUpload();
    }

    /**
     * Same flow as processResult, but for a set of tags, with the total count taken from the size
     * of the set.
     */
    @Override
    public void processResults(Set tagIDs) {
        boolean isTelematicsEnabled = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);

        final CreateAssetService createAssetService = (CreateAssetService) new CreateAssetService(getContext(), true)
                .setAssetId(workingAsset.id)
                .setData(tagIDs).setTotalCount(tagIDs.size())
                .setShouldForceOffline(isTelematicsEnabled)
                .setTitle(getString(R.string.menu_title_create_asset))
                .setMessage(getString(R.string.creating_asset_msg));

        createAssetService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            @Override
            public void onFinished() {
                if (createAssetService.getWasCached()) {
                    MenuActivity menuActivity = (MenuActivity) getActivity();
                    menuActivity.reloadMenuOptions();
                }

                buildDataSource();
                recyclerViewAdapter.notifyDataSetChanged();

                fetchAssetPhotos();
                createAssetPhotosAdapter.notifyDataSetChanged();

                createAssetService.checkUploadStatus();
                createAssetService.reset();
            }
        });
        createAssetService.startUpload();
    }

    /**
     * A mandatory project with a projectId of 0 fails at once. Otherwise the answer comes from the
     * stored mandatory elements of the working asset. The asset definition must exist, because its
     * project rule is read without a null check.
     */
    @Override
    public boolean isMandatorySatisfied() {
        AssetDefinition_T assetDefinition = AssetDefinition_T.getAssetDefinitionByDefId(workingAsset.assetDefId);
        AssetDefinition_T.IncludeProject includeProjectCode = assetDefinition.getIncludeProjectCode();

        if (includeProjectCode == AssetDefinition_T.IncludeProject.PROJECT_MANDATORY && workingAsset.projectId == 0) {
            return false;
        }

        return WorkingAssetElement.isMandatoryRequirementsSatisfied(workingAsset.id);
    }

    /**
     * Shows the photo from its in-memory bytes. The comments menu appears only when the photo has
     * a comment. Delete removes the photo from the strip and offers undo.
     */
    public void showPicturePreview(final AssetPhoto thisAssetPhoto, final int position) {
        @SuppressLint("InflateParams")
        View previewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        ImagePreviewView imagePreviewView = new ImagePreviewView(getActivity(), previewView, -1, -1, true);
        imagePreviewView.setPreviewImage(HelperFunctions.convertByteArrayToFile(thisAssetPhoto.photo));
        imagePreviewView.setUpBottomToolbar(true, R.menu.menu_delete_photo);

        if (thisAssetPhoto.photoComment != null && !thisAssetPhoto.photoComment.isEmpty()) {
            imagePreviewView.setImageComment(thisAssetPhoto.photoComment);
            imagePreviewView.setUpTopToolbar(R.menu.menu_comments, getString(R.string.asset_photos_header_text), null);
        }
        else {
            imagePreviewView.setUpTopToolbar(-1, getString(R.string.asset_photos_header_text), null);
        }

        imagePreviewView.setOnImageDeleteActionListener(new ImagePreviewView.OnImageDeleteActionListener() {
            @Override
            public void imageDeleted() {
                createAssetPhotosAdapter.removeItem(position);
                showDeleteUndoSnackbar(position, thisAssetPhoto);
            }
        });
        imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Undo clears the delete mark and puts the photo back at its old position.
     */
    public void showDeleteUndoSnackbar(final int position, final AssetPhoto removedObject) {
        Snackbar.make(recyclerView, "Asset Photo was successfully removed.", Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                .setAction(getString(R.string.undo_title_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removedObject.toDelete = false;
                        createAssetPhotosAdapter.addItem(position, removedObject);
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // The photo is only deleted from the database when the removal was not undone
                        if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            deleteAssetPhoto(removedObject.id);
                        }
                        super.onDismissed(snackbar, event);
                    }
                })
                .show();
    }

    /**
     * Runs the working asset's stored string through the map helper, which gives it the form that
     * callers expect.
     */
    public String getSpatialString() {
        return com.zenbeno.nektarapps.MapController.Location.getSpatialString(workingAsset.getSpatialString());
    }

    /**
     * State of the combined-scanning switch row. A null isChecked counts as off in onItemClick.
     * toString renders both fields as pretty-printed JSON.
     */
    class CombinedSwitchRow {
        String rowTitle;
        Boolean isChecked;

        public CombinedSwitchRow() {}
        public CombinedSwitchRow(String title, Boolean checked) {
            rowTitle = title;
            isChecked = checked;
        }

        @NonNull
        @Override
        public String toString() {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("rowTitle", rowTitle);
            jsonObject.addProperty("isChecked", isChecked);

            return gson.toJson(jsonObject);
        }
    }

    /**
     * Marker row with no data. Its class picks the photo view type, and getPhotoRowPosition finds
     * it by class.
     */
    class AssetPhotoAddRow {
        public AssetPhotoAddRow() {}
    }

    /**
     * One photo in the strip. id is the stored object key used for deletion. toDelete is set by
     * long press and changes what a tap does.
     */
    class AssetPhoto {
        public boolean toDelete = false;
        public Integer id;
        public byte[] photo;
        public String photoComment;

        public AssetPhoto(Integer id, byte[] photo, String photoComment) {
            this.id = id;
            this.photo = photo;
            this.photoComment = photoComment;
        }

        @NonNull
        @Override
        public String toString() {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", id);
            // The photo is written with the array's default toString, which gives its type and
            // identity hash, not its bytes.
            jsonObject.addProperty("photo", photo.toString());
            jsonObject.addProperty("photoComment", photoComment);
            jsonObject.addProperty("toDelete", toDelete);

            return gson.toJson(jsonObject);
        }
    }

    /**
     * Shows the progress layout on the UI thread, runs the upload on a worker thread, and then
     * shows a success or error alert. Either alert's button fires the operation-done listener and
     * then closes the fragment.
     */
    public class SaveEditChangesAsync extends AsyncTask<Void, Void, Boolean>
    {
        boolean wasUploadSuccessful = false;

        @Override
        protected void onPreExecute ( ) {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params){
            wasUploadSuccessful = saveEditChanges();
            return wasUploadSuccessful;
        }

        @Override
        protected void onPostExecute(Boolean error) {
            super.onPostExecute(error);
            hideProgressBarLayout();

            // The result is read from wasUploadSuccessful, which holds the same value as the
            // parameter, so true means success.
            if(!wasUploadSuccessful) {
                Log.i(TAG, "An error occurred saving the asset edit changes.");

                showAlertDialog(false, getString(R.string.error_text), getString(R.string.asset_edit_save_error_msg),
                        getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                triggerOnOperationDoneListener();
                                dismissAllowingStateLoss();
                            }
                        }, null, null);
            }
            else {
                Log.i(TAG, "Asset edit changes were saved successfully.");

                showAlertDialog(false, getString(R.string.success_text), getString(R.string.asset_edit_save_success_msg),
                        getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                triggerOnOperationDoneListener();
                                dismissAllowingStateLoss();
                            }
                        }, null, null);
            }
        }
    }

    /**
     * Blocks until the upload finishes, so it must run off the UI thread, as it does inside
     * SaveEditChangesAsync. Element data is uploaded only if wasEdited, and the header fields only
     * if wasHeadersUpdated.
     */
    public boolean saveEditChanges() {
        Log.i(TAG, "Saving asset edit changes...");

        return new ZenbeNoUploadManager.AssetUpload(getContext())
                .setId(workingAsset.id.intValue())
                .setAssetId(workingAsset.assetId)
                .setShouldUploadData(wasEdited)
                .setShouldUploadHeaders(wasHeadersUpdated)
                .setUploadType(0)
                .startUpload()
                .wasUploadSuccessful();
    }

    /**
     * Each flag is true only when the user holds the permission whose id is given in the matching
     * string resource.
     */
    @Override
    public void getUserDataRecordingPermissions() {
        forceScanTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_create_asset_permission_id));
        forceUseCamera = Permission.hasPermissionsForDefId(getString(R.string.force_camera_for_asset_photos_permission_id));
    }

    /**
     * Cell of the horizontal photo strip. The image view is held between 100 dp high and 60 to 80
     * dp wide, centre-cropped, with zoom turned off. The loading text from the shared layout is
     * hidden.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public FrameLayout imagePanel;
        public PhotoView attachedImage;
        public TextView commentLabel;
        public FontAwesomeTextView imageCommentButton;

        public PhotoViewHolder(View photoView) {
            super(photoView);

            imagePanel = (FrameLayout) photoView;
            attachedImage = photoView.findViewById(R.id.attached_image);
            commentLabel = photoView.findViewById(R.id.comment_label);
            imageCommentButton = photoView.findViewById(R.id.comment_icon);

            ((TextView) photoView.findViewById(R.id.loading_text)).setVisibility(View.GONE);

            // A marquee scrolls only while the TextView is selected, so setSelected(true) keeps
            // the comment scrolling. setMaxEms(3) limits the label to about three em wide.
            commentLabel.setSingleLine();
            commentLabel.setMaxEms(3);
            commentLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            commentLabel.setHorizontallyScrolling(true);
            commentLabel.setFocusableInTouchMode(true);
            commentLabel.setSelected(true);

            itemView.setMinimumHeight(HelperFunctions.dpToPixels(100));
            itemView.setMinimumWidth(HelperFunctions.dpToPixels(60));

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) photoView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setLayoutParams(layoutParams);

            attachedImage.setZoomable(false);
            attachedImage.setAdjustViewBounds(true);
            attachedImage.setMinimumHeight(HelperFunctions.dpToPixels(100));
            attachedImage.setMinimumWidth(HelperFunctions.dpToPixels(60));
            attachedImage.setMaxHeight(HelperFunctions.dpToPixels(100));
            attachedImage.setMaxWidth(HelperFunctions.dpToPixels(80));
            attachedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * The comment icon toggles the comment label and changes the icon colour: white while the
         * label is hidden, blue while it is shown.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.comment_icon) {
                if (commentLabel.getVisibility() == View.VISIBLE) {
                    commentLabel.setVisibility(View.INVISIBLE);
                    imageCommentButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                }
                else {
                    commentLabel.setVisibility(View.VISIBLE);

                    imageCommentButton.setTextColor(ContextCompat.getColor(getContext(),R.color.blue));
                }
            }
        }
    }

    /**
     * Header row that hosts the nested photo list. It exposes that list through
     * createAssetPhotosView and creates the photo adapter only once, when the list has none. The
     * floating button adds a photo.
     */
    public class PhotoAddViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public TextView headerLabel;
        public TextView addPhotoTextLabel;
        public FloatingActionButton addPhotosButton;
        public RecyclerView recyclerView;

        public PhotoAddViewHolder(View photoAddView) {
            super(photoAddView);

            headerLabel = photoAddView.findViewById(R.id.header_label);
            addPhotoTextLabel = photoAddView.findViewById(R.id.photos_notification_msg);
            addPhotosButton = photoAddView.findViewById(R.id.add_button);
            recyclerView = photoAddView.findViewById(R.id.recycler_view_item);
            createAssetPhotosView = recyclerView;

            // The right padding of 30 dp and the fixed height of 100 dp match the photo cell's
            // size limits.
            recyclerView.setPadding(0, 0, HelperFunctions.dpToPixels(30), 0);
            FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            recyclerViewLayoutParams.height = HelperFunctions.dpToPixels(100);
            recyclerView.setLayoutParams(recyclerViewLayoutParams);

            addPhotosButton.setOnClickListener(this);

            if(createAssetPhotosView.getAdapter() == null) {
                initializeAssetPhotosAdapter();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_button:
                    addAssetPhoto();
                    break;
            }
        }
    }

    /**
     * Main list adapter over the shared arrayList. It gives each row class a view type, builds a
     * holder per type, and binds values, hints and mandatory markers.
     */
    class CreateAssetViewAdapter extends NektarRecyclerViewAdapter
    {
        public CreateAssetViewAdapter(ArrayList data) {
            super(data);
        }
    
        @Override
        public int getItemViewType(int position) {
            Object o = mList.get(position);
            if (o instanceof CombinedSwitchRow) {
                return TYPE_COMBINED_SWITCH_ITEM;
            }
            else if (o instanceof SectionHeader) {
                return ((SectionHeader) o).isImageVisible ? 101 : 100;
            }
            else if (o instanceof GenericDataElement && !((GenericDataElement) o).visible) {
                return 304;
            }
            else if (o instanceof GenericTitleCaptionValue) {
                return 105;
            }
            else if (o instanceof CheckboxElement) {
                return TYPE_CHECK_BOX_ITEM;
            }
            else if (o instanceof ListboxElement) {
                return TYPE_LIST_BOX_ITEM;
            }
            else if (o instanceof TextboxElement) {
                return TYPE_TEXT_BOX_ITEM;
            }
            else if (o instanceof SequencerElement) {
                return TYPE_SEQUENCER_ITEM;
            }
            else if (o instanceof NumericElement) {
                return TYPE_NUMERIC_ITEM;
            }
            else if (o instanceof SliderElement) {
                return TYPE_SLIDER_ITEM;
            }
            else if (o instanceof DateElement) {
                return TYPE_DATE_ITEM;
            }
            else if (o instanceof TimeElement) {
                return TYPE_TIME_ITEM;
            }
            else if (o instanceof ImageElement) {
                return TYPE_IMAGE_ITEM;
            }
            else if (o instanceof SketchElement) {
                return TYPE_SKETCH_ITEM;
            }
            else if (o instanceof SignatureElement) {
                return TYPE_SIGNATURE_ITEM;
            }
            else if (o instanceof AssetPhotoAddRow) {
                return TYPE_PHOTO_ADD_ITEM;
            }
            else if (o instanceof LocationElement) {
                // Without permission, the location row takes the plain spacer type 102, so no map
                // is drawn. Spacers and any other class also fall through to 102.
                return !((LocationElement) o).hasPermission ? 102 : 211;
            }
            else if (o instanceof ScanFooter) {
                return 104;
            }
            else if (o instanceof SectionSpacer) {
            }
    
            return 102;
        }

        /**
         * True only for element rows that are visible. onBindViewHolder uses it to choose its
         * generic element branch.
         */
        public boolean isAssetItem(int position) {
            Object o = getObjectAtPosition(position);
            return o instanceof GenericDataElement && ((GenericDataElement) o).visible;
        }
    
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder itemViewHolder = null;

            if (viewType == TYPE_COMBINED_SWITCH_ITEM) {
                View combinedSwitchView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, viewGroup, false);
                itemViewHolder = new TitleDescSwitchViewHolder<>(combinedSwitchView).setItemViewBackground(R.drawable.cell_selector);
            }
            else if (viewType == 100 || viewType == 101) {
                boolean isElementHeader = viewType == 101;

                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, viewGroup, false);
                itemViewHolder = new SectionHeaderViewHolder<>(itemView).setHeaderAllCaps(true)
                        .setHeaderIconVisibility(!isElementHeader ? View.INVISIBLE : View.VISIBLE)
                        .useAsElementHeader(isElementHeader);
            }
            else if (viewType == 105) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_value, viewGroup, false);
                itemViewHolder = new TitleDescValueViewHolder<>(itemView).setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                        .setItemViewBackground(R.drawable.cell_selector);
            }
            else if (viewType == TYPE_CHECK_BOX_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_checkbox, viewGroup, false);
                itemViewHolder = new TitleDescCheckboxViewHolder<>(itemView).setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            }
            else if (viewType == TYPE_LIST_BOX_ITEM || viewType == TYPE_SEQUENCER_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                itemViewHolder = new TitleDescDisclosureViewHolder<>(itemView).setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            }
            else if (viewType == TYPE_TEXT_BOX_ITEM || viewType == TYPE_NUMERIC_ITEM || viewType == TYPE_SLIDER_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                itemViewHolder = new TitleDescDisclosureViewHolder<>(itemView).setEndIconVisibility(View.GONE)
                        .setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false).setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            }
            else if (viewType == TYPE_DATE_ITEM || viewType == TYPE_TIME_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                itemViewHolder = new TitleDescDisclosureViewHolder<>(itemView).setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            }
            else if (viewType == TYPE_IMAGE_ITEM || viewType == TYPE_SKETCH_ITEM || viewType == TYPE_SIGNATURE_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                itemViewHolder = new TitleDescDisclosureViewHolder<>(itemView).setEndIconAlpha(1.0f).setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            }
            else if (viewType == TYPE_PHOTO_ADD_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_loading_recycler_view, viewGroup, false);
                itemViewHolder = new PhotoAddViewHolder(itemView);
            }
            else if (viewType == 211) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_image, viewGroup, false);
                itemViewHolder = new ImageViewHolder<>(CellImageBinding.bind(itemView)).setupImageFullWidth();
            }
            else if (viewType == 104) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_footer_scan_button, viewGroup, false);
                itemViewHolder = new ScanRecordViewHolder<>(CellFooterScanButtonBinding.bind(itemView))
                        .shouldButtonInitiateItemViewClick()
                        .setButtonColorResource(R.drawable.button_blue)
                        .setButtonText(getString(R.string.menu_title_create_asset));
            }
            else if (viewType == 102) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, viewGroup, false);
                itemViewHolder = new SectionSpacerViewHolder<>(itemView);
            }
            else if (viewType == 304) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, viewGroup, false);
                itemViewHolder = new SectionSpacerViewHolder<>(itemView).useAsHiddenElement();
            }
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);
    
            if (viewType == TYPE_COMBINED_SWITCH_ITEM) {
                CombinedSwitchRow combinedSwitchRow = (CombinedSwitchRow) getObjectAtPosition(position);

                TitleDescSwitchViewHolder viewHolder = (TitleDescSwitchViewHolder) holder;
                viewHolder.titleView.setText(combinedSwitchRow.rowTitle);

                FontAwesomeSwitch combinedSwitch = viewHolder.switchView;
                // The row's position is stored on the switch as its tag.
                combinedSwitch.setTag(position);

                // The switch is set only when the row has a state.
                if (combinedSwitchRow.isChecked != null) {
                    combinedSwitch.setChecked(combinedSwitchRow.isChecked);
                }
            }
            else if (viewType == 100 || viewType == 101) {
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);

                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
                CustomLinkTextView headerName = sectionHeaderViewHolder.headerLabel;
                headerName.setFormattedText(sectionHeader.headerName);

                CustomLinkTextView detailView = sectionHeaderViewHolder.descriptionLabel;
                if (sectionHeader.hasDescription()) {
                    detailView.gatherLinksForText(sectionHeader.getHeaderDescription());
                    detailView.setVisibility(View.VISIBLE);
                }
                else {
                    detailView.setVisibility(View.GONE);
                }

                // A collapsed section shows an angle-down icon and an expanded one an angle-up
                // icon. The icon is drawn from a 24-size dark gray font glyph.
                if (sectionHeader.isImageVisible) {
                    ImageView headerIconView = sectionHeaderViewHolder.headerIcon;
                    TextDrawable textDrawable = new TextDrawable(getContext(), headerIconView.getResources(),
                            getString(sectionHeader.isCollapsed ? R.string.fa_angle_down : R.string.fa_angle_up),
                            24, R.color.darkGray);
                    headerIconView.setImageDrawable(textDrawable);
                    sectionHeaderViewHolder.setHeaderIconVisibility(View.VISIBLE);
                }
                else {
                    sectionHeaderViewHolder.setHeaderIconVisibility(View.GONE);
                }

                if(sectionHeader.hasMandatory) {
                    sectionHeaderViewHolder.setMandatoryColor(SectionHeaderViewHolder.MandatoryColors.RED);
                }
                else {
                    sectionHeaderViewHolder.setMandatoryColor(SectionHeaderViewHolder.MandatoryColors.NONE);
                }
            }
            else if (viewType == 105) {
                GenericTitleCaptionValue titleCaptionValue = (GenericTitleCaptionValue) getObjectAtPosition(position);

                TitleDescValueViewHolder viewHolder = (TitleDescValueViewHolder) holder;
                TextView titleView = viewHolder.titleView;
                CustomLinkTextView detailView = viewHolder.captionView;
                TextView infoView = viewHolder.valueView;

                // Title, caption and value are each hidden when null and shown when set; this
                // matters because recycled views keep the visibility from their previous row.
                if (titleCaptionValue.title != null) {
                    titleView.setText(titleCaptionValue.title);

                    if(titleView.getVisibility() != View.VISIBLE) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(titleView.getVisibility() == View.VISIBLE) {
                        titleView.setVisibility(View.GONE);
                    }
                }

                if (titleCaptionValue.caption != null) {
                    detailView.gatherLinksForText(titleCaptionValue.caption);

                    if(detailView.getVisibility() != View.VISIBLE) {
                        detailView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if(detailView.getVisibility() == View.VISIBLE) {
                        detailView.setVisibility(View.GONE);
                    }
                }

                if (titleCaptionValue.value != null) {
                    infoView.setText(titleCaptionValue.value);

                    if(infoView.getVisibility() != View.VISIBLE) {
                        infoView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if(infoView.getVisibility() == View.VISIBLE) {
                        infoView.setVisibility(View.GONE);
                    }
                }
            }
            else if (isAssetItem(position)) {
                // All element rows share the label, caption and read-only background handling; the
                // checkbox and disclosure layouts then differ in how they show the value.
                GenericDataElement dataElement = (GenericDataElement) getObjectAtPosition(position);
                if (!dataElement.visible) return;

                TitleDescViewHolder titleDescViewHolder = (TitleDescViewHolder) holder;
                CustomLinkTextView titleView = titleDescViewHolder.titleView;
                CustomLinkTextView detailView = titleDescViewHolder.captionView;
                View separatorView = titleDescViewHolder.itemView;

                if (dataElement.caption != null && !dataElement.caption.isEmpty()) {
                    detailView.gatherLinksForText(dataElement.caption);
                    detailView.setVisibility(View.VISIBLE);
                }
                else {
                    detailView.setVisibility(View.GONE);
                }
                titleView.setFormattedText(dataElement.mobileLabel);

                boolean isImageElement = viewType == TYPE_IMAGE_ITEM || viewType == TYPE_SKETCH_ITEM ||
                        viewType == TYPE_SIGNATURE_ITEM;

                if (viewType == TYPE_CHECK_BOX_ITEM) {
                    CheckboxElement checkboxElement = (CheckboxElement) dataElement;

                    TitleDescCheckboxViewHolder titleDescCheckboxViewHolder = (TitleDescCheckboxViewHolder) titleDescViewHolder;
                    FontAwesomeCheckBox checkboxView = titleDescCheckboxViewHolder.checkboxView;
                    checkboxView.setEnabled(!checkboxElement.readOnly);
                    checkboxView.setChecked(checkboxElement.isChecked);

                    // The mandatory marker shows only for editable mandatory rows: red while
                    // unchecked, green once checked.
                    if(dataElement.mandatory && !dataElement.readOnly) {
                        titleDescCheckboxViewHolder.mandatoryIndicatorView.setVisibility(View.VISIBLE);
                        titleDescCheckboxViewHolder.mandatoryIndicatorView.setBackgroundResource(
                                (!checkboxElement.isChecked ? R.color.buttonRed : R.color.buttonGreen));
                    }
                    else {
                        titleDescCheckboxViewHolder.mandatoryIndicatorView.setVisibility(View.GONE);
                    }
                }
                else {
                    TitleDescDisclosureViewHolder titleDescDisclosureViewHolder = (TitleDescDisclosureViewHolder) titleDescViewHolder;

                    boolean hasValue = false;

                    if(isImageElement) {
                        GenericPictureElement pictureElement = (GenericPictureElement) dataElement;

                        FontAwesomeTextView iconView = titleDescDisclosureViewHolder.endFaIconView;
                        iconView.setText(pictureElement.faIcon);

                        // The icon is gray when there is no usable image or the row is read-only,
                        // and blue when an image is stored.
                        if (pictureElement.objectId == null || pictureElement.objectId.isEmpty() ||
                                pictureElement.objectId.equals("Error") || pictureElement.readOnly) {
                            iconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                        }
                        else {
                            iconView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                        }

                        hasValue = pictureElement.objectId != null && !pictureElement.objectId.isEmpty();
                    }
                    else {
                        GenericTextElement textElement = (GenericTextElement) dataElement;

                        TextView infoView = titleDescDisclosureViewHolder.valueView;

                        if (viewType == TYPE_SEQUENCER_ITEM) {
                            infoView.setHint(getString(R.string.auto_generated_title));
                        }
                        else if(viewType == TYPE_LIST_BOX_ITEM || viewType == TYPE_DATE_ITEM || viewType == TYPE_TIME_ITEM) {
                            infoView.setHint("");
                        }
                        else {
                            infoView.setHint(getString(textElement.readOnly ? R.string.read_only_static_text : R.string.enter_value_text));
                        }
                        infoView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                        infoView.setText(textElement.formattedValue);

                        hasValue = textElement.formattedValue != null && !textElement.formattedValue.isEmpty();
                    }

                    // The marker is red until the row has a value and green after that; the value
                    // for picture rows is their object id, and for other rows the formatted value.
                    if(dataElement.mandatory && !dataElement.readOnly) {
                        titleDescDisclosureViewHolder.mandatoryIndicatorView.setVisibility(View.VISIBLE);
                        titleDescDisclosureViewHolder.mandatoryIndicatorView.setBackgroundResource(
                                (!hasValue ? R.color.buttonRed : R.color.buttonGreen));
                    }
                    else {
                        titleDescDisclosureViewHolder.mandatoryIndicatorView.setVisibility(View.GONE);
                    }
                }

                separatorView.setBackgroundResource(
                        dataElement.readOnly ? R.drawable.cell_selector_read_only : R.drawable.cell_selector);
            }
            else if (viewType == TYPE_PHOTO_ADD_ITEM) {
                // An empty photo list shows the add prompt and hides the strip; any photos swap
                // them. addItem and removeItem refresh this row when the list fills or empties, so
                // the swap happens.
                PhotoAddViewHolder photoAddViewHolder = (PhotoAddViewHolder) holder;
                TextView headerLabel = photoAddViewHolder.headerLabel;
                TextView addPhotoTextLabel = photoAddViewHolder.addPhotoTextLabel;
                RecyclerView recyclerView = photoAddViewHolder.recyclerView;

                headerLabel.setText(getString(R.string.asset_photos_header_text));
                addPhotoTextLabel.setText(getString(R.string.click_to_add_photo_text));

                if(createAssetPhotoList == null || createAssetPhotoList.isEmpty()) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    addPhotoTextLabel.setVisibility(View.VISIBLE);
                }
                else {
                    addPhotoTextLabel.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // The add button is shown again if it is hidden or being hidden.
                FloatingActionButton addButton = photoAddViewHolder.addPhotosButton;
                if (addButton.isOrWillBeHidden()) {
                    addButton.show();
                }
            }
            else if (viewType == 211) {
                // The map preview is fitted and centre-cropped. A checkerboard pattern shows while
                // it loads and if loading fails.
                LocationElement locationElement = (LocationElement) getObjectAtPosition(position);

                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                RoundedImageView locationImageView = imageViewHolder.getImageView();

                Picasso.with(getContext()).load(locationElement.staticMapUrl).fit().centerCrop()
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .into(locationImageView);

                if (!locationElement.hasPermission) {
                    imageViewHolder.itemView.setBackgroundResource(R.color.lightGray);
                }
            }
        }
    
        /**
         * A null filter means this list offers no search filtering.
         */
        @Nullable
        @Override
        public Filter getFilter() {
            return null;
        }
    }
    
    /**
     * Adapter of the horizontal photo strip. Its mList is the same object as createAssetPhotoList,
     * so a refill from fetchAssetPhotos is visible here after a notify.
     */
    class CreateAssetPhotosViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;
        
        public CreateAssetPhotosViewAdapter(ArrayList data) {
            mList = data;
        }
        
        @Override
        public int getItemCount() {
            return mList.size();
        }
        
        /**
         * Only AssetPhoto rows get TYPE_PHOTO_ITEM, which is the only type onCreateViewHolder
         * builds.
         */
        @Override
        public int getItemViewType(int position) {
            Object o = mList.get(position);
            if (o instanceof AssetPhoto) {
                return TYPE_PHOTO_ITEM;
            }
            return super.getItemViewType(position);
        }
        
        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }
        
        /**
         * Removes without notifying the adapter, unlike removeItem, so a caller must send the
         * notification itself.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }
        
        /**
         * If the list was empty before the insert, the main list's photo row is refreshed so that
         * it swaps the prompt for the strip. Example: undoing the removal of the only photo adds
         * it at 0 while firstItemAdded is true.
         */
        public void addItem(int position, Object data) {
            boolean firstItemAdded = mList.isEmpty();
            mList.add(position, data);
            notifyItemInserted(position);
            if (firstItemAdded) {
                // The photo row is looked up by its place in the list, so the rows that follow
                // it do not change which row this refreshes.
                recyclerViewAdapter.notifyItemChanged(getPhotoRowPosition());
            }
        }
        
        /**
         * When the last photo is removed, the photo row is refreshed so that the add prompt
         * returns.
         */
        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
            if (mList.isEmpty()) {
                recyclerViewAdapter.notifyItemChanged(getPhotoRowPosition());
            }
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder itemViewHolder = null;
            
            if (viewType == TYPE_PHOTO_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_image_with_overlays, viewGroup, false);
                itemViewHolder = new PhotoViewHolder(itemView);
            }
            
            return itemViewHolder;
        }
        
        /**
         * Binding clears any delete overlay and shows the comment icon only when the photo has a
         * comment.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);
        
            if (viewType == TYPE_PHOTO_ITEM) {
                final AssetPhoto photoItem = (AssetPhoto) getObjectAtPosition(position);
            
                PhotoViewHolder imageViewHolder = (PhotoViewHolder) holder;
                imageViewHolder.imagePanel.setForeground(null);
                FontAwesomeTextView commentIconView = imageViewHolder.imageCommentButton;
                TextView commentLabel = imageViewHolder.commentLabel;
                if (photoItem.photoComment == null || photoItem.photoComment.isEmpty()) {
                    commentIconView.setVisibility(View.INVISIBLE);
                }
                else {
                    commentLabel.setText(photoItem.photoComment);
                    commentIconView.setVisibility(View.VISIBLE);
                }
    
                final ImageView attachedImage = imageViewHolder.attachedImage;
                // The bytes are turned into a file for Picasso, which fits them inside the cell,
                // with a camera glyph while loading and a checkerboard on error.
                File imageFile = HelperFunctions.convertByteArrayToFile(photoItem.photo);
                RequestCreator imageRequest = Picasso.with(getContext()).load(imageFile).fit().centerInside();
                imageRequest.placeholder(new TextDrawable(getContext(), attachedImage.getResources(),
                        getString(R.string.fa_camera), 24));
                imageRequest.error(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                imageRequest.into(attachedImage);
            }
        }
    }
}
