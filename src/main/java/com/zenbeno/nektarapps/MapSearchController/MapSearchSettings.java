/*
 * Shows a full-screen dialog for the map search options: clustering, the zoom level at which
 * clustering stops, the default search range, and auto-refresh. getBundleParameters loads saved
 * values from shared preferences into fields, and buildDataSource turns those fields into a list
 * of switch, slider, info and spacer rows. The nested adapter and slider holder render the rows.
 * Taps and slider drags write back into both the fields and the row objects, so a rebind keeps the
 * latest value. The Done menu item hands the fields to the registered listener, stores them in
 * preferences and dismisses the dialog.
 */
package com.zenbeno.nektarapps.MapSearchController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionFooterViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.databinding.CellSectionFooterBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.ArrayList;

public class MapSearchSettings extends NektarToolbarListFragment {

    /**
     * getBundleParameters reads each setting under these keys and saveAndDismiss writes it back;
     * the zoom and range keys also serve as slider tags to tell the sliders apart.
     */
    public static final String PREF_MAP_ZOOM_LEVEL = "MapSearch_ZoomLevel";
    public static final String PREF_MAP_RANGE_LEVEL = "MapSearch_Range";
    public static final String PREF_AUTO_REFRESH_ENABLED = "MapSearch_AutoRefreshEnabled";
    public static final String PREF_SCALE_BAR_ENABLED = "MapSearch_ScaleBarEnabled";
    public static final String PREF_CLUSTER_ENABLED = "MapSearch_ClusterEnabled";

    /**
     * The only view type with a named constant; switch, info and spacer rows use the literal codes
     * 205, 103 and 102.
     */
    protected static final int TYPE_SLIDER_ITEM = 2;

    /**
     * maxZoomLevel becomes the zoom slider's maximum; minZoomLevel is the floor applied when
     * binding any non-range slider and in the zoom slider's listeners.
     */
    private int minZoomLevel = 1, maxZoomLevel = 7;
    private boolean isClusterEnabled = true, isAutoRefreshEnabled = true, isShowScaleEnabled = true;
    /**
     * Updated live by the slider holder, then reported and persisted on Done.
     */
    protected int selectedZoomLevel = 1, selectedRange = 200;

    /**
     * Must be set through setOnDoneActionListener before Done is pressed; without it, Done shows a
     * toast and saves nothing.
     */
    protected OnDoneActionListener mOnDoneListener;
    /**
     * Kept so a clustering toggle can rebind only the zoom slider row.
     */
    MapSearchSettingsAdapter mapSearchSettingsAdapter;

    public interface OnDoneActionListener {
        void onDone(boolean isClusterEnabled, boolean isAutoRefreshEnabled, boolean showScaleEnabled, int selectedZoomLevel, int selectedRange);
    }

    /**
     * Configured as a dialog with a title and the Done menu; the settings themselves come from
     * preferences.
     */
    public static MapSearchSettings newInstance() {
        MapSearchSettings filterSettings = new MapSearchSettings();
        filterSettings.setTitleResId(R.string.map_search_settings_title_text)
                      .setMenuResIds(R.menu.menu_done)
                      .setShowAsDialog(true);

        return filterSettings;
    }

    //<editor-fold desc="Override Methods">

    @Override
    public void onStart() {
        super.onStart();

        // Set full screen properties
        Window window = getDialog().getWindow();

        // The window exists only when the fragment is shown as a dialog; it is stretched to fill
        // the screen and given the standard dialog animation.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }
    }

