/*
 * Shows how many scans are waiting in the offline cache and lets the user upload or delete them.
 * buildDataSource reads the count and an error flag from WorkingCache into the shared arrayList,
 * and OfflineCacheAdapter draws a section header plus one summary row from that list. Tapping the
 * row opens OfflineCacheOccurrencesFragment with the name and count. The upload button runs
 * UploadTask, which calls ScanFunctions off the UI thread and then rebuilds the list.
 * uploadCachedItems is a second upload path: it starts one service per cached asset or task group
 * and uses pendingUploads so that one status dialog appears after the last service reports back.
 */
package com.zenbeno.nektarapps.OfflineCacheController;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ServiceClasses.CreateAssetService;
import com.zenbeno.nektarapps.ServiceClasses.NektarRecordingService;
import com.zenbeno.nektarapps.ServiceClasses.RecordTaskService;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.List;

/**
 * List screen for the offline cache, using the bottom toolbar, recycler and dialog helpers of
 * NektarBottomToolbarListFragment.
 */
public class OfflineCacheFragment extends NektarBottomToolbarListFragment {
    private static final String TAG = OfflineCacheFragment.class.getCanonicalName();
    protected OfflineCacheAdapter cachedDataAdapter;
    /**
     * Set by each buildDataSource call and checked by the upload button, so it is only as current
     * as the last rebuild.
     */
    long cachedItemsCount = 0;
    /**
     * Sticky error flag for one uploadCachedItems run: any failing service callback sets it, and
     * only uploadCachedItems clears it.
     */
    private boolean hasUploadErrors = false;
    /**
     * Counts open uploads in a batch, plus one guard that uploadCachedItems holds until its loop
     * ends. Example with two assets that have tasks: 1, then 2 and 3 as the assets start, then 2
     * after the loop. Each asset callback starts its tasks (3) and then decrements (2). The two
     * task callbacks bring it to 1 and 0, and only that last step shows the dialog.
     */
    private int pendingUploads = 0;
    
    public OfflineCacheFragment() {
        // REQUIRED: empty constructor
    }
    
