/*
 * Shows the tasks saved offline under one cached event and lets the user open or delete them.
 * getBundleParameters reads the event id and header text from the arguments. buildDataSource fills
 * the inherited arrayList with an info header, a section header and one CachedItem per cached
 * task, and initializeAdapter attaches OfflineCacheAdapter to that same list. The edit menu item
 * flips isEditMode, which the adapter reads on every bind to swap each row's disclosure icon for a
 * delete icon. In edit mode a confirmed tap deletes the task, and also its parent cache entry once
 * no task is left, then removes the row; otherwise a tap opens the task's detail screen.
 */
package com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails;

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
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.List;

public class OfflineCacheOccurrenceTypeFragment extends NektarToolbarListFragment {
    /**
     * Read by the adapter while binding, so a change shows only after the rows are rebound; each
     * toggle is therefore followed by a notify call.
     */
    protected boolean isEditMode = false;
    /**
     * Assigned only in initializeAdapter, the first time the list has rows; deleteCachedOccurrence
     * checks it for null before posting a removal.
     */
    protected OfflineCacheAdapter cachedDataAdapter;
    /**
     * Id of the cached event whose tasks are listed; it is the key passed to the task query in
     * buildDataSource.
     */
    private Integer eventID;
    private String eventType, assetNumber, eventDate, userName;

