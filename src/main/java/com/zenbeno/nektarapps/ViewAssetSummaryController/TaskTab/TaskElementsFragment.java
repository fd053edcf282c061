/*
 * Shows the stored values of one recorded task as a read-only, sectioned list. It also offers
 * toolbar actions to edit, delete, email or record a reference task. When the list is empty,
 * loading starts in preBuildDataSource: getTaskDefForId makes sure the task definition is stored
 * locally, then getTaskElementDetails fetches the task, saves local working copies of its sections
 * and elements with the server values merged in, and calls buildDataSource. buildDataSource turns
 * those sections into row models in the inherited arrayList, which TaskElementsViewAdapter shares
 * by reference and maps to a view type per model class. When V2 functions are on, the reference
 * rows, then the location rows and the asset row are appended later by chained network callbacks,
 * followed by a posted notifyDataSetChanged. The photo, sketch and signature lists are rebuilt
 * with every build, and each picture row's index points into one of them so that a tap can open a
 * gallery at that row.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.MapViewerDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferences;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskReferencesDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskDao;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MapController.Location;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.EmailDataInfoController.EmailDataInfoDialogFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoGalleryFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController.AssetItem;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyTextViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.Interfaces.TaskService;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for the email dialog's result through onDialogPositiveClick and onDialogNegativeClick,
 * and for clicks on email, phone and web links inside captions through onLinkClick.
 */
