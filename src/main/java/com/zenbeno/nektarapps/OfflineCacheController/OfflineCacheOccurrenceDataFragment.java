/*
 * Lists what is cached offline for one cached event, whose id, asset number, date and user come
 * from the fragment arguments. buildDataSource fills the shared arrayList with an info header, a
 * section header and up to two rows: one for cached asset creation and one for cached tasks. A row
 * is added only when WorkingCache reports a positive count for it. OfflineCacheAdapter reads
 * arrayList and isEditMode at bind time. The edit menu item flips isEditMode, which changes what a
 * row tap does. In edit mode a tap confirms and then deletes that row's cached records; otherwise
 * it replaces the container with a detail fragment for that row.
 */
package com.zenbeno.nektarapps.OfflineCacheController;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails.OfflineCacheDataDetailsFragment;
import com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails.OfflineCacheOccurrenceTypeFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class OfflineCacheOccurrenceDataFragment extends NektarToolbarListFragment {

    /**
     * Flipped by the edit menu item. The adapter reads it when binding rows, to show the start
     * icon instead of the disclosure icon, and onItemClick reads it to choose between deleting and
     * opening a row.
     */
    protected boolean isEditMode = false;
    /**
     * Cached event id taken from the "id" argument. It is used for every WorkingCache query in
     * buildDataSource and is copied into each CachedItem. It stays null when the fragment has no
     * arguments.
     */
    private Integer id;
    private String assetNumber;
    private String eventDate;
    private String userName;

    /**
     * Created only in initializeAdapter, and only when the list has items and the RecyclerView has
     * no adapter yet. It is null before that, which is why onOptionsItemSelected and
     * deleteCachedOccurrence check it.
     */
    protected OfflineCacheAdapter cachedDataAdapter;

    /** Instantiate using factory method */
    public static OfflineCacheOccurrenceDataFragment newInstance() {
        // The menu_edit menu supplies the item with id R.id.edit that onOptionsItemSelected
        // toggles. setShowAsDialog(false) makes onPrepareOptionsMenu show the back button.
        OfflineCacheOccurrenceDataFragment fragment = new OfflineCacheOccurrenceDataFragment();

        //setup titleResIds, menuResIds
        fragment.setTitleResId(R.string.menu_title_offline_cache)
                .setMenuResIds(R.menu.menu_edit)
                .setShowAsDialog(false);

        return fragment;
    }

    //** Assign incoming bundle arguments to member variables */
    @Override
    public void getBundleParameters(){
        Bundle bundle = getArguments();

        //** Assign bundle parameters to corresponding member variables */
        if (getArguments() != null){
            // Bundle.getInt returns 0 when the key is absent. The string fields fall back to an
            // empty string, and userName falls back first to the stored "User_UserName"
            // preference.
            id = bundle.getInt("id");
            assetNumber = bundle.getString("assetNumber", "");
            eventDate = bundle.getString("eventDate","");
            userName = bundle.getString("userName", sharedPrefs.getString("User_UserName",""));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        //toggle between edit and done when edit/done button is pressed
        if (item.getItemId() == R.id.edit){
            // Starting from false, one press sets edit mode and relabels the item with the done
            // text. A second press restores both. Every row is then rebound so its icons follow
            // the new mode.
            isEditMode = !isEditMode;
            item.setTitle(getString(isEditMode ? R.string.done_button_text : R.string.edit_button_text));
            if (cachedDataAdapter != null)
                cachedDataAdapter.notifyDataSetChanged();
        }

        // The superclass result is returned for every item, including the edit item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The back button is shown only when the fragment is full-screen inside a MenuActivity.
        if (!showAsDialog && getActivity() instanceof MenuActivity) {
            ((MenuActivity) getActivity()).showBackButton();
        }
    }

    //** Create lists of data to be displayed in ListView, including headers and items */
    @Override
    public void buildDataSource() {
        // The list is rebuilt from scratch, so its order is fixed: InfoItem at position 0, the
        // section header at 1, then the asset row and then the tasks row when present.
        // deleteCachedOccurrence removes rows by these positions.
        arrayList.clear();

        //add an infoitem for details
        arrayList.add(new InfoItem(assetNumber, String.format("%s\n%s", eventDate, userName)));
        arrayList.add(new SectionHeader(getString(R.string.scanned_occurrences_data_header_text), null));
        long cachedAssetCount = WorkingCache.getCachedAssetsCountForId(id);
        //add an item for cached asset if count is greater than 0 - cached event id, cached asset count
        if (cachedAssetCount > 0){
            // The long count is narrowed to int. The error flag later drives the red exclamation
            // icon on this row.
            arrayList.add(new CachedItem(getString(R.string.menu_title_create_asset), id, (int)cachedAssetCount, WorkingCache.cacheAssetHasError(id)));
        }

        long cachedTasksCount = WorkingCache.getCachedTasksCountForId(id);
        //add an item for cached tasks if count is greater than 0 - cached event id, cached tasks count
        if (cachedTasksCount > 0){
            arrayList.add(new CachedItem(getString(R.string.menu_title_record_tasks), id, (int)cachedTasksCount, WorkingCache.cacheTaskHasError(id)));
        }

        // When neither count is positive, the empty view is shown, but the info item and section
        // header are still in the list.
        if (cachedAssetCount == 0 && cachedTasksCount == 0){
            showEmptyView(true,
                    getString(R.string.fa_exclamation_triangle), getString(R.string.menu_title_offline_cache),
                    getString(R.string.no_items_to_show_msg));
        }

        //invoke super method
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        //** create the adapter for the RecyclerView if the implementing/extending view doesn't */
        if (arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {
            //** Use this setting to improve performance if you know that changes
            // ** in content do not change the layout size of the RecyclerView */
            recyclerView.setHasFixedSize(true);

            //** specify an adapter */
            cachedDataAdapter = new OfflineCacheAdapter();
            recyclerView.setAdapter(cachedDataAdapter);
        }
        //** invoke notifyDataSetChanged() on the adapter instead of reassigning the adapter */
        else if (recyclerView != null && recyclerView.getAdapter() != null) {
            // The refresh is posted to the view's queue. The view is checked again inside run
            // because it may be gone by the time the runnable executes.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        //invoke super method
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object object, final View view, final int position) {
        //show offline cache data details screen sending in the cached event id
        if (object instanceof CachedItem) {
            final CachedItem cachedItem = (CachedItem) object;

            //delete the cached item
            if (isEditMode) {
                // The dialog confirms before deleting. position is captured at tap time and later
                // passed to removeItem.
                showAlertDialog(getString(R.string.delete_cached_event_text), getString(R.string.delete_cached_event_confirmation_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteCachedOccurrence(cachedItem.itemEventId, cachedItem.itemType, position);
                    }
                }, null, null);
            }
            else {
                Fragment newFragment = null;
                Bundle bundle;

                // A tasks row matches either of two string resources. buildDataSource itself only
                // produces the menu_title_record_tasks title. The type fragment receives the event
                // id under "eventID" along with this screen's header values.
                if (cachedItem.itemType.equals(getString(R.string.menu_title_record_tasks)) || cachedItem.itemType.equals(getString(R.string.record_task_title_text))) {
                    newFragment = OfflineCacheOccurrenceTypeFragment.newInstance();
                    bundle = new Bundle();
                    bundle.putInt("eventID", cachedItem.itemEventId);
                    bundle.putString("eventType",cachedItem.itemType);
                    bundle.putString("assetNumber", assetNumber);
                    bundle.putString("eventDate", eventDate);
                    bundle.putString("userName", userName);
                    newFragment.setArguments(bundle);
                } else if (cachedItem.itemType.equals(getString(R.string.menu_title_create_asset))) {
                    // An asset row opens the details fragment with the cached event id and
                    // TYPE_ASSET.
                    newFragment = OfflineCacheDataDetailsFragment.newInstance();
                    bundle = new Bundle();
                    bundle.putInt("id", cachedItem.itemEventId);
                    bundle.putInt("type", OfflineCacheDataDetailsFragment.TYPE_ASSET);
                    newFragment.setArguments(bundle);
                }

                // When itemType matches neither case, newFragment stays null and the tap does
                // nothing.
                if (newFragment != null){
                    //** bring up the offline cache data details/task/assets screen **
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, newFragment, null)
                            .addToBackStack(null)
                            .commit();
                }
            }
        }
        else{
            //invoke super method
            super.onItemClick(object, view, position);
        }
    }

    //** Arraylist data model classes **

    public class CachedItem {
        /**
         * The display title doubles as the row's kind. Navigation, deletion and the count badge
         * all decide by comparing it with string resources.
         */
        public String itemType;
        public Integer itemEventId;
        public Integer itemCount;
        /**
         * This is a boxed Boolean that is unboxed when binding, so it must not be null.
         */
        public Boolean error;

        public CachedItem(String itemType, Integer itemEventId, Integer itemCount, Boolean error){
            this.itemType = itemType;
            this.itemEventId = itemEventId;
            this.itemCount = itemCount;
            this.error = error;
        }
    }

    /**
     * This reuses SectionHeader's name and description fields and exists only so the adapter can
     * give the event details row its own view type, 101.
     */
    public class InfoItem extends SectionHeader {
        public InfoItem(String headerName, String headerDescription) {
            super(headerName, headerDescription);
        }
    }

    //** RecyclerView.Adapter */
    public class OfflineCacheAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        //** Provide a reference to the type of views we are using, depending on type of data item
        //** 101: header with description, 100: section header, 105: cached item, 102: spacer
        @Override
        public int getItemViewType(int position) {
            Object object = arrayList.get(position);
            // InfoItem is checked before SectionHeader because every InfoItem is also a
            // SectionHeader; in the other order it would get type 100.
            if(object instanceof InfoItem){
                return 101;
            }
            else if(object instanceof SectionHeader){
                return 100;
            }
            else if(object instanceof CachedItem){
                return 105;
            }
            else{
                // Any other object in the list is drawn as a spacer.
                return 102;
            }
        }

        /**
         * Removes the row from the shared list and animates only that position, without rebuilding
         * the list.
         */
        public void removeItem(int position) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            BaseViewHolder viewHolder = null;

            // Type 101 is the event details header: dark background, white mixed-case title and a
            // visible gray description line.
            if (viewType == 101) {
                //** create view from layout */
                View cellView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false);

                //** set viewholder */
                viewHolder = new SectionHeaderViewHolder<>(cellView)
                        .setItemViewBackground(R.color.darkGray)
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16)
                        .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white))
                        .setDescriptionVisibility(View.VISIBLE)
                        .setDescriptionTextSize(12)
                        .setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            }
            else if (viewType == 100) {
                //** create view from layout */
                View cellView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false);

                //** set viewholder */
                viewHolder = new SectionHeaderViewHolder<>(cellView)
                        .setHeaderAllCaps(true);
            }
            else if (viewType == 105) {
                //** create view from layout */
                View cellView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false);

                //** set viewholder */
                viewHolder = ((TitleDescDisclosureViewHolder) new TitleDescDisclosureViewHolder<>(cellView)
                        .setValueIconText(getString(R.string.fa_exclamation)))
                        .setValueIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                        .useValueForCount(R.drawable.count_badge)
                        .setStartIconText(getString(R.string.fa_minus_circle))
                        .setStartIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                        .setStartIconVisibility(View.GONE)
                        .setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == 102){
                //** create view from layout */
                View cellView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_spacer, parent, false);

                //** set viewholder */
                viewHolder = new SectionSpacerViewHolder<>(cellView);
            }

            // getItemViewType only yields 100, 101, 102 and 105, so one of the branches above
            // always sets viewHolder.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //** switch behavior based on type */
            int type = getItemViewType(position);

            // The same getItemViewType mapping decides the cast used for the holder and the list
            // item.
            if (type == 101) {
                InfoItem infoItem = (InfoItem) arrayList.get(position);

                //** cast as SectionHeaderViewHolder */
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;

                //** set data  */
                sectionHeaderViewHolder.headerLabel.setFormattedText(infoItem.headerName);
                sectionHeaderViewHolder.descriptionLabel.setText(infoItem.headerDescription);
            }
            else if (type == 100) {
                SectionHeader sectionHeader = (SectionHeader) arrayList.get(position);

                //** cast as SectionHeaderViewHolder */
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;

                //** set data  */
                sectionHeaderViewHolder.headerLabel.setFormattedText(sectionHeader.headerName);
            }
            else if (type == 105) {
                CachedItem cachedItem = (CachedItem) arrayList.get(position);

                //** cast as TitleDescDisclosureViewHolder */
                TitleDescDisclosureViewHolder titleDescDisclosureViewHolder = (TitleDescDisclosureViewHolder) holder;

                //** set data titleDescDisclosureViewHolder.methods here */
                titleDescDisclosureViewHolder.titleView.setText(cachedItem.itemType);
                // In edit mode the minus icon appears and the disclosure icon is hidden; outside
                // edit mode the reverse.
                titleDescDisclosureViewHolder.setStartIconVisibility(isEditMode ? View.VISIBLE : View.GONE);
                titleDescDisclosureViewHolder.setEndIconVisibility(isEditMode ? View.GONE : View.VISIBLE);
                // The red exclamation shows only when the cache lookup flagged an error for this
                // event's records.
                titleDescDisclosureViewHolder.setValueIconVisibility(cachedItem.error ? View.VISIBLE : View.GONE);
                TextView countLabelView = titleDescDisclosureViewHolder.valueView;

                // The count badge appears only on non-asset rows with a positive count. A tasks
                // row with count 3 shows "3", while the asset row never shows a count.
                if (cachedItem.itemCount != null && cachedItem.itemCount > 0 && !cachedItem.itemType.equals(getString(R.string.menu_title_create_asset))) {
                    countLabelView.setText(String.valueOf(cachedItem.itemCount));
                    countLabelView.setVisibility(View.VISIBLE);
                } else {
                    countLabelView.setVisibility(View.GONE);
                }

            }
        }
    }

    //** Delete the cached occurrence from the local cache and remove it from the list */
    public void deleteCachedOccurrence(Integer cachedEventId, String eventType, final int position){
        // The records deleted are chosen by the row title, using the same strings as onItemClick.
        if (eventType.equals(getString(R.string.menu_title_create_asset))){
            WorkingAsset.deleteCachedAssetsAndElementsByCachedId(cachedEventId);
        }
        else if(eventType.equals(getString(R.string.menu_title_record_tasks)) || eventType.equals(getString(R.string.record_task_title_text))){
            WorkingTask.deleteCachedWorkingTasksAndElementsByCachedId(cachedEventId);
        }

        //check to see if there are any more cached tasks or assets for this id - possibly for another asset
        long cachedTasksCount = WorkingCache.getCachedTasksCountForId(cachedEventId);
        // Both counts are read after the deletion above. The cache event itself is deleted only
        // when both reach 0. For example, removing the tasks row while cached assets remain keeps
        // the event.
        long cachedAssetsCount = WorkingCache.getCachedAssetsCountForId(cachedEventId);
        if (cachedTasksCount == 0 && cachedAssetsCount == 0){
            //delete the offline cache event
            WorkingCache.deleteCachedItem(cachedEventId);
        }

        //remove item from adapter
        if (recyclerView != null && cachedDataAdapter != null) {
            // The row removal is posted to the view's queue and uses the position captured when
            // the row was tapped.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cachedDataAdapter.removeItem(position);
                }
            });
        }

        //refresh the menu options
        if (getActivity() instanceof MenuActivity){
            ((MenuActivity)getActivity()).reloadMenuOptions();
        }
    }
}
