/*
 * Shows one work order as a sectioned list and lets the user act on it: accept or decline, start
 * work, send for review, mark complete, edit custom fields, open line items and task references,
 * and add text or image comments. FetchWorkOrderInfoData runs fetchWorkOrderItemData on the thread
 * pool, where the populate methods issue a chain of blocking GET requests and append typed row
 * objects to the shared arrayList, with the WorkOrder first. WorkOrderViewAdapter wraps that same
 * list and picks a view type from each row's class, so the order of appends is the screen order.
 * Edits go through small AsyncTasks that PUT or POST and then rebind one row, insert a comment, or
 * reload everything.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import static com.zenbeno.nektarapps.CustomClasses.UserConstants.allowV2Functions;
import static com.zenbeno.nektarapps.CustomClasses.UserConstants.getApiHostname;
import static com.zenbeno.nektarapps.Functions.CoreDataFunctions.makeGetJsonRequest;
import static com.zenbeno.nektarapps.Functions.CoreDataFunctions.makePostJsonRequest;
import static com.zenbeno.nektarapps.Functions.CoreDataFunctions.makePutJsonRequest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.FontManager;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewHolderClasses.CellIconViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Builds on the list fragment base class, whose arrayList, recyclerView, bottomAppBarLayout,
 * sharedPrefs and progress helpers are used throughout. Every row type declared below sits in that
 * one untyped arrayList, and most code finds rows by position or by instanceof checks.
 */
public class WorkOrderItemFragment extends NektarBottomToolbarRefreshListFragment {
    private static final String TAG = WorkOrderItemFragment.class.getName();
    /**
     * workOrderID comes from the fragment arguments and is formatted into every request path.
     * assetNumber is copied from the loaded WorkOrder and is later passed to the asset summary
     * screen.
     */
    String workOrderID, clientID, assetNumber;
    WorkOrderViewAdapter workOrderViewAdapter;
    /**
     * Holds every assigned user from the last load. populateWorkOrderAssignedUsersItem replaces it
     * on each load, and onItemClick uses its size to choose between opening one profile and
     * opening the list dialog.
     */
    ArrayList<UsersAssignedItem> userAssignedToList = new ArrayList<>();
    boolean fromViewAsset = false;
    /**
     * Request code given to setTargetFragment when the custom field edit dialog is shown.
     */
    final int EDIT_TEXT_DIALOG = 0;
    /**
     * Line item to open automatically once loading finishes. "none" means nothing is pending, and
     * onPostExecute sets the field back to "none" after opening the matching item, so a later
     * reload does not open it again.
     */
    String lineItemID = "none";
    /**
     * Number of line items whose status name is exactly "Not Complete". populateWorkOrderLineItems
     * resets and recounts it on each load, and the footer click handler reads it before allowing
     * review or completion.
     */
    int incompleteLineItemCount = 0;

    /**
     * Selectors passed to UpdateWorkOrderStatusAsync. The acceptance ID routes to
     * updateWorkOrderAcceptStatus, and any other value routes to updateWorkOrderStatus. These are
     * separate from the view type IDs below.
     */
    protected static final int UPDATE_WORK_ORDER_STATUS_ID = 101;
    protected static final int UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID = 102;

    /**
     * View type IDs returned by getItemViewType. Section headers and spacers use the literals 100
     * and 102, so new IDs must not reuse those two values.
     */
    protected static final int TYPE_WORK_ORDER_INFO_ITEM = 1;
    protected static final int TYPE_WORK_ORDER_TEXT_DETAILS_ITEM = 2;
    protected static final int TYPE_WORK_ORDER_DATE_DETAILS_ITEM = 3;
    protected static final int TYPE_WORK_ORDER_ASSIGNED_ITEM = 4;
    protected static final int TYPE_WORK_ORDER_ASSET_ITEM = 5;
    protected static final int TYPE_CUSTOM_TEXT_BOX_ITEM = 6;
    protected static final int TYPE_CUSTOM_CHECK_BOX_ITEM = 7;
    protected static final int TYPE_CUSTOM_LIST_BOX_ITEM = 8;
    protected static final int TYPE_CUSTOM_UNSUPPORTED_ITEM = 9;
    protected static final int TYPE_TASK_REFS_ITEM = 10;

    protected static final int TYPE_LINE_ITEMS_ITEM = 11;
    protected static final int TYPE_WORK_ORDER_TEXT_COMMENT_ITEM = 12;
    protected static final int TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM = 13;
    protected static final int TYPE_WORK_ORDER_ADD_COMMENT_ITEM = 14;

    /**
     * Factory that sets the title resource and the dialog presentation through the base class's
     * chained setters. Arguments are attached by the caller and read later in getBundleParameters.
     */
    public static WorkOrderItemFragment newInstance() {
        WorkOrderItemFragment frag = new WorkOrderItemFragment();
        frag.setTitleResId(R.string.menu_title_work_order_item).setShowAsDialog(true);
        return frag;
    }

    @Override
    public void getBundleParameters() {
        // Reads the launch arguments. A missing or empty bundle leaves workOrderID unset, and the
        // defaults below apply only when a bundle is present.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            // A missing ID falls back to "-1", and that value is still formatted into each request
            // path.
            workOrderID = bundle.getString("workOrderID", "-1");
            fromViewAsset = bundle.getBoolean("fromViewAsset", false);
            if (bundle.containsKey("lineItemID")) {
                lineItemID = bundle.getString("lineItemID", "none");
                // Removing the key after reading it means a later read of the same arguments does
                // not trigger the automatic line item opening a second time.
                bundle.remove("lineItemID");
            }
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Pull-to-refresh does a full reload: the adapter is detached and every section is fetched
        // again.
        refreshWorkOrderData();
    }

