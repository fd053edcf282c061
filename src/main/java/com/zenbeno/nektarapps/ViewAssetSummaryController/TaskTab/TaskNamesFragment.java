/*
 * Shows one asset's task definitions as rows in a RecyclerView, grouped under operation headers,
 * with a trailing row that counts tasks the user cannot see. A background task fetches the asset's
 * total task count from the API and calls AssetSummaryClass.getTaskHeaderCountsForAsset when the
 * list is empty and the network is reachable. It then builds the rows off the main thread and
 * swaps them into the shared arrayList on the main thread. Building the rows also records the
 * latest update date, which markMostRecent later uses to highlight rows. A task definition ID
 * passed in the arguments opens its row automatically, and resetPreloadedData then clears it so
 * the row opens only once.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyTextViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The arrayList and recyclerView used throughout are not declared here, so they come from
 * NektarToolbarRefreshListFragment; the adapter is built over that same arrayList object.
 */
public class TaskNamesFragment extends NektarToolbarRefreshListFragment {

    /* This class utilizes TaskHeaders, which include the operation name, taskDefID, taskName,
    a count, and the most recent entry. This class does not retrieve tasks themselves, it only
    retrieves a TaskHeader, and displays it as a row within a RecyclerView */
    private static final String TAG = "com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskNamesFragment";

    /**
     * The adapter also uses the literals 100 (operation header) and 102 (spacer), so these
     * constants must stay distinct from those values.
     */
    protected static final int TYPE_TASK_NAME_ITEM = 1;
    protected static final int TYPE_NON_PERMISSIONED_COUNT_ITEM = 2;
    TaskNamesViewAdapter taskNamesAdapter;
    /**
     * Set only when the count request succeeds, otherwise it keeps its last value; while it is 0,
     * buildTaskHeaders adds no hidden-task row.
     */
    int totalTaskCountForAsset = 0;
    /**
     * Reset to a 1900 baseline at the start of every build and raised to the latest parsed
     * updateDate, so after a build it holds the newest date among the headers.
     */
    Date mostRecentDate = new Date();

    // The currentAsset, so we can retrieve assetTagID and fetch the proper tasks
    WorkingAsset currentAsset;

    // Preloaded task fields passed in the arguments, used to open a task directly
    String preloadedTaskDefID, preloadedTaskID;

    /* Used to create a new instance of TaskNamesFragment -- use setTitleResID if defining title at runtime */
    public static TaskNamesFragment newInstance() {
        TaskNamesFragment fragment = new TaskNamesFragment();
        // The setters chain, so the title and dialog mode are set on the new fragment before it is
        // returned.
        fragment.setTitleResId(R.string.task_names_title_text).setShowAsDialog(true);
        return fragment;
    }



