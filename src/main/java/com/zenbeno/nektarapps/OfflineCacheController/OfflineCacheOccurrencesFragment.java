/*
 * Lists every cached offline occurrence and lets the user open or delete one. getBundleParameters
 * reads a type label and a scan count for the info header. buildDataSource fills the inherited
 * arrayList with that header, a section header and one CachedItem per WorkingCache entry, and
 * initializeAdapter attaches OfflineCacheAdapter to the same list. The edit menu item toggles
 * isEditMode, which each rebind uses to show delete icons. In edit mode a confirmed tap deletes
 * the cache entry, removes its row and closes the screen once no entries remain; otherwise a tap
 * opens the occurrence's data screen.
 */
package com.zenbeno.nektarapps.OfflineCacheController;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.List;

public class OfflineCacheOccurrencesFragment extends NektarToolbarListFragment {
    /**
     * Read by the adapter while binding, so each toggle is followed by a full rebind.
     */
    protected boolean isEditMode = false;
    /**
     * Assigned only in initializeAdapter the first time the list has rows; deleteCachedOccurrence
     * checks it for null before posting a removal.
     */
    protected OfflineCacheAdapter cachedDataAdapter;
    private String type;
    /**
     * Kept as text and used only inside the info header description.
     */
    private String count;

    /**
     * Builds the fragment with the offline cache title, the edit menu and non-dialog display; the
     * type and count read by getBundleParameters must be supplied separately as arguments.
     */
    public static OfflineCacheOccurrencesFragment newInstance() {
        OfflineCacheOccurrencesFragment fragment = new OfflineCacheOccurrencesFragment();
        fragment.setTitleResId(R.string.menu_title_offline_cache)
                .setMenuResIds(R.menu.menu_edit)
                .setShowAsDialog(false);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            // Both strings stay null when there are no arguments or a key is missing.
            type = bundle.getString("type");
            count = bundle.getString("count");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // Flipping the flag and rebinding every row swaps the disclosure and delete icons; the
            // item title switches between the done and edit labels.
            isEditMode = !isEditMode;
            item.setTitle(getString(isEditMode ? R.string.done_button_text : R.string.edit_button_text));
            cachedDataAdapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The back button is enabled only when this screen is shown full screen inside a
        // MenuActivity.
        if (!showAsDialog && getActivity() instanceof MenuActivity)
            ((MenuActivity) getActivity()).showBackButton();
    }

    /**
     * This method allows class to perform data parsing
     * before sending data to adapter.
     */
    @Override
    public void buildDataSource() {
        // Clearing first keeps repeated builds from duplicating rows; the two header rows are
        // always added, so with no cache entries the list holds just those two rows and the empty
        // view is shown as well.
        arrayList.clear();
        // For example, a count of "12" gives the description "Total Scans: 12", and a missing
        // count gives "Total Scans: null".
        arrayList.add(new InfoItem(type, String.format("Total Scans: %s", count)));
        arrayList.add(new SectionHeader(getString(R.string.scanned_occurrences_header_text), null));

        List<WorkingCache> workingCache = WorkingCache.getAllWorkingCacheItems();

        // Each entry becomes a row holding its asset number, creation date, id narrowed to int and
        // type. The error flag is looked up per entry with a separate cacheItemHasError call.
        if (!workingCache.isEmpty()) {
            for (WorkingCache cache : workingCache)
                arrayList.add(new CachedItem(cache.assetNumber, cache.createdDate, cache.id.intValue(), cache.type, WorkingCache.cacheItemHasError(cache.id)));
        } else
            showEmptyView(true, getString(R.string.fa_exclamation_triangle), getString(R.string.menu_title_offline_cache), getString(R.string.no_items_to_show_msg));

        // Called last so the base implementation sees the finished list.
        super.buildDataSource();
    }

