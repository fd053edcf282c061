/*
 * A dialog-style settings list of three on/off input options, each followed by a footer row that
 * explains it. buildDataSource appends alternating Setting and SectionFooter rows to the inherited
 * arrayList, and the inner adapter reads that same list to pick a cell layout per row. Each switch
 * cell's checked state is read from sharedPrefs under the row's key every time it is bound. A tap
 * on a Setting row flips the switch in that row and commits the new value under the same key, so
 * the next bind shows the stored state.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

public class InputStreamliningFragment extends NektarToolbarListFragment {

    private static final String TAG = "com.zenbeno.nektarapps.SettingsController.InputStreamliningFragment";

    /**
     * Assigned only on the first initializeAdapter call that finds the RecyclerView without an
     * adapter; later calls leave it unchanged.
     */
    InputStreamliningAdapter inputStreamliningAdapter;

    public static InputStreamliningFragment newInstance() {
        InputStreamliningFragment fragment = new InputStreamliningFragment();
        fragment.setTitleResId(R.string.input_streamlining_text).setShowAsDialog(true);
        return fragment;
    }

    /**
     * Rows appear in the order they are added, so each Setting is immediately followed by the
     * footer that describes it. The second argument is the preference key used by
     * getMenuChoiceSetting and setMenuChoiceSetting; renaming a key makes that option read as
     * false again, because a missing key defaults to false.
     */
    @Override
    public void buildDataSource() {

        arrayList.add(new Setting(getString(R.string.auto_select_external_list_title), "Input_AutoSelectExternalList"));
        arrayList.add(new SectionFooter(getString(R.string.auto_select_next_external_list_msg)));

        arrayList.add(new Setting(getString(R.string.auto_refresh_search_title), "Input_AutoRefreshSearch"));
        arrayList.add(new SectionFooter(getString(R.string.auto_refresh_search_msg)));

        arrayList.add(new Setting(getString(R.string.default_barcode_search_title), "Input_DefaultToBarcodeInSearch"));
        arrayList.add(new SectionFooter(getString(R.string.default_to_barcode_in_search_msg)));

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The first call creates and attaches the adapter. Any later call with an adapter already
        // attached only redraws every row.
        if(recyclerView != null && recyclerView.getAdapter() == null)
        {
            inputStreamliningAdapter = new InputStreamliningAdapter();
            recyclerView.setAdapter(inputStreamliningAdapter);
        }
        else if(recyclerView != null && recyclerView.getAdapter()!= null)
        {
            // post queues the refresh on the view's message queue, so notifyDataSetChanged runs
            // after the current call returns rather than inside it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });

        }

        super.initializeAdapter();
    }

    /**
     * A key that was never written reads as false, so each option starts switched off.
     */
    public boolean getMenuChoiceSetting(String menuChoiceKey) {
        return sharedPrefs.getBoolean(menuChoiceKey, false);
    }

    /**
     * commit writes to storage synchronously on the calling thread. isChecked is unboxed by
     * putBoolean, so a null value would throw a NullPointerException.
     */
    public void setMenuChoiceSetting(String menuChoiceKey, Boolean isChecked) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(menuChoiceKey, isChecked);
        editor.commit();
    }

    @Override
    public void onItemClick(Object mObject, View view, int position) {
        // The tapped row's view must contain a toggle_switch view. The switch is flipped first,
        // and its new state is then saved, so the preference always matches what the user now
        // sees.
        if(mObject instanceof Setting)
        {
            FontAwesomeSwitch fas = view.findViewById(R.id.toggle_switch);
            fas.toggle();
            setMenuChoiceSetting(((Setting)mObject).settingKey, fas.isChecked());
        }
        else
        {
            super.onItemClick(mObject, view, position);
        }
    }

    /**
     * One switch row: settingName is the visible title and settingKey is its preference key.
     */
    class Setting
    {
        public String settingName;
        public String settingKey;

        public Setting(String settingName, String settingKey) {
            this.settingName = settingName;
            this.settingKey = settingKey;
        }
    }

    class InputStreamliningAdapter extends RecyclerView.Adapter
    {
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * 205 and 103 are the only codes this data can produce, and onCreateViewHolder must handle
         * the same values. A row of any other class would fall back to the base adapter's type.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = arrayList.get(position);
            if(obj instanceof InputStreamliningFragment.Setting) {
                return 205;
            } else if(obj instanceof SectionFooter) {
                return 103;
            } else {
                return super.getItemViewType(position);
            }

        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view;

            switch (viewType)
            {
                case 205:
                    view = inflater.inflate(R.layout.cell_title_caption_switch, parent, false);
                    // cell_selector is set as the row background, presumably to give the tap a
                    // visual state.
                    holder = new TitleDescSwitchViewHolder<>(view).setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 103:
                    view = inflater.inflate(R.layout.cell_section_footer, parent, false);
                    // The footer cell is reached through its generated view binding rather than
                    // through findViewById.
                    CellSectionFooterBinding footerBinding = CellSectionFooterBinding.bind(view);
                    holder = new SectionFooterViewHolder<>(footerBinding);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The view type is recomputed to decide which casts are valid for this position.
            int vt = getItemViewType(position);

            if (vt == 205) {
                Setting currentObj = (Setting) arrayList.get(position);
                TitleDescSwitchViewHolder viewHolder = (TitleDescSwitchViewHolder)holder;

                // A null name leaves whatever text the recycled view already shows.
                if(currentObj.settingName != null)
                {
                    viewHolder.titleView.setText(currentObj.settingName);
                }

                // The checked state is re-read from preferences on every bind, so a refresh after
                // a tap shows the committed value.
                viewHolder.switchView.setChecked(getMenuChoiceSetting(currentObj.settingKey));
            }
            else if(vt == 103)
            {
                SectionFooter currentObj = (SectionFooter) arrayList.get(position);
                SectionFooterViewHolder viewHolder = (SectionFooterViewHolder)holder;

                if(currentObj.getFooterDescription() != null)
                {
                    viewHolder.getFooterText().setText(currentObj.getFooterDescription());
                }
            }
        }

    }
}
