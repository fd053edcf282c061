/*
 * Abstract list fragment behind the data collection screens. It provides in-list search with
 * highlighted matches, tag capture by barcode scan or typed entry, a definition sync before
 * loading data, and a hookup to a Capture scanner client. Search text goes to the adapter's
 * filter. The match list in positions is walked by the previous and next buttons, and
 * updateSearchCount strips markup from every matched row, then marks and scrolls to the current
 * one. Every tag input path ends in the abstract processResult or processResults. The fragment
 * registers on EventBus in onAttach and unregisters in onDetach; the scanner client is rebuilt in
 * onActivityCreated and disconnected on detach.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.collection.CircularArray;
import androidx.core.view.MenuItemCompat;

import com.zenbeno.nektarapps.CustomClasses.NektarClasses.SearchHighlight;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterNumberDialog;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterScanOptionsDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncOperations;
import com.belvomex.capture.CaptureError;
import com.belvomex.capture.android.Capture;
import com.belvomex.capture.client.CaptureClient;
import com.belvomex.capture.client.ConnectionCallback;
import com.belvomex.capture.client.ConnectionState;
import com.belvomex.capture.client.DataEvent;
import com.belvomex.capture.client.DeviceStateEvent;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the concrete subclass type, so the fluent setters below can return it. The superclass is
 * parameterised with this raw base type instead.
 */
public abstract class ZenbeNoCollectionFragment<T extends ZenbeNoCollectionFragment> extends NektarBottomToolbarRefreshListFragment<ZenbeNoCollectionFragment> implements SearchView.OnQueryTextListener {

    /**
     * Fired through triggerOnOperationDoneListener and dropped in onDetach.
     */
    public interface OnOperationDoneListener {
        void onOperationDone();
    }

    /**
     * Chooses the kind of record being collected; processRapidScan acts only for TYPE_TASK.
     */
    public enum Type {
        TYPE_ASSET,
        TYPE_TASK
    }

    public OnOperationDoneListener onOperationDoneListener;
    /**
     * Returns this cast to T so calls can be chained on the subclass type; the cast is unchecked.
     */
    public T setOnOperationDoneListener(OnOperationDoneListener onOperationDoneListener) {
        this.onOperationDoneListener = onOperationDoneListener;
        return (T) this;
    }
    /**
     * Does nothing when no listener is set.
     */
    public void triggerOnOperationDoneListener() {
        if (onOperationDoneListener != null) onOperationDoneListener.onOperationDone();
    }
    /**
     * Called from onDetach so the detached fragment stops holding the listener.
     */
    public void resetOnOperationDoneListener() {
        if (onOperationDoneListener != null)
            onOperationDoneListener = null;
    }

    /**
     * Defaults to TYPE_TASK until setDataType changes it.
     */
    public Type dataType = Type.TYPE_TASK;
    public T setDataType(Type dataType) {
        this.dataType = dataType;
        return (T) this;
    }

    public boolean isInEditMode = false;//Set when a data collect is loaded for editing
    public boolean wasEdited = false;//Set when data is actually edited
    public boolean wasHeadersUpdated = false;

    public SearchView searchView;
    /**
     * Search matches, in order. Each holds an adapter row in position, and start and end character
     * offsets into that row's plain-text label. The list is never filled in this class.
     */
    public CircularArray<SearchHighlight> positions;
    /**
     * Holds the previous and next icons and the "current/total" text. It is hidden whenever the
     * query text changes.
     */
    public View searchCountLayout;
    public NektarRecyclerViewAdapter recyclerViewAdapter;

    /**
     * Read from R.bool.is_rtl in onActivityCreated.
     */
    boolean isRtl = false;

    public boolean hasReadOnlyPermission = false;
    public boolean forceScanTag = false;
    public boolean forceUseCamera = false;