    /**
     * This method allows to initialize the adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initializeAdapter() {
        // An adapter is created only once, the first time the list has rows; later calls reuse it
        // and post a full refresh to a later turn of the UI thread.
        if (arrayList != null && !arrayList.isEmpty() && recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            cachedDataAdapter = new OfflineCacheAdapter();
            recyclerView.setAdapter(cachedDataAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The view can be gone by the time the posted task runs, hence the re-check.
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        super.initializeAdapter();
    }

    /**
     * This method provides access to the each item click event.
     * Override this function to access item clicks.
     *
     * @param item     Data item of the clicked cell.
     * @param view     View instance of the clicked cell inside recyclerview (cell).
     * @param position Position of tapped/clicked item.
     */
    @Override
    public void onItemClick(Object item, View view, int position) {
        // Only occurrence rows react here; headers and spacers go to the base handler.
        if (item instanceof CachedItem) {
            final CachedItem cachedItem = (CachedItem) item;
            if (isEditMode) {
                showAlertDialog(getString(R.string.delete_cached_event_text), getString(R.string.delete_cached_event_confirmation_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletion uses the tapped row's cache id and the position captured at tap
                        // time.
                        deleteCachedOccurrence(cachedItem.cachedEventId, position);
                    }
                }, null, null);
            } else {
                Bundle bundle = new Bundle();
                // The data screen gets the cache id, asset number and date; rows built by
                // buildDataSource carry no user name, so that value is null.
                bundle.putInt("id", cachedItem.cachedEventId);
                bundle.putString("assetNumber", cachedItem.cachedTagID);
                bundle.putString("eventDate", cachedItem.cachedDate);
                bundle.putString("userName", cachedItem.cachedItemUserName);

                OfflineCacheOccurrenceDataFragment cachedDataDetailsFragment = OfflineCacheOccurrenceDataFragment.newInstance();
                cachedDataDetailsFragment.setArguments(bundle);

                // Replacing the container and adding the transaction to the back stack lets back
                // navigation return to this list.
                getFragmentManager().beginTransaction().replace(R.id.container, cachedDataDetailsFragment, null).addToBackStack(null).commit();
            }
        } else
            super.onItemClick(item, view, position);
    }

    /**
     * Deletes the cache entry right away and posts the row removal to the UI thread, then asks the
     * MenuActivity to rebuild its menu options.
     */
    public void deleteCachedOccurrence(Integer cachedId, int position) {
        WorkingCache.deleteCachedItem(cachedId);
        if (recyclerView != null && cachedDataAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cachedDataAdapter.removeItem(position);
                }
            });
        }

        if (getActivity() instanceof MenuActivity)
            ((MenuActivity) getActivity()).reloadMenuOptions();

        // For example, deleting the only entry leaves a count of 0, so the screen is dismissed;
        // dismissAllowingStateLoss does not fail even if the fragment state was already saved.
        if (WorkingCache.getCacheCount() == 0) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Renders the fragment's arrayList directly; the type numbers from getItemViewType must match
     * those handled in onCreateViewHolder and onBindViewHolder.
     */
    public class OfflineCacheAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Stays null for any type other than the four handled; getItemViewType never returns
            // another.
            BaseViewHolder viewHolder = null;
            if (viewType == 101) {
                // Info header: dark gray background, white size-16 title that keeps its case, and
                // a visible light gray size-12 description.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder<>(itemView)
                        .setItemViewBackground(R.color.darkGray)
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16)
                        .setHeaderTextColor(ContextCompat.getColor(getContext(), R.color.white))
                        .setDescriptionVisibility(View.VISIBLE)
                        .setDescriptionTextSize(12)
                        .setDescriptionTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
            } else if (viewType == 100) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder<>(itemView).setHeaderAllCaps(true);
            } else if (viewType == 105) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // Occurrence row: the red exclamation value icon and the red minus start icon
                // begin hidden and are switched on per row while binding.
                viewHolder = new TitleDescDisclosureViewHolder<>(itemView)
                        .setValueIconText(getString(R.string.fa_exclamation))
                        .setValueIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                        .setValueViewVisibility(View.GONE)
                        .setStartIconText(getString(R.string.fa_minus_circle))
                        .setStartIconTextColor(ContextCompat.getColor(getContext(), R.color.pureRed))
                        .setStartIconVisibility(View.GONE)
                        .setCaptionViewVisibility(View.VISIBLE)
                        .setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == 102) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(itemView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type is recomputed from the item at this position, so each cast matches its
            // holder; spacer rows need no data.
            int viewType = getItemViewType(position);
            if (viewType == 101) {
                InfoItem item = (InfoItem) arrayList.get(position);
                SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
                headerViewHolder.headerLabel.setFormattedText(item.headerName);
                headerViewHolder.descriptionLabel.setText(item.headerDescription);
            } else if (viewType == 100) {
                SectionHeader item = (SectionHeader) arrayList.get(position);
                SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
                // Section titles go through setFormattedText here, like the info header title.
                headerViewHolder.headerLabel.setFormattedText(item.headerName);
            } else if (viewType == 105) {
                CachedItem item = (CachedItem) arrayList.get(position);
                TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder) holder;
                // Title is the asset number.
                viewHolder.titleView.setText(item.cachedTagID);
                // String.valueOf turns a null date into the text null instead of leaving the
                // caption empty.
                viewHolder.captionView.setText(String.valueOf(item.cachedDate));

                viewHolder.setStartIconVisibility(isEditMode ? View.VISIBLE : View.GONE); //Delete icon
                // Edit mode shows the start delete icon and hides the end icon; normal mode does
                // the reverse.
                viewHolder.setEndIconVisibility(isEditMode ? View.GONE : View.VISIBLE);
                viewHolder.setValueIconVisibility(item.error ? View.VISIBLE : View.GONE);//Warning Icon.
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * This method allows to change cell type for different kind of items inside recyclerview by
         * overriding the method. To implement multiple types of cells, return that type here, and
         * use that type to check on the onCreateViewHolder method above.
         *
         * @param position Adapter item position in list.
         */
        @Override
        public int getItemViewType(int position) {
            // InfoItem must be tested before SectionHeader because it is a subclass; with the
            // checks reversed, info rows would get type 100 and lose their description.
            Object item = arrayList.get(position);

            if (item instanceof InfoItem)
                return 101; // Info header
            if (item instanceof SectionHeader)
                return 100; // Section header
            else if (item instanceof CachedItem)
                return 105; // Cached occurrence
            else return 102; // Section spacer
        }

        @SuppressLint("NotifyDataSetChanged")
        public void removeItem(int position) {
            // Removes the entry from the fragment's list, then reports a single removal so later
            // rows shift up by one; both steps keep the item count and the list in agreement.
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * One occurrence row: cachedEventId is the cache entry id used for deletion and navigation,
     * cachedTagID and cachedDate fill the title and caption, and error drives the warning icon.
     */
    public class CachedItem {
        public String cachedTagID, cachedDate, cachedItemUserName, cachedItemType;
        public Integer cachedItemId, cachedEventId;
        public Boolean error;

        public CachedItem(String cachedTagID, String cachedDate, Integer cachedEventId, String cachedItemUserName
                , String cachedItemType, Integer cachedItemId, Boolean error) {
            this.cachedTagID = cachedTagID;
            this.cachedDate = cachedDate;
            this.cachedEventId = cachedEventId;
            this.cachedItemUserName = cachedItemUserName;
            this.cachedItemType = cachedItemType;
            this.cachedItemId = cachedItemId;
            this.error = error;
        }

        /**
         * Leaves cachedItemUserName and cachedItemId null; buildDataSource uses this form.
         */
        public CachedItem(String cachedTagID, String cachedDate, Integer cachedEventId, String cachedItemType, Boolean error) {
            this.cachedTagID = cachedTagID;
            this.cachedDate = cachedDate;
            this.cachedEventId = cachedEventId;
            this.cachedItemType = cachedItemType;
            this.error = error;
        }
    }

    /**
     * Adds no fields; it exists only so getItemViewType can tell the top info header apart from
     * plain section headers.
     */
    public class InfoItem extends SectionHeader {
        public InfoItem(String headerName, String headerDescription) {
            super(headerName, headerDescription);
        }
    }
}