    public TaskNamesFragment () {} // required empty constructor


    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        // With no arguments, both the asset and the preloaded IDs keep their current values.
        if (bundle != null) {
            currentAsset = (WorkingAsset) bundle.getSerializable("currentAsset");
            // We only want to check for preloaded fields the first time this is open! so, if
            // preloadedTaskDefID and preloadedTaskID are null we will check the bundle
            if (preloadedTaskDefID == null && preloadedTaskID == null) {
                preloadedTaskDefID = bundle.getString("preloadedTaskDefID", null);
                preloadedTaskID = bundle.getString("preloadedTaskID", null);
            } else {
                // Otherwise, set preloadedTaskDefID and preloadedTaskID to null
                preloadedTaskDefID = null;
                preloadedTaskID = null;
            }
        }
    }

    @Override
    public void onNavigationIconClicked() {
        // Passes false because leaving this list deletes nothing.
        goBackOrCloseDialog(false);
    }

    public void goBackOrCloseDialog(boolean isDeleted) {
        ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(isDeleted);
    }

    private void checkIfEmptyViewNeeded () {
        // Called from onPostExecute after asynchronous work; getString needs the fragment to be
        // attached, so a detached fragment skips the empty view.
        if (isAdded()) {
            showEmptyView(arrayList.isEmpty(), getString(R.string.fa_clipboard), getString(R.string.no_tasks_title_text), getString(R.string.no_tasks_recorded_msg));
        }
    }

    @Override
    public void preBuildDataSource() {
        // If the arrayList is empty, we will fetch task headers from SQLite and from fetch_task_def_count_for_tag_id_get_beta
        new FetchAssetTasksAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSwipeRefresh() {
        preBuildDataSource();
    }

    private void getTotalTaskCountAndHeaders() {

        // Runs on the background thread. Any failure, such as a network error, a parse error or a
        // non-integer value, is logged and swallowed, leaving totalTaskCountForAsset unchanged.
        try {

            // Instantiate the URL component builder, and append strings as necessary
            Uri.Builder uriBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.fetch_task_def_count_for_tag_id_get_beta, String.valueOf(currentAsset.assetId)));

            // Build the URL with the Uri Builder
            String requestURL = uriBuilder.build().toString();

            JsonElement jsonElement = CoreDataFunctions.makeGetJsonRequest(requestURL);

            if (jsonElement != null) {

                // Configure gson to serialize null fields
                Gson gson = new GsonBuilder().serializeNulls().create();

                // Deserialize the Json into a NektarResult
                NektarResult result = gson.fromJson(jsonElement, NektarResult.class);
                if (result.isSuccess()) {
                    totalTaskCountForAsset = result.value.getAsInt();
                }

            }

        } catch (Exception e) {
            Log.e(TAG, "An error occurred in TaskNamesFragment.getNonPermissionedTaskCount. The error is as follows: " + e, e);
        }

    }

    public Integer buildTaskHeaders () {
        return buildTaskHeaders(arrayList);
    }

    /**
     * Clears and refills the given list rather than returning a new one, and returns the row index
     * of the preloaded task or null.
     */
    private Integer buildTaskHeaders (List rows) {
        rows.clear();
        List<WorkingTask> headers = WorkingTask.getCurrentWorkingTaskHeaders(true);
        int headersCount = headers.size();
        String lastOperation = "", processingTaskID;
        // Task update dates must match this month/day/year, 12-hour-with-AM/PM pattern exactly;
        // rows whose dates do not parse are never treated as most recent.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);
        try {
            mostRecentDate = sdf.parse("1/1/1900 12:00:00 AM");
        } catch (Exception ignored) {
        }
        Integer uiTaskPosition = null;

        for (WorkingTask task : headers) {

            // A header is added only when the operation changes from the previous task, so headers
            // must arrive ordered by operation. Operations A, A, B give [A header, task, task, B
            // header, task]; an unsorted list would repeat a header.
            if (!task.getOperationName().equals(lastOperation)) {
                OperationNameRow rowOperationName = new OperationNameRow(task.getOperationName());
                rows.add(rowOperationName);
            }
            lastOperation = task.getOperationName();

            TaskNameRow rowTaskName = new TaskNameRow(task.getTaskName(),
                    task.getOperationName(),
                    task.taskDefId,
                    task.updateDate,
                    task.user,
                    task.count);
            rows.add(rowTaskName);

            // Determine current position of this task row, if applicable. We'll select it shortly.
            if (preloadedTaskDefID != null && preloadedTaskID != null) {
                processingTaskID = String.valueOf(task.taskDefId);
                if (processingTaskID.equals(preloadedTaskDefID)) {
                    // Got positionally-correct insertion index
                    uiTaskPosition = rows.size() - 1;
                }
            }

            // Establishing the most recent date in the set for this particular task,
            // to compare across all working task headers, for the "most recent" task

            try {
                // A date that fails to parse is logged and skipped, so it cannot become
                // mostRecentDate.
                Date compareToDate = sdf.parse(task.updateDate);
                if (compareToDate != null && compareToDate.after(mostRecentDate)) {
                    mostRecentDate = compareToDate;
                }
            } catch (Exception e) {
                Log.e(TAG,
                        "An error occurred in TaskNamesFragment.buildDataSource. The error is as follows: " +
                                e, e);
            }

        }

        // Check to see if we have tasks that this user does not have permissions to view
		int nonPermissionedCountNeeded = (totalTaskCountForAsset -  headersCount);
		// The server total counts every task definition, while headersCount counts only the ones
		// returned locally. A total of 7 with 5 headers adds a row saying 2 are hidden; a zero or
		// smaller total adds nothing.
		if (nonPermissionedCountNeeded > 0) {
			NonPermissionedCountRow nonPermissionedCountRow = new NonPermissionedCountRow(nonPermissionedCountNeeded);
            rows.add(nonPermissionedCountRow);
        }

        // Positions are never negative, so the -1 that doInBackground returns without network
        // cannot collide with a real position.
        return uiTaskPosition; // Return index of the selected task row, if applicable.

    }

    @Override
    public void initializeAdapter() {

        // The adapter is created only once, and only when there is data; later calls just refresh
        // the existing adapter. Because the adapter holds arrayList itself, changes to that list
        // show up after a notify.
        if ((arrayList != null && !arrayList.isEmpty() ) && (recyclerView != null && recyclerView.getAdapter() == null)) {
            recyclerView.setHasFixedSize(true);
            taskNamesAdapter = new TaskNamesViewAdapter(arrayList);
            recyclerView.setAdapter(taskNamesAdapter);
        } else {
            if (recyclerView != null && taskNamesAdapter != null) {
                // Posted so the refresh happens on the view's message queue rather than during a
                // layout pass.
                recyclerView.post(() -> taskNamesAdapter.notifyDataSetChanged());
            }
        }

        super.initializeAdapter();

    }

    private void openPreloadedTask (final Integer preloadedTaskPosition) {

        if (recyclerView != null) {
            // Posted so the click runs after the new rows are bound; a null position means no
            // preloaded task was found and nothing opens.
            recyclerView.post(() -> {
                if (taskNamesAdapter != null && preloadedTaskPosition != null) {

                    Object taskNameRow = taskNamesAdapter.getObjectAtPosition(preloadedTaskPosition);
                    if (taskNameRow != null) {
                        // The view argument is null because no row was actually tapped;
                        // onItemClick does not use it.
                        onItemClick(taskNameRow, null, preloadedTaskPosition);
                    }
                }
            });
        }

    }


    /**
     * Because mostRecentDate is the latest parsed date, only rows whose date equals it are
     * flagged; ties are all flagged. Each row's flag is set now, and its redraw is posted to the
     * main thread.
     */
    public void markMostRecent() {

        Object o;

        if (arrayList != null && !arrayList.isEmpty()) {

            SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);
            for (int i = 0; i < arrayList.size(); i++) {
                o = arrayList.get(i);
                if (o instanceof TaskNameRow) {
                    ((TaskNameRow) o).isMostRecent = checkIfMostRecent(((TaskNameRow) o).lastDate, sdf);

                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        int rowIndex = i; // Effectively final variable for inner class instance
                        recyclerView.post(() -> taskNamesAdapter.notifyItemChanged(rowIndex));
                    }

                }
            }

        }
    }

    /**
     * Any parse failure, including a null date, is logged and returns false.
     */
    public boolean checkIfMostRecent (String lastDate, SimpleDateFormat sdf) {

        try {
            // Parse the String as given format (must exactly match)
            Date compareToDate = sdf.parse(lastDate);

            if (compareToDate.compareTo(mostRecentDate) >= 0) {
                return true;
            }

        } catch (Exception e) {
            Log.e(TAG, "An error occurred in TaskNamesFragment.checkIfMostRecent. The error is as follows: " + e, e);
        }

        return false;
    }

    /**
     * Only task rows respond; taps on headers or the hidden-count row do nothing.
     */
    @Override
    public void onItemClick(Object mObject, View view, int adapterPosition) {
        // Push the TaskDatesFragment
        if (mObject instanceof TaskNameRow) {
            TaskNameRow selectedTaskNameRow = (TaskNameRow) mObject;
            TaskDatesFragment taskDatesFragment = TaskDatesFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("currentAsset", currentAsset);
            bundle.putInt("taskDefID", selectedTaskNameRow.taskDefID);
            bundle.putString("taskName", selectedTaskNameRow.taskName);
            bundle.putString("operationName", selectedTaskNameRow.operationName);
            // The flag is read at click time; markMostRecent has already run, so it is current.
            bundle.putBoolean("containsMostRecent", selectedTaskNameRow.isMostRecent);
            // The task ID is copied into the new bundle before being cleared, so TaskDatesFragment
            // can open that task.
            if (preloadedTaskID != null) {
                bundle.putString("preloadedTaskID", preloadedTaskID);
            }

            // Resetting preloaded objects here
            resetPreloadedData();

            ((AssetSummaryTabControllerFragment) getParentFragment()).
                    pushNewFragmentFromViewAssetSummaryTabController(
                            getString(R.string.task_info_tab_text), taskDatesFragment, bundle);
        }
    }

    public void resetPreloadedData () {

        preloadedTaskID = null;
        preloadedTaskDefID = null;
        // Setting them as null in our argument bundle, so that when we resume back to this frag,
        // we won't preload anything again
        Bundle bundle = getArguments();
        // Clearing only the fields is not enough: getBundleParameters rereads the bundle whenever
        // both fields are null.
        if (bundle != null) {
            bundle.putString("preloadedTaskDefID", null);
            bundle.putString("preloadedTaskID", null);
        }
    }

    /**
     * isMostRecent defaults to false until markMostRecent sets it after each build.
     */
    class TaskNameRow {
        // Content Fields
        public boolean isMostRecent;
        public Integer taskDefID, count;
        public String taskName, operationName, lastDate, lastUser;
        public TaskNameRow (String taskName, String operationName, Integer taskDefID, String lastDate, String lastUser, Integer count) {
            this.taskName = taskName;
            this.operationName = operationName;
            this.taskDefID = taskDefID;
            this.lastDate = lastDate;
            this.lastUser = lastUser;
            this.count = count;
        }
    }

    class OperationNameRow {
        public String operationName;
        public OperationNameRow (String operationName) {
            this.operationName = operationName;
        }
    }

    /**
     * Holds how many task definitions the server reports beyond those shown; displayed as a
     * message row.
     */
    class NonPermissionedCountRow {
        public Integer count;
        public NonPermissionedCountRow (Integer count) {
            this.count = count;
        }
    }

    /**
     * View types: 100 is an operation header, TYPE_TASK_NAME_ITEM a task,
     * TYPE_NON_PERMISSIONED_COUNT_ITEM the hidden-count message, and 102 a spacer for any other
     * object.
     */
    class TaskNamesViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public TaskNamesViewAdapter(ArrayList list) { this.mList = list; }

        @Override
        public int getItemViewType(int position) {
            Object o = mList.get(position);
            if (o instanceof OperationNameRow) {
                return 100;
            } else if (o instanceof TaskNameRow) {
                return TYPE_TASK_NAME_ITEM;
            } else if (o instanceof NonPermissionedCountRow) {
                return TYPE_NON_PERMISSIONED_COUNT_ITEM;
            } else {
                return 102;
            }
        }

        @Override
        public int getItemCount() { return mList.size(); }

        public Object getObjectAtPosition(int pos) { return mList.get(pos); }

        /**
         * Unlike removeItem, this does not notify the adapter, so the caller must do it.
         */
        public Object removeObjectAtPosition(int pos) { return mList.remove(pos); }

        public void addItem(int pos, Object data) {
            mList.add(pos, data);
            notifyItemInserted(pos);
        }

        public void removeItem(int pos) {
            mList.remove(pos);
            notifyItemRemoved(pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            // Every value getItemViewType can return has a branch below.
            RecyclerView.ViewHolder vh = null;
            View row;

            if (viewType == 100) {
                // Fetch view holders
                row = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                vh = new SectionHeaderViewHolder<>(row)
                        .setItemViewBackground(R.color.darkGray)
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16.0F)
                        .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else if (viewType == TYPE_TASK_NAME_ITEM) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                vh = new TitleDescDisclosureViewHolder<>(row)
                        .useValueForCount(R.drawable.count_badge)
                        .setValueViewTextSize(12.0F)
                        .setStartIconVisibility(View.GONE)
                        .setCaptionViewTextSize(12.0F)
                        .setCaptionViewVisibility(View.VISIBLE);
            } else if (viewType == 102) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                vh = new SectionSpacerViewHolder<>(row);
            } else if (viewType == TYPE_NON_PERMISSIONED_COUNT_ITEM) {
                // Fetch view holders
                row = LayoutInflater.from(getContext()).inflate(R.layout.cell_error_text, parent, false);
                vh = new EmptyTextViewHolder(row)
                        .setEmptyTextViewColor(ContextCompat.getColor(getContext(), R.color.gray))
                        .setItemViewBackground(R.color.general_blue_alpha_15);
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            Object listObject;
            int listItemType = getItemViewType(i);

            if (listItemType == 100) {
                listObject = getObjectAtPosition(i);
                final OperationNameRow sItem = (OperationNameRow) listObject;
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) viewHolder;
                sectionHeaderViewHolder.headerLabel.setFormattedText(sItem.operationName);
            } else if (listItemType == TYPE_TASK_NAME_ITEM) {
                listObject = getObjectAtPosition(i);
                TaskNameRow taskItem = (TaskNameRow) listObject;
                TitleDescDisclosureViewHolder taskHolder =
                        (TitleDescDisclosureViewHolder) viewHolder;
                taskHolder.titleView.setText(taskItem.taskName);
                TextView captionView = taskHolder.captionView;
                captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                // Produces the last-entry label, then the date string as stored, a dash, and the
                // user.
                String formattedLastEntryCaption = String.format("%s %s - %s",
                        getString(R.string.last_caption_text),
                        taskItem.lastDate,
                        taskItem.lastUser);
                captionView.setText(formattedLastEntryCaption);
                taskHolder.valueView.setText(String.valueOf(taskItem.count));

                // Both branches set a background because recycled holders would otherwise keep the
                // previous row's highlight.
                if (taskItem.isMostRecent) {
                    taskHolder.setItemViewBackground(R.drawable.cell_selector_mostrecent);
                } else {
                    taskHolder.setItemViewBackground(R.drawable.cell_selector);
                }
            } else if (listItemType == TYPE_NON_PERMISSIONED_COUNT_ITEM) {
                listObject = getObjectAtPosition(i);
                NonPermissionedCountRow nonPermissionedCountObject = (NonPermissionedCountRow) listObject;
                EmptyTextViewHolder holder = (EmptyTextViewHolder) viewHolder;
                // The hidden count is inserted into the message resource as a string.
                holder.emptyTextView.setText(String.format(getString(R.string.asset_defs_bad_perms_msg), String.valueOf(nonPermissionedCountObject.count)));
            }
        }
    }

    /**
     * Describes the parent method called in onItemClick: a tab title, the fragment to show and its
     * arguments.
     */
    public interface PushNewFragmentListener{
        void pushNewFragmentFromViewAssetSummaryTabController(String title, Fragment fragment, Bundle bundle);
    }

    /**
     * Rows are built into this private list in the background, so the adapter's arrayList is
     * changed only on the main thread, in onPostExecute.
     */
    class FetchAssetTasksAsync extends AsyncTask<Void, Void, Integer> {
        // Rows built off the main thread, moved into arrayList in onPostExecute
        final ArrayList<Object> rows = new ArrayList<>();

        // Constructor
        public FetchAssetTasksAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            // Check if we need internet (by checking existence of arrayList)
            boolean isNetworkReachable = isNetworkReachable();

            // Network work runs only when the list is empty. A refresh with rows already shown
            // rebuilds from local data and reuses the previous total count. With no network, -1 is
            // returned before any rows are built.
            if (arrayList.isEmpty() && isNetworkReachable) {
                getTotalTaskCountAndHeaders();
                AssetSummaryClass.getTaskHeaderCountsForAsset(currentAsset);
            } else if (!isNetworkReachable) {
                return -1;
            }

            // Runs in the background, reading the preloaded IDs and writing mostRecentDate, both
            // of which onPostExecute relies on.
            return buildTaskHeaders(rows);
        }

        @Override
        protected void onPostExecute(final Integer uiTaskPosition) {
            super.onPostExecute(uiTaskPosition);
            stopRefreshing();

            // A null result (no preloaded task) or a real position replaces the list; on the -1
            // network sentinel the rows already shown are kept.
            if (uiTaskPosition == null || uiTaskPosition != -1) {
                arrayList.clear();
                arrayList.addAll(rows);
                if (taskNamesAdapter != null) {
                    taskNamesAdapter.notifyDataSetChanged();
                }
            }

            // The sentinel needs an explicit null check first, because comparing a null Integer
            // with -1 would unbox it and throw.
            if (uiTaskPosition != null && uiTaskPosition == -1) {

                checkIfEmptyViewNeeded();
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));

            } else if (arrayList == null || arrayList.isEmpty()) {

                checkIfEmptyViewNeeded();

            } else {

                // The order matters: openPreloadedTask only posts its click, and markMostRecent
                // sets the flags synchronously, so the flags are set before the posted click reads
                // them.
                buildDataSource();
                // If we are opening a preloaded task definition, we will do it here
                openPreloadedTask(uiTaskPosition);
                markMostRecent();

            }

            // Reached on every branch, so the progress layout shown in onPreExecute is always
            // hidden.
            hideProgressBarLayout();

        }
    }

}