    @Override
    public void getBundleParameters() {
        // Preference defaults differ from the field initializers: scale bar off, zoom 14, range
        // -1; binding displays a range below 100 as 100 with the slider at zero.
        isClusterEnabled = sharedPrefs.getBoolean(PREF_CLUSTER_ENABLED, true);
        isAutoRefreshEnabled = sharedPrefs.getBoolean(PREF_AUTO_REFRESH_ENABLED, true);
        isShowScaleEnabled = sharedPrefs.getBoolean(PREF_SCALE_BAR_ENABLED, false);
        selectedZoomLevel = sharedPrefs.getInt(PREF_MAP_ZOOM_LEVEL, 14);
        selectedRange = sharedPrefs.getInt(PREF_MAP_RANGE_LEVEL, -1);

        // The fields are filled before delegating to the base class.
        super.getBundleParameters();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.done_button) {
            // Returns true in both branches, so the Done tap counts as handled even when nothing
            // is saved.
            if(mOnDoneListener != null) {
                saveAndDismiss();
            } else {
                Toast.makeText(getContext(), "An error occurred while settings. Please try again.", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return false;
    }

    /**
     * Changes take effect only for later bindings and slider callbacks; rows already on screen are
     * not refreshed.
     */
    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    @Override
    public void buildDataSource() {
        // The resulting positions are 0 spacer, 1 clustering switch, 2 info, 3 zoom slider, 4
        // info, 5 range slider, 6 info, 7 auto-refresh switch, 8 info; onItemClick and the zoom
        // refresh depend on this order.
        arrayList.add(new SectionSpacer());

        arrayList.add(new SwitchItem(getString(R.string.clustering_enabled_text), isClusterEnabled, PREF_CLUSTER_ENABLED));
        arrayList.add(new InfoItem(getString(R.string.clustering_enabled_info_msg), null));

        arrayList.add(new SliderItem(getString(R.string.decluster_zoom_level_text), selectedZoomLevel, maxZoomLevel, PREF_MAP_ZOOM_LEVEL));
        arrayList.add(new InfoItem(getString(R.string.decluster_zoom_level_info_msg), null));

        // The range slider runs from 0 to 5000; readings below 100 are raised to 100 by the bind
        // and listener code.
        arrayList.add(new SliderItem(getString(R.string.default_map_range_text), selectedRange, 5000, PREF_MAP_RANGE_LEVEL));
        arrayList.add(new InfoItem(getString(R.string.default_map_range_info_msg), null));

        arrayList.add(new SwitchItem(getString(R.string.map_auto_refresh_enabled_text), isAutoRefreshEnabled, PREF_AUTO_REFRESH_ENABLED));
        arrayList.add(new InfoItem(getString(R.string.map_auto_refresh_info_msg), null));

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // The first call creates and attaches the adapter; later calls keep it and only signal a
        // data change.
        if(recyclerView != null && recyclerView.getAdapter() == null){
            recyclerView.setHasFixedSize(true);

            mapSearchSettingsAdapter = new MapSearchSettingsAdapter(arrayList);
            recyclerView.setAdapter(mapSearchSettingsAdapter);
        } else if(recyclerView != null && recyclerView.getAdapter() != null) {
            // Posting defers the refresh until after the current layout pass, when RecyclerView
            // accepts change notifications.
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
        if (object instanceof SwitchItem) {
            // Toggles the view's switch, then copies its state into the row object, so a rebind
            // shows the same state.
            FontAwesomeSwitch fSwitch = view.findViewById(R.id.toggle_switch);
            fSwitch.toggle();
            ((SwitchItem) object).value = fSwitch.isChecked();

            // The switch is identified by list position, so this must stay in step with
            // buildDataSource.
            if (position == 1) {
                isClusterEnabled = fSwitch.isChecked();

                // Refresh the zoom level slider, which depends on clustering
                if (recyclerView != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Position 3 is the zoom slider, whose binding enables or greys it out
                            // based on isClusterEnabled.
                            mapSearchSettingsAdapter.notifyItemChanged(3);
                        }
                    });
                }
            } else if (position == 7) {
                isAutoRefreshEnabled = fSwitch.isChecked();
            } else if (position == 9) {
                isShowScaleEnabled = fSwitch.isChecked();
            }

            return;
        }

        super.onItemClick(object, view, position);
    }

    //</editor-fold desc="Override Methods">

    //<editor-fold desc="Private Methods">

