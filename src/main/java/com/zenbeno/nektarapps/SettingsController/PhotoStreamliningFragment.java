/*
 * A dialog-style settings list of two camera and photo on/off options, each followed by an
 * explanatory footer row. buildDataSource fills the inherited arrayList with Setting and
 * SectionFooter rows in display order, and PhotoStreamliningAdapter turns each row into a switch
 * cell or a text cell. Switch state lives in sharedPrefs, keyed by each Setting's settingKey. It
 * is read when a cell is bound and committed when a row is tapped, after the switch in that row is
 * flipped.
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

public class PhotoStreamliningFragment extends NektarToolbarListFragment {

    private static final String TAG = "com.zenbeno.nektarapps.SettingsController.PhotoStreamliningFragment";

    /**
     * Set only when initializeAdapter finds no adapter on the RecyclerView.
     */
    PhotoStreamliningAdapter photoStreamliningAdapter;

    public static PhotoStreamliningFragment newInstance() {
        PhotoStreamliningFragment fragment = new PhotoStreamliningFragment();
        fragment.setTitleResId(R.string.photo_streamlining_text).setShowAsDialog(true);
        return fragment;
    }

    /**
     * Each option is added before its footer, so list position 0 is the camera switch, 1 its
     * footer, 2 the next-image switch and 3 its footer. The key strings are the preference names.
     * Changing one orphans the saved value, and the option reads false again.
     */
    @Override
    public void buildDataSource() {

        arrayList.add(new Setting(getString(R.string.auto_choose_camera_text), "PhotoStreamlining_AutoChooseCamera"));
        arrayList.add(new SectionFooter(getString(R.string.auto_camera_msg)));

        arrayList.add(new Setting(getString(R.string.auto_select_next_image_element_title), "PhotoStreamlining_AutoSelectNextImageElement"));
        arrayList.add(new SectionFooter(getString(R.string.auto_select_next_image_element_msg)));

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // Attach the adapter once. On later calls, only the existing adapter's rows are redrawn.
        if(recyclerView != null && recyclerView.getAdapter() == null)
        {
            photoStreamliningAdapter = new PhotoStreamliningAdapter();
            recyclerView.setAdapter(photoStreamliningAdapter);
        }
        else if(recyclerView != null && recyclerView.getAdapter()!= null)
        {
            // notifyDataSetChanged is posted to the view's queue instead of being called directly,
            // so the redraw happens after this method returns.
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
     * false is returned for any key that has never been saved.
     */
    public boolean getMenuChoiceSetting(String menuChoiceKey) {
        return sharedPrefs.getBoolean(menuChoiceKey, false);
    }

    /**
     * commit writes to storage before returning. A null isChecked would fail when it is unboxed
     * for putBoolean.
     */
    public void setMenuChoiceSetting(String menuChoiceKey, Boolean isChecked) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(menuChoiceKey, isChecked);
        editor.commit();
    }

    @Override
    public void onItemClick(Object mObject, View view, int position) {
        // Footer rows go to the base class. For Setting rows, the switch in the tapped view is
        // toggled and its resulting state is stored under the row's key.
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
     * Pairs the displayed title with the preference key that holds its on/off value.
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

    class PhotoStreamliningAdapter extends RecyclerView.Adapter
    {
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Setting rows map to 205 and footer rows to 103. These codes are the keys of the switch
         * in onCreateViewHolder and of the branches in onBindViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            Object obj = arrayList.get(position);
            // Refers to this fragment's own inner Setting class, which is a different type from
            // the identically named class in other fragments.
            if(obj instanceof PhotoStreamliningFragment.Setting) {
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
                    // The row gets the cell_selector drawable as its background.
                    holder = new TitleDescSwitchViewHolder<>(view).setItemViewBackground(R.drawable.cell_selector);
                    break;
                case 103:
                    view = inflater.inflate(R.layout.cell_section_footer, parent, false);
                    // The footer layout is bound with its generated binding class before the
                    // holder is built.
                    CellSectionFooterBinding footerBinding = CellSectionFooterBinding.bind(view);
                    holder = new SectionFooterViewHolder<>(footerBinding);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type is looked up again to choose between the Setting and SectionFooter casts.
            int vt = getItemViewType(position);

            if (vt == 205) {
                Setting currentObj = (Setting) arrayList.get(position);
                TitleDescSwitchViewHolder viewHolder = (TitleDescSwitchViewHolder)holder;

                // When the name is null, the title keeps any text left from an earlier bind of
                // this recycled view.
                if(currentObj.settingName != null)
                {
                    viewHolder.titleView.setText(currentObj.settingName);
                }

                // Reading the preference on every bind keeps recycled switch cells in step with
                // the stored values.
                viewHolder.switchView.setChecked(getMenuChoiceSetting(currentObj.settingKey));
            }
            else if(vt == 103)
            {
                SectionFooter currentObj = (SectionFooter) arrayList.get(position);
                SectionFooterViewHolder viewHolder = (SectionFooterViewHolder)holder;

                // A null description skips the update, leaving the footer's existing text.
                if(currentObj.getFooterDescription() != null)
                {
                    viewHolder.getFooterText().setText(currentObj.getFooterDescription());
                }
            }
        }

    }
}
