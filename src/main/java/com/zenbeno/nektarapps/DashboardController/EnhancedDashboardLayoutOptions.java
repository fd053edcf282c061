/*
 * Lets the user pick a dashboard layout from a dialog-style list and saves that choice.
 * preBuildDataSource reads the saved layout id and starts FetchDashboardLayoutsAsync. That task
 * calls fetchDataSource on a pool thread to download the layouts, filter them by type and mark the
 * saved one checked, then copies the rows into the inherited arrayList and rebuilds the list. The
 * layout-type row opens a ListboxDialog, and its choice reruns the fetch for recent, user or
 * global layouts. selectedLayoutId and selectedPosition are shared by binding, clicks and the
 * fetch, and the Done menu item saves selectedLayoutId and reports it to the listener.
 */
package com.zenbeno.nektarapps.DashboardController;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.GeneralClasses.DashboardLayout;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EnhancedDashboardLayoutOptions extends NektarToolbarListFragment {

    public static final String TAG = EnhancedDashboardLayoutOptions.class.getName();

    /**
     * Bound as an optional view by the generated binding, so it can be null, and every use here
     * checks for that first.
     */
    public TextView layoutValueView;

    protected LayoutOptionsAdapter layoutOptionsAdapter;
    /**
     * Layout id kept as a string and read from and written to shared preferences under
     * Dashboard_LayoutID; it falls back to "-1" when nothing was saved.
     */
    private String selectedLayoutId;
    /**
     * Adapter position of the checked row; onItemClick ignores clicks on this position, and each
     * finished fetch resets it to 0.
     */
    private int selectedPosition;

    private OnDoneClickedListener mOnDoneListener;

    public EnhancedDashboardLayoutOptions() {
        super();
    }

    /**
     * The setters chain on the fragment, giving it the layout header title and the Done menu and
     * making it show as a dialog.
     */
    public static EnhancedDashboardLayoutOptions newInstance() {
        EnhancedDashboardLayoutOptions fragment = new EnhancedDashboardLayoutOptions();
        fragment.setTitleResId(R.string.dashboard_layout_header_text)
                .setMenuResIds(R.menu.menu_done)
                .setShowAsDialog(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enhanced_dashboard_layouts, container, false);
        // Keeps the binding handle in the inherited unbinder field; this bind call is what fills
        // layoutValueView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLayoutTypeView(view);
        setupSearchView(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.done_button:
                // commit() writes synchronously, so the new id is stored before the dashboard
                // variables are cleared and before the listener hears of it.
                sharedPrefs.edit().putString("Dashboard_LayoutID", selectedLayoutId).commit();
                // Every Done press clears all saved dashboard variables, even when the selection
                // did not change.
                EnhancedDashboardVariable.deleteAllDashboardVariables();

                if (mOnDoneListener != null) { mOnDoneListener.onDone(selectedLayoutId); }
                // Dismisses even after the state has been saved, where a plain dismiss would
                // throw.
                dismissAllowingStateLoss();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Sets up the included disclosure row: tapping it opens the layout-type picker, its start icon
     * is hidden, and its value starts as the recent-layouts label to match the first fetch.
     */
    private void setupLayoutTypeView(View parentView) {
        parentView.findViewById(R.id.disclosure_element).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayoutTypeList();
            }
        });

        FontAwesomeTextView tempIcon = parentView.findViewById(R.id.start_icon);
        tempIcon.setVisibility(View.GONE);
        TextView tempTextView = parentView.findViewById(R.id.title_text_view);
        tempTextView.setText(getString(R.string.layout_type_text));

        if (layoutValueView != null) {
            layoutValueView.setText(getString(R.string.recent_layout_text));
        }
    }

    private void setupSearchView(View parentView) {
        SearchView searchView = parentView.findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        searchView.setQueryHint("Filter Results");
    }

    /**
     * The chosen name is shown in layoutValueView before the fetch starts. Each list type picks
     * the fetch: 1 for recent, 2 for user, 3 for global. Any other value leaves the list as it is.
     */
    private void showLayoutTypeList() {
        Bundle args = new Bundle();
        args.putString("title", "Layout Type");
        args.putString("listType", ListboxDialog.TYPE_GENERIC_LIST);
        args.putInt("listItemID", -1);
        args.putBoolean("isChild", false);
        args.putString("lastValue", "");

        ListboxDialog.newInstance(args)
                .setListItemsList(constructLayoutTypes())
                .setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                    @Override
                    public void onSelectedListener(final ListItem listItem) {
                        if (layoutValueView != null) { layoutValueView.setText(listItem.getName()); }
                        switch (listItem.getListType()) {
                            case 1: //Recent
                                new FetchDashboardLayoutsAsync(DashboardLayout.LayoutType.RECENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                            case 2: //User
                                new FetchDashboardLayoutsAsync(DashboardLayout.LayoutType.USER).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                            case 3: //Global
                                new FetchDashboardLayoutsAsync(DashboardLayout.LayoutType.GLOBAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                break;
                        }
                    }
                })
                .show(getFragmentManager(), "ListboxDialog");
    }

    /**
     * These numbers are the list types matched by the switch in showLayoutTypeList, so both places
     * must change together.
     */
    private ArrayList<ListItem> constructLayoutTypes() {
        ArrayList<ListItem> mItems = new ArrayList<>();
        mItems.add(new ListItem("Recent Layouts", 1));
        mItems.add(new ListItem("My Layouts", 2));
        mItems.add(new ListItem("Global Layouts", 3));
        return mItems;
    }

    @Override
    public void preBuildDataSource() {
        selectedLayoutId = sharedPrefs.getString("Dashboard_LayoutID", "-1");
        // The no-argument task fetches recent layouts, which matches the initial label set in
        // setupLayoutTypeView.
        new FetchDashboardLayoutsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds and returns a new list of the layouts. On any exception the returned list is left
     * empty or partly built, and the error is only logged.
     */
    public ArrayList fetchDataSource(DashboardLayout.LayoutType layoutType) {

        ArrayList layoutsResult = new ArrayList();

        try {


            //Default is to fetch recent items
            String dashboardLayoutsUrl = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(layoutType == DashboardLayout.LayoutType.RECENT ?
                            getString(R.string.fetch_recent_dashboard_layouts_get_beta) :
                            getString(R.string.fetch_all_dashboard_layouts_get_beta))
                    .build().toString();

            // For RECENT the URL path is the recent-layouts endpoint, and for USER and GLOBAL it
            // is the all-layouts endpoint, whose results are narrowed below.
            JsonElement layoutsResponse = CoreDataFunctions.makeGetJsonRequest(dashboardLayoutsUrl);

            // If the response is null or not successful, this empty array stays in place, which
            // gives an empty layout list but still a header row.
            JsonArray recentDashboards = new JsonArray();

            if (layoutsResponse != null) {
                NektarResult nektarResult = new GsonBuilder().serializeNulls().create().fromJson(layoutsResponse, NektarResult.class);
                if (nektarResult.success) {
                    recentDashboards = nektarResult.value.getAsJsonArray();
                }
            }

            Type listType = new TypeToken<Collection<DashboardLayout>>() {
            }.getType();
            ArrayList<DashboardLayout> mLayoutsList = new GsonBuilder().serializeNulls().create().fromJson(recentDashboards, listType);

            // USER and GLOBAL results come from the all-layouts endpoint, so rows of the other
            // type are removed in place. For example, asking for GLOBAL from layouts typed USER,
            // GLOBAL, USER keeps only the middle one.
            if (layoutType != DashboardLayout.LayoutType.RECENT) {
                Iterator<DashboardLayout> iter = mLayoutsList.iterator();
                while (iter.hasNext()) {
                    DashboardLayout mLayout = iter.next();
                    if (layoutType == DashboardLayout.LayoutType.GLOBAL && mLayout.layoutType != DashboardLayout.LayoutType.GLOBAL) {
                        iter.remove();
                    } else if (layoutType == DashboardLayout.LayoutType.USER && mLayout.layoutType != DashboardLayout.LayoutType.USER) {
                        iter.remove();
                    }
                }
            }

            //set default value
            for (DashboardLayout dl : mLayoutsList) {
                // Compares with the saved id as a string. A saved "42" checks the layout whose
                // layoutId is 42, and with the "-1" default a layout is checked only if its id is
                // -1.
                dl.isChecked = selectedLayoutId.equals(String.valueOf(dl.layoutId));
            }

            // The header always sits at position 0 and has a description only for recent layouts;
            // the layouts follow in response order.
            layoutsResult.add(new SectionHeader(getString(R.string.dashboard_layout_header_text), layoutType == DashboardLayout.LayoutType.RECENT ? "Showing 5 Most Recent" : null));
            layoutsResult.addAll(mLayoutsList);

        }catch(Exception ex){
            Log.e(TAG, "An error occurred checking if a sync was required. The error was: " + ex, ex);
        }

        return layoutsResult;

    }

    @Override
    public void initializeAdapter() {
        // The first call creates the adapter over the shared arrayList itself, so later calls only
        // need a posted notifyDataSetChanged after arrayList has been refilled.
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setHasFixedSize(true);
                layoutOptionsAdapter = new LayoutOptionsAdapter(arrayList);
                recyclerView.setAdapter(layoutOptionsAdapter);
            } else {
                // Posting defers the refresh to the view's message queue instead of running it
                // inside this call.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }
        super.initializeAdapter();
    }

    public class LayoutOptionsAdapter extends NektarRecyclerViewAdapter {

        public LayoutOptionsAdapter(ArrayList mList) {super(mList);}
        public LayoutOptionsAdapter(Context mContext, ArrayList mList) {
            super(mContext, mList);
        }

        // View types: 100 = section header, 212 = title/description radio, 102 = spacer
        @Override
        public int getItemViewType(int position) {
            Object currentObject = mList.get(position);

            if (currentObject instanceof SectionHeader){
                return 100;
            }else if (currentObject instanceof DashboardLayout){
                return 212;
            }else{
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            BaseViewHolder vh;
            if (viewType == 100) {
                itemView = LayoutInflater.from(EnhancedDashboardLayoutOptions.this.getContext()).inflate(R.layout.cell_section_header, parent, false);
                vh = new SectionHeaderViewHolder<>(itemView).setHeaderAllCaps(true);
            } else if (viewType == 212) {
                itemView = LayoutInflater.from(EnhancedDashboardLayoutOptions.this.getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
                vh = new TitleDescRadioViewHolder<>(itemView).setStartIconVisibility(View.GONE);
            } else {
                itemView = LayoutInflater.from(EnhancedDashboardLayoutOptions.this.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                vh = new SectionSpacerViewHolder<>(itemView);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            if (viewType == 100) {
                SectionHeader mHeader = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder vh = (SectionHeaderViewHolder) holder;
                vh.headerLabel.setFormattedText(mHeader.headerName);
                // The description is only ever made visible here and never hidden, so a header
                // without a description keeps whatever visibility its holder already had.
                if (mHeader.headerDescription != null) {
                    vh.descriptionLabel.setText(mHeader.headerDescription);
                    vh.setDescriptionVisibility(View.VISIBLE);
                }
            } else if (viewType == 212) {
                DashboardLayout mLayout = (DashboardLayout) getObjectAtPosition(position);
                TitleDescRadioViewHolder vh = (TitleDescRadioViewHolder) holder;
                vh.titleView.setText(mLayout.layoutName);
                // Binding a checked layout records it as the selection, so after a fetch
                // selectedPosition moves from 0 to the checked row once that row is bound.
                if (mLayout.isChecked) {
                    selectedLayoutId = String.valueOf(mLayout.layoutId);
                    selectedPosition = vh.getAdapterPosition();
                }
                // Both the row's activated state and its radio button follow isChecked.
                holder.itemView.setActivated(mLayout.isChecked);
                vh.radioView.setChecked(mLayout.isChecked);
            }

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public Filter getFilter() {
            // Returns no filter, so this adapter offers no filtering.
            return null;
        }
    }

    @Override
    public void onItemClick(Object currentItem, View view, int position) {

        // A click on a layout other than the selected row moves the single check to it, while
        // clicks on headers, spacers or the selected row go to the parent handler. For example,
        // with the check at position 2, tapping position 4 unchecks every layout, checks the
        // tapped one and sets selectedPosition to 4.
        if (currentItem instanceof DashboardLayout && selectedPosition != position){
            for(Object mItem : arrayList){
                if (mItem instanceof DashboardLayout) {
                    ((DashboardLayout)mItem).isChecked = false;
                }
            }
            DashboardLayout cTemp = (DashboardLayout) currentItem;
            selectedLayoutId = String.valueOf(cTemp.layoutId);
            cTemp.isChecked = true;
            selectedPosition = position;
            if (recyclerView != null && layoutOptionsAdapter != null) {
                // The refresh is posted so it runs after this click handler returns.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutOptionsAdapter.notifyDataSetChanged();
                    }
                });
            }
        }else{
            super.onItemClick(currentItem, view, position);
        }

    }

    /**
     * Shows the progress bar, fetches on the pool thread, then rebuilds on the main thread. The
     * returned list replaces the contents of arrayList on the main thread.
     */
    public class FetchDashboardLayoutsAsync extends AsyncTask<Void, Void, ArrayList> {

        /**
         * Which layouts to fetch; the no-argument constructor uses RECENT.
         */
        DashboardLayout.LayoutType layoutType;

        public FetchDashboardLayoutsAsync (DashboardLayout.LayoutType layoutType) {
            this.layoutType = layoutType;
        }

        public FetchDashboardLayoutsAsync () {
            this.layoutType = DashboardLayout.LayoutType.RECENT;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background fetch starts.
            showProgressBarLayout();
        }

        @Override
        protected ArrayList doInBackground(Void... params) {
            // Runs on the executor passed to executeOnExecutor, away from the main thread.
            return fetchDataSource(layoutType);
        }

        @Override
        protected void onPostExecute(ArrayList mLayoutsList) {
            // Refilling the same list instead of replacing it keeps the adapter attached to the
            // arrayList it was built on.
            arrayList.clear();
            arrayList.addAll(mLayoutsList);
            // Position 0 is the header row, so no layout counts as selected until a checked layout
            // is bound or a layout is clicked.
            selectedPosition = 0;
            buildDataSource();
            hideProgressBarLayout();
        }
    }

    public void setOnDoneListener(OnDoneClickedListener onDoneListener) {
        mOnDoneListener = onDoneListener;
    }

    /**
     * Receives the chosen layout id after it has been saved, just before the dialog closes.
     */
    public interface OnDoneClickedListener {
        void onDone(String layoutId);
    }

}