public class TaskElementsFragment extends NektarToolbarRefreshListFragment implements
        EmailDataInfoDialogFragment.EmailDataInfoDialogListener, CustomLinkTextView.TextLinkClickListener {

    /**
     * Used as the log tag, and passed to the browser helper when a web link is opened.
     */
    private static final String TAG = TaskElementsFragment.class.getCanonicalName();
    /**
     * Comes from the "currentAsset" argument. The asset row, the email bundle and the fragments
     * opened from here all use it.
     */
    WorkingAsset currentAsset;
    /**
     * The server task id from the arguments. It is inserted into the details fetch URL and passed
     * with it; the default is an empty string.
     */
    String currentTaskID;
    /**
     * Defaults to -1 when the argument is missing. Swipe refresh and the first load both pass it
     * to getTaskDefForId.
     */
    Integer currentTaskDefID;
    /**
     * Stays null until getTaskElementDetails parses the server response. onOptionsItemSelected
     * does nothing while it is null.
     */
    WorkingTask currentTask;
    String createdByUsername; //The username for the task

    /**
     * Holds only the photo elements that have a non-empty value, in list order, so that a row's
     * index equals its position here. It is set to null at the start of each build and created
     * again when the first photo is met; sketchArray and signatureArray follow the same rule.
     */
    ArrayList<GenericPictureElement> imageArray;
    ArrayList<GenericPictureElement> signatureArray;
    ArrayList<GenericPictureElement> sketchArray;

    /**
     * When true, the delete menu item is removed, the asset row is added, and goBack uses the
     * activity's back action instead of the tab controller.
     */
    boolean fromWorkOrder = false;
    /**
     * Defaults to "-1". getTaskElementDetails passes this string, and lineItemID, through
     * Integer.parseInt, so both must hold integer text or the parse throws.
     */
    String workOrderID;
    String lineItemID;

    boolean hasTaskReferences = false;

    /**
     * The adapter also uses the inline view types 100, 102, 201, 206, 207 and 211, so these
     * constants must stay different from those values.
     */
    protected static final int TYPE_OPERATION_ROW_ITEM = 1;
    protected static final int TYPE_REFERENCES_ITEM = 15;
    protected static final int TYPE_ASSET_ITEM = 16;

    /**
     * Created once by initializeAdapter around arrayList itself, not a copy, so any change to
     * arrayList shows up after the adapter is notified.
     */
    TaskElementsViewAdapter taskElementsAdapter;

    public TaskElementsFragment() {}

    /**
     * Sets the title, the toolbar menu and dialog display. The caller must then call setArguments
     * so that getBundleParameters has task ids to read.
     */
    public static TaskElementsFragment newInstance() {
        TaskElementsFragment fragment = new TaskElementsFragment();
        fragment.setTitleResId(R.string.task_elements_text)
                .setMenuResIds(R.menu.menu_task_elem_view)
                .setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Leaves every field at its declared default when no arguments were set. Missing keys fall
     * back to "", -1, "-1" or false as shown.
     */
    @Override
    public void getBundleParameters() {
        Bundle args = this.getArguments();
        if (args != null) {
            currentAsset = (WorkingAsset) args.getSerializable("currentAsset");
            currentTaskID = args.getString("taskID", ""); //TaskID in the database, internal ID
            currentTaskDefID = args.getInt("taskDefID", -1); //TaskDefID in the database, internal ID
            createdByUsername = args.getString("createdByUsername", "");
            workOrderID = args.getString("workOrderID", "-1");
            lineItemID = args.getString("lineItemID", "-1");
            fromWorkOrder = args.getBoolean("fromWorkOrder", false);
        }
    }

    /**
     * Changes the inflated menu in place. Delete is removed when the fragment was opened from a
     * work order or the user lacks the delete permission, and recording a reference task is
     * removed unless V2 functions are allowed. Nothing happens when the base class produced no
     * toolbar.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupToolbar(View rootView) {
        super.setupToolbar(rootView);
        if (toolbar == null) return;

        Menu menu = toolbar.getMenu();
        if (menu != null) {
            if (fromWorkOrder || !Permission.hasPermissionsForDefId(getString(R.string.delete_task_permission_id))) {
                menu.removeItem(R.id.delete_task);
            }
            if (!UserConstants.allowV2Functions()) {
                menu.removeItem(R.id.record_task_ref);
            }
        }
    }

    /**
     * Returns false until currentTask has been loaded, so no action can run against a task that is
     * not there yet. Every action it handles returns true; other ids go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (currentTask != null) {
            switch (item.getItemId()) {
                case R.id.edit_task:
                    // Editing needs the general edit permission plus either the all-definitions
                    // permission or the permission for this task's definition id.
                    if (userHasEditTaskPermission() && (userHasEditingPermissionsForAllDefIds() || userHasEditingPermissionsForTaskDefId()))
                        openTaskEntryForEdit();
                    else
                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_msg));
                    return true;
                case R.id.delete_task:
                    // The delete permission is checked again here even though setupToolbar may
                    // already have hidden the item. Only the dialog's yes button calls
                    // deleteTaskByTaskId.
                    if (userHasDeleteTaskPermission())
                        showAlertDialog(getString(R.string.delete_task_title_text), getString(R.string.delete_task_conf_msg), getString(R.string.yes_button_text), (dialog, which) -> deleteTaskByTaskId(currentTask.getTaskId()), getString(R.string.negative_button_text), null);
                    else
                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                    return true;
                case R.id.record_task_ref:
                    openTaskEntry();
                    return true;
                case R.id.task_email_info:
                    // The email dialog reads these keys. It reads the asset id from currentAsset,
                    // so this branch needs an asset to have been passed in.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.menu_item_title_email_task_info));
                    bundle.putString("type", "Task");
                    bundle.putString("fileName", currentTask.getTaskName());
                    bundle.putString("fileDate", currentTask.getDate());
                    bundle.putString("assetId", currentAsset.assetId);
                    bundle.putString("taskID", currentTask.getTaskId());

                    EmailDataInfoDialogFragment emailDataInfoDialog = new EmailDataInfoDialogFragment();
                    emailDataInfoDialog.setArguments(bundle);
                    // The target fragment is set so that the dialog's result comes back to
                    // onDialogPositiveClick or onDialogNegativeClick.
                    emailDataInfoDialog.setTargetFragment(this, 1);
                    emailDataInfoDialog.show(getFragmentManager(), "dialog");
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    /**
     * Inside the asset summary tab controller the back handling is handed to the parent. Otherwise
     * the fragment is shown as a dialog and dismisses itself, allowing state loss so this also
     * works after the state has been saved.
     */
    public void goBackOrCloseDialog(boolean fromToolbar) {
        if (getParentFragment() instanceof AssetSummaryTabControllerFragment) {
            ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(fromToolbar);
        } else
            dismissAllowingStateLoss();
    }

    @Override
    public void onDialogPositiveClick(String result) {
        // Only the exact string "Success" counts as success; any other result shows the error
        // message.
        if (result.equals("Success")) {
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_success_msg));
        } else {
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_error_msg));
        }
    }

    @Override
    public void onDialogNegativeClick() {
    }

    /**
     * Guarded by isAdded because network callbacks call it, and getString needs the fragment to be
     * attached.
     */
    private void checkIfEmptyViewNeeded() {
        if (isAdded())
            showEmptyView(
                    arrayList.isEmpty(),
                    getString(R.string.fa_clipboard),
                    getString(R.string.no_tasks_title_text),
                    getString(R.string.no_tasks_added_msg)
            );
    }

    @Override
    public void onSwipeRefresh() {
        // Always fetches again, even when the definition is already stored locally, because
        // buildData is true.
        getTaskDefForId(currentTaskDefID, true);
    }

    @Override
    public void preBuildDataSource() {
        // An empty list means nothing has been loaded, so the fetch chain runs. A non-empty list
        // is rebuilt from the currentTask already in memory, and the progress bar is hidden right
        // away.
        if (arrayList != null && arrayList.isEmpty()) {
            getTaskDefForId(currentTaskDefID, true);
        } else {
            buildDataSource();
            hideProgressBarLayout();
        }
    }

    /**
     * Builds the rows in a fixed order: the task header row, then each section's header and its
     * visible element rows, then either the reference lookup or the location and asset rows, and
     * finally a spacer. Any exception is logged, and the base build still runs with the rows added
     * so far.
     */
    @Override
    public void buildDataSource() {
        try {
            // Clearing arrayList also empties the adapter's list, since both hold the same object.
            arrayList.clear();
            // The picture lists are set to null so that populateSectionItemsForSectionId creates
            // them again and their indexes start from 0 on every build.
            if (imageArray != null) {
                imageArray.clear();
                imageArray = null;
            }
            if (sketchArray != null) {
                sketchArray.clear();
                sketchArray = null;
            }
            if (signatureArray != null) {
                signatureArray.clear();
                signatureArray = null;
            }

            //add task name, operation name, and date row
            arrayList.add(new TaskOperationDateRow(currentTask.getTaskName(), currentTask.getOperationName(), currentTask.getUpdateDate(), currentTask.getUserId()));

            //Add Task Definition Elements
            populateWorkingTaskSections();

            // On this path the location and asset rows are appended by the callbacks of the
            // reference lookups. They therefore land after the trailing spacer added below.
            if (UserConstants.allowV2Functions()) {
                //if the task is linked with an existing reference task use that taskID; otherwise use this task id
                //get Tasks that reference this task
                checkForTaskRefs();
            } else {
                //Task Location
                loadTaskLocationItem();
                //asset
                addAssetItem();
            }

            //spacer at thw end in order to stop the bold header text at start from sticking
            if (!arrayList.isEmpty())
                arrayList.add(new SectionSpacer());

        } catch (Exception e) {
            Log.e(TAG, "An error occurred in TaskElementsFragment. The error is as follows: " + e, e);
        }
        // Runs after the try block whether or not the build failed.
        super.buildDataSource();
    }

    /**
     * Reads the sections from the local database by the task's local row id, not by the server
     * task id. Each section adds a collapsible header, then its element rows.
     */
    public void populateWorkingTaskSections() {
        List<WorkingTaskSection> workingTaskSections = WorkingTaskSection.getTaskSectionsByTaskId(currentTask.getId().intValue());
        for (WorkingTaskSection section : workingTaskSections) {
            SectionHeader header = new SectionHeader(section.sectionId, section.sectionName, section.getSectionDescription(), true, section.isCollapsedByDefault);
            this.arrayList.add(header);

            ArrayList<?> sectionItems = populateSectionItemsForSectionId(header, section.getElementsForSection());
            this.arrayList.addAll(sectionItems);
        }
    }

    /**
     * Maps each visible element to a row model by its type. Element types not listed in the switch
     * add no row, and the header parameter is not read. Example: three photos with the values "a",
     * "" and "b" get indexes 0, -1 and 1, and imageArray ends with two entries.
     */
    public ArrayList<?> populateSectionItemsForSectionId(SectionHeader sectionHeader, List<WorkingTaskElement> workingTaskElements) {
        ArrayList<Object> sectionArrayList = new ArrayList<>();

        for (WorkingTaskElement element : workingTaskElements) {
            if (!element.isVisible)
                continue;

            switch (element.getElementType()) {
                case TextBox:
                case Numeric:
                case Slider:
                case Date:
                case Time:
                case List:
                    // All plain value types share one row model that shows the stored value as it
                    // is.
                    GenericTextElement genericElement = new GenericTextElement(element.getMobileLabel(), element.getCaption(), element.getValue());
                    sectionArrayList.add(genericElement);
                    break;
                case CheckBox:
                    // Keeps the raw value and the boolean checked state. The adapter binds only
                    // the boolean to the checkbox.
                    CheckboxElement checkboxElement = new CheckboxElement(element.getMobileLabel(), element.getCaption(), element.getValue(), element.getCheckedValue());
                    sectionArrayList.add(checkboxElement);
                    break;
                case Photo:
                case Sketch:
                case Signature:
                    // index stays -1 unless the element holds an image
                    GenericPictureElement pictureElement = new GenericPictureElement(element.getMobileLabel(), element.getCaption(), element.getValue(), getTaskElementsImageLink("photo", element.getValue()), getString(R.string.fa_spock_hand), -1);
                    pictureElement.elementType = element.elementType;
                    if (element.getElementType().equals(ElementTypes.ElementType_T.Photo)) {
                        pictureElement.elementType = element.getElementType();
                        // The link is null when the value is empty, because
                        // getTaskElementsImageLink returns null for an empty id.
                        pictureElement.path = getTaskElementsImageLink("photo", element.getValue());
                        pictureElement.faIcon = getString(R.string.fa_camera);
                        // Only rows with a value join the gallery list. An empty one keeps index
                        // -1, and onItemClick then ignores it.
                        if (!element.getValue().isEmpty()) {
                            if (imageArray == null) {
                                imageArray = new ArrayList<>();
                            }
                            pictureElement.index = imageArray.size();
                            imageArray.add(pictureElement);
                        }
                    } else if (element.getElementType().equals(ElementTypes.ElementType_T.Sketch)) {
                        pictureElement.elementType = element.getElementType();
                        // Same pattern as photos, using the "sketch" link type and sketchArray.
                        pictureElement.path = getTaskElementsImageLink("sketch", element.getValue());
                        pictureElement.faIcon = getString(R.string.fa_paint_brush);
                        if (!element.getValue().isEmpty()) {
                            if (sketchArray == null) {
                                sketchArray = new ArrayList<>();
                            }
                            pictureElement.index = sketchArray.size();
                            sketchArray.add(pictureElement);
                        }
                    } else if (element.getElementType().equals(ElementTypes.ElementType_T.Signature)) {
                        pictureElement.elementType = element.getElementType();
                        // Same pattern as photos, using the "signature" link type and
                        // signatureArray.
                        pictureElement.path = getTaskElementsImageLink("signature", element.getValue());
                        pictureElement.faIcon = getString(R.string.fa_custom_write);
                        if (!element.getValue().isEmpty()) {
                            if (signatureArray == null) {
                                signatureArray = new ArrayList<>();
                            }
                            pictureElement.index = signatureArray.size();
                            signatureArray.add(pictureElement);
                        }
                    }
                    sectionArrayList.add(pictureElement);
                    break;
            }
        }
        return sectionArrayList;
    }

    /**
     * With a parent task id, the references header is added now, and the parent lookup later
     * chains into the referenced-by lookup with true, so no second header is added. Without a
     * parent, the referenced-by lookup adds the header itself, but only when it finds references.
     */
    public void checkForTaskRefs() {
        if (!currentTask.getParenTaskId().isEmpty()) {
            addTaskReferencesHeader();
            //get referenced task
            getRefTaskHeaderByTaskId(currentTask.getParenTaskId());
        } else {
            getTasksThatReferenceThisTaskByTaskId(currentTask.getTaskId(), false);
        }
    }

    public void addTaskReferencesHeader() {
        arrayList.add(new SectionHeader(getString(R.string.task_references_title_text), null));
    }

    /**
     * refTaskDefId is kept so that tapping this row can open the parent task with its definition
     * id.
     */
    public void addReferenceTaskItem(String name, int refTaskDefId) {
        arrayList.add(new ReferenceElement(getString(R.string.reference_task_title_text), name, refTaskDefId));
    }

    /**
     * The value is the count followed by " Task(s)", so 3 shows as "3 Task(s)". The id is -1, and
     * onItemClick tells this row apart by its label.
     */
    public void addReferencedByTasksItem(int referenceByTasksCount) {
        arrayList.add(new ReferenceElement(getString(R.string.referenced_by_tasks_title_text), String.valueOf(referenceByTasksCount) + " Task(s)", -1));
    }

    /**
     * Adds the header, the map row and a spacer together, or none of them if building the map URL
     * or reading the coordinates throws.
     */
    public void loadTaskLocationItem() {
        //Task Location
        try {
            LocationElement locationElement = new LocationElement();
            locationElement.latitude = currentTask.getLatitude();
            locationElement.longitude = currentTask.getLongitude();

            locationElement.staticMapUrl = Location.constructWideStaticMapUrl(locationElement.latitude, locationElement.longitude);
            locationElement.hasPermission = true;
            arrayList.add(new SectionHeader(getString(R.string.location_title_text), null));
            arrayList.add(locationElement);
            arrayList.add(new SectionSpacer());
        } catch (Exception e) {
            // do not add the location to the list if the task location can't be built
        }
    }

    /**
     * The asset row is shown only when the fragment was opened from a work order and an asset was
     * passed in.
     */
    public void addAssetItem() {
        if (currentAsset != null && fromWorkOrder) {
            arrayList.add(new SectionHeader(getString(R.string.asset_recorded_against_title_text), null));
            arrayList.add(new AssetItem(currentAsset.getAssetId(), currentAsset.getAssetNumber(), currentAsset.getAssetIdentifier(), AssetSummaryClass.getAssetPhotoURLByAssetID(currentAsset.assetId)));
            arrayList.add(new SectionSpacer());
        }
    }

    /**
     * The first call creates the adapter and the long-click support. Later calls only post
     * notifyDataSetChanged on the existing adapter. The unchecked warning comes from passing the
     * raw list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            taskElementsAdapter = new TaskElementsViewAdapter(arrayList);
            recyclerView.setAdapter(taskElementsAdapter);
            // Returning true consumes the long click, so the normal click does not also fire.
            ItemClickSupport.addTo(recyclerView, R.id.item_long_click_support).setOnItemLongClickListener((recyclerView, position, view) -> {
                Object object = taskElementsAdapter.getObjectAtPosition(position);
                onItemLongClick(object, view, position);
                return true;
            });
        } else if (recyclerView != null) {
            recyclerView.post(() -> recyclerView.getAdapter().notifyDataSetChanged());
        }
        super.initializeAdapter();
    }

    /**
     * ReferenceElement, CheckboxElement and GenericPictureElement all extend GenericTextElement,
     * so the more specific checks must come first. Checkbox rows have no branch of their own and
     * fall into the text branch, which opens their value in the text dialog.
     */
    @Override
    public void onItemClick(Object mObject, View mView, int position) {
        if (mObject instanceof ReferenceElement) {
            ReferenceElement referenceElement = (ReferenceElement) mObject;
            // The two kinds of reference row are told apart by comparing their label with the
            // referenced-by title string.
            if (referenceElement.mobileLabel.equals(getString(R.string.referenced_by_tasks_title_text))) {
                openTasksThatReferenceThisTask();
            } else {
                openReferenceTask(referenceElement.refTaskDefId);
            }
        } else if (mObject instanceof GenericPictureElement) {
            GenericPictureElement pictureElement = (GenericPictureElement) mObject;
            // Index -1 means the element had no value. A value of "Error" is skipped as well.
            if (pictureElement.index != -1 && !pictureElement.value.equals("Error")) {
                switch (pictureElement.elementType) {
                    case Photo:
                        // The whole list is handed to the gallery with the row's index, so the
                        // gallery opens on the tapped picture.
                        showImagesPreview(getString(R.string.task_photos_title_text), imageArray, pictureElement.index);
                        break;
                    case Sketch:
                        showImagesPreview(getString(R.string.task_sketches_title_text), sketchArray, pictureElement.index);
                        break;
                    case Signature:
                        showImagesPreview(getString(R.string.task_signatures_title_text), signatureArray, pictureElement.index);
                        break;
                }
            }
        } else if (mObject instanceof GenericTextElement) {
            GenericTextElement textElement = (GenericTextElement) mObject;
            // Null or empty values open nothing.
            if (textElement.value != null && !textElement.value.isEmpty()) {
                // When the value contains this marker, the marker is removed and the remainder is
                // used as an asset number to look up the asset id before asking to open it.
                // Declining shows the full text instead.
                if (textElement.value.contains("QR0000ADFAB77")) {
                    String scannedAssetNumber = textElement.value.replaceAll("QR0000ADFAB77", "");
                    // The marker is removed from every place it appears in the value, and the rest
                    // is used for the asset lookup. The result is cast to String and shown in the
                    // confirmation message.
                    String assetId = (String) AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, scannedAssetNumber);
                    showAlertDialog(getString(R.string.load_asset_title_text),
                            getString(R.string.view_asset_summary_confirmation_msg, assetId),
                            getString(R.string.yes_button_text),
                            (dialog, which) -> NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetId, scannedAssetNumber),
                            getString(R.string.no_button_text),
                            (dialog, which) -> showTextDialog(textElement.mobileLabel, textElement.value));
                } else {
                    showTextDialog(textElement.mobileLabel, textElement.value);
                }
            }
        } else if (mObject instanceof LocationElement) {
            // The map dialog gets the task's own coordinates and names, not the fields of the
            // LocationElement.
            Bundle bundle = new Bundle();
            bundle.putString("type", "task");
            bundle.putString("task_id", currentTask.getTaskId());
            bundle.putString("task_name", currentTask.getTaskName());
            bundle.putString("operation_name", currentTask.getOperationName());
            bundle.putString("last_modified", currentTask.getDate());
            bundle.putDouble("latitude", currentTask.getLatitude());
            bundle.putDouble("longitude", currentTask.getLongitude());

            //show map
            MapViewerDialog mapViewerDialog = MapViewerDialog.newInstance();
            mapViewerDialog.setArguments(bundle);
            mapViewerDialog.show(getChildFragmentManager(), "MapViewerDialog");
        } else if (mObject instanceof AssetItem) {
            AssetItem item = (AssetItem) mObject;
            // Only a yes button is given, so declining just closes the dialog.
            showAlertDialog(getString(R.string.menu_title_asset_summary),
                    getString(R.string.view_asset_summary_confirmation_msg, item.assetNumber),
                    getString(R.string.yes_button_text),
                    (dialog1, which) -> NektarURLHandler.showAssetSummary(getChildFragmentManager(), item.assetID, item.assetNumber),
                    null, null);
        }
    }

    /**
     * A long press on a picture with a usable value opens a single-image preview of its path. Any
     * other GenericTextElement row gets a copy popup anchored to its value view.
     */
    public void onItemLongClick(Object mObject, View mView, int position) {
        if (mObject instanceof GenericPictureElement) {
            GenericPictureElement pictureElement = (GenericPictureElement) mObject;
            if (pictureElement.value != null && !pictureElement.value.isEmpty() && !pictureElement.value.equals("Error"))
                showImagePreview(pictureElement.mobileLabel, pictureElement.path);
        } else if (mObject instanceof GenericTextElement) {
            PopupMenu popup = new PopupMenu(getContext(), mView.findViewById(R.id.value_text_view), Gravity.START);
            popup.inflate(R.menu.menu_copy_value);
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.copy_value_item) {
                    GenericTextElement textElement = (GenericTextElement) mObject;
                    // Nothing is copied when the label or the value is null, but the menu click
                    // still counts as handled.
                    if (textElement.mobileLabel != null && textElement.value != null) {
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The label becomes the clip description and the value the copied text.
                        // The toast then names the label.
                        ClipData clip = ClipData.newPlainText(textElement.mobileLabel, textElement.value);
                        Objects.requireNonNull(clipboard).setPrimaryClip(clip);
                        Toast.makeText(getContext(), getString(R.string.value_for_element_copied_msg, textElement.mobileLabel), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            });
            popup.show();
        }
    }

    /**
     * Shows the full label and value in a dialog, using the fixed tag "TaskTextViewer".
     */
    public void showTextDialog(String elementLabel, String elementValue) {
        Bundle args = new Bundle();
        args.putString("elementLabel", elementLabel);
        args.putString("value", elementValue);
        TextViewerDialog dialog = TextViewerDialog.newInstance(args);
        dialog.show(getChildFragmentManager(), "TaskTextViewer");
    }

    /**
     * requireNonNull makes this throw if the fragment has no activity. The popup covers the full
     * screen, centered over this fragment's view.
     */
    public void showImagePreview(String title, String imagePath) {
        View layout = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        ImagePreviewView previewView = new ImagePreviewView(getContext(), layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        previewView.setPreviewImage(imagePath);
        previewView.setUpTopToolbar(-1, title, null);
        previewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Method can show 1 or multiple images
     */
    public void showImagesPreview(String title, ArrayList<GenericPictureElement> pictureElements, int predefinedPosition) {
        // Call the images PreviewCarousel
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelableArrayList("pictureElements", pictureElements);
        bundle.putInt("preDefinedPosition", predefinedPosition);
        bundle.putBoolean("allowRotate", true);

        //PhotoGalleryFragment
        PhotoGalleryFragment photoGalleryFragment = new PhotoGalleryFragment();
        photoGalleryFragment.setArguments(bundle);
        photoGalleryFragment.show(getChildFragmentManager(), title);
    }

    /**
     * Fills a nested pair of string resources with the link type, the image id, the stored access
     * token and the fixed arguments "500", "500", "false" and "false". An empty token is used when
     * none is stored. It returns null for a null or empty id, which leaves the row's path null.
     */
    public String getTaskElementsImageLink(String photoType, String imageID) {
        if (imageID != null && !imageID.isEmpty()) {
            return getString(R.string.api_placeholder_beta, getString(R.string.get_image_get_beta, photoType, imageID, sharedPrefs.getString("Auth_AccessToken", ""), "500", "500", "false", "false"));
        } else
            return null;
    }

    /**
     * Adds the image link, the icon text, the index into the matching gallery list (-1 when none)
     * and the element type to a text row.
     */
    public static class GenericPictureElement extends GenericTextElement implements Parcelable {
        public String path;
        public String faIcon;
        public int index = -1;

        public ElementTypes.ElementType_T elementType;

        public GenericPictureElement(String elementLabel, String elementCaption, String elementValue, String dataPath, int counter) {
            super(elementLabel, elementCaption, elementValue);
            path = dataPath;
            index = counter;
        }

        public GenericPictureElement(String elementLabel, String elementCaption, String elementValue, String dataPath, String icon, int counter) {
            super(elementLabel, elementCaption, elementValue);
            path = dataPath;
            faIcon = icon;
            index = counter;
        }

        /**
         * Lets Android rebuild instances when the gallery's argument bundle is unparcelled.
         */
        public static final Parcelable.Creator<GenericPictureElement> CREATOR = new Parcelable.Creator<GenericPictureElement>() {
            public GenericPictureElement createFromParcel(Parcel in) {
                return new GenericPictureElement(in);
            }

            public GenericPictureElement[] newArray(int size) {
                return new GenericPictureElement[size];
            }
        };

        /**
         * Starts with null text fields, then fills them from the parcel.
         */
        private GenericPictureElement(Parcel in) {
            super(null, null, null);
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match readFromParcel exactly: label, caption, value, path, index.
         * faIcon and elementType are not written, so instances rebuilt from a parcel have them
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mobileLabel);
            dest.writeString(caption);
            dest.writeString(value);
            dest.writeString(path);
            dest.writeInt(index);
        }

        private void readFromParcel(Parcel in) {
            mobileLabel = in.readString();
            caption = in.readString();
            value = in.readString();
            path = in.readString();
            index = in.readInt();
        }
    }

    static class CheckboxElement extends GenericTextElement {
        /**
         * A Boolean object. The adapter passes it to setChecked, which takes a primitive, so it
         * must not be null when bound.
         */
        public Boolean checkedValue;

        public CheckboxElement(String elementLabel, String elementCaption, String elementValue, Boolean checkedValue) {
            super(elementLabel, elementCaption, elementValue);
            this.checkedValue = checkedValue;
        }
    }

    static class ReferenceElement extends GenericTextElement {
        /**
         * -1 unless the int constructor sets it. The referenced-by row passes -1 explicitly.
         */
        int refTaskDefId = -1;

        /**
         * With this constructor the third argument becomes the value and refTaskDefId stays -1.
         */
        public ReferenceElement(String elementLabel, String referenceTaskName, String referenceTaskID) {
            super(elementLabel, referenceTaskName, referenceTaskID);
        }

        /**
         * Uses the two-string parent constructor, so the task name becomes the value and the
         * caption stays null.
         */
        public ReferenceElement(String elementLabel, String referenceTaskName, int refTaskDefId) {
            super(elementLabel, referenceTaskName);
            this.refTaskDefId = refTaskDefId;
        }
    }

    static class GenericTextElement {
        public String mobileLabel, caption, value;

        /**
         * Leaves caption null, so bound rows hide their caption view.
         */
        public GenericTextElement(String elementLabel, String elementValue) {
            mobileLabel = elementLabel;
            value = elementValue;
        }

        public GenericTextElement(String elementLabel, String elementCaption, String elementValue) {
            mobileLabel = elementLabel;
            caption = elementCaption;
            value = elementValue;
        }
    }

    /**
     * The model for the top header row. createdByUsername is never set by the constructor; binding
     * uses the fragment's field of the same name instead.
     */
    static class TaskOperationDateRow {
        public String taskName, operationName, taskDate;
        public String createdByUsername;
        public int createdByUserID;

        public TaskOperationDateRow(String taskName, String operationName, String taskDate, int createdByUserID) {
            this.taskName = taskName;
            this.operationName = operationName;
            this.taskDate = taskDate;
            this.createdByUserID = createdByUserID;
        }
    }

    /**
     * Binds arrayList's mixed row models to view holders, picking the layout from each object's
     * class.
     */
    public class TaskElementsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // GENERIC ARRAYLIST FOR RECYCLERVIEW
        ArrayList mList;

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * The Object is used for evaluating the type
         *
         * @param position row position
         */
        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);

            if (object instanceof TaskOperationDateRow)
                return TYPE_OPERATION_ROW_ITEM;
            else if (object instanceof SectionHeader)
                return 100; // section header
            else if (object instanceof CheckboxElement)
                return 206; // checkbox
            else if (object instanceof GenericPictureElement)
                return 207; // picture action
            else if (object instanceof ReferenceElement)
                return TYPE_REFERENCES_ITEM;
            else if (object instanceof GenericTextElement)
                return 201; // title, caption and value
            else if (object instanceof SectionSpacer)
                return 102; // section spacer
            else if (object instanceof LocationElement)
                return 211; // map image
            else if (object instanceof AssetItem)
                return TYPE_ASSET_ITEM;
            return 102;
        }

        // Provide a public method to fetch and remove the data item from the array
        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Unlike addItem and removeItem, this does not notify, so the caller must tell the adapter
         * about the change.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }


        /**
         * @param array used for the RecyclerView on the client side
         */
        public TaskElementsViewAdapter(ArrayList array) {
            mList = array;
        }


        // Create new views (invoked by the layout manager)
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_OPERATION_ROW_ITEM: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                    // The task header row reuses the section header layout, restyled with a dark
                    // background, white mixed-case title and two small description lines.
                    return new SectionHeaderViewHolder<>(view)
                            .setHeaderIconAdjustViewBounds(false)
                            .setItemViewBackground(R.color.darkGray) // dark gray background
                            .setHeaderAllCaps(false) // allow lower text
                            .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white)) // white text color
                            .setHeaderTextSize(16) // 16sp text size
                            .setDescriptionVisibility(View.VISIBLE)
                            .setDescriptionTextSize(12) // small text size 12sp
                            .setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray)) // light gray text color
                            .setDescription2Visibility(View.VISIBLE)
                            .setDescription2TextSize(12) // small text size 12sp
                            .setDescription2TextColor(ContextCompat.getColor(getContext(), R.color.lightGray)); // light gray text color
                }
                case TYPE_REFERENCES_ITEM: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    return new TitleDescDisclosureViewHolder<>(view)
                            .setStartIconVisibility(View.GONE)
                            .setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                            .setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                            .setItemViewBackground(R.drawable.cell_selector);
                }
                case 201: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_value, parent, false);
                    BaseViewHolder viewHolder = new TitleDescValueViewHolder<>(view)
                            .setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                            .setItemViewBackground(R.drawable.cell_selector); // set background ripple effect
                    // Caption links in this row report to the fragment's onLinkClick. The same
                    // hookup is used for checkbox and picture rows.
                    setLinksListenerForView(view);
                    return viewHolder;
                }
                case 100: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                    // Section headers are upper case and scan their description for links.
                    return new SectionHeaderViewHolder<>(view)
                            .setHeaderAllCaps(true) // show upper case by default
                            .findLinksInDescription()
                            .setDescriptionTextSize(12f);
                }
                case 206: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_checkbox, parent, false);
                    BaseViewHolder viewHolder = new TitleDescCheckboxViewHolder<>(view)
                            .setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                            .setItemViewBackground(R.drawable.cell_selector); // set background ripple effect
                    setLinksListenerForView(view);
                    return viewHolder;
                }
                case 207: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    // Picture rows share the disclosure layout with reference rows but show a
                    // full-opacity end icon.
                    BaseViewHolder viewHolder = new TitleDescDisclosureViewHolder<>(view)
                            .setEndIconAlpha(1.0f)
                            .setStartIconVisibility(View.GONE)
                            .setItemViewBackground(R.drawable.cell_selector);
                    setLinksListenerForView(view);
                    return viewHolder;
                }
                case 211: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_image, parent, false);
                    CellImageBinding binding = CellImageBinding.bind(view);
                    // The map row uses view binding and stretches its image across the full width.
                    return new ImageViewHolder<>(binding).setupImageFullWidth();
                }
                case TYPE_ASSET_ITEM: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                    return new TitleDescImageViewHolder<>(view)
                            .setValueViewVisibility(View.GONE)
                            .setStartImageRoundedEdges(0)
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(40))
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(40))
                            .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                            .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                            .setCaptionViewVisibility(View.VISIBLE)
                            .setCaptionView2Visibility(View.GONE);
                }
                case 102: {
                    // create a new view
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    return new SectionSpacerViewHolder<>(view);
                }
            }
            return null;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            Object model;
            int viewType = getItemViewType(position);

            if (viewType == 100) {
                // - get element from your dataset at this position
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);

                // - replace the contents of the view with that element
                SectionHeaderViewHolder<?> holder = (SectionHeaderViewHolder<?>) viewHolder;
                holder.headerLabel.setFormattedText(sectionHeader.headerName);

                CustomLinkTextView description = holder.descriptionLabel;
                // An empty or null description hides the view. Otherwise gatherLinksForText sets
                // the text with its links made clickable.
                if (sectionHeader.headerDescription == null || sectionHeader.headerDescription.isEmpty())
                    description.setVisibility(View.GONE);
                else {
                    description.gatherLinksForText(sectionHeader.headerDescription);
                    description.setVisibility(View.VISIBLE);
                }
            } else if (viewType == TYPE_OPERATION_ROW_ITEM) {
                model = getObjectAtPosition(position);
                // - get element from your dataset at this position
                TaskOperationDateRow operationDateRow = (TaskOperationDateRow) model;

                // - replace the contents of the view with that element
                SectionHeaderViewHolder<?> holder = (SectionHeaderViewHolder<?>) viewHolder;
                holder.headerLabel.setFormattedText(operationDateRow.taskName);
                holder.descriptionLabel.setText(operationDateRow.operationName);

                TextView descriptionLabel2 = holder.descriptionLabel2;
                // With a username the line reads date then username in brackets: a date "D" and
                // user "U" give "D (U)".
                if (createdByUsername != null)
                    descriptionLabel2.setText(String.format("%s (%s)", operationDateRow.taskDate, createdByUsername));
                else
                    descriptionLabel2.setText(operationDateRow.taskDate);

                ImageView userIcon = holder.headerIcon;
                // A user id of 0 shows no avatar, and the icon is left as it was.
                if (operationDateRow.createdByUserID != 0) {
                    userIcon.setVisibility(View.VISIBLE);
                    // The avatar loads through Picasso with a checkerboard placeholder and a user
                    // icon drawn as text as the error image. The background is cleared only when
                    // loading succeeds.
                    RequestCreator requestCreator = Picasso.with(getContext().getApplicationContext())
                            .load(MessageFunctions.getSmallAvatarUrlForUserId(operationDateRow.createdByUserID));

                    // get vector drawable from resourceId
                    DrawableUtils drawableUtils = new DrawableUtils();
                    requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));

                    // create generic icon
                    TextDrawable drawable = new TextDrawable(getContext(), userIcon.getResources(), getString(R.string.fa_user),
                            16.0f, R.color.lightGray);

                    requestCreator.error(drawable)
                            .fit()
                            .centerInside()
                            .into(userIcon, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    userIcon.setBackground(null);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                    // The listener is set only when the icon has none, so rebinding the same view
                    // does not add listeners again.
                    if (!userIcon.hasOnClickListeners()) {
                        userIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MenuActivity.userProfileClicked(getChildFragmentManager(), null,
                                        String.valueOf(operationDateRow.createdByUserID));
                            }
                        });
                    }
                }
            } else if (viewType == 206) {
                // - get element from your dataset at this position
                CheckboxElement element = (CheckboxElement) getObjectAtPosition(position);

                // - replace the contents of the view with that element
                TitleDescCheckboxViewHolder<?> holder = (TitleDescCheckboxViewHolder<?>) viewHolder;
                holder.titleView.setText(element.mobileLabel);

                CustomLinkTextView captionView = holder.captionView;
                if (element.caption == null || element.caption.isEmpty())
                    captionView.setVisibility(View.GONE);
                else {
                    captionView.gatherLinksForText(element.caption);
                    if (captionView.getVisibility() != View.VISIBLE)
                        captionView.setVisibility(View.VISIBLE);
                }

                FontAwesomeCheckBox checkboxView = holder.checkboxView;
                checkboxView.setChecked(element.checkedValue);
                // Disabled so that the checkbox only shows the stored state and cannot be changed
                // here.
                checkboxView.setEnabled(false);
            } else if (viewType == TYPE_REFERENCES_ITEM) {
                model = getObjectAtPosition(position);
                // - get element from your dataset at this position
                GenericTextElement pictureElement = (GenericTextElement) model;
                // - replace the contents of the view with that element
                TitleDescDisclosureViewHolder<?> holder = (TitleDescDisclosureViewHolder<?>) viewHolder;
                // Reference rows show their label and their value, either the parent task name or
                // the count text.
                holder.titleView.setText(pictureElement.mobileLabel);
                holder.valueView.setText(pictureElement.value);
            } else if (viewType == 201) {
                model = getObjectAtPosition(position);
                GenericTextElement textElement = (GenericTextElement) model;
                // - replace the contents of the view with that element
                TitleDescValueViewHolder<?> holder = (TitleDescValueViewHolder<?>) viewHolder;
                holder.titleView.setText(textElement.mobileLabel);

                CustomLinkTextView captionView = holder.captionView;
                if (textElement.caption == null || textElement.caption.isEmpty())
                    captionView.setVisibility(View.GONE);
                else {
                    captionView.gatherLinksForText(textElement.caption);
                    if (captionView.getVisibility() != View.VISIBLE)
                        captionView.setVisibility(View.VISIBLE);
                }

                TextView valueView = holder.valueView;
                // Defaults to the no-data text in light gray. Only a non-empty value is shown, in
                // the highlight color.
                String value = getString(R.string.no_data_text);
                int color = ContextCompat.getColor(getContext(), R.color.lightGray);
                if (textElement.value != null && !textElement.value.isEmpty()) {
                    value = textElement.value;
                    color = ContextCompat.getColor(getContext(), R.color.blueHighlight);
                }
                valueView.setTextColor(color);
                valueView.setText(value);
            } else if (viewType == 207) {
                model = getObjectAtPosition(position);
                // - get element from your dataset at this position
                GenericPictureElement pictureElement = (GenericPictureElement) model;
                // - replace the contents of the view with that element
                TitleDescDisclosureViewHolder<?> holder = (TitleDescDisclosureViewHolder<?>) viewHolder;
                holder.titleView.setText(pictureElement.mobileLabel);

                CustomLinkTextView captionView = holder.captionView;
                if (pictureElement.caption == null || pictureElement.caption.isEmpty())
                    captionView.setVisibility(View.GONE);
                else {
                    captionView.gatherLinksForText(pictureElement.caption);
                    if (captionView.getVisibility() != View.VISIBLE)
                        captionView.setVisibility(View.VISIBLE);
                }

                FontAwesomeTextView endFaIconView = holder.endFaIconView;
                endFaIconView.setText(pictureElement.faIcon);
                // The icon is highlighted only when the picture has a value other than "Error",
                // the same test the click handlers use.
                if (pictureElement.value != null && !pictureElement.value.isEmpty() && !pictureElement.value.equals("Error"))
                    endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                else
                    endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            } else if (viewType == 211) {
                model = getObjectAtPosition(position);
                LocationElement locationElement = (LocationElement) model;
                ImageViewHolder<?> holder = (ImageViewHolder<?>) viewHolder;
                RoundedImageView imageView = holder.getImageView();

                // get vector drawable from resourceId
                DrawableUtils drawableUtils = new DrawableUtils();
                // The static map URL loads with the checkerboard image as both placeholder and
                // error image.
                Picasso.with(getContext())
                        .load(locationElement.staticMapUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .into(imageView);
            } else if (viewType == TYPE_ASSET_ITEM) {
                // - get element from your dataset at this position
                AssetItem assetItem = (AssetItem) getObjectAtPosition(position);

                // - replace the contents of the view with that element
                TitleDescImageViewHolder<?> holder = (TitleDescImageViewHolder<?>) viewHolder;
                holder.titleView.setText(assetItem.assetNumber);

                TextView captionView = holder.captionView;
                // The asset identifier caption is shown only when the identifier is non-empty.
                if (!assetItem.assetIdentifier.isEmpty()) {
                    captionView.setText(assetItem.assetIdentifier);
                    captionView.setVisibility(View.VISIBLE);
                } else
                    captionView.setVisibility(View.GONE);

                RoundedImageView startImageView = holder.startImageView;
                // When photoData is null no load is started, and the image view keeps whatever it
                // last showed.
                if (assetItem.photoData != null) {
                    RequestCreator requestCreator = Picasso.with(getContext())
                            .load(assetItem.photoData)
                            .error(R.drawable.icon_no_photo);

                    // get vector drawable from resourceId
                    DrawableUtils drawableUtils = new DrawableUtils();
                    requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                            .fit()
                            .centerInside()
                            .into(startImageView);
                }
            } else if (viewType == 307) {
                EmptyTextViewHolder holder = (EmptyTextViewHolder) viewHolder;

                // - replace the contents of the view with that element
                holder.emptyTextView.setText(getString(R.string.no_section_rows_msg));
            }
        }
    }

    /**
     * Connects a row's caption links to this fragment. Any exception, such as the layout having no
     * caption view, is swallowed so the row still gets created.
     */
    private void setLinksListenerForView(View v) {
        if (v != null) {
            try {
                CustomLinkTextView captionView = v.findViewById(R.id.caption_text_view);
                if (!captionView.hasOnClickListener())
                    captionView.setOnLinkClickListener(this);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Type codes: 0 email, 1 phone, 2 web. Any other code is ignored.
     */
    @Override
    public void onLinkClick(String clickedString, int clickedType) {

        if (clickedType == 0) { // email
            showEmailLinkDialog(clickedString);
        } else if (clickedType == 1) { // phone
            showPhoneLinkDialog(clickedString);
        } else if (clickedType == 2) { // web
            showWebLinkDialog(clickedString);
        }
    }

    private void showEmailLinkDialog(String link) {
        // The link text is the dialog title. Confirming opens a chooser for a mailto intent
        // through the context.
        showAlertDialog(link, null, getString(R.string.email_title_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                android.net.Uri.parse("mailto:" + link));
                        getContext().startActivity(
                                Intent.createChooser(intent,
                                        getContext().getString(R.string.email_text)));
                    }
                }, getString(R.string.negative_button_text), null);
    }

    private void showPhoneLinkDialog(String link) {
        // Confirming sends a VIEW intent with a tel URI, which opens a dialer showing the number
        // rather than placing the call.
        showAlertDialog(link, null, "Call",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                android.net.Uri.parse("tel:" + link));
                        startActivity(Intent.createChooser(intent,
                                getContext().getString(R.string.phone_title_text)));
                    }
                }, getString(R.string.negative_button_text), null);
    }

    private void showWebLinkDialog(String link) {
        // Confirming opens the link in a custom tab, or in the fallback browser fragment.
        showAlertDialog("Open in browser?", link, getString(R.string.yes_button_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NektarBrowserFragment.openCustomTabsOrFallback(getContext(), getChildFragmentManager(), Uri.parse(link), TAG);
                    }
                }, getString(R.string.negative_button_text), null);
    }

    /**
     * Fetches the parent task's header to learn its definition id. If that definition is not
     * stored locally, it is fetched and inserted first. processTaskRefStuff then adds the parent
     * row and starts the referenced-by lookup. A failed or unsuccessful response ends the chain,
     * so the location and asset rows are not added.
     */
    private void getRefTaskHeaderByTaskId(final String taskId) {
        String url = getString(R.string.fetch_task_headers_by_task_id_get_beta, taskId);
        TaskService apiService = new TaskService();
        Call<NektarResult> call = apiService.fetchTaskHeadersByTaskId(url, taskId);
        call.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(@NotNull Call<NektarResult> call, @NotNull Response<NektarResult> response) {
                NektarResult nektarResult = response.body();
                if (nektarResult != null && nektarResult.isSuccess()) {
                    JsonObject valueAsJsonObject = nektarResult.getValueAsJsonObject();
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    TaskDefHeader taskDefHeader = gson.fromJson(valueAsJsonObject, TaskDefHeader.class);
                    int parentTaskDefId = taskDefHeader.getTaskDefId();

                    TaskDefHeader dbTaskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(parentTaskDefId);
                    if (dbTaskDefHeader == null) {
                        String url = getString(R.string.fetch_task_definition_by_def_id_get_beta, String.valueOf(parentTaskDefId));
                        TaskService parentTaskDefService = new TaskService();
                        Call<NektarResult> parentTaskDefCall = parentTaskDefService.fetchSingleTaskDefByDefId(url, parentTaskDefId);
                        parentTaskDefCall.enqueue(new Callback<NektarResult>() {
                            @Override
                            public void onResponse(@NotNull Call<NektarResult> parentTaskDefCall, @NotNull Response<NektarResult> response) {
                                NektarResult defResult = response.body();
                                if (defResult != null && defResult.isSuccess()
                                        && TaskService.TaskDatabaseFunctions.insertSingleTaskHeaderResult(defResult.getValueAsJsonObject(), false)) {
                                    processTaskRefStuff(parentTaskDefId);
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call<NektarResult> parentTaskDefCall, @NotNull Throwable t) {
                                Log.v(TAG, "Failed to get task header for taskId " + taskId);
                            }
                        });
                    } else {
                        processTaskRefStuff(parentTaskDefId);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<NektarResult> call, @NotNull Throwable t) {
                Log.v(TAG, "Failed to get task header for taskId " + taskId);
            }

            // Reads the definition back from the database to get its name. When it is still
            // missing no parent row is added, but the referenced-by lookup still runs with true,
            // so it adds no second header.
            private void processTaskRefStuff(int refTaskDefId) {
                TaskDefHeader dbTaskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(refTaskDefId);
                if (dbTaskDefHeader != null)
                    addReferenceTaskItem(dbTaskDefHeader.getTaskName(), refTaskDefId);
                getTasksThatReferenceThisTaskByTaskId(currentTask.getTaskId(), true);
            }
        });
    }

    /**
     * Makes sure the task definition is stored locally before loading the details, because
     * getTaskElementDetails takes the task name, operation name and description from it. With
     * buildData false, a definition already in the database leads to nothing further.
     */
    private void getTaskDefForId(int taskDefId, boolean buildData) {
        TaskDefHeader dbTaskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(taskDefId);
        if (dbTaskDefHeader == null) {
            String url = getString(R.string.fetch_task_definition_by_def_id_get_beta, String.valueOf(currentTaskDefID));
            TaskService apiService = new TaskService();
            Call<NektarResult> call = apiService.fetchSingleTaskDefByDefId(url, taskDefId);
            call.enqueue(new Callback<NektarResult>() {
                @Override
                public void onResponse(@NotNull Call<NektarResult> call, @NotNull Response<NektarResult> response) {
                    NektarResult nektarResult = response.body();
                    if (nektarResult != null && nektarResult.isSuccess()) {
                        // If the insert fails, the empty view may be shown and the details are
                        // never requested.
                        if (TaskService.TaskDatabaseFunctions.insertSingleTaskHeaderResult(nektarResult.getValueAsJsonObject(), false)) {
                            if (buildData)
                                getTaskElementDetails();
                        } else {
                            checkIfEmptyViewNeeded();
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<NektarResult> call, @NotNull Throwable t) {
                    Log.v(TAG, "Failed to get task definitions for taskDefId " + currentTaskDefID);
                    // A network failure shows an error alert. The list stays as it was.
                    showAlertDialog(getString(R.string.error_text), getString(R.string.error_elements_task_msg));
                }
            });
        } else if (buildData)
            getTaskElementDetails();
    }

    /**
     * Gets the tasks that reference taskId and replaces the whole local TaskReferences table with
     * them. It adds the header (unless the parent path already did) and a count row, then always
     * appends the location and asset rows. Example: with a parent and two referencing tasks the
     * rows are header, parent, "2 Task(s)", then location header, map and spacer.
     */
    private void getTasksThatReferenceThisTaskByTaskId(final String taskId, boolean referencedTaskName) {
        String url = getString(R.string.fetch_referenced_tasks_by_task_id_t_get_beta, taskId);
        TaskService apiService = new TaskService();
        Call<NektarResult> call = apiService.fetchTasksThatReferenceTaskByTaskId(url, taskId);
        call.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(@NotNull Call<NektarResult> call, @NotNull Response<NektarResult> response) {
                NektarResult nektarResult = response.body();
                if (nektarResult != null && nektarResult.isSuccess()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    //Build list collection type for Gson
                    Type listType = new TypeToken<Collection<TaskReferences>>() {
                    }.getType();
                    //If the list exists
                    ArrayList<?> objectArrayList = gson.fromJson(nektarResult.getValue(), listType);
                    // An empty result adds neither the header nor the count, but the location and
                    // asset rows below are still added.
                    if (!objectArrayList.isEmpty()) {
                        TaskReferencesDao taskReferencesDao = TaskReferences.getWorkingTaskDaoInstance();
                        // Existing rows are deleted before the insert, so only the latest result
                        // stays in the table.
                        taskReferencesDao.deleteAll();
                        ArrayList<TaskReferences> references = (ArrayList<TaskReferences>) objectArrayList;
                        taskReferencesDao.insertInTx(references);

                        if (!referencedTaskName)
                            addTaskReferencesHeader();
                        addReferencedByTasksItem(objectArrayList.size());
                    }

                    //Task Location
                    loadTaskLocationItem();
                    //asset
                    addAssetItem();

                    // Posted to the RecyclerView so that the refresh runs after the current work
                    // and shows the rows appended by this callback.
                    if (recyclerView != null && taskElementsAdapter != null)
                        recyclerView.post(() -> taskElementsAdapter.notifyDataSetChanged()); // This will make changes to the adapter data appear in the recyclerView
                }
            }

            @Override
            public void onFailure(@NotNull Call<NektarResult> call, @NotNull Throwable t) {
                Log.v(TAG, "Failed to get task header for taskId " + taskId);
            }
        });
    }

    /**
     * Parses the server task into currentTask and deletes earlier edit copies. When the definition
     * is stored locally, it fills in the names and the work order ids and inserts the task to get
     * a local id. It then copies the definition's sections and elements under that id, overwrites
     * element values with the server's, and rebuilds the list.
     */
    private void getTaskElementDetails() {
        String url = getString(R.string.fetch_task_details_get_beta, String.valueOf(currentTaskID));
        TaskService apiService = new TaskService();
        Call<NektarResult> call = apiService.fetchTaskDetailsByTaskId(url, currentTaskID);
        call.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(@NotNull Call<NektarResult> call, @NotNull Response<NektarResult> response) {
                NektarResult nektarResult = response.body();
                if (nektarResult != null && nektarResult.isSuccess()) {
                    JsonObject valueAsJsonObject = nektarResult.getValueAsJsonObject();
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    currentTask = gson.fromJson(valueAsJsonObject, WorkingTask.class);

                    // Removes any previous working task and elements kept for editing, so the
                    // copies made below do not add to old ones.
                    WorkingTask.deleteAllWorkingTasksAndElementsForEdit();

                    TaskDefHeader dbTaskDefHeader = TaskDefHeader.getTaskDefByTaskDefId(currentTask.taskDefId);
                    if (dbTaskDefHeader != null) {
                        WorkingTaskDao workingTaskDao = WorkingTask.getWorkingTaskDaoInstance();
                        currentTask.setIsForEdit(true);
                        currentTask.setTaskName(dbTaskDefHeader.getTaskName());
                        currentTask.setOperationName(dbTaskDefHeader.getOperationName());
                        currentTask.setTaskDescription(dbTaskDefHeader.getTaskDescription());
                        // The "-1" default becomes -1. Any text that is not an integer throws
                        // here.
                        currentTask.setWorkOrderId(Integer.parseInt(workOrderID));
                        currentTask.setLineItemId(Integer.parseInt(lineItemID));
                        // The row id returned by insert becomes the local id that sections and
                        // elements are keyed by.
                        currentTask.id = workingTaskDao.insert(currentTask);
                    }

                    if (currentTask.getId() >= 0) {
                        // Create local copies of task sections and elements for editing
                        WorkingTaskSection.createTaskSectionsCopyByTaskDefId(currentTask.getId().intValue(), currentTask.getTaskDefId());
                        WorkingTaskElement.createWorkingTaskElementsCopyForEdit(currentTask.getId().intValue(), currentTask.getTaskDefId());

                        if (valueAsJsonObject.has("ElementValues")) {
                            Type listType = new TypeToken<Collection<WorkingTaskElement>>() {
                            }.getType();
                            //If the list exists
                            ArrayList<?> workingTaskElements = gson.fromJson(valueAsJsonObject.getAsJsonArray("ElementValues"), listType);
                            if (!workingTaskElements.isEmpty()) {
                                // Each server element is matched to the local copy with the same
                                // elementId, and the first match takes its value. Example: server
                                // values for element 7 only, with copies of elements 5, 7 and 9,
                                // change only element 7; 5 and 9 keep their copied values.
                                List<WorkingTaskElement> updateWorkingTaskElements = WorkingTaskElement.getElementsByTaskId(currentTask.getId());
                                for (Object workingTaskElementObject : workingTaskElements) {
                                    WorkingTaskElement workingTaskElement = (WorkingTaskElement) workingTaskElementObject;
                                    for (WorkingTaskElement element : updateWorkingTaskElements) {
                                        if (element.elementId == workingTaskElement.elementId) {
                                            element.setValue(workingTaskElement.getValue());
                                            break;
                                        }
                                    }
                                }
                                // All the matched and unmatched copies are written back in one
                                // transaction.
                                WorkingTaskElement.getWorkingTaskElementDaoInstance().updateInTx(updateWorkingTaskElements);
                            } else {
                                // An empty ElementValues array may show the empty view, but the
                                // list is still built afterwards.
                                checkIfEmptyViewNeeded();
                            }
                        }
                        // The build, hiding the progress bar and stopping the refresh happen only
                        // on this successful path.
                        buildDataSource();
                        hideProgressBarLayout();
                        stopRefreshing();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<NektarResult> call, @NotNull Throwable t) {
                Log.v(TAG, "Failed to get task element details for taskId " + currentTaskID);
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_elements_task_msg));
            }
        });
    }

    private void deleteTaskByTaskId(String taskId) {
        // The progress bar is hidden again on every outcome below.
        showProgressBarLayout();
        String url = getString(R.string.delete_task_by_task_id_delete_beta, taskId);
        TaskService apiService = new TaskService();
        Call<NektarResult> call = apiService.deleteTaskByTaskId(url, taskId);
        call.enqueue(new Callback<NektarResult>() {
            @Override
            public void onResponse(@NotNull Call<NektarResult> call, @NotNull Response<NektarResult> response) {
                NektarResult nektarResult = response.body();
                if (nektarResult != null && nektarResult.isSuccess()) {
                    Log.i(TAG, "Task with taskId '" + taskId + "' was deleted successfully " +
                            "The response message is as follows: " + nektarResult.getMessage());
                    // On success the alert is shown, then goBack leaves this screen.
                    showAlertDialog(getString(R.string.success_text), getString(R.string.task_deleted_successfully_msg));
                    goBack();
                } else {
                    // Logged as "null" when the response has no body.
                    String message = "null";
                    if (nektarResult != null)
                        message = nektarResult.getMessage();
                    Log.e(TAG, "An error occurred while deleting task with taskId '" + taskId + "' " +
                            "The response message is as follows: " + message);
                    showAlertDialog(getString(R.string.error_text), getString(R.string.task_deleted_error_msg));
                }
                hideProgressBarLayout();
            }

            @Override
            public void onFailure(@NotNull Call<NektarResult> call, @NotNull Throwable t) {
                Log.e(TAG, "An error occurred while deleting task with taskId '" + taskId + "' " +
                        "The response message is as follows: " + t.getLocalizedMessage(), t);
                showAlertDialog(getString(R.string.error_text), getString(R.string.task_deleted_error_msg));
                hideProgressBarLayout();
            }
        });
    }

    /**
     * Opens the list of referencing tasks, given the asset and the server task id.
     */
    private void openTasksThatReferenceThisTask() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentAsset", currentAsset);
        bundle.putString("taskId", currentTask.getTaskId());

        TaskReferencedFragment taskReferencedFragment = TaskReferencedFragment.newInstance();
        taskReferencedFragment.setArguments(bundle);
        taskReferencedFragment.show(getFragmentManager(), "TaskReferencedFragment");
    }

    /**
     * Opens another copy of this fragment as a child dialog for the parent task, using the
     * parent's server id and the given definition id. The username shown is taken from the current
     * task's user field.
     */
    private void openReferenceTask(int refTaskDefId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentAsset", currentAsset);
        bundle.putString("taskID", currentTask.getParenTaskId()); //TaskID in the database, internal ID
        bundle.putInt("taskDefID", refTaskDefId); //TaskDefID in the database, internal ID
        bundle.putInt("createdByUserID", currentTask.getUserId());
        bundle.putString("createdByUsername", currentTask.getUser());
        TaskElementsFragment taskElementsFragment = TaskElementsFragment.newInstance();
        taskElementsFragment.setArguments(bundle);
        taskElementsFragment.show(getChildFragmentManager(), "TaskElements");
    }

    /**
     * Starts recording a new task whose parent is this task. When that operation is done, this
     * task's details are fetched again.
     */
    private void openTaskEntry() {
        Bundle bundle = new Bundle();
        bundle.putString("parentTaskId", currentTask.getTaskId());
        bundle.putBoolean("isRefTask", true);
        TaskEntryFragment databaseFragment = TaskEntryFragment.newInstance(bundle);
        databaseFragment.setOnOperationDoneListener(this::getTaskElementDetails);
        databaseFragment.show(getFragmentManager(), "TaskEntryFragment");
    }

    /**
     * Opens the entry screen in edit mode, given the local row id and the server task id. When the
     * edit is done, the details are reloaded.
     */
    protected void openTaskEntryForEdit() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", currentTask.getId().intValue());
        bundle.putString("taskID", currentTask.getTaskId());
        bundle.putBoolean("loadedFromMenu", false);
        bundle.putBoolean("isInEditMode", true);
        TaskEntryFragment editFragment = TaskEntryFragment.newInstance(bundle);
        editFragment.setTitleResId(R.string.edit_task_title_text)
                .setMenuResIds(R.menu.menu_search, R.menu.menu_save);

        editFragment.setOnOperationDoneListener(this::getTaskElementDetails);
        editFragment.show(getFragmentManager(), "TaskEntryFragment");
    }

    public boolean userHasEditTaskPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.edit_task_data_permission_id));
    }

    /**
     * Grants editing for every task definition. Either this or the permission for this one
     * definition is enough, together with the general edit permission.
     */
    public boolean userHasEditingPermissionsForAllDefIds() {
        return Permission.hasPermissionsForDefId(getString(R.string.create_edit_all_task_defs_permission_id));
    }

    public boolean userHasEditingPermissionsForTaskDefId() {
        // Checks the permission for this task's definition id, passed as a string value.
        return Permission.hasPermissionsForValue(String.valueOf(currentTask.getTaskDefId()), getString(R.string.create_edit_specific_task_def_permission_id));
    }

    public boolean userHasDeleteTaskPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.delete_task_permission_id));
    }

    /**
     * From a work order, the activity's back action runs. Otherwise the parent is cast to the tab
     * controller. Any exception, including a parent of another type or a null parent, is only
     * printed.
     */
    private void goBack() {
        try {
            if (fromWorkOrder) {
                requireActivity().onBackPressed();
            } else {
                AssetSummaryTabControllerFragment tabControllerFragment = (AssetSummaryTabControllerFragment) getParentFragment();
                Objects.requireNonNull(tabControllerFragment).onTabControllerBackPressed(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
