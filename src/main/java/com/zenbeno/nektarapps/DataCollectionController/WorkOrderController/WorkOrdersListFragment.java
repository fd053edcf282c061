/*
 * Shows the user's work orders, or the company's, in a list with live search, a local sort and a
 * server-side filter. Each item opens in a detail dialog. A tap on a bottom-bar segment sets
 * fetchUrl and calls buildWorkOrdersData, which starts a FetchWorkOrdersData task. That task
 * builds the request URL in the background and, back on the UI thread, fills both lists, sorts
 * them by the saved preferences and binds WorkOrdersViewAdapter. Two lists are shared state:
 * arrayList is what the adapter shows, and tempWorkOrdersElementList is the unfiltered backup that
 * search filters from. Only one fetch task is kept, and starting another cancels the old one.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WorkOrdersListFragment extends NektarBottomToolbarRefreshListFragment implements SearchView.OnQueryTextListener {

    /**
     * Tags log lines and is passed to NetworkStatus when the background task checks connectivity.
     */
    private static final String TAG = WorkOrdersListFragment.class.getName();
    /**
     * View type for WorkOrder rows; the adapter uses the literals 100 for section headers and 102
     * for anything else, which renders as a spacer.
     */
    protected static final int TYPE_WORK_ORDER_ITEM = 1;

    //MARK: - Properties
    WorkOrdersViewAdapter workOrdersViewAdapter;
    /**
     * Assigned only in setupSearchView; if that setup throws, it stays null, so every use below
     * checks for null first.
     */
    private SearchView searchView;
    /**
     * Resource string used as the URL path segment. The segment listener sets it, and swipe
     * refresh and the filter dialog reuse it so they reload the same list.
     */
    String fetchUrl;
    /**
     * Full, unfiltered copy of the fetched work orders. Search results are always rebuilt from it,
     * so it must hold every item and be kept in the same order as the shown list after each sort.
     */
    ArrayList tempWorkOrdersElementList = new ArrayList();
    /**
     * The value "none" means the list is not tied to an asset. Any other value changes the title,
     * adds the assetNumberFilter query parameter and sets fromViewAsset on opened items.
     */
    String assetNumber = "none";
    /**
     * Decides which segment is clicked first in setupBottomToolbar, and so which list loads
     * initially.
     */
    boolean isCompanyWorkOrdersRequested = false;
    /**
     * The most recent fetch task, or null before the first fetch. It is cancelled on stop, on view
     * destruction and before each new fetch, so a stale result never lands in the list.
     */
    FetchWorkOrdersData fetchWorkOrdersDataAsync = null;

    public WorkOrdersListFragment() {
        // Required empty public constructor
    }

    public static WorkOrdersListFragment newInstance() {
        // Uses the work-order menu plus the shared search menu, so the search item that
        // setupSearchView looks up is present.
        WorkOrdersListFragment fragment = new WorkOrdersListFragment();
        fragment.setMenuResIds(R.menu.menu_work_orders, R.menu.menu_search);
        return fragment;
    }

    public static WorkOrdersListFragment newInstance(boolean showAsDialog) {
        // Same as the plain factory, but the inherited builder also sets whether the fragment is
        // shown as a dialog.
        WorkOrdersListFragment fragment = new WorkOrdersListFragment();

        fragment.setShowAsDialog(showAsDialog)
                .setMenuResIds(R.menu.menu_work_orders, R.menu.menu_search);
        return fragment;
    }

    @Override
    public void onStop() {
        // Cancelling with interruption stops a running request, and the cancelled task never
        // reaches onPostExecute, so the list is not touched after the fragment stops.
        if (fetchWorkOrdersDataAsync != null) {
            fetchWorkOrdersDataAsync.cancel(true);
        }
        // Hidden directly here because the cancelled task's own callbacks run later, after the
        // fragment has already stopped.
        hideProgressBarLayout();

        super.onStop();
    }

    public void onDestroyView() {
        // Same cancel as in onStop; once the view is gone, a finished fetch would have no
        // RecyclerView to bind to.
        if (fetchWorkOrdersDataAsync != null) {
            fetchWorkOrdersDataAsync.cancel(true);
        }
        hideProgressBarLayout();

        super.onDestroyView();
    }

    @Override
    public void getBundleParameters() {
        // Bundle.getString with a default returns "none" when the key is absent, so assetNumber
        // stays non-null for the later equals calls.
        Bundle extras = getArguments();
        if (extras != null) {
            if (!extras.isEmpty()) {
                assetNumber = extras.getString("assetNumber", "none");
                isCompanyWorkOrdersRequested = extras.getBoolean("requestCompanyWorkOrders", false);

                // A workOrderID in the arguments opens that work order immediately, with an
                // optional line item.
                if (extras.containsKey("workOrderID")) {
                    String workOrderID = extras.getString("workOrderID", null);
                    String lineItemID = extras.getString("lineItemID", null);

                    //Clean up the extras.
                    extras.remove("workOrderID");
                    extras.remove("lineItemID");

                    loadWorkOrderItem(workOrderID, lineItemID);
                }
            }
        }

        //Check if the request originated from a View Asset Screen.Otherwise set the default title text.
        setTitle((assetNumber != null && !assetNumber.equals("none")) && !assetNumber.isEmpty() ? getString(R.string.asset_work_order_title_text) : getString(R.string.menu_title_work_orders));
    }

    //MARK: - Menu Methods
    @Override
    public void onMenuCreated(Menu menu) {
        //Setup the search view.
        setupSearchView(menu);

        super.onMenuCreated(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Filter and sort both open a dialog and return true to consume the event; other items
        // fall through to the base class.
        int id = item.getItemId();

        switch (id) {
            case R.id.work_order_filter:
                createFilterDialog();
                return true;
            case R.id.work_order_sort:
                createSortDialog();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupBottomToolbar(View view) {
        // Some screens have no bottom bar, and then no segment control is built and no data is
        // loaded from here.
        if (bottomAppBarLayout == null) {
            return;
        }

        // Cleared first so that calling setup again replaces the segment control instead of adding
        // a second one.
        bottomAppBarLayout.removeAllViews();

        //Check if the user has permission to perform this action.
        boolean userHasPermission = checkToolbarPermissions();

        // Without the company-orders permission, the bar is hidden, but the control is still built
        // and a segment is still clicked below, so the list loads either way.
        if (userHasPermission == false) {
            bottomAppBarLayout.setVisibility(View.GONE);
        }

        //Setup the user's bottom toolbar for this screen
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so segmentControlView is the bar
        // itself; the white background goes on the bar, and the findById calls search inside it.
        View segmentControlView = inflater.inflate(R.layout.cell_segment_control, bottomAppBarLayout, true);
        segmentControlView.setBackgroundResource(R.color.white);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both segments share this listener. The tapped view's id picks the endpoint, and
                // the V2 flag picks between the "_t_" and plain variants of each resource string.
                switch (v.getId()) {
                    case R.id.segment_control_item1:
                        fetchUrl = getString(UserConstants.allowV2Functions() ? R.string.fetch_my_work_orders_t_get_beta : R.string.fetch_my_work_orders_get_beta);
                        break;
                    case R.id.segment_control_item2:
                        fetchUrl = getString(UserConstants.allowV2Functions() ? R.string.fetch_company_work_orders_t_get_beta : R.string.fetch_company_work_orders_get_beta);
                        break;
                    default:
                        break;
                }

                v.setSelected(true);

                //Fetch the data and populate the list.
                buildWorkOrdersData(fetchUrl);
            }
        };

        SegmentedControlItem myWorkOrdersItem = ButterKnife.findById(segmentControlView, R.id.segment_control_item1);
        myWorkOrdersItem.setText(getString(R.string.my_work_orders_item_text));
        myWorkOrdersItem.setOnClickListener(listener);

        SegmentedControlItem companyWorkOrdersItem = ButterKnife.findById(segmentControlView, R.id.segment_control_item2);
        companyWorkOrdersItem.setText(getString(R.string.company_work_orders_item_text));
        companyWorkOrdersItem.setOnClickListener(listener);

        //Populate the data
        if (isCompanyWorkOrdersRequested) {
            companyWorkOrdersItem.performClick();
        } else {
            myWorkOrdersItem.performClick();
        }
    }

    //MARK: - Search Methods
    public void setupSearchView(final Menu menu) {
        // Any exception during setup is swallowed, which leaves search without a listener or
        // expand behaviour, but the rest of the screen keeps working.
        try {
            MenuItem searchMenuItem = menu.findItem(R.id.search);
            // The icon is a text glyph drawable at 24 units in the highlight colour, built from a
            // font string resource.
            searchMenuItem.setIcon(new TextDrawable(getContext(), getResources(), getString(R.string.fa_search), 24.0f, R.color.blueHighlight));
            final View actionView = MenuItemCompat.getActionView(searchMenuItem);
            searchView = actionView.findViewById(R.id.search_view);
            // The hint text is fixed in code here, unlike the other strings, which come from
            // resources.
            searchView.setQueryHint("Search Work Orders");
            searchView.setOnQueryTextListener(this);
            if (toolbar != null) {
                // Uses the toolbar's background so the expanded search field blends into the
                // toolbar.
                searchView.setBackground(toolbar.getBackground());
            }
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // On expand, every other menu item is moved to the overflow so the search
                    // field gets the toolbar's width.
                    int menuSize = menu.size();

                    for (int i = 0; i < menuSize; i++) {
                        MenuItem menuItem = menu.getItem(i);

                        // The search item itself is skipped so that its own action-view state is
                        // left alone.
                        if (menuItem.getItemId() != item.getItemId())
                            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }

                    if (searchView != null) {
                        searchView.requestFocus();
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // On collapse, every other item is forced to always show. This is the reverse
                    // of the expand handler, regardless of each item's original setting.
                    int menuSize = menu.size();

                    for (int i = 0; i < menuSize; i++) {
                        MenuItem menuItem = menu.getItem(i);

                        if (menuItem.getItemId() != item.getItemId())
                            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }

                    if (searchView != null) {
                        searchView.clearFocus();
                    }

                    return true;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Called before every fetch. It removes focus and clears the text without submitting it, so
     * new results do not appear under an old query.
     */
    private void resetSearchView() {
        if (searchView != null) {
            searchView.clearFocus();
            searchView.setQuery("", false);
        }
    }

    /**
     * A submitted query filters the shown list against the backup list.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clear focus from search view
        if (searchView != null) {
            searchView.clearFocus();
        }
        //Checks to make sure object is not empty
        queryLookup(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //Clear search when query is reset by deleting entire query
        if (newText.isEmpty()) {
            queryLookup(newText);
        }
        return true;
    }

    @Override
    public void onSwipeRefresh() {
        // A pull-to-refresh reloads the current list.
        refreshWorkOrderData();
    }

    public void refreshWorkOrderData() {
        // Removing the adapter makes initializeAdapter create a new one once the data arrives,
        // instead of notifying the old one.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        // Falls back to the plain "my work orders" path when no segment has been tapped yet; this
        // fallback does not consult the V2 flag.
        if (fetchUrl == null) {
            fetchUrl = getString(R.string.fetch_my_work_orders_get_beta);
        }
        buildWorkOrdersData(fetchUrl);
    }

    public void checkForEmptyView(boolean isEmpty) {
        // Passes the icon glyph, title and message for the empty state; false hides it again.
        showEmptyView(isEmpty, getString(R.string.fa_file_text_o), getString(R.string.no_work_orders_title_text), getString(R.string.no_work_orders_msg));
    }

    public void buildWorkOrdersData(String fetchWebServiceType) {
        //Hide the search view
        resetSearchView();

        // Only the latest task is kept. Cancelling the previous one prevents an older, slower
        // response from overwriting newer data.
        if (fetchWorkOrdersDataAsync != null) {
            fetchWorkOrdersDataAsync.cancel(true);
        }
        fetchWorkOrdersDataAsync = new FetchWorkOrdersData(fetchWebServiceType);
        // The thread-pool executor lets this task run at once, instead of waiting behind other
        // AsyncTasks on the default serial executor.
        fetchWorkOrdersDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the background thread, and it only reads prefs and fields. It returns an empty array
     * when the response is null, unsuccessful or not an array, so a null result reaches
     * onPostExecute only from the task's offline or detached path.
     */
    public JsonArray fetchWorkOrdersData(String fetchWebServiceType) {
        Calendar calendar = new GregorianCalendar();
        TimeZone tz = calendar.getTimeZone();

        // ZONE_OFFSET is in milliseconds and excludes daylight saving, which is why the DST flag
        // is sent separately. The division is done in float, so half-hour offsets keep their
        // fraction, e.g. UTC-5 gives -18000000 / 3600000 = -5.0.
        float timezoneOffsetHour = (calendar.get(Calendar.ZONE_OFFSET) / (3600f * 1000));
        // Sent so the server can apply daylight saving on top of the raw zone offset.
        boolean timezoneUseDST = tz.useDaylightTime();

        // Both values are written by the filter dialog. The defaults, lowercase "none" for the
        // type and "None" for the value, mean that no filter has been chosen.
        final String filterType = sharedPrefs.getString("WorkOrders_FilterType", "none");
        final String filterValue = sharedPrefs.getString("WorkOrders_FilterValue", "None");

        //Build the string
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(fetchWebServiceType)
                .appendQueryParameter("timezoneOffset", String.valueOf(timezoneOffsetHour))
                .appendQueryParameter("timezoneUseDST", String.valueOf(timezoneUseDST));
        // A chosen value forces filterType to "status" and sends the value; for example, a saved
        // value of Complete adds filterType=status&filterValue=Complete. With no value, only the
        // saved filterType is sent.
        if (filterValue.equalsIgnoreCase("None") == false) {
            uriBuilder.appendQueryParameter("filterType", "status");
            uriBuilder.appendQueryParameter("filterValue", filterValue);
        } else {
            uriBuilder.appendQueryParameter("filterType", filterType);
        }

        //If this request is for an asset specific work order, include the assetNumber paramater on the request
        if (assetNumber != null && !assetNumber.isEmpty() && !assetNumber.equalsIgnoreCase("none")) {
            uriBuilder.appendQueryParameter("assetNumberFilter", assetNumber);
        }

        //Perform the request
        JsonElement result = CoreDataFunctions.makeGetJsonRequest(uriBuilder.build().toString());

        //The final results to return.
        JsonArray formattedResults = new JsonArray();

        if (result != null) {
            // serializeNulls affects only output. Here Gson maps the response envelope into
            // NektarResult so its success flag and value can be checked.
            Gson gson = new GsonBuilder().serializeNulls().create();

            NektarResult rsltObj = gson.fromJson(result, NektarResult.class);

            if (rsltObj.success == true && rsltObj.value.isJsonArray()) {
                formattedResults = rsltObj.value.getAsJsonArray();
            }
        }

        return formattedResults;
    }

    public void populateWorkOrdersList(JsonArray workOrdersArray) {
        //Clear the list
        arrayList.clear();
        tempWorkOrdersElementList.clear();

        if (workOrdersArray == null) {
            return;
        }

        if (workOrdersArray.size() > 0) {
            Gson gson = new GsonBuilder().serializeNulls().create();

            //Create the list of work orders
            Type collectionType = new TypeToken<Collection<WorkOrder>>() {
            }.getType();
            ArrayList elementList = gson.fromJson(workOrdersArray, collectionType);

            // Both lists receive the same WorkOrder instances, so the backup and the shown list
            // share objects but not order.
            arrayList.addAll(elementList);

            //Copy the collection over to a temporary array list.
            tempWorkOrdersElementList.addAll(elementList);
        }
    }

    @Override
    public void initializeAdapter() {
        //Hide the empty view.
        checkForEmptyView(false);

        if (recyclerView == null) {
            return;
        }

        // Focus moves to the list, away from the search field.
        recyclerView.requestFocus();

        // The first time, the adapter wraps arrayList itself, not a copy, so every later clear or
        // addAll on arrayList shows up after a notify.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            workOrdersViewAdapter = new WorkOrdersViewAdapter(arrayList);
            recyclerView.setAdapter(workOrdersViewAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            //Create a runnable to notify the adapter to avoid crashiness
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
        if (object instanceof WorkOrder) {
            // Only WorkOrder rows open a detail dialog; headers and spacers go to the base
            // handler.
            loadWorkOrderItem(String.valueOf(((WorkOrder) object).workOrderId));
        } else {
            super.onItemClick(object, view, position);
        }
    }

    //MARK: - Background Wrapper Methods
    class FetchWorkOrdersData extends AsyncTask<Void, Void, JsonArray> {
        /**
         * Captured when the task is created, so a change to fetchUrl while the task runs does not
         * alter this request.
         */
        String webServiceType;

        public FetchWorkOrdersData(String webServiceType) {
            this.webServiceType = webServiceType;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts.
            super.onPreExecute();

            //Show the progress bar
            showProgressBarLayout();
        }

        @Override
        protected JsonArray doInBackground(Void... params) {
            JsonArray parsedResults = null;

            try {
                // When the fragment is no longer attached, the network is reported as unavailable,
                // and the task returns null without making any request.
                boolean networkStatus = isAdded() && getActivity() != null ? NetworkStatus.getNetworkStatus(TAG) : false;
                if (networkStatus == true) {
                    //Fetch the list
                    parsedResults = fetchWorkOrdersData(webServiceType);
                }
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred while fetching work orders. The error is as follows: " + e, e);
                // Cancelling here routes completion to onCancelled, which hides the progress bar
                // and stops the refresh; onPostExecute, and so the no-network alert, is skipped.
                cancel(true);
            } catch (Error err) {
                Log.e(TAG, "An error occurred while fetching work orders. The error is as follows: " + err, err);
                cancel(true);
            }

            // Null means offline or detached. An empty array means the server reply was unusable.
            // Only null triggers the no-internet alert.
            return parsedResults;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Hides the spinner and the pull-to-refresh indicator, because onPostExecute never
            // runs for a cancelled task.
            hideProgressBarLayout();
            stopRefreshing();
        }

        @Override
        protected void onCancelled(JsonArray jsonArray) {
            // Under AsyncTask, the base version of this overload calls the no-argument
            // onCancelled, so the hide and stop calls run from both overrides.
            super.onCancelled(jsonArray);

            hideProgressBarLayout();
            stopRefreshing();
        }

        @Override
        protected void onPostExecute(JsonArray result) {
            super.onPostExecute(result);

            if (this.isCancelled()) {
                return;
            }

            // Fragment.getString needs an attached context and would throw once the fragment is
            // detached, so the method returns early here.
            if (isAdded() == false) {
                return;
            }

            // The alert only informs the user. Execution continues, and populating with null
            // empties both lists so the empty view is shown.
            if (result == null) {
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.no_internet_msg));
            }

            //Parse the list
            populateWorkOrdersList(result);

            //Set up the adapter.
            if (getView() == null) {
                return;
            } else if (arrayList != null && arrayList.isEmpty() == false) {
                //Perform a sort on the data, based on the user's preferences.
                initiateWorkOrderSort();
                tempWorkOrdersElementList.clear();
                tempWorkOrdersElementList.addAll(arrayList);

                initializeAdapter();
            } else {
                // An empty list, whether from no results or an unusable reply, shows the "no work
                // orders" placeholder.
                checkForEmptyView(true);
            }

            //Stop the refresh indicator
            stopRefreshing();

            hideProgressBarLayout();
        }
    }

    //MARK: - RecyclerView Adapter Wrapper Class
    public class WorkOrdersViewAdapter extends RecyclerView.Adapter implements Filterable {
        /**
         * The same ArrayList instance as the fragment's arrayList. The fragment's sorting,
         * filtering and repopulating all change what this adapter shows.
         */
        ArrayList mList;

        public WorkOrdersViewAdapter(ArrayList list) {
            this.mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Computed from each element's class at bind time, so mixed lists of headers, work
            // orders and spacers need no separate type array.
            int itemType = 0;

            //Get the object at the position
            Object obj = mList.get(position);

            //Section header = 100, work order = TYPE_WORK_ORDER_ITEM, anything else is a spacer = 102
            if (obj instanceof SectionHeader) {
                itemType = 100;
            } else if (obj instanceof WorkOrder) {
                itemType = TYPE_WORK_ORDER_ITEM;
            } else {
                itemType = 102;
            }

            return itemType;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            // Unlike removeItem, this sends no notification, so the caller must notify the adapter
            // itself.
            return mList.remove(position);
        }

        public void addItem(int position, Object dataObj) {
            // Inserts into the shared list and notifies only that position, so the animation
            // matches without a full rebind.
            mList.add(position, dataObj);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType yields only 1, 100 or 102, so the switch covers every type it can
            // return.
            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType) {
                case 100:
                    View sectionheaderView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);

                    viewHolder = new SectionHeaderViewHolder(sectionheaderView);
                    break;
                case TYPE_WORK_ORDER_ITEM:
                    // The 6dp padding, converted to pixels, is applied evenly around the status
                    // badge.
                    int padding = HelperFunctions.dpToPixels(6);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_value, parent, false);

                    // Rows show a bold title, two grey captions and a white multiline status badge
                    // on a rounded frame, capped at 80dp high. Dark mode is disabled for the badge
                    // so its tint stays readable.
                    viewHolder = new TitleDescValueViewHolder(view)
                            .setValueViewTextSize(13.0f)
                            .setValueViewMinTextSize(13.0f)
                            .setValueViewSizeToFit(false)
                            .setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.white))
                            .setValueViewMultiline(true)
                            .setValueViewMaxHeight(HelperFunctions.dpToPixels(80))
                            .setValueViewBackgroundResource(R.drawable.rounded_frame)
                            .setValueViewPadding(padding, padding, padding, padding)
                            .setValueViewDarkModeEnabled(false)
                            .setTitleViewTextColor(ContextCompat.getColor(getContext(), R.color.darkGray))
                            .setTitleViewTextSize(18.0f)
                            .setTitleViewTypeface(Typeface.BOLD)
                            .setCaptionViewVisibility(View.VISIBLE)
                            .setCaptionViewTextColor(ContextCompat.getColor(getContext(), R.color.gray))
                            .setCaptionViewTextSize(14.0f)
                            .setCaptionView2Visibility(View.VISIBLE)
                            .setCaptionView2TextColor(ContextCompat.getColor(getContext(), R.color.gray))
                            .setCaptionView2TextSize(12.0f)
                            .setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 102:
                    View spacerView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);

                    viewHolder = new SectionSpacerViewHolder(spacerView);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Recomputed from the element instead of using holder.getItemViewType; both come from
            // the same list at this position.
            int itemType = getItemViewType(position);

            switch (itemType) {
                case TYPE_WORK_ORDER_ITEM:
                    //Get the object.
                    WorkOrder wo = (WorkOrder) getObjectAtPosition(position);

                    TitleDescValueViewHolder itemHolder = (TitleDescValueViewHolder) holder;

                    // Two lines in the title: the work order number, then its name.
                    itemHolder.titleView.setText(String.format("%s\n%s", wo.workOrderNumber, wo.workOrderName));
                    itemHolder.captionView.setText(wo.getAssetIdentifier());
                    itemHolder.captionView2.setText(getString(R.string.due_date_work_order_string_text, wo.getFormattedDueDate()));

                    //Change the background tint of the value based on the work order status.
                    String woStatus = wo.status;
                    // Starts as gray, or red when overdue; statuses that match no branch keep this
                    // colour and their raw text.
                    int statusTextColor = ContextCompat.getColor(requireContext(), !wo.isOverdue() ? R.color.defaultTextGray : R.color.pureRed);
                    // Each matched status gets its own colour, and the overdue case swaps in red
                    // and wraps the text with the overdue string. For example, an overdue
                    // in-progress order shows red with the formatted overdue label, while Complete
                    // is always green and is never labelled overdue.
                    if (woStatus.equals(getString(R.string.work_orders_waiting_for_review_text))) {
                        statusTextColor = ContextCompat.getColor(getContext(), !wo.isOverdue() ? R.color.generalOrange : R.color.pureRed);
                        woStatus = wo.isOverdue() ? getString(R.string.overdue_work_order_string_text, woStatus) : woStatus;
                    } else if (woStatus.equals(getString(R.string.work_orders_in_progress_text))) {
                        statusTextColor = ContextCompat.getColor(getContext(), !wo.isOverdue() ? R.color.generalBlue : R.color.pureRed);
                        woStatus = wo.isOverdue() ? getString(R.string.overdue_work_order_string_text, woStatus) : woStatus;
                    } else if (woStatus.equals(getString(R.string.work_orders_waiting_text))) {
                        statusTextColor = ContextCompat.getColor(getContext(), !wo.isOverdue() ? R.color.generalPurple : R.color.pureRed);
                        woStatus = wo.isOverdue() ? getString(R.string.overdue_work_order_string_text, woStatus) : woStatus;
                    } else if (woStatus.equals(getString(R.string.work_orders_complete_text))) {
                        statusTextColor = ContextCompat.getColor(getContext(), R.color.generalGreen);
                    } else if (woStatus.equals(getString(R.string.work_orders_on_hold_text))) {
                        statusTextColor = ContextCompat.getColor(getContext(), !wo.isOverdue() ? R.color.generalYellow : R.color.pureRed);

                        woStatus = wo.isOverdue() ? getString(R.string.overdue_work_order_string_text, woStatus) : woStatus;
                    }

                    itemHolder.valueView.setText(woStatus);
                    // mutate gives this badge its own drawable state, so the tint does not spread
                    // to other rows built from the same resource. MULTIPLY tints the frame in the
                    // status colour.
                    itemHolder.valueView.getBackground().mutate().setColorFilter(statusTextColor, PorterDuff.Mode.MULTIPLY);

                    break;
                case 100:
                    // Headers print their name through the label's formatted-text setter.
                    SectionHeader sectHeader = (SectionHeader) getObjectAtPosition(position);

                    SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;
                    headerHolder.headerLabel.setFormattedText(sectHeader.headerName);
                    break;
                default:
                    break;
            }
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<Object> filteredList = new ArrayList<Object>();
                    if (constraint != null && constraint.length() > 0) {
                        for (Object temp : tempWorkOrdersElementList) {
                            if (temp instanceof WorkOrder) {
                                WorkOrder workOrder = (WorkOrder) temp;
                                // The name match is case-insensitive, but the number match is a
                                // case-sensitive substring. Typing "ab" matches the name "Fix Abc"
                                // but not the number "AB-12".
                                boolean filterValue = workOrder.workOrderName.toLowerCase().contains(constraint.toString().toLowerCase()) || workOrder.workOrderNumber.contains(constraint.toString());

                                if (filterValue) {
                                    filteredList.add(workOrder);
                                }
                            }
                        }
                    } else {
                        // An empty or null query returns the whole backup, including any
                        // non-WorkOrder rows, which a non-empty query always drops.
                        filteredList.addAll(tempWorkOrdersElementList);
                    }

                    results.count = filteredList.size();
                    results.values = filteredList;

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. The shared list's contents are replaced in place so
                    // the adapter keeps its reference, and initializeAdapter then notifies it.
                    arrayList.clear();
                    arrayList.addAll((ArrayList) results.values);

                    //Refresh the adapter with the filtered list
                    if (arrayList != null) {
                        initializeAdapter();
                    }
                }
            };
        }

    }

    //MARK: - Sort/Filter Methods/Wrappers
    public void createFilterDialog() {
        // Filtering happens on the server, so on confirmation the current list is fetched again
        // using the filter prefs the dialog saved.
        WorkOrderFilterDialog filterDialog = WorkOrderFilterDialog.newInstance();
        filterDialog.setOnDoneListener(new WorkOrderFilterDialog.OnDoneListener() {
            @Override
            public void onDone() {
                buildWorkOrdersData(fetchUrl);
            }
        });
        filterDialog.show(getChildFragmentManager(), "dialog");
    }

    public void createSortDialog() {
        WorkOrderSortDialog sortDialog = WorkOrderSortDialog.newInstance();
        sortDialog.setOnDoneListener(new WorkOrderSortDialog.OnDoneListener() {
            @Override
            public void onDone(String sortType, String sortOrderType) {
                //Perform the sort.
                initiateWorkOrderSort(sortType, sortOrderType);
                sortBackupList(sortType, sortOrderType);

                //Update the adapter.
                initializeAdapter();
            }
        });
        sortDialog.show(getChildFragmentManager(), "sortdialog");
    }

    /**
     * The sort methods only sort arrayList. The backup is therefore swapped in, sorted, and copied
     * back, and then the shown contents are restored. The shown list must be copied before the
     * first clear, or it would be lost.
     */
    private void sortBackupList(String sortType, String sortOrderType) {
        ArrayList shown = new ArrayList(arrayList);
        arrayList.clear();
        arrayList.addAll(tempWorkOrdersElementList);
        initiateWorkOrderSort(sortType, sortOrderType);
        tempWorkOrdersElementList.clear();
        tempWorkOrdersElementList.addAll(arrayList);
        arrayList.clear();
        arrayList.addAll(shown);
    }

    public void initiateWorkOrderSort() {
        // Defaults give due date ascending when the sort dialog has never saved a choice.
        final String sortType = sharedPrefs.getString("WorkOrders_SortValue", getString(R.string.sort_by_due_date_title_text));
        final String sortOrderType = sharedPrefs.getString("WorkOrders_SortOrderValue", getString(R.string.sort_ascending_title_text));

        initiateWorkOrderSort(sortType, sortOrderType);
    }

    public void initiateWorkOrderSort(String sortType, String sortOrderType) {
        // Only an exact match with the descending label sorts descending; any other value sorts
        // ascending. A sortType that matches no branch leaves the order unchanged.
        boolean isDescending = sortOrderType.equals(getString(R.string.sort_descending_title_text));

        if (sortType.equals(getString(R.string.sort_by_number_title_text))) {
            //Sort by work order number.
            sortByNumber(isDescending);
        } else if (sortType.equals(getString(R.string.sort_by_name_title_text))) {
            //Sort by work order name.
            sortByName(isDescending);
        } else if (sortType.equals(getString(R.string.sort_by_created_by_title_text))) {
            //Sort by created by
            sortByCreatedBy(isDescending);
        } else if (sortType.equals(getString(R.string.sort_by_created_date_title_text))) {
            //Sort by created date
            sortByCreatedDate(isDescending);
        } else if (sortType.equals(getString(R.string.sort_by_status_title_text))) {
            //Sort by Status
            sortByStatus(isDescending);
        } else if (sortType.equals(getString(R.string.sort_by_due_date_title_text))) {
            //Sort by due date
            sortByDueDate(isDescending);
        }
    }

    public void sortByNumber(final boolean isDescending) {
        // Descending is done by swapping the operands. Pairs that involve a non-WorkOrder, or that
        // throw, for example on a null number, compare as equal. Collections.sort is stable, so
        // such pairs keep their current order.
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;

                try {
                    if (o1 instanceof WorkOrder && o2 instanceof WorkOrder) {
                        if (isDescending == true) {
                            result = ((WorkOrder) o2).workOrderNumber.compareToIgnoreCase(((WorkOrder) o1).workOrderNumber);
                        } else {
                            result = ((WorkOrder) o1).workOrderNumber.compareToIgnoreCase(((WorkOrder) o2).workOrderNumber);
                        }
                    }
                } catch (Exception e) {
                }

                return result;
            }
        });
    }

    public void sortByName(final boolean isDescending) {
        // Same pattern as sortByNumber, using the work order name case-insensitively.
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;

                try {
                    if (o1 instanceof WorkOrder && o2 instanceof WorkOrder) {
                        if (isDescending == true) {
                            result = ((WorkOrder) o2).workOrderName.compareToIgnoreCase(((WorkOrder) o1).workOrderName);
                        } else {
                            result = ((WorkOrder) o1).workOrderName.compareToIgnoreCase(((WorkOrder) o2).workOrderName);
                        }
                    }
                } catch (Exception e) {
                }

                return result;
            }
        });
    }

    public void sortByCreatedBy(final boolean isDescending) {
        // Same pattern, comparing the creator's user name case-insensitively.
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;

                try {
                    if (o1 instanceof WorkOrder && o2 instanceof WorkOrder) {
                        if (isDescending == true) {
                            result = ((WorkOrder) o2).createdByUserName.compareToIgnoreCase(((WorkOrder) o1).createdByUserName);
                        } else {
                            result = ((WorkOrder) o1).createdByUserName.compareToIgnoreCase(((WorkOrder) o2).createdByUserName);
                        }
                    }
                } catch (Exception e) {
                }

                return result;
            }
        });
    }

    public void sortByCreatedDate(final boolean isDescending) {
        // Both dates are parsed again on every comparison. If either parse throws, or a field is
        // null, the pair compares as equal.
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;

                try {
                    if (o1 instanceof WorkOrder && o2 instanceof WorkOrder) {
                        //Parses the date
                        Date date1 = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(((WorkOrder) o1).createdDate);
                        Date date2 = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(((WorkOrder) o2).createdDate);

                        if (isDescending == true) {
                            result = date2.compareTo(date1);
                        } else {
                            result = date1.compareTo(date2);
                        }
                    }
                } catch (Exception e) {
                }

                return result;
            }
        });
    }

    public void sortByStatus(final boolean isDescending) {
        // Status is compared as plain text, case-insensitively, so the order is alphabetical, not
        // by workflow stage.
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;

                try {
                    if (o1 instanceof WorkOrder && o2 instanceof WorkOrder) {
                        if (isDescending == true) {
                            result = ((WorkOrder) o2).status.compareToIgnoreCase(((WorkOrder) o1).status);
                        } else {
                            result = ((WorkOrder) o1).status.compareToIgnoreCase(((WorkOrder) o2).status);
                        }
                    }
                } catch (Exception e) {
                }

                return result;
            }
        });
    }

    public void sortByDueDate(final boolean isDescending) {
        // Same parse-and-compare approach as the created-date sort, applied to the due date; this
        // is the default sort.
        Collections.sort(arrayList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int result = 0;

                try {
                    if (o1 instanceof WorkOrder && o2 instanceof WorkOrder) {
                        //Parses the date
                        Date date1 = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(((WorkOrder) o1).dueDate);
                        Date date2 = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(((WorkOrder) o2).dueDate);

                        if (isDescending == true) {
                            result = date2.compareTo(date1);
                        } else {
                            result = date1.compareTo(date2);
                        }
                    }
                } catch (Exception e) {
                }

                return result;
            }
        });
    }

    //MARK: Fragment Loading Methods
    public void loadWorkOrderItem(String workOrderID) {
        // Used by row taps, which never target a line item.
        loadWorkOrderItem(workOrderID, null);
    }

    public void loadWorkOrderItem(String workOrderID, String lineItemID) {
        WorkOrderItemFragment fragment = WorkOrderItemFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("workOrderID", workOrderID);
        // Only the exact value "none" counts as not coming from an asset screen.
        args.putBoolean("fromViewAsset", assetNumber.equals("none") ? false : true);

        // The line item is added only when present and non-empty, so the detail fragment can tell
        // when none was requested.
        if (lineItemID != null && !lineItemID.isEmpty()) {
            args.putString("lineItemID", lineItemID);
        }

        fragment.setArguments(args);
        // Shown as a child dialog, so it lives and dies with this fragment.
        fragment.show(getChildFragmentManager(), "WorkOrderItem");
    }

    //MARK: - Toolbar Button Methods
    //Checks if the user has the required permissions to perform this action.
    public boolean checkToolbarPermissions() {
        // Only the company-orders permission is checked. It decides whether the segmented bar is
        // visible.
        String companyWorkOrderPermissionUUID = getString(R.string.work_order_view_company_orders_permission_id);

        //Check if the user has permission
        return Permission.hasWorkOrderPermission(companyWorkOrderPermissionUUID);
    }

    //MARK: - Filter Methods
    public void queryLookup(String query) {
        //Filter the list by the query when there is something to filter
        if (!tempWorkOrdersElementList.isEmpty() && workOrdersViewAdapter != null)
            workOrdersViewAdapter.getFilter().filter(query);
    }
}
