/*
 * Shows a dialog-style list of status choices for one work order line item and saves the chosen
 * one to the server. preBuildDataSource starts a background fetch that fills the shared arrayList
 * with status definitions, marking as selected the one whose StatusName matches the selectedValue
 * argument. When the fetch finishes, buildDataSource puts a spacer at the top and the adapter
 * shows the list. Binding a selected row records its position and definition, and taps move the
 * selection by flipping flags and refreshing both rows. The Done action sends the chosen
 * definition in a background PUT; on success it passes id, name and color to the OnDoneListener
 * and dismisses.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class WorkOrderLineItemStatusDialog extends NektarToolbarListFragment {
    private static final String TAG = WorkOrderLineItemStatusDialog.class.getCanonicalName();
    /**
     * View types the adapter reports: status rows use TYPE_STATUS_ITEM, and any other object in
     * the list is drawn as a spacer.
     */
    protected static final int TYPE_STATUS_ITEM = 0;
    protected static final int TYPE_SPACER_ITEM = 1;

    private OnDoneListener mOnDoneListener;
    /**
     * These defaults stay in place when the fragment has no arguments or an empty bundle.
     */
    private String workOrderID = "0";
    private String lineItemID = "0";
    private String selectedValue = "None";
    /**
     * Starts at 0, which is the spacer row once buildDataSource has run, so the first tap clears
     * nothing unless binding has already moved it to a selected status.
     */
    private int seletedPosition = 0;
    LineItemStatusViewAdapter lineItemStatusViewAdapter;
    /**
     * Set only in onBindViewHolder when a selected row is bound; until then it is null, and
     * updateLineItemStatus then throws inside its try and returns false.
     */
    LineItemStatusDef selectedStatusDef;

    public static WorkOrderLineItemStatusDialog newInstance() {

        WorkOrderLineItemStatusDialog dialog = new WorkOrderLineItemStatusDialog();
        // menu_done supplies done_button, which onOptionsItemSelected turns into the update
        // request.
        dialog.setMenuResIds(R.menu.menu_done);
        dialog.setTitleResId(R.string.status_title_text);

        // Indicate that you want the list presented as part of a dialog.
        dialog.setShowAsDialog(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Dropping the listener on destroy means a late update result finds none; onPostExecute
        // drops that result, as the dialog is gone.
        if (mOnDoneListener != null) {
            mOnDoneListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            workOrderID = args.getString("workOrderID", "0");
            lineItemID = args.getString("lineItemID", "0");
            // selectedValue is matched against each status's StatusName while loading, to mark the
            // initial choice.
            selectedValue = args.getString("selectedValue", "None");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Runs the update on the thread pool and consumes the event; the result is handled in
        // UpdateLineItemStatus.onPostExecute.
        if (id == R.id.done_button) {
            // Update data
            new UpdateLineItemStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void preBuildDataSource() {
        // Load data
        new FetchLineItemStatusData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on a background thread from FetchLineItemStatusData, so it makes a blocking GET and
     * only fills arrayList; the UI is updated later in onPostExecute.
     */
    public void populateStatusOptions() {

        // Clear any previous items
        arrayList.clear();

        // Build request URL for fetching data source values
        Uri.Builder urlBuilder = new Uri.Builder();
        urlBuilder.scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_item_status_defs_get_beta));

        // Create web request object
        JsonElement result = CoreDataFunctions.makeGetJsonRequest(urlBuilder.build().toString());

        // Get the response from the server
        // Deserialize the response value
        // Get the values list
        NektarResult nektarResult;
        JsonElement rawValuesElement;
        JsonArray valueList;
        // A null response parses to null here, so the list stays empty and no spacer is added
        // later.
        JsonElement rawJsonElement = new GsonBuilder().serializeNulls().create().fromJson(result, JsonElement.class);
        if (rawJsonElement != null) {
            nektarResult = new GsonBuilder().serializeNulls().create().fromJson(rawJsonElement, NektarResult.class);
            // Only a successful result whose value is a JSON array is used; any other response
            // leaves arrayList cleared.
            if (nektarResult.success && nektarResult.value.isJsonArray()) {
                rawValuesElement = nektarResult.value;
                valueList = rawValuesElement.getAsJsonArray();
                if (valueList != null && valueList.size() > 0) {

                    // Add additional properties
                    for (JsonElement statusDefObj : valueList) {
                        JsonObject jObject = statusDefObj.getAsJsonObject();
                        // The flag is written into the raw JSON before deserializing so Gson fills
                        // LineItemStatusDef.isSelected; for example, with selectedValue "Open" and
                        // names "Open" and "Closed", the flags become true and false.
                        jObject.addProperty("isSelected", jObject.get("StatusName").getAsString().equals(selectedValue));
                    }

                    // Deserialize the object
                    Type listType = new TypeToken<Collection<LineItemStatusDef>>(){}.getType();
                    ArrayList<LineItemStatusDef> statusList = new GsonBuilder().serializeNulls().create().fromJson(valueList, listType);
                    arrayList.addAll(statusList);

                }
            }
        }
    }

    @Override
    public void buildDataSource() {
        // If we got some status items
        if (arrayList != null && !arrayList.isEmpty()) {
            // Add spacer above status items
            arrayList.add(0, new SectionSpacer());

        }

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The first call makes an adapter over arrayList itself, not a copy, so later changes to
        // the list show after a notify; later calls only post a full refresh to the UI thread.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Set adapter
            lineItemStatusViewAdapter = new LineItemStatusViewAdapter(arrayList);
            recyclerView.setAdapter(lineItemStatusViewAdapter);
        } else {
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
     * Called from UpdateLineItemStatus.doInBackground; returns true only when the PUT response
     * parses to a result with success set, and any exception is logged and gives false.
     */
    public boolean updateLineItemStatus() {

        // Initialize
        boolean wasSuccessful = false;

        try {

            // Create a request body
            JsonObject requestBody = new JsonObject();
            requestBody.addProperty("lineItemID", lineItemID);
            requestBody.addProperty("StatusDefID", selectedStatusDef.lineItemStatusDefID);

            // Build request URL
            Uri.Builder urlBuilder = new Uri.Builder();
            urlBuilder.scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.update_work_order_line_item_status_def_put_beta,
                            String.valueOf(workOrderID), String.valueOf(lineItemID)));

            // Create web request object
            JsonElement updateResponse = CoreDataFunctions.makePutJsonRequest(urlBuilder.build().toString(), requestBody);

            // Get the response from the server
            if (updateResponse != null) {
                NektarResult updateResult = new GsonBuilder().serializeNulls().create().fromJson(updateResponse, NektarResult.class);
                wasSuccessful = updateResult != null && updateResult.success;
            }
        } catch (Exception e) {
            Log.e(TAG, "And exception occurred while updating line item status. The error is as follows: " + e, e);

        }

        return wasSuccessful;
    }

    /**
     * Only status rows change the selection, and tapping the row already selected does nothing;
     * seletedPosition itself is updated when the new row rebinds, not here.
     */
    @Override
    public void onItemClick(Object dataObject, View view, int position) {
        super.onItemClick(dataObject, view, position);

        // Change the selected status
        if (dataObject instanceof LineItemStatusDef) {
            // Unselect the current status and select the new one
            if(seletedPosition != position) {
                // Set new list item selection
                setListSelectedItem(seletedPosition, position);
            }
        }
    }

    /**
     * Example: statuses at 1 to 3 with 2 selected, tap 3; row 2's flag goes false, row 3's goes
     * true, both are refreshed, and rebinding row 3 sets seletedPosition to 3 and
     * selectedStatusDef to that item.
     */
    protected void setListSelectedItem(final int lastCheckedPosition, final int currentCheckedPosition) {
        if(recyclerView == null) {
            return;
        }

        // Unselect the old status list item selection
        if (arrayList.get(lastCheckedPosition) instanceof LineItemStatusDef) {
            LineItemStatusDef lastSelectedStatusDef = (LineItemStatusDef)arrayList.get(lastCheckedPosition);
            lastSelectedStatusDef.isSelected = false;
            // Refreshes are posted so they run on the UI thread's queue rather than during the
            // click handling.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    lineItemStatusViewAdapter.notifyItemChanged(lastCheckedPosition);
                }
            });
        }

        // Set the new status list item selection
        LineItemStatusDef currentSelectedStatusDef = (LineItemStatusDef)arrayList.get(currentCheckedPosition);
        currentSelectedStatusDef.isSelected = true;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                lineItemStatusViewAdapter.notifyItemChanged(currentCheckedPosition);
            }
        });
    }

        /**
         * Adds the selection flag to the fetched status; Gson sets it from the isSelected property
         * added during loading.
         */
        class LineItemStatusDef extends WorkOrderLineItemFragment.LineItemStatus  {
        boolean isSelected = false;
        public LineItemStatusDef(String lineItemID, String workOrderID, String lineItemStatusDefID, String statusTitle, String statusName, String statusColor) {
            super(lineItemID, workOrderID, lineItemStatusDefID, statusTitle, statusName, statusColor);
        }
    }

    class UpdateLineItemStatus extends AsyncTask<Void, Void, Boolean> {

        public UpdateLineItemStatus() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show progress bar
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {

            // Update the line item status
            return updateLineItemStatus();
        }

        @Override
        protected void onPostExecute(Boolean wasSuccessful) {
            super.onPostExecute(wasSuccessful);
            // If the fragment was detached while the request ran, the result is dropped without
            // touching the UI.
            if (!isAdded()) {
                return;
            }

            // Determine if the update succeeded
            if (!wasSuccessful || mOnDoneListener == null || selectedStatusDef == null) {
                showAlertDialog(getString(R.string.error_text), getString(R.string.line_item_status_update_error_msg));
            } else {
                // Fire callbacks
                if (mOnDoneListener != null) {
                    mOnDoneListener.onDone(selectedStatusDef.lineItemStatusDefID, selectedStatusDef.statusName, selectedStatusDef.statusColor);
                }

                // Dismiss
                dismissAllowingStateLoss();

            }

            // Hide progress
            hideProgressBarLayout();
        }
    }

    class FetchLineItemStatusData extends AsyncTask<Void, Void, Void> {

        public FetchLineItemStatusData() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show progress bar
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            // Fetch line item status options
            populateStatusOptions();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // If we got something
            if (arrayList != null && !arrayList.isEmpty()) {

                // Build data source
                buildDataSource();
            }

            // Hide progress
            hideProgressBarLayout();
        }
    }

    // Interface definitions
    public interface OnDoneListener {
        /**
         * Receives the chosen status's definition ID, name and color string.
         */
        public void onDone(String statusDefID, String statusName, String color);
    }

    /**
     * Holds the same list object the fragment fills, so fragment-side changes need a notify call
     * to appear.
     */
    public class LineItemStatusViewAdapter extends RecyclerView.Adapter {

        /**
         * Member variables.
         */
        ArrayList mList;


        public LineItemStatusViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object item = mList.get(position);

            if (item instanceof LineItemStatusDef)
                return TYPE_STATUS_ITEM;
            else
                return TYPE_SPACER_ITEM;

        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        /**
         * addItem and removeItem notify the view, while getObjectAtPosition and
         * removeObjectAtPosition only touch the list.
         */
        public void addItem(int position, Object dataObj) {
            mList.add(position, dataObj);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any view type other than the two constants.
            RecyclerView.ViewHolder vh = null;
            View v;

            if (viewType == TYPE_STATUS_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);

                // Return new view holder
                vh = new TitleDescRadioViewHolder(v);

            } else if (viewType == TYPE_SPACER_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);

                // Return new view holder
                vh = new SectionSpacerViewHolder(v);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

            if (getItemViewType(position) == TYPE_STATUS_ITEM) {
                // Get data object at position
                LineItemStatusDef dataObj = (LineItemStatusDef) getObjectAtPosition(position);

                // Bind data with view holder
                TitleDescRadioViewHolder vh = (TitleDescRadioViewHolder) baseHolder;
                // statusColor has to be a string Color.parseColor accepts, such as "#RRGGBB".
                vh.startFaIconView.setTextColor(Color.parseColor(dataObj.statusColor));
                vh.titleView.setText(dataObj.statusName);
                vh.radioView.setChecked(dataObj.isSelected);

                // Save a refence on the list view of the selected item
                if(dataObj.isSelected) {
                    selectedValue = dataObj.statusName;
                    seletedPosition = position;
                    selectedStatusDef = dataObj;
                }
                vh.itemView.setActivated(dataObj.isSelected);
            }
        }
    }

    /**
     * Must be set before Done is pressed, or the update result is reported as an error and the
     * dialog stays open.
     */
    public void setOnDoneListener(OnDoneListener onDoneListener) {
        mOnDoneListener = onDoneListener;
    }
}
