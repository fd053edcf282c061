/*
 * Shows the four asset sort choices as radio rows in a dialog-style list fragment and stores the
 * chosen key under "sortBy" in the shared preferences. preBuildDataSource seeds a default key,
 * buildDataSource reads it back to mark one row checked, and the adapter, which holds the same
 * arrayList, records the checked row's key and position while binding. Clicks move the check
 * between rows, and the Done item saves the key, passes it to any registered listener, then
 * dismisses.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class SortOptionsDialog extends NektarToolbarListFragment {

    public interface OnDoneClickedListener {
        void onDone(String keyValue);
    }

    /**
     * Optional; when null, Done still saves the preference and dismisses.
     */
    OnDoneClickedListener mOnDoneListener;

    /**
     * View type for option rows; every other row gets type 102, which onCreateViewHolder inflates
     * as a section spacer.
     */
    protected static final int TYPE_SORT_OPTIONS = 0;

    protected SortOptionAdapter sortOptionsAdapter;
    /**
     * Key saved on Done; starts at the same default as the preference and is overwritten whenever
     * a checked row is bound.
     */
    private String selectedType = "LastTaskRecorded";
    /**
     * Index 0 is the spacer row, so this points at an option only after the checked row has been
     * bound.
     */
    private int selectedPosition = 0;

    public static SortOptionsDialog newInstance() {
        SortOptionsDialog dialog = new SortOptionsDialog();
        dialog.setTitleResId(R.string.sort_by_title_text).setMenuResIds(R.menu.menu_done).setShowAsDialog(true);
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.done_button) {
            sharedPrefs.edit().putString("sortBy", selectedType).apply();
            if (mOnDoneListener != null) {
                mOnDoneListener.onDone(selectedType);
            }
            dismissAllowingStateLoss();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void preBuildDataSource() {
        // Seeds the default key once, so later reads of "sortBy" find a stored value.
        if (!sharedPrefs.contains("sortBy")) {
            sharedPrefs.edit().putString("sortBy", "LastTaskRecorded").apply();
        }
        super.preBuildDataSource();
    }

    @Override
    public void buildDataSource() {
        // The adapter holds this same list object, so clearing and refilling it changes the
        // adapter's rows directly.
        arrayList.clear();

        // Resulting rows: 0 spacer, 1 Distance, 2 CreatedDate, 3 LastTaskRecorded, 4
        // TasksRecordedTotal; with the default key only row 3 is built checked.
        arrayList.add(new SectionSpacer());
        selectedType = sharedPrefs.getString("sortBy", "LastTaskRecorded");
        arrayList.add(new SortOptions(getString(R.string.sort_by_distance_title_text), getString(R.string.sort_by_distance_desc_text), "Distance", selectedType.equals("Distance")));
        arrayList.add(new SortOptions(getString(R.string.sort_by_date_created_title_text), getString(R.string.sort_by_date_desc_text), "CreatedDate", selectedType.equals("CreatedDate")));
        arrayList.add(new SortOptions(getString(R.string.sort_by_date_last_title_text), getString(R.string.sort_by_date_desc_text), "LastTaskRecorded", selectedType.equals("LastTaskRecorded")));
        arrayList.add(new SortOptions(getString(R.string.sort_by_task_recorded_title_text), getString(R.string.sort_by_task_recorded_desc_text), "TasksRecordedTotal", selectedType.equals("TasksRecordedTotal")));
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // On a rebuild the existing adapter already sees the new list contents and needs only a
        // posted refresh; a new adapter is made only the first time.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        } else if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            sortOptionsAdapter = new SortOptionAdapter(arrayList);
            recyclerView.setAdapter(sortOptionsAdapter);
        }
        super.initializeAdapter();
    }

    public void setOnDoneListener(OnDoneClickedListener listener) {
        mOnDoneListener = listener;
    }

    @Override
    public void onItemClick(final Object obj, final View v, final int position) {
        // Clicking the already-checked row, or a row that is not an option, falls through to the
        // parent handler without moving the check.
        if (obj instanceof SortOptions && selectedPosition != position) {
            setListSelectedItem(selectedPosition, position);
            return;
        }

        super.onItemClick(obj, v, position);
    }

    /**
     * Flips isChecked on the two rows and posts a rebind of each; selectedType and
     * selectedPosition are not set here but by onBindViewHolder when the newly checked row
     * rebinds. Example: in the default state, clicking row 1 unchecks row 3, checks row 1, and the
     * rebind sets selectedType to Distance and selectedPosition to 1.
     */
    protected void setListSelectedItem(final int lastCheckedPosition, final int currentCheckedPosition) {
        if (recyclerView == null) {
            return;
        }
        Object obj = arrayList.get(lastCheckedPosition);
        // both updates hinge on whether the previously selected row is a sort option
        boolean isSortOption = obj instanceof SortOptions;
        if (isSortOption) {
            ((SortOptions) obj).isChecked = false;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyItemChanged(lastCheckedPosition);
                }
            });
        }

        obj = arrayList.get(currentCheckedPosition);
        if (isSortOption) {
            ((SortOptions) obj).isChecked = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyItemChanged(currentCheckedPosition);
                }
            });
        }
    }

    /**
     * One radio row: title, caption and the key stored in preferences. The three-argument
     * constructor leaves isChecked null, and onBindViewHolder unboxes it, so rows shown here must
     * come from the four-argument constructor.
     */
    public class SortOptions {

        String optionTitle;
        String optionDescription;
        String optionValue;
        Boolean isChecked;

        public SortOptions(String optionTitle, String optionDescription, String optionValue) {
            super();

            this.optionTitle = optionTitle;
            this.optionDescription = optionDescription;
            this.optionValue = optionValue;
        }

        public SortOptions(String optionTitle, String optionDescription, String optionValue, Boolean isChecked) {
            super();

            this.optionTitle = optionTitle;
            this.optionDescription = optionDescription;
            this.optionValue = optionValue;
            this.isChecked = isChecked;
        }
    }

    /**
     * Displays the list passed in by reference, so edits the fragment makes to arrayList are what
     * it shows.
     */
    public class SortOptionAdapter extends RecyclerView.Adapter {

        ArrayList mList;

        public SortOptionAdapter(ArrayList aList) {
            mList = aList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mList.get(position) instanceof SortOptions) {
                return TYPE_SORT_OPTIONS;
            } else {
                return 102;
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        /**
         * addItem and removeItem change the shared list and notify at once; removeObjectAtPosition
         * changes it without any notify.
         */
        public void addItem(int position, Object obj) {
            mList.add(position, obj);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder vh = null;
            View v = null;

            switch (viewType) {
                case TYPE_SORT_OPTIONS:
                    v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
                    vh = new TitleDescRadioViewHolder<>(v).setStartIconVisibility(View.GONE).setCaptionViewVisibility(View.VISIBLE);
                    break;
                case 102:
                    v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    vh = new SectionSpacerViewHolder<>(v);
                    break;
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            // Spacer rows need no binding, so only option rows are handled.
            switch (viewType) {
                case TYPE_SORT_OPTIONS:
                    final SortOptions item = (SortOptions) getObjectAtPosition(position);
                    final TitleDescRadioViewHolder cvh = (TitleDescRadioViewHolder) holder;
                    cvh.titleView.setText(item.optionTitle);
                    cvh.captionView.setText(item.optionDescription);

                    // Binding a checked row syncs the fragment's selection state, using the
                    // holder's current adapter position.
                    if (item.isChecked) {
                        selectedType = item.optionValue;
                        selectedPosition = cvh.getAdapterPosition();
                        cvh.itemView.setActivated(true);
                    } else {
                        cvh.itemView.setActivated(false);
                    }
                    cvh.radioView.setChecked(item.isChecked);
                    break;
            }
        }
    }
}
