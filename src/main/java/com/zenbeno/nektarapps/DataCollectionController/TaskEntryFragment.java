/*
 * Drives the record-task screen: the user picks an operation and a task definition, a working task
 * is copied from that definition into the local database, and its sections and elements become
 * rows of one RecyclerView list (arrayList) that the user edits through a dialog per element type.
 * Element edits are written straight to the local store through updateWorkingTaskElement, which
 * also sets the edit flags that make the save item appear in edit mode. Outside edit mode,
 * contacts to notify live in a nested list backed by contactList plus a comment row, and the scan
 * footer records the task against scanned or preloaded tags through RecordTaskService. In edit
 * mode the toolbar save item uploads the changes instead. Row positions in arrayList follow the
 * fixed order set by buildDataSource, and several methods address rows by index.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.CircularArray;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenbeno.nektarapps.AddContactController.AddContactDialogFragment;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.SearchHighlight;
import com.zenbeno.nektarapps.CustomControls.CustomInputFilter;
import com.zenbeno.nektarapps.CustomControls.CustomLinearLayoutManager;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeCheckBox;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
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
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MapController.MapLocationEditDialog;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyTextViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.CutomControllers.CustomTimePicker;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Fragment that hosts all widgets for user input on Tasks (Record Tasks)
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public class TaskEntryFragment extends ZenbeNoEntryFragment<TaskEntryFragment> {

    //region Properties

    //Fields
    private static final String TAG = TaskEntryFragment.class.getName();

    // View type codes the main adapter returns for the three contact rows; they sit apart from the
    // hundred-range codes used for every other row, so onCreateViewHolder never confuses the two
    // ranges.
    protected static final int TYPE_CONTACT_ADD_ITEM = 15;
    protected static final int TYPE_CONTACT_COMMENT_ITEM = 17;
    protected static final int TYPE_CONTACT_ITEM = 16;
    // Values stored in GenericTitleCaptionValue.type for the fixed description, operation and task
    // rows; onItemClick reads them to decide whether a tap opens the operation picker, the task
    // picker or nothing.
    protected static final int TYPE_DESCRIPTION_ROW_ITEM = 3;
    protected static final int TYPE_OPERATION_ROW_ITEM = 1;
    protected static final int TYPE_TASK_ROW_ITEM = 2;

    // Request code passed to setTargetFragment by the text, numeric and comment edit dialogs.
    final int EDIT_TEXT_DIALOG = 6;

    // Names shown in the operation and task rows; they come from the picked list items or the
    // loaded working task, and are also joined as 'operation - task' for the RecordTaskService
    // message.
    private String thisOperationName, thisTaskName, thisTaskDescription;
    // Local id of the working task; it stays null until a task is loaded or created, and that null
    // gates the pickers in onItemClick, buildListElements and the automatic picker opening in
    // preBuildDataSource.
    private Integer thisTaskID;
    // Working task row for this screen; supplies coordinates, notification comment, id and task
    // definition id to the location, contact and clear-all code.
    private WorkingTask currentWorkingTask;
    // Asset tag passed in the arguments; empty means no preloaded rows, while a non-empty tag adds
    // two rows at the top and shifts every fixed child index used by the pickers by two.
    private String preloadedTag = "";

    //Booleans
    boolean loadedFromMenu = false, fromWorkOrder = false;
    // When false, an existing working task for the same definition makes createTaskForTaskDefID
    // ask before creating another copy.
    private boolean isRefTask;

    //Strings
    private String taskID = "", parentTaskId = "";

    //ListType
    ArrayList contactList = new ArrayList();

    //RecyclerViewObjects
    private RecyclerView taskEntryContactsView;

    //Adapters
    TaskEntryContactsViewAdapter taskEntryContactsViewAdapter;

    //endregion

    //region Methods (Initialize)

    //region onCreateViews

    public static TaskEntryFragment newInstance() {
        TaskEntryFragment fragment = new TaskEntryFragment();
        // Configures the fragment to show as a dialog with the record-task title and the
        // clear-all, search and expand/collapse menus; invalidateToolbar and onCreateOptionsMenu
        // inflate these ids in order.
        fragment.setShowAsDialog(true)
                .setTitleResId(R.string.record_task_title_text)
                .setMenuResIds(R.menu.menu_clear_all, R.menu.menu_search, R.menu.menu_expand_collapse);
        return fragment;
    }

    public static TaskEntryFragment newInstance(Bundle args) {
        // Builds the configured instance first, then attaches the arguments that
        // getBundleParameters reads later.
        TaskEntryFragment fragment = newInstance();
        fragment.setArguments(args);
        return fragment;
    }

    // Disables the swipe-to-refresh gesture when the layout has one; the list is refreshed only
    // through explicit buildDataSource calls.
    @Override
    public void setupRefreshLayout(View rootView) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setEnabled(false);
    }

    // Permissions are loaded before the arguments so the read-only and force flags are already set
    // when any row is built.
    @Override
    public void getBundleParameters() {
        getUserDataRecordingPermissions();

        Bundle b = getArguments();
        if (b != null) {
            // Defaults apply when a key is missing: loadedFromMenu and isRefTask default to true,
            // edit and work-order modes to false, and the id strings and preloaded tag to empty
            // strings.
            loadedFromMenu = b.getBoolean("loadedFromMenu", true);
            isInEditMode = b.getBoolean("isInEditMode", false);
            taskID = b.getString("taskID", "");
            parentTaskId = b.getString("parentTaskId", "");
            isRefTask = b.getBoolean("isRefTask", true);
            preloadedTag = b.getString("preloadedTag", "");
            fromWorkOrder = b.getBoolean("fromWorkOrder", false);

            // Only an 'id' argument loads an existing working task; without it thisTaskID stays
            // null and the user must pick an operation and a task.
            if (b.containsKey("id")) preFetchData(b.getInt("id", 0));
        }
    }

    // Loads the working task by its local id, passing true to the lookup in edit or work-order
    // mode and false otherwise, then copies its id, operation, task name and description into the
    // fields buildDataSource reads. When the lookup returns null the fields stay untouched, so
    // thisTaskID remains null and the pickers stay active.
    private void preFetchData(int taskIdLocal) {
        if (isInEditMode || fromWorkOrder) {
            Log.i(TAG, "Loading a previously created task to edit");
            currentWorkingTask = WorkingTask.getWorkingTaskById(taskIdLocal, true);
        } else {
            Log.i(TAG, "Loading a resident task to modify...");
            currentWorkingTask = WorkingTask.getWorkingTaskById(taskIdLocal, false);
        }

        if (currentWorkingTask == null) return;

        thisTaskID = taskIdLocal;
        thisOperationName = currentWorkingTask.getOperationName();
        thisTaskName = currentWorkingTask.getTaskName();
        thisTaskDescription = currentWorkingTask.getTaskDescription();
    }

    //endregion

    //region Toolbars & Menu

    @Override
    public void onMenuCreated(Menu menu) {
        // The search view is set up before the superclass finishes menu creation.
        setupSearchView(menu);
        super.onMenuCreated(menu);
    }

    // Rebuilds the toolbar menu from menuResIds, skipping entries equal to -1. In edit mode the
    // save item becomes visible and enabled once wasEdited or wasHeadersUpdated is true;
    // updateWorkingTaskElement and updateTaskLocation call this on the first change so the item
    // appears without reopening the screen.
    public void invalidateToolbar() {
        if (toolbar == null) return;
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            menu.clear();

            for (Integer menuResId : menuResIds)
                if (menuResId != -1) toolbar.inflateMenu(menuResId);

            if (isInEditMode) {
                MenuItem menuSaveEdits = menu.findItem(R.id.save_data);
                menuSaveEdits.setVisible(wasEdited || wasHeadersUpdated);
                menuSaveEdits.setEnabled(wasEdited || wasHeadersUpdated);
            }
        }
    }

    // Same build as invalidateToolbar but through the options-menu inflater, so both menu paths
    // apply the same rule for the save item.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        for (Integer menuResId : menuResIds)
            if (menuResId != -1) inflater.inflate(menuResId, menu);

        if (isInEditMode) {
            MenuItem menuSaveEdits = menu.findItem(R.id.save_data);
            menuSaveEdits.setVisible(wasEdited || wasHeadersUpdated);
            menuSaveEdits.setEnabled(wasEdited || wasHeadersUpdated);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save needs network reachability and satisfied mandatory elements before the upload runs
        // on the thread pool executor; each failed check shows its own alert and nothing is
        // uploaded.
        switch (item.getItemId()) {
            case R.id.save_data:
                if (isNetworkReachable()) {
                    if (isMandatorySatisfied()) {
                        new SaveEditChangesAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_elements_scan_msg));
                    }
                } else {
                    showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
                }
                return true;
            // Clear all asks for confirmation; only the positive button dismisses the dialog and
            // calls clearAll.
            case R.id.clear_all:
                showAlertDialog(getString(R.string.clear_all_title_text),
                        getString(R.string.clear_all_elements_confirmation_msg),
                        getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearAll();
                            }
                        }, getString(R.string.negative_button_text), null);
                return true;
            // Expand and collapse all walk the list and toggle each header whose state differs
            // from the target.
            case R.id.expand_all:
                expandAllHeaders();
                return true;
            case R.id.collapse_all:
                collapseAllHeaders();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    //endregion

    //region DataSource Build

    @Override
    public void checkIfEmptyViewNeeded() {
        //Do nothing
    }

    // When no working task exists yet, the operation picker is opened automatically once the
    // superclass has prepared the list.
    @Override
    public void preBuildDataSource() {
        super.preBuildDataSource();

        if (thisTaskID == null) openOperationsList();
    }

    // Taps the operation row on the next UI frame so the row views exist. Without preloaded rows
    // the task header is child 0 and the operation row child 1; with a preloaded tag the preloaded
    // header and item take 0 and 1 and the task header 2, so the operation row is child 3. Child
    // indexes match adapter positions only while the list is at its top; any exception is logged.
    public void openOperationsList() {
        if (recyclerView != null) {
            recyclerView.post(() -> {
                try {
                    if (preloadedTag.isEmpty())
                        recyclerView.getChildAt(1).performClick();
                    else
                        recyclerView.getChildAt(3).performClick();
                } catch (Exception ex) {
                    Log.e(TAG, "An exception occurred while performing click on recyclerView.getChildAt(1) >>> Operation. The exception is as follows: " + ex, ex);
                }
            });
        }
    }

    // Adds the preloaded header and item only when a tag was passed in; they must sit at indexes 0
    // and 1 because showPreloadedItem, scanPreloadedTagIfUnresolved and preloadScan read or
    // replace index 1 directly.
    public void preloadedItem() {
        if (preloadedTag.isEmpty()) return;

        arrayList.add(new SectionHeader(getString(R.string.preloaded_asset_title), null));
        arrayList.add(new PreloadedItem(preloadedTag));
    }

    // Rebuilds arrayList from scratch in a fixed order: optional preloaded rows, the task header,
    // the operation row, the task row, then the task elements from buildListElements, before the
    // superclass finishes. The search filter and the expand/collapse-all loops start at index 3
    // because of this order.
    @Override
    public void buildDataSource() {
        arrayList.clear();
        preloadedItem();
        arrayList.add(new SectionHeader(null, getString(R.string.task_header_text), null, false));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.operation_title_text), null, thisOperationName, TYPE_OPERATION_ROW_ITEM));
        arrayList.add(new GenericTitleCaptionValue(getString(R.string.task_title_text), null, thisTaskName, TYPE_TASK_ROW_ITEM));

        buildListElements();
        super.buildDataSource();
    }

    // Adds every row below the task row, but only once a working task exists. Outside edit mode
    // with the notify-contact permission the tail is AddContactRow, SectionSpacer, ContactComment,
    // ScanFooter, which is how the contacts adapter finds the add row at size - 4 and the comment
    // row at size - 2. Without the permission only the scan footer follows the location; edit mode
    // ends with a spacer and no scan footer.
    public void buildListElements() {
        if (thisTaskID == null)
            return;

        // The description row is left out when the description is null or empty.
        if (thisTaskDescription != null && !thisTaskDescription.isEmpty())
            arrayList.add(new GenericTitleCaptionValue(getString(R.string.description_title_text), thisTaskDescription, null, TYPE_DESCRIPTION_ROW_ITEM));

        //Fetch data and insert SectionHeaders grouping elements
        fetchWorkingTaskData();

        //Add the location
        loadLocationItem();

        //Add the contacts if the permission is granted
        if (!isInEditMode) {
            if (Permission.hasPermissionsForDefId(getString(R.string.notify_contact_in_task_permission_id))) {
                arrayList.add(new AddContactRow());
                arrayList.add(new SectionSpacer());

                //Add the comments if any
                fetchContactComments();
            }

            //Add the scan button
            arrayList.add(new ScanFooter());
        } else {
            // Edit mode shows neither contacts nor the scan button; saving goes through the
            // toolbar save item instead.
            arrayList.add(new SectionSpacer());
        }
    }

    // Clears contactList in place and refills it from the database; the contacts adapter holds
    // this same list object, so its rows change with it.
    public void buildContactsList() {
        contactList.clear();

        fetchContactsToNotify();
    }

    // Adds the location header and map row only with the alter-location permission. Stored
    // coordinates of 0 count as unset and each axis falls back on its own to the device location
    // from MenuActivity, so a task stored at latitude 0 and longitude 0 shows the device position.
    // The row is labelled static in edit mode and device otherwise.
    public void loadLocationItem() {
        boolean hasLocationPermission = Permission.hasPermissionsForDefId(getString(R.string.alter_task_location_permission_id));
        //Check if location permission to alter task location is available
        if (!hasLocationPermission) return;

        Location mCurrentLocation = MenuActivity.getCurrentLocation();

        //Default to current location if no location is found
        double latitude = (currentWorkingTask != null && currentWorkingTask.latitude != 0) ?
                currentWorkingTask.latitude : mCurrentLocation.getLatitude();
        double longitude = (currentWorkingTask != null && currentWorkingTask.longitude != 0) ?
                currentWorkingTask.longitude : mCurrentLocation.getLongitude();

        LocationElement locationItem = new LocationElement();
        locationItem.latitude = latitude;
        locationItem.longitude = longitude;
        // The static map URL is built from the chosen coordinates so the image row can load it
        // with Picasso.
        locationItem.staticMapUrl = com.zenbeno.nektarapps.MapController.Location.constructWideStaticMapUrl(latitude, longitude);
        locationItem.selectedType = getString(isInEditMode ? R.string.static_location_text : R.string.device_location_text);
        locationItem.hasPermission = true;

        arrayList.add(new SectionHeader(getString(R.string.location_title_text), null));
        arrayList.add(locationItem);
    }

    // For each section of the working task, adds a header with a toggle icon and its default
    // collapsed state, followed directly by that section's element rows; expandCollapseHeader
    // relies on elements sitting immediately after their header.
    public void fetchWorkingTaskData() {
        List<WorkingTaskSection> taskSections = WorkingTaskSection.getTaskSectionsByTaskId(thisTaskID);

        //Start fetching elements for each task section
        for (WorkingTaskSection taskSection : taskSections) {
            SectionHeader sectionHeader = new SectionHeader(taskSection.sectionId, taskSection.sectionName, taskSection.getSectionDescription(), true, taskSection.isCollapsedByDefault);
            arrayList.add(sectionHeader);

            //Task Section Elements
            List<WorkingTaskElement> elements = taskSection.getElementsForSection();
            arrayList.addAll(populateSectionItemsForSectionId(sectionHeader, elements));
        }
    }

    // Turns stored elements into typed row objects, each created with the section's current
    // collapsed state. The header's mandatory flag turns true at the first mandatory element and
    // is never reset afterwards; element types without a case here are left out of the list.
    public ArrayList<?> populateSectionItemsForSectionId(SectionHeader taskSection, List<WorkingTaskElement> elements) {
        ArrayList<Object> taskElements = new ArrayList<>();

        for (WorkingTaskElement element : elements) {
            if (!taskSection.hasMandatory) taskSection.setHasMandatory(element.isMandatory);

            // An element is read-only only when the definition marks it so and the user lacks the
            // permission to edit read-only task data; with that permission every element is
            // editable.
            boolean readOnly = !hasReadOnlyPermission && element.isReadOnly;

            switch (element.getElementType()) {
                case CheckBox:
                    // A stored value of 'true' in any letter case or '1' counts as checked; null
                    // or any other text is unchecked. Taps later store 'true' or 'false'.
                    boolean isChecked = element.value != null && ((element.getValue().equalsIgnoreCase("true") || element.value.equals("1")));
                    taskElements.add(new CheckboxElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.mobileLabel, readOnly, element.isVisible, element.wasEdited, isChecked)
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case List:
                    // The list item id stored for this element in the extension table selects the
                    // list the dialog shows; the cascading and custom-entry flags count as set
                    // only when their attribute value is exactly '1'.
                    int listItemId = WorkingTaskElementExt.getExtListItemId(thisTaskID, element.elementId);
                    boolean isPrefetched = false;
                    boolean isListCascadingInternal = TaskDefElementsExt.getAttributeValueForElementId(element.elementId, AttributeTypes.AttributeType.ListCascadingInternal).equals("1");
                    boolean isCustomEntryAllowed = TaskDefElementsExt.getAttributeValueForElementId(element.elementId, AttributeTypes.AttributeType.AllowCustomEntry).equals("1");
                    taskElements.add(new ListboxElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue(), element.getValue(), listItemId, isPrefetched, isListCascadingInternal, isCustomEntryAllowed)
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case TextBox:
                    // Text rows carry the definition's maximum character count and validation
                    // type; the validation type is passed on to the edit dialog.
                    int maxChars = TaskDefElementsExt.getMaxCharactersForElementId(element.elementId);
                    String validationType = TaskDefElementsExt.getAttributeValueForElementId(element.elementId, AttributeTypes.AttributeType.ValidationType);
                    taskElements.add(new TextboxElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue(), maxChars, validationType)
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Numeric:
                    taskElements.add(new NumericElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue())
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Slider:
                    // Slider bounds stay strings here; showSliderDialog parses them and falls back
                    // to 0 for non-numeric text.
                    String minValue = TaskDefElementsExt.getAttributeValueForElementId(element.elementId, AttributeTypes.AttributeType.MinimumValue);
                    String maxValue = TaskDefElementsExt.getAttributeValueForElementId(element.elementId, AttributeTypes.AttributeType.MaximumValue);
                    taskElements.add(new SliderElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue(), minValue, maxValue)
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Date:
                    taskElements.add(new DateElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue())
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Time:
                    taskElements.add(new TimeElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue())
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Photo:
                    // Photo, signature and sketch rows carry a Font Awesome icon string that the
                    // adapter shows as the row's end icon.
                    taskElements.add(new ImageElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue(), getString(R.string.fa_camera))
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Signature:
                    taskElements.add(new SignatureElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue(), getString(R.string.fa_custom_write))
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Sketch:
                    taskElements.add(new SketchElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue(), getString(R.string.fa_paint_brush))
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                case Sequencer:
                    taskElements.add(new SequencerElement(element.id.intValue(), element.getCaption(), element.elementId, element.isMandatory, element.getMobileLabel(), readOnly, element.isVisible, element.wasEdited, element.getValue())
                            .setCollapsed(taskSection.isCollapsed));
                    break;

                default:
                    break;
            }
        }
        return taskElements;
    }

    // Adds a ContactRow for each stored contact of the task that has both a non-empty name and a
    // non-empty email; other contacts stay in the database but are not shown.
    public void fetchContactsToNotify() {
        List<WorkingContact> workingContacts = WorkingContact.getAllContactsForTask(thisTaskID);
        for (WorkingContact workingContact : workingContacts) {
            if (workingContact.name != null && !workingContact.name.isEmpty() && workingContact.email != null && !workingContact.email.isEmpty())
                contactList.add(new ContactRow(workingContact.id.intValue(), workingContact.name, workingContact.email, workingContact.email));
        }
    }

    // Adds the comment row below the contacts, holding the task's notification comment, or an
    // empty string when no working task is loaded.
    public void fetchContactComments() {
        String comments = currentWorkingTask != null ? currentWorkingTask.getNotificationComment() : "";
        arrayList.add(new ContactComment(comments));
    }

    //endregion

    //region Methods (Create)

    public void createTaskForTaskDefID(final Integer taskDefID) {
        // If a working task already exists for this definition and the screen is not for a
        // reference task, the user must confirm first. Yes creates the task, rebuilds the list and
        // redraws it; No blanks both names, rebuilds so the rows show empty, and reopens the
        // operation picker. In every other case the task is created at once.
        if (WorkingTask.checkWorkingTaskExistenceByTaskDefId(taskDefID) && !isRefTask) {
            try {
                showAlertDialog(false, getString(R.string.task_exists_title_text), getString(R.string.task_exists_msg),
                        getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                processTaskCreation(taskDefID);
                                buildDataSource();
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        }, getString(R.string.no_button_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //If the user does not want to overwrite task data, display dialog
                                // to user again asking for task name choice
                                thisOperationName = ""; //Reset the value
                                thisTaskName = ""; //Reset the value
                                buildDataSource();
                                recyclerViewAdapter.notifyDataSetChanged();
                                openOperationsList();
                            }
                        });
            } catch (Exception ex) {
                Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + ex, ex);
            }
        } else {
            processTaskCreation(taskDefID);
        }
    }

    // Inserts a new working task, linked to parentTaskId when one was passed in, then copies the
    // definition's sections and elements under the new id. An id of 0 is treated as a failed
    // insert: no copies are made, thisTaskID keeps its old value and an error alert is shown.
    public void processTaskCreation(Integer taskDefID) {
        if (parentTaskId == null || parentTaskId.isEmpty())
            currentWorkingTask = WorkingTask.insertWorkingTask(taskDefID, false);
        else
            currentWorkingTask = WorkingTask.insertWorkingTaskForTaskRef(taskDefID, false, parentTaskId);

        if (currentWorkingTask.id != 0) {
            thisTaskID = currentWorkingTask.id.intValue();
            thisTaskDescription = currentWorkingTask.getTaskDescription();

            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(currentWorkingTask.id.intValue(), taskDefID.intValue());
            WorkingTaskElement.createWorkingTaskElementsCopy(currentWorkingTask.id.intValue(), taskDefID.intValue());
        } else {
            showAlertDialog(false, getString(R.string.error_text), getString(R.string.error_creating_task_msg));
        }
    }

    //endregion

    //region RecyclerView Adapters Setup

    @Override
    public boolean isMandatorySatisfied() {
        // Asks the local store whether every mandatory element of the current task has a value;
        // save, tag scan and preload scan all check this first.
        return WorkingTaskElement.isMandatoryRequirementsSatisfied(thisTaskID);
    }

    // Creates the main adapter over arrayList on the first call. Later calls only post a change
    // notification over the whole list, because buildDataSource refills that same list object in
    // place. After the superclass setup, a preloaded tag that has not been resolved to an asset
    // opens the scan dialog.
    @Override
    public void initializeAdapter() {
        if (recyclerView == null) return;
        recyclerView.requestFocus();

        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerViewAdapter = new TaskEntryTableViewAdapter(arrayList);
            recyclerView.setAdapter(recyclerViewAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyItemRangeChanged(0, arrayList.size());
                }
            });
        }
        super.initializeAdapter();
        scanPreloadedTagIfUnresolved();
    }

    // Refills contactList, then on first use sets up the nested contacts list: a vertical layout
    // manager, an adapter sharing contactList, taps routed to onItemClick, and left or right
    // swipes that delete. If the adapter already exists only a full refresh is posted.
    // taskEntryContactsView is assigned by ContactAddViewHolder, so nothing is set up before that
    // row has been created.
    public void initializeContactsAdapter() {
        buildContactsList();

        if (taskEntryContactsView != null && taskEntryContactsView.getAdapter() == null) {
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            taskEntryContactsView.setLayoutManager(layoutManager);

            taskEntryContactsViewAdapter = new TaskEntryContactsViewAdapter(contactList);
            taskEntryContactsView.setAdapter(taskEntryContactsViewAdapter);

            //Handle onClick Listener
            ItemClickSupport.addTo(taskEntryContactsView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    //Get the object for the row position
                    TaskEntryContactsViewAdapter adapter = (TaskEntryContactsViewAdapter) recyclerView.getAdapter();
                    // The object is read from the adapter's own list so it matches the tapped
                    // position.
                    Object mObject = adapter.mList.get(position);
                    onItemClick(mObject, v, position);
                }
            });

            //Handle SwipeToDelete
            // Callback
            ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Only contact rows use TitleDescDisclosureViewHolder in this list; returning
                    // 0 makes every other row unswipeable.
                    if (!(viewHolder instanceof TitleDescDisclosureViewHolder))
                        return 0;
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    // Dragging rows is not supported; only swipes are handled.
                    return false;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    if (viewHolder instanceof TitleDescDisclosureViewHolder) {
                        // The adapter position is read when the swipe ends, so earlier inserts or
                        // removals are already reflected; the row's database id is then used for
                        // the delete.
                        int position = viewHolder.getAdapterPosition();
                        ContactRow contactRow = (ContactRow) taskEntryContactsViewAdapter.getObjectAtPosition(position);
                        deleteContact(contactRow.id, position);
                    }
                }
            };

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(this.taskEntryContactsView);
        } else if (taskEntryContactsView != null && taskEntryContactsView.getAdapter() != null) {
            taskEntryContactsView.post(new Runnable() {
                @Override
                public void run() {
                    taskEntryContactsView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    // Stores the resolved asset number as the new preloaded tag and swaps the row at index 1 for
    // the resolved item. The swap is posted so it runs after the scan dialog's callback returns;
    // without a list or adapter only the tag is updated.
    private void showPreloadedItem(PreloadedItem preloadedItem) {
        preloadedTag = preloadedItem.getAssetNumber();
        if (recyclerView == null || recyclerViewAdapter == null) return;
        recyclerView.post(() -> {
            recyclerViewAdapter.removeItem(1);
            recyclerViewAdapter.addItem(1, preloadedItem);
        });
    }

    // Opens the scan dialog when a preloaded tag was given but the item at index 1 has neither an
    // asset id nor multiple assets, meaning the tag has not been resolved yet. Index 1 holds the
    // PreloadedItem because preloadedItem runs first in buildDataSource.
    private void scanPreloadedTagIfUnresolved() {
        if (preloadedTag.isEmpty()) return;
        Object o = arrayList.get(1);
        if (o instanceof PreloadedItem) {
            PreloadedItem preloadedItem = (PreloadedItem) o;
            if (preloadedItem.getAssetId().isEmpty() && preloadedItem.isMultipleAssets() == false) {
                preloadedScanRecord();
            }
        }
    }

    // Looks up the preloaded tag through the scan dialog in preload mode, with the force-scan
    // permission applied, and replaces the preloaded row when the dialog returns a PreloadedItem;
    // any other result is ignored.
    public void preloadedScanRecord() {
        Bundle bundle = new Bundle();
        bundle.putString(ScanRecordDialogFragment.ArgumentKeys.PreloadedQuery.name(), preloadedTag);

        ScanRecordDialogFragment scanRecordDialogFragment = ScanRecordDialogFragment.Companion.newInstance(true, true, bundle)
                .setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.Preload)
                .setForceScanTag(forceScanTag);
        scanRecordDialogFragment.setOnDoneListener(o -> {
            if (o instanceof PreloadedItem) showPreloadedItem((PreloadedItem) o);
        });

        scanRecordDialogFragment.show(getChildFragmentManager(), "ScanRecordFragment");
    }

    //endregion

    //endregion

    //Context Methods
    public boolean saveEditChanges() {
        // Runs a blocking task upload and returns whether it succeeded; element data are sent only
        // when wasEdited is set and the location only when wasHeadersUpdated is set.
        // SaveEditChangesAsync calls it from doInBackground, off the main thread.
        Log.i(TAG, "Saving task edit changes...");
        return new ZenbeNoUploadManager.TaskUpload(getContext())
                .setId(thisTaskID)
                .setTaskId(taskID)
                .setShouldUploadData(wasEdited)
                .setShouldUploadLocation(wasHeadersUpdated)
                .setUploadType(0)
                .startUpload()
                .wasUploadSuccessful();
    }

    //region Override Methods UI (ItemClick)

    @Override
    public void onItemClick(final Object mObject, View view, final int position) {
        // Routes a tap by row type. Headers toggle their section; the operation row opens its
        // picker only before a task exists, and the task row also needs an operation chosen.
        // Editable elements open their dialog, while read-only ones fall through to the superclass
        // because the read-only test is part of each branch condition.
        if (mObject instanceof SectionHeader) {
            expandCollapseHeader((SectionHeader) mObject, position);
        } else if (mObject instanceof GenericTitleCaptionValue) {
            int type = ((GenericTitleCaptionValue) mObject).type;
            if (thisTaskID == null && type == TYPE_OPERATION_ROW_ITEM)
                showOperationPicker();
            else if (thisOperationName != null && thisTaskID == null && type == TYPE_TASK_ROW_ITEM)
                showTaskPicker();
        } else if (mObject instanceof CheckboxElement && !((CheckboxElement) mObject).readOnly) {
            CheckboxElement thisElement = (CheckboxElement) mObject;
            thisElement.isChecked = !thisElement.isChecked;
            // Checkboxes toggle in memory and store 'true' or 'false' at once, with no dialog.
            updateWorkingTaskElement(thisElement.id, thisElement.isChecked ? "true" : "false", position);
        } else if (mObject instanceof ListboxElement && !((ListboxElement) mObject).readOnly) {
            // List, text and numeric dialogs are posted to a Handler so they open after the
            // current click dispatch has returned.
            new Handler().post(() -> showListElementDialog((ListboxElement) mObject, position));
        } else if (mObject instanceof TextboxElement && !((TextboxElement) mObject).readOnly) {
            new Handler().post(() -> showEditTextDialog((TextboxElement) mObject, position));
        } else if (mObject instanceof SequencerElement) {
            // Sequencer rows cannot be edited here; a tap only shows an informational alert.
            showAlertDialog(getString(R.string.automatically_generated_title), getString(R.string.sequencer_element_task_message));
        } else if (mObject instanceof NumericElement && !((NumericElement) mObject).readOnly) {
            new Handler().post(() -> showNumericDialog((NumericElement) mObject, position));
        } else if (mObject instanceof DateElement && !((DateElement) mObject).readOnly) {
            showDateDialog((DateElement) mObject, position);
        } else if (mObject instanceof TimeElement && !((TimeElement) mObject).readOnly) {
            showTimeDialog((TimeElement) mObject, position);
        } else if (mObject instanceof SliderElement && !((SliderElement) mObject).readOnly) {
            showSliderDialog((SliderElement) mObject, position);
        } else if (mObject instanceof ImageElement && !((ImageElement) mObject).readOnly) {
            showPicturePreview((ImageElement) mObject, position);
        } else if (mObject instanceof SignatureElement && !((SignatureElement) mObject).readOnly) {
            showSignaturePreview((SignatureElement) mObject, position);
        } else if (mObject instanceof SketchElement && !((SketchElement) mObject).readOnly) {
            showSketchPreview((SketchElement) mObject, position);
        } else if (mObject instanceof LocationElement) {
            // The map dialog opens only when the blackBerryOrNoGooglePlay flag is false and the
            // row carries the location permission.
            if (!blackBerryOrNoGooglePlay && ((LocationElement) mObject).hasPermission)
                showLocationDialog((LocationElement) mObject, position);
        } else if (mObject instanceof AddContactRow) {
            addNewContact();
        } else if (mObject instanceof ContactComment && !((ContactComment) mObject).readOnly) {
            showCommentDialog((ContactComment) mObject, position);
        } else if (mObject instanceof ScanFooter) {
            // The scan footer records the task against a freshly scanned tag when no preloaded tag
            // was given, and against the preloaded asset or assets otherwise.
            if (preloadedTag.isEmpty()) startTagScan();
            else preloadScan();
        } else {
            super.onItemClick(mObject, view, position);
        }
    }

    // Toggles the collapsed flag of each element row right after the header, up to the first row
    // that is not an element, then posts one range change covering the header and those rows: a
    // header at 5 with 3 elements refreshes positions 5 to 8. Headers without a toggle icon are
    // ignored. The new state is saved for the section and the search query is reset, since
    // collapsed rows are excluded from search.
    @Override
    public void expandCollapseHeader(SectionHeader mHeader, final int position) {
        if (!mHeader.isImageVisible) return;

        if (recyclerView == null || recyclerViewAdapter == null) return;

        //Get the added rows and notify the changes
        int counter = 0;
        int size = arrayList.size();
        for (int i = position + 1; i < size; i++) {
            Object objectAtPosition = recyclerViewAdapter.getObjectAtPosition(i);
            if (objectAtPosition instanceof GenericDataElement) {
                GenericDataElement itemObj = ((GenericDataElement) objectAtPosition);
                itemObj.setCollapsed(!itemObj.isCollapsed);
                counter++;
            } else {
                break;
            }
        }

        // With no element rows under the header nothing is redrawn, though the header's own flag
        // and stored state still flip.
        if (counter > 0) {
            final int finalCounter = counter;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerViewAdapter.notifyItemRangeChanged(position, finalCounter + 1);
                }
            });
        }

        //Update the section header value in the database
        mHeader.isCollapsed = !mHeader.isCollapsed;
        WorkingTaskSection.setWorkingTaskSectionCollapsed(thisTaskID, mHeader.id, mHeader.isCollapsed);
        //Reset the searchView query
        resetSearchViewQuery();
    }

    // Scans from index 3 and toggles every collapsed header; headers without a toggle icon return
    // early inside expandCollapseHeader. Toggling never changes the list length, so the indexes
    // stay valid during the loop.
    public void expandAllHeaders() {
        int size = arrayList.size();
        for (int i = 3; i < size; i++) {
            Object mObject = arrayList.get(i);
            if (mObject instanceof SectionHeader) {
                SectionHeader mHeader = (SectionHeader) mObject;
                if (mHeader.isCollapsed) expandCollapseHeader(mHeader, i);
            }
        }
    }

    // Mirror of expandAllHeaders: toggles every header that is currently expanded.
    public void collapseAllHeaders() {
        int size = arrayList.size();
        for (int i = 3; i < size; i++) {
            Object mObject = arrayList.get(i);
            if (mObject instanceof SectionHeader) {
                SectionHeader mHeader = (SectionHeader) mObject;
                if (!mHeader.isCollapsed) expandCollapseHeader(mHeader, i);
            }
        }
    }

    //endregion

    //region Override Methods Dialogs

    @Override
    public void showEditTextDialog(final TextboxElement thisElement, final int position) {
        int editTextLines = 5;
        if (thisElement.maxChars > 18) {
            editTextLines = Math.round(thisElement.maxChars / 18);
        }

        // Opens a multi-line text editor preset with the current value and the element's
        // validation type. On done, a result that is not a String is stored as an empty string,
        // and the value goes to the row object and the database through updateWorkingTaskElement.
        EditTextDialogFragment newFragment = new EditTextDialogFragment();
        newFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        newFragment.setHasBackButton(false);
        newFragment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        newFragment.setLines(5);
        newFragment.setValidationType(thisElement.validationType);
        newFragment.setPresetText(thisElement.value != null ? thisElement.value : "");
        newFragment.setToolbarAttributes(R.menu.menu_barcode, thisElement.mobileLabel, null);
        newFragment.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        newFragment.setTargetFragment(TaskEntryFragment.this, EDIT_TEXT_DIALOG);
        newFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, int requestCode) {
                String elementValue = returnedItem instanceof String ? (String) returnedItem : "";
                thisElement.setValue(elementValue);
                updateWorkingTaskElement(thisElement.id, elementValue, position);
            }
        });
        // Shown with the parent fragment manager, matching the target-fragment link set above.
        newFragment.show(getFragmentManager(), "EditText");
    }

    @Override
    public void showNumericDialog(final NumericElement thisElement, final int position) {
        // Opens a one-line signed decimal editor whose input passes through the numeric filter. A
        // non-empty result is normalized by CustomRegex.validateNumericValue and stored in its
        // string form.
        EditTextDialogFragment newFragment = new EditTextDialogFragment();
        newFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        newFragment.setHasBackButton(false);
        newFragment.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        newFragment.setPresetText(thisElement.value != null ? thisElement.value : "");
        newFragment.setLines(1);
        newFragment.setInputFilter(new InputFilter[]{new CustomInputFilter.NumericFilter(CustomRegex.numericRegex())});
        newFragment.setToolbarAttributes(R.menu.menu_barcode, thisElement.mobileLabel, null);
        newFragment.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        newFragment.setTargetFragment(TaskEntryFragment.this, EDIT_TEXT_DIALOG);
        newFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, int requestCode) {
                String elementValue = returnedItem instanceof String ? (String) returnedItem : "";

                // An empty entry skips normalization, so clearing the field stores an empty
                // string.
                if (!elementValue.isEmpty()) {
                    elementValue = String.valueOf(CustomRegex.validateNumericValue(elementValue));
                }

                thisElement.setValue(elementValue);
                updateWorkingTaskElement(thisElement.id, elementValue, position);
            }
        });
        newFragment.show(getFragmentManager(), "EditText");
    }

    @Override
    public void showListElementDialog(final ListboxElement thisElement, final int position) {
        // Looks up the element's current list item id, then opens the dialog on that list.
        int listItemId = WorkingTaskElementExt.getExtListItemId(thisTaskID, thisElement.elementId);
        showListElementDialog(thisElement, listItemId, position);
    }

    // Opens the list picker on the given list item id; the bundle passes the title, last value and
    // the cascading and custom-entry flags, and a selection goes to processListItemSelected.
    // Internally cascading lists step down a level by calling this with a child item's id.
    @Override
    public void showListElementDialog(final ListboxElement thisElement, int listItemId, final int position) {
        ListboxDialog dialog = new ListboxDialog();
        dialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
            @Override
            public void onSelectedListener(ListItem listItem) {
                processListItemSelected(listItem, thisElement, position);
            }
        });

        //Pass the listItem data(list), list Type and list positions(listItemID) to next fragment
        Bundle b = new Bundle();
        b.putString("title", thisElement.mobileLabel);
        b.putString("listType", ListboxDialog.TYPE_GENERAL_LIST);
        b.putInt("recordType", ListboxDialog.TYPE_TASK_RECORD);
        b.putInt("listItemID", listItemId);
        b.putBoolean("isChild", thisElement.isChild);
        b.putString("lastValue", thisElement.value);
        b.putBoolean("isListCascadingInternal", thisElement.isListCascadingInternal);
        b.putBoolean("isCustomEntryAllowed", thisElement.isCustomEntryAllowed);

        dialog.setArguments(b);
        dialog.setTargetFragment(TaskEntryFragment.this, 1); //Set the target fragment as this
        // The dialog is shown only while the fragment still has a fragment manager.
        if (getFragmentManager() != null)
            dialog.show(getFragmentManager(), "dialog"); //Show the dialog fragment
    }

    @Override
    public void showDateDialog(final DateElement thisElement, final int position) {
        //Get the date from the element
        final SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (thisElement.value != null && !thisElement.value.isEmpty()) {
            try {
                cal.setTime(sdf.parse(thisElement.value));
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String elementValue = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                thisElement.setValue(elementValue);
                updateWorkingTaskElement(thisElement.id, elementValue, position);
            }
        }, year, month, day);

        // The neutral Clear button stores an empty value instead of a date.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                thisElement.setValue("");
                updateWorkingTaskElement(thisElement.id, "", position);
            }
        });
        datePickerDialog.show();
    }

    @Override
    public void showTimeDialog(final TimeElement thisElement, final int position) {
        // Opens the time picker preset with the stored value and the minute step from the
        // element's TimeInterval attribute; the picked time string is stored unchanged.
        CustomTimePicker customTimePicker = CustomTimePicker.Companion
                .newInstance(true, false, null);
        customTimePicker.setDefaultTime(thisElement.value);
        customTimePicker.setTitle(thisElement.getMobileLabel());
        customTimePicker.setMinuteInterval(TaskDefElementsExt.getIntAttributeValueForElementId(thisElement.elementId, AttributeTypes.AttributeType.TimeInterval));
        Log.test("Minute Intervals>>>>>>>>>>>>>", TaskDefElementsExt.getIntAttributeValueForElementId(thisElement.elementId, AttributeTypes.AttributeType.TimeInterval));
        customTimePicker.setOnDoneListener(time -> {
            thisElement.setValue(time);
            updateWorkingTaskElement(thisElement.id, time, position);
        });
        customTimePicker.show(getChildFragmentManager(), "TimePicker"); //Show the dialog fragment
    }

    @Override
    public void showSliderDialog(final SliderElement thisElement, final int position) {
        // Builds the slider dialog in code. Non-numeric bounds become 0 and the bar's range is max
        // minus min, because a SeekBar always starts at 0: with min 10 and max 50 the bar runs 0
        // to 40, and progress 15 shows 25. The label above the bar shows progress plus min.
        final Integer minValue = Integer.parseInt(HelperFunctions.isNumeric(thisElement.minValue.trim()) ? thisElement.minValue.trim() : "0");
        final Integer maxValue = Integer.parseInt(HelperFunctions.isNumeric(thisElement.maxValue.trim()) ? thisElement.maxValue.trim() : "0");

        Integer progressRange = maxValue - minValue;

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(10, 30, 10, 0);

        //Current Slider Value
        final TextView sliderValueLabel = new TextView(getContext());
        sliderValueLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
        sliderValueLabel.setPadding(0, 0, 10, 0);
        sliderValueLabel.setText(getString(R.string.ltr_formatted_string, String.valueOf(minValue)));
        sliderValueLabel.setGravity(Gravity.END);
        layout.addView(sliderValueLabel);

        //Setup Seekbar
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(progressRange);
        // In right-to-left layouts the bar is turned 180 degrees.
        if (isRtl) seekBar.setRotation(180);

        //Set saved slider value
        if (thisElement.value != null && !thisElement.value.isEmpty()) {
            // A saved value is passed through HelperFunctions.decodeltr before parsing, then
            // shifted down by min to become the bar's progress.
            Integer savedValue = Integer.parseInt(HelperFunctions.decodeltr(thisElement.value).trim());
            seekBar.setProgress(Integer.valueOf(savedValue - minValue));
            sliderValueLabel.setText(HelperFunctions.encodeltr(savedValue.toString()));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Integer value = progress + minValue;
                sliderValueLabel.setText(getString(R.string.ltr_formatted_string, Integer.toString(value)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        layout.addView(seekBar);

        //Setup Labels
        RelativeLayout sliderLabelsLayout = new RelativeLayout(getContext());

        //Minimum Value Label
        TextView minValueLabel = new TextView(getContext());
        minValueLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
        minValueLabel.setText(getString(R.string.ltr_formatted_string, Integer.toString(minValue)));
        minValueLabel.setPadding(10, 0, 0, 20);
        minValueLabel.setTextSize(10);
        RelativeLayout.LayoutParams minParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        minParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        minValueLabel.setLayoutParams(minParams);
        sliderLabelsLayout.addView(minValueLabel);

        //Maximum Value Label
        TextView maxValueLabel = new TextView(getContext());
        maxValueLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
        maxValueLabel.setText(getString(R.string.ltr_formatted_string, Integer.toString(maxValue)));
        maxValueLabel.setPadding(0, 0, 10, 20);
        maxValueLabel.setTextSize(10);
        RelativeLayout.LayoutParams maxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        maxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        maxValueLabel.setLayoutParams(maxParams);
        sliderLabelsLayout.addView(maxValueLabel);

        layout.addView(sliderLabelsLayout);

        //Build and show the dialog
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(HtmlUtils.getPlainText(thisElement.mobileLabel));
            alertDialog.setView(layout);
            alertDialog.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The stored value is read back from the label text, trimmed, so it carries
                    // the formatting applied to the label.
                    String elementValue = sliderValueLabel.getText().toString().trim();
                    thisElement.setValue(elementValue);
                    updateWorkingTaskElement(thisElement.id, elementValue, position);
                }
            });
            // Cancel closes the dialog without storing anything.
            alertDialog.setNegativeButton(getString(R.string.negative_button_text), null);

            alertDialog.create().show();
        } catch (Exception ex) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + ex, ex);
        }
    }

    // Edits the notification comment in a multi-line editor that capitalizes sentences; the result
    // updates the row object and is saved on the working task by updateContactComments. The row is
    // tappable only while contacts exist, because the adapter marks it read-only otherwise.
    public void showCommentDialog(final ContactComment thisElement, final int position) {
        EditTextDialogFragment newFragment = new EditTextDialogFragment();
        newFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        newFragment.setHasBackButton(false);
        newFragment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        newFragment.setLines(5);
        newFragment.setPresetText(thisElement.comment != null ? thisElement.comment : "");
        newFragment.setToolbarAttributes(R.menu.menu_barcode, getString(R.string.notification_comments_title_text), null);
        newFragment.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        newFragment.setTargetFragment(TaskEntryFragment.this, EDIT_TEXT_DIALOG);
        newFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, int requestCode) {
                String elementValue = returnedItem instanceof String ? (String) returnedItem : "";
                thisElement.comment = elementValue;
                updateContactComments(elementValue, position);
            }
        });
        newFragment.show(getFragmentManager(), "EditText");
    }

    // Lists every operation name from the task definitions. After a pick the list is rebuilt so
    // the operation row shows the name, and the task row is tapped on the next frame to open the
    // task picker: child 2 without preloaded rows and child 4 with them, one past the operation
    // row index used by openOperationsList.
    public void showOperationPicker() {
        try {
            Bundle b = new Bundle();
            b.putString("title", ListboxDialog.TYPE_OPERATION_LIST);
            b.putString("listType", ListboxDialog.TYPE_OPERATION_LIST);
            b.putInt("listItemID", -1);
            b.putBoolean("isChild", false);
            b.putInt("recordType", ListboxDialog.TYPE_TASK_RECORD);
            if (getFragmentManager() != null) {
                ListboxDialog listboxDialog = ListboxDialog.newInstance(b);
                listboxDialog.setListItemsList(TaskDefHeader.getAllTaskOperationNames());
                listboxDialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                    @Override
                    public void onSelectedListener(ListItem selectedItem) {
                        thisOperationName = selectedItem.getName();
                        buildDataSource();
                        recyclerViewAdapter.notifyDataSetChanged();
                        if (recyclerView != null && recyclerViewAdapter != null) {
                            recyclerView.post(() -> {
                                if (preloadedTag.isEmpty())
                                    recyclerView.getChildAt(2).performClick();
                                else
                                    recyclerView.getChildAt(4).performClick();
                            });
                        }
                    }
                });
                listboxDialog.show(getFragmentManager(), "ListboxDialog");
            }
        } catch (Exception ex) {
            Log.e(TAG, "An exception occurred while creating task operation dialog. The exception is as follows: " + ex, ex);
        }
    }

    // Lists the task names of the chosen operation; a pick stores the name and creates the working
    // task from the item's list item id. The list is rebuilt right away, so when
    // createTaskForTaskDefID asks its overwrite question the element rows only appear after that
    // dialog's Yes handler rebuilds again.
    public void showTaskPicker() {
        try {
            Bundle b = new Bundle();
            b.putString("title", ListboxDialog.TYPE_OPERATION_LIST);
            b.putString("listType", ListboxDialog.TYPE_OPERATION_LIST);
            b.putInt("listItemID", -1);
            b.putBoolean("isChild", false);
            b.putInt("recordType", ListboxDialog.TYPE_TASK_RECORD);
            if (getFragmentManager() != null) {
                ListboxDialog listboxDialog = ListboxDialog.newInstance(b);
                listboxDialog.setListItemsList(TaskDefHeader.getAllTaskNamesForOperation(getContext(), thisOperationName));
                listboxDialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                    @Override
                    public void onSelectedListener(ListItem selectedItem) {
                        thisTaskName = selectedItem.getName();
                        createTaskForTaskDefID(selectedItem.listItemId);
                        buildDataSource();
                        if (recyclerView != null && recyclerViewAdapter != null) {
                            recyclerView.post(() -> recyclerViewAdapter.notifyDataSetChanged());
                        }
                    }
                });
                listboxDialog.show(getFragmentManager(), "ListboxDialog");
            }
        } catch (Exception ex) {
            Log.e(TAG, "An exception occurred while creating task name dialog. The exception is as follows: " + ex, ex);
        }
    }

    @Override
    public void showLocationDialog(final LocationElement locationItem, final int position) {
        // Opens the map editor for a single point. A null selection shows an error and changes
        // nothing. Otherwise the row takes the new coordinates and map URL; a locationType of 1002
        // saves those coordinates on the task, and any other type stores 0 and 0 so
        // loadLocationItem falls back to the device location next time.
        FragmentManager locationDialogFragment = getFragmentManager();
        MapLocationEditDialog locationEditDialog = MapLocationEditDialog.newInstance(locationItem, com.zenbeno.nektarapps.MapController.Location.TYPE_POINT, MapLocationEditDialog.TASK_LOCATION);
        locationEditDialog.setLocationSelectedListener(new MapLocationEditDialog.onLocationSelectedListener() {
            @Override
            public void onListenerSelected(com.zenbeno.nektarapps.MapController.Location selectedLocation, int locationType) {
                if (selectedLocation == null) {
                    showAlertDialog(getString(R.string.error_text), getString(R.string.no_location_msg));
                    return;
                }

                locationItem.latitude = selectedLocation.latitude;
                locationItem.longitude = selectedLocation.longitude;
                locationItem.staticMapUrl = com.zenbeno.nektarapps.MapController.Location.constructWideStaticMapUrl(selectedLocation.latitude, selectedLocation.longitude);

                //Static marker location selected
                if (locationType == 1002) {
                    locationItem.selectedType = getString(R.string.static_location_text);
                    updateTaskLocation(thisTaskID, locationItem.latitude, locationItem.longitude);
                } else {
                    locationItem.selectedType = getString(R.string.device_location_text);
                    updateTaskLocation(thisTaskID, 0, 0);//reset the stored coordinates
                }

                recyclerViewAdapter.notifyItemChanged(position);
            }
        });
        locationEditDialog.setTargetFragment(TaskEntryFragment.this, 1);
        locationEditDialog.show(locationDialogFragment, "locationDialog");
    }

    // Saves coordinates on the working task in the database and on the in-memory object. The first
    // location change in edit mode sets wasHeadersUpdated and redraws the toolbar, which shows the
    // save item and later tells saveEditChanges to upload the location.
    public void updateTaskLocation(int id, double latitude, double longitude) {
        //Invalidate the toolbar
        if (isInEditMode && !wasHeadersUpdated) {
            wasHeadersUpdated = true;
            invalidateToolbar();
        }
        //Update the local db
        WorkingTask.updateWorkingTaskLocation(id, latitude, longitude);
        //Update the current workingTask object
        if (currentWorkingTask != null) {
            currentWorkingTask.latitude = latitude;
            currentWorkingTask.longitude = longitude;
        }
    }

    // Write path for every element edit: stores the value locally, passing the edit-mode flag to
    // the store, and redraws the row. The first change in edit mode sets wasEdited and redraws the
    // toolbar so the save item shows. The redraw is posted; a null position or one past the end,
    // such as position 12 in a 10-row list, refreshes the whole list instead of one row.
    public void updateWorkingTaskElement(final Integer id, String elementValue, final Integer position) {
        Log.v(TAG, "UPDATE ID " + id.toString() + " WITH VALUE: " + elementValue);
        //Invalidate the toolbar
        if (isInEditMode && !wasEdited) {
            wasEdited = true;
            invalidateToolbar();
        }
        //Update the local db
        WorkingTaskElement.updateWorkingTaskElement(id, elementValue, isInEditMode);
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (position == null || arrayList.size() - 1 < position) {
                        recyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        recyclerViewAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    // Stores the chosen list value, treating null, empty or the 'none' entry as an empty value.
    // For lists that are not internally cascading, dependent lists in other elements are reset in
    // the store and on screen. For internally cascading lists, a valid item whose list item id and
    // child group id are both not -1 reopens the dialog on that item so the child value is picked
    // next.
    public void processListItemSelected(final ListItem listItem, final ListboxElement thisElement, final int position) {
        //Get the selected value and check if it's valid
        String selectedValue = listItem.getName();
        boolean valueIsInvalid = selectedValue == null || selectedValue.isEmpty() ||
                selectedValue.equals(getString(R.string.none_array_text));

        if (valueIsInvalid) selectedValue = "";

        thisElement.setValue(selectedValue);
        updateWorkingTaskElement(thisElement.id, selectedValue, position);

        //If the list is not cascading internally
        if (!thisElement.isListCascadingInternal) {
            //Update any possible parent list items
            ArrayList<Integer> linkedListElementIds = WorkingTaskElement.resetUpdateExternalListValues(thisTaskID, thisElement.elementId, listItem.listItemId, isInEditMode);
            resetExternalListItems(linkedListElementIds, thisElement, position);
        } else if (!valueIsInvalid) {
            if (listItem.listItemId != -1 && listItem.childGroupId != -1) {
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

    // Clears or autofills every other list row whose element id is in linkedList. A row with the
    // autofill attribute and an autofill item is set and processed recursively, and the loop stops
    // there because that call handles the rest of the chain. The first and last touched indexes
    // give one refresh range: rows 7 and 9 refresh 7 through 9, three rows. Index 0 is never a
    // list row, so 0 serves as the not-set marker.
    private void resetExternalListItems(ArrayList<Integer> linkedList, ListboxElement thisElement, int position) {
        //If the linkedLists dependent on this list are not empty, reset to empty
        int startPosIndex = 0;
        int endPosIndex = arrayList.size();
        for (int i = 0, arrayListSize = arrayList.size(); i < arrayListSize; i++) {
            Object itemObj = arrayList.get(i);
            if (itemObj instanceof ListboxElement) {
                ListboxElement childList = (ListboxElement) itemObj;
                // The selected list itself is skipped even if the store returned its element id.
                if (childList.elementId != thisElement.elementId && linkedList.indexOf(childList.elementId) >= 0) {
                    if (AttributeTypes.checkIfBooleanAndReturnValue(TaskDefElementsExt.getAttributeValueForElementId(childList.elementId, AttributeTypes.AttributeType.AutoFillIfOnlyOneListItem))) {
                        ListItem defaultListItem = ListItem.getAutofillListItem(WorkingTaskElementExt.getExtListItemId(thisTaskID, childList.elementId));
                        if (defaultListItem != null) {
                            childList.setValue(defaultListItem.getName());
                            processListItemSelected(defaultListItem, childList, i);
                            //Run a break since the calls for parent list children has been taken care of
                            break;
                        } else {
                            childList.setValue("");
                        }
                    } else {
                        childList.setValue("");
                    }

                    if (startPosIndex == 0) {
                        startPosIndex = i;
                    }
                    endPosIndex = i;
                }
            }
        }

        // A refresh is posted only when at least one row was cleared and recorded; the possible
        // auto-open of the next list follows either way.
        if (startPosIndex > 0 && endPosIndex > 0) {
            final int itemCount = endPosIndex - startPosIndex + 1;
            if (recyclerView != null && recyclerViewAdapter != null) {
                final int finalStartPosIndex = startPosIndex;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewAdapter.notifyItemRangeChanged(finalStartPosIndex, itemCount);
                    }
                });
            }
        }
        clickNextExternalElement(position);
    }

    // With the Input_AutoSelectExternalList preference on, taps the row right after the current
    // one when it is a visible list that is not internally cascading. The tap is posted after
    // pending updates; if that row has no view holder on screen the lookup throws and the
    // exception is ignored.
    private void clickNextExternalElement(final int currentPosition) {
        if (sharedPrefs.getBoolean("Input_AutoSelectExternalList", false)) {
            if (arrayList.size() > (currentPosition + 1)) {
                Object itemObj = arrayList.get(currentPosition + 1);
                if (itemObj instanceof ListboxElement) {
                    ListboxElement listbox = (ListboxElement) itemObj;
                    if (!listbox.isListCascadingInternal && listbox.visible) {
                        //Open the next list once the current updates are posted
                        if (recyclerView != null) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        recyclerView.findViewHolderForAdapterPosition(currentPosition + 1).itemView.performClick();
                                    } catch (Exception e) {
                                        //Ignore exception
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    //endregion

    //region Override Methods RecordTaskEntry

    @Override
    public void startTagScan() {
        // Opens the scan dialog for recording only when mandatory elements are filled. A Set
        // result records several tags and any other result counts as one tag, with non-String
        // results becoming an empty string; the dialog is dismissed after the result is handed on.
        if (isMandatorySatisfied()) {
            ScanRecordDialogFragment scanRecordDialogFragment = ScanRecordDialogFragment.Companion.newInstance(true, true)
                    .setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.RecordTask)
                    .setForceScanTag(forceScanTag);
            scanRecordDialogFragment.setOnDoneListener(o -> {
                if (o instanceof Set) {
                    processResults((Set) o);
                } else {
                    String data = o instanceof String ? (String) o : "";
                    Log.v(TAG, "Tag inputted from RecordTasksFragment.scanTag(). The tagID is : " + data);
                    processResult(data);
                }
                scanRecordDialogFragment.dismissAllowingStateLoss();
            });
            scanRecordDialogFragment.show(getChildFragmentManager(), "ScanRecordFragment");
        } else {
            showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_elements_scan_msg));
        }
    }

    @Override
    public void processResult(String data) {
        //Get the saved preference for shouldForceOfflineEnabled
        boolean shouldForceOffline = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);

        final RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(data)
                .setTotalCount(1)
                .setShouldForceOffline(shouldForceOffline)
                .setTitle(getString(R.string.record_task_title_text))
                .setMessage(thisOperationName + " - " + thisTaskName);

        recordTaskService
                .setParentTaskId(parentTaskId)
                .setTaskId(thisTaskID)
                .setTaskOperationName(thisOperationName)
                .setTaskName(thisTaskName)
                .setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        // The cast requires the hosting activity to be a MenuActivity.
                        if (recordTaskService.getWasCached()) {
                            ((MenuActivity) getActivity()).reloadMenuOptions();
                        }

                        buildDataSource();
                        recyclerViewAdapter.notifyDataSetChanged();

                        recordTaskService.checkUploadStatus(fromWorkOrder);
                        //Re-initialize the class variables
                        recordTaskService.reset();
                        triggerOnOperationDoneListener();
                    }
                });
        recordTaskService.setOnDoneListener(new NektarRecordingService.OnDoneListener() {
            @Override
            public void onDone(NektarRecordingService.Action action) {
                if (action.equals(NektarRecordingService.Action.DISMISS_PREVIOUS)) {
                    dismissAllowingStateLoss();
                }
            }
        });
        recordTaskService.startUpload();
    }

    @Override
    public void processResults(Set tagsList) {
        //Get the saved preference for shouldForceOfflineEnabled
        boolean shouldForceOffline = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);

        final RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(tagsList)
                .setTotalCount(tagsList.size())
                .setShouldForceOffline(shouldForceOffline)
                .setTitle(getString(R.string.record_task_title_text))
                .setMessage(thisOperationName + " - " + thisTaskName);

        recordTaskService
                .setParentTaskId(parentTaskId)
                .setTaskId(thisTaskID)
                .setTaskOperationName(thisOperationName)
                .setTaskName(thisTaskName)
                .setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        if (recordTaskService.getWasCached()) {
                            ((MenuActivity) getActivity()).reloadMenuOptions();
                        }

                        buildDataSource();
                        recyclerViewAdapter.notifyDataSetChanged();

                        recordTaskService.checkUploadStatus(fromWorkOrder);
                        //Re-initialize the class variables
                        recordTaskService.reset();
                        triggerOnOperationDoneListener();
                    }
                });
        recordTaskService.setOnDoneListener(new NektarRecordingService.OnDoneListener() {
            @Override
            public void onDone(NektarRecordingService.Action action) {
                if (action.equals(NektarRecordingService.Action.DISMISS_PREVIOUS)) {
                    dismissAllowingStateLoss();
                }
            }
        });
        recordTaskService.startUpload();
    }

    public void preloadScan() {
        // Records the task against the preloaded asset or assets without opening a scanner, once
        // mandatory elements are filled: several asset numbers when the item holds multiple
        // assets, otherwise its single asset number. Nothing happens when index 1 is not a
        // PreloadedItem.
        if (isMandatorySatisfied()) {
            Object o = arrayList.get(1);
            if (o instanceof PreloadedItem) {
                PreloadedItem preloadedItem = (PreloadedItem) o;
                if (preloadedItem.isMultipleAssets()) {
                    processResults(preloadedItem.getAssetNumbers());
                } else {
                    processResult(preloadedItem.getAssetNumber());
                }
            }
        } else {
            showAlertDialog(getString(R.string.mandatory_elements_text), getString(R.string.mandatory_elements_scan_msg));
        }
    }

    //endregion

    public void showPicturePreview(final ImageElement thisElement, final int itemPosition) {
        // With no stored object, an empty id or the 'Error' marker, the camera or gallery opens
        // directly instead of a preview.
        if (thisElement.objectId == null || thisElement.objectId.isEmpty() || thisElement.objectId.equals("Error")) {
            getPictureFromCameraOrAlbum(forceUseCamera, thisElement, itemPosition);
            return;
        }

        // Otherwise a full-screen preview is built with replace and clear actions.
        View photoPreviewLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        ImagePreviewView imagePreviewView = new ImagePreviewView(getContext(), photoPreviewLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        if (thisElement.objectId != null && !thisElement.objectId.isEmpty() && !thisElement.objectId.equals("Error")) {
            // In edit mode an element not changed locally still points at a server image, so it is
            // loaded through getTaskElementImageLink; if loading fails a new picture is requested
            // and the preview closes. Changed or new elements are read from the local object table
            // by the numeric id held in objectId.
            if (isInEditMode && !thisElement.wasEdited) {
                imagePreviewView.setPreviewImage(getTaskElementImageLink("photo", thisElement.objectId));
                imagePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
                    @Override
                    public void imageLoadError() {
                        getPictureFromCameraOrAlbum(forceUseCamera, thisElement, itemPosition);
                        imagePreviewView.dismiss();
                    }
                });
            } else {
                WorkingTaskElementObject taskElementObject = WorkingTaskElementObject.getObjectById(Integer.parseInt(thisElement.objectId));
                // A missing local object returns before the preview is shown.
                if (taskElementObject == null) return;

                WeakReference<byte[]> weakData = new WeakReference<byte[]>(taskElementObject.data);

                if (weakData.get() != null && weakData.get().length > 0) {
                    imagePreviewView.setPreviewImage(HelperFunctions.convertByteArrayToFile(taskElementObject.data));
                }
            }
        }

        imagePreviewView.setUpBottomToolbar(true, R.menu.menu_task_image_preview_bottom);
        imagePreviewView.setUpTopToolbar(-1, HtmlUtils.getPlainText(thisElement.mobileLabel), thisElement.caption);
        imagePreviewView.setOnImageReplaceActionListener(new ImagePreviewView.OnImageReplaceActionListener() {
            @Override
            public void imageReplaced() {
                getPictureFromCameraOrAlbum(forceUseCamera, thisElement, itemPosition);
            }
        });

        imagePreviewView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
            @Override
            public void imageCleared() {
                clearImage(thisElement, itemPosition);
            }
        });

        imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    // Gets image bytes from the camera or gallery, stores them as a new local object for this task
    // and element, and stores the new row id as the element's value. In edit mode the element is
    // then marked edited, so later previews read the local copy instead of the server image. The
    // next image row may open automatically.
    public void getPictureFromCameraOrAlbum(boolean useCamera, final GenericPictureElement thisElement, final int itemPosition) {
        getPictureFromCameraOrGallery(useCamera, new CameraGalleryDialog.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, Uri imageUri, int requestCode) {
                WorkingTaskElementObject taskElementObject = new WorkingTaskElementObject(thisTaskID, thisElement.id, DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), (byte[]) returnedItem);
                Long id = WorkingTaskElementObject.insertTaskElementObject(taskElementObject);
                thisElement.objectId = String.valueOf(id);
                updateWorkingTaskElement(thisElement.id, thisElement.objectId, itemPosition);
                if(isInEditMode) thisElement.wasEdited = true;
                openNextImageElement(itemPosition);
            }
        });
    }

    public void openNextImageElement(int itemPosition) {
        try {
            // With the PhotoStreamlining_AutoSelectNextImageElement preference on, taps the next
            // row when it is an image row, so photos can be taken one after another. Failures such
            // as running past the last row or an off-screen row are ignored.
            if (!sharedPrefs.getBoolean("PhotoStreamlining_AutoSelectNextImageElement", false)) return;
            if (!(arrayList.get(itemPosition + 1) instanceof ImageElement)) return;
            if (recyclerView != null)
                recyclerView.findViewHolderForAdapterPosition(itemPosition + 1).itemView.performClick();
        } catch (Exception ignored) {
        }
    }

    public void clearImage(ImageElement thisElement, final int itemPosition) {
        // Deletes the element's stored objects and empties its value, so the next tap goes
        // straight to capture.
        WorkingTaskElementObject.deleteObjectForTaskElementId(thisElement.id);
        updateWorkingTaskElement(thisElement.id, "", itemPosition);
        thisElement.objectId = "";
    }

    public void showSignaturePreview(final SignatureElement thisElement, final int itemPosition) {
        // Same preview flow as photos, except that a new signature is drawn when none is stored
        // and a failed server load only closes the preview.
        if (thisElement.objectId == null || thisElement.objectId.isEmpty() || thisElement.objectId.equals("Error")) {
            getNewSignature(thisElement, itemPosition);
            return;
        }

        View imagePreviewLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        final ImagePreviewView signaturePreviewView = new ImagePreviewView(getContext(), imagePreviewLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        if (thisElement.objectId != null && !thisElement.objectId.isEmpty() && !thisElement.objectId.equals("Error")) {
            if (isInEditMode && !thisElement.wasEdited) {
                signaturePreviewView.setPreviewImage(getTaskElementImageLink("signature", thisElement.objectId));
                signaturePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
                    @Override
                    public void imageLoadError() {
                        signaturePreviewView.dismiss();
                    }
                });
            } else {
                WorkingTaskElementObject taskElementObject = WorkingTaskElementObject.getObjectById(Integer.parseInt(thisElement.objectId));
                if (taskElementObject == null) return;

                WeakReference<byte[]> weakData = new WeakReference<byte[]>(taskElementObject.data);

                if (weakData.get() != null && weakData.get().length > 0) {
                    signaturePreviewView.setPreviewImage(HelperFunctions.convertByteArrayToFile(taskElementObject.data));
                }
            }
        }

        signaturePreviewView.setUpBottomToolbar(true, R.menu.menu_task_image_preview_bottom);
        signaturePreviewView.setUpTopToolbar(-1, HtmlUtils.getPlainText(thisElement.mobileLabel), thisElement.caption);
        signaturePreviewView.setOnImageReplaceActionListener(new ImagePreviewView.OnImageReplaceActionListener() {
            @Override
            public void imageReplaced() {
                getNewSignature(thisElement, itemPosition);
            }
        });

        signaturePreviewView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
            @Override
            public void imageCleared() {
                clearSignature(thisElement, itemPosition);
            }
        });

        signaturePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public void getNewSignature(final SignatureElement thisElement, final int itemPosition) {
        // Opens the signature pad. On done the bitmap is converted to bytes before it is recycled,
        // then saved as a new local object whose id becomes the element's value. Clear only wipes
        // the pad, not the stored signature.
        View signatureLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_signature, null);
        final ImagePreviewView signaturePreviewView = new ImagePreviewView(getContext(), signatureLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        signaturePreviewView.setType(3);
        signaturePreviewView.setUpBottomToolbar(true, R.menu.menu_clear_save_bottom);
        signaturePreviewView.setUpTopToolbar(-1, thisElement.mobileLabel, thisElement.caption);
        signaturePreviewView.setOnDoneActionListener(new ImagePreviewView.OnDoneActionListener() {
            @Override
            public void onDone(Bitmap bitmap) {
                byte[] img_data = HelperFunctions.getBitmapAsByteArray(bitmap, false);
                //Recycle the bitmap if possible
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                //Create the working object
                WorkingTaskElementObject taskElementObject = new WorkingTaskElementObject(thisTaskID, thisElement.id, DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), img_data);
                Long id = WorkingTaskElementObject.insertTaskElementObject(taskElementObject);
                updateWorkingTaskElement(thisElement.id, String.valueOf(id), itemPosition);
                thisElement.objectId = String.valueOf(id);
                if(isInEditMode) thisElement.wasEdited = true;
            }
        });

        signaturePreviewView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
            @Override
            public void imageCleared() {
                signaturePreviewView.clearSignature();
            }
        });
        signaturePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public void clearSignature(SignatureElement thisElement, final int itemPosition) {
        // Removes the stored signature object and empties the element value.
        WorkingTaskElementObject.deleteObjectForTaskElementId(thisElement.id);
        updateWorkingTaskElement(thisElement.id, "", itemPosition);
        thisElement.objectId = "";
    }

    public void showSketchPreview(final SketchElement thisElement, final int itemPosition) {
        // Preview for sketches; unlike photos it adds an edit action that reopens the sketch pad
        // on the current bitmap, and a new sketch starts empty when none is stored.
        if (thisElement.objectId == null || thisElement.objectId.isEmpty() || thisElement.objectId.equals("Error")) {
            getNewSketch(thisElement, itemPosition, null);
            return;
        }

        View imagePreviewLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        final ImagePreviewView sketchPreviewView = new ImagePreviewView(getContext(), imagePreviewLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        if (thisElement.objectId != null && !thisElement.objectId.isEmpty() && !thisElement.objectId.equals("Error")) {
            if (isInEditMode && !thisElement.wasEdited) {
                sketchPreviewView.setPreviewImage(getTaskElementImageLink("sketch", thisElement.objectId));
                sketchPreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
                    @Override
                    public void imageLoadError() {
                        sketchPreviewView.dismiss();
                    }
                });
            } else {
                WorkingTaskElementObject taskElementObject = WorkingTaskElementObject.getObjectById(Integer.parseInt(thisElement.objectId));
                if (taskElementObject == null) return;

                WeakReference<byte[]> weakData = new WeakReference<byte[]>(taskElementObject.data);
                if (weakData.get() != null && weakData.get().length > 0) {
                    sketchPreviewView.setPreviewImage(HelperFunctions.convertByteArrayToFile(taskElementObject.data));
                }
            }
        }

        sketchPreviewView.setUpBottomToolbar(true, R.menu.menu_task_image_preview_bottom);
        sketchPreviewView.setUpTopToolbar(R.menu.menu_edit, HtmlUtils.getPlainText(thisElement.mobileLabel), thisElement.caption);
        sketchPreviewView.setOnImageReplaceActionListener(new ImagePreviewView.OnImageReplaceActionListener() {
            @Override
            public void imageReplaced() {
                getNewSketch(thisElement, itemPosition, null);
            }
        });

        sketchPreviewView.setOnImageEditActionListener(new ImagePreviewView.OnImageEditActionListener() {
            @Override
            public void imageEdit(Bitmap photoBitmap) {
                getNewSketch(thisElement, itemPosition, photoBitmap);
            }
        });


        sketchPreviewView.setOnImageClearActionListener(new ImagePreviewView.OnImageClearActionListener() {
            @Override
            public void imageCleared() {
                clearSketch(thisElement, itemPosition);
            }
        });

        sketchPreviewView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getPictureFromCameraOrGallery(forceUseCamera, new CameraGalleryDialog.OnDoneActionListener() {
                    @Override
                    public void onDone(Object returnedItem, Uri imageUri, int requestCode) {
                        if (returnedItem instanceof byte[]) {
                            SketchPadLayout.SketchView sketchView = imagePreviewLayout.findViewById(R.id.sketch_view);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;

                            byte[] image = (byte[]) returnedItem;
                            Bitmap photoBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);

                            sketchView.setBackground(new BitmapDrawable(getResources(), photoBitmap));
                        }
                    }
                });
            }
        });

        sketchPreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public void getNewSketch(final SketchElement thisElement, final int itemPosition, final Bitmap existingPhoto) {
        // Opens the sketch pad, seeded with existingPhoto when editing. Done stores the bitmap
        // bytes as a new local object and its id as the value. The camera action loads a picture
        // into the pad decoded with inSampleSize 4, a quarter of the width and height, so 4000 by
        // 3000 becomes 1000 by 750.
        View sketchLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_sketch, null);
        final ImagePreviewView sketchView = new ImagePreviewView(getContext(), sketchLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        sketchView.setType(2);
        if (existingPhoto != null)
            sketchView.setSketchBitmap(existingPhoto, false);

        sketchView.setUpBottomToolbar(true, R.menu.menu_clear_save_bottom);
        sketchView.setUpTopToolbar(R.menu.menu_camera, thisElement.mobileLabel, thisElement.caption);
        sketchView.setOnDoneActionListener(new ImagePreviewView.OnDoneActionListener() {
            @Override
            public void onDone(Bitmap bitmap) {
                byte[] img_data = HelperFunctions.getBitmapAsByteArray(bitmap, true);
                //Store the image in localDB, then update the task element.
                WorkingTaskElementObject taskElementObject = new WorkingTaskElementObject(thisTaskID, thisElement.id, DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(), img_data);
                Long id = WorkingTaskElementObject.insertTaskElementObject(taskElementObject);
                updateWorkingTaskElement(thisElement.id, String.valueOf(id), itemPosition);
                thisElement.objectId = String.valueOf(id);
                if(isInEditMode) thisElement.wasEdited = true;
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
                    public void onDone(Object returnedItem, Uri imageUri, int requestCode) {
                        if (returnedItem instanceof byte[]) {
                            SketchPadLayout sketchPadLayout = sketchLayout.findViewById(R.id.main_view);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 4;
                            byte[] image = (byte[]) returnedItem;
                            Bitmap photoBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
                            sketchPadLayout.setImageBitmap(photoBitmap);
                        }
                    }
                });
            }
        });
        sketchView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public void clearSketch(SketchElement thisElement, final int itemPosition) {
        // Removes the stored sketch object and empties the element value.
        WorkingTaskElementObject.deleteObjectForTaskElementId(thisElement.id);
        updateWorkingTaskElement(thisElement.id, "", itemPosition);
        thisElement.objectId = "";
    }

    // Asks whether to add contacts by company or by email; choice 0 or 1 becomes the contactMode
    // argument of the add-contact dialog, whose returned set goes to insertNewContact.
    public void addNewContact() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.choose_contact_type_text));
            CharSequence[] values = {getString(R.string.add_by_company_text),
                    getString(R.string.add_by_email_text)};
            builder.setItems(values, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AddContactDialogFragment dialogFragment = new AddContactDialogFragment();
                    Bundle args = new Bundle();

                    switch (which) {
                        case 0:
                            args.putString("contactMode", "AddByCompany");
                            break;
                        case 1:
                            args.putString("contactMode", "AddByEmail");
                            break;
                    }

                    dialogFragment.setArguments(args);
                    dialogFragment.setOnDoneActionListener(new AddContactDialogFragment.OnDoneActionListener() {
                        @Override
                        public void onDone(Set<WorkingContact> returnedItems) {
                            insertNewContact(returnedItems);
                        }
                    });

                    dialogFragment.show(getFragmentManager(), "AddContact");
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + ex, ex);
        }
    }

    // Inserts each returned contact that has an email under the current task and appends it
    // through the contacts adapter, which also grows the shared contactList. Contacts without an
    // email, or whose insert returns -1, are skipped, and one toast after the loop reports that at
    // least one failed.
    public void insertNewContact(Set<WorkingContact> contacts) {
        boolean allInserted = true;
        for (WorkingContact workingContact : contacts) {
            boolean itemAdded = false;
            long contactID = -1;

            if (workingContact.email != null && !workingContact.email.isEmpty()) {
                Log.d(TAG, "Adding task contact to local db. The contact email is: " + workingContact.email);
                //Insert item into the local Database
                WorkingContact item = new WorkingContact(currentWorkingTask.id, workingContact.name, workingContact.email, workingContact.company);
                contactID = WorkingContact.getWorkingContactDaoInstance().insert(item);
            } else {
                Log.v(TAG, "Task contact skipped due to an invalid email address. The email address entered was : " + workingContact.email);
            }

            //Check if the item was added or not
            if (contactID != -1) {
                itemAdded = true;
            } else {
                allInserted = false;
            }

            //If the item was added successfully, then add it to the contact list and notify the recyclerView.Adapter
            if (itemAdded) {
                //Create the itemObject
                ContactRow object = new ContactRow((int) contactID, workingContact.name, workingContact.email, workingContact.company);
                taskEntryContactsViewAdapter.addItem(contactList.size(), object);
            }
        }

        if (!allInserted)
            Toast.makeText(getContext(), getString(R.string.contacts_add_error_msg), Toast.LENGTH_SHORT).show();
    }

    public void deleteContact(Integer id, int position) {
        // Deletes the contact by its database id and removes its row; the adapter redraws the add
        // and comment rows when the list becomes empty.
        WorkingContact.deleteContactForTask(id);
        taskEntryContactsViewAdapter.removeItem(position);
    }

    public void updateContactComments(String comments, int contactPosition) {
        // Saves the comment on the working task and redraws the given row; without a task id
        // nothing is saved and an error is logged.
        if (thisTaskID != null) {
            WorkingTask.updateWorkingTaskComment(thisTaskID, comments);
            Log.d(TAG, "Updating task contacts comment. The comments is as follows: " + comments);
            recyclerViewAdapter.notifyItemChanged(contactPosition);
        } else {
            Log.e(TAG, "Failed to update the comments, the task ID was incorrect. The value was " + thisTaskID);
        }
    }

    public String getTaskElementImageLink(String imgType, String imageID) {
        // Builds the server image URL by formatting the image-link resource with the type, image
        // id, the stored access token and fixed arguments, then wrapping it in the API base string
        // resource.
        return getString(
                R.string.api_placeholder_beta,
                getString(R.string.get_image_get_beta, imgType, imageID, sharedPrefs.getString("Auth_AccessToken", ""), "0", "0", "true", "true")
        );
    }


    //region Async Class

    public class SaveEditChangesAsync extends AsyncTask<Void, Void, Boolean> {
        /**
         * Upload result, read in onPostExecute to pick the success or error alert.
         */
        boolean wasUploadSuccessful = false;

        @Override
        protected void onPreExecute() {
            // Shows the progress overlay on the main thread before the upload starts.
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The blocking upload runs here, off the main thread.
            wasUploadSuccessful = saveEditChanges();
            return wasUploadSuccessful;
        }

        @Override
        protected void onPostExecute(Boolean error) {
            super.onPostExecute(error);
            // Either outcome ends with an alert whose positive button fires the done listener and
            // closes the fragment.
            if (!wasUploadSuccessful) {
                Log.i(TAG, "An error occurred saving the task edit changes.");
                showAlertDialog(false, getString(R.string.error_text), getString(R.string.task_edit_save_error_msg),
                        getString(R.string.positive_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                triggerOnOperationDoneListener();
                                dismissAllowingStateLoss();
                            }
                        }, null, null);
            } else {
                Log.i(TAG, "Task edit changes were saved successfully.");
                showAlertDialog(false, getString(R.string.success_text), getString(R.string.task_edit_save_success_msg),
                        getString(R.string.positive_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                triggerOnOperationDoneListener();
                                dismissAllowingStateLoss();
                            }
                        }, null, null);
            }
            hideProgressBarLayout();
        }
    }

    //endregion

    //region Override Methods (ClearAll)

    @Override
    public void clearAll() {
        // Resets the task to its definition: element values are recreated from the definition,
        // contacts are deleted, the location is reset to the device location and the comment is
        // cleared, then the list is rebuilt. Any exception is logged and a toast asks the user to
        // restart; the progress overlay is hidden in both cases.
        showProgressBarLayout();
        try {
            int taskId = currentWorkingTask.id.intValue();
            WorkingTaskElement.createWorkingTaskElementsCopy(taskId, currentWorkingTask.taskDefId);

            //Clear the contacts
            WorkingContact.deleteContactsForTask(taskId);
            updateTaskLocation(thisTaskID, 0, 0);
            updateContactComments("", 0);

            buildDataSource();
            // The contacts list is refilled and redrawn only when it was showing rows, which after
            // the delete leaves it empty.
            if (taskEntryContactsViewAdapter != null && taskEntryContactsViewAdapter.mList != null && !taskEntryContactsViewAdapter.mList.isEmpty()) {
                buildContactsList();
                taskEntryContactsViewAdapter.notifyDataSetChanged();
            }

            resetSearchViewQuery();
        } catch (Exception ex) {
            Log.v(TAG, "An exception occurred while clearing all " + "task" + " entry items. The exception is as follows: " + ex, ex);
            Toast.makeText(getContext().getApplicationContext(), "Please close the app and retry this operation again.", Toast.LENGTH_LONG).show();
        }
        hideProgressBarLayout();
    }


    //endregion

    //region Override Methods (Populate and Notify)

    @Override
    public void populateDataAndNotify() {
        //Do nothing
    }

    //endregion

    //region Override Methods (GetUserRecordingPermissions)

    @Override
    public void getUserDataRecordingPermissions() {
        // Loads three permission flags: editing read-only elements, forcing a tag scan, and
        // forcing the camera for photos. They feed the row read-only states, the scan dialogs and
        // picture capture.
        hasReadOnlyPermission = Permission.hasPermissionsForDefId(getString(R.string.edit_read_only_task_data_permission_id));
        forceScanTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));
        forceUseCamera = Permission.hasPermissionsForDefId(getString(R.string.force_camera_for_task_photos_permission_id));
    }

    //endregion

    //endregion

    //region Inner Classes (Data Classes)

    class ContactRow {
        /**
         * Row data for one notify contact; id is the local contact row id used when the row is
         * swiped away.
         */
        public Integer id;
        public String contactName;
        public String contactEmail;
        public String contactCompany;

        public ContactRow(Integer id, String contactName, String contactEmail, String contactCompany) {
            this.id = id;
            this.contactName = contactName;
            this.contactEmail = contactEmail;
            this.contactCompany = contactCompany;
        }
    }

    class AddContactRow {
        /**
         * Marker row for the contacts block; the adapter and onItemClick use only its type.
         */
        public String comment;

        public AddContactRow() {

        }

        public AddContactRow(String comment) {
            this.comment = comment;
        }
    }

    // Marker row mapped to view type 307, which shows a no-rows message.
    class EmptyElement {

        public EmptyElement() {

        }
    }

    class ContactComment {
        /**
         * readOnly is rewritten by the adapter on every bind, true while no contacts are listed,
         * and onItemClick checks it before opening the comment dialog.
         */
        public String comment;
        public boolean readOnly;

        public ContactComment(String comment) {
            this.comment = comment;
        }

        public ContactComment(String comment, boolean readOnly) {
            this.comment = comment;
            this.readOnly = readOnly;
        }
    }

    //endregion

    //region Inner Classes (Adapter and ViewHolders)

    class TaskEntryTableViewAdapter extends NektarRecyclerViewAdapter {

        public TaskEntryTableViewAdapter(ArrayList mList) {
            super(mList);
        }

        /**
         * Maps each row object to a view type code. The hidden check comes before the per-type
         * checks, so a hidden element of any type becomes 304. Headers with a toggle icon get 101
         * and others 100; location rows without permission and any unmatched object fall back to
         * the spacer type 102.
         */
        @Override
        public int getItemViewType(int position) {
            //Get the Elements Object
            Object mObj = mList.get(position);

            if (mObj instanceof SectionHeader) {
                SectionHeader sectionHeader = (SectionHeader) mObj;
                return sectionHeader.isImageVisible ? 101 : 100;
            } else if (mObj instanceof GenericDataElement && ((GenericDataElement) mObj).isHidden()) {
                return 304; //Hidden element
            } else if (mObj instanceof GenericTitleCaptionValue) {
                return 105;
            } else if (mObj instanceof CheckboxElement) {
                return 206;
            } else if (mObj instanceof ListboxElement) {
                return 204;
            } else if (mObj instanceof TextboxElement) {
                return 201;
            } else if (mObj instanceof SequencerElement) {
                return 210;
            } else if (mObj instanceof NumericElement) {
                return 202;
            } else if (mObj instanceof SliderElement) {
                return 213;
            } else if (mObj instanceof DateElement) {
                return 203;
            } else if (mObj instanceof TimeElement) {
                return 214;
            } else if (mObj instanceof ImageElement) {
                return 207;
            } else if (mObj instanceof SketchElement) {
                return 209;
            } else if (mObj instanceof SignatureElement) {
                return 208;
            } else if (mObj instanceof LocationElement) {
                return !((LocationElement) mObj).hasPermission ? 102 : 211;
            } else if (mObj instanceof PreloadedItem) {
                return 309;
            } else if (mObj instanceof ScanFooter) {
                return 104;
            } else if (mObj instanceof AddContactRow) {
                return TYPE_CONTACT_ADD_ITEM;
            } else if (mObj instanceof ContactRow) {
                return TYPE_CONTACT_ITEM;
            } else if (mObj instanceof ContactComment) {
                return TYPE_CONTACT_COMMENT_ITEM;
            } else if (mObj instanceof SectionSpacer) {
                return 102; //Section spacer
            } else if (mObj instanceof EmptyElement) {
                return 307;
            } else {
                return 102;
            }
        }

        /**
         * True only for element rows that are visible and not collapsed; onBindViewHolder binds
         * element content only for these.
         */
        public boolean isVisibleTaskItem(int position) {
            Object object = getObjectAtPosition(position);
            if (object instanceof GenericDataElement) {
                GenericDataElement element = (GenericDataElement) object;
                return element.visible && !element.isCollapsed;
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout and configures the holder for each type code; element types
            // share the disclosure cell, with icon and value gravity options varying by group. A
            // type with no branch returns a null holder.
            RecyclerView.ViewHolder viewHolder = null;
            View view = null;

            if (viewType == 101 || viewType == 100) {
                boolean hasIcon = viewType == 101;
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder<>(view)
                        .setHeaderAllCaps(true)
                        .setHeaderIconVisibility(hasIcon ? View.VISIBLE : View.INVISIBLE)
                        .useAsElementHeader(hasIcon);
            } else if (viewType == 105) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_value, parent, false);
                viewHolder = new TitleDescValueViewHolder<>(view)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(40))
                        .setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == 206) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_checkbox, parent, false);
                viewHolder = new TitleDescCheckboxViewHolder<>(view).setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 204 || viewType == 210) {
                //List and sequencer elements
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder<>(view)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 201 || viewType == 202 || viewType == 213) {
                //Text, numeric and slider elements
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder<>(view)
                        .setEndIconVisibility(View.GONE)
                        .setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 203 || viewType == 214) {
                //Date and time elements
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder<>(view)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 207 || viewType == 209 || viewType == 208) {
                //Photo, sketch and signature elements
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder<>(view)
                        .setEndIconAlpha(1.0F)
                        .setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == 211) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_image, parent, false);
                viewHolder = new ImageViewHolder<>(CellImageBinding.bind(view)).setupImageFullWidth();
            } else if (viewType == 104) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_footer_scan_button, parent, false);
                viewHolder = new ScanRecordViewHolder<>(CellFooterScanButtonBinding.bind(view))
                        .shouldButtonInitiateItemViewClick()
                        .setButtonColorResource(R.drawable.button_blue)
                        .setButtonText(getString(R.string.record_this_task_title));
            } else if (viewType == TYPE_CONTACT_ADD_ITEM) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_loading_recycler_view, parent, false);
                viewHolder = new ContactAddViewHolder(view);
            } else if (viewType == TYPE_CONTACT_ITEM) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder<>(view);
            } else if (viewType == TYPE_CONTACT_COMMENT_ITEM) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder<>(view)
                        .setStartIconVisibility(View.GONE);
            } else if (viewType == 102) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(view);
            } else if (viewType == 304) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(view).useAsHiddenElement();
            } else if (viewType == 307) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_error_text, parent, false);
                viewHolder = new EmptyTextViewHolder(view).setEmptyTextViewColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
            } else if (viewType == 309) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                viewHolder = new TitleDescImageViewHolder<>(view)
                        .useAsPreloadedLoaded()
                        .setEndIconVisibility(View.GONE)
                        .setStartImageRoundedEdges(0)
                        .setStartImageViewVisibility(View.VISIBLE)
                        .setStartImageMinHeight(HelperFunctions.dpToPixels(50))
                        .setStartImageMinWidth(HelperFunctions.dpToPixels(50))
                        .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                        .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                        .setValueViewVisibility(View.GONE)
                        .setCaptionViewVisibility(View.GONE);
            }

            // Blocking descendant focus keeps focus on the row itself, so taps reach the row's
            // click handling rather than a child view.
            if (view != null) ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //Get the itemViewType
            int itemViewType = getItemViewType(position);

            if (itemViewType == 101 || itemViewType == 100) {
                //Get the Elements Object
                SectionHeader itemObj = (SectionHeader) getObjectAtPosition(position);

                //Get the References
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
                CustomLinkTextView headerLabel = sectionHeaderViewHolder.headerLabel;
                CustomLinkTextView descriptionLabel = sectionHeaderViewHolder.descriptionLabel;
                ImageView headerIcon = sectionHeaderViewHolder.headerIcon;

                //Set the text
                headerLabel.setFormattedText(itemObj.headerName);

                // The description line is hidden when the header has none.
                if (itemObj.hasDescription()) {
                    descriptionLabel.gatherLinksForText(itemObj.getHeaderDescription());
                    descriptionLabel.setVisibility(View.VISIBLE);
                } else {
                    descriptionLabel.setVisibility(View.GONE);
                }

                //Set the image viewer icon
                if (itemObj.isImageVisible) {
                    // Collapsed headers show a downward angle icon and expanded ones an upward
                    // angle.
                    TextDrawable drawable = new TextDrawable(getContext(), headerIcon.getResources(), getString(itemObj.isCollapsed ? R.string.fa_angle_down : R.string.fa_angle_up), 30, R.color.darkGray);
                    headerIcon.setImageDrawable(drawable);
                    sectionHeaderViewHolder.setHeaderIconVisibility(View.VISIBLE);
                } else {
                    sectionHeaderViewHolder.setHeaderIconVisibility(View.GONE);
                }

                if (itemObj.hasMandatory) {
                    sectionHeaderViewHolder.setMandatoryColor(SectionHeaderViewHolder.MandatoryColors.RED);
                } else {
                    sectionHeaderViewHolder.setMandatoryColor(SectionHeaderViewHolder.MandatoryColors.NONE);
                }
            } else if (itemViewType == 309) {
                PreloadedItem preloadedItem = (PreloadedItem) getObjectAtPosition(position);
                TitleDescImageViewHolder descImageViewHolder = (TitleDescImageViewHolder) holder;
                descImageViewHolder.titleView.setText(preloadedItem.getPreloadedHeader());

                // The caption appears only once the preloaded item carries an asset identifier.
                if (!preloadedItem.getAssetIdentifier().isEmpty()) {
                    descImageViewHolder.captionView.setText(preloadedItem.getAssetIdentifier());
                    descImageViewHolder.setCaptionViewVisibility(View.VISIBLE);
                }

                Picasso.with(getContext())
                        .load(preloadedItem.getPhotoData())
                        .placeholder(R.drawable.ic_checkerboard_pattern)
                        .fit()
                        .centerInside()
                        .into(descImageViewHolder.startImageView);

            } else if (itemViewType == 105) {
                GenericTitleCaptionValue itemObj = (GenericTitleCaptionValue) getObjectAtPosition(position);

                //Get the TitleDescValue View(s)
                TitleDescValueViewHolder descValueViewHolder = (TitleDescValueViewHolder) holder;
                TextView titleLabel = descValueViewHolder.titleView;
                CustomLinkTextView subTitleLabel = descValueViewHolder.captionView;
                TextView valueLabel = descValueViewHolder.valueView;

                // Title, caption and value are each hidden when null, and visibility is changed
                // only when it differs, so a recycled holder does not keep earlier text visible.
                if (itemObj.title != null) {
                    titleLabel.setText(itemObj.title);
                    if (titleLabel.getVisibility() != View.VISIBLE)
                        titleLabel.setVisibility(View.VISIBLE);
                } else if (titleLabel.getVisibility() == View.VISIBLE) {
                    titleLabel.setVisibility(View.GONE);
                }

                if (itemObj.caption != null) {
                    subTitleLabel.gatherLinksForText(itemObj.caption);
                    if (subTitleLabel.getVisibility() != View.VISIBLE)
                        subTitleLabel.setVisibility(View.VISIBLE);
                } else if (subTitleLabel.getVisibility() == View.VISIBLE) {
                    subTitleLabel.setVisibility(View.GONE);
                }

                if (itemObj.value != null) {
                    valueLabel.setText(itemObj.value);

                    if (valueLabel.getVisibility() != View.VISIBLE)
                        valueLabel.setVisibility(View.VISIBLE);
                } else if (valueLabel.getVisibility() == View.VISIBLE) {
                    valueLabel.setVisibility(View.GONE);
                }
            } else if (isVisibleTaskItem(position)) {
                //Get the Elements Object
                GenericDataElement itemObj = (GenericDataElement) getObjectAtPosition(position);

                //Get the References
                TitleDescViewHolder descViewHolder = (TitleDescViewHolder) holder;
                if (!itemObj.visible) {
                    return; //do nothing
                }

                CustomLinkTextView titleLabel = descViewHolder.titleView;
                CustomLinkTextView subTitleLabel = descViewHolder.captionView;
                View itemView = descViewHolder.itemView;

                //Set the text
                if (itemObj.caption != null && !itemObj.caption.isEmpty()) {
                    // Captions go through gatherLinksForText; a null or empty caption hides the
                    // line.
                    subTitleLabel.gatherLinksForText(itemObj.caption);
                } else {
                    subTitleLabel.setVisibility(View.GONE);
                }

                titleLabel.setFormattedText(itemObj.mobileLabel);

                if (itemViewType == 206) {
                    CheckboxElement checkboxElement = (CheckboxElement) itemObj;
                    TitleDescCheckboxViewHolder descCheckboxViewHolder = (TitleDescCheckboxViewHolder) descViewHolder;
                    FontAwesomeCheckBox faCheckBox = descCheckboxViewHolder.checkboxView;

                    //Set the checked status
                    faCheckBox.setEnabled(!checkboxElement.readOnly);
                    faCheckBox.setChecked(checkboxElement.isChecked);

                    //Add or remove the mandatory indicator
                    if (itemObj.mandatory && !itemObj.readOnly) {
                        descCheckboxViewHolder.mandatoryIndicatorView.setVisibility(View.VISIBLE);
                        descCheckboxViewHolder.mandatoryIndicatorView.setBackgroundResource(checkboxElement.isChecked ? R.color.buttonGreen : R.color.buttonRed);
                    } else {
                        descCheckboxViewHolder.mandatoryIndicatorView.setVisibility(View.GONE);
                    }
                } else {
                    TitleDescDisclosureViewHolder descDisclosureViewHolder = (TitleDescDisclosureViewHolder) descViewHolder;
                    boolean hasData = true;

                    // Picture rows count as filled when objectId is non-empty; the end icon is
                    // highlighted only when an object exists, is not the 'Error' marker, and the
                    // row is editable.
                    if (itemViewType == 207 || itemViewType == 209 || itemViewType == 208) {
                        GenericPictureElement pictureElement = (GenericPictureElement) itemObj;
                        FontAwesomeTextView endFaIconView = descDisclosureViewHolder.endFaIconView;

                        endFaIconView.setText(pictureElement.faIcon);

                        if (pictureElement.objectId == null || pictureElement.objectId.isEmpty() || pictureElement.objectId.equals("Error") || pictureElement.readOnly) {
                            endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                        } else {
                            endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                        }

                        if (pictureElement.objectId == null || pictureElement.objectId.isEmpty()) {
                            hasData = false;
                        }
                    } else {
                        //Get the references
                        GenericTextElement textElement = (GenericTextElement) itemObj;
                        TextView subTitle = descDisclosureViewHolder.valueView;

                        // Sequencer rows hint that the value is generated, list, date and time
                        // rows show no hint, and other text rows show a read-only or enter-value
                        // hint.
                        if (itemViewType == 210) {
                            subTitle.setHint(getString(R.string.auto_generated_title));
                        } else if (itemViewType == 204 || itemViewType == 203 || itemViewType == 214) {
                            subTitle.setHint("");
                        } else {
                            subTitle.setHint(getString(textElement.readOnly ? R.string.read_only_static_text : R.string.enter_value_text));
                        }

                        subTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                        // The formatted value is displayed, and a null or empty formatted value
                        // counts as no data for the mandatory marker.
                        subTitle.setText(textElement.formattedValue);

                        if (textElement.formattedValue == null || textElement.formattedValue.isEmpty()) {
                            hasData = false;
                        }
                    }

                    //Add or remove the mandatory indicator
                    if (itemObj.mandatory && !itemObj.readOnly) {
                        descDisclosureViewHolder.mandatoryIndicatorView.setVisibility(View.VISIBLE);
                        descDisclosureViewHolder.mandatoryIndicatorView.setBackgroundResource(hasData ? R.color.buttonGreen : R.color.buttonRed);
                    } else {
                        descDisclosureViewHolder.mandatoryIndicatorView.setVisibility(View.GONE);
                    }
                }

                //If the element is readonly
                itemView.setBackgroundResource(itemObj.readOnly ? R.drawable.cell_selector_read_only : R.drawable.cell_selector);
            } else if (itemViewType == 211) {
                //Get the Elements object
                LocationElement locationItemElement = (LocationElement) getObjectAtPosition(position);
                // Location rows load the static map with the checkerboard drawable as both
                // placeholder and error image.
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                RoundedImageView imageView = imageViewHolder.getImageView();

                //Load the image from location
                Picasso.with(getContext())
                        .load(locationItemElement.staticMapUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .into(imageView);

                if (!locationItemElement.hasPermission) {
                    imageViewHolder.getImageView().setBackgroundResource(R.color.veryLightGray);
                }
            } else if (itemViewType == TYPE_CONTACT_ADD_ITEM) {
                ContactAddViewHolder addViewHolder = (ContactAddViewHolder) holder;
                TextView headerLabel = addViewHolder.headerLabel;
                TextView addContactsTextLabel = addViewHolder.addContactsTextLabel;
                RecyclerView recyclerView = addViewHolder.recyclerView;

                headerLabel.setText(getString(R.string.notify_contacts_task_header_text));
                addContactsTextLabel.setText(getString(R.string.click_to_add_contacts_text));

                // The nested list is shown when contacts exist, otherwise the prompt text.
                if (contactList == null || contactList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    addContactsTextLabel.setVisibility(View.VISIBLE);
                } else {
                    addContactsTextLabel.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                FloatingActionButton addFloatingActionButton = addViewHolder.addContactsButton;
                // The add button is shown again if it was hidden.
                if (addFloatingActionButton.isOrWillBeHidden()) {
                    addFloatingActionButton.show();
                }

            } else if (itemViewType == TYPE_CONTACT_COMMENT_ITEM) {
                //Get the Elements Object
                ContactComment itemObj = (ContactComment) getObjectAtPosition(position);

                //Get the References
                TitleDescDisclosureViewHolder descDisclosureViewHolder = (TitleDescDisclosureViewHolder) holder;
                TextView titleLabel = descDisclosureViewHolder.titleView;
                TextView subTitleLabel = descDisclosureViewHolder.valueView;
                View itemView = descDisclosureViewHolder.itemView;

                //Set the text
                titleLabel.setHint(getString(R.string.comments_text));
                titleLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                subTitleLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));

                if (contactList != null && !contactList.isEmpty()) { //Enable the onClick action listener
                    itemObj.readOnly = false;
                    itemView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cell_selector));

                    if (itemObj.comment != null && !itemObj.comment.isEmpty()) {
                        subTitleLabel.setText(itemObj.comment);
                    } else {
                        subTitleLabel.setHint(getString(R.string.add_comments_text));
                    }
                } else { //Disable the onClickListener

                    itemObj.readOnly = true;
                    itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.readOnlyGray));

                    subTitleLabel.setHint(getString(R.string.no_contacts_selected_msg));
                }
            } else if (itemViewType == 307) {
                EmptyTextViewHolder viewHolder = (EmptyTextViewHolder) holder;
                viewHolder.emptyTextView.setText(getString(R.string.no_section_rows_msg));
            }
        }

        @Override
        public Filter getFilter() {
            // Search filter over the main list. Each run clears earlier highlights and match
            // positions, then records every occurrence of the query in header names and in labels
            // of expanded element rows from index 3 on.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    //Check if the positions array has been instantiated or not
                    if (positions == null) {
                        //Setup the array positions
                        positions = new CircularArray<>();
                    } else {
                        clearSearchQueryFromViews(true);
                        positions.clear();
                    }

                    //Process the filtering algorithm
                    if (constraint != null && constraint.length() > 0) {
                        //Get the size of the list
                        int size = arrayList.size();
                        for (int i = 3; i < size; i++) { //Start from index position 3
                            Object object = arrayList.get(i);

                            if (object instanceof SectionHeader) {
                                SectionHeader itemObj = (SectionHeader) object;
                                //Check for match
                                verifyMatchFound(constraint.toString(), HtmlUtils.getPlainText(itemObj.getHeaderName()), i, 0);
                            } else if (object instanceof GenericDataElement) {
                                GenericDataElement itemObj = (GenericDataElement) object;
                                // Collapsed elements are left out of the search.
                                if (!itemObj.isCollapsed) {
                                    //Check for match
                                    verifyMatchFound(constraint.toString(), HtmlUtils.getPlainText(itemObj.getMobileLabel()), i, 0);
                                }
                            }
                        }
                    }

                    // The shared positions array is both the filter result and the state that
                    // search navigation reads.
                    filterResults.count = positions.size();
                    filterResults.values = positions;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                    //List
                    CircularArray positions = (CircularArray) filterResults.values;

                    // No matches raises a toast only when a query was typed; otherwise the cursor
                    // moves to the first match and the count is updated.
                    if (positions == null || positions.isEmpty()) {
                        if (constraint != null && constraint.length() > 0)
                            Toast.makeText(getContext(), getString(R.string.no_search_results_title_text), Toast.LENGTH_SHORT).show();
                    } else {
                        currentSearchPosition = 0;
                        updateSearchCount();
                    }
                }

                // Case-insensitive search that records each occurrence as a highlight with its
                // start and end offsets, row position and view type. The next search starts one
                // past the last start, so overlapping matches count: 'aa' in 'aaa' matches at 0
                // and 1.
                public synchronized void verifyMatchFound(String constraint, String title, final int position, final int itemViewType) {
                    if (!constraint.isEmpty() && !title.isEmpty()) {
                        title = title.toLowerCase();
                        constraint = constraint.toLowerCase();

                        int charCount = constraint.length();
                        int start = title.indexOf(constraint);

                        //find Index of first occurrence
                        while (start >= 0) { //Do the search
                            //Add search things
                            positions.addLast(new SearchHighlight(start, (start + charCount), position, itemViewType));
                            start++;
                            start = title.indexOf(constraint, start);
                        }
                    }
                }
            };
        }

    }

    // Adapter for the nested contacts list; mList is the fragment's contactList object itself, so
    // changes made through addItem and removeItem are what the main adapter's contact checks see.
    class TaskEntryContactsViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public TaskEntryContactsViewAdapter(ArrayList list) {
            this.mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            //Get the Elements Object
            Object mObj = mList.get(position);

            // Contact rows use TYPE_CONTACT_ITEM; anything else is drawn as a spacer.
            if (mObj instanceof ContactRow) {
                return TYPE_CONTACT_ITEM;
            } else {
                return 102; //Section spacer
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Inserts a row and, when the list was empty, redraws the add row at arrayList size - 4
         * and the comment row at size - 2 so the prompt hides and the comment becomes editable.
         * With the tail AddContactRow, spacer, ContactComment, ScanFooter in a 20-row list, those
         * are positions 16 and 18.
         */
        public void addItem(int position, Object object) {
            boolean itemsWereEmpty = mList.isEmpty();
            mList.add(position, object);
            notifyItemInserted(position);

            if (itemsWereEmpty) {
                recyclerViewAdapter.notifyItemChanged(arrayList.size() - 4);
                recyclerViewAdapter.notifyItemChanged(arrayList.size() - 2);
            }
        }

        /**
         * Removes a row and, when the list becomes empty, redraws the same two main-list rows so
         * the prompt returns and the comment row locks.
         */
        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);

            if (mList.isEmpty()) {
                recyclerViewAdapter.notifyItemChanged(arrayList.size() - 4);
                recyclerViewAdapter.notifyItemChanged(arrayList.size() - 2);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;
            View view = null;

            // Contact rows hide the end icon; the spacer type uses the plain spacer cell.
            if (viewType == TYPE_CONTACT_ITEM) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                viewHolder = new TitleDescDisclosureViewHolder<>(view)
                        .setEndIconVisibility(View.INVISIBLE);
            } else if (viewType == 102) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //Get the itemViewType
            int itemViewType = getItemViewType(position);

            // Name and email are set only when present; the email caption is made visible if it
            // was hidden, and every contact row shows a gray user icon.
            if (itemViewType == TYPE_CONTACT_ITEM) {
                //Get the Elements Object
                ContactRow itemObj = (ContactRow) getObjectAtPosition(position);

                //Get the References
                TitleDescDisclosureViewHolder descDisclosureViewHolder = (TitleDescDisclosureViewHolder) holder;
                TextView titleLabel = descDisclosureViewHolder.titleView;
                TextView subTitleLabel = descDisclosureViewHolder.captionView;
                FontAwesomeTextView startFaIconView = descDisclosureViewHolder.startFaIconView;

                //Set the text
                if (itemObj.contactName != null) {
                    titleLabel.setText(itemObj.contactName);
                }

                if (itemObj.contactEmail != null) {
                    subTitleLabel.setText(itemObj.contactEmail);

                    if (subTitleLabel.getVisibility() != View.VISIBLE) {
                        subTitleLabel.setVisibility(View.VISIBLE);
                    }
                }

                startFaIconView.setText(getString(R.string.fa_user));
                startFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            }
        }
    }

    // Holder for the contacts block in the main list; its constructor hands its nested
    // RecyclerView to the fragment and sets up the contacts adapter the first time.
    public class ContactAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView headerLabel;
        public TextView addContactsTextLabel;
        public RecyclerView recyclerView;
        public FloatingActionButton addContactsButton;

        public ContactAddViewHolder(View itemView) {
            super(itemView);
            headerLabel = itemView.findViewById(R.id.header_label);
            addContactsTextLabel = itemView.findViewById(R.id.photos_notification_msg);
            addContactsButton = itemView.findViewById(R.id.add_button);
            recyclerView = itemView.findViewById(R.id.recycler_view_item);
            // Publishing the nested list here is what lets initializeContactsAdapter and the swipe
            // helper reach it.
            taskEntryContactsView = recyclerView;

            //Set the height of the recyclerView as wrap_content
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(params);

            addContactsButton.setOnClickListener(this);

            // Setup runs only when this nested list has no adapter yet.
            if (taskEntryContactsView.getAdapter() == null) {
                initializeContactsAdapter();
            }
        }

        @Override
        public void onClick(View view) {
            // Only the add button is wired to this listener, and it opens the add-contact flow.
            if (view.getId() == R.id.add_button) {
                addNewContact();
            }
        }
    }

    //endregion
}
