/*
 * Shows the record-tasks screen: a RecyclerView listing the queued working tasks that are not tied
 * to a work order, with controls to add, open, swipe-delete, clear and record them. The list has
 * two layouts. Opened from the menu, it starts with a preloaded-asset header and a PreloadedItem
 * row. Otherwise it starts with a spacer and a switch row whose saved preference decides whether
 * the tasks section appears. buildDataSource fills the shared arrayList, and the adapter wraps
 * that same list, so later edits go through the adapter's addItem/removeItem to keep RecyclerView
 * notified. Scanning opens ScanRecordDialogFragment, and the chosen tag or tags go to
 * RecordTaskService, whose finish callback rebuilds the list.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Much of the code relies on row 1 of arrayList being either the PreloadedItem or the
 * CombinedSwitchRow. It also relies on rows from index 2 onward being the removable tasks section.
 */
public class RecordTasksFragment extends ZenbeNoCollectionFragment<RecordTasksFragment> {
    private static final String TAG = RecordTasksFragment.class.getName();

    /**
     * Menu and bottom toolbar resources are set here, so every instance, including the dialog
     * variant below, carries the clear-all menu and the sync toolbar.
     */
    public static RecordTasksFragment newInstance(){
        RecordTasksFragment fragment = new RecordTasksFragment();
        fragment.setMenuResIds(R.menu.menu_clear_all);
        fragment.setBottomMenuResId(R.menu.menu_sync);
        return fragment;
    }

    /**
     * setShowAsDialog's result is cast to NektarBottomToolbarListFragment only so setTitleResId
     * can be chained on the same instance.
     */
    public static RecordTasksFragment newInstance(boolean show){
        RecordTasksFragment fragment = newInstance();
        ((NektarBottomToolbarListFragment) fragment.setShowAsDialog(show))
                .setTitleResId(R.string.menu_title_record_tasks);
        return fragment;
    }
    /**
     * Created once in initializeAdapter. While it is null, list builders append straight to
     * arrayList; once it exists, they insert through it so RecyclerView hears of each change.
     */
    RecordTasksViewAdapter recordTasksTableAdapter;
    public FloatingActionButton addTasksButton;

    /**
     * An empty string means no asset is preloaded. Non-empty switches the asset row to its loaded
     * look and makes the scan button record against this tag directly.
     */
    String preloadedTag = "";
    /**
     * Decides which of the two list layouts buildDataSource produces and whether the scan footer
     * button can be enabled.
     */
    boolean loadedFromMenu = false;
    /**
     * Filled from the user's permissions and passed to both scan dialogs.
     */
    boolean forceScanTag = false;