    /**
     * Builds the fragment with the offline cache title, the edit menu and non-dialog display; the
     * event values read by getBundleParameters must be supplied separately as arguments.
     */
    public static OfflineCacheOccurrenceTypeFragment newInstance() {
        OfflineCacheOccurrenceTypeFragment fragment = new OfflineCacheOccurrenceTypeFragment();
        fragment.setTitleResId(R.string.menu_title_offline_cache)
                .setMenuResIds(R.menu.menu_edit)
                .setShowAsDialog(false);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            // Bundle.getInt yields 0 for a missing key, while the string getters yield null, so
            // absent arguments reach the header as null text.
            eventID = bundle.getInt("eventID");
            eventType = bundle.getString("eventType");
            assetNumber = bundle.getString("assetNumber");
            eventDate = bundle.getString("eventDate");
            userName = bundle.getString("userName");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Flipping the flag and rebinding every row makes onBindViewHolder show or hide the delete
        // and disclosure icons; the item title switches between the done and edit labels to match.
        if (item.getItemId() == R.id.edit) {
            isEditMode = !isEditMode;
            item.setTitle(getString(isEditMode ? R.string.done_button_text : R.string.edit_button_text));
            cachedDataAdapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The activity's back button is enabled only when this screen is shown full screen inside
        // a MenuActivity.
        if (!showAsDialog && getActivity() instanceof MenuActivity)
            ((MenuActivity) getActivity()).showBackButton();
    }

    /**
     * This method allows class to perform data parsing
     * before sending data to adapter.
     */
    @Override
    public void buildDataSource() {
        // Clearing first keeps repeated builds from duplicating rows. The info header and the
        // tasks header are always added, so the list is never empty: with zero tasks it holds
        // exactly those two rows and the empty view is shown as well.
        arrayList.clear();
        // Title is the asset number; the description puts the date and the user name on two lines,
        // and a null value is formatted as the text null.
        arrayList.add(new InfoItem(assetNumber, String.format("%s\n%s", eventDate, userName)));
        arrayList.add(new SectionHeader(getString(R.string.tasks_header_text), null));

        List<WorkingTask> cachedTasks = WorkingTask.getAllCachedTasksByCachedId(eventID);

        // Each task becomes one row: cachedId is narrowed to int as the parent event id, id
        // becomes the task id, and the error flag is true when the task's message is non-empty.
        if (!cachedTasks.isEmpty()) {
            for (WorkingTask cachedTask : cachedTasks) {
                arrayList.add(new CachedItem(cachedTask.getTaskName(),
                        cachedTask.operationName,
                        (int) cachedTask.cachedId,
                        cachedTask.id.intValue(),
                        cachedTask.taskDefId,
                        !cachedTask.getMessage().isEmpty(),
                        cachedTask.notificationComment
                ));
            }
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
        // and post a full refresh, which runs on a later turn of the UI thread instead of inside
        // the current call.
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
        // Only task rows react here; headers and spacers fall through to the base handler.
        if (item instanceof CachedItem) {
            final CachedItem cachedItem = (CachedItem) item;
            // position is captured at tap time and used after confirmation to remove that same
            // row.
            if (isEditMode) {
                showAlertDialog(getString(R.string.delete_cached_event_text), getString(R.string.delete_cached_event_confirmation_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteCachedOccurrence(cachedItem, position);
                    }
                }, null, null);
            } else {
                // The detail screen receives the task id (cachedItemId, not the event id) together
                // with the task type constant.
                Bundle bundle = new Bundle();
                bundle.putInt("id", cachedItem.cachedItemId);
                bundle.putInt("type", OfflineCacheDataDetailsFragment.TYPE_TASK);

                OfflineCacheDataDetailsFragment offlineCacheDataDetailsFragment = OfflineCacheDataDetailsFragment.newInstance();
                offlineCacheDataDetailsFragment.setArguments(bundle);

                // Replacing the container and adding the transaction to the back stack lets back
                // navigation return to this list.
                getFragmentManager().beginTransaction().replace(R.id.container, offlineCacheDataDetailsFragment, null).addToBackStack(null).commit();
            }
        } else
            super.onItemClick(item, view, position);
    }

    /**
     * Deletes the task and its elements, then counts the tasks still stored under the same event;
     * for example, removing the last remaining task leaves a count of 0, so the event's cache
     * entry is deleted too. The database work runs immediately, while the row removal is posted to
     * the UI thread.
     */
    public void deleteCachedOccurrence(CachedItem cachedItem, int position) {
        WorkingTask.deleteWorkingTasksAndElementsByTaskId(cachedItem.cachedItemId);
        Long cachedTasksCount = WorkingCache.getCachedTasksCountForId(cachedItem.cachedEventId);
        if (cachedTasksCount == 0) { //Delete cache item if no cached task remaining.
            WorkingCache.deleteCachedItem(cachedItem.cachedEventId);
        }
        // Without a view or adapter there is no row to remove, so only the stored data changes.
        if (recyclerView != null && cachedDataAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cachedDataAdapter.removeItem(position);
                }
            });
        }

        // Asks the hosting MenuActivity to rebuild its menu options after the cache has changed.
        if (getActivity() instanceof MenuActivity) {
            ((MenuActivity) getActivity()).reloadMenuOptions();
        }
    }

    /**
     * Renders the fragment's arrayList directly; the number returned by getItemViewType drives
     * both holder creation and binding, so the four type numbers must stay the same across all
     * three methods.
     */
    public class OfflineCacheAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Stays null for any type other than the four handled; getItemViewType never returns
            // another.
            BaseViewHolder viewHolder = null;
            // Info header: dark gray background, white size-16 title that keeps its case, and a
            // visible light gray size-12 description.
            if (viewType == 101) {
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
                // Task row: the red exclamation value icon and the red minus start icon begin
                // hidden and are switched on per row in onBindViewHolder.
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
            // The type is recomputed from the item at this position, so each cast below matches
            // the holder created for it; spacer rows need no data.
            int viewType = getItemViewType(position);
            if (viewType == 101) {
                InfoItem item = (InfoItem) arrayList.get(position);
                SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
                // The title goes through setFormattedText, while the description is set as plain
                // text.
                headerViewHolder.headerLabel.setFormattedText(item.headerName);
                headerViewHolder.descriptionLabel.setText(item.headerDescription);
            } else if (viewType == 100) {
                SectionHeader item = (SectionHeader) arrayList.get(position);
                SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
                headerViewHolder.headerLabel.setText(item.headerName);
            } else if (viewType == 105) {
                CachedItem item = (CachedItem) arrayList.get(position);
                TitleDescDisclosureViewHolder viewHolder = (TitleDescDisclosureViewHolder) holder;
                // Title is the task name and caption the operation name.
                viewHolder.titleView.setText(item.cachedType);
                viewHolder.captionView.setText(item.cachedOperationType);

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
            // checks reversed, info rows would get type 100 and be bound without their
            // description.
            Object item = arrayList.get(position);

            if (item instanceof InfoItem)
                return 101; // Info header
            if (item instanceof SectionHeader)
                return 100; // Section header
            else if (item instanceof CachedItem)
                return 105; // Cached task
            else return 102; // Section spacer
        }

        @SuppressLint("NotifyDataSetChanged")
        public void removeItem(int position) {
            // Removes the entry from the list the fragment built, then reports a single removal so
            // later rows shift up by one; both steps are needed to keep the item count and the
            // list in agreement.
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * One task row: cachedItemId is the task id used for deletion and for the detail screen,
     * cachedEventId is the parent event checked for remaining tasks, and error drives the warning
     * icon.
     */
    public class CachedItem {
        public String cachedType, cachedOperationType, notificationComment;
        public Integer cachedItemId, cachedEventId, taskDefId;
        public Boolean error;

        public CachedItem(String cachedType, String cachedOperationType, Integer cachedEventId, Integer cachedItemId,
                          Integer taskDefId,
                          Boolean error,
                          String notificationComment) {
            this.cachedType = cachedType;
            this.cachedOperationType = cachedOperationType;
            this.cachedEventId = cachedEventId;
            this.cachedItemId = cachedItemId;
            this.taskDefId = taskDefId;
            this.error = error;
            this.notificationComment = notificationComment;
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