    public static OfflineCacheFragment newInstance() {
        OfflineCacheFragment fragment = new OfflineCacheFragment();
        // Sets the title and the clear-all menu, and shows the screen in place rather than as a
        // dialog.
        fragment.setTitleResId(R.string.menu_title_offline_cache).setMenuResIds(R.menu.menu_clear_all).setShowAsDialog(false);
        return fragment;
    }
    
    
    @Override
    public void setupBottomToolbar(View v) {
        // Without a bottom bar layout there is nowhere to put the upload button.
        if (bottomAppBarLayout == null) return;
        // Cleared first so that calling this again does not stack a second button.
        bottomAppBarLayout.removeAllViews();
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns bottomAppBarLayout itself, and the button is
        // then found inside it.
        v = inflater.inflate(R.layout.cell_footer_scan_button, bottomAppBarLayout, true);
        Button uploadButton = v.findViewById(R.id.scan_button);
        uploadButton.setText(getString(R.string.upload_text));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the count from the last rebuild, so an empty cache gets a toast instead of
                // a network round trip.
                if (cachedItemsCount > 0) {
                    // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing
                    // behind other AsyncTasks on the default serial executor.
                    new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(getContext(), "No cached items found.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_all:
                // Deleting is destructive, so clearAll runs only from the positive button of this
                // confirmation.
                showAlertDialog(false, getString(R.string.warning_text), getString(R.string.clear_all_cache_confirmation_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAll();
                    }
                }, getString(R.string.negative_button_text), null);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    // build an ArrayList that is the datasource of the recyclerView
    @Override
    public void buildDataSource() {
        // Clear out the ArrayList and repopulate
        arrayList.clear();
        cachedItemsCount = WorkingCache.getCacheCount();
        boolean isError = WorkingCache.cacheItemHasError();
        
        if (cachedItemsCount > 0) {
            arrayList.add(new SectionHeader(getString(R.string.cached_scans_header_text), null));
            // All cached scans collapse into one summary row with id 0. The long count is cast to
            // int for display.
            arrayList.add(new CachedItem(0, getString(R.string.data_collect_header_lower_text), (int) cachedItemsCount, isError));
        }
        // Called after the rows are added, so the base class sees the finished list.
        super.buildDataSource();
    }
    
    @Override
    public void initializeAdapter() {
        // On the first call this creates and attaches the adapter; on later calls it only
        // refreshes the existing one.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            cachedDataAdapter = new OfflineCacheAdapter();
            recyclerView.setAdapter(cachedDataAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // use post(new Runnable() to make sure this is run on the UI thread
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        //noinspection ConstantConditions
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
        super.initializeAdapter();
    }
    
    /*
     *
     * Click Listeners when user clicks a list item
     *
     */
    
    @Override
    public void onItemClick(Object item, View view, int position) {
        // Only the summary row opens the detail screen; headers and other rows go to the base
        // handler.
        if (item instanceof CachedItem) {
            Bundle args = new Bundle();
            CachedItem cachedItem = (CachedItem) item;
            // Both values are passed as strings. A null name would arrive as the text "null".
            args.putString("type", String.valueOf(cachedItem.cachedItemName));
            args.putString("count", String.valueOf(cachedItem.cachedItemCount));
            OfflineCacheOccurrencesFragment fragment = OfflineCacheOccurrencesFragment.newInstance();
            fragment.setArguments(args);
            // replace plus addToBackStack lets the back button return to this list.
            getFragmentManager().beginTransaction()
                                .replace(R.id.container, fragment, null)
                                .addToBackStack(null)
                                .commit();
        } else
            super.onItemClick(item, view, position);
    }
    
    /**
     * The order matters: delete first, then rebuild arrayList, then notify the adapter. The host
     * activity's menu is also refreshed, which assumes the host is a MenuActivity.
     */
    public void clearAll() {
        WorkingCache.deleteAllCachedItems();
        buildDataSource();
        cachedDataAdapter.notifyDataSetChanged();
        ((MenuActivity) getActivity()).reloadMenuOptions();
    }
    
    
    /**
     * Row model for the summary cell. error turns on the red warning icon when the row is bound.
     */
    class CachedItem {
        public int cachedItemID;
        public String cachedItemName;
        public int cachedItemCount;
        public boolean error;
    
        public CachedItem(int cachedItemID, String cachedItemName, int cachedItemCount, boolean error) {
            this.cachedItemID = cachedItemID;
            this.cachedItemName = cachedItemName;
            this.cachedItemCount = cachedItemCount;
            this.error = error;
        }
        
        /**
         * This shorter constructor leaves the id at 0 and error at false.
         */
        public CachedItem(String value, int count) {
            this.cachedItemName = value;
            this.cachedItemCount = count;
        }
        
    }
    
    public void uploadCachedItems() {
        hasUploadErrors = false;
        // The guard value 1 stops a fast callback from bringing the count to zero before every
        // service has been started.
        pendingUploads = 1;
        List<WorkingCache> cachedItems = WorkingCache.getAllWorkingCacheItems();
        for (WorkingCache workingCache : cachedItems) {
            long cachedAssets = WorkingCache.getCachedAssetsCountForId(workingCache.id);
            long cachedTasks = WorkingCache.getCachedTasksCountForId(workingCache.id);
            
            // Entries with only tasks upload them directly with no asset message. Assets are
            // created first, and their tasks follow in the asset callback. Entries with neither
            // are skipped.
            if (cachedAssets == 0 && cachedTasks > 0) {
                uploadTasks(workingCache.assetNumber, "", workingCache.id.intValue());
            } else if (cachedAssets > 0) {
                List<WorkingAsset> assets = WorkingCache.getCachedAssetListForId(workingCache.id);
                for (WorkingAsset asset : assets) {
                    // Each asset gets the task count of its whole cache entry, so its tasks are
                    // uploaded only after that asset has been created.
                    uploadAsset(asset, cachedTasks);
                }
            }
        }
        // Releases the guard taken above. If every service has already finished, this call shows
        // the result.
        uploadFinished();
    }

    private void uploadFinished() {
        // Returns when no batch is running (count 0), or when the decrement still leaves open
        // uploads. Only the step that reaches zero falls through.
        if (pendingUploads == 0 || --pendingUploads > 0) return;
        if (hasUploadErrors) {
            showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_error_msg));
            
        } else {
            showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_success_msg));
            ((MenuActivity) getActivity()).reloadMenuOptions();
        }
        // Reset before the rebuild, which then reads the real remaining count from the cache.
        cachedItemsCount = 0;
        buildDataSource();
        cachedDataAdapter.notifyDataSetChanged();
    }
    
    /*
     *
     * Create Assets and/or tasks
     *
     */
    public NektarRecordingService uploadAsset(final WorkingAsset workingAsset, final long taskCount) {
        Log.d(TAG, "Creating cached asset and/or recording task to assetNumber: " + workingAsset.assetNumber);
        // Marks the upload as coming from the cache with the entry's id, presumably so the service
        // can match it to the stored record.
        final CreateAssetService createAssetService = (CreateAssetService) new CreateAssetService(getContext(), true)
                .setAssetId(workingAsset.id)
                .setData(workingAsset.assetNumber)
                .setTotalCount(1)
                .setShouldForceOffline(false)
                .setTitle(getString(R.string.menu_title_create_asset))
                .setMessage(getString(R.string.creating_asset_msg))
                .setFromCache(true)
                .setCachedOccurrenceId((int) workingAsset.cachedId);
        
        createAssetService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            @Override
            public void onFinished() {
                // upload tasks once the asset was created without errors
                if (!createAssetService.hasErrors() && taskCount > 0) {
                    uploadTasks(workingAsset.assetNumber, createAssetService.getUploadStatusMessage(false), (int) workingAsset.cachedId);
                    createAssetService.reset();
                } else if (!hasUploadErrors && createAssetService.hasErrors()) {
                    hasUploadErrors = true;
                }
                createAssetService.reset();
                uploadFinished();
            }
        });
        // Incremented before startUpload, so even a callback that fires at once finds its slot
        // already counted. Outside a batch the count stays 0 and nothing is tracked.
        if (pendingUploads > 0) pendingUploads++;
        createAssetService.startUpload();
        return createAssetService;
    }
    
    public NektarRecordingService uploadTasks(String inAssetNumber, String uploadMessage, int cacheID) {
        final RecordTaskService recordTaskService = (RecordTaskService) new RecordTaskService(getContext(), true)
                .setData(inAssetNumber)
                .setTotalCount((int) WorkingCache.getCachedTasksCountForId(cacheID))
                .setShouldForceOffline(false)
                .setTitle(getString(R.string.menu_title_record_tasks))
                .setFromCache(true)
                .setCachedOccurrenceId(cacheID)
                .setFinishedMessage(uploadMessage);
        
        recordTaskService.setOnFinishedListener(new NektarRecordingService.OnFinishedListener() {
            @Override
            public void onFinished() {
                // Only flips the flag to true; a later success never clears an earlier failure.
                if (!hasUploadErrors && recordTaskService.hasErrors()) {
                    hasUploadErrors = true;
                }
                recordTaskService.reset();
                uploadFinished();
            }
        });
        // Same counting rule as in uploadAsset: it counts only inside an active batch, and before
        // the start.
        if (pendingUploads > 0) pendingUploads++;
        recordTaskService.startUpload();
        return recordTaskService;
    }
    
    
    /*
    *
    * API Tasks
    *
    */
    public class UploadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // The progress bar stays up until onPostExecute hides it, whatever the result.
            showProgressBarLayout();
        }
        
        @Override
        protected String doInBackground(Void... voids) {
            // With no network, nothing is uploaded and null is returned, which leads to the
            // no-internet dialog.
            if (isNetworkReachable()) {
                return ScanFunctions.uploadCachedItems(getContext());
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response means the network check failed before any upload, so it gets the
            // no-internet message, as does any string other than "Error" or "Success".
            if ("Error".equals(response)) {
                showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_error_msg));
            } else if ("Success".equals(response)) {
                showAlertDialog(getString(R.string.upload_cached_status_text), getString(R.string.upload_status_success_msg));
                ((MenuActivity) getActivity()).reloadMenuOptions();
            } else {
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.no_internet_msg));
            }
            // The list is rebuilt after every outcome, because an upload that partly succeeds may
            // have removed some cached items.
            cachedItemsCount = 0;
            buildDataSource();
            cachedDataAdapter.notifyDataSetChanged();
            // Hidden last, after the dialog and list refresh have been set up.
            hideProgressBarLayout();
        }
    }
    
    /*
     *
     * Recycler View Adapter
     *
     */
    public class OfflineCacheAdapter extends RecyclerView.Adapter {
        
        public OfflineCacheAdapter() {
        
        }
        
        // return size of ArrayList
        @Override
        public int getItemCount() {
            // The list holds headers and rows together, so positions line up one-to-one with
            // arrayList.
            return arrayList.size();
        }
        
        // 100: section header, 105: cached item cell
        @Override
        public int getItemViewType(int position) {
            // View type 100 is the section header and 105 the cached item. Any other object falls
            // back to 100.
            Object userItem = arrayList.get(position);
            if (userItem instanceof SectionHeader) {
                return 100;
            } else if (userItem instanceof CachedItem) {
                return 105;
            }
            return 100;
        }
        
        // Create the ViewHolder object given the layer res and an instance of the viewHolder class
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Stays null for any view type other than 100 or 105. getItemViewType only ever
            // returns those two.
            BaseViewHolder baseViewHolder = null;
            switch (viewType) {
                case 100:
                    View header = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, viewGroup, false);
                    baseViewHolder = new SectionHeaderViewHolder(header).setHeaderAllCaps(true);
                    break;
                case 105:
                    header = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                    // The count is shown in a badge drawable, and the start icon is hidden for
                    // cache rows.
                    baseViewHolder = ((TitleDescDisclosureViewHolder) new TitleDescDisclosureViewHolder(header).useValueForCount(R.drawable.count_badge)).setStartIconVisibility(View.GONE);
            }
            return baseViewHolder;
        }
        
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The type is worked out again from the position so that the cast below matches the
            // holder built in onCreateViewHolder.
            int cellViewType = getItemViewType(position);
            
            if (cellViewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) arrayList.get(position);
                ((SectionHeaderViewHolder) viewHolder).headerLabel.setFormattedText(sectionHeader.headerName);
                
            } else if (cellViewType == 105) {
                CachedItem cachedItem = (CachedItem) arrayList.get(position);
                
                TitleDescDisclosureViewHolder cacheViewHolder = (TitleDescDisclosureViewHolder) viewHolder;
                
                TextView titleView = cacheViewHolder.titleView;
                titleView.setText(cachedItem.cachedItemName);
                
                TextView valueView = cacheViewHolder.valueView;
                valueView.setText(String.valueOf(cachedItem.cachedItemCount));
                
                TextView valueIcon = cacheViewHolder.valueIcon;
                // The icon is hidden explicitly in the else branch because holders are recycled
                // and could still show a warning from another row.
                if (cachedItem.error) {
                    valueIcon.setText(getString(R.string.fa_exclamation));
                    valueIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
                    valueIcon.setVisibility(View.VISIBLE);
                } else {
                    valueIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
