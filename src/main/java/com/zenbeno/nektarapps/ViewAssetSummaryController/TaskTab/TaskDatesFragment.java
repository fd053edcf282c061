/*
 * Shows the dated entries recorded against one task definition for one asset, inside a parent tab
 * controller fragment. When the row list is empty, a background task first runs a remote header
 * fetch if the network is reachable, then reads WorkingTask records on the main thread, sorts them
 * newest first and builds the list: one header row followed by one row per task. After each build
 * it opens a preloaded task if one was passed in, and flags every row whose date equals the latest
 * parsed date. Binding a row without a user name queues a serial name lookup that fills the shared
 * userNameList cache. Tapping a row asks the parent fragment to push TaskElementsFragment, so the
 * parent must implement PushNewFragmentListener and be an AssetSummaryTabControllerFragment.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class TaskDatesFragment extends NektarToolbarRefreshListFragment {
    private static final String TAG = TaskDatesFragment.class.getName();
    /**
     * View type for date rows; the adapter uses the literals 100 for the header row and 102 for
     * any other object.
     */
    protected static final int TYPE_TASK_DATE_ROW_ITEM = 1;
    WorkingAsset currentAsset;
    /**
     * Holds -1 when the arguments carry no task definition ID.
     */
    Integer currentTaskDefID;
    String currentTaskName;
    String currentOperationName;
    TaskDatesViewAdapter taskDatesAdapter;
    /**
     * While set, bound rows skip the user name lookup and a click opens this task ID instead of
     * the clicked row's; it is cleared after the first click.
     */
    String preloadedTaskID;
    /**
     * Gates the most-recent highlight in onBindViewHolder; the per-row flag alone does not colour
     * a row.
     */
    Boolean containsMostRecent;
    /**
     * Cache of user names keyed by the user ID as a string, shared by all FetchUserNameForTask
     * runs.
     */
    SimpleArrayMap<String, String> userNameList = new SimpleArrayMap<>();
    /**
     * Sorted task headers that buildDataSource turns into rows; refilled from the store on each
     * fetch.
     */
    ArrayList<WorkingTask> currentTaskDataHeadersList = new ArrayList<>();

    public TaskDatesFragment() {
        // Required empty public constructor
    }

    /**
     * Sets only the title and dialog presentation; callers must supply the argument keys read in
     * getBundleParameters.
     */
    public static TaskDatesFragment newInstance() {
        TaskDatesFragment fragment = new TaskDatesFragment();
        fragment.setTitleResId(R.string.task_dates_title_text)
                .setShowAsDialog(true);
        return fragment;
    }

    /**
     * The parent fragment must implement this, because onItemClick casts getParentFragment() to it
     * without a check.
     */
    public interface PushNewFragmentListener
    {
        void pushNewFragmentFromViewAssetSummaryTabController(String title, Fragment fragment, Bundle args);
    }

    /**
     * Each key falls back to a default when it is absent, but the fields stay null if there are no
     * arguments at all.
     */
    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentAsset = (WorkingAsset) bundle.getSerializable("currentAsset");
            currentTaskDefID = bundle.getInt("taskDefID", -1);
            currentTaskName = bundle.getString("taskName", "");
            currentOperationName = bundle.getString("operationName", "");
            containsMostRecent = bundle.getBoolean("containsMostRecent", false);
            preloadedTaskID = bundle.getString("preloadedTaskID", null);
        }
    }

    /**
     * A swipe reruns the whole fetch, both remote and local, rather than only rebuilding rows.
     */
    @Override
    public void onSwipeRefresh() {
        fetchTaskDataHeaders();
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    /**
     * Back handling is delegated to the parent, which must be an AssetSummaryTabControllerFragment
     * or the cast throws.
     */
    public void goBackOrCloseDialog(boolean fromToolbar) {
        AssetSummaryTabControllerFragment assetSummaryTabControllerFragment =
                ((AssetSummaryTabControllerFragment) getParentFragment());
        assetSummaryTabControllerFragment.onTabControllerBackPressed(fromToolbar);
    }

    /**
     * An empty list triggers a full fetch; a list that already has rows is rebuilt from the
     * headers held in memory, with no network call.
     */
    @Override
    public void preBuildDataSource() {
        if (arrayList != null && arrayList.isEmpty()) {
            fetchTaskDataHeaders();
        } else {
            buildDataSource();
            hideProgressBarLayout();
        }
    }

    public void fetchTaskDataHeaders() {
        // Uses the shared thread pool, so this fetch may overlap other AsyncTasks, unlike the user
        // name lookups which run serially.
        new FetchTaskDatesDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void constructTaskHeaderArray()
    {
        // Clearing first keeps repeated refreshes from duplicating headers.
        currentTaskDataHeadersList.clear();
        currentTaskDataHeadersList.addAll(WorkingTask.getWorkingTaskByTaskDefAndAssetId(true, currentTaskDefID, currentAsset.assetId));

        // DateComparator orders newest first, so the first date row is the latest one that parsed.
        Collections.sort(currentTaskDataHeadersList, new DateComparator());
        buildDataSource();
    }

    @Override
    public void buildDataSource() {
        // The header row always sits at index 0, so date rows start at index 1.
        arrayList.clear();
        arrayList.add(new TaskOperationRow(currentTaskName, currentOperationName));

        // If parsing the sentinel below failed, the current time would remain the starting
        // maximum.
        Date mostRecentDate = new Date();
        // Parses month/day/year with a 12-hour clock and AM/PM marker in English, the same shape
        // DateComparator reads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);
        try {
            // A sentinel far in the past, so the first task date that parses becomes the running
            // maximum.
            mostRecentDate = dateFormat.parse("1/1/1900 12:00:00 AM");
        } catch (Exception e) {
            // Do nothing
        }

        Date taskDate;
        Integer preloadedTaskIndex = null;
        for (int i = 0; i < currentTaskDataHeadersList.size(); i++) {
            WorkingTask taskHeader = currentTaskDataHeadersList.get(i);

            // Latitude and longitude are stored as strings via String.valueOf; the initial user
            // name comes from the header's user field.
            TaskDateRow taskDateRow = new TaskDateRow(taskHeader.taskId, taskHeader.date, taskHeader.userId,
                    taskHeader.user, String.valueOf(taskHeader.latitude), String.valueOf(taskHeader.longitude));
            arrayList.add(taskDateRow);

            // Matching ignores case. Because the row was just appended, size()-1 is its index:
            // with the header at 0, the third task lands at 3. If several tasks match, the last
            // one wins.
            if (preloadedTaskID != null && taskHeader.taskId.equalsIgnoreCase(preloadedTaskID)) {
                preloadedTaskIndex = arrayList.size()-1;
            }
            // An unparseable date is logged and ignored, so it can never become the maximum.
            try {
                taskDate = dateFormat.parse(taskHeader.date);
                if (taskDate.after(mostRecentDate)) {
                    mostRecentDate = taskDate;
                }
            } catch (Exception e) {
                Log.e(TAG, "An error occurred in TaskDatesFragment.buildDataSource. The error is as follows: " + e, e);
            }
        }
        // The base build runs first; the preloaded open and the most-recent marking both post to
        // the RecyclerView, so they act after the current layout pass.
        super.buildDataSource();
        openPreloadedTaskDate(preloadedTaskIndex);
        markMostRecent(mostRecentDate);
    }

    @Override
    public void initializeAdapter() {
        // The adapter is created only once and wraps arrayList itself, so later rebuilds of
        // arrayList are seen after a notify.
        if (arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            taskDatesAdapter = new TaskDatesViewAdapter(arrayList);
            recyclerView.setAdapter(taskDatesAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Posted so the full refresh runs after any layout currently in progress.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
        super.initializeAdapter();
    }

    /**
     * Simulates a tap on the preloaded row once the list is laid out; a null index or a missing
     * adapter does nothing.
     */
    private void openPreloadedTaskDate(final Integer preloadedTaskIndex) {
        if (recyclerView != null) {
            recyclerView.post(() -> {
                TaskDatesViewAdapter tdva = (TaskDatesViewAdapter) recyclerView.getAdapter();
                if (taskDatesAdapter == null || preloadedTaskIndex == null) {
                    return;
                }
                Object item = taskDatesAdapter.getObjectAtPosition(preloadedTaskIndex);
                if (item != null) {
                    // The view argument is null because no real tap occurred; onItemClick does not
                    // use it.
                    onItemClick(item, null, preloadedTaskIndex);
                }
            });
        }
    }

    /**
     * Returns early when the fragment is detached or the list is empty. Every date row is checked,
     * and each one queues its own item refresh.
     */
    public void markMostRecent(final Date mostRecentDate) {
        if (!isAdded() || arrayList == null || arrayList.isEmpty())
            return;

        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss aaa", Locale.ENGLISH);
        Object item;
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                item = arrayList.get(i);
                if (item instanceof TaskDateRow) {
                    TaskDateRow taskDateRow = (TaskDateRow) item;
                    // Rows tied with the maximum are all flagged: two rows with the same latest
                    // timestamp are both marked.
                    taskDateRow.isMostRecent = checkIfMostRecent(mostRecentDate, taskDateRow.taskDate, dateFormat);
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        final int finalI = i;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.getAdapter().notifyItemChanged(finalI);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Log.v(TAG, "An exception occurred while marking task date as most recent. The exception is: " + e, e);
        }
    }

    /**
     * Uses >= against a date that is already the maximum, so only rows equal to it return true; a
     * row one second earlier returns false, and an unparseable date also returns false.
     */
    public boolean checkIfMostRecent(Date mostRecentDate, String taskDateString, SimpleDateFormat dateFormat) {
        try {
            Date taskDate = dateFormat.parse(taskDateString);
            return taskDate.compareTo(mostRecentDate) >= 0;
        } catch (ParseException e) {
            Log.e(TAG, "An error occurred in TaskDatesFragment.checkIfMostRecent. The error is as follows: " + e, e);
            return false;
        }
    }

    public void fetchUserNameForTaskDate(TaskDateRow taskDateRow, int position) {
        // The position is the adapter position at bind time and is later used to refresh that
        // item.
        new FetchUserNameForTask(taskDateRow, position).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    class FetchTaskDatesDetails extends AsyncTask<Void, Void, Void> {
        public FetchTaskDatesDetails() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stopRefreshing();
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When the network is unreachable the remote call is skipped, and onPostExecute still
            // builds the list from WorkingTask records.
            if (isNetworkReachable()) {
                AssetSummaryClass.getTaskHeadersForTaskDefID(currentAsset, currentTaskDefID, currentTaskName, currentOperationName);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the header list and rows are rebuilt there before the
            // progress layout is hidden.
            constructTaskHeaderArray();
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * This resolves the creator's user name for one row, using userNameList as a cache shared
     * across rows. The fetches run one at a time, so rows bound together never touch the cache at
     * once, and a user already asked for is found in it.
     */
    class FetchUserNameForTask extends AsyncTask<Void, Void, Boolean> {
        TaskDateRow taskDateRow;
        int position;

        public FetchUserNameForTask(TaskDateRow taskDateRow, int position) {
            this.taskDateRow = taskDateRow;
            this.position = position;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A user ID of 0 becomes the key "0", like any other ID.
            String userIdString = String.valueOf(taskDateRow.userID);
            // A lookup happens only on a cache miss while attached, because getString needs the
            // fragment attached to a context.
            if (!userNameList.containsKey(userIdString) && isAdded()) {
                Uri.Builder builder = new Uri.Builder();
                // The path comes from a string resource formatted with the user ID, under the API
                // host from UserConstants, over https.
                Uri uri = builder.scheme("https")
                        .authority(UserConstants.getApiHostname())
                        .appendPath(getString(R.string.fetch_user_get_beta, userIdString))
                        .build();

                // Retrieve information from the response
                JsonElement jsonResponse = CoreDataFunctions.makeGetJsonRequest(uri.toString());

                if (jsonResponse != null) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    NektarResult result = gson.fromJson(jsonResponse, NektarResult.class);
                    // A successful response whose value is not a JSON object still returns true
                    // but leaves the name unset, so onPostExecute skips the refresh.
                    if (result.success && result.value.isJsonObject()) {
                        User user = gson.fromJson(result.value, User.class);
                        taskDateRow.userName = user.username;
                        userNameList.put(userIdString, taskDateRow.userName);
                    }
                    return result.success;
                } else {
                    return false;
                }
            } else {
                // Reached on a cache hit, and also when the fragment is detached; a missing key
                // yields null, which onPostExecute treats as empty.
                taskDateRow.userName = userNameList.get(userIdString);
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean wasSuccessful) {
            super.onPostExecute(wasSuccessful);
            // The row is refreshed by the position captured when it was bound, and only once it
            // has a name: a row redrawn without one would fetch again.
            if (wasSuccessful && !TextUtils.isEmpty(taskDateRow.userName) && recyclerView != null && taskDatesAdapter != null && isAdded()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        taskDatesAdapter.notifyItemChanged(position);
                    }
                });
            }
        }
    }

    /**
     * Data for the single header row at index 0.
     */
    class TaskOperationRow {
        public String taskName;
        public String operationName;

        public TaskOperationRow(String taskName, String operationName) {
            this.taskName = taskName;
            this.operationName = operationName;
        }
    }

    /**
     * One row per task header. userName starts from the stored header and may be filled by a
     * lookup; isMostRecent is set only by markMostRecent.
     */
    class TaskDateRow {
        public String taskID;
        public String taskDate;
        public int userID = 0;
        public String userName;
        public String latitude;
        public String longitude;
        public boolean isMostRecent;

        public TaskDateRow(String taskID, String taskDate, int userID, String userName, String latitude, String longitude) {
            this.taskID = taskID;
            this.taskDate = taskDate;
            this.userID = userID;
            this.userName = userName;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Sorts descending by comparing the second date to the first. If either date fails to parse,
     * the pair counts as equal.
     */
    public class DateComparator implements Comparator<WorkingTask> {
        @Override
        public int compare(WorkingTask taskHeader1, WorkingTask taskHeader2) {
            try {
                SimpleDateFormat dataFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
                Date date1 = dataFormat.parse(taskHeader1.date);
                Date date2 = dataFormat.parse(taskHeader2.date);
                return date2.compareTo(date1);
            } catch (Exception e) {
                Log.e(TAG, "An error occurred in TaskDatesFragment.DateComparator. The error is as follows: " + e, e);
            }
            return 0;
        }
    }

    /**
     * Wraps the fragment's own arrayList, so the fragment's edits to arrayList change what the
     * adapter shows.
     */
    class TaskDatesViewAdapter extends RecyclerView.Adapter
    {
        ArrayList mList;

        public TaskDatesViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);
            if (object instanceof TaskOperationRow) {
                return 100;
            } else if (object instanceof TaskDateRow) {
                return TYPE_TASK_DATE_ROW_ITEM;
            } else {
                return 102;
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Changes the list without notifying the adapter, so the caller must notify; addItem and
         * removeItem below notify for you.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void addItem(int position, Object item) {
            mList.add(position, item);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            BaseViewHolder holder = null;
            // buildDataSource only adds header and date rows, so in practice only the 100 and 1
            // branches create holders.
            if (viewType == 100) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                holder = new SectionHeaderViewHolder<>(v)
                        .setItemViewBackground(R.color.darkGray)
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16f)
                        .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white))
                        .setDescriptionVisibility(View.VISIBLE)
                        .setDescriptionTextSize(12f)
                        .setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            } else if (viewType == TYPE_TASK_DATE_ROW_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                holder = new TitleDescImageViewHolder<>(v)
                        .setStartImageViewOnClick()
                        .setEndIconVisibility(View.VISIBLE)
                        .setCaptionViewVisibility(View.VISIBLE);
            } else if (viewType == 102) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                holder = new SectionSpacerViewHolder<>(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);

            if (viewType == 100)
            {
                TaskOperationRow taskOperationRow = (TaskOperationRow) getObjectAtPosition(position);
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
                sectionHeaderViewHolder.headerLabel.setFormattedText(taskOperationRow.taskName);
                sectionHeaderViewHolder.descriptionLabel.setText(taskOperationRow.operationName);
            }
            else if (viewType == TYPE_TASK_DATE_ROW_ITEM)
            {
                final TaskDateRow taskDateRow = (TaskDateRow) getObjectAtPosition(position);
                final TitleDescImageViewHolder taskDateRowViewHolder = (TitleDescImageViewHolder) holder;
                final ImageView imageView =  taskDateRowViewHolder.startImageView;

                // A user ID of 0 means no avatar. The else branch cancels any pending load and
                // clears the image, because recycled holders may still be the target of another
                // row's request.
                if (taskDateRow.userID != 0) {
                    // Load the user's profile picture, falling back to a user icon on error
                    RequestCreator creator = Picasso.with(getContext()).load(MessageFunctions.getSmallAvatarUrlForUserId(taskDateRow.userID));
                    creator.placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                            .error(new TextDrawable(getContext(), imageView.getResources(), getString(R.string.fa_user),  16f, R.color.lightGray))
                            .fit()
                            .centerInside()
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Drops the view's background once the avatar loads, so the
                                    // image is shown alone.
                                    imageView.setBackground(null);
                                }
                                @Override
                                public void onError() {
                                }
                            });
                } else {
                    Picasso.with(getContext()).cancelRequest(imageView);
                    imageView.setImageDrawable(null);
                }

                taskDateRowViewHolder.titleView.setText(taskDateRow.taskDate);

                // Preloaded mode skips lookups entirely. userName must not be null here; once a
                // lookup fills it, the refreshed bind sees a name and does not fetch again.
                if (preloadedTaskID == null && taskDateRow.userName.isEmpty())
                    fetchUserNameForTaskDate(taskDateRow, position);

                TextView captionView = taskDateRowViewHolder.captionView;
                captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                captionView.setText(taskDateRow.userName);

                View viewItem = taskDateRowViewHolder.itemView;
                // Both the argument flag and the row flag must be true for the highlight.
                if (containsMostRecent && taskDateRow.isMostRecent) {
                    viewItem.setBackgroundResource(R.drawable.cell_selector_mostrecent);
                } else
                    viewItem.setBackgroundResource(R.drawable.cell_selector);
            }
        }
    }

    /**
     * Only date rows open details. The header row and the null view from a simulated tap are
     * ignored.
     */
    @Override
    public void onItemClick(Object object, View v, final int position) {
        if (object instanceof TaskDateRow) {
            TaskDateRow taskDateRow = (TaskDateRow) object;
            TaskElementsFragment taskElementsFragment = TaskElementsFragment.newInstance();
            Bundle args = new Bundle();
            args.putSerializable("currentAsset", currentAsset);
            // In preloaded mode the preloaded ID wins over the clicked row's own ID.
            args.putString("taskID", preloadedTaskID == null ? taskDateRow.taskID : preloadedTaskID);
            args.putInt("taskDefID", currentTaskDefID);
            args.putInt("createdByUserID", taskDateRow.userID);
            args.putString("createdByUsername", taskDateRow.userName);
            // Cleared before pushing, so returning to this list does not reopen the same task.
            resetPreloadedData();

            PushNewFragmentListener listener = (PushNewFragmentListener) getParentFragment();
            listener.pushNewFragmentFromViewAssetSummaryTabController(getString(R.string.task_info_tab_text), taskElementsFragment, args);
        }
    }

    /**
     * Clears the argument too, so a recreated fragment reading its arguments again does not reopen
     * the task.
     */
    public void resetPreloadedData() {
        preloadedTaskID = null;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("preloadedTaskID"))
            bundle.putString("preloadedTaskID", null);
    }
}
