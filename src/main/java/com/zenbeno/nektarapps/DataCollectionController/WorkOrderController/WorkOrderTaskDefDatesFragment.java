/*
 * Shows, as a dialog, the task occurrences recorded against one work order line item, or the task
 * references for the whole work order, and lets the user record a new task. Which list is loaded,
 * and whether the record button appears, depends on the title taken from the arguments. A
 * background AsyncTask calls the server and fills the inherited arrayList, then initializeAdapter
 * binds that same list to a RecyclerView. Recording a task follows this order: a check of
 * assignment and status, a definition sync dialog, a local working task copied from the task
 * definition, and then the task entry screen. currentTaskDefID and currentTaskId carry state
 * across that sync callback and are reset to 0 afterwards.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.DataCollectionController.ZenbeNoCollectionFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements SyncDelegate so definitionSyncComplete can continue task creation once the definition
 * sync finishes.
 */
public class WorkOrderTaskDefDatesFragment extends NektarBottomToolbarRefreshListFragment implements
        CoreDataFunctions.SyncDelegate {
    private static final String TAG = WorkOrderTaskDefDatesFragment.class.getCanonicalName();
    /**
     * Called by refreshParent after the task entry screen reports a finished operation, so the
     * hosting screen can reload the work order.
     */
    public OnChangedListener onChangedListener;

    public interface OnChangedListener {
        void onChanged();
    }

    /**
     * Built once, in initializeAdapter, while the RecyclerView has no adapter; later loads only
     * notify it.
     */
    RecyclerView.Adapter taskDefDatesViewAdapter;

    /**
     * Picks the mode: the task references title loads work order references, and only the task
     * dates title shows the record button; stays empty when there are no arguments.
     */
    String title = "";
    /**
     * The IDs stay strings as received; when arguments exist they default to "-1" (taskDefID to
     * ""), and they are parsed to int only when a task is opened or created.
     */
    String workOrderID;
    String lineItemID;
    String lineItemTitle;
    String taskDefID;
    String assetNumber;
    boolean hasViewPermission;
    boolean hasCreatePermission;

    String userStatus;
    boolean isUserAssigned;
    boolean canRecordTasksToOtherAssets;
    String startDate;
    String status;
    /**
     * Set from taskDefID when the record button is clicked and read after the sync completes; 0
     * after each definitionSyncComplete.
     */
    int currentTaskDefID;
    /**
     * Written by processTaskCreation from the new working task's id; 0 means no task was created,
     * and definitionSyncComplete resets it to 0 after use.
     */
    int currentTaskId;

    public static WorkOrderTaskDefDatesFragment newInstance() {
        WorkOrderTaskDefDatesFragment f = new WorkOrderTaskDefDatesFragment();
        // The default instance shows as a dialog titled with the task dates text, which matches
        // the default title in getBundleParameters, so the record button shows unless a different
        // title is passed.
        f.setTitleResId(R.string.task_dates_title_text).setShowAsDialog(true);
        return f;
    }

    public static WorkOrderTaskDefDatesFragment newInstance(Bundle bundle) {
        WorkOrderTaskDefDatesFragment f = newInstance();
        f.setArguments(bundle);
        return f;
    }
    /**
     * Row type for task items; the adapter uses 100 for section headers and 102 for any other
     * object.
     */
    protected static final int TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM = 1;


    @Override
    public void getBundleParameters() {
        // Fields are read only when the bundle is non-null and non-empty; otherwise they keep
        // their field defaults, and setTitle still runs with the current title.
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            workOrderID = args.getString("workOrderID", "-1");
            lineItemID = args.getString("lineItemID", "-1");
            lineItemTitle = args.getString("lineItemTitle", getString(R.string.menu_title_line_item));
            taskDefID = args.getString("taskDefID", "");
            hasViewPermission = args.getBoolean("hasViewPermission", false);
            hasCreatePermission = args.getBoolean("hasCreatePermission", false);
            assetNumber = args.getString("assetNumber", "");
            userStatus = args.getString("userStatus", "");
            isUserAssigned = args.getBoolean("isUserAssigned", false);
            canRecordTasksToOtherAssets = args.getBoolean("canRecordTasksToOtherAssets", false);
            startDate = args.getString("startDate", "");
            status = args.getString("status", "");
            title = args.getString("title", getString(R.string.task_dates_title_text));
        }
        setTitle(title);
    }

    /**
     * This method will setup the bottom toolbar.
     */
    @Override
    public void setupBottomToolbar(View view) {
        // Only the task dates mode gets the record button; in references mode the toolbar is left
        // untouched.
        if (title.equals(getString(R.string.task_dates_title_text))) {
            if (bottomAppBarLayout == null) { return; }

            // remove all existing views to clear toolbar of old views
            bottomAppBarLayout.removeAllViews();

            // initialize bottom toolbar views
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns bottomAppBarLayout itself, so the button
            // lookup searches the whole bar.
            final View footerView = inflater.inflate(R.layout.cell_footer_scan_button, bottomAppBarLayout, true);
            final Button recordBtn = footerView.findViewById(R.id.scan_button);

            // set properties of record task button
            recordBtn.setText(getString(R.string.add_new_task_title));
            // Checked without alerts just to colour the button; a gray button stays clickable, and
            // the click re-runs the check with alerts so the user learns why it failed.
            boolean requirementsPassed = wasRecordTasksRequirementsSatisfied(false);

            recordBtn.setBackgroundResource(requirementsPassed ? R.drawable.button_blue : R.drawable.button_gray);
            recordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Parsed at click time, so a taskDefID replaced by an earlier row click is
                        // the one used; on a parse failure currentTaskDefID keeps its prior value.
                        currentTaskDefID = Integer.parseInt(taskDefID);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "An exception occurred while parsing the taskDefID on record task click. The error is as follows: " + e, e);
                    }
                    recordTaskClickAction(hasCreatePermission);
                }
            });
        }
    }

    @Override
    public void onSwipeRefresh() {
        refreshTaskDefDatesData();
    }

    /**
     * Removing the adapter first makes initializeAdapter build a fresh adapter instead of posting
     * a notify to the old one.
     */
    public void refreshTaskDefDatesData() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        buildDataSource();
    }

    public void checkForEmptyView(boolean isEmpty) {
        showEmptyView(isEmpty, R.string.fa_clipboard, R.string.no_tasks_title_text, R.string.no_task_recorded_for_line_item);
    }

    @Override
    public void buildDataSource() {
        // The fetch is queued on the thread pool before the base class's buildDataSource runs, so
        // the two do not run one after the other.
        new TaskDefDatesDataAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.buildDataSource();
    }

    /**
     * Fills arrayList on a worker thread and handles all UI work in onPreExecute and
     * onPostExecute.
     */
    class TaskDefDatesDataAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progressbar
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Stops early when the fragment is detached, because the fetch calls getString,
                // which needs a host.
                if (!WorkOrderTaskDefDatesFragment.this.isAdded() || getActivity() == null) {
                    return null;
                }

                // fetch task dates or task references from server
                if (title.equals(getString(R.string.task_references_title_text))) {
                    fetchTaskRefsDatesData();
                } else {
                    fetchTaskDefDatesData();
                }
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred while fetching task definition dates. The error is as follows: " + e, e);
                this.cancel(true);
            } catch (Error e) {
                Log.e(TAG, "An error occurred while fetching task definition dates. The error is as follows: " + e, e);
                this.cancel(true);
            }
            return null;
        }

        /**
         * Both cancellation callbacks forward to onPostExecute so the progress bar and refresh
         * spinner are cleared even when the fetch fails.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(null);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A cancelled fetch updates the empty view, refresh spinner and progress bar, then
            // returns here before the adapter is updated.
            if (isCancelled()) {
                // A failed load shows the empty view only when nothing was loaded before; rows
                // that were already loaded stay on screen unchanged.
                if (arrayList == null || arrayList.isEmpty()) {
                    checkForEmptyView(true);
                }
                stopRefreshing();
                hideProgressBarLayout();
                return;
            }

            // On success, an empty list shows the empty state; otherwise the adapter is created or
            // notified.
            if (arrayList == null || arrayList.isEmpty()) {
                checkForEmptyView(true);
            } else{
                initializeAdapter();
            }
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Builds an HTTPS URL whose single path segment is a resource format string filled with the
     * work order, line item and task definition IDs. It parses the response as a NektarResult and
     * replaces arrayList only when success is true and value is a non-empty JSON array. A null
     * response or an empty array leaves the previous rows in place.
     */
    public void fetchTaskDefDatesData() {
        JsonElement userResponse = CoreDataFunctions.makeGetJsonRequest(new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_item_task_occurrences_get_beta, String.valueOf(workOrderID), String.valueOf(lineItemID), String.valueOf(taskDefID)))
                .build()
                .toString());

        if (userResponse == null) { return; }

        Gson gson = new GsonBuilder().serializeNulls().create();
        NektarResult nektarResult = gson.fromJson(userResponse, NektarResult.class);
        if (nektarResult.success && nektarResult.value.isJsonArray()) {
            JsonArray resultValue = nektarResult.value.getAsJsonArray();
            if (resultValue != null && resultValue.size() > 0) {
                // Gson creates an ArrayList for a Collection type, which is what allows the
                // assignment to ArrayList below.
                Type type = new TypeToken<Collection<TaskDefDateItem>>() {}.getType();
                ArrayList<TaskDefDateItem> taskDefDateItems = gson.fromJson(resultValue.toString(), type);

                // One lookup, by the first item's AssetID, stands in for every row, so a response
                // with three rows makes one identifier lookup rather than three.
                String assetIdentifier = taskDefDateItems.get(0).getAssetIdentifier(0);
                // apply the first item's asset identifier to all items
                for (TaskDefDateItem item : taskDefDateItems) {
                    item.assetIdentifier = assetIdentifier;
                }
                // The list is cleared and refilled in place so that an adapter already holding
                // this list reference sees the new rows when it is notified.
                arrayList.clear();
                arrayList.addAll(taskDefDateItems);
            }
        }
    }

    /**
     * Same flow as fetchTaskDefDatesData, but the URL is filled only with the work order ID, and
     * rows parse as TaskRefsItems; these subclass TaskDefDateItem, so the adapter and the click
     * handler treat them as task rows.
     */
    public void fetchTaskRefsDatesData() {
        JsonElement userResponse = CoreDataFunctions.makeGetJsonRequest(new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_task_refs_occurrences_get_beta, String.valueOf(workOrderID)))
                .build()
                .toString());

        if (userResponse == null) { return; }

        Gson gson = new GsonBuilder().serializeNulls().create();
        NektarResult nektarResult = gson.fromJson(userResponse, NektarResult.class);
        if (nektarResult.success && nektarResult.value.isJsonArray()) {
            JsonArray resultValue = nektarResult.value.getAsJsonArray();
            if (resultValue != null && resultValue.size() > 0) {
                Type type = new TypeToken<Collection<TaskRefsItems>>() {}.getType();
                ArrayList<TaskRefsItems> taskDefDateItems = gson.fromJson(resultValue.toString(), type);

                String assetIdentifier = taskDefDateItems.get(0).getAssetIdentifier(0);
                // apply the first item's asset identifier to all items
                for (TaskDefDateItem item : taskDefDateItems) {
                    item.assetIdentifier = assetIdentifier;
                }

                arrayList.clear();
                arrayList.addAll(taskDefDateItems);
            }
        }
    }

    @Override
    public void initializeAdapter() {
        // Hides any empty view before rows are shown.
        checkForEmptyView(false);
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            taskDefDatesViewAdapter = new TaskDefDatesViewAdapter(arrayList);
            recyclerView.setAdapter(taskDefDatesViewAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null){
            // Posted to the RecyclerView, so the notify runs on the UI thread after any layout
            // pass in progress.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        // Only task rows open details; headers and spacers go to the base class. The clicked row's
        // taskDefID replaces the fragment's, so a later record click also uses it.
        if (item instanceof TaskDefDateItem) {
            TaskDefDateItem taskDefDateItem = (TaskDefDateItem) item;
            taskDefID = taskDefDateItem.taskDefID;
            loadTaskElements(taskDefDateItem);
        } else {
            super.onItemClick(item, view, position);
        }
    }

    public void loadTaskElements(TaskDefDateItem taskDefDateItem) {
        if (hasViewPermission) {
            // The asset's ID is resolved from assetNumber, and the row's asset identifier is
            // passed along with it.
            WorkingAsset workingAsset = new WorkingAsset(String.valueOf(AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNumber)), assetNumber, taskDefDateItem.assetIdentifier, true);
            Bundle args = new Bundle();
            args.putSerializable("currentAsset", workingAsset);
            args.putString("taskID", taskDefDateItem.taskID);
            // taskDefID must be numeric at this point; Integer.parseInt throws on "" or other
            // text.
            args.putInt("taskDefID", Integer.parseInt(taskDefID));
            args.putInt("createdByUserID", taskDefDateItem.getUserId());
            args.putString("createdByUsername", taskDefDateItem.userName);
            TaskElementsFragment fragment = TaskElementsFragment.newInstance();
            args.putString("workOrderID", workOrderID);
            args.putString("lineItemID", lineItemID);
            args.putBoolean("fromWorkOrder", true);
            fragment.setArguments(args);
            fragment.show(getChildFragmentManager(), "TaskElements");
        } else {
            // Without view permission, only a permissions alert is shown.
            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    public void refreshParent() {
        if(onChangedListener != null) {
            onChangedListener.onChanged();
        }
    }

    /**
     * Returns this so the setter can be chained after newInstance.
     */
    public WorkOrderTaskDefDatesFragment setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
        return this;
    }

    /**
     * Gson model for one task occurrence row; the created time is read from either the CreatedDate
     * or the Created key.
     */
    class TaskDefDateItem {
        @SerializedName(value = "TaskDefID")
        String taskDefID;
        @SerializedName(value = "TaskName")
        String taskName;

        @SerializedName(alternate = {"Created"}, value = "CreatedDate")
        String created;
        @SerializedName(value = "AssetID")
        String assetId = "";
        /**
         * transient, so Gson never reads or writes it; the fetch methods fill it after parsing.
         */
        transient String assetIdentifier = null;
        @SerializedName(value = "UserID")
        String userID;
        @SerializedName(value = "UserName")
        String userName;
        @SerializedName(value = "TaskID")
        String taskID;
        @SerializedName(value = "OperationName")
        String operationName;
        @SerializedName(value = "Longitude")
        double longitude;
        @SerializedName(value = "Latitude")
        double latitude;

        /**
         * A non-numeric or null UserID gives -1, and the adapter then shows no avatar because it
         * needs an ID above 0.
         */
        public int getUserId() {
            if (HelperFunctions.isNumeric(userID)) {
                return Integer.parseInt(userID);
            } else {
                return -1;
            }
        }

        /**
         * Rewritten on each call to getFormattedCreatedDate rather than reused.
         */
        transient String formattedCreatedDate = "";

        /**
         * A null or empty created value gives "" without calling the formatter.
         */
        public String getFormattedCreatedDate() {
            if (created != null && !created.isEmpty()) {
                formattedCreatedDate = DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(created);
                return formattedCreatedDate;
            }
            return "";
        }

        public boolean hasAssetIdentifier() {
            return assetIdentifier != null && !assetIdentifier.isEmpty();
        }

        /**
         * Looks the identifier up from assetId on each call; the position argument does not affect
         * the result.
         */
        public String getAssetIdentifier(int position) {
            return AssetAsyncFunctions.fetchAssetIdentifierByAssetId(assetId);
        }
    }

    /**
     * Reference rows add the TaskReferenceID key to the usual task fields.
     */
    class TaskRefsItems extends TaskDefDateItem {
        @SerializedName(value = "TaskReferenceID")
        String taskReferenceId;
    }

    //---------------- TaskDefDatesViewAdapter ----------------//

    public class TaskDefDatesViewAdapter extends RecyclerView.Adapter {
        /**
         * Holds the fragment's arrayList itself, so the fetch's clear and addAll reach this
         * adapter.
         */
        ArrayList mList;

        public TaskDefDatesViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps SectionHeader to 100, task rows (including TaskRefsItems) to
            // TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM, and anything else to 102, which is drawn as a
            // spacer.
            Object object = mList.get(position);
            if (object instanceof SectionHeader) {
                return 100;
            } else if (object instanceof TaskDefDateItem) {
                return TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM;
            } else {
                return 102;
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Unlike removeItem, this does not notify the RecyclerView, so the caller must do it.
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

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            BaseViewHolder viewHolder;
            if (viewType == 100) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, viewGroup, false);
                viewHolder = new SectionHeaderViewHolder<>(view).setHeaderAllCaps(true);
            } else if (viewType == TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, viewGroup, false);
                // Task rows hide the value view and show two caption lines: one for the date and
                // user, one for the asset identifier.
                viewHolder = ((TitleDescImageViewHolder) new TitleDescImageViewHolder<>(view)
                .setValueViewVisibility(View.GONE))
                .setTitleViewTextSize(14F)
                .setCaptionViewVisibility(View.VISIBLE)
                .setCaptionViewTextSize(12F)
                .setCaptionView2Visibility(View.VISIBLE);
            } else {
                // unknown type
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, viewGroup, false);
                viewHolder = new SectionSpacerViewHolder<>(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int itemType = getItemViewType(position);
            if (itemType == 100) {
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);
                ((SectionHeaderViewHolder)viewHolder).headerLabel.setFormattedText(sectionHeader.headerName);
            } else if (itemType == TYPE_WORK_ORDER_TASK_DEF_DATE_ITEM) {
                TaskDefDateItem lineItem = (TaskDefDateItem) getObjectAtPosition(position);
                TitleDescImageViewHolder rowHolder = (TitleDescImageViewHolder)viewHolder;
                final ImageView rowIcon = rowHolder.startImageView;
                int userId = lineItem.getUserId();
                // An avatar is loaded only for IDs above 0; the placeholder and error images are a
                // gray user glyph.
                if (userId > 0) {
                    Picasso.with(getContext())
                        .load(MessageFunctions.getSmallAvatarUrlForUserId(userId))
                        .error(new TextDrawable(getContext(), rowIcon.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
                        .placeholder(new TextDrawable(getContext(), rowIcon.getResources(), getString(R.string.fa_user), 16, R.color.lightGray))
                        .fit().centerInside()
                        .into(rowIcon, new Callback() {
                            @Override
                            public void onSuccess() {
                                // A successful load clears the background so only the avatar
                                // shows.
                                rowIcon.setBackground(null);
                            }
                            @Override
                            public void onError() {}
                        });
                } else {
                    // Cancelling any pending request stops a recycled view from later receiving
                    // another row's avatar.
                    Picasso.with(getContext()).cancelRequest(rowIcon);
                    rowIcon.setImageDrawable(null);
                }
                // Produces "TaskName - OperationName"; a missing field prints as "null".
                rowHolder.titleView.setText(String.format("%s - %s", lineItem.taskName, lineItem.operationName));
                // Reads as the formatted date followed by the user name in brackets, e.g. "<date>
                // (name)".
                rowHolder.captionView.setText(String.format("%s (%s)", lineItem.getFormattedCreatedDate(), lineItem.userName));
                TextView captionView2 = rowHolder.captionView2;
                // Hides the second caption for rows with no resolved asset identifier so no blank
                // line is left.
                if (lineItem.hasAssetIdentifier()) {
                    captionView2.setText(lineItem.assetIdentifier);
                    captionView2.setVisibility(View.VISIBLE);
                } else {
                    captionView2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns true only when the user is assigned, userStatus is exactly "Accepted", startDate is
     * non-empty and status is not "On Hold", "Waiting For Review" or "Completed". Example:
     * assigned, accepted, a start date set and status "On Hold" returns false, with the on-hold
     * alert when showAlert is true. Checks run in this order, so a missing start date is reported
     * before any status.
     */
    public boolean wasRecordTasksRequirementsSatisfied(boolean showAlert) {
        boolean isUserAccepted = userStatus != null && userStatus.equals("Accepted");
        boolean isUserStartDate = !startDate.isEmpty();
        if (isUserAssigned && isUserAccepted) {
            if (isUserAssigned && isUserAccepted && !isUserStartDate) {
                if (showAlert) {
                    showAlertDialog(getString(R.string.not_started_alert_text), getString(R.string.record_task_work_order_not_started_msg));
                }
                return false;
            } else if (status.equals("On Hold")) {
                if (showAlert) {
                    showAlertDialog(getString(R.string.oh_hold_alert_text), getString(R.string.record_task_work_order_on_hold_msg));
                }
                return false;
            } else if (status.equals("Waiting For Review")) {
                if (showAlert) {
                    showAlertDialog(getString(R.string.waiting_for_alert_text), getString(R.string.record_task_work_order_waiting_for_review_msg));
                }
                return false;
            } else if (status.equals("Completed")) {
                if (showAlert) {
                    showAlertDialog(getString(R.string.completed_alert_text), getString(R.string.record_task_work_order_completed_msg));
                }
                return false;
            } else {
                return true;
            }
        } else {
            if (showAlert) {
                showAlertDialog(getString(R.string.no_assignment_alert_text), getString(R.string.record_task_work_order_not_assigned_or_accepted_msg));
            }
            return false;
        }
    }

    public void recordTaskClickAction(boolean hasCreatePermission) {
        // make sure the work order allows recording tasks for the current user
        boolean requirementsPassed = wasRecordTasksRequirementsSatisfied(true);

        // A permission alert is shown only after the work order checks pass; a failed check
        // already showed its own alert.
        if (requirementsPassed) {
            if (hasCreatePermission) {
                syncDefinitions(true);
            } else {
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            }
        }
    }

    /**
     * Shows the progress bar, then opens a sync dialog that touching outside cannot close. When
     * the dialog reports shouldStop, only the progress bar is hidden. Otherwise
     * definitionSyncComplete creates and opens the task before the progress bar is hidden.
     */
    public void syncDefinitions(boolean shouldCheckSyncRequest) {
        // show progressbar
        showProgressBarLayout();
        SyncAlertDialog syncAlertDialog = SyncAlertDialog.Companion.newInstance(true, false);
        syncAlertDialog.setShouldCheckSync(shouldCheckSyncRequest);
        syncAlertDialog.setCancelable(false); // so that it doesn't close on screen touch
        syncAlertDialog.setOnSyncCompleteListener(shouldStop -> {
            if (shouldStop) {
                hideProgressBarLayout();
                return;
            }
            // definition sync completed
            definitionSyncComplete();
            hideProgressBarLayout();
        });
        syncAlertDialog.show(getChildFragmentManager(), "SyncDialog");
    }

    /**
     * Creates the working task from currentTaskDefID, then opens task entry for it when
     * currentTaskId is non-zero, or shows an error alert. Both IDs are reset to 0 at the end, so
     * the next record click starts clean.
     */
    @Override
    public void definitionSyncComplete() {
        // sync complete, we can create a working task now
        processTaskCreation(currentTaskDefID);

        // when successfully created, open the task entry screen to record asset data
        if (currentTaskId != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", currentTaskId);
            bundle.putBoolean("fromWorkOrder", true);
            bundle.putBoolean("canRecordTasksToOtherAssets", canRecordTasksToOtherAssets);
            // When the user may not record to other assets, a preloaded tag built from a fixed
            // prefix plus assetNumber is passed to the entry screen.
            if (!canRecordTasksToOtherAssets) {
                bundle.putString("preloadedTag", "QR0000ADFAB77" + assetNumber);
            }
            TaskEntryFragment fragment = TaskEntryFragment.newInstance(bundle);
            // After an operation in the entry screen, both this list and the parent work order
            // screen reload.
            fragment.setOnOperationDoneListener(new ZenbeNoCollectionFragment.OnOperationDoneListener() {
                @Override
                public void onOperationDone() {
                    // refresh work order task defs
                    refreshTaskDefDatesData();
                    // refresh work order details
                    refreshParent();
                }
            });
            // Closing the entry screen also closes this dialog; dismissAllowingStateLoss avoids an
            // exception if state was already saved.
            fragment.setOnDismissListener(new NektarAlertFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // dismiss current full dialog
                    dismissAllowingStateLoss();
                }
            });
            fragment.show(getChildFragmentManager(), "TaskEntry");
        } else {
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_creating_task_msg));
        }
        currentTaskId = 0;
        currentTaskDefID = 0;
    }

    /**
     * Deletes every working task and element that was open for edit, then inserts a work order
     * task. workOrderID and lineItemID must parse as integers here. For a non-negative new id, it
     * copies the definition's sections and elements into it.
     */
    public void processTaskCreation(Integer taskDefID) {
        // clear any working tasks that are currently being edited
        WorkingTask.deleteAllWorkingTasksAndElementsForEdit();

        // finally, create a task record in the DB
        WorkingTask newTask = WorkingTask.insertWorkingTaskForWorkOrder(taskDefID, true,  Integer.valueOf(workOrderID),  Integer.valueOf(lineItemID));
        // The caller treats 0 as failure, while the copy step below also runs for an id of 0.
        currentTaskId = newTask.id.intValue();

        if (currentTaskId >= 0) {
            WorkingTaskSection.createTaskSectionsCopyByTaskDefId(currentTaskId, taskDefID);

            WorkingTaskElement.createWorkingTaskElementsCopy(currentTaskId, taskDefID);
        }
    }
}
