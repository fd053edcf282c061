/*
 * Lets the user pick one work-order status filter and saves it in shared preferences under
 * "WorkOrders_FilterValue". preBuildDataSource loads the saved value (default "None").
 * buildDataSource then rebuilds arrayList as a spacer plus six radio rows, each flagged selected
 * by comparing it with that value. Binding a selected row copies its value and position into
 * selectedValue and selectedPosition. Row clicks move the flag between rows, and Done writes
 * selectedValue back, calls the OnDoneListener and dismisses.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class WorkOrderFilterDialog extends NektarToolbarListFragment {

    protected static final int TYPE_FILTER_ITEM = 0;
    protected static final int TYPE_SPACER_ITEM = 1;
    WorkOrdersFilterViewAdapter workOrdersFilterViewAdapter;
    /**
     * Optional callback run when Done is pressed, after the choice has been saved.
     */
    private OnDoneListener mOnDoneListener;
    /**
     * The stored value of the current choice. It is reloaded from preferences before each build
     * and then overwritten by onBindViewHolder whenever a selected row is bound, so it follows
     * clicks only once the clicked row has been rebound.
     */
    private String selectedValue = "None";
    /**
     * Index in arrayList of the selected row. Index 0 is the spacer, so a saved "None" ends up as
     * 1 once the None row is bound.
     */
    private int selectedPosition = 0;

    public WorkOrderFilterDialog() {
        super();
    }

    /**
     * menu_done supplies the done_button handled in onOptionsItemSelected.
     */
    public static WorkOrderFilterDialog newInstance() {
        WorkOrderFilterDialog fragment = new WorkOrderFilterDialog();
        fragment.setMenuResIds(R.menu.menu_done);
        fragment.setTitleResId(R.string.status_filter_title_text);
        fragment.setShowAsDialog(true);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done_button:
                // The value is saved before the listener runs, so a listener reading the
                // preference sees the new choice. apply updates the in-memory preferences at once
                // and writes to disk later.
                sharedPrefs.edit().putString("WorkOrders_FilterValue", selectedValue).apply();
                if (mOnDoneListener != null) {
                    mOnDoneListener.onDone();
                }

                // Dismissing this way does not throw if the fragment's state has already been
                // saved.
                dismissAllowingStateLoss();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void preBuildDataSource() {
        // Loads the saved filter so buildDataSource can mark the matching row. A missing key gives
        // "None", the same literal the None row stores.
        selectedValue = sharedPrefs.getString("WorkOrders_FilterValue", "None");
        super.preBuildDataSource();
    }

    @Override
    public void buildDataSource() {
        // Clearing first keeps repeated builds from piling up rows. The spacer at index 0 puts the
        // six status rows at indexes 1 to 6.
        arrayList.clear();
        arrayList.add(new SectionSpacer());
        // The None row always stores the literal "None", which is also the preference default. It
        // matches the saved value by that literal or its display text ignoring case, while the
        // other rows must match exactly.
        arrayList.add(new WorkOrderFilterItem(getString(R.string.work_orders_none_text), "None", R.color.foregroundLightGray, selectedValue.equalsIgnoreCase("None") || selectedValue.equalsIgnoreCase(getString(R.string.work_orders_none_text))));
        // Apart from None, each row stores its localized display text as the value. A saved value
        // only selects its row if it equals the current string resource exactly.
        arrayList.add(new WorkOrderFilterItem(getString(R.string.work_orders_waiting_text), getString(R.string.work_orders_waiting_text), R.color.generalPurple, selectedValue.equals(getString(R.string.work_orders_waiting_text))));
        arrayList.add(new WorkOrderFilterItem(getString(R.string.work_orders_in_progress_text), getString(R.string.work_orders_in_progress_text), R.color.generalBlue, selectedValue.equals(getString(R.string.work_orders_in_progress_text))));
        arrayList.add(new WorkOrderFilterItem(getString(R.string.work_orders_on_hold_text), getString(R.string.work_orders_on_hold_text), R.color.generalYellow, selectedValue.equals(getString(R.string.work_orders_on_hold_text))));
        arrayList.add(new WorkOrderFilterItem(getString(R.string.work_orders_waiting_for_review_text), getString(R.string.work_orders_waiting_for_review_text), R.color.generalOrange, selectedValue.equals(getString(R.string.work_orders_waiting_for_review_text))));
        arrayList.add(new WorkOrderFilterItem(getString(R.string.work_orders_complete_text), getString(R.string.work_orders_complete_text), R.color.generalGreen, selectedValue.equals(getString(R.string.work_orders_complete_text))));

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The adapter holds the same list instance as arrayList. An existing adapter gets a posted
        // full refresh instead of a new one.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setHasFixedSize(true);
            workOrdersFilterViewAdapter = new WorkOrdersFilterViewAdapter(arrayList);
            recyclerView.setAdapter(workOrdersFilterViewAdapter);
        }
        else {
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
        super.onItemClick(object, view, position);

        // Spacer clicks and taps on the already-selected row change nothing.
        if (object instanceof WorkOrderFilterItem) {
            if (selectedPosition != position) {
                setListSelectedItem(selectedPosition, position);
            }
        }
    }

    /**
     * The flags in the model change at once, but the redraws are posted. The rebind of the new row
     * is what updates selectedValue and selectedPosition. For example, with None at 1 selected,
     * tapping In progress at 3 clears row 1, sets row 3, and queues redraws of both; binding row 3
     * then sets selectedPosition to 3 and selectedValue to the in-progress text.
     */
    protected void setListSelectedItem(final int lastCheckedPosition, final int currentCheckedPosition) {
        if (recyclerView == null) return;
        ((WorkOrderFilterItem)arrayList.get(lastCheckedPosition)).isSelected = false;

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyItemChanged(lastCheckedPosition);
            }
        });

        ((WorkOrderFilterItem)arrayList.get(currentCheckedPosition)).isSelected = true;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.getAdapter().notifyItemChanged(currentCheckedPosition);
            }
        });
    }

    /**
     * Model for one status row. statusName is the shown text, statusValue is what gets saved,
     * colorCode is a colour resource id for the start icon, and isSelected drives the radio.
     */
    class WorkOrderFilterItem {
        String statusName;
        String statusValue;
        int colorCode;
        boolean isSelected;

        public WorkOrderFilterItem(String statusName, String statusValue, int colorCode, boolean isSelected) {
            this.statusName = statusName;
            this.statusValue = statusValue;
            this.colorCode = colorCode;
            this.isSelected = isSelected;
        }
    }

    public class WorkOrdersFilterViewAdapter extends RecyclerView.Adapter {

        ArrayList mList;

        public WorkOrdersFilterViewAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a filter row, in practice the leading spacer, is drawn as a
            // spacer cell.
            return mList.get(position) instanceof WorkOrderFilterItem ? TYPE_FILTER_ITEM : TYPE_SPACER_ITEM;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            BaseViewHolder viewHolder = null;
            if (viewType == TYPE_FILTER_ITEM) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
                viewHolder = (BaseViewHolder) new TitleDescRadioViewHolder(view);
            } else if (viewType == TYPE_SPACER_ITEM) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case TYPE_FILTER_ITEM:
                    WorkOrderFilterItem filterItem = (WorkOrderFilterItem) getObjectAtPosition(position);
                    TitleDescRadioViewHolder filterViewHolder = (TitleDescRadioViewHolder) holder;
                    filterViewHolder.startFaIconView.setTextColor(ContextCompat.getColor(getContext(), filterItem.colorCode));
                    filterViewHolder.titleView.setText(filterItem.statusName);
                    // Only a selected row writes the tracking fields. Binding an unselected row
                    // never clears them, so they keep the last selected row that was bound.
                    if (filterItem.isSelected) {
                        selectedValue = filterItem.statusValue;
                        selectedPosition = filterViewHolder.getAdapterPosition();
                    }
                    // Both the activated state and the radio are set on every bind, because a
                    // recycled holder may still show a previous row's state.
                    filterViewHolder.itemView.setActivated(filterItem.isSelected);

                    filterViewHolder.radioView.setChecked(filterItem.isSelected);

                    break;
                default:
                    break;
            }
        }
    }

    public interface OnDoneListener {
        void onDone();
    }

    /**
     * Replaces any earlier listener. With none set, Done only saves and dismisses.
     */
    public void setOnDoneListener(OnDoneListener OnDoneListener) {
        mOnDoneListener = OnDoneListener;
    }
}