    private void saveAndDismiss(){
        // Set values
        if(mOnDoneListener != null) {
            // The listener receives the values before they are written, so it sees exactly what is
            // about to be stored.
            mOnDoneListener.onDone(isClusterEnabled, isAutoRefreshEnabled, isShowScaleEnabled, selectedZoomLevel, selectedRange);
        }

        // Update preferences
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(PREF_CLUSTER_ENABLED, isClusterEnabled);
        editor.putInt(PREF_MAP_ZOOM_LEVEL, selectedZoomLevel);
        editor.putInt(PREF_MAP_RANGE_LEVEL, selectedRange);
        editor.putBoolean(PREF_AUTO_REFRESH_ENABLED, isAutoRefreshEnabled);
        editor.putBoolean(PREF_SCALE_BAR_ENABLED, isShowScaleEnabled);
        // apply writes asynchronously without blocking the UI thread.
        editor.apply();

        // Dismisses even if the fragment's state has already been saved, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
    }

    //</editor-fold desc="Private Methods">

    //<editor-fold desc="Nested Classes">

    class SwitchItem {
        /**
         * tag holds the preference key and is set on the switch view when bound.
         */
        String title, tag;
        boolean value;

        public SwitchItem(String title, boolean value, String tag) {
            this.title = title;
            this.value = value;
            this.tag = tag;
        }
    }

    /**
     * maxValue becomes the SeekBar maximum; value is the stored setting, which binding may clamp
     * before display.
     */
    class SliderItem {
        String title, tag;
        int value, maxValue;

        public SliderItem(String title, int value, int maxValue, String tag) {
            this.title = title;
            this.value = value;
            this.maxValue = maxValue;
            this.tag = tag;
        }
    }

    /**
     * Its content is shown as footer text beneath the preceding setting.
     */
    class InfoItem {
        String content, tag;

        public InfoItem(String content, String tag) {
            this.content = content;
            this.tag = tag;
        }
    }

    public class MapSearchSettingsAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public MapSearchSettingsAdapter(ArrayList data) {
            mList = data;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);

            if (object instanceof SwitchItem) {
                return 205;
            } else if (object instanceof SliderItem) {
                return TYPE_SLIDER_ITEM;
            } else if (object instanceof InfoItem) {
                return 103;
            }