    /**
     * Rebuilds the bottom bar from scratch. Whether a right title exists picks the one-button or
     * two-button layout, the left title's text picks its colour, and the same text is read back on
     * click to choose the status to send. Any left title other than the four known ones, or any
     * right title other than decline, gives a disabled gray button. When hideFooter is true the
     * titles are not read, so null is accepted. Otherwise lButtonTitle must not be null.
     */
    public void setupFooterButton(String lButtonTitle, String rButtonTitle, boolean hideFooter) {
        if (bottomAppBarLayout != null) {
            Button btnScan, btnEnter, btnSearch;
            // Clearing the bar first keeps repeated calls, one per load or per status change, from
            // stacking button rows.
            bottomAppBarLayout.removeAllViews();
            if (hideFooter) {
                bottomAppBarLayout.setVisibility(LinearLayout.GONE);
            } else {
                bottomAppBarLayout.setVisibility(LinearLayout.VISIBLE);
                LayoutInflater inflaterToolbar = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View buttonView;
                if (rButtonTitle == null || rButtonTitle.isEmpty()) {
                    buttonView = inflaterToolbar.inflate(R.layout.cell_footer_scan_button, bottomAppBarLayout, false);
                } else {
                    buttonView = inflaterToolbar.inflate(R.layout.cell_footer_scan_and_enter_buttons, bottomAppBarLayout, false);
                }
                bottomAppBarLayout.addView(buttonView);

                btnScan = buttonView.findViewById(R.id.scan_button);
                btnScan.setText(lButtonTitle);
                // Accept and mark-as-complete are green, start work is blue and mark-for-review is
                // orange. setBottomToolbarButtons only passes these four strings as the left
                // title.
                if (lButtonTitle.equals(getString(R.string.accept_text))) {
                    btnScan.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_green));
                } else if (lButtonTitle.equals(getString(R.string.mark_as_complete_text))) {
                    btnScan.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_green));
                } else if (lButtonTitle.equals(getString(R.string.start_work_text))) {
                    btnScan.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_blue));
                } else if (lButtonTitle.equals(getString(R.string.mark_for_review_text))) {
                    btnScan.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.orange));
                } else {
                    btnScan.setEnabled(false);
                    btnScan.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray));
                }

                if (btnScan != null) {
                    // On Android 10 and later this opts the button out of forced dark mode, so the
                    // status colours set above are not recoloured by the system.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        btnScan.setForceDarkAllowed(false);
                    }
                    btnScan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Button btn = (Button) v;
                            // The action is decided from the button's label rather than from
                            // stored state. The strings passed by setBottomToolbarButtons and the
                            // ones compared here must therefore stay the same resources.
                            String title = btn.getText().toString();

                            String statusToUpdate = "";
                            // By default the general status endpoint is used. Only the accept
                            // label switches to the per-user acceptance endpoint.
                            int updateIndex = UPDATE_WORK_ORDER_STATUS_ID;
                            if (title.equals(getString(R.string.accept_text))) {
                                updateIndex = UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID;
                                statusToUpdate = "Accepted";
                            } else if (title.equals(getString(R.string.mark_as_complete_text))) {
                                // Users with the create, edit and delete permission may complete
                                // the work order even while line items are open. Everyone else
                                // needs incompleteLineItemCount at zero, or they get an alert and
                                // nothing is sent. The message resource is formatted with the
                                // title for both of its arguments.
                                if (!userHasCreateEditDeletePermission() && incompleteLineItemCount > 0) {
                                    showAlertDialog(getString(R.string.invalid_action_text),
                                            getString(R.string.line_item_incomplete_msg,
                                                    title,
                                                    title));
                                    return;
                                }
                                statusToUpdate = "Completed";
                            } else if (title.equals(getString(R.string.start_work_text))) {
                                statusToUpdate = "In Progress";
                            } else if (title.equals(getString(R.string.mark_for_review_text))) {
                                // Same line item gate as for completion, applied before the work
                                // order can move to review.
                                if (!userHasCreateEditDeletePermission() && incompleteLineItemCount > 0) {
                                    showAlertDialog(getString(R.string.invalid_action_text),
                                            getString(R.string.line_item_incomplete_msg,
                                                    title,
                                                    title));
                                    return;
                                }
                                statusToUpdate = "Waiting For Review";
                            }

                            // Runs the PUT off the main thread. On success the task hides this
                            // footer and reloads, and that reload computes the next set of
                            // buttons.
                            new UpdateWorkOrderStatusAsync(updateIndex, statusToUpdate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                }

                btnEnter = buttonView.findViewById(R.id.enter_button);
                if (btnEnter != null && rButtonTitle != null && !rButtonTitle.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        btnEnter.setForceDarkAllowed(false);
                    }
                    btnEnter.setText(rButtonTitle);
                    if (rButtonTitle.equals(getString(R.string.decline_text))) {
                        btnEnter.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_red));
                    } else {
                        btnEnter.setEnabled(false);
                        btnEnter.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.gray));
                    }

                    btnEnter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Button btn = (Button) v;
                            String title = btn.getText().toString();

                            String statusToUpdate = "";
                            // Decline goes through the same per-user acceptance endpoint as
                            // accept, only with the status "Declined".
                            int updateIndex = UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID;
                            if (title.equals(getString(R.string.decline_text))) {
                                statusToUpdate = "Declined";

                                new UpdateWorkOrderStatusAsync(updateIndex, statusToUpdate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });
                }

                // The inflated footer layouts can contain a search button, which has no role on
                // this screen, so it is hidden.
                btnSearch = buttonView.findViewById(R.id.search_button);
                if (btnSearch != null) {
                    btnSearch.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The fetch runs on the thread pool and fills the list there, so only the list view is set up
     * here. FetchWorkOrderInfoData attaches the adapter once the list is built.
     */
    @Override
    public void buildDataSource() {
        new FetchWorkOrderInfoData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        setupRecyclerView();
    }

    /**
     * Detaching the adapter makes initializeAdapter create a fresh one after the reload, because
     * it only builds a new adapter when recyclerView has none.
     */
    public void refreshWorkOrderData() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        buildDataSource();
    }

    /**
     * Guarded by isAdded because getString needs the fragment to be attached, and callers include
     * async callbacks that may run after it is detached.
     */
    public void checkForEmptyView(boolean torf) {
        if (isAdded()) {
            showEmptyView(torf,
                    getString(R.string.fa_file_text_o),
                    getString(R.string.no_work_orders_title_text),
                    getString(R.string.no_work_orders_msg));
        }
    }

    /**
     * Runs on the background thread of FetchWorkOrderInfoData and makes one blocking GET for the
     * work order itself. Only a successful result whose value is a JSON object goes on to
     * populateWorkOrdersInfo, which makes the remaining requests. A null response or a failed
     * result leaves arrayList untouched.
     */
    public void fetchWorkOrderItemData() {

        final Calendar calendar = new GregorianCalendar();
        // ZONE_OFFSET is in milliseconds, so dividing by 3,600,000 gives hours as a float. For
        // example, -18,000,000 ms gives -5.0, and a +5:30 zone gives 5.5.
        float toff = (float) calendar.get(Calendar.ZONE_OFFSET) / (float) (60*60*1000);
        // ZONE_OFFSET does not include daylight saving, so the server is also told separately
        // whether the zone observes DST.
        boolean usedst = calendar.getTimeZone().useDaylightTime();

        // allowV2Functions selects between two path templates for the same request, and
        // workOrderID fills the template's placeholder.
        String urlRequest = (new Uri.Builder().scheme("https").authority(getApiHostname())
                .appendPath(getString(allowV2Functions() ? R.string.fetch_work_order_t_get_beta : R.string.fetch_work_order_get_beta, workOrderID))
                .appendQueryParameter("timezoneOffset", String.valueOf(toff))
                .appendQueryParameter("timezoneUseDST", String.valueOf(usedst))
        ).build().toString();
        JsonElement jsonElement = makeGetJsonRequest(urlRequest);
        if (jsonElement != null) {
            Gson gsonResponse = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gsonResponse.fromJson(jsonElement, NektarResult.class);
            if (nektarResult.success && nektarResult.value.isJsonObject()) {
                populateWorkOrdersInfo(nektarResult.value.getAsJsonObject());
            }
        }

    }

    /**
     * Rebuilds the whole row list in screen order: the WorkOrder, a divider, the asset, a spacer,
     * then created-by, description, created-on, assigned users, due, start and completed dates.
     * After those come custom fields, task references, line items, comments and a closing spacer.
     * Each section helper makes its own blocking request and appends directly to arrayList.
     */
    public void populateWorkOrdersInfo(JsonObject jsonObject) {
        // Clearing first makes a reload replace the rows. A null or empty object leaves the list
        // empty, and onPostExecute then shows the empty view.
        arrayList.clear();
        WorkOrder workOrder;

        if (jsonObject != null && jsonObject.size() > 0) {
            Gson gsonWorkOrder = new GsonBuilder().serializeNulls().create();
            workOrder = gsonWorkOrder.fromJson(jsonObject, WorkOrder.class);
            // An empty due date is replaced with the perpetual work order text, so the due date
            // row below is still added, showing that text.
            workOrder.dueDate = workOrder.getDueDate().isEmpty() ? getString(R.string.perpetual_work_order_string_text) : workOrder.getDueDate();
            // Permissions are stored on the WorkOrder so that setBottomToolbarButtons can read
            // them from the row object later.
            workOrder.hasMarkAsCompletePermission = userHasMarkAsCompletePermission();
            workOrder.hasEditPermission = userHasCreateEditDeletePermission();
            assetNumber = workOrder.assetNumber;
            // The WorkOrder must stay at index 0. populateWorkOrderTaskReferences,
            // editRequirementsSatisfied, the assigned-user binding, loadWorkOrderLineItem and
            // onPostExecute all cast arrayList.get(0) to WorkOrder.
            arrayList.add(workOrder);

            // A spacer built with true is drawn as a thin divider (useAsDivider(0) in
            // onBindViewHolder). The no-argument spacers get a 20dp gap.
            SectionSpacer sectionSpacer = new SectionSpacer(true);
            arrayList.add(sectionSpacer);

            // Makes a network call and appends the asset row, so it has to run before any later
            // row is added.
            populateWorkOrderAsset(workOrder);

            sectionSpacer = new SectionSpacer();
            arrayList.add(sectionSpacer);

            if (workOrder.createdByUserName != null && !workOrder.createdByUserName.isEmpty()) {
                populateWorkOrderTextItems(getString(R.string.created_by_row_text), workOrder.createdByUserName);
            }

            if (workOrder.workOrderDescription != null && !workOrder.workOrderDescription.isEmpty()) {
                populateWorkOrderTextItems(getString(R.string.description_title_text), workOrder.workOrderDescription);
            }

            if (workOrder.createdDate != null && !workOrder.createdDate.isEmpty()) {
                populateWorkOrderDateItem(getString(R.string.created_on_row_text), workOrder.createdDate);
            }

            // Besides adding the assigned row, this sets isUserAssigned, userStatus and the
            // accept/decline totals on the WorkOrder, which the footer, edit checks and row
            // colouring read afterwards.
            populateWorkOrderAssignedUsersItem(workOrder);

            if (workOrder.dueDate != null && !workOrder.dueDate.isEmpty()) {
                populateWorkOrderDateItem(getString(R.string.due_date_row_text), workOrder.dueDate);
            }

            if (workOrder.getStartDate() != null && !workOrder.getStartDate().isEmpty()) {
                populateWorkOrderDateItem(getString(R.string.start_date_row_text), workOrder.getStartDate());
            }

            if (workOrder.completedDate != null && !workOrder.completedDate.isEmpty()) {
                populateWorkOrderDateItem(getString(R.string.completed_date_row_text), workOrder.completedDate);
            }

            // Each remaining helper appends its own section. Custom fields have no header, while
            // line items and comments each add a SectionHeader first.
            populateCustomFieldItems();

            populateWorkOrderTaskReferences();

            populateWorkOrderLineItems();

            populateWorkOrderComments();

            // This trailing spacer must stay last, directly after the add-comment row.
            // AddNewCommentAsync inserts new comments at size minus 2, which relies on that
            // layout.
            sectionSpacer = new SectionSpacer();
            arrayList.add(sectionSpacer);
        }
    }

    class WorkOrderInfo {
        String workOrderNumber, workOrderName, workOrderID, createdByUserName, createdBy, created, assetID, assetNumber, hasPermission;
        String dueDate, completed, startDate, status, userStatus = "";
        boolean isOverDue;
        boolean isUserAssigned, hasMarkAsCompletePerms;
        int totalAssigned = 0, totalAccepted, totalDeclined, taskReferenceCount;

    }

    /**
     * Asset row data. Gson fills it from a JsonObject whose property names are exactly these field
     * names, because there are no SerializedName annotations.
     */
    class WorkOrderAsset {
        String workOrderID, assetID, assetNumber, assetImage, assetIdentifier;

        private boolean hasAssetIdentifier() {
            return assetIdentifier != null && (assetIdentifier != null && !assetIdentifier.isEmpty());
        }
    }

    /**
     * Row for referenced tasks. count is shown as a badge, and assetNumber is passed on to the
     * task reference screen when the row is tapped.
     */
    class WorkOrderTaskRefs {
        String title, assetNumber;
        int count;

        public WorkOrderTaskRefs(String title, int count, String assetNumber) {
            this.title = title;
            this.count = count;
            this.assetNumber = assetNumber;
        }
    }

    /**
     * One custom field of the work order. fieldType selects both the view type and the editor
     * opened on tap. value holds the displayed text and is only overwritten after the server
     * accepts a change.
     */
    class CustomTextBoxItem {
        @SerializedName("WorkOrderID") String workOrderID;
        @SerializedName("Name") String name;
        @SerializedName("Value") String value;
        @SerializedName("FieldType") String fieldType;
        @SerializedName("FieldOrder") Integer fieldOrder;
        @SerializedName("ReadOnly") boolean isReadOnly;
        @SerializedName("WorkOrderCustomFieldDefID") Integer workOrderCustomFieldDefID;
        @SerializedName("AttributeList") List<AttributeList> attributeList;

    }

    /**
     * Attribute attached to a custom field. For list-box fields, the first entry's attributeValue
     * is read as the list ID for ListboxDialog.
     */
    class AttributeList {
        @SerializedName("AttributeTypeID") Integer attributeTypeId;
        @SerializedName("WorkOrderID") String workOrderID;
        @SerializedName("AttributeValue") String attributeValue;
        @SerializedName("WorkOrderCustomFieldDefID") Integer workOrderCustomFieldDefID;

        /**
         * Parses the stored value as the list ID: "12" gives 12, while null or "abc" throws inside
         * the parse and returns -1.
         */
        public int getListItemId() {
            try {
                return Integer.parseInt(attributeValue);
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * Assigned user row. It is Parcelable so the whole list can travel in a Bundle to
     * WorkOrderAssignedUserDialog. total carries the number of users assigned to the work order,
     * not a count for this user.
     */
    public static class UsersAssignedItem implements Parcelable {
        @SerializedName("WorkOrderID") String workOrderID;
        @SerializedName("UserID") String userID;
        @SerializedName("UserName") String userName;
        @SerializedName("UserDisplayName") String userDisplayName;
        @SerializedName("Status") String status;
        @SerializedName("Total") Integer total;

        /**
         * Constructor without a display name, used for the "multiple" summary row.
         * getUserDisplayName then falls back to userName.
         */
        public UsersAssignedItem(String workOrderID, String userID, String userName, String status, Integer total) {
            this.workOrderID = workOrderID;
            this.userID = userID;
            this.userName = userName;
            this.status = status;
            this.total = total;
        }

        public UsersAssignedItem(String workOrderID, String userID, String userName, String userDisplayName, String status, Integer total) {
            this.workOrderID = workOrderID;
            this.userID = userID;
            this.userName = userName;
            this.userDisplayName = userDisplayName;
            this.status = status;
            this.total = total;
        }

        private UsersAssignedItem(Parcel in) {
            readFromParcel(in);
        }

        public String getUserDisplayName() {
            // Prefers the display name and falls back to userName when it is null or empty.
            return (userDisplayName != null && !userDisplayName.isEmpty()) ? userDisplayName : userName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(workOrderID);
            out.writeString(userID);
            out.writeString(userName);
            out.writeString(userDisplayName);
            out.writeString(status);
            out.writeInt(total);
        }

        private void readFromParcel(Parcel in) {
            // Reads back in exactly the order writeToParcel wrote. Any field added to one method
            // must be added at the same point in the other.
            this.workOrderID = in.readString();
            this.userID = in.readString();
            this.userName = in.readString();
            this.userDisplayName = in.readString();
            this.status = in.readString();
            this.total = in.readInt();
        }

        /**
         * Factory that Android's Parcelable mechanism uses to rebuild items and arrays when the
         * Bundle is unpacked.
         */
        public static final Parcelable.Creator<UsersAssignedItem> CREATOR = new Parcelable.Creator<UsersAssignedItem>()
        {
            @Override
            public UsersAssignedItem createFromParcel(Parcel source)
            {
                return new UsersAssignedItem(source);
            }
            @Override
            public UsersAssignedItem[] newArray(int size)
            {
                return new UsersAssignedItem[size];
            }
        };

    }

    /**
     * Detail row with a title. value keeps the raw text for the full-text viewer, and
     * formattedValue is what the cell shows.
     */
    class WorkOrderTextItem {
        String workOrderID, rowTitle, value, formattedValue;
    }

    /**
     * Date row. Because it extends WorkOrderTextItem, getItemViewType must test this class first,
     * or date rows would get the text type.
     */
    class WorkOrderDateItem extends WorkOrderTextItem {
        String originalDate;
    }

    /**
     * Fetches the asset identifier and appends one WorkOrderAsset row. If the lookup fails or
     * returns null, the identifier stays empty and the row is still added without a caption.
     */
    public void populateWorkOrderAsset(WorkOrder workOrder) {
        String assetIdentifier = "";
        // allowV2Functions selects the path template, and the asset ID fills its placeholder.
        JsonElement jsonElement = makeGetJsonRequest((new Uri.Builder().scheme("https").authority(getApiHostname()))
                .appendPath(getString(allowV2Functions() ? R.string.fetch_asset_identifier_by_asset_id_t_get_beta : R.string.fetch_asset_identifier_by_asset_id_get_beta, String.valueOf(workOrder.assetId)))
                .build().toString());

        JsonObject jsonObj= new JsonObject();
        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gson.fromJson(jsonElement, NektarResult.class);
            // The identifier is only taken from a successful result with a non-null value. It is
            // also stored on the WorkOrder so loadWorkOrderLineItem can pass it on.
            if (nektarResult.success && !nektarResult.value.isJsonNull()) {
                assetIdentifier = nektarResult.value.getAsString();
                workOrder.assetIdentifier = assetIdentifier;
            }
        }
        // The finally block appends the asset row whether or not adding the identifier throws.
        // Errors in the request or parse above it propagate to the caller instead.
        try {
            jsonObj.addProperty("assetIdentifier", assetIdentifier);
        } catch (Exception e) {
            Log.e(TAG, "An Exception occurred while getting json object from server for service FetchAssetIdentifierByAssetID. The exception is as follows: " + e, e);
        } finally {
            jsonObj.addProperty("workOrderID", workOrder.workOrderId);
            jsonObj.addProperty("assetID", workOrder.assetId);
            jsonObj.addProperty("assetNumber", workOrder.assetNumber);
            // The photo URL is derived from the asset ID here. Picasso loads it at bind time and
            // shows a no-photo icon on error.
            jsonObj.addProperty("assetImage", AssetSummaryClass.getAssetPhotoURLByAssetID(workOrder.assetId));

            Gson gsonTaskRef = new GsonBuilder().serializeNulls().create();
            // Round-trips through a JSON string into WorkOrderAsset, so the keys added above must
            // match the field names exactly.
            WorkOrderAsset workOrderAsset = gsonTaskRef.fromJson(jsonObj.toString(), WorkOrderAsset.class);
            arrayList.add(workOrderAsset);
        }
    }

    /**
     * Keeps the server's date string in originalDate and shows it formatted without seconds.
     */
    public void populateWorkOrderDateItem(String rowTitle, String date) {
        WorkOrderDateItem workOrderDetailsItem = new WorkOrderDateItem();
        workOrderDetailsItem.workOrderID = workOrderID;
        workOrderDetailsItem.rowTitle = rowTitle;
        workOrderDetailsItem.originalDate = date;
        workOrderDetailsItem.formattedValue = DateTimeNow.getFormattedDateTimeWithoutSeconds(date);
        arrayList.add(workOrderDetailsItem);
    }

    /**
     * Text detail row. The raw value is kept for the full-text viewer, while the cell shows plain
     * text.
     */
    public void populateWorkOrderTextItems(String rowTitle, String value) {
        WorkOrderTextItem samplesItem = new WorkOrderTextItem();
        samplesItem.workOrderID = workOrderID;
        samplesItem.rowTitle = rowTitle;
        samplesItem.value = value;
        try {
            // Jsoup strips markup to plain text, so "<p>Fix <b>pump</b></p>" is shown as "Fix
            // pump". If parsing throws, the raw value is shown instead.
            samplesItem.formattedValue = Jsoup.parse(value).text();
        } catch (Exception e) {
            samplesItem.formattedValue = value;
        }

        arrayList.add(samplesItem);
    }

    /**
     * Loads the assigned users, updates the WorkOrder's assignment fields and totals, and appends
     * one assigned row. That row is either the single user or a summary row. A failed or non-array
     * response adds no row at all.
     */
    public void populateWorkOrderAssignedUsersItem(WorkOrder workOrder) {
        // Cleared first so a failed request does not leave the previous load's users behind for
        // onItemClick.
        userAssignedToList.clear();

        // The logged-in user's ID from preferences is compared with each entry's UserID to find
        // the current user's own status.
        String loggedInUserID = sharedPrefs.getString("User_UserID", "");
        JsonElement jsonElement = makeGetJsonRequest(new Uri.Builder().scheme("https").authority(getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_assigned_to_info_get_beta, String.valueOf(workOrderID)))
                .build().toString());
        if (jsonElement != null) {
            Gson gsonResponse = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gsonResponse.fromJson(jsonElement, NektarResult.class);
            if (nektarResult.success) {
                if (nektarResult.value.isJsonArray()) {
                    JsonArray jsonArray = nektarResult.value.getAsJsonArray();
                    if (jsonArray != null) {
                        int totalAccepted = 0, totalDeclined = 0;
                        for (JsonElement jsonElement1 : jsonArray) {
                            JsonObject object = jsonElement1.getAsJsonObject();

                            // Every element gets the array size as "Total" before deserialising,
                            // so each UsersAssignedItem carries the assignment count that the bind
                            // code checks against 1.
                            object.addProperty("Total", jsonArray.size());

                            JsonElement statusElement = object.get("Status");
                            // A missing or JSON-null status becomes "Not Accepted", and it is
                            // written back so the parsed items carry that text too.
                            String status = statusElement == null || statusElement.isJsonNull() ? null : statusElement.getAsString();
                            status = status == null ? "Not Accepted" : status;
                            object.addProperty("Status", status);
                            // Only "Accepted" and "Declined" are counted. Any other status counts
                            // as neither, so for example 3 users with one accepted give accepted 1
                            // and declined 0.
                            if (status.equals("Accepted")) {
                                totalAccepted += 1;
                            } else if (status.equals("Declined")) {
                                totalDeclined += 1;
                            }

                            String userID = object.get("UserID").getAsString();
                            if (userID.equals(loggedInUserID)) {
                                // Reached only for the matching user, so this marks the current
                                // user as assigned and records their own status for the footer and
                                // edit checks.
                                workOrder.isUserAssigned = userID.equals(loggedInUserID);
                                workOrder.userStatus = status;
                            }
                        }
                        // These totals drive the icon colour of the assigned row in
                        // onBindViewHolder.
                        workOrder.totalAssigned = jsonArray.size();
                        workOrder.totalAccepted = totalAccepted;
                        workOrder.totalDeclined = totalDeclined;

                        Type type = new TypeToken<Collection<UsersAssignedItem>>(){}.getType();
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        userAssignedToList = gson.fromJson(jsonArray.toString(), type);
                        // Exactly one user is shown as that user. Any other count, including zero,
                        // adds a summary row labelled with the "multiple" text whose total is the
                        // list size, for example 4 for four users.
                        if (userAssignedToList.size() == 1) {
                            arrayList.addAll(userAssignedToList);
                        } else {
                            arrayList.add(new UsersAssignedItem(workOrderID, null, getString(R.string.multiple_text), null, userAssignedToList.size()));
                        }
                    }
                }
            }
        }

    }

    /**
     * Appends one CustomTextBoxItem per custom field, in the order the server returns them.
     * Nothing is added for an empty array or a failed response.
     */
    public void populateCustomFieldItems() {
        JsonElement jsonElement = makeGetJsonRequest(new Uri.Builder().scheme("https").authority(getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_custom_field_values_get_beta, workOrderID))
                .build().toString());
        if (jsonElement != null) {
            Gson gsonResponse = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gsonResponse.fromJson(jsonElement, NektarResult.class);
            if (nektarResult.success) {
                if (nektarResult.value.isJsonArray()) {
                    JsonArray jsonArray = nektarResult.value.getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        Type type = new TypeToken<Collection<CustomTextBoxItem>>(){}.getType();
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ArrayList<CustomTextBoxItem> taskList = gson.fromJson(jsonArray, type);
                        arrayList.addAll(taskList);
                    }
                }
            }
        }
    }

    /**
     * Adds a spacer and a task reference row only when the WorkOrder at index 0 reports a
     * referencedTaskCount above zero.
     */
    public void populateWorkOrderTaskReferences() {
        boolean hasTaskReferences = false;
        if (arrayList != null && !arrayList.isEmpty()) {
            // Depends on populateWorkOrdersInfo having placed the WorkOrder at index 0 before this
            // runs.
            WorkOrder workOrder = (WorkOrder) arrayList.get(0);
            if (workOrder != null) {
                hasTaskReferences = workOrder.referencedTaskCount > 0;
            }

            if (hasTaskReferences) {
                arrayList.add(new SectionSpacer());

                WorkOrderTaskRefs workOrderTaskRefs = new WorkOrderTaskRefs(getString(R.string.task_references_title_text), workOrder.referencedTaskCount, workOrder.assetNumber);
                arrayList.add(workOrderTaskRefs);
            }
        }
    }

    /**
     * Line item row. The task counts are not sent by the line items service;
     * populateWorkOrderLineItems writes them into each JSON object before Gson fills this class.
     */
    class LineItem {
        /**
         * Status of a line item. statusColor is parsed with Color.parseColor when the row is
         * bound, so it must be a colour string that method accepts, such as "#RRGGBB".
         */
        class StatusDef {
            @SerializedName("StatusDefID") String lineItemStatusDefID;
            @SerializedName("StatusName") String statusName;
            @SerializedName("StatusColor") String statusColor;
        }

        @SerializedName("LineItemID") String lineItemID;
        @SerializedName("LineItemNumber") String lineItemNumber;
        @SerializedName("WorkOrderID") String workOrderID;
        @SerializedName("ClientID") String clientID;
        @SerializedName("LineItemTitle") String lineItemTitle;
        @SerializedName("LineItemText") String lineItemText;
        @SerializedName("LastModified") String lastModified;
        @SerializedName("NumberOfComments") String commentCount;
        @SerializedName("StatusDef") StatusDef statusDef;
        @SerializedName("TasksCanBeAgainstOtherAssets") boolean canRecordTasksToOtherAssets;

        @SerializedName("CompletedTaskCount") int completedTaskCount = 0;
        @SerializedName("PendingTaskCount") int pendingTaskCount = 0;

        public LineItem(String workOrderID, String lineItemID, String lineItemTitle, String lineItemText) {
            this.workOrderID = workOrderID;
            this.lineItemID = lineItemID;
            this.lineItemTitle = lineItemTitle;
            this.lineItemText = lineItemText;
        }

        /**
         * True when a status exists with a non-empty name. Only then is the status caption made
         * visible on the row.
         */
        private boolean hasStatusName() {
            return statusDef != null && (statusDef.statusName != null && !statusDef.statusName.isEmpty());
        }
    }

    /**
     * Adds the line items header, always, then one row per line item. It also recounts
     * incompleteLineItemCount and, for each item, fetches its task definitions to compute
     * completed and pending counts.
     */
    public void populateWorkOrderLineItems() {
        incompleteLineItemCount = 0;
        arrayList.add(new SectionHeader(getString(R.string.line_items_title_text), ""));

        JsonElement jsonElement = makeGetJsonRequest(new Uri.Builder().scheme("https").authority(getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_items_get_beta, String.valueOf(workOrderID)))
                .build().toString());
        if (jsonElement != null) {
            Gson gsonResponse = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gsonResponse.fromJson(jsonElement, NektarResult.class);
            if (nektarResult.success) {
                if (nektarResult.value.isJsonArray()) {
                    JsonArray jsonArray = nektarResult.value.getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // Read once from preferences and passed to every per-item task definition
                        // fetch.
                        String userID = sharedPrefs.getString("User_UserID", "");

                        for (int i = 0; i < jsonArray.size(); i++) {
                            try {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                String lineItemID = jsonObject.get("LineItemID").getAsString();

                                // Each item's StatusDef is parsed here only to count incomplete
                                // items. The exact name "Not Complete" is what the footer gate
                                // counts.
                                LineItem.StatusDef status = new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get("StatusDef"), LineItem.StatusDef.class);
                                if (status.statusName.equals("Not Complete")) {
                                    incompleteLineItemCount++;
                                }

                                // This is one extra blocking request per line item, so load time
                                // grows with the number of line items.
                                JsonArray taskDefs = fetchTaskDefsCountForLineItem(lineItemID, userID);
                                int pendingTaskCount = 0;
                                int completedTaskCount = 0;
                                if (taskDefs != null && taskDefs.size() > 0) {
                                    for (JsonElement element : taskDefs) {
                                        JsonObject localJsonObject = element.getAsJsonObject();
                                        // Each task definition counts as completed or pending. For
                                        // example, three definitions with IsComplete true, false,
                                        // false give completed 1 and pending 2.
                                        boolean isComplete = localJsonObject.get("IsComplete").getAsBoolean();
                                        if (isComplete) {
                                            completedTaskCount++;
                                        } else {
                                            pendingTaskCount++;
                                        }
                                    }
                                }
                                // Writing the counts back into the JSON object lets the Gson parse
                                // below fill CompletedTaskCount and PendingTaskCount on each
                                // LineItem.
                                jsonObject.addProperty("CompletedTaskCount", completedTaskCount);
                                jsonObject.addProperty("PendingTaskCount", pendingTaskCount);
                            } catch (Exception e) {
                                Log.e(TAG, "An Exception occurred while getting json object from server for service FetchWorkOrderLineItems. The exception is as follows: " + e, e);
                            }
                        }

                        Type type = new TypeToken<Collection<LineItem>>(){}.getType();
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The whole array, now including the injected counts, becomes LineItem
                        // rows in server order.
                        ArrayList<LineItem> taskList = gson.fromJson(jsonArray, type);
                        arrayList.addAll(taskList);
                    }

                }
            }
        }
    }

    /**
     * Returns the task definitions of one line item. Any failed or non-array response yields an
     * empty array rather than null, so callers can iterate without a null check.
     */
    public JsonArray fetchTaskDefsCountForLineItem(String lineItemID, String userID) {
        JsonElement jsonElement = makeGetJsonRequest(new Uri.Builder().scheme("https").authority(getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_line_item_task_defs_get_beta, String.valueOf(workOrderID), String.valueOf(lineItemID)))
                .build().toString());
        if (jsonElement != null) {
            Gson gsonResponse = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gsonResponse.fromJson(jsonElement, NektarResult.class);
            if (nektarResult.success) {
                if (nektarResult.value.isJsonArray()) {
                    return nektarResult.value.getAsJsonArray();

                }
            }
        }
        return new JsonArray();
    }

    /**
     * Comment row. The first three fields come from the server, while userImageUrl,
     * formattedModifiedDate and imageUrl are filled on the client after parsing.
     */
    class WorkOrderComment {
        @SerializedName("CommentID") String commentID;
        /**
         * The alternate names let Gson fill the same field from either key the server sends.
         */
        @SerializedName(value = "CommentText", alternate = "Comment") String commentText;
        @SerializedName("UserID") String userID;
        @SerializedName(value = "UserDisplayName", alternate = "UserName") String userDisplayName;
        @SerializedName(value = "DateTime", alternate = "LastModified") String dateTime;

        String userImageUrl;
        String formattedModifiedDate;
        String imageUrl;

        public WorkOrderComment() {
            userImageUrl = "";
            imageUrl = "";
        }

        /**
         * Returns -1 when the ID is null or empty. Any other value must be numeric, because
         * Integer.valueOf throws otherwise.
         */
        public Integer getUserID() {
            return this.userID == null || this.userID.isEmpty() ? -1 : Integer.valueOf(this.userID);
        }

        /**
         * Never returns null, so getItemViewType can call isEmpty on the result to decide between
         * the text and image comment layouts.
         */
        public String getImageUrl() {
            if (this.imageUrl != null && !this.imageUrl.isEmpty()) {
                return this.imageUrl;
            } else {
                return "";
            }
        }
    }

    /**
     * Holder for a text comment. Tapping the avatar or the name opens that user's profile. The
     * date label has a listener, but its ID matches no branch in onClick.
     */
    public class WorkOrderTextCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView userImage;
        public TextView usernameLabel;
        public TextView dateLabel;
        public CustomLinkTextView textLabel;
        public WorkOrderTextCommentViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.icon_indicator);
            usernameLabel = itemView.findViewById(R.id.username_label);
            dateLabel = itemView.findViewById(R.id.date_label);
            textLabel = itemView.findViewById(R.id.text_label);
            userImage.setType(2);

            usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            usernameLabel.setBackgroundResource(R.drawable.cell_selector);
            usernameLabel.setOnClickListener(this);

            dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
            dateLabel.setBackgroundResource(R.drawable.cell_selector);
            dateLabel.setOnClickListener(this);


            int padding = HelperFunctions.dpToPixels(8);
            textLabel.setPadding(0, padding, 0, padding);
            textLabel.setSingleLine(false);
            textLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray));
            textLabel.setBackgroundColor(Color.TRANSPARENT);

            userImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is reported while the row is being removed or laid out, and the tap is
            // ignored in that case.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                final int id = v.getId();
                // Adapter positions index arrayList directly because the adapter wraps the same
                // list object.
                WorkOrderComment workOrderComment = (WorkOrderComment) arrayList.get(adapterPosition);
                if (id == R.id.icon_indicator || id == R.id.username_label) {
                    MenuActivity.userProfileClicked(getChildFragmentManager(), workOrderComment.userDisplayName, String.valueOf(workOrderComment.userID));
                }
            }
        }
    }

    /**
     * Holder for an image comment. Same profile taps as the text holder, and tapping the picture
     * opens a full-screen preview.
     */
    public class WorkOrderImageCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView userImage;
        public TextView usernameLabel;
        public TextView dateLabel;
        public RoundedImageView commentImage;
        public WorkOrderImageCommentViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.icon_indicator);
            usernameLabel = itemView.findViewById(R.id.username_label);
            dateLabel = itemView.findViewById(R.id.date_label);
            commentImage = itemView.findViewById(R.id.cell_image_view);
            userImage.setType(2);

            usernameLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.black));
            usernameLabel.setBackgroundResource(R.drawable.cell_selector);
            usernameLabel.setOnClickListener(this);

            dateLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));

            int padding = HelperFunctions.dpToPixels(8);
            // The comment picture is shown in a fixed 120 by 120 dp box with 8 dp of vertical
            // margin.
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(HelperFunctions.dpToPixels(120), HelperFunctions.dpToPixels(120));
            lparams.setMargins(0, padding, 0, padding);
            commentImage.setLayoutParams(lparams);
            commentImage.setAdjustViewBounds(true);
            commentImage.setScaleType(ImageView.ScaleType.CENTER);
            commentImage.setBackgroundResource(R.drawable.cell_selector_black_bg);
            commentImage.setOnClickListener(this);
            commentImage.setType(1);

            userImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                final int id = v.getId();
                WorkOrderComment workOrderComment = (WorkOrderComment) arrayList.get(adapterPosition);
                if (id == R.id.icon_indicator || id == R.id.username_label) {
                    MenuActivity.userProfileClicked(getChildFragmentManager(), workOrderComment.userDisplayName, String.valueOf(workOrderComment.userID));
                } else if (id == R.id.cell_image_view) {
                    // imageUrl is either the server URL built in populateWorkOrderComments or a
                    // local file URI set after a new upload.
                    showCommentImagePreview(workOrderComment.imageUrl);
                }
            }
        }
    }


    /**
     * Adds the comments header, the comments returned by the server and, in every case, the
     * add-comment row. Returns without adding anything if the fragment is detached, because
     * getString needs it attached.
     */
    public void populateWorkOrderComments() {
        if (!isAdded()) {
            return;
        }
        arrayList.add(new SectionHeader(getString(R.string.comments_text), ""));

        // Same hour offset and DST flag as in fetchWorkOrderItemData, so the returned comment
        // times are computed for the device's zone.
        final Calendar calendar = new GregorianCalendar();
        float toff = (float) calendar.get(Calendar.ZONE_OFFSET) / (float) (60*60*1000);
        boolean usedst = calendar.getTimeZone().useDaylightTime();

        JsonElement jsonElement = makeGetJsonRequest(new Uri.Builder().scheme("https").authority(getApiHostname())
                .appendPath(getString(R.string.fetch_work_order_comments_get_beta, String.valueOf(workOrderID)))
                .appendQueryParameter("timezoneOffset", String.valueOf(toff))
                .appendQueryParameter("timezoneUseDST", String.valueOf(usedst))
                .build().toString());

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gson.fromJson(jsonElement, NektarResult.class);
            if (nektarResult.isSuccess()) {
                if (nektarResult.getResultValueType() == NektarResult.ValueType.JsonArray) {
                    Type type = new TypeToken<Collection<WorkOrderComment>>(){}.getType();
                    gson = new GsonBuilder().serializeNulls().create();
                    ArrayList<WorkOrderComment> workOrderComments = gson.fromJson(nektarResult.getValue(), type);
                    // The stored access token is placed into each image URL, since Picasso loads
                    // those images with a plain URL.
                    String accessToken = sharedPrefs.getString("Auth_AccessToken", "");
                    for (WorkOrderComment comment : workOrderComments) {
                        // Avatar URLs are computed from the numeric user ID. A missing ID becomes
                        // -1 through getUserID.
                        comment.userImageUrl = MessageFunctions.getSmallAvatarUrlForUserId(comment.getUserID());
                        comment.formattedModifiedDate = DateTimeNow.get24HrDateTimeWithSecondsAndMeridian(comment.dateTime);

                        String content = comment.commentText;
                        // Comments whose text contains this marker are treated as image comments,
                        // and a non-empty imageUrl later selects the image layout.
                        if (content.contains("COMMENT_IMAGE")) {
                            // Splits on either '=' or a double quote and takes the sixth piece as
                            // the image key, so the text must produce at least six pieces.
                            // Otherwise an exception reaches FetchWorkOrderInfoData, which cancels
                            // the load.
                            String imageUrlPartial = content.split("=|\"")[5].trim();
                            String uriPath = getString(R.string.get_image_get_beta,
                                    "comment",
                                    imageUrlPartial,
                                    accessToken,
                                    Integer.toString(0),
                                    Integer.toString(0),
                                    Boolean.toString(false),
                                    Boolean.toString(false));
                            // The image request path is wrapped in the app's API call template to
                            // form the final URL.
                            uriPath = getString(R.string.app_api_call_placeholder_beta, uriPath);
                            comment.imageUrl = uriPath;
                        }
                    }
                    arrayList.addAll(workOrderComments);
                }
            }
        }
        // Always added, even when the request fails, so the user can still add a comment.
        arrayList.add(new WorkOrderAddComment());
    }

    /**
     * Picks the footer from the user's assignment state and the work order status, checking cases
     * in order and using the first that matches. For example, an assigned user who has not
     * answered gets accept and decline; once accepted with no start date, start work; once started
     * and not on hold, waiting or complete, mark for review. An editor sees mark for review under
     * the same status conditions even without being assigned.
     */
    public void setBottomToolbarButtons(WorkOrder workOrder) {
        if (workOrder == null) {
            return;
        }
        boolean isUserAccepted = workOrder.userStatus != null && workOrder.userStatus.equals("Accepted");
        boolean isUserDeclined = workOrder.userStatus != null && workOrder.userStatus.equals("Declined");
        // A work order counts as started once getStartDate returns a non-empty string.
        boolean isStarted = !workOrder.getStartDate().isEmpty();
        boolean isOnHold = workOrder.status.equals("On Hold");
        boolean isWaitingForReview = workOrder.status.equals("Waiting For Review");
        boolean isCompleted = workOrder.status.equals("Completed");

        if (workOrder.isUserAssigned && !isUserAccepted && !isUserDeclined) {
            setupFooterButton(getString(R.string.accept_text), getString(R.string.decline_text), false);
        } else if (workOrder.isUserAssigned && isUserAccepted && !isStarted) {
            setupFooterButton(getString(R.string.start_work_text), null, false);
        } else if (((workOrder.isUserAssigned && isUserAccepted && isStarted) || workOrder.hasEditPermission) && !isOnHold && !isWaitingForReview && !isCompleted) {
            setupFooterButton(getString(R.string.mark_for_review_text), null, false);
        } else if (isWaitingForReview && (workOrder.hasEditPermission || workOrder.hasMarkAsCompletePermission)) {
            setupFooterButton(getString(R.string.mark_as_complete_text), null, false);
        } else {
            setupFooterButton(null, null, true);
        }
    }

    /**
     * Loads the whole screen off the main thread. onPostExecute attaches or refreshes the adapter,
     * sets the footer and opens a deep-linked line item if one is pending.
     */
    class FetchWorkOrderInfoData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stops the swipe spinner before showing the full progress layout, so only one loading
            // indicator is visible.
            stopRefreshing();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // When the fragment is detached, has no activity or the network check fails,
                // nothing is fetched and false is returned, which leads to the no-internet alert.
                if (isAdded() && getActivity() != null && NetworkStatus.getNetworkStatus(TAG)) {
                    fetchWorkOrderItemData();
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred while fetching work order item data. The error is as follows: " + e, e);
                // Cancelling makes the framework call onCancelled instead of onPostExecute, and
                // both overrides forward to onPostExecute, where isCancelled leads to the empty
                // view.
                cancel(true);
            } catch (Error e) {
                Log.e(TAG, "An error occurred while fetching work order item data. The error is as follows: " + e, e);
                cancel(true);
            }
            return false;
        }

        @Override
        protected void onCancelled(Boolean success) {
            super.onCancelled(success);
            onPostExecute(success);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // A cancelled load clears the indicators and shows the empty view, and skips
            // everything else.
            if (isCancelled()) {
                if (isAdded()) {
                    stopRefreshing();
                    hideProgressBarLayout();
                    checkForEmptyView(true);
                }
                return;
            }
            if (!isAdded()) {
                return;
            }

            // After the alert the method keeps going, so whatever rows a previous load left in
            // arrayList are shown again.
            if (!success) {
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.no_internet_msg), false, null);
            }

            WorkOrder workOrder = null;
            // Reads the WorkOrder at index 0 to set the footer before the permission check.
            if (arrayList != null && !arrayList.isEmpty()) {
                workOrder = (WorkOrder) arrayList.get(0);
            }
            if (workOrder != null) {
                setBottomToolbarButtons(workOrder);
            }

            // Without permission the alert is shown and the adapter is never attached. The alert's
            // button then closes this dialog through showAlertDialog.
            if (workOrder != null && !workOrder.hasPermission) {
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.work_order_asset_bad_perms_msg), false, null);
                return;
            }

            if (arrayList != null && !arrayList.isEmpty()) {
                initializeAdapter();
            } else {
                checkForEmptyView(true);
            }

            // Deep link: the first LineItem whose ID matches is opened once, and lineItemID is
            // reset to "none" first so later reloads do not reopen it.
            if (!lineItemID.equals("none")) {
                for (Object object : arrayList) {
                    if (object instanceof LineItem) {
                        LineItem lineItem = (LineItem) object;
                        if (lineItem.lineItemID.equals(lineItemID)) {
                            lineItemID = "none";
                            loadWorkOrderLineItem(lineItem);
                        }
                    }
                }
            }

            stopRefreshing();
            hideProgressBarLayout();
        }

    }

    /**
     * Sends one status change. type selects the endpoint and status is the literal value sent,
     * such as "Accepted" or "Completed".
     */
    class UpdateWorkOrderStatusAsync extends AsyncTask<Void, Void, Boolean> {
        int type;
        ProgressDialog progressDialog;
        String status;

        public UpdateWorkOrderStatusAsync(int type, String status) {
            this.type = type;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.processing_msg));
            progressDialog.setIndeterminate(true);
            // A non-cancelable spinner blocks further input until the PUT finishes and
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs the blocking PUT. Both helpers return false on any failure rather than
            // throwing.
            return type == UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID ? updateWorkOrderAcceptStatus(status) : updateWorkOrderStatus(status);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            progressDialog.dismiss();

            // On success the footer is hidden and everything is reloaded, so the new footer
            // reflects the server's updated state. On failure the message names which kind of
            // update failed.
            if (success) {
                setupFooterButton(null, null, true);
                refreshWorkOrderData();
            } else {
                String errorMsg = type == UPDATE_WORK_ORDER_ACCEPTANCE_STATUS_ID ? getString(R.string.work_order_accept_status_request_error_msg) : getString(R.string.work_order_status_request_error_msg);
                showAlertDialog(getString(R.string.error_text), errorMsg, false, null);
            }
        }

    }

    /**
     * Saves one custom field. position is the row's index in arrayList, and value is sent as is.
     */
    class UpdateWorkOrderCustomFieldAsync extends AsyncTask<Void, Void, Boolean> {
        int position;
        String value;
        ProgressDialog progressDialog;

        public UpdateWorkOrderCustomFieldAsync(int position, String value) {
            this.position = position;
            this.value = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.processing_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The item is looked up by position at run time, so the list must not have been
            // rebuilt between the tap and this call.
            CustomTextBoxItem customTextBoxItem = (CustomTextBoxItem) arrayList.get(position);
            return updateCustomTextValue(customTextBoxItem, value);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            progressDialog.dismiss();

            // updateCustomTextValue has already stored the new value on the item, so rebinding
            // this one row shows it. notifyItemChanged is posted to run on the main thread.
            if (success && recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyItemChanged(position);
                    }
                });
            } else {
                showAlertDialog(getString(R.string.error_text), getString(R.string.work_order_custom_field_update_msg), false, null);
            }
        }

    }

    /**
     * Adapter over the fragment's row list. Each row's class, and for custom fields its fieldType,
     * decides the layout.
     */
    public class WorkOrderViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public WorkOrderViewAdapter(ArrayList list) {
            // Stores the same list object that the fragment uses, not a copy, so fragment code
            // that indexes arrayList and adapter positions always agree.
            mList = list;

        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        /**
         * Inserts a row and animates only that insertion. AddNewCommentAsync uses it to add a
         * comment without reloading.
         */
        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);

            // The order of checks matters: WorkOrderDateItem is tested before its parent class
            // WorkOrderTextItem.
            if (object instanceof SectionHeader) {
                return 100;
            } else if (object instanceof WorkOrder) {
                return TYPE_WORK_ORDER_INFO_ITEM;
            } else if (object instanceof WorkOrderAsset) {
                return TYPE_WORK_ORDER_ASSET_ITEM;
            } else if (object instanceof WorkOrderDateItem) {
                return TYPE_WORK_ORDER_DATE_DETAILS_ITEM;
            } else if (object instanceof WorkOrderTextItem) {
                return TYPE_WORK_ORDER_TEXT_DETAILS_ITEM;
            } else if (object instanceof UsersAssignedItem) {
                return TYPE_WORK_ORDER_ASSIGNED_ITEM;
            } else if (object instanceof CustomTextBoxItem) {
                CustomTextBoxItem customTextBoxItem = (CustomTextBoxItem) object;
                // "CB" maps to the checkbox layout, "LB" to the list layout, and "TB" or "NB" to
                // the text layout. Any other fieldType gets the unsupported layout, which shows a
                // hint instead of the value.
                if (customTextBoxItem.fieldType.equals("CB")) {
                    return TYPE_CUSTOM_CHECK_BOX_ITEM;
                } else if (customTextBoxItem.fieldType.equals("LB")) {
                    return TYPE_CUSTOM_LIST_BOX_ITEM;
                } else if (customTextBoxItem.fieldType.equals("TB") || customTextBoxItem.fieldType.equals("NB")) {
                    return TYPE_CUSTOM_TEXT_BOX_ITEM;
                } else {
                    return TYPE_CUSTOM_UNSUPPORTED_ITEM;
                }
            } else if (object instanceof WorkOrderTaskRefs) {
                return TYPE_TASK_REFS_ITEM;
            } else if (object instanceof LineItem) {
                return TYPE_LINE_ITEMS_ITEM;
            } else if (object instanceof WorkOrderComment) {
                WorkOrderComment workOrderComment = (WorkOrderComment) object;
                // A non-empty imageUrl, from the marker in the comment text or from a local
                // upload, selects the image layout.
                if (!workOrderComment.getImageUrl().isEmpty()) {
                    return TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM;
                } else {
                    return TYPE_WORK_ORDER_TEXT_COMMENT_ITEM;
                }
            } else if (object instanceof WorkOrderAddComment) {
                return TYPE_WORK_ORDER_ADD_COMMENT_ITEM;
            } else {
                // section spacer
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 100) {
                View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder<>(headerView).setHeaderAllCaps(true);

            } else if (viewType == TYPE_WORK_ORDER_INFO_ITEM) {
                View workOrderView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_value, parent, false);

                // The work order header has 20 dp padding around the cell and 8 dp inside its
                // rounded status badge.
                int roundedFramePadding = HelperFunctions.dpToPixels(20);
                int padding = HelperFunctions.dpToPixels(8);
                workOrderView.setPadding(roundedFramePadding, roundedFramePadding, roundedFramePadding, roundedFramePadding);

                viewHolder = new TitleDescValueViewHolder<>(workOrderView)
                        .setValueViewTextSize(12f)
                        .setValueViewTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                        .setValueViewMultiline(true)
                        .setValueViewMaxHeight(HelperFunctions.dpToPixels(90))
                        .setValueViewBackgroundResource(R.drawable.rounded_frame)
                        .setValueViewPadding(padding,padding,padding,padding)
                        .setValueViewDarkModeEnabled(false)
                        .setTitleViewTextColor(ContextCompat.getColor(requireContext(), R.color.darkGray))
                        .setTitleViewTextSize(22f)
                        .setTitleViewTypeface(Typeface.BOLD)
                        .setCaptionViewVisibility(View.VISIBLE)
                        .setCaptionViewTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
                        .setCaptionViewTextSize(16f);

            } else if (viewType == TYPE_WORK_ORDER_ASSET_ITEM) {
                View assetInfoView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_image, parent, false);

                viewHolder = new TitleDescImageViewHolder<>(assetInfoView).setStartImageRoundedEdges(0)
                        .setStartImageMinHeight(HelperFunctions.dpToPixels(50))
                        .setStartImageMinWidth(HelperFunctions.dpToPixels(50))
                        .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                        .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                        .setCaptionViewVisibility(View.GONE);

            } else if (viewType == TYPE_WORK_ORDER_DATE_DETAILS_ITEM || viewType == TYPE_WORK_ORDER_TEXT_DETAILS_ITEM ||
                    viewType == TYPE_CUSTOM_TEXT_BOX_ITEM || viewType == TYPE_CUSTOM_UNSUPPORTED_ITEM) {
                // Date, text, editable text and unsupported custom fields all share the plain
                // title and value layout on a white background.
                View workOrderView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_value, parent, false);
                workOrderView.setBackgroundColor(Color.WHITE);

                viewHolder = new TitleDescValueViewHolder<>(workOrderView);

            } else if (viewType == TYPE_CUSTOM_CHECK_BOX_ITEM) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_checkbox, parent, false);
                itemView.setBackgroundColor(Color.WHITE);

                // The checkbox does not toggle on touch. Taps go to onItemClick, which flips the
                // value only after the edit checks pass and the server accepts it.
                viewHolder = new TitleDescCheckboxViewHolder<>(itemView).setToggleEnabled(false);

            } else if (viewType == TYPE_CUSTOM_LIST_BOX_ITEM) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                viewHolder = new TitleDescDisclosureViewHolder<>(itemView).setStartIconVisibility(View.GONE)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56));

            } else if (viewType == TYPE_WORK_ORDER_ASSIGNED_ITEM) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                viewHolder = new TitleDescDisclosureViewHolder<>(itemView).setValueIconVisibility(View.VISIBLE)
                        .setStartIconVisibility(View.GONE);

            } else if (viewType == TYPE_TASK_REFS_ITEM) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                viewHolder = new TitleDescDisclosureViewHolder<>(itemView).setStartIconVisibility(View.GONE)
                        .useValueForCount(R.drawable.count_badge)
                        .setItemViewBackground(R.drawable.cell_selector);

            } else if (viewType == TYPE_LINE_ITEMS_ITEM) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);

                // The value view uses the FontAwesome font so the comment icon glyph can be drawn
                // next to the comment count.
                viewHolder = new TitleDescDisclosureViewHolder<>(itemView).setValueViewTypeface(FontManager.getTypeface(requireContext(), "font/fontawesome-webfont2.ttf"))
                        .setValueIconVisibility(View.VISIBLE)
                        .setValueViewTextSize(24f)
                        .setValueViewMinTextSize(24f)
                        .setValueViewMaxWidth(HelperFunctions.dpToPixels(400))
                        .setStartIconTypeface(Typeface.DEFAULT)
                        .setStartIconTextSize(16f)
                        .setMandatoryViewVisibility(View.VISIBLE);

            } else if (viewType == TYPE_WORK_ORDER_TEXT_COMMENT_ITEM) {
                // The comment balloon is inflated without a parent and given explicit match-parent
                // width parameters before it is nested in the container.
                View containerView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);
                View cellView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);
                // Opts the comment cells out of forced dark mode on Android 10 and later, so the
                // white balloon tint set below stays white.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cellView.setForceDarkAllowed(false);
                }
                View yoView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_text, null, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    yoView.setForceDarkAllowed(false);
                }

                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cellView.setLayoutParams(lparams);
                cellView.setBackgroundResource(R.drawable.balloon_incoming_normal);
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                    cellView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.white)));
                }

                ((ViewGroup) cellView).addView(yoView);
                ((ViewGroup) containerView).addView(cellView);
                viewHolder = new WorkOrderTextCommentViewHolder(containerView);

            } else if (viewType == TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM) {
                View containerView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_icon, parent, false);
                View cellView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_work_order_comments, null, false);
                View yoView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image, null, false);

                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cellView.setLayoutParams(lparams);
                cellView.setBackgroundResource(R.drawable.balloon_incoming_normal);

                ((ViewGroup) cellView).addView(yoView);
                ((ViewGroup) containerView).addView(cellView);
                viewHolder = new WorkOrderImageCommentViewHolder(containerView);

            } else if (viewType == TYPE_WORK_ORDER_ADD_COMMENT_ITEM) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_image_button, parent, false);

                viewHolder = new CellIconViewHolder(itemView);

            } else if (viewType == 102) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(itemView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int viewType = getItemViewType(position);

            if (viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder sectionHeaderView = ((SectionHeaderViewHolder) holder);
                sectionHeaderView.headerLabel.setFormattedText(sectionHeader.headerName);

            } else if (viewType == TYPE_WORK_ORDER_INFO_ITEM) {
                WorkOrder workOrder = (WorkOrder) getObjectAtPosition(position);
                TitleDescValueViewHolder titleDescValueViewHolder = ((TitleDescValueViewHolder) holder);
                titleDescValueViewHolder.titleView.setText(workOrder.workOrderNumber);
                titleDescValueViewHolder.captionView.setText(workOrder.workOrderName);
                TextView statusView = titleDescValueViewHolder.valueView;
                String status = workOrder.status;
                // The badge is red when the work order is overdue and gray otherwise. Known
                // statuses then replace gray with their own colour. For example, an overdue
                // in-progress order stays red and its text is wrapped by the overdue format
                // string, while a completed one is always green and never marked overdue.
                int statusBackgroundColor = ContextCompat.getColor(requireContext(), workOrder.isOverdue() ? R.color.pureRed : R.color.gray);
                if (status.equals(getString(R.string.work_orders_waiting_for_review_text))) {
                    statusBackgroundColor = ContextCompat.getColor(requireContext(), workOrder.isOverdue() ? R.color.pureRed : R.color.generalOrange);
                    status = workOrder.isOverdue() ? getString(R.string.overdue_work_order_string_text, status) : status;
                } else if (status.equals(getString(R.string.work_orders_in_progress_text))) {
                    statusBackgroundColor = ContextCompat.getColor(requireContext(), workOrder.isOverdue() ? R.color.pureRed : R.color.generalBlue);
                    status = workOrder.isOverdue() ? getString(R.string.overdue_work_order_string_text, status) : status;
                } else if (status.equals(getString(R.string.work_orders_waiting_text))) {
                    statusBackgroundColor = ContextCompat.getColor(requireContext(), workOrder.isOverdue() ? R.color.pureRed : R.color.generalPurple);
                    status = workOrder.isOverdue() ? getString(R.string.overdue_work_order_string_text, status) : status;
                } else if (status.equals(getString(R.string.work_orders_complete_text))) {
                    statusBackgroundColor = ContextCompat.getColor(requireContext(), R.color.generalGreen);
                } else if (status.equals(getString(R.string.work_orders_on_hold_text))) {
                    statusBackgroundColor = ContextCompat.getColor(requireContext(), workOrder.isOverdue() ? R.color.pureRed : R.color.generalYellow);
                    status = workOrder.isOverdue() ? getString(R.string.overdue_work_order_string_text, status) : status;
                }
                statusView.setText(status);
                // mutate gives this view its own copy of the background's state, so the colour
                // filter does not tint other cells that share the drawable.
                statusView.getBackground().mutate().setColorFilter(statusBackgroundColor, PorterDuff.Mode.MULTIPLY);

            } else if (viewType == TYPE_WORK_ORDER_ASSET_ITEM) {
                WorkOrderAsset workOrderAsset = (WorkOrderAsset) getObjectAtPosition(position);
                TitleDescImageViewHolder titleDescImageViewHolder = ((TitleDescImageViewHolder) holder);
                RoundedImageView assetImageView = titleDescImageViewHolder.startImageView;
                Picasso.with(requireContext())
                        .load(workOrderAsset.assetImage)
                        .error(R.drawable.icon_no_photo)
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
                        .fit()
                        .centerInside()
                        .into(assetImageView);
                titleDescImageViewHolder.titleView.setText(workOrderAsset.assetNumber);
                TextView captionView = titleDescImageViewHolder.captionView;
                // The caption is hidden when the holder is created and shown only when an
                // identifier was found.
                if (workOrderAsset.hasAssetIdentifier()) {
                    captionView.setVisibility(View.VISIBLE);
                    captionView.setText(workOrderAsset.assetIdentifier);
                }

            } else if (viewType == TYPE_WORK_ORDER_DATE_DETAILS_ITEM || viewType == TYPE_WORK_ORDER_TEXT_DETAILS_ITEM) {
                WorkOrderTextItem workOrderTextItem = (WorkOrderTextItem) getObjectAtPosition(position);
                TitleDescValueViewHolder titleDescValueViewHolder = ((TitleDescValueViewHolder) holder);
                titleDescValueViewHolder.titleView.setText(workOrderTextItem.rowTitle);
                titleDescValueViewHolder.valueView.setText(workOrderTextItem.formattedValue);

            } else if (viewType == TYPE_WORK_ORDER_ASSIGNED_ITEM) {
                UsersAssignedItem userAssignedItem = (UsersAssignedItem) getObjectAtPosition(position);
                // The icon colour depends on the work order's totals, which are read from the
                // WorkOrder at index 0.
                WorkOrder workOrder = (WorkOrder) getObjectAtPosition(0);
                TitleDescDisclosureViewHolder titleDescDisclosureViewHolder = (TitleDescDisclosureViewHolder) holder;
                titleDescDisclosureViewHolder.titleView.setText(getString(R.string.assigned_to_row_text));

                FontAwesomeTextView assignedToValueIcon = titleDescDisclosureViewHolder.valueIcon;
                assignedToValueIcon.setText(getString(R.string.fa_user));
                // All users accepted gives green and all declined gives red. Mixed results give a
                // two-colour icon, for example 2 of 3 accepted with none declined gives green and
                // light gray. The colorsHandled check skips recolouring an icon that has already
                // been coloured this way.
                if (workOrder.totalAccepted == workOrder.totalAssigned) {
                    assignedToValueIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.greenHighlight));
                } else if (workOrder.totalDeclined == workOrder.totalAssigned) {
                    assignedToValueIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.pureRed));
                } else if (workOrder.totalAccepted > 0 && workOrder.totalDeclined <= 0) {
                    if (!assignedToValueIcon.colorsHandled) {
                        assignedToValueIcon.colorView(new int[]{ContextCompat.getColor(requireContext(), R.color.greenHighlight),
                                ContextCompat.getColor(requireContext(), R.color.lightGray)});
                    }
                } else if (workOrder.totalDeclined > 0 && workOrder.totalAccepted <= 0) {
                    if (!assignedToValueIcon.colorsHandled) {
                        assignedToValueIcon.colorView(new int[]{ContextCompat.getColor(requireContext(), R.color.pureRed),
                                ContextCompat.getColor(requireContext(), R.color.lightGray)});
                    }
                } else if (workOrder.totalDeclined > 0 && workOrder.totalAccepted > 0) {
                    if (!assignedToValueIcon.colorsHandled) {
                        assignedToValueIcon.colorView(new int[]{ContextCompat.getColor(requireContext(), R.color.pureRed),
                                ContextCompat.getColor(requireContext(), R.color.greenHighlight)});
                    }
                } else {
                    assignedToValueIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
                }
                // Shows userName, which for the summary row is the "multiple" text. The end icon
                // is hidden when only one user is assigned.
                titleDescDisclosureViewHolder.valueView.setText(userAssignedItem.userName);
                if (userAssignedItem.total == 1) {
                    titleDescDisclosureViewHolder.endFaIconView.setVisibility(FontAwesomeTextView.GONE);
                }

            } else if (viewType == TYPE_CUSTOM_TEXT_BOX_ITEM || viewType == TYPE_CUSTOM_LIST_BOX_ITEM || viewType == TYPE_CUSTOM_UNSUPPORTED_ITEM) {
                CustomTextBoxItem customTextBoxItem = (CustomTextBoxItem) getObjectAtPosition(position);
                TitleDescValueViewHolder titleDescValueViewHolder = (TitleDescValueViewHolder) holder;
                TextView titleView = titleDescValueViewHolder.titleView;
                titleView.setText(customTextBoxItem.name);
                TextView valueView = titleDescValueViewHolder.valueView;
                // Read-only fields get a gray background and a fixed read-only label in place of
                // their value.
                if (customTextBoxItem.isReadOnly) {
                    holder.itemView.setBackgroundResource(R.color.veryLightGray);
                    titleView.setTextColor(Color.GRAY);
                    valueView.setText(getString(R.string.read_only_static_text));
                    valueView.setTextColor(Color.GRAY);
                } else if (customTextBoxItem.value.isEmpty() || viewType == TYPE_CUSTOM_UNSUPPORTED_ITEM) {
                    valueView.setHint(getString((viewType == TYPE_CUSTOM_UNSUPPORTED_ITEM ? R.string.unsupported_element_title_text : R.string.enter_value_text)));
                    valueView.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
                } else {
                    valueView.setText(customTextBoxItem.value);
                    valueView.setTextColor(ContextCompat.getColor(requireContext(), R.color.blueHighlight));
                }

            } else if (viewType == TYPE_CUSTOM_CHECK_BOX_ITEM) {
                CustomTextBoxItem customTextBoxItem = (CustomTextBoxItem) getObjectAtPosition(position);
                TitleDescCheckboxViewHolder titleDescCheckboxViewHolder = (TitleDescCheckboxViewHolder) holder;
                TextView titleView = titleDescCheckboxViewHolder.titleView;
                titleView.setText(customTextBoxItem.name);
                // The box is checked when the stored value is "TRUE" in any letter case.
                titleDescCheckboxViewHolder.checkboxView.setChecked(customTextBoxItem.value.equalsIgnoreCase("TRUE"));
                if (customTextBoxItem.isReadOnly) {
                    holder.itemView.setBackgroundResource(R.color.veryLightGray);
                    titleView.setTextColor(Color.GRAY);
                }

            } else if (viewType == TYPE_TASK_REFS_ITEM) {
                WorkOrderTaskRefs workOrderTaskRefs = (WorkOrderTaskRefs) getObjectAtPosition(position);

                TitleDescValueViewHolder titleDescValueViewHolder = (TitleDescValueViewHolder) holder;
                titleDescValueViewHolder.titleView.setText(workOrderTaskRefs.title);
                titleDescValueViewHolder.valueView.setText(String.valueOf(workOrderTaskRefs.count));

            } else if (viewType == TYPE_LINE_ITEMS_ITEM) {
                LineItem lineItem = (LineItem) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder titleDescDisclosureViewHolder = ((TitleDescDisclosureViewHolder) holder);
                // Uses the status colour at alpha 7 out of 255, about 3 percent, as a faint row
                // tint. The same colour is used at full strength for the side indicator and the
                // caption.
                titleDescDisclosureViewHolder.setItemViewBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(lineItem.statusDef.statusColor), 7));
                titleDescDisclosureViewHolder.mandatoryIndicatorView.setBackgroundColor(Color.parseColor(lineItem.statusDef.statusColor));
                // Shows the line item number followed by a period, for example "3.".
                titleDescDisclosureViewHolder.startFaIconView.setText(String.valueOf(lineItem.lineItemNumber + "."));
                titleDescDisclosureViewHolder.titleView.setText(lineItem.lineItemTitle);
                TextView captionView = (TextView) titleDescDisclosureViewHolder.captionView;
                if (lineItem.hasStatusName()) {
                    captionView.setVisibility(View.VISIBLE);
                    captionView.setText(lineItem.statusDef.statusName);
                    captionView.setTextColor(Color.parseColor(lineItem.statusDef.statusColor));
                }
                AutoResizeTextView autoResizeTextView = (AutoResizeTextView) titleDescDisclosureViewHolder.valueView;
                autoResizeTextView.setSizeToFit(false);
                // With no comments the count view is made invisible rather than gone, so the row
                // layout keeps its width.
                if (lineItem.commentCount.equals("0")) {
                    autoResizeTextView.setVisibility(View.INVISIBLE);
                } else {
                    autoResizeTextView.setVisibility(View.VISIBLE);
                    // Builds HTML of the comments icon glyph followed by the count in a smaller
                    // size, then renders it with Html.fromHtml.
                    autoResizeTextView.setText(Html.fromHtml(String.format("<font>%s</font> <small>%s</small>", getString(R.string.fa_comments), lineItem.commentCount)));
                    autoResizeTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.blueHighlight));
                }
                FontAwesomeTextView titleFaIcon = titleDescDisclosureViewHolder.valueIcon;
                // A red exclamation icon appears when any task definition of this line item is
                // still pending.
                if (lineItem.pendingTaskCount > 0) {
                    titleFaIcon.setVisibility(View.VISIBLE);
                    titleFaIcon.setText(getString(R.string.fa_exclamation));
                    titleFaIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.pureRed));
                } else {
                    titleFaIcon.setVisibility(View.INVISIBLE);
                }

            } else if (viewType == TYPE_WORK_ORDER_TEXT_COMMENT_ITEM) {
                WorkOrderComment workOrderComment = (WorkOrderComment) getObjectAtPosition(position);
                WorkOrderTextCommentViewHolder textCommentViewHolder = (WorkOrderTextCommentViewHolder) holder;
                RoundedImageView userImage = textCommentViewHolder.userImage;
                Picasso.with(requireContext())
                        .load(workOrderComment.userImageUrl)
                        .placeholder(R.drawable.icon_comment_feed)
                        .error(R.drawable.icon_comment_feed)
                        .fit()
                        .centerInside()
                        .into(userImage);
                textCommentViewHolder.usernameLabel.setText(workOrderComment.userDisplayName);
                textCommentViewHolder.dateLabel.setText(workOrderComment.formattedModifiedDate);
                textCommentViewHolder.textLabel.gatherLinksForText(workOrderComment.commentText);

            } else if (viewType == TYPE_WORK_ORDER_IMAGE_COMMENT_ITEM) {
                WorkOrderComment workOrderComment = (WorkOrderComment) getObjectAtPosition(position);
                WorkOrderImageCommentViewHolder imageCommentViewHolder = (WorkOrderImageCommentViewHolder) holder;
                RoundedImageView userImage = imageCommentViewHolder.userImage;
                Picasso.with(requireContext())
                        .load(workOrderComment.userImageUrl)
                        .placeholder(R.drawable.icon_comment_feed)
                        .error(R.drawable.icon_comment_feed)
                        .fit()
                        .centerInside()
                        .into(userImage);
                imageCommentViewHolder.usernameLabel.setText(workOrderComment.userDisplayName);
                imageCommentViewHolder.dateLabel.setText(workOrderComment.formattedModifiedDate);
                RoundedImageView yoImage = imageCommentViewHolder.commentImage;
                Picasso.with(requireContext())
                        .load(workOrderComment.imageUrl)
                        .error(R.drawable.icon_no_photo)
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
                        .fit()
                        .centerInside()
                        .into(yoImage);

            } else if (viewType == TYPE_WORK_ORDER_ADD_COMMENT_ITEM) {
                FontAwesomeTextView addIcon = ((CellIconViewHolder) holder).icon;
                addIcon.setText(getString(R.string.fa_plus_circle));
                // The add-comment icon is drawn at 40sp, with 30sp as the minimum the view may
                // shrink it to.
                addIcon.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                addIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                addIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.buttonBlue));

            } else if (viewType == 102) {
                SectionSpacer sectionSpacer = (SectionSpacer) getObjectAtPosition(position);
                SectionSpacerViewHolder sectionSpacerViewHolder = ((SectionSpacerViewHolder) holder);
                // Divider spacers collapse to a thin line, and all other spacers give a 20 dp gap.
                if (sectionSpacer.getUseAsDivider()) {
                    sectionSpacerViewHolder.useAsDivider(0);
                } else {
                    sectionSpacerViewHolder.useAsDivider(HelperFunctions.dpToPixels(20));
                }
            }
        }

    }

    @Override
    public void initializeAdapter() {
        checkForEmptyView(false);

        // setHasFixedSize tells the RecyclerView that content changes do not change its own size,
        // so it can skip re-measuring itself.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            workOrderViewAdapter = new WorkOrderViewAdapter(arrayList);
            recyclerView.setAdapter(workOrderViewAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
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
    public void onItemClick(Object object, View view, int position) {
        if (object instanceof WorkOrderAsset) {
            WorkOrderAsset workOrderAsset = (WorkOrderAsset) workOrderViewAdapter.getObjectAtPosition(position);

            // The asset ID goes through as the dialog's value, and the yes button in
            // showAlertDialog uses it to open the asset summary.
            showAlertDialog(getString(R.string.menu_title_asset_summary),
                    getString(R.string.view_asset_summary_confirmation_msg, workOrderAsset.assetNumber),
                    true,
                    workOrderAsset.assetID);

        } else if (object instanceof CustomTextBoxItem) {
            CustomTextBoxItem customTextBoxItem = (CustomTextBoxItem) object;

            // editRequirementsSatisfied shows its own alert when it fails, so this just returns.
            // Read-only fields ignore taps silently.
            if (!editRequirementsSatisfied() || customTextBoxItem.isReadOnly) {
                return;
            }

            if (customTextBoxItem.fieldType.equalsIgnoreCase("CB")) {
                // The flipped checkbox value is stored locally and the row is redrawn only after
                // the server accepts the change.
                String flippedValue = customTextBoxItem.value.equalsIgnoreCase("TRUE") ? "FALSE" :  "TRUE";
                updateCustomTextValue(position, flippedValue);
            } else if (customTextBoxItem.fieldType.equalsIgnoreCase("LB")) {
                showListItemDialog(position);
            } else {
                showEditTextDialog(position);
            }

        } else if (object instanceof WorkOrderTextItem) {
            WorkOrderTextItem workOrderTextItem = (WorkOrderTextItem) object;

            // The created-by row opens that user's profile by name only, since no user ID is
            // stored on text rows. Other text rows open the raw, unstripped value in a viewer.
            if (workOrderTextItem.rowTitle.equals(getString(R.string.created_by_row_text))) {
                MenuActivity.userProfileClicked(getChildFragmentManager(), workOrderTextItem.formattedValue, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("elementLabel", workOrderTextItem.rowTitle);
                bundle.putString("value", workOrderTextItem.value);
                if (getFragmentManager() != null) {
                    TextViewerDialog textViewerDialog = TextViewerDialog.newInstance(bundle);
                    textViewerDialog.show(getFragmentManager(), "TextViewerDialog");
                }
            }

        } else if (object instanceof UsersAssignedItem) {
           // Several users open the list dialog, and exactly one opens that user's profile. With
           // no users, the tap does nothing.
           if (userAssignedToList.size() > 1) {
                createAssignedUsersDialog();
            } else if (userAssignedToList.size() == 1) {
                UsersAssignedItem usersAssignedItem = (UsersAssignedItem) object;
                MenuActivity.userProfileClicked(getChildFragmentManager(), usersAssignedItem.userName, String.valueOf(usersAssignedItem.userID));
            }

        } else if (object instanceof WorkOrderTaskRefs) {
            // Looks the row up again by position in arrayList. That gives the same object because
            // the adapter shares the list.
            WorkOrderTaskRefs workOrderTaskRefs = (WorkOrderTaskRefs) arrayList.get(position);
            if (workOrderTaskRefs != null) {
                loadTaskReferences(workOrderTaskRefs.assetNumber);
            }

        } else if (object instanceof LineItem) {
            loadWorkOrderLineItem((LineItem) object);

        } else if (object instanceof WorkOrderAddComment) {
            addNewComment();

        } else {
            super.onItemClick(object, view, position);
        }
    }

    /**
     * PUTs the current user's accept or decline. Returns true only when the server reports
     * success, and any exception is logged and turned into false.
     */
    public boolean updateWorkOrderAcceptStatus(String status) {
        try {
            final String userID = sharedPrefs.getString("User_UserID", "");
            JsonObject params = new JsonObject();
            params.addProperty("userID", userID);
            params.addProperty("clientID", clientID);
            params.addProperty("workOrderID", workOrderID);
            params.addProperty("Status", status);

            final String httpPutPath = (new Uri.Builder().scheme("https").authority(getApiHostname())
                    .appendPath(getString(R.string.update_work_order_user_accept_status_put_beta, String.valueOf(workOrderID)))
            ).build().toString();

            JsonElement jsonResponse = makePutJsonRequest(httpPutPath, params);
            if (jsonResponse != null) {
                Gson gsonResponse = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gsonResponse.fromJson(jsonResponse, NektarResult.class);
                if (nektarResult.success) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "And exception occurred while sending update accept status data to server. The error is as follows: " + e, e);
        }
        return false;
    }

    /**
     * PUTs the work order's overall status, for example "In Progress" or "Completed". Returns
     * false on any failure.
     */
    public boolean updateWorkOrderStatus(String status) {
        try {
            JsonObject params = new JsonObject();
            params.addProperty("workOrderID", workOrderID);
            params.addProperty("Status", status);

            final String httpPutPath = (new Uri.Builder().scheme("https").authority(getApiHostname())
                    .appendPath(getString(R.string.update_work_order_status_put_beta, String.valueOf(workOrderID)))
            ).build().toString();

            JsonElement jsonResponse = makePutJsonRequest(httpPutPath, params);
            if (jsonResponse != null) {
                Gson gsonResponse = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gsonResponse.fromJson(jsonResponse, NektarResult.class);
                if (nektarResult.success) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "And exception occurred while sending update work order status data to server. The error is as follows: " + e, e);
        }
        return false;
    }

    /**
     * PUTs one custom field value keyed by its definition ID. Only after the server reports
     * success is the new value copied onto the item, so a failed save leaves the old value on
     * screen.
     */
    public boolean updateCustomTextValue(CustomTextBoxItem customTextBoxItem, String value) {
        try {
            JsonObject params = new JsonObject();
            params.addProperty("value", value);
            params.addProperty("workOrderCustomFieldDefID", customTextBoxItem.workOrderCustomFieldDefID);

            final String httpPutPath = (new Uri.Builder().scheme("https").authority(getApiHostname())
                    .appendPath(getString(R.string.update_work_order_custom_field_value_put_beta, String.valueOf(workOrderID)))
            ).build().toString();
            JsonElement jsonResponse = makePutJsonRequest(httpPutPath, params);
            if (jsonResponse != null) {
                Gson gsonResponse = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gsonResponse.fromJson(jsonResponse, NektarResult.class);
                if (nektarResult.success) {
                    customTextBoxItem.value = value;
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "And exception occurred while sending update work order custom field value data to server. The error is as follows: " + e, e);
        }
        return false;
    }

    /**
     * Trims the value before saving, so "  42 " is sent as "42". The PUT itself runs on the thread
     * pool.
     */
    public void updateCustomTextValue(int position, final String value) {
        new UpdateWorkOrderCustomFieldAsync(position, value.trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Passes the full user list through the Bundle as Parcelable items to the assigned users
     * dialog. The size check keeps the dialog to cases with two or more users.
     */
    public void createAssignedUsersDialog() {
        if (userAssignedToList.size() > 1) {
            WorkOrderAssignedUserDialog workOrderAssignedUserDialog = WorkOrderAssignedUserDialog.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("assignedUserList", userAssignedToList);
            workOrderAssignedUserDialog.setArguments(bundle);
            workOrderAssignedUserDialog.setTargetFragment(this, 1);
            workOrderAssignedUserDialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Both permission checks look up a permission definition ID stored as a string resource.
     */
    public boolean userHasMarkAsCompletePermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.work_order_mark_complete_permission_id));
    }

    public boolean userHasCreateEditDeletePermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.work_order_create_edit_delete_permission_id));
    }

    /**
     * Checks, in order, that the user is assigned and has accepted, that work has started, and
     * that the status is not on hold, waiting for review or completed. Only the first failing
     * check shows its alert and returns false.
     */
    public boolean editRequirementsSatisfied() {
        WorkOrder workOrder = (WorkOrder) arrayList.get(0);
        boolean isUserAssigned = workOrder.isUserAssigned;
        boolean isUserAccepted = workOrder.userStatus != null && workOrder.userStatus.equals("Accepted");
        boolean isStarted = !workOrder.getStartDate().isEmpty();

        if (!isUserAssigned || !isUserAccepted) {
            showAlertDialog(getString(R.string.no_assignment_alert_text), getString(R.string.work_order_not_assigned_or_accepted_msg), false, null);
            return false;
        } else if (!isStarted) {
            showAlertDialog(getString(R.string.not_started_alert_text), getString(R.string.work_order_not_started_msg), false, null);
            return false;
        } else if (workOrder.status.equals("On Hold")) {
            showAlertDialog(getString(R.string.oh_hold_alert_text), getString(R.string.work_order_on_hold_msg), false, null);
            return false;
        } else if (workOrder.status.equals("Waiting For Review")) {
            showAlertDialog(getString(R.string.waiting_for_alert_text), getString(R.string.work_order_waiting_for_review_msg), false, null);
            return false;
        } else if (workOrder.status.equals("Completed")) {
            showAlertDialog(getString(R.string.completed_alert_text), getString(R.string.work_order_completed_msg), false, null);
            return false;
        }
        return true;
    }

    public void showAlertDialog(final String title, final String msg, boolean cancelable, final String value) {
        // The dialog's behaviour is keyed on its title. The asset summary title gets a yes button
        // that opens the summary, and the bad permissions title closes this whole dialog when
        // acknowledged.
        boolean isAssetSummaryPrompt = title.equals(getString(R.string.menu_title_asset_summary));

        showAlertDialog(cancelable,
                title, msg,
                getString(isAssetSummaryPrompt ? R.string.yes_button_text : R.string.positive_button_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAssetSummaryPrompt) {
                            NektarURLHandler
                                    .showAssetSummary(getChildFragmentManager(), value, assetNumber);
                        } else {
                            if (title.equals(getString(R.string.bad_perms_text))) {
                                dismissAllowingStateLoss();
                            }
                        }
                    }
                },
                cancelable ? getString(R.string.negative_button_text) : null,
                null
        );
    }

    /**
     * Opens a text editor for a "TB" or "NB" field. "TB" gets multi-line text input and "NB"
     * number input. Any other type shows the unsupported alert instead.
     */
    public void showEditTextDialog(final int position) {
        CustomTextBoxItem customTextBoxItem = (CustomTextBoxItem) arrayList.get(position);
        if (customTextBoxItem.isReadOnly) {
            return;
        }

        String fieldType = customTextBoxItem.fieldType;
        if (!fieldType.equals("TB") && !fieldType.equals("NB")) {
            showAlertDialog(getString(R.string.unsupported_element_title_text), getString(R.string.unsupported_field_selected_error_msg), false, null);
            return;
        }

        final EditTextDialogFragment editTextDialogFragment = new EditTextDialogFragment();
        editTextDialogFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        editTextDialogFragment.setInputType(fieldType.equals("TB") ? InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE : InputType.TYPE_CLASS_NUMBER);
        editTextDialogFragment.setLines(2);
        // Starts the editor with the current value, or empty when the value is null.
        editTextDialogFragment.setPresetText(customTextBoxItem.value != null ? customTextBoxItem.value : "");
        editTextDialogFragment.setToolbarAttributes(R.menu.menu_barcode, customTextBoxItem.name, null);
        editTextDialogFragment.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        editTextDialogFragment.setTargetFragment(this, EDIT_TEXT_DIALOG);
        editTextDialogFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object object, int index) {
                // A non-String result is saved as an empty string.
                String value = object instanceof String ? (String) object : "";
                updateCustomTextValue(position, value);
            }
        });
        editTextDialogFragment.show(getFragmentManager(), "EditText");
    }

    /**
     * Opens a list picker for a list-box field and saves the selected item's name as the field
     * value.
     */
    public void showListItemDialog(final int position) {
        CustomTextBoxItem customTextBoxItem = (CustomTextBoxItem) arrayList.get(position);
        // The list to show comes from the first attribute. No attributes, or an unparsable value,
        // passes -1.
        int listItemID = customTextBoxItem.attributeList == null || customTextBoxItem.attributeList.isEmpty() ? -1 : customTextBoxItem.attributeList.get(0).getListItemId();
        ListboxDialog listboxDialog = new ListboxDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", customTextBoxItem.name);
        bundle.putString("listType", ListboxDialog.TYPE_GENERAL_LIST);
        bundle.putInt("listItemID", listItemID);
        bundle.putString("lastValue", customTextBoxItem.value);
        listboxDialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
            @Override
            public void onSelectedListener(ListItem listItem) {
                updateCustomTextValue(position, listItem.getName());
            }
        });
        listboxDialog.setArguments(bundle);
        listboxDialog.setTargetFragment(this, 1);
        listboxDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Opens the line item screen with the line item's status and the work order's assignment,
     * status and asset details, so that screen can apply its own checks. Any change reported from
     * there reloads this screen.
     */
    public void loadWorkOrderLineItem(LineItem lineItem) {
        WorkOrder workOrder = (WorkOrder) arrayList.get(0);
        Bundle bundle = new Bundle();
        bundle.putString("workOrderID", workOrderID);
        bundle.putString("lineItemID", lineItem.lineItemID);
        bundle.putString("lineItemTitle", lineItem.lineItemTitle);
        bundle.putString("lineItemText", lineItem.lineItemText);
        bundle.putString("lineItemStatusDefID", lineItem.statusDef.lineItemStatusDefID);
        bundle.putString("statusName", lineItem.statusDef.statusName);
        bundle.putString("statusColor", lineItem.statusDef.statusColor);

        bundle.putBoolean("isUserAssigned", workOrder.isUserAssigned);
        bundle.putString("userStatus", workOrder.userStatus);
        bundle.putString("startDate", workOrder.getStartDate());
        bundle.putString("status", workOrder.status);

        bundle.putString("assetNumber", workOrder.assetNumber);
        bundle.putString("assetId", workOrder.assetId);
        bundle.putString("assetIdentifier", workOrder.assetIdentifier);

        WorkOrderLineItemFragment workOrderLineItemFragment = WorkOrderLineItemFragment.newInstance();
        workOrderLineItemFragment.setArguments(bundle);
        workOrderLineItemFragment.setOnChangeInitiatedListener(new WorkOrderLineItemFragment.OnChangeInitiatedListener() {
            @Override
            public void onChange() {
                refreshWorkOrderData();
            }
        });
        workOrderLineItemFragment.show(getChildFragmentManager(), "WorkOrderLineItem");
    }

    /**
     * Opens the task reference dates screen for this work order and asset, and reloads this screen
     * when it reports a change.
     */
    public void loadTaskReferences(String assetNumber) {
        String viewTitle = getString(R.string.task_references_title_text);
        Bundle bundle = new Bundle();
        bundle.putString("workOrderID", workOrderID);
        bundle.putString("title", viewTitle);
        bundle.putBoolean("hasViewPermission", true);
        bundle.putString("assetNumber", assetNumber);

        WorkOrderTaskDefDatesFragment workOrderTaskDefDatesFragment = WorkOrderTaskDefDatesFragment.newInstance(bundle);
        workOrderTaskDefDatesFragment.setOnChangedListener(new WorkOrderTaskDefDatesFragment.OnChangedListener() {
            @Override
            public void onChanged() {
                refreshWorkOrderData();
            }
        });
        workOrderTaskDefDatesFragment.show(getChildFragmentManager(), "WorkOrderTaskRefs");
    }

    /**
     * Marker type for the add-comment row; only its class matters, to getItemViewType and
     * onItemClick.
     */
    class WorkOrderAddComment {

    }

    /**
     * Shows a full-screen popup over this fragment's view. It closes itself if the image fails to
     * load.
     */
    public void showCommentImagePreview(String imageUrl) {
        LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View previewLayout = inflater.inflate(R.layout.fragment_photo_preview, null);

        final ImagePreviewView imagePreviewView = new ImagePreviewView(requireContext(), previewLayout,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        imagePreviewView.setPreviewImage(imageUrl);
        imagePreviewView.setOnImageLoadErrorListener(new ImagePreviewView.OnImageLoadErrorListener() {
            @Override
            public void imageLoadError() {
                imagePreviewView.dismiss();
            }
        });
        imagePreviewView.setUpBottomToolbar(false, -1);
        imagePreviewView.setUpTopToolbar(-1, "Photo", null);
        imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the comment editor, which can return typed text or a captured image. The given comment
     * object is filled with the result and sent by AddNewCommentAsync.
     */
    public void showNewCommentDialog(final WorkOrderComment workOrderComment) {
        EditTextDialogFragment editTextDialogFragment = new EditTextDialogFragment();
        editTextDialogFragment.setLayoutResId(R.layout.cell_toolbar_edit_text);
        editTextDialogFragment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        editTextDialogFragment.setLines(2);
        editTextDialogFragment.setEditTextIconButtonVisible(true);
        editTextDialogFragment.setToolbarAttributes(R.menu.menu_camera, "Add Comment to Work Order", null);
        editTextDialogFragment.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        editTextDialogFragment.setTargetFragment(this, 0);
        editTextDialogFragment.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object object, int index) {
                // Blank text, including whitespace only, is dropped and nothing is sent.
                if (object instanceof String) {
                    String commentText = (String) object;
                    if (!commentText.trim().isEmpty()) {
                        workOrderComment.commentText = commentText;
                        new AddNewCommentAsync(workOrderComment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } else if (object instanceof byte[]) {
                    byte[] bitmap = (byte[]) object;
                    new AddNewCommentAsync(workOrderComment, bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        editTextDialogFragment.show(getFragmentManager(), "EditText");
    }

    /**
     * Prefills a comment with the current user's name, avatar, ID and the current time, so it can
     * be inserted into the list after a successful send without reloading.
     */
    public void addNewComment() {
        final String userName = sharedPrefs.getString("User_UserName", null);
        // The ID defaults to "-1", which still parses for the avatar URL lookup below.
        final String userID = sharedPrefs.getString("User_UserID", "-1");

        WorkOrderComment workOrderComment = new WorkOrderComment();
        workOrderComment.userDisplayName = userName;
        workOrderComment.userImageUrl = MessageFunctions.getSmallAvatarUrlForUserId(Integer.valueOf(userID));
        workOrderComment.userID = userID;
        workOrderComment.formattedModifiedDate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian();
        // The displayed timestamp is also stored as dateTime, since no server time exists for a
        // comment that has not been sent yet.
        workOrderComment.dateTime = workOrderComment.formattedModifiedDate;
        workOrderComment.imageUrl = "";

        showNewCommentDialog(workOrderComment);
    }

    /**
     * POSTs only the comment text. The server response is checked only for its success flag.
     */
    public boolean sendNewCommentToServer(WorkOrderComment workOrderComment) {
        JsonObject params = new JsonObject();
        params.addProperty("Comment", workOrderComment.commentText);

        final String httpPostPath = (new Uri.Builder().scheme("https").authority(getApiHostname())
                .appendPath(getString(R.string.insert_work_order_comment_post_beta, String.valueOf(workOrderID)))
        ).build().toString();
        JsonElement jsonElement = makePostJsonRequest(httpPostPath, params);

        if (jsonElement != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult nektarResult = gson.fromJson(jsonElement, NektarResult.class);
            return nektarResult.success;
        }
        return false;
    }

    /**
     * POSTs the image as Base64. Returns false on any failure, and exceptions are logged.
     */
    public boolean sendNewImageCommentToServer(byte[] imageByteArray) {
        try {
            JsonObject params = new JsonObject();
            // NO_WRAP keeps the Base64 output on one line, with no line breaks inserted into the
            // JSON value.
            params.addProperty("UploadedImageBase64", Base64.encodeToString(imageByteArray, Base64.NO_WRAP));

            final String httpPostPath = (new Uri.Builder().scheme("https").authority(getApiHostname())
                    .appendPath(getString(R.string.insert_work_order_image_comment_post_beta, workOrderID))
            ).build().toString();
            JsonElement jsonElement = makePostJsonRequest(httpPostPath, params);
            if (jsonElement != null) {
                Gson gsonResponse = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gsonResponse.fromJson(jsonElement, NektarResult.class);
                if (nektarResult.success) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while parsing response from service InsertWorkOrderImageComment. The exception is as follows: " + e, e);
        }
        return false;
    }

    /**
     * Sends a new comment and inserts it into the list on success. An image byte array, when
     * present, selects the image endpoint.
     */
    class AddNewCommentAsync extends AsyncTask<Void, Void, Boolean> {
        WorkOrderComment workOrderComment;
        byte[] imageToSend = null;

        public AddNewCommentAsync(WorkOrderComment workOrderComment) {
            this.workOrderComment = workOrderComment;
        }

        public AddNewCommentAsync(WorkOrderComment workOrderComment, byte[] imageByteArray) {
            this.workOrderComment = workOrderComment;
            this.imageToSend = imageByteArray;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stopRefreshing();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Without image bytes the text comment is sent. With image bytes only the image is
            // sent.
            if (imageToSend == null) {
                return sendNewCommentToServer(workOrderComment);
            } else {
                return sendNewImageCommentToServer(imageToSend);
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The bytes are written to a file and its file URI becomes imageUrl. That makes the
            // new row use the image layout and load from the device. This happens before the
            // success check.
            if (imageToSend != null) {
                File file = HelperFunctions.convertByteArrayToFile(imageToSend);
                Uri fileUri = Uri.fromFile(file);
                workOrderComment.imageUrl = fileUri.toString();
            }

            if (success) {
                // The list ends with the add-comment row followed by the closing spacer, so size
                // minus 2 is the add-comment row's index. For example, with 20 rows the comment
                // goes in at 18 and the add row moves to 19.
                workOrderViewAdapter.addItem((arrayList.size() - 2), workOrderComment);
            } else {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text), false, null);
            }
            stopRefreshing();
            hideProgressBarLayout();
        }

    }

}
