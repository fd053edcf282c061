/*
 * Shows a dialog-style list of device types that can be added, laid out as a two-column grid.
 * buildDataSource fills the inherited arrayList with a single barcode-scanner entry. The inner
 * adapter maps each entry's class to a view type, inflates the matching cell and binds its fields.
 * setupRecyclerView must run before initializeAdapter, because both skip their work once an
 * adapter is attached.
 */
package com.zenbeno.nektarapps.SettingsController.AddNewDeviceFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.EmptyFragmentViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

public class AddNewDeviceFragment extends NektarToolbarListFragment {
    /**
     * View-type codes returned by getItemViewType; 102 is used separately for every other entry,
     * so these codes must not collide with it.
     */
    protected static final int TYPE_HEADER_ITEM = 0;
    protected static final int TYPE_DEVICE_TYPE_ITEM = 1;

    /**
     * Created once by initializeAdapter; it reads the fragment's arrayList directly, so it sees
     * whatever buildDataSource put there.
     */
    RecyclerViewAdapter recyclerViewAdapter;

    public AddNewDeviceFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that sets the title resource and asks to be shown as a dialog, which a bare
     * constructor call would not do.
     */
    public static AddNewDeviceFragment newInstance(){
        AddNewDeviceFragment fragment = new AddNewDeviceFragment();

        fragment.setTitleResId(R.string.add_new_devices_title_text)
                .setShowAsDialog(true);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupRecyclerView() {
        // Once initializeAdapter has attached an adapter, this guard is false, so the grid is only
        // installed if this method runs first.
        if(recyclerView != null && recyclerView.getAdapter() == null){
            // Two columns per row; each item spans one column by default, so each device-type cell
            // takes half a row.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

            ((GridLayoutManager)mLayoutManager).setAutoMeasureEnabled(true);

            recyclerView.setLayoutManager(mLayoutManager);
        }
    }

    @Override
    public void buildDataSource() {
        //be sure to clear the arraylist before filling it up
        arrayList.clear();

        // Only one device type is offered; the icon is a string resource that the cell later shows
        // as icon text rather than as an image.
        arrayList.add(new AddNewDeviceFragment.DeviceTypeItem(
                getString(R.string.socket_mobile_title),
                getString(R.string.barcode_scanner_title),
                R.string.fa_barcode
        ));

        // The parent step runs after the list is filled, so it sees the new entry.
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // Guarded so a second call keeps the existing adapter instead of replacing it.
        if(recyclerView != null && recyclerView.getAdapter() == null){
            recyclerViewAdapter = new AddNewDeviceFragment.RecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        super.initializeAdapter();
    }

    //create and use our RecyclerViewAdapter
    class RecyclerViewAdapter extends RecyclerView.Adapter{

        public RecyclerViewAdapter() {
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object anItem = arrayList.get(position);

            // The type is chosen by the entry's class: a SectionHeader gives 0, a DeviceTypeItem
            // gives 1, and anything else, such as a spacer entry, falls through to 102.
            if(anItem instanceof SectionHeader) {
                return TYPE_HEADER_ITEM;
            } else if(anItem instanceof DeviceTypeItem) {
                return TYPE_DEVICE_TYPE_ITEM;
            }

            // section spacer view type
            return 102;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any viewType other than the three handled here; getItemViewType only
            // produces those three.
            RecyclerView.ViewHolder viewHolder = null;

            if(viewType == TYPE_HEADER_ITEM) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder<>(itemView)
                        .setHeaderAllCaps(true);
            } else if(viewType == TYPE_DEVICE_TYPE_ITEM) {
                // Device cells reuse the empty-view layout, given a black border and wrap-content
                // layout params so the cell sizes to its content.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_empty_view, parent, false);
                viewHolder = new EmptyFragmentViewHolder(itemView)
                        .setViewBackground(R.drawable.border_solid_black);

                ((EmptyFragmentViewHolder)viewHolder).parentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if(viewType == 102){
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder<>(itemView);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The type is recomputed from the position so the casts below match the entry stored
            // at that position.
            int viewType = getItemViewType(position);

            if(viewType == TYPE_HEADER_ITEM) {
                final SectionHeader anItem = (SectionHeader) arrayList.get(position);
                SectionHeaderViewHolder itemViewHolder = (SectionHeaderViewHolder) holder;

                itemViewHolder.headerLabel.setFormattedText(anItem.headerName);

                // The description row is made visible only when a description exists; spacer
                // entries match neither branch and get nothing bound.
                if(anItem.headerDescription != null){
                    itemViewHolder
                            .setDescriptionVisibility(View.VISIBLE)
                            .descriptionLabel.setFormattedText(anItem.headerDescription);
                }

            } else if(viewType == TYPE_DEVICE_TYPE_ITEM) {
                final AddNewDeviceFragment.DeviceTypeItem anItem = (AddNewDeviceFragment.DeviceTypeItem) arrayList.get(position);
                EmptyFragmentViewHolder itemViewHolder = (EmptyFragmentViewHolder) holder;

                itemViewHolder
                        .setIconText(anItem.iconRes)
                        .setTitleText(anItem.title)
                        .setCaptionText(anItem.caption);
            }
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing fragment, as supplied implicitly
     * in buildDataSource.
     */
    public class DeviceTypeItem{
        String title;
        String caption;
        /**
         * -1 is kept when the two-argument constructor is used, meaning no icon was given.
         */
        int iconRes = -1;

        public DeviceTypeItem(String title, String caption){
            this.title = title;
            this.caption = caption;
        }

        public DeviceTypeItem(String title, String caption, @StringRes int iconRes){
            this.title = title;
            this.caption = caption;
            this.iconRes = iconRes;
        }
    }
}