            return 102;
        }

        public Object getObjectAtPosition(int position){
            return mList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == 205) {
                // Inflate the custom layout
                View titleView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, viewGroup, false);
                // Return a new holder instance
                viewHolder = new TitleDescSwitchViewHolder(titleView).setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == TYPE_SLIDER_ITEM) {
                // Inflate the custom layout
                View contactView = LayoutInflater.from(getContext()).inflate(R.layout.cell_layout_with_slider, viewGroup, false);
                // Return a new holder instance
                viewHolder = new SliderItemViewHolder(contactView);
            } else if (viewType == 103) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_footer, viewGroup, false);
                viewHolder = new SectionFooterViewHolder(CellSectionFooterBinding.bind(view));
            } else if (viewType == 102) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, viewGroup, false);
                viewHolder = new SectionSpacerViewHolder(view);
            }

            return viewHolder;
        }

        // Involves populating data into the item through holder
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The view type is recomputed from the list item, so each cast below matches the
            // holder created for that type.
            int itemType = getItemViewType(position);

            if (itemType == 205) {
                SwitchItem switchItem = (SwitchItem) mList.get(position);

                // Set item views based on your views and data model
                TitleDescSwitchViewHolder holder = (TitleDescSwitchViewHolder) viewHolder;
                holder.titleView.setText(switchItem.title);

                FontAwesomeSwitch fSwitch = holder.switchView;
                fSwitch.setChecked(switchItem.value);
                fSwitch.setTag(switchItem.tag);
            } else if (itemType == TYPE_SLIDER_ITEM) {
                SliderItem slider = (SliderItem) mList.get(position);

                SliderItemViewHolder holder = (SliderItemViewHolder) viewHolder;

                TextView titleView = holder.titleView;
                titleView.setText(slider.title);

                TextView valueView = holder.valueView;
                SeekBar seekBar = holder.seekBar;
                seekBar.setMax(slider.maxValue);
                seekBar.setTag(slider.tag);

                int progress = slider.value;
                int actualValue = slider.value;

                // Range values below 100 display as 100 with progress 0, e.g. the default -1 shows
                // 100. For other sliders, any value up to minZoomLevel shows minZoomLevel with
                // progress 0, e.g. with min 1 a stored 1 shows "1" at the far left.
                if (slider.tag.equals(PREF_MAP_RANGE_LEVEL) && actualValue < 100) {
                    actualValue = 100;
                    progress = 0;
                } else if (actualValue <= minZoomLevel) {
                    actualValue = minZoomLevel;
                    progress = 0;
                }

                valueView.setText(String.valueOf(actualValue));
                // A programmatic setProgress that changes the value also triggers
                // onProgressChanged with fromUser false, which updates the selected fields without
                // touching the text set above.
                seekBar.setProgress(progress);

                // The zoom slider is usable only while clustering is on; the title turns light
                // grey when it is not.
                if (slider.tag.equals(PREF_MAP_ZOOM_LEVEL)) {
                    seekBar.setEnabled(isClusterEnabled);
                    holder.itemView.setEnabled(isClusterEnabled);
                    titleView.setTextColor(ContextCompat.getColor(getContext(), isClusterEnabled ? R.color.black : R.color.lightGray));
                }
            } else if (itemType == 103) {
                InfoItem textItem = (InfoItem) mList.get(position);
                SectionFooterViewHolder holder = (SectionFooterViewHolder) viewHolder;
                holder.getFooterText().setText(textItem.content);
            }
        }

        // Returns the total count of items in the list
        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    public class SliderItemViewHolder extends TitleDescValueViewHolder implements SeekBar.OnSeekBarChangeListener {
        public SeekBar seekBar;

        public SliderItemViewHolder(@NonNull View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.seekBar);
            itemView.setBackgroundResource(R.drawable.enabled_disabled_selector);
            seekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each reading is clamped before storing: zoom to at least minZoomLevel, range to at
            // least 100, e.g. a drag to 40 on the range slider stores 100. An untagged slider
            // matches the default case and changes nothing.
            switch (seekBar.getTag() == null ? "" : (String) seekBar.getTag()) {
                case PREF_MAP_ZOOM_LEVEL:
                    progress = progress < minZoomLevel ? minZoomLevel : progress;
                    selectedZoomLevel = progress;

                    break;
                case PREF_MAP_RANGE_LEVEL:
                    progress = progress < 100 ? 100 : progress;
                    selectedRange = progress;

                    break;

                default:
                    break;
            }

            // The text changes only for user drags; bound values keep the text chosen during
            // binding.
            if(fromUser) {
                valueView.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) { }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release, the clamped value is stored again and also written into the row's
            // SliderItem, so later rebinds, such as the zoom refresh, show the dragged value.
            int position = getAdapterPosition();
            int progress = seekBar.getProgress();

            switch (seekBar.getTag() == null ? "" : (String) seekBar.getTag()) {
                case PREF_MAP_ZOOM_LEVEL:
                    progress = progress < minZoomLevel ? minZoomLevel : progress;
                    selectedZoomLevel = progress;

                    break;
                case PREF_MAP_RANGE_LEVEL:
                    progress = progress < 100 ? 100 : progress;
                    selectedRange = progress;

                    break;
            }

            // NO_POSITION means the holder is no longer bound to a list row, so there is no item
            // to update.
            if(position != RecyclerView.NO_POSITION){
                ((SliderItem)arrayList.get(getAdapterPosition())).value = progress;
            }
        }
    }

    //</editor-fold desc="Nested Classes">

    //<editor-fold desc="Setters">

    public void setOnDoneActionListener(OnDoneActionListener onDoneListener) {
        // Needed before Done can save; see onOptionsItemSelected.
        mOnDoneListener = onDoneListener;
    }

    //</editor-fold desc="Setters">

}