    private CaptureClient captureClient;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needed for the onScan subscriber to receive DataEvents. It is paired with unregister in
        // onDetach so the bus does not keep the fragment after it leaves its activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isRtl = getResources().getBoolean(R.bool.is_rtl);
        // Disconnects any client left from an earlier activity creation before building a new one,
        // so two connections are not left open.
        disconnectCaptureClient();
        initializeBelvoMexCapture();
    }

    @Override
    public void onResume() {
        // Lets the subclass decide on the empty view before the base resume logic runs.
        checkIfEmptyViewNeeded();
        super.onResume();
    }

    @Override
    public void onDetach() {
        resetOnOperationDoneListener();
        // Disconnects and unregisters before super.onDetach, so no scanner event is delivered to a
        // detached fragment.
        disconnectCaptureClient();
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void setupBottomToolbar(View view) {
        super.setupBottomToolbar(view);
    }

    //region SearchUtils
    public int currentSearchPosition = -1;

    /**
     * Wires the search menu item: the icon, the previous and next buttons, the query listener, and
     * expand and collapse handling. Any exception, such as a missing view in the action layout,
     * abandons the setup silently.
     */
    public void setupSearchView(final Menu menu) {
        try {
            MenuItem item = menu.findItem(R.id.search);
            // Uses a text glyph drawn as an icon rather than a bitmap resource.
            item.setIcon(new TextDrawable(getContext(), getResources(), getString(R.string.fa_search), 24.0f, R.color.blueHighlight));

            View actionView = MenuItemCompat.getActionView(item);
            searchCountLayout = actionView.findViewById(R.id.search_count_layout);
            searchCountLayout.findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previous wraps around. With 3 matches, index 2 goes to 1, while index 0, -1
                    // or any out-of-range value jumps to the last match at 2.
                    if (positions != null && !positions.isEmpty()) {
                        if (currentSearchPosition > 0 && currentSearchPosition <= positions.size() - 1)
                            currentSearchPosition--;
                        else
                            currentSearchPosition = positions.size() - 1;
                        updateSearchCount();
                    }
                }
            });
            searchCountLayout.findViewById(R.id.icon2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positions != null && !positions.isEmpty()) {
                        // Next wraps around. With 3 matches, index 0 goes to 1, while index 2 or
                        // -1 goes to 0.
                        if (currentSearchPosition >= 0 && currentSearchPosition < positions.size() - 1)
                            currentSearchPosition++;
                        else
                            currentSearchPosition = 0;
                        updateSearchCount();
                    }
                }
            });
            // Same action view as above; the search field is a child of it.
            searchView = (SearchView) MenuItemCompat.getActionView(item).findViewById(R.id.search_view);
            searchView.setQueryHint("Search items");
            searchView.setOnQueryTextListener(this);
            // Matches the toolbar background so the expanded search blends into the toolbar.
            if (toolbar != null) {
                searchView.setBackground(toolbar.getBackground());
                searchCountLayout.setBackground(toolbar.getBackground());
            }
            // On expand, every other item moves into the overflow so the search field has room. On
            // collapse, they are shown again and the query and highlights are cleared.
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    int size = menu.size();
                    for (int i = 0; i < size; i++) {
                        MenuItem menuItem1 = menu.getItem(i);
                        if (menuItem1.getItemId() != item.getItemId())
                            menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    }
                    if (searchView != null)
                        searchView.requestFocus();
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    int size = menu.size();
                    for (int i = 0; i < size; i++) {
                        MenuItem menuItem1 = menu.getItem(i);
                        if (menuItem1.getItemId() != item.getItemId())
                            menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                    if (searchView != null) {
                        searchView.clearFocus();
                        // Clearing the text also fires onQueryTextChange with an empty string,
                        // which resets the adapter filter through queryLookup.
                        searchView.setQuery("", false);
                        clearSearchQueryFromViews(true);
                    }
                    return true;
                }
            });
        }
        catch (Exception e) {
            // Errors are swallowed, leaving search partly or wholly unset.
            return;
        }
    }

    /**
     * Expects positions to be non-null, which the button handlers check before calling. Every
     * previous highlight is removed first, so only one match is marked at a time.
     */
    public void updateSearchCount() {
        if (recyclerView == null)
            return;

        //First clear out the previous query
        clearSearchQueryFromViews(true);

        // Runs only for an in-range index. For example, index 1 of 5 matches shows the text "2/5".
        if (currentSearchPosition >= 0 && currentSearchPosition <= positions.size() - 1) {

            //Highlight the current match and scroll to it
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    //The current position in our positions array.
                    SearchHighlight currentMatch = positions.get(currentSearchPosition);

                    // Skips a match whose row no longer exists, for example after filtering shrank
                    // the list.
                    if (currentMatch.position < recyclerViewAdapter.getItemCount()) {

                        initiateHtmlFormatting(currentMatch.start, currentMatch.end, currentMatch.position);
                        recyclerViewAdapter.notifyItemChanged(currentMatch.position);
                        recyclerView.smoothScrollToPosition(currentMatch.position);
                    }
                }
            });

            //Make sure the search count layout is shown
            if (searchCountLayout != null) {
                ((TextView) searchCountLayout.findViewById(R.id.text)).setText(
                        String.format("%s/%s",
                                String.valueOf(currentSearchPosition + 1),
                                String.valueOf(positions.size())
                        ));
                if (searchCountLayout.getVisibility() != View.VISIBLE)
                    searchCountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Submits the current query again, which runs onQueryTextSubmit and the filter. An empty query
     * is left alone.
     */
    public void resetSearchViewQuery() {
        if (searchView != null) {
            CharSequence query = searchView.getQuery();
            if (query != null && query.length() > 0)
                searchView.setQuery(query, true);
        }
    }

    /**
     * Turns every matched row's label back to plain text. With notify set, a refresh for each row
     * is posted to the RecyclerView.
     */
    public void clearSearchQueryFromViews(boolean notify) {
        if (positions != null && !positions.isEmpty()) {
            for (int i = 0; i < positions.size(); i++) {
                int position = positions.get(i).position;
                // Rows are checked against arrayList's size, not the adapter's item count.
                if (position >= 0 && position < arrayList.size()) {
                    clearHtmlFormatting(position);
                    if (notify && recyclerView != null && recyclerViewAdapter != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerViewAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searchView != null)
            searchView.clearFocus();
        queryLookup(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        //Hide the navigation layout as soon as the search query changes
        if (searchCountLayout != null && searchCountLayout.getVisibility() == View.VISIBLE)
            searchCountLayout.setVisibility(View.GONE);

        //Reset all data if the search query is cleared out
        if (newText.isEmpty())
            queryLookup(newText);

        return true;
    }

    /**
     * Does nothing when the list is empty or no adapter is set.
     */
    public void queryLookup(final String query) {
        if (arrayList != null && !arrayList.isEmpty() && recyclerViewAdapter != null)
            recyclerViewAdapter.getFilter().filter(query);
    }

    /**
     * Removes any markup from the row's label, then wraps the characters from start to end in the
     * current-match markup. For example, label "Pump room" with start 0 and end 4 becomes the
     * styled "Pump" followed by " room". Offsets count characters of the plain text. Only
     * SectionHeader and GenericDataElement rows are changed.
     */
    public void initiateHtmlFormatting(int start, int end, int position) {
        Object o = recyclerViewAdapter.getObjectAtPosition(position);
        if (o instanceof SectionHeader) {
            SectionHeader sectionHeader = (SectionHeader) o;
            String plainText = HtmlUtils.getPlainText(sectionHeader.headerName);
            try {
                sectionHeader.headerName = new StringBuilder(plainText)
                        .replace(start, end, getHtmlFormattedString(plainText.substring(start, end), true)).toString();
            } catch (Exception e) {
                // Offsets beyond the plain text make substring throw, and the label falls back to
                // unmarked text.
                e.printStackTrace();
                //Ensure that we always show at least the original string
                sectionHeader.headerName = plainText;
            }
        }
        else if (o instanceof GenericDataElement) {
            GenericDataElement genericDataElement = (GenericDataElement) o;
            String plainText = HtmlUtils.getPlainText(genericDataElement.mobileLabel);
            try {
                genericDataElement.mobileLabel = new StringBuilder(plainText)
                        .replace(start, end, getHtmlFormattedString(plainText.substring(start, end), true)).toString();
            } catch (Exception e) {
                e.printStackTrace();
                //Ensure that we always show at least the original string
                genericDataElement.mobileLabel = plainText;
            }
        }
    }

    /**
     * Undoes initiateHtmlFormatting by reducing the label to plain text. Other row types are left
     * as they are.
     */
    public void clearHtmlFormatting(int position) {
        Object o = recyclerViewAdapter.getObjectAtPosition(position);
        if (o instanceof SectionHeader) {
            SectionHeader sectionHeader = (SectionHeader) o;
            sectionHeader.headerName = HtmlUtils.getPlainText(sectionHeader.headerName);
        }
        else if (o instanceof GenericDataElement) {
            GenericDataElement genericDataElement = (GenericDataElement) o;
            genericDataElement.mobileLabel = HtmlUtils.getPlainText(genericDataElement.mobileLabel);
        }
    }


    /**
     * true gives blue, larger, bold, italic, underlined markup; false gives red. Only true is used
     * in this class.
     */
    public String getHtmlFormattedString(String str, boolean isCurrent) {
        if (isCurrent)
            return String.format("<font color=blue><big><b><i><u>%s</u></i></b></big></font>", str);
        else
            return String.format("<font color=red>%s</font>", str);
    }
    //endregion

    public abstract void checkIfEmptyViewNeeded();

    public abstract void getUserDataRecordingPermissions();

    public abstract boolean isMandatorySatisfied();

    /**
     * Receives a single tag ID from a scan or typed entry.
     */
    public abstract void processResult(String tagID);

    /**
     * Receives the IDs when a dialog returns a Set instead of one String.
     */
    public abstract void processResults(Set<String> tagIDs);

    public abstract void clearAll();

    @Override
    public void onItemClick(Object o, View view, final int position) {

        //Read-only elements only show a notice instead of opening
        if (o instanceof GenericDataElement && ((GenericDataElement) o).readOnly) {
            showReadOnlyDialog();
            return;
        }

        super.onItemClick(o, view, position);
    }

    public void showReadOnlyDialog() {
        showAlertDialog(getString(R.string.read_only_static_text),
                getString(R.string.read_only_element_msg));
    }

    public void startTagScan() {
        // Results of any type other than String or Set are ignored.
        startBarcodeReader(1, new BarcodeTextDialog.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, int type) {
                if (returnedItem instanceof String) {//Barcode scanner
                    Log.v(TAG, String.format("Tag scanned. The tagID is : %s", String.valueOf(returnedItem)));
                    processResult(String.valueOf(returnedItem));
                } else if (returnedItem instanceof Set) {
                    // Unchecked cast: the Set's elements are assumed to be Strings.
                    processResults((Set<String>) returnedItem);
                }
            }
        }, false);
    }

    /**
     * Opens the typed-entry dialog and passes forceScanTag on to it. Results go to the same
     * handlers as a scan.
     */
    public void startEnterAssetNumber(boolean forceScanTag) {
        AssetEnterNumberDialog dialog = AssetEnterNumberDialog.Companion.newInstance(true, false);
        dialog.setForceScan(forceScanTag);
        dialog.setOnDoneListener(returnedItem -> {
            if (returnedItem instanceof String) {
                Log.v(TAG, String.format("Tag inputted. The tagID is : %s", String.valueOf(returnedItem)));
                processResult(String.valueOf(returnedItem));
            }
            else if (returnedItem instanceof Set) {
                processResults((Set<String>) returnedItem);
            }
        });
        dialog.show(getChildFragmentManager(), "EnterAssetNumber");
    }

    /**
     * With forceScanTag the scanner opens straight away and the options dialog is not shown.
     */
    public void showRecordingOptions(boolean forceScanTag) {

        //If we are forcing a scan tag, then directly bring up the scanner
        if (forceScanTag) {
            startTagScan();
            return;
        }

        AssetEnterScanOptionsDialog dialog = AssetEnterScanOptionsDialog.Companion.newInstance(true, false);
        // Always false here, because the true case returned above.
        dialog.setForceScanTag(forceScanTag);
        dialog.setOnDoneListener(options -> {
            // Scan opens the barcode reader; every other choice opens typed entry.
            if (options.equals(AssetEnterScanOptionsDialog.CreateAssetTagOptions.Scan)) {
                startTagScan();
            }
            else {
                startEnterAssetNumber(forceScanTag);
            }
            // Dismissing while allowing state loss avoids an exception if the fragment state has
            // already been saved.
            dialog.dismissAllowingStateLoss();
        });
        dialog.show(getChildFragmentManager(), "CreateAssetRecordOptions");
    }

    //region Sync

    public void processRapidScan() {
        // Off unless the preference is set.
        boolean isRapidScanEnabled = sharedPrefs.getBoolean("Input_BarcodeRapidScanEnabled", false);
        //Apply to task scanning only.
        if (isRapidScanEnabled && dataType.equals(Type.TYPE_TASK))
            startTagScan();
    }

    /**
     * When the network is reachable and offline mode is not forced, sync runs first. Otherwise
     * data is built at once from what is stored. Both paths end in populateDataAndNotify, the sync
     * path through definitionSyncComplete.
     */
    public void checkForSyncAndBuildDataSource() {
        boolean isForcedOffline = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);
        if (isNetworkReachable() && !isForcedOffline)
            syncDefinitions(true);
        else
            populateDataAndNotify();
    }

    public void syncDefinitions(boolean checkForSync) {

        // Stays visible until the sync completion callback hides it.
        showProgressBarLayout();

        SyncAlertDialog dialog = SyncAlertDialog.Companion.newInstance(true, false);
        dialog.setShouldCheckSync(checkForSync);
        dialog.setSyncType(SyncOperations.SyncType.All);
        // Not cancelable, so the user cannot dismiss it.
        dialog.setCancelable(false);
        // The Boolean result is not checked, so data is loaded whether or not the sync succeeded.
        dialog.setOnSyncCompleteListener(aBoolean -> {
            definitionSyncComplete();
            hideProgressBarLayout();
        });
        dialog.show(getChildFragmentManager(), "SyncDialog");
    }

    public void definitionSyncComplete() {

        // The fragment may have been detached during sync, and requireActivity would then throw.
        if (!isAdded())
            return;

        try {
            // The cast fails if the host is not a MenuActivity. The failure is logged and the data
            // is still populated.
            MenuActivity activity = (MenuActivity) requireActivity();
            activity.reloadMenuOptions();
        } catch (Exception e) {
            Log.e(TAG, "Attempting to reload menu permissions failed. The error is as follows: " + e, e);
        }

        populateDataAndNotify();
    }

    public abstract void populateDataAndNotify();

    //endregion

    //region Socket Mobile methods

    public void initializeBelvoMexCapture() {
        // Built from the application context so the client does not hold the activity.
        captureClient = Capture.builder(getActivity().getApplicationContext())
                .enableLogging(false)
                .build();

        // The connection callback only logs the state value.
        captureClient.connect(new ConnectionCallback() {
            @Override
            public void onConnectionStateChanged(ConnectionState connectionState) {

                Log.test("SOCKET MOBILE CONNECTION>>>>>>>>>>", "CONNECTED>>>>>>>>>" + String.valueOf(connectionState.intValue()));
            }
        });

        // Scanned data is reposted on EventBus so onScan receives it on the main thread. Device
        // state changes are only logged, and errors are ignored.
        captureClient.setListener(new CaptureClient.Listener() {
            @Override
            public void onDeviceStateEvent(DeviceStateEvent deviceStateEvent) {
                Log.test("SOCKET MOBILE DEVICE STATE>>>>>>>>>", String.valueOf(deviceStateEvent.getState().intValue()));
            }

            @Override
            public void onData(DataEvent dataEvent) {
                EventBus.getDefault().post(dataEvent);
            }

            @Override
            public void onError(CaptureError captureError) {
            }
        });
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. It only logs the scanned string and
     * does not pass it to processResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScan(DataEvent dataEvent) {
        dataEvent.getDevice();
        Log.test("SOCKET MOBILE EVENT>>>>>>>>>>>>>>>>", dataEvent.getData().getString());
    }

    /**
     * Does nothing when there is no client or it is not connected, so it works both before
     * initialization and on detach.
     */
    public void disconnectCaptureClient() {
        if (captureClient != null && captureClient.isConnected())
            captureClient.disconnect();
    }

    //endregion

    public T ZenbeNoCollectionFragment() {
        // Has a return type, so this is an ordinary method despite its class-like name. It returns
        // this cast to T.
        return (T) this;
    }
}
