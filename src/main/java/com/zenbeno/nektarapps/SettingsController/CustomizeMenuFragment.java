/*
 * Shows a dialog list of main-menu entries grouped under section headers, each with a switch that
 * turns the entry on or off in shared preferences. Before the list is built, getBundleParameters
 * loads one permission flag per gated entry, a view-all flag and a work-order subscription flag.
 * getOptionsValue then shows a switch as on only when the stored value is true and the matching
 * permission allows it. Tapping a row flips its switch and saves the new value, or sets it back to
 * off with a toast when the user lacks the permission; the toolbar's all-on action writes true for
 * every permitted entry, and onStop asks the hosting MenuActivity to reload its menu.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class CustomizeMenuFragment extends NektarToolbarListFragment {
    /**
     * Log tag, set to the fully qualified class name.
     */
    private static final String TAG = CustomizeMenuFragment.class.getName();

    // Variables for menu choice settings
    protected static final String MENU_DASHBOARD_KEY = "dashboardEnabled";
    /**
     * Each key names a SharedPreferences boolean; the same constant is stored in its MenuSetting
     * row, read by getOptionsValue and written by setMenuChoiceSetting.
     */
    protected static final String MENU_CREATE_ASSET_KEY = "createAssetEnabled";
    protected static final String MENU_RECORD_TASK_KEY = "recordTasksEnabled";
    protected static final String MENU_COMBINED_SCAN_KEY = "combinedScanningEnabled";
    protected static final String MENU_WORK_ORDER_KEY = "workOrdersEnabled";
    protected static final String MENU_REPORT_CENTER_SCAN_KEY = "reportCenterEnabled";
    protected static final String MENU_VIEW_ASSET_SUMMARY_KEY = "viewAssetSummaryEnabled";
    protected static final String MENU_ASSET_NEAR_ME_KEY = "assetsNearMeEnabled";
    protected static final String MENU_CLONE_TAG_KEY = "cloneTagEnabled";
    protected static final String MENU_REPLACE_TAG_KEY = "replaceTagEnabled";
    protected static final String MENU_HELP_KEY = "helpEnabled";
    protected static final String MENU_REPORT_A_BUG_KEY = "reportABugEnabled";

    // A list of the permissions required to view certain menu options
    boolean viewAllMenuPermission;
    /**
     * Each flag here is filled by getMenuPermissions; wherever one is checked, a true
     * viewAllMenuPermission grants the entry on its own.
     */
    boolean dashboardPermission;
    boolean createAssetPermission;
    boolean recordTasksPermission;
    boolean workOrdersPermission;
    boolean reportCenterPermission;
    boolean viewAssetSummaryPermission;
    boolean assetsNearMePermission;
    boolean cloneTagPermission;
    boolean replaceTagPermission;
    boolean helpPermission;

    /**
     * Subscription flag read in getBundleParameters; while false, the work-order switch starts off
     * even with workOrdersPermission, and tapping that row shows a subscription toast instead of
     * saving.
     */
    boolean workOrderEnabled = false;

    /**
     * Created once in initializeAdapter; turnAllOptionsOn calls notifyDataSetChanged on it, so the
     * all-on action needs initializeAdapter to have run with a recyclerView first.
     */
    CustomizeMenuFragment.CustomizeMenuViewAdapter customizeMenuAdapter;

    // MenuSetting class
    class MenuSetting {
        /**
         * Display title, also compared against string resources in onItemClick and hasPermissions
         * to pick which permission check applies.
         */
        public String settingName;
        /**
         * Preference key that onItemClick passes to setMenuChoiceSetting when the change is
         * allowed.
         */
        public String settingKey;
        /**
         * Current switch state; onItemClick flips it and onBindViewHolder copies it to the switch,
         * so a row redrawn after scrolling shows this value rather than the widget's old state.
         */
        public boolean isChecked;

        public MenuSetting(String settingName, String settingKey, boolean isChecked) {
            this.settingName = settingName;
            this.settingKey = settingKey;
            this.isChecked = isChecked;
        }
    }

    /**
     * Builds the fragment through chained setters: the customize-menu title, the toolbar menu
     * holding the all-on action, and dialog presentation.
     */
    public static CustomizeMenuFragment newInstance() {
        CustomizeMenuFragment fragment = new CustomizeMenuFragment();
        fragment.setTitleResId(R.string.customize_menu_title_text).setMenuResIds(R.menu.menu_all_on).setShowAsDialog(true);
        return fragment;
    }

    @Override
    public void onStop() {
        // Ask the hosting activity to rebuild its menu so the choices made here take effect on
        // close; a null activity or a host that is not a MenuActivity throws, which is only logged
        // so super.onStop still runs.
        try {
            ((MenuActivity) getActivity()).reloadMenuOptions();
        } catch (Exception e) {
            Log.e(TAG, "Attempting to reload menu permissions failed. The error is as follows: " + e, e);
        }
        super.onStop();
    }

    @Override
    public void getBundleParameters() {
        // Permission flags must be set before buildDataSource runs, because getOptionsValue reads
        // them to decide each switch's starting state.
        getMenuPermissions();

        // A missing key reads as false, so without this stored flag the work-order entry starts
        // off and cannot be turned on.
        workOrderEnabled = sharedPrefs.getBoolean("workOrderMenuPermission_WorkOrderEnabled", false);

        super.getBundleParameters();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the all_on toolbar item is handled here; every other item goes to the base class.
        switch (menuItem.getItemId()){
            case R.id.all_on:
                turnAllOptionsOn();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void buildDataSource() {
        // Clearing first lets turnAllOptionsOn call this again without duplicating rows; the
        // adapter holds this same list, so the new contents show after a notify.
        arrayList.clear();

        // Rows are added in display order, each SectionHeader followed by the settings under it,
        // each starting state taken from getOptionsValue. Example: stored dashboardEnabled true
        // but neither dashboardPermission nor viewAllMenuPermission gives a dashboard row that
        // starts off.
        arrayList.add(new SectionHeader(getString(R.string.dashboard_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_dashboard), MENU_DASHBOARD_KEY, getOptionsValue(MENU_DASHBOARD_KEY)));

        arrayList.add(new SectionHeader(getString(R.string.data_collect_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_create_asset), MENU_CREATE_ASSET_KEY, getOptionsValue(MENU_CREATE_ASSET_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_record_tasks), MENU_RECORD_TASK_KEY, getOptionsValue(MENU_RECORD_TASK_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_combined_scanning), MENU_COMBINED_SCAN_KEY, getOptionsValue(MENU_COMBINED_SCAN_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_work_orders), MENU_WORK_ORDER_KEY, getOptionsValue(MENU_WORK_ORDER_KEY)));

        arrayList.add(new SectionHeader(getString(R.string.report_queries_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_reports), MENU_REPORT_CENTER_SCAN_KEY, getOptionsValue(MENU_REPORT_CENTER_SCAN_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_asset_summary), MENU_VIEW_ASSET_SUMMARY_KEY, getOptionsValue(MENU_VIEW_ASSET_SUMMARY_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_map_search), MENU_ASSET_NEAR_ME_KEY, getOptionsValue(MENU_ASSET_NEAR_ME_KEY)));

        arrayList.add(new SectionHeader(getString(R.string.utilities_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_clone_tag), MENU_CLONE_TAG_KEY, getOptionsValue(MENU_CLONE_TAG_KEY)));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_replace_tag), MENU_REPLACE_TAG_KEY, getOptionsValue(MENU_REPLACE_TAG_KEY)));

        arrayList.add(new SectionHeader(getString(R.string.support_header_text), null));
        arrayList.add(new MenuSetting(getString(R.string.menu_title_help), MENU_HELP_KEY, getOptionsValue(MENU_HELP_KEY)));
        // Report a bug is the last row and the only one getOptionsValue does not gate by
        // permission.
        arrayList.add(new MenuSetting(getString(R.string.menu_title_report_a_bug), MENU_REPORT_A_BUG_KEY, getOptionsValue(MENU_REPORT_A_BUG_KEY)));

        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {

        // First call wraps the shared arrayList in a new adapter; later calls keep the existing
        // adapter and post the refresh to the view's message queue so it runs on a later pass of
        // the UI thread. With no recyclerView nothing is done here.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            customizeMenuAdapter = new CustomizeMenuFragment.CustomizeMenuViewAdapter(arrayList);
            recyclerView.setAdapter(customizeMenuAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null){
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
    public void onItemClick(Object mObject, View view, int position) {
        // Taps on section headers are ignored; only MenuSetting rows react.
        if (mObject instanceof MenuSetting) {
            MenuSetting menuSetting = (MenuSetting) mObject;
            // The model and the switch are flipped together first; each refused branch below
            // forces both back to off and writes nothing. Example: a row with isChecked false
            // becomes true here; if its check fails it returns to false and the stored key keeps
            // its old value.
            menuSetting.isChecked = !menuSetting.isChecked;
            boolean permissionHasBeenGranted = true;

            // Captured after the flip, so this is the value that gets saved.
            boolean isChecked = menuSetting.isChecked;

            FontAwesomeSwitch switchView = view.findViewById(R.id.toggle_switch);
            switchView.toggle();

            // This branch is taken when the title equals the combined_scanning_title_text string;
            // it needs both create-asset and record-task permissions, or view-all, a pairing
            // hasPermissions does not check.
            if (menuSetting.settingName.equals(getString(R.string.combined_scanning_title_text))) {
                if ((createAssetPermission && recordTasksPermission) || viewAllMenuPermission) {
                    setMenuChoiceSetting(menuSetting.settingKey, isChecked);
                } else {
                    Toast.makeText(getContext(), getString(R.string.bad_perms_combined_msg), Toast.LENGTH_LONG).show();
                    permissionHasBeenGranted = false;
                    // permissionHasBeenGranted is false at this point, so the switch and the model
                    // both end up off.
                    switchView.setChecked(permissionHasBeenGranted);
                    menuSetting.isChecked = permissionHasBeenGranted;
                }
            } else if (menuSetting.settingName.equals(getString(R.string.menu_title_work_orders))
                    && !workOrderEnabled) {
                // Without the subscription flag the work-order row is refused before any
                // permission check; with the flag set, the row falls through to hasPermissions in
                // the last branch.
                Toast.makeText(getContext(), getString(R.string.bad_subscription_msg), Toast.LENGTH_LONG).show();
                permissionHasBeenGranted = false;
                switchView.setChecked(permissionHasBeenGranted);
                menuSetting.isChecked = permissionHasBeenGranted;
            } else {
                // hasPermissions returns true for titles it does not list, so a report-a-bug tap
                // is always saved.
                if (hasPermissions(menuSetting.settingName)) {
                    setMenuChoiceSetting(menuSetting.settingKey, isChecked);
                } else {
                    Toast.makeText(getContext(), getString(R.string.bad_perms_msg), Toast.LENGTH_LONG).show();
                    permissionHasBeenGranted = false;
                    switchView.setChecked(permissionHasBeenGranted);
                    menuSetting.isChecked = permissionHasBeenGranted;
                }
            }
        }
    }

    /**
     * Reads a stored choice with a default of true, whereas getOptionsValue treats a missing key
     * as false.
     */
    public boolean getMenuChoiceSetting(String menuChoiceKey){
        return sharedPrefs.getBoolean(menuChoiceKey, true);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * getOptionsValue call right after reads the new value.
     */
    public void setMenuChoiceSetting(String menuChoiceKey, Boolean menuChoiceBool){
        SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit();
        sharedPrefEditor.putBoolean(menuChoiceKey, menuChoiceBool);
        sharedPrefEditor.apply();
    }

    /**
     * Each specific flag comes from Permission.hasPermissionsForValue with that entry's permission
     * value plus the shared view-all and menu permission ids; viewAllMenuPermission is looked up
     * on its own and checked alongside every specific flag.
     */
    public void getMenuPermissions() {
        viewAllMenuPermission = Permission.hasViewAllPermissions(getString(R.string.view_all_menu_permission_id));
        dashboardPermission = Permission.hasPermissionsForValue(getString(R.string.dashboard_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        createAssetPermission = Permission.hasPermissionsForValue(getString(R.string.create_asset_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        recordTasksPermission = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        workOrdersPermission = Permission.hasPermissionsForValue(getString(R.string.work_orders_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        reportCenterPermission = Permission.hasPermissionsForValue(getString(R.string.report_center_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        viewAssetSummaryPermission = Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        assetsNearMePermission = Permission.hasPermissionsForValue(getString(R.string.assets_near_me_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        cloneTagPermission = Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        replaceTagPermission = Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
        helpPermission = Permission.hasPermissionsForValue(getString(R.string.help_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
    }

    /**
     * Writes true only for entries the user may use, under the same conditions getOptionsValue
     * applies, and never writes false, so entries without permission keep their stored value; work
     * orders also need workOrderEnabled.
     */
    public void turnAllOptionsOn() {
        if (dashboardPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_DASHBOARD_KEY, true);
        }
        if (createAssetPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_CREATE_ASSET_KEY, true);
        }
        if (recordTasksPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_RECORD_TASK_KEY, true);
        }
        if ((createAssetPermission && recordTasksPermission) || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_COMBINED_SCAN_KEY, true);
        }
        if (workOrderEnabled && (workOrdersPermission || viewAllMenuPermission)) {
            setMenuChoiceSetting(MENU_WORK_ORDER_KEY, true);
        }
        if (reportCenterPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_REPORT_CENTER_SCAN_KEY, true);
        }
        if (viewAssetSummaryPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_VIEW_ASSET_SUMMARY_KEY, true);
        }
        if (assetsNearMePermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_ASSET_NEAR_ME_KEY, true);
        }
        if (cloneTagPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_CLONE_TAG_KEY, true);
        }
        if (replaceTagPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_REPLACE_TAG_KEY, true);
        }
        if (helpPermission || viewAllMenuPermission) {
            setMenuChoiceSetting(MENU_HELP_KEY, true);
        }
        // Report a bug has no permission gate and is always switched on.
        setMenuChoiceSetting(MENU_REPORT_A_BUG_KEY, true);

        // Rebuild the rows from the new preferences, then redraw; customizeMenuAdapter must
        // already exist here.
        buildDataSource();
        customizeMenuAdapter.notifyDataSetChanged();
    }

    /**
     * A missing key counts as off, and a stored true is shown only when current permissions allow
     * it. Example for combined scanning: stored true, createAssetPermission true,
     * recordTasksPermission false and viewAll false give false; with viewAll true the result is
     * true.
     */
    public boolean getOptionsValue(String SettingStringName){
        boolean permissionHasBeenGranted;
        switch (SettingStringName){
            case MENU_DASHBOARD_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (dashboardPermission || viewAllMenuPermission));
                break;
            case MENU_CREATE_ASSET_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (createAssetPermission || viewAllMenuPermission));
                break;
            case MENU_RECORD_TASK_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (recordTasksPermission || viewAllMenuPermission));
                break;
            case MENU_COMBINED_SCAN_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && ((createAssetPermission && recordTasksPermission) || viewAllMenuPermission));
                break;
            case MENU_WORK_ORDER_KEY:
                // Work orders need three things at once: the stored value, the subscription flag,
                // and the specific or view-all permission.
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && workOrderEnabled && (workOrdersPermission || viewAllMenuPermission));
                break;
            case MENU_REPORT_CENTER_SCAN_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (reportCenterPermission || viewAllMenuPermission));
                break;
            case MENU_VIEW_ASSET_SUMMARY_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (viewAssetSummaryPermission || viewAllMenuPermission));
                break;
            case MENU_ASSET_NEAR_ME_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (assetsNearMePermission || viewAllMenuPermission));
                break;
            case MENU_CLONE_TAG_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (cloneTagPermission || viewAllMenuPermission));
                break;
            case MENU_REPLACE_TAG_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (replaceTagPermission || viewAllMenuPermission));
                break;
            case MENU_HELP_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false) && (helpPermission || viewAllMenuPermission));
                break;
            // Everybody gets the right to report a bug
            case MENU_REPORT_A_BUG_KEY:
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false));
                break;
            default: // Unknown keys fall back to the stored value
                permissionHasBeenGranted = (sharedPrefs.getBoolean(SettingStringName, false));
                break;
        }
        return permissionHasBeenGranted;
    }

    /**
     * Compares the title with each string resource and returns false only when it matches and
     * neither the entry's own permission nor view-all is held; any title not listed, such as
     * report a bug, returns true.
     */
    public boolean hasPermissions(String SettingStringName){
        if (SettingStringName.equals(getString(R.string.menu_title_dashboard)) && (!dashboardPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_create_asset)) && (!createAssetPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_record_tasks)) && (!recordTasksPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_work_orders)) && (!workOrdersPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_reports)) && (!reportCenterPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_asset_summary)) && (!viewAssetSummaryPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_map_search)) && (!assetsNearMePermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_clone_tag)) && (!cloneTagPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_replace_tag)) && (!replaceTagPermission && !viewAllMenuPermission)) {
            return false;
        } else if (SettingStringName.equals(getString(R.string.menu_title_help)) && (!helpPermission && !viewAllMenuPermission)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adapter over the fragment's row list, keeping the same list reference so rebuilds in
     * buildDataSource appear after a notify.
     */
    class CustomizeMenuViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public CustomizeMenuViewAdapter(ArrayList objectList){
            this.mList = objectList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object mObject = mList.get(position);

            // Type 100 marks a section header and 205 a menu setting row; any other object takes
            // the base class's type, for which onCreateViewHolder builds no holder.
            if (mObject instanceof SectionHeader) {
                return 100;
            } else if (mObject instanceof CustomizeMenuFragment.MenuSetting) {
                return 205;
            } else {
                return super.getItemViewType(position);
            }
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            BaseViewHolder newViewHolder = null;

            // The view type picks both the layout to inflate and the holder class, and
            // onBindViewHolder casts the holder by that same type.
            if (viewType == 100) {
                // Return a new SectionHeaderViewHolder
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                newViewHolder = new SectionHeaderViewHolder<>(view).setHeaderAllCaps(true);
            } else if (viewType == 205) {
                // Return a new TitleDescSwitchViewHolder
                view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, parent, false);
                newViewHolder = new TitleDescSwitchViewHolder<>(view).setItemViewBackground(R.drawable.cell_selector);
            }

            return newViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type is recomputed from the row so the casts below match the holder class
            // onCreateViewHolder built for it.
            int viewType = getItemViewType(position);
            if (viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) mList.get(position);

                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
                sectionHeaderViewHolder.headerLabel.setFormattedText(sectionHeader.headerName);
            } else if (viewType == 205) {
                TitleDescSwitchViewHolder titleDescSwitchViewHolder = (TitleDescSwitchViewHolder) holder;

                MenuSetting menuSetting = (MenuSetting) mList.get(position);

                titleDescSwitchViewHolder.titleView.setText(menuSetting.settingName);

                FontAwesomeSwitch switchView = titleDescSwitchViewHolder.switchView;
                // Tags the switch with the row position it is bound to; rebinding a reused holder
                // replaces the tag.
                switchView.setTag(position);
                // Set from the model on every bind, because holders are reused across positions
                // and would otherwise keep another row's state.
                switchView.setChecked(menuSetting.isChecked);
            }
        }
    }
}