    /**
     * While null or empty, fetchWorkingTasks marks every task row valid. clearPreloadedTag resets
     * it to null.
     */
    private int[] taskDefIds = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds this fragment's annotated views to the inflated layout, and the
        // returned unbinder is kept for later release.
        View view = inflater.inflate(R.layout.fragment_record_tasks, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void getBundleParameters(){
        // Permissions are read before the arguments, so forceScanTag is set whenever parameters
        // are loaded.
        getUserDataRecordingPermissions();
        Bundle args = getArguments();
        if(args != null) {
            if (args.containsKey("preloadedTag"))
                preloadedTag = args.getString("preloadedTag", "");
            // With arguments present but no "loadedFromMenu" key, the default is true. With no
            // arguments at all, the field keeps its false initial value, so the switch layout is
            // used.
            loadedFromMenu  = args.getBoolean("loadedFromMenu", true);
        }
    }

    /**
     * Holds a reference to the list passed in rather than a copy. In initializeAdapter that is the
     * fragment's arrayList, which is why arrayList.size() gives the append position in addItem
     * calls.
     */
    class RecordTasksViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public RecordTasksViewAdapter(ArrayList recordsList) {
           mList = recordsList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Maps each row object to a view type. Unrecognised objects fall through to 102, the
         * spacer type, so onCreateViewHolder always has a branch to build.
         */
        @Override
        public int getItemViewType(int position) {
            final Object object = mList.get(position);
            int type;
            if(object instanceof CombinedSwitchRow)
                type = TYPE_COMBINED_SWITCH_ITEM;
            else if(object instanceof SectionHeader)
                type = 100;
            else if (object instanceof ExistingTaskRow)
                type = TYPE_EXISTING_TASK_ITEM;
            else if(object instanceof AssetRecordItem){
                // The loaded or empty look is chosen from the fragment's preloadedTag, not from
                // the row object. For example, clearing the tag makes the same row bind as the
                // empty prompt.
                if(preloadedTag != null && !preloadedTag.isEmpty())
                    type = TYPE_PRELOAD_LOADED_ITEM;
                else type = TYPE_PRELOAD_EMPTY_ITEM;
            }
            else if (object instanceof ScanFooter)
                type = 104;
            else if (object instanceof SectionSpacer)
                type = 102;
            else if (object instanceof EmptyViewRow)
                type = TYPE_EMPTY_VIEW_ITEM;
            else
                type = 102;
            return type;
        }

        /**
         * Raw list access with no RecyclerView notification; callers notify themselves.
         */
        public Object getObjectAtPosition(int pos){
            return mList.get(pos);
        }

        /**
         * Removes without notifying, so the caller must call a notify method afterwards to keep
         * RecyclerView in step.
         */
        public Object removeObjectAtPosition(int pos){
            return mList.remove(pos);
        }

        /**
         * Like removeObjectAtPosition, this changes only the list and sends no notification.
         */
        public void removeObject(Object obj){
            mList.remove(obj);
        }

        /**
         * After the insert, the last row is rebound too. That row is normally the ScanFooter,
         * whose button enabled state is recomputed in onBindViewHolder.
         */
        public void addItem(int pos, Object obj) {
            mList.add(pos, obj);
            notifyItemInserted(pos);
            notifyItemChanged(mList.size() - 1);
        }

        public void removeItem(int pos) {
            mList.remove(pos);
            notifyItemRemoved(pos);
        }

        /**
         * Every type getItemViewType can return (0 to 4, 100, 102, 104) has a branch here, so the
         * holder is never left null for types that method produces.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            if (viewType == TYPE_COMBINED_SWITCH_ITEM) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, parent, false);
                holder = new TitleDescSwitchViewHolder(v).setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == 100) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                holder = new SectionHeaderViewHolder(v).setHeaderAllCaps(true);
            } else if (viewType == TYPE_EXISTING_TASK_ITEM) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                v.setMinimumHeight(HelperFunctions.dpToPixels(56));
                holder = new TitleDescDisclosureViewHolder(v).setValueViewVisibility(View.INVISIBLE)
                        .setStartIconTextColor(ContextCompat.getColor(getContext(), R.color.darkGray))
                        .setStartIconText(getString(R.string.fa_clipboard)).setCaptionViewVisibility(View.VISIBLE)
                        .setCaptionViewTextColor(ContextCompat.getColor(getContext(), R.color.darkGray));
            } else if(viewType == TYPE_PRELOAD_EMPTY_ITEM){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                holder = new TitleDescImageViewHolder(v).useAsPreloadedEmpty();
            } else if(viewType == TYPE_PRELOAD_LOADED_ITEM){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                // Start image sized between 50dp and 60dp in each direction, and the value view
                // shows the clear label that onItemClick recognises by its tag.
                holder = new TitleDescImageViewHolder(v).useAsPreloadedLoaded().setEndIconVisibility(View.GONE)
                        .setStartImageRoundedEdges(0).setStartImageViewVisibility(View.VISIBLE)
                        .setStartImageMinHeight(HelperFunctions.dpToPixels(50))
                        .setStartImageMinWidth(HelperFunctions.dpToPixels(50))
                        .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                        .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                        .setValueViewText(getString(R.string.clear_button_text))
                        .setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight))
                        .setCaptionViewVisibility(View.GONE);
            }
            else if (viewType == 104) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_footer_scan_button, parent, false);
                holder = new ScanFooterViewHolder(v);
            } else if (viewType == 102){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                holder = new SectionSpacerViewHolder(v);
            }
            else if (viewType == TYPE_EMPTY_VIEW_ITEM){
                View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_view, parent, false);
                holder = new EmptyViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Recomputes the view type from the row so each branch can cast both the row object
            // and the holder to the types created for it.
            final int viewType = getItemViewType(position);
            if(viewType == TYPE_COMBINED_SWITCH_ITEM){
                CombinedSwitchRow data = (CombinedSwitchRow) getObjectAtPosition(position);
                TitleDescSwitchViewHolder holder = (TitleDescSwitchViewHolder) viewHolder;
                holder.titleView.setText(data.rowTitle);
                FontAwesomeSwitch switchView = holder.switchView;
                // The switch is tagged with its adapter position at bind time.
                switchView.setTag(position);
                // A null isChecked leaves the switch at whatever state the recycled view already
                // had.
                if (data.isChecked != null)
                    switchView.setChecked(data.isChecked);
            }
            else if(viewType == 100){
                SectionHeader data = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder holder = (SectionHeaderViewHolder) viewHolder;
                holder.headerLabel.setFormattedText(data.headerName);
            }
            else if(viewType == TYPE_EXISTING_TASK_ITEM){
                ExistingTaskRow data = (ExistingTaskRow) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder holder = (TitleDescDisclosureViewHolder) viewHolder;
                TextView titleView = holder.titleView;
                // Invalid tasks put their name in the hint instead of the text and get a faded
                // icon, so they read as disabled; onItemClick refuses to open them.
                if(data.isValid)
                    titleView.setText(data.taskName);
                else
                    titleView.setHint(data.taskName);
                TextView captionView = holder.captionView;
                if(data.isValid)
                    captionView.setText(data.operationName);
                else
                    captionView.setHint(data.operationName);
                if(captionView.getVisibility() != View.VISIBLE)
                    captionView.setVisibility(View.VISIBLE);
                holder.startFaIconView.setTextColor(ContextCompat.getColor(getContext(),
                        data.isValid ? R.color.darkGray : R.color.light_gray_alpha_70));
            }
            else if (viewType == TYPE_PRELOAD_EMPTY_ITEM) {
                TitleDescImageViewHolder holder = (TitleDescImageViewHolder) viewHolder;
                holder.titleView.setText(getString(R.string.optional_preload_asset_msg));
                holder.titleView.setTextColor(getResources().getColor(R.color.defaultTextGray));
                holder.captionView.setText(getString(R.string.preload_asset_title));
                holder.captionView.setTextColor(getResources().getColor(R.color.blueHighlight));
            }
            else if (viewType == TYPE_PRELOAD_LOADED_ITEM){
                AssetRecordItem data = (AssetRecordItem) getObjectAtPosition(position);
                TitleDescImageViewHolder holder = (TitleDescImageViewHolder) viewHolder;
                holder.titleView.setText(data.getAssetNumber());
                // With an empty identifier the caption is hidden.
                if(!data.getAssetIdentifier().isEmpty()) {
                    holder.captionView.setText(data.getAssetIdentifier());
                    holder.setCaptionViewVisibility(View.VISIBLE);
                }
                else
                    holder.setCaptionViewVisibility(View.GONE);
                // The photo is loaded asynchronously into the start image, showing a checkerboard
                // placeholder until it arrives.
                Picasso.with(getContext()).load(data.getPhotoData()).placeholder(R.drawable.ic_checkerboard_pattern)
                        .fit().centerInside().into(holder.startImageView);
            }
            else if (viewType == 104){
                ScanFooterViewHolder holder = (ScanFooterViewHolder) viewHolder;
                // Re-evaluated on every bind. The button is enabled only when the screen came from
                // the menu and the working-task DAO count is above zero.
                holder.scanButton.setEnabled(loadedFromMenu && WorkingTask.getWorkingTaskDaoInstance().count() > 0);
            }
            else if (viewType == TYPE_EMPTY_VIEW_ITEM){
                EmptyViewRow data = (EmptyViewRow) getObjectAtPosition(position);
                EmptyViewHolder holder = (EmptyViewHolder) viewHolder;
                FontAwesomeTextView iconView = holder.emptyIcon;
                TextView titleView = holder.titleLabel;
                TextView descriptionView = holder.descriptionLabel;
                // resourceID is passed to setText as an int, so it is used as a string resource id
                // for the icon glyph.
                iconView.setText(data.resourceID.intValue());
                titleView.setText(data.titleLabel);
                descriptionView.setText(data.descriptionLabel);
            }
        }
    }

    /**
     * These values differ from the literal types 100 (header), 102 (spacer) and 104 (scan footer)
     * used in the adapter, so no two row kinds share a view type.
     */
    protected static final int TYPE_COMBINED_SWITCH_ITEM = 0;
    protected static final int TYPE_EXISTING_TASK_ITEM = 1;
    protected static final int TYPE_PRELOAD_EMPTY_ITEM = 2;
    protected static final int TYPE_PRELOAD_LOADED_ITEM = 3;
    protected static final int TYPE_EMPTY_VIEW_ITEM = 4;

    /**
     * Both handled items ask for confirmation first, and the action runs only from the dialog's
     * positive button. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.sync:
                // syncDefinitions is called with false from the dialog's positive button.
                DialogInterface.OnClickListener positiveListener = (dialog, which) -> syncDefinitions(false);
                String title = getString(R.string.synchronize_title_text);
                String body = getString(R.string.synchronize_defs_message);
                String okText = getString(R.string.sync_button_text);
                String cancelText = getString(R.string.negative_button_text);
                showAlertDialog(title, body, okText, positiveListener, cancelText, null);
                return true;
            case R.id.clear_all:
                // Reuses the variables declared in the sync case, which share the switch's scope.
                positiveListener = (dialog, which) -> clearAll();
                title = getString(R.string.clear_all_title_text);
                body = getString(R.string.clear_all_tasks_msg);
                okText = getString(R.string.yes_button_text);
                cancelText = getString(R.string.negative_button_text);
                showAlertDialog(title, body, okText, positiveListener, cancelText, null);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Delegates to checkForSyncAndBuildDataSource.
     */
    @Override
    public void preBuildDataSource(){
        checkForSyncAndBuildDataSource();
    }

    /**
     * Rebuilds arrayList from scratch. Rows 0 and 1 are always added first, which is the two-row
     * prefix that removeListElements keeps and that scanPreloadedTagIfUnresolved reads.
     */
    @Override
    public void buildDataSource(){
        arrayList.clear();
        // Read from the same preference key that onItemClick writes when the switch row is
        // toggled.
        final boolean combinedScanningEnabled = sharedPrefs
                .getBoolean("CombinedScanning_RecordTasksEnabled", false);
        // Outside the menu, the add button is hidden when combined scanning is off, because the
        // tasks section is not shown then.
        if(!loadedFromMenu) {
            arrayList.add(new SectionSpacer());
            arrayList.add(new CombinedSwitchRow(getString(R.string.menu_title_record_tasks), combinedScanningEnabled));
            if (addTasksButton != null && !combinedScanningEnabled)
                addTasksButton.hide();
        }
        else {
            arrayList.add(new SectionHeader(getString(R.string.preloaded_asset_title), null));
            // A null tag becomes an empty string, so the PreloadedItem is built from a non-null
            // value.
            arrayList.add(new PreloadedItem(preloadedTag == null ? "" : preloadedTag));
        }
        // Example: not from the menu with the switch off, the list is just the spacer and switch
        // row before the superclass adds anything else. From the menu, the tasks section is always
        // added.
        if(loadedFromMenu || combinedScanningEnabled)
            addListElements();
        super.buildDataSource();
    }

    /**
     * Appends a header, one row per task, and the scan footer at the end of the list. The branch
     * depends on whether the adapter exists yet, so each change is notified once RecyclerView is
     * attached.
     */
    public void addListElements(){
        // Before initializeAdapter has run there is nothing to notify, so rows go straight into
        // arrayList.
        if(recordTasksTableAdapter == null) {
            arrayList.add(new SectionHeader(getString(R.string.tasks_header_text), null));
            fetchWorkingTasks();
            arrayList.add(new ScanFooter());
        }
        else {
            // Inserting at arrayList.size() appends, because the adapter's list is this same
            // arrayList.
            recordTasksTableAdapter.addItem(arrayList.size(), new SectionHeader(getString(R.string.tasks_header_text), null));
            fetchWorkingTasks();
            recordTasksTableAdapter.addItem(arrayList.size(), new ScanFooter());
           if (addTasksButton != null)
                addTasksButton.show();
        }
    }

    /**
     * Adds one ExistingTaskRow per working task that is not tied to a work order, through the
     * adapter when it exists. It also refreshes the empty view, even when there are no tasks.
     */
    public void fetchWorkingTasks(){
        final List<WorkingTask> workingTasks = WorkingTask.getAllNonWorkOrderWorkingTasks();
        // Runs before the empty-list return, so the empty view is shown or hidden even when no
        // rows are added.
        checkIfEmptyViewNeeded();
        if(workingTasks.isEmpty())
            return;
        ArrayList subList = new ArrayList();
        boolean isValid = true;
        for(WorkingTask workingTask : workingTasks){
            // subList collects every name seen so far, so the frequency counts this task's name
            // among earlier ones plus itself.
            subList.add(workingTask.getTaskName());
            // Example: three tasks named "Inspect" become "Inspect", "Inspect (2) " and "Inspect
            // (3) ", the numbered ones with a trailing space.
            int records = Collections.frequency(subList, workingTask.getTaskName());
            String taskName = records > 1? workingTask.getTaskName() + " (" + records + ") "
                    : workingTask.getTaskName();
            // A task counts as valid only if its definition id is in taskDefIds. With no ids
            // loaded, isValid stays true for every task.
            if(taskDefIds != null && taskDefIds.length > 0)
                isValid = ArrayUtils.contains(taskDefIds, workingTask.taskDefId);
            if(recordTasksTableAdapter == null)
                arrayList.add(new ExistingTaskRow(workingTask.id.intValue(), taskName, workingTask.getOperationName(), isValid));
            else
                recordTasksTableAdapter.addItem(arrayList.size(), new ExistingTaskRow(workingTask.id.intValue(), taskName, workingTask.getOperationName(), isValid));
        }
    }

    /**
     * Removes every row from index 2 onward, leaving the first two rows built by buildDataSource,
     * and hides the add button.
     */
    public void removeListElements(){
        Iterator iter = arrayList.iterator();
        while(iter.hasNext()){
            Object obj = iter.next();
            // indexOf is taken on the current list, after earlier removals have shifted it.
            // Example: with five rows, the three removals are each reported at position 2.
            final int pos = arrayList.indexOf(obj);
            // Notifying here needs recordTasksTableAdapter to be non-null whenever the list is
            // longer than two rows.
            if(pos >= 2){
                iter.remove();
                recordTasksTableAdapter.notifyItemRemoved(pos);
            }
        }
        if(addTasksButton != null)
            addTasksButton.hide();
    }

    /**
     * Resets the preloaded asset to empty and redraws row 1 through showPreloadedItem.
     */
    public void clearPreloadedTag(Integer position){
        // Dropping the definition ids makes every task row valid the next time fetchWorkingTasks
        // runs.
        taskDefIds = null;
        preloadedTag = "";
        showPreloadedItem(new PreloadedItem(preloadedTag));
    }

    /**
     * Checks every non-work-order working task's mandatory elements. It returns true when there
     * are no tasks.
     */
    @Override
    public boolean isMandatorySatisfied(){
        List<WorkingTask> workingTasks = WorkingTask.getAllNonWorkOrderWorkingTasks();
        boolean allTasksSatisfied = true;
        for(WorkingTask workingTask : workingTasks){
            boolean mandatoryWorkingTaskElementsSatisfied = WorkingTaskElement
                    .isMandatoryRequirementsSatisfied(workingTask.id.intValue());
            // Once any task fails, the result stays false, yet the loop still queries the
            // remaining tasks.
            if(!(allTasksSatisfied && mandatoryWorkingTaskElementsSatisfied))
                allTasksSatisfied = false;
        }
        return allTasksSatisfied;
    }

    /**
     * The first call, when the RecyclerView has no adapter, builds the adapter over arrayList and
     * attaches swipe handling. Later calls only tell the existing adapter the list has changed.
     */
    @Override
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null){
            recordTasksTableAdapter = new RecordTasksViewAdapter(arrayList);
            recyclerView.setAdapter(recordTasksTableAdapter);
            // Drag flags are 0 and swipes are allowed left and right, so rows can be swiped but
            // not dragged.
            ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0,
                    ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                      RecyclerView.ViewHolder target) {
                    // Returning false refuses any move, so rows never reorder.
                    return false;
                }
                @Override
                public int getSwipeDirs(androidx.recyclerview.widget.RecyclerView recyclerView,
                                        androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
                    // Only existing-task rows, which use TitleDescDisclosureViewHolder, can be
                    // swiped. Headers, the switch, the asset row and the footer return 0.
                    if(!(viewHolder instanceof TitleDescDisclosureViewHolder))
                        return 0;
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    if(viewHolder instanceof TitleDescDisclosureViewHolder) {
                        int pos = viewHolder.getAdapterPosition();
                        // The row is read before removal so the snackbar can reinsert the same
                        // object at the same position on undo.
                        ExistingTaskRow data = (ExistingTaskRow) recordTasksTableAdapter.getObjectAtPosition(pos);
                        // Only the list row is removed now. The database delete waits until the
                        // snackbar is dismissed without undo.
                        recordTasksTableAdapter.removeItem(pos);
                        showDeleteUndoSnackbar(pos, data);
                    }
                }
            };
            (new ItemTouchHelper(callback)).attachToRecyclerView(recyclerView);
        }
        else if(recyclerView != null && recordTasksTableAdapter != null){
            // The list was rebuilt, so the adapter learns of it before the next layout. Only a call
            // made while RecyclerView computes a layout is posted, so no refresh runs during it.
            if (recyclerView.isComputingLayout())
                recyclerView.post(() -> recordTasksTableAdapter.notifyDataSetChanged());
            else
                recordTasksTableAdapter.notifyDataSetChanged();
        }
        // The superclass runs before the unresolved-tag check, which reads row 1 of the list.
        super.initializeAdapter();
        // Can open the preload scan dialog straight away if a tag is set but its asset is not
        // resolved.
        scanPreloadedTagIfUnresolved();
    }

    /**
     * Shows the no-tasks empty view when the count of non-work-order tasks is zero, but only while
     * the fragment is added.
     */
    @Override
    public void checkIfEmptyViewNeeded(){
        if (isAdded()) {
            if (WorkingTask.getAllNonWorkOrderWorkingTasksCount() == 0)
                showEmptyView(true, getString(R.string.fa_clipboard),
                        getString(R.string.no_tasks_title_text), getString(R.string.no_tasks_added_msg));
            else hideEmptyView();
        }
        // The add button is shown whenever it exists, regardless of the task count.
        if (addTasksButton != null)
            addTasksButton.show();
    }

    /**
     * Rebuilds the list after definitions sync. It returns early if the fragment is no longer
     * attached.
     */
    @Override
    public void definitionSyncComplete(){
        if(!isAdded())
            return;
        // A failure to reload the menu options is logged and the list is still rebuilt.
        try{
            ((MenuActivity) requireActivity()).reloadMenuOptions();
        }
        catch(Exception ex){
            Log.e(TAG, "Attempting to reload menu permissions failed." +
                    " The error is as follows: " + ex, ex);
        }
        // buildDataSource already refreshes the empty view through fetchWorkingTasks when the
        // tasks section is shown. The call after it also refreshes the empty view when that
        // section is skipped.
        buildDataSource();
        checkIfEmptyViewNeeded();
    }

    @Override
    public void populateDataAndNotify(){
        buildDataSource();
    }

    /**
     * Dispatches a tap by row type: toggle the switch, open or refuse a task, or act on the
     * preloaded asset row.
     */
    @Override
    public void onItemClick(Object obj, View view, final int position) {
        if(obj instanceof CombinedSwitchRow){
            CombinedSwitchRow data = (CombinedSwitchRow) obj;
            // null becomes true, false becomes true, and true becomes false, so the first tap on
            // an unset switch turns it on.
            data.isChecked = !(data.isChecked != null) || !data.isChecked;
            // Save the state
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("CombinedScanning_RecordTasksEnabled", data.isChecked);
            editor.apply();
            // Notify the adapter
            if(recyclerView != null)
                recyclerView.post(() -> recyclerView.getAdapter().notifyItemChanged(position));
            // Hide and show the list's elements
            if(data.isChecked)
                addListElements();
            else removeListElements();
        }
        else if(obj instanceof ExistingTaskRow){
            ExistingTaskRow data = (ExistingTaskRow) obj;
            // Valid tasks open for editing by id. Invalid ones, whose definition is not in
            // taskDefIds, only show a disabled notice.
            if(data.isValid)
                openTaskEntry(data.id);
            else
                showAlertDialog(getString(R.string.task_disabled_title),
                    getString(R.string.task_disabled_message));
        }
        else if(obj instanceof AssetRecordItem){
            // With no tag yet, any tap on the asset row starts the preload scan.
            if(preloadedTag.isEmpty())
                preloadedScanRecord();
            else{
                Object tag = view.getTag();
                // The clear label's view is recognised by a tag equal to its own view id. Any
                // other tap on a loaded row offers the asset summary instead.
                if(tag instanceof Integer && (int)tag == R.id.value_text_view) {
                    // Resetting the tag keeps the same view from being taken for the clear label
                    // again on a later tap.
                    view.setTag(null);
                    clearPreloadedTag(position);
                } else{
                    // The confirmation casts the tapped object to PreloadedItem for
                    // openAssetSummary.
                    showAlertDialog(true, getString(R.string.preloaded_asset_title),
                            getString(R.string.view_asset_summary_confirmation_msg, ((AssetRecordItem) obj).getAssetNumber()),
                            getString(R.string.yes_button_text), (dialog, which) -> openAssetSummary((PreloadedItem) obj),
                            null, null);
                }
            }
        }
    }

    /**
     * Opens a blank task entry only when at least one task definition is stored; otherwise it
     * tells the user to sync first.
     */
    public void addTasks(){
        if(TaskDefHeader.getTaskDefCount() > 0L)
            openTaskEntry(-1);
        else
            showAlertDialog(getString(R.string.sync_needed_msg), getString(R.string.task_sync_error_msg));

    }

    /**
     * A num of -1 means a new task, so no "id" is put in the arguments. Any other value opens that
     * working task.
     */
    private void openTaskEntry(int num){
        Bundle args = new Bundle();
        args.putBoolean("loadedFromMenu", loadedFromMenu);
        if(preloadedTag != null && !preloadedTag.isEmpty())
            args.putString("preloadedTag", preloadedTag);
        if(num != -1)
            args.putInt("id", num);

        TaskEntryFragment dialogFragment = TaskEntryFragment.newInstance(args);
        // When the entry dialog closes, the tasks section is removed and rebuilt so edits,
        // additions and deletions appear. This path needs the adapter to exist.
        dialogFragment.setOnDismissListener(() -> {
            removeListElements();
            addListElements();
        });
        dialogFragment.show(getChildFragmentManager(), "TaskEntry");

    }

    private void openAssetSummary(PreloadedItem item){
        NektarURLHandler.showAssetSummary(getChildFragmentManager(), item.getAssetId(), item.getAssetNumber());
    }

    /**
     * Opens the tag scan dialog for recording tasks and passes its result on to processResult or
     * processResults.
     */
    public void openScanRecordDialog(){
        ScanRecordDialogFragment dialogFragment = ScanRecordDialogFragment.Companion
                .newInstance(true, true)
                .setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.RecordTask)
                .setForceScanTag(forceScanTag);
        // A String result is one tag and a Set is several. Any other result records with an empty
        // tag.
        dialogFragment.setOnDoneListener(o -> {
            if(o instanceof String){
                Log.v(TAG, "Tag inputted from RecordTasksFragment.scanTag()." +
                        " The tagID is : " + o);
                processResult((String) o);
            }
            else if(o instanceof Set){
                processResults((Set<String>) o);
            }
            else
                processResult("");
        });
        dialogFragment.show(getChildFragmentManager(), "ScanRecordFragment");
    }

    /**
     * Opens the scan dialog in preload mode, seeded with the current tag as the query.
     */
    public void preloadedScanRecord(){
        Bundle bundle = new Bundle();
        bundle.putString(ScanRecordDialogFragment.ArgumentKeys.PreloadedQuery.name(), preloadedTag);
        ScanRecordDialogFragment  dialogFragment = ScanRecordDialogFragment.Companion
                .newInstance(true, true, bundle)
                .setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.Preload)
                .setForceScanTag(forceScanTag);
        // Only a PreloadedItem result changes the row; other results are ignored.
        dialogFragment.setOnDoneListener(result -> {
            if(result instanceof PreloadedItem)
                showPreloadedItem((PreloadedItem) result);
        });
        dialogFragment.show(getChildFragmentManager(), "ScanRecordFragment");
    }

    /**
     * Stores the asset's number as the new tag, then swaps row 1 for the new item when the menu
     * layout is showing.
     */
    private void showPreloadedItem(PreloadedItem result){
        preloadedTag = result.getAssetNumber();
        // Before the adapter exists, or outside the menu layout, only the tag is updated, and the
        // next buildDataSource picks it up.
        if(recyclerView != null && recordTasksTableAdapter != null && loadedFromMenu){
            // Posted so the swap runs after any layout pass in progress. Row 1 is the
            // PreloadedItem only in the menu layout, which the condition checks.
            recyclerView.post(() -> {
                recordTasksTableAdapter.removeItem(1);
                recordTasksTableAdapter.addItem(1, result);
            });
        }
    }

    /**
     * Opens the preload scan when a tag is set but the row 1 asset has an empty id, for example
     * when a tag arrived through the arguments without a resolved asset.
     */
    private void scanPreloadedTagIfUnresolved(){
        // Both layouts add two rows before anything else, so index 1 exists after buildDataSource.
        Object object = arrayList.get(1);
        // In the switch layout, row 1 is a CombinedSwitchRow, so this never fires there.
        if(!preloadedTag.isEmpty() && object instanceof PreloadedItem)
            if(((PreloadedItem) object).getAssetId().isEmpty())
                preloadedScanRecord();
    }

    /**
     * Records one scanned tag against every queued non-work-order task through RecordTaskService,
     * then refreshes the list when the upload finishes.
     */
    @Override
    public void processResult(String result){
        final boolean forceOfflineMode = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);
        // The total passed to the service is the number of tasks to record for this one tag.
        final long total = WorkingTask.getNonWorkOrderWorkingTasksCount();
        RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(result).setTotalCount((int) total).setShouldForceOffline(forceOfflineMode)
                .setTitle(getString(R.string.menu_title_record_tasks));
        // The finish listener rebuilds and redraws the list. It then checks the upload status and
        // resets the service.
        recordTaskService.setMultiTasks(true).setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        if(recordTaskService.getWasCached()){
                            // New records were successfully cached. Reload the menu options
                            ((MenuActivity) requireActivity()).reloadMenuOptions();
                        }
                        buildDataSource();
                        recordTasksTableAdapter.notifyDataSetChanged();
                        recordTaskService.checkUploadStatus();
                        recordTaskService.reset();
                    }
                });
        recordTaskService.startUpload();
    }

    /**
     * Same flow as processResult for a set of tags. The expected total is tasks times tags, for
     * example 3 tasks and 4 tags give 12.
     */
    @Override
    public void processResults(Set<String> results){
        final boolean forceOfflineMode = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);
        final long total = WorkingTask.getNonWorkOrderWorkingTasksCount();
        RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(results).setTotalCount((int) total * results.size())
                .setShouldForceOffline(forceOfflineMode)
                .setTitle(getString(R.string.menu_title_record_tasks));
        recordTaskService.setMultiTasks(true).setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            @Override
            public void onFinished() {
                if(recordTaskService.getWasCached()){
                    // New records were successfully cached. Reload the menu options
                    ((MenuActivity) requireActivity()).reloadMenuOptions();
                }
                buildDataSource();
                recordTasksTableAdapter.notifyDataSetChanged();
                recordTaskService.checkUploadStatus();
                recordTaskService.reset();
            }
        });
        recordTaskService.startUpload();
    }

    /**
     * Records against the preloaded tag without opening the scan dialog, once every task's
     * mandatory elements are filled.
     */
    public void preloadScan(){
        if(isMandatorySatisfied())
            processResult(preloadedTag);
        else{
            showAlertDialog(getString(R.string.mandatory_elements_text),
                    getString(R.string.mandatory_tasks_field_msg));
        }
    }

    /**
     * Row model for the combined-scanning switch shown outside the menu layout.
     */
    class CombinedSwitchRow extends NektarBaseClass {
        String rowTitle;
        /**
         * May be null, in which case binding leaves the switch as it is and a tap turns it on.
         */
        Boolean isChecked;

        public CombinedSwitchRow(String rowTitle, Boolean isChecked){
            this.rowTitle = rowTitle;
            this.isChecked = isChecked;
        }
    }

    /**
     * Row model for one queued working task, carrying its database id for opening and deleting.
     */
    class ExistingTaskRow extends NektarBaseClass {
        public Integer id;
        public String taskName;
        public String operationName;
        public boolean isValid;

        /**
         * isValid keeps its default false here, so a row built this way shows as disabled and
         * cannot be opened.
         */
        public ExistingTaskRow(Integer id, String taskName, String operationName){
            this.id = id;
            this.taskName = taskName;
            this.operationName = operationName;
        }

        public ExistingTaskRow(Integer id, String taskName, String operationName, boolean isValid){
            this.id = id;
            this.taskName = taskName;
            this.operationName = operationName;
            this.isValid = isValid;
        }
    }

    /**
     * Row model for an empty-state message; the adapter binds it as an icon, a title and a
     * description.
     */
    class EmptyViewRow extends NektarBaseClass {
        /**
         * Passed to setText as a string resource id for the icon.
         */
        Integer resourceID;
        String titleLabel;
        String descriptionLabel;

        public EmptyViewRow(Integer resId, String title, String descText){
            resourceID = resId;
            titleLabel = title;
            descriptionLabel = descText;
        }
    }

    /**
     * Holds the empty-state icon and labels found by id in the inflated layout.
     */
    public static class EmptyViewHolder extends BaseViewHolder {
        public FontAwesomeTextView emptyIcon;
        public TextView titleLabel;
        public TextView descriptionLabel;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyIcon = itemView.findViewById(R.id.emptyIcon);
            titleLabel = itemView.findViewById(R.id.titleLabel);
            descriptionLabel = itemView.findViewById(R.id.descriptionLabel);
        }

        /**
         * There is nothing extra to reset for this holder.
         */
        @Override
        protected void clearViewProps() {

        }
    }

    /**
     * An inner class so it can read loadedFromMenu and preloadedTag and call the fragment's scan
     * and dialog methods.
     */
    public class ScanFooterViewHolder extends BaseViewHolder implements View.OnClickListener {
        public Button scanButton;

        public ScanFooterViewHolder(View itemView) {
            super(itemView);
            scanButton = itemView.findViewById(R.id.scan_button);
            // The count here comes from the working-task DAO, while onClick checks the
            // non-work-order count.
            long recordsCount = WorkingTask.getWorkingTaskDaoInstance().count();
            scanButton.setText(getString(R.string.record_queued_task_title));
            scanButton.setBackgroundResource(R.drawable.button_blue);
            scanButton.setEnabled(loadedFromMenu && recordsCount > 0);
            scanButton.setOnClickListener(this);
        }

        /**
         * Does nothing when no non-work-order tasks are queued. Otherwise it requires every
         * mandatory element to be filled before recording.
         */
        @Override
        public void onClick(View view) {
            long recordsCount = WorkingTask.getNonWorkOrderWorkingTasksCount();
            if(recordsCount <= 0)
                return;
            if(isMandatorySatisfied()) {
                switch (view.getId()){
                    case R.id.scan_button:
                        // A set tag is recorded directly through preloadScan, which checks the
                        // mandatory elements again; otherwise the scan dialog asks for tags.
                        if(preloadedTag != null && !preloadedTag.isEmpty())
                            preloadScan();
                        else
                            openScanRecordDialog();
                        break;
                }
            }
            else{
                showAlertDialog(getString(R.string.mandatory_elements_text),
                        getString(R.string.mandatory_tasks_field_msg));
            }
        }

        @Override
        protected void clearViewProps() {

        }
    }

    /**
     * Clears the tag, deletes all working tasks from the database, and removes every task row from
     * the list, then redraws the whole list.
     */
    @Override
    public void clearAll(){
        // Clears the tag first so row 1 is reset in the menu layout. Once deleteAllWorkingTasks has
        // run, each per-row delete finds nothing and rechecks the empty view.
        clearPreloadedTag(-1);
        WorkingTask.deleteAllWorkingTasks();
        Iterator iterator = arrayList.iterator();
        while(iterator.hasNext()){
            Object obj = iterator.next();
            // Only task rows are removed; headers, the footer and the first two rows stay.
            if(obj instanceof ExistingTaskRow){
                iterator.remove();
                deleteWorkingTask(((ExistingTaskRow) obj).id);
            }
        }
        // One full refresh covers all the iterator removals, which sent no notifications. It needs
        // the adapter to exist.
        recordTasksTableAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes one working task by id. Any exception is logged and not rethrown, so callers carry
     * on.
     */
    public void deleteWorkingTask(Integer workingId){
        try {
            WorkingTask.deleteWorkingTaskById(workingId);
            // The empty view is rechecked after every delete.
            if (isAdded())
                checkIfEmptyViewNeeded();
        }
        catch(Exception ex){
            Log.e(TAG, "An exception occurred while deleting " +
                    "working task. The error is as follows: " + ex, ex);
        }
    }

    /**
     * Anchored to addTasksButton. The swiped row is already gone from the list, and the database
     * record is deleted only when the snackbar closes without its action.
     */
    public void showDeleteUndoSnackbar(final int pos, final ExistingTaskRow obj){
        Snackbar.make(addTasksButton,"Task was successfully removed.", Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                .setAction("UNDO", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Undo only restores the list row at its old position, since the database
                        // record has not been deleted yet.
                        recordTasksTableAdapter.addItem(pos, obj);
                        checkIfEmptyViewNeeded();
                    }
                }).addCallback(new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Every dismissal other than pressing UNDO, such as timing out or being swiped
                // away, commits the delete.
                if(event != Snackbar.Callback.DISMISS_EVENT_ACTION){
                    deleteWorkingTask(obj.id);
                    if(recyclerView != null)
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rebinds the last row, normally the scan footer, so its enabled
                                // state reflects the reduced task count.
                                recordTasksTableAdapter.notifyItemChanged(arrayList.size() - 1);
                            }
                        });
                }
                super.onDismissed(transientBottomBar, event);
            }
        }).show();
    }

    /**
     * Sets forceScanTag from the user's permissions; it is called from getBundleParameters.
     */
    @Override
    public void getUserDataRecordingPermissions(){
        forceScanTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));
    }
}
