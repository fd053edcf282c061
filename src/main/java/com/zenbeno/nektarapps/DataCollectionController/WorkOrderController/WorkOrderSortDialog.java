/*
 * A sort-picker dialog for work orders: one row toggles between ascending and descending, and six
 * radio rows choose the field to sort by. The saved choice is read from shared preferences before
 * the list is built. The rows are then placed in the inherited arrayList, which the nested adapter
 * renders. Taps change the row objects and ask for a rebind. The adapter records the chosen field
 * only while it binds the selected row. Done writes both values back to preferences, passes them
 * to the listener if one is set, and closes the dialog.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescRadioViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSegmentViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.ArrayList;

public class WorkOrderSortDialog extends NektarToolbarListFragment {

    /**
     * Optional callback. When it is null, Done still saves to preferences and closes the dialog.
     */
    private OnDoneListener mOnDoneListener;

    /**
     * Holds the localized ascending or descending label. It is loaded from preferences, flipped by
     * taps on the segmented row, and saved on Done.
     */
    private String selectedSortOrder = "";
    /**
     * Holds the label of the chosen sort field. The adapter overwrites it whenever a row marked
     * selected is bound, so it only follows a new choice after that row has been rebound.
     */
    private String selectedValue = "";
    /**
     * List index of the selected field row, set while binding. It starts at 0, which is a spacer,
     * and setListSelectedItem skips non-sort rows, so before any bind a tap only marks the new
     * row.
     */
    private int selectedPosition = 0;

    //Layout Sort type
    protected static final int TYPE_SORT_BY_NUMBER = 0;
    /**
     * Codes 0 to 5 are stored in each row's typeCode, in the same order the rows are added to the
     * list.
     */
    protected static final int TYPE_SORT_BY_NAME = 1;
    protected static final int TYPE_SORT_BY_CREATED_BY = 2;
    protected static final int TYPE_SORT_BY_CREATED_DATE = 3;
    protected static final int TYPE_SORT_BY_STATUS = 4;
    protected static final int TYPE_SORT_BY_DUE_DATE = 5;


    /**
     * Adapter view types: 0 for the segmented order row and 1 for the field rows. Spacers use 102
     * in the adapter, which keeps them apart from these two.
     */
    protected static final int TYPE_SORT_ORDER_ITEM = 0;
    protected static final int TYPE_SORT_ITEM = 1;

    WorkOrdersSortViewAdapter workOrdersSortViewAdapter;

    public WorkOrderSortDialog() {

    }

    /**
     * Sets up the Done menu, the title and dialog mode. A listener has to be attached afterwards
     * through setOnDoneListener.
     */
    public static WorkOrderSortDialog newInstance() {
        WorkOrderSortDialog dialog = new WorkOrderSortDialog();

        dialog.setMenuResIds(R.menu.menu_done);
        dialog.setTitleResId(R.string.sort_by_title_text);
        dialog.setShowAsDialog(true);

        return dialog;
    }

    public interface OnDoneListener {
        void onDone(String sortValue, String sortOrder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Done item is handled here. Every other menu item goes to the superclass.
        if (item.getItemId() != R.id.done_button) {
            return super.onOptionsItemSelected(item);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next preBuildDataSource already sees these values.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("WorkOrders_SortValue", selectedValue);
        editor.putString("WorkOrders_SortOrderValue", selectedSortOrder);
        editor.apply();

        if (mOnDoneListener != null) {
            mOnDoneListener.onDone(selectedValue, selectedSortOrder);
        }

        // Allowing state loss lets the dismiss go ahead even if the host has already saved its
        // instance state.
        dismissAllowingStateLoss();
        return true;
    }

    @Override
    public void preBuildDataSource() {
        // Defaults are due date and ascending. The stored values are localized display strings,
        // and rows are matched against getString results, so a stored string that matches no
        // current label leaves every field row unselected.
        selectedValue = sharedPrefs.getString("WorkOrders_SortValue", getString(R.string.sort_by_due_date_title_text));
        selectedSortOrder = sharedPrefs.getString("WorkOrders_SortOrderValue", getString(R.string.sort_ascending_title_text));

        // Both values are loaded before control passes to the superclass.
        super.preBuildDataSource();
    }



    @Override
    public void buildDataSource() {
        // Cleared first so a rebuild does not append a second copy of the rows.
        arrayList.clear();

        // Resulting positions: 0 spacer, 1 order row, 2 spacer, 3 number, 4 name, 5 created by, 6
        // created date, 7 status, 8 due date.
        arrayList.add(new SectionSpacer());
        arrayList.add(new SegmentedItem(getString(R.string.sort_order_title_text), getString(R.string.sort_ascending_title_text),  getString(R.string.sort_descending_title_text), selectedSortOrder ));
        arrayList.add(new SectionSpacer());

        // Each row starts selected when the saved label matches it. The number row compares
        // ignoring case, while the other rows compare exactly.
        arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_number_title_text), getString(R.string.sort_by_number_title_text), TYPE_SORT_BY_NUMBER, selectedValue.equalsIgnoreCase(getString(R.string.sort_by_number_title_text))));
        arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_name_title_text), getString(R.string.sort_by_name_title_text), TYPE_SORT_BY_NAME, selectedValue.equals(getString(R.string.sort_by_name_title_text))));
        arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_created_by_title_text), getString(R.string.sort_by_created_by_title_text), TYPE_SORT_BY_CREATED_BY, selectedValue.equals(getString(R.string.sort_by_created_by_title_text))));
        arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_created_date_title_text), getString(R.string.sort_by_created_date_title_text), TYPE_SORT_BY_CREATED_DATE, selectedValue.equals(getString(R.string.sort_by_created_date_title_text))));
        arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_status_title_text), getString(R.string.sort_by_status_title_text), TYPE_SORT_BY_STATUS, selectedValue.equals(getString(R.string.sort_by_status_title_text))));
        arrayList.add(new WorkOrderSortItem(getString(R.string.sort_by_due_date_title_text), getString(R.string.sort_by_due_date_title_text), TYPE_SORT_BY_DUE_DATE, selectedValue.equals(getString(R.string.sort_by_due_date_title_text))));

        // send to list
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // On the first call an adapter is created over arrayList itself rather than a copy, so
        // later changes to the list show up after a notify.
        if ( (recyclerView != null) && (recyclerView.getAdapter() == null) ) {

            recyclerView.setHasFixedSize(true);
            workOrdersSortViewAdapter = new WorkOrdersSortViewAdapter(arrayList);
            recyclerView.setAdapter(workOrdersSortViewAdapter);
        } else {
            // When an adapter already exists, the rebuilt list is shown by a full refresh. Posting
            // it puts the refresh on a later message-loop turn instead of during a layout pass,
            // which RecyclerView rejects.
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
    public void onItemClick(Object objItem, View view, int position) {
        super.onItemClick(objItem, view, position);

        if (objItem instanceof  WorkOrderSortItem){

            // Tapping the row that is already selected does nothing. For example, with due date
            // bound at 8, tapping name at 4 calls setListSelectedItem(8, 4).
            if (selectedPosition != position) {
                setListSelectedItem(selectedPosition, position);
            }

        }else if (objItem instanceof SegmentedItem){
            // Any tap on the order row flips the choice, based on which segment is checked now:
            // first segment checked leads to descending and the second segment, otherwise to
            // ascending and the first. The row object is updated too, so a later rebind shows the
            // same state.
            SegmentedControl segmentedControl = view.findViewById(R.id.segment_control);
            SegmentedItem itemToChange = (SegmentedItem)objItem;

            if (segmentedControl.getCheckedRadioButtonId() == R.id.segment_control_item1){
                selectedSortOrder = getString(R.string.sort_descending_title_text);
                itemToChange.selectedChoice = selectedSortOrder;
                segmentedControl.check(R.id.segment_control_item2);
            }else{
                selectedSortOrder = getString(R.string.sort_ascending_title_text);
                itemToChange.selectedChoice = selectedSortOrder;
                segmentedControl.check(R.id.segment_control_item1);

            }
        }

    }

    /**
     * Clears the selection flag at the old index and sets it at the new one, then asks for both
     * rows to be rebound. The rebind of the new row is what updates selectedValue and
     * selectedPosition.
     */
    protected void setListSelectedItem(final int lastCheckedPosition, final int currentCheckedPosition) {
        if (recyclerView == null)
            return;

        // Indexes that do not hold a sort row, such as the initial 0, are skipped so spacers and
        // the order row stay untouched.
        Object lastCheckedObj = arrayList.get(lastCheckedPosition);
        if (lastCheckedObj instanceof WorkOrderSortItem) {
            WorkOrderSortItem lastCheckedItem = (WorkOrderSortItem)arrayList.get(lastCheckedPosition);
            lastCheckedItem.isSelected = false;
            // Notifications are posted for the same reason as in initializeAdapter: so they do not
            // run while RecyclerView may still be handling the click or a layout.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyItemChanged(lastCheckedPosition);
                }
            });
        }

        Object currentCheckedObj = arrayList.get(currentCheckedPosition);
        if (currentCheckedObj instanceof WorkOrderSortItem){
            WorkOrderSortItem currentCheckedItem = (WorkOrderSortItem)arrayList.get(currentCheckedPosition);
            currentCheckedItem.isSelected = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyItemChanged(currentCheckedPosition);
                }
            });
        }

    }

    /**
     * One field row. The name is the text shown and the value is what is saved; both get the same
     * label in buildDataSource.
     */
    class WorkOrderSortItem {
        String statusName;
        String statusValue;
        int typeCode;
        boolean isSelected;

        public WorkOrderSortItem(String name, String value, int typeCode, boolean isSelected) {
            super();
            this.statusName = name;
            this.statusValue = value;
            this.typeCode = typeCode;
            this.isSelected = isSelected;
        }
    }

    /**
     * The order row. It holds the two segment labels and whichever one is chosen; binding checks
     * the first segment only when the chosen label equals the first label.
     */
    class SegmentedItem{
        String rowTitle;
        String segmentTitle1;
        String segmentTitle2;
        String selectedChoice;

        public SegmentedItem(String title, String optTitle1, String optTitle2, String selected){
            super();
            this.rowTitle = title;
            this.segmentTitle1 = optTitle1;
            this.segmentTitle2 = optTitle2;
            this.selectedChoice = selected;
        }
    }

    /**
     * Renders the dialog's own arrayList by reference. Binding writes the chosen field and its
     * position back into the enclosing dialog.
     */
    public class WorkOrdersSortViewAdapter extends RecyclerView.Adapter {

        ArrayList mList;


        public WorkOrdersSortViewAdapter(ArrayList list){
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is neither the order row nor a field row is treated as a spacer, type
            // 102.
            Object objAtPosition = getObjectAtPosition(position);
            if(objAtPosition instanceof SegmentedItem)
                return TYPE_SORT_ORDER_ITEM;
            else if(objAtPosition instanceof WorkOrderSortItem){
                return TYPE_SORT_ITEM;
            }
            // section spacer
            return 102;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Unlike removeItem, this sends no change notification to the RecyclerView.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void addItem(int position, Object data) {
            mList.add(position, data);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            View view;

            // A view type other than 0, 1 or 102 falls through and returns a null holder.
            if (viewType == TYPE_SORT_ORDER_ITEM) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_segment, parent, false);
                viewHolder = new TitleDescSegmentViewHolder(view);
            }else if (viewType == TYPE_SORT_ITEM) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_radio, parent, false);
                // Use the title description viewholder pattern
                viewHolder = new TitleDescRadioViewHolder(view).setStartIconVisibility(View.GONE);
            }else if (viewType == 102) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_SORT_ORDER_ITEM) {
                SegmentedItem segmentedItem = (SegmentedItem) getObjectAtPosition(position);

                TitleDescSegmentViewHolder segmentHolder = (TitleDescSegmentViewHolder)holder;
                segmentHolder.titleView.setText(segmentedItem.rowTitle);

                SegmentedControlItem segmentItem1 = segmentHolder.segmentItem1;
                segmentItem1.setText(segmentedItem.segmentTitle1);

                SegmentedControlItem segmentItem2 = segmentHolder.segmentItem2;
                segmentItem2.setText(segmentedItem.segmentTitle2);

                // Any stored choice other than the first label checks the second segment.
                if (segmentedItem.selectedChoice.equals(segmentedItem.segmentTitle1)){
                    segmentItem1.setChecked(true);
                }else{
                    segmentItem2.setChecked(true);
                }
            } else if (type == TYPE_SORT_ITEM) {
                WorkOrderSortItem workOrderSortItem = (WorkOrderSortItem) getObjectAtPosition(position);

                TitleDescRadioViewHolder radioHolder = (TitleDescRadioViewHolder) holder;
                radioHolder.titleView.setText(workOrderSortItem.statusName);
                // Binding the selected row copies its value and position into the dialog. Done
                // reads those fields, so they reflect whichever selected row was bound most
                // recently.
                if (workOrderSortItem.isSelected) {
                    selectedValue = workOrderSortItem.statusValue;
                    selectedPosition = radioHolder.getAdapterPosition();
                    radioHolder.itemView.setActivated(true);
                } else {
                    // Deactivating explicitly matters because recycled views may still be marked
                    // activated from an earlier row.
                    radioHolder.itemView.setActivated(false);
                }

                radioHolder.radioView.setChecked(workOrderSortItem.isSelected);
            }
        }
    }

    /**
     * The listener is held by reference until it is replaced. Passing null turns off the callback.
     */
    public void setOnDoneListener(OnDoneListener onDoneListener) {
        this.mOnDoneListener = onDoneListener;
    }
}
