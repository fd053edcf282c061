/*
 * Builds and runs a settings screen. buildDataSource fills the inherited arrayList with section
 * headers and setting rows, reading each current value from sharedPrefs. SettingsViewAdapter
 * renders that same list by row class, and onItemClick maps a tapped row to its setter or dialog.
 * Each setter writes its key back to sharedPrefs and, where the value is shown on screen, redraws
 * the tapped row. Turning on the notification widget posts an ongoing notification whose buttons
 * launch MenuActivity or LoginActivity with an action string, chosen from the saved login state.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomNumberPicker;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.SettingsController.AddNewDeviceFragment.AddNewDeviceFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;

public class SettingsFragment extends NektarToolbarListFragment {
    private static final String TAG = SettingsFragment.class.getName();

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other, so their numeric order carries
     * no meaning.
     */
    protected static final int TYPE_HEADER_ITEM = 0;
    protected static final int TYPE_SWITCH_ITEM = 1;
    protected static final int TYPE_DISCLOSURE_ITEM = 2;
    protected static final int TYPE_ABOUT_ITEM = 4;
    protected static final int TYPE_TEXT_ITEM = 3;
    /**
     * Created once in initializeAdapter over the same list object as arrayList; several setters
     * call it directly, so they rely on initializeAdapter having run.
     */
    SettingsViewAdapter settingsAdapter;
    /**
     * Set in getBundleParameters and read by getScanningFramework for its default and by
     * scanningFrameworkPicker to choose between the picker and an error dialog, so its value
     * counts only once getBundleParameters has run.
     */
    boolean blackBerryOrNoGooglePlay = false;

    /**
     * Sets the settings title and turns off dialog display before returning the new fragment.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();

        fragment.setTitleResId(R.string.settings_menu_title_text)
                .setShowAsDialog(false);

        return fragment;
    }

    @Override
    public void getBundleParameters() {
        // flag BlackBerry (QNX) devices, which fall back to ZXing for barcode scanning
        blackBerryOrNoGooglePlay = NektarApplication.getOsString().equals("qnx");
        super.getBundleParameters();
    }

    @Override
    public void buildDataSource() {
        // Cleared first because the list is rebuilt in place: the adapter holds this same list
        // object, so adding without clearing would duplicate every row on a second call.
        arrayList.clear();
        // The login section appears only when remember-me is off and the biometrics status reads
        // 0, so row positions vary by two. Clicks are dispatched by title, and the pickers receive
        // the tapped row's position, so nothing here depends on fixed indices.
        if (!NektarApplication.getBooleanFromSharedPrefs("Login_RememberMe", false) && LoginCredentials.INSTANCE.getBiometricsStatus() == 0) {
            // Login Settings section header
            arrayList.add(new SectionHeader(getString(R.string.login_settings_header_text), null));
            // biometric login toggle
            arrayList.add(new SwitchViewItem(getString(R.string.login_with_biometrics_setting_title), null, getBiometricsValue(), "Login_BiometricLoginEnabled"));
        }

        // Settings section header
        arrayList.add(new SectionHeader(getString(R.string.settings_menu_title_text), null));
        // customize menu
        arrayList.add(new DisclosureViewItem(getString(R.string.customize_menu_title_text), null));
        // notification widget
        arrayList.add(new SwitchViewItem(getString(R.string.notification_widget_title_text), null, getNotificationWidgetVisibleValue(), "Input_NotificationWidgetEnabled"));

        // Input Settings section header
        arrayList.add(new SectionHeader(getString(R.string.input_settings_title_text), null));
        // allow barcode text entry
        arrayList.add(new SwitchViewItem(getString(R.string.barcode_entry_text), null, getBarcodeTextEntryValue(), "Input_BarcodeTextEntryEnabled"));
        // Scanning framework picker
        arrayList.add(new DisclosureViewItem(getString(R.string.scanning_framework_text), getScanningFramework()));
        // add new devices
        arrayList.add(new DisclosureViewItem(getString(R.string.add_new_devices_title_text), null));
        // input streamlining
        arrayList.add(new DisclosureViewItem(getString(R.string.input_streamlining_text), null));
        // use default list order
        arrayList.add(new SwitchViewItem("Use Default List Order", null, getDefaultListOrderValue(), "Input_UseDefaultListOrder"));
        // force offline mode
        arrayList.add(new SwitchViewItem(getString(R.string.force_offline_mode_text), null, getForceOfflineModeValue(), "Input_ForceOfflineEnabled"));

        // Photo settings Section header
        arrayList.add(new SectionHeader(getString(R.string.photo_settings_title_text), null));
        // photo upload quality
        arrayList.add(new DisclosureViewItem(getString(R.string.photo_upload_quality), getPhotoUploadQuality()));
        // photo streamlining
        arrayList.add(new DisclosureViewItem(getString(R.string.photo_streamlining_text), null));
        // photo save to device
        arrayList.add(new SwitchViewItem(getString(R.string.photo_save_to_device), null, getPhotosSaveToDeviceValue(), "Photos_SaveToDevice"));

        // Sync settings section header
        arrayList.add(new SectionHeader(getString(R.string.sync_settings_title_text), null));
        // allow quick sync switch
        arrayList.add(new SwitchViewItem(getString(R.string.allow_quick_sync), getString(R.string.setting_on_memory_issue_msg), getAllowQuickSyncValue(), "Sync_AllowQuickSync"));
        // synchronize
        arrayList.add(new DisclosureViewItem(getString(R.string.synchronize_title_text), null));

        // Reports settings section header
        arrayList.add(new SectionHeader(getString(R.string.reports_settings_title_text), null));
        // open reports externally
        arrayList.add(new SwitchViewItem(getString(R.string.open_reports_externally_text), getString(R.string.reports_settings_desc_msg), getOpenReportExternallyValue(), "General_OpenReportsExternally"));

        // General settings section header
        arrayList.add(new SectionHeader(getString(R.string.general_settings_title_text), null));
        // open links in browser
        arrayList.add(new SwitchViewItem(getString(R.string.open_links_in_browser_text), null, getOpenInBrowserValue(),"General_OpenLinksInBrowser"));
        // dark mode
        arrayList.add(new SwitchViewItem(getString(R.string.dark_mode_title_text), "This feature is currently in its experimental stage and controls 'Dark Mode' on the app level. Please report any issues encountered.", getDarkModeValue(),"General_DarkMode"));


        // App Info section header
        arrayList.add(new SectionHeader(getString(R.string.app_info_title_text), null));
        // Diagnostics
        arrayList.add(new DisclosureViewItem(getString(R.string.diagnostics_text), null));
        // About
        arrayList.add(new AboutViewItem(getString(R.string.about_title), null, getVersionNumber()));

        // Disclosure rows built with a value, such as the scanning framework and upload quality,
        // show that string on the right; rows built with null keep their value view hidden.
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // First call: create the adapter over arrayList itself rather than a copy, so later
        // rebuilds of arrayList reach the adapter without replacing it.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            settingsAdapter = new SettingsViewAdapter(arrayList);
            recyclerView.setAdapter(settingsAdapter);
        } else if (recyclerView != null && recyclerView.getAdapter() != null){
            // Later calls only redraw. The refresh is posted to run on the view's message queue
            // after the current pass. recyclerView is checked again inside because the field may
            // have changed by the time the runnable runs.
            recyclerView.post(() -> {
                if (recyclerView != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
        super.initializeAdapter();
    }

    // setting value methods
    public boolean getBiometricsValue() {
        // Stored as an int, not a boolean: 1 means enabled, and any other value, including the
        // missing-key default 0, reads as false.
        int biometricEnabled = sharedPrefs.getInt("Login_BiometricLoginEnabled", 0);
        return (biometricEnabled == 1);
    }

    /**
     * Called from onItemClick after the row's model value has already been flipped. Enabling reads
     * the stored auth credentials and tries to save them as biometric credentials; a true result
     * shows a confirmation dialog. Any other outcome, a failed enable or a disable, removes the
     * biometric credentials.
     */
    public void setBiometricsValue(boolean isEnabled) {
        // The flag is written before the credential step and is set back to 0 if enabling fails.
        sharedPrefs.edit().putInt("Login_BiometricLoginEnabled", isEnabled?1:0).apply();
        LoginCredentials sharedCredentials = LoginCredentials.INSTANCE;
        if(isEnabled && sharedCredentials.setBiometricAuthCredentials(getContext(), sharedCredentials.getAuthCredentials(getContext()))){
            showAlertDialog(getString(R.string.login_with_biometrics_setting_title), "Biometric login has been enabled using the current username and password.");
        }
        else{
            sharedCredentials.removeBiometricAuthCredentials(getContext());
            // Only a failed enable needs rollback. The int key goes back to 0, the matching switch
            // row is found by its key and set false, and the list is redrawn so the switch just
            // turned on shows off again. When disabling, the 0 written earlier already stands.
            if (isEnabled) {
                sharedPrefs.edit().putInt("Login_BiometricLoginEnabled", 0).apply();
                for (Object item : arrayList) {
                    if (item instanceof SwitchViewItem && "Login_BiometricLoginEnabled".equals(((SwitchViewItem) item).sharedPrefsKey)) {
                        ((SwitchViewItem) item).settingValue = false;
                    }
                }
                // Relies on settingsAdapter, which initializeAdapter creates.
                settingsAdapter.notifyDataSetChanged();
            }
        }
    }

    public boolean getNotificationWidgetVisibleValue() {
        // Defaults to false, so the widget is off until first enabled.
        return sharedPrefs.getBoolean("Input_NotificationWidgetEnabled", false);
    }

    public void setNotificationWidgetVisibleValue(boolean isVisible) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Input_NotificationWidgetEnabled", isVisible);
        // commit writes synchronously, so the value is stored before the notification is posted or
        // cancelled.
        editor.commit();

        // The id 1 cancelled here is the same id setUpNotificationWidget passes to notify, so
        // turning the switch off removes that notification.
        if(isVisible) {
            setUpNotificationWidget();
        } else {
            LoginActivity.cancelStatusNotification(getContext().getApplicationContext(), 1);
        }
    }

    public boolean getBarcodeTextEntryValue() {
        return sharedPrefs.getBoolean("Input_BarcodeTextEntryEnabled", false);
    }

    public void setBarcodeTextEntryValue(Boolean isEnabled) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Input_BarcodeTextEntryEnabled", isEnabled);
        editor.commit();
    }

    public boolean getRapidScanValue() {
        return sharedPrefs.getBoolean("Input_BarcodeRapidScanEnabled", false);
    }

    public void setRapidScanValue(Boolean isEnabled) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Input_BarcodeRapidScanEnabled", isEnabled);
        editor.commit();
    }

    public String getScanningFramework() {
        // The default depends on blackBerryOrNoGooglePlay: ZXing when it is true, Android Vision
        // otherwise. A stored string, once written, takes precedence over the default.
        return sharedPrefs.getString("Input_ScanningFramework", blackBerryOrNoGooglePlay?"ZXing":"Android Vision");
    }

    /**
     * position is the index of the scanning-framework row. Only that row is rebound, and the
     * rebind reads the value the picker already wrote into the row's settingValue.
     */
    public void setScanningFramework(final int position, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("Input_ScanningFramework", value);
        editor.commit();

        // Skipped when the list view is gone; the value is still saved.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    settingsAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * When blackBerryOrNoGooglePlay is false, shows a wheel over the two framework names with the
     * current one preselected. Otherwise it shows a non-cancelable error with one button and
     * stores nothing. setting is the tapped row object, cast to Setting on Done.
     */
    public void scanningFrameworkPicker(final Object setting, final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        if(!blackBerryOrNoGooglePlay) {
            final String[] pickerValues = {"Android Vision", "ZXing"};

            LinearLayout pickerLayout = new LinearLayout(getActivity());
            pickerLayout.setOrientation(LinearLayout.VERTICAL);
            pickerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            final CustomNumberPicker packagePicker = new CustomNumberPicker(getActivity());
            packagePicker.setMinValue(0);
            // Wheel values are indexes 0..1 into pickerValues, and setDisplayedValues makes the
            // wheel show the names instead of the numbers.
            packagePicker.setMaxValue(pickerValues.length - 1);
            packagePicker.setDisplayedValues(pickerValues);
            // Wrapping off stops the wheel cycling past its ends. Blocking descendant focus keeps
            // the picker's inner text field from taking focus for direct editing.
            packagePicker.setWrapSelectorWheel(false);
            packagePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            pickerLayout.setPadding(10, 30, 10, 0);
            pickerLayout.addView(packagePicker);

            // Preselects the stored framework by exact string match; if no entry matches, the loop
            // leaves the wheel at its starting value.
            String currentFramework = getScanningFramework();
            for (int i = 0; i < pickerValues.length; i++) {
                if (pickerValues[i].equals(currentFramework)) {
                    packagePicker.setValue(i);
                    break;
                }
            }

            alertDialog.setTitle(getString(R.string.scanning_framework_text));
            alertDialog.setView(pickerLayout);
            alertDialog.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen label is read back by index, e.g. value 1 gives ZXing. It goes
                    // into the row first, so the posted rebind in setScanningFramework shows it,
                    // and then into the preferences.
                    String mframework = packagePicker.getDisplayedValues()[packagePicker.getValue()];
                    ((SettingsFragment.Setting) setting).settingValue = mframework;
                    setScanningFramework(position, mframework);
                }
            });
            // Cancel has no listener, so dismissing leaves both the row and the stored value
            // unchanged.
            alertDialog.setNegativeButton(getString(R.string.negative_button_text), null);
        } else {
            alertDialog.setTitle(getString(R.string.error_text))
                    .setMessage(getString(R.string.device_does_not_support_msg))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.positive_button_text), null);
        }
        AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.show();
    }

    // Show the input streamlining fragment
    public void showInputStreamliningFragment() {
        InputStreamliningFragment inputStreamliningFragment = InputStreamliningFragment.newInstance();
        // Opens as a child dialog fragment under this fragment's child manager, tagged by class
        // name.
        inputStreamliningFragment.show(getChildFragmentManager(), "InputStreamliningFragment");
    }

    public boolean getDefaultListOrderValue() {
        return sharedPrefs.getBoolean("Input_UseDefaultListOrder", false);
    }

    /**
     * apply writes asynchronously, unlike the commit used by some other setters; the in-memory
     * value is updated at once either way.
     */
    public void setDefaultListOrderValue(Boolean isEnabled) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Input_UseDefaultListOrder", isEnabled);
        editor.apply();
    }

    public boolean getForceOfflineModeValue() {
        return sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);
    }

    public void setForceOfflineModeValue(Boolean isEnabled) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Input_ForceOfflineEnabled", isEnabled);
        editor.apply();
    }

    // Photo settings methods
    public boolean getPhotosSaveToDeviceValue() {
        return sharedPrefs.getBoolean("Photos_SaveToDevice", false);
    }

    public void setPhotosSaveToDeviceValue(Boolean isEnabled) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Photos_SaveToDevice", isEnabled);
        editor.apply();
    }

    // Appinfo methods
    public String getVersionNumber(){
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        // 0 requests no extra package data; only versionName and versionCode are read.
        int flags = 0;

        try {
            PackageInfo pi = pm.getPackageInfo(packageName, flags);
            String versionName = pi.versionName;
            Integer versionCode = pi.versionCode;
            // Formats as the version name followed by the build in brackets, e.g. versionName 2.3
            // and versionCode 41 give "2.3 (b.41)".
            return versionName + (versionCode != null ? " (b." + versionCode.toString() + ")" : "");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this app's own package, the About row shows an
            // error text instead of a version.
            return getString(R.string.error_encountered_text);
        }
    }

    // photo upload quality methods
    public void showPictureQualityPicker(final Object setting, final int position){
        final String[] pickerValues = {getString(R.string.quality_low_text),
                getString(R.string.quality_med_text), getString(R.string.quality_high_text),
                getString(R.string.quality_very_high_text)};

        LinearLayout pickerLayout = new LinearLayout(getActivity());
        pickerLayout.setOrientation(LinearLayout.VERTICAL);
        pickerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        final CustomNumberPicker packagePicker = new CustomNumberPicker(getActivity());
        packagePicker.setMinValue(0);
        packagePicker.setMaxValue(pickerValues.length - 1);
        packagePicker.setDisplayedValues(pickerValues);
        packagePicker.setWrapSelectorWheel(false);
        packagePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        pickerLayout.setPadding(10, 30, 10, 0);
        pickerLayout.addView(packagePicker);

        // The stored label is matched against the current localized strings; a stored value equal
        // to none of them leaves the wheel at its starting value.
        String currentFramework = getPhotoUploadQuality();
        for(int i = 0; i < pickerValues.length; i++){
            if(pickerValues[i].equals(currentFramework)){
                packagePicker.setValue(i);
                break;
            }
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(getString(R.string.picture_quality_title_text));
        alertDialog.setView(pickerLayout);
        alertDialog.setPositiveButton(getString(R.string.done_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // E.g. with the wheel on index 2, the high-quality label is written to the row and
                // then to Photos_PhotoUploadQuality.
                String mframework = packagePicker.getDisplayedValues()[packagePicker.getValue()];
                ((SettingsFragment.Setting) setting).settingValue = mframework;
                setPhotoUploadQuality(position, mframework);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.negative_button_text), null);
        AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.show();
    }

    public String getPhotoUploadQuality() {
        // Defaults to the medium-quality label when nothing has been stored.
        return sharedPrefs.getString("Photos_PhotoUploadQuality", getString(R.string.quality_med_text));
    }

    /**
     * Mirrors setScanningFramework: commit first, then a posted rebind of only the tapped row,
     * skipped when the list view is gone.
     */
    public void setPhotoUploadQuality(final int position, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("Photos_PhotoUploadQuality", value);
        editor.commit();

        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    settingsAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    // allow quick sync
    public boolean getAllowQuickSyncValue(){
        // Defaults to false; the row shows a caption about memory use next to this switch.
        return sharedPrefs.getBoolean("Sync_AllowQuickSync", false);
    }

    public void setAllowQuickSync(boolean value){
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("Sync_AllowQuickSync", value);
        editor.commit();
    }

    // open links in browser
    public boolean getOpenInBrowserValue(){
        return sharedPrefs.getBoolean("General_OpenLinksInBrowser", false);
    }

    public void setOpenInBrowserValue(Boolean isEnabled){
        sharedPrefs.edit().putBoolean("General_OpenLinksInBrowser", isEnabled).apply();
    }

    public boolean getOpenReportExternallyValue(){
        // With nothing stored, the default comes from UserConstants.allowV2Functions(), so the
        // switch's initial state can differ between users until first toggled.
        return sharedPrefs.getBoolean("General_OpenReportsExternally", UserConstants.allowV2Functions());
    }

    public void setOpenReportsExternallyValue(Boolean isEnabled){
        sharedPrefs.edit().putBoolean("General_OpenReportsExternally", isEnabled).apply();
    }

    public boolean getDarkModeValue(){
        // With nothing stored, the default follows NektarApplication.shouldShowDarkMode().
        return sharedPrefs.getBoolean("General_DarkMode", NektarApplication.shouldShowDarkMode());
    }

    public void setDarkModeValue(Boolean isEnabled){
        sharedPrefs.edit().putBoolean("General_DarkMode", isEnabled).apply();
        // Applied at once as well as saved. AppCompatDelegate.setDefaultNightMode updates the
        // night mode of running AppCompat activities, which can recreate them.
        AppCompatDelegate.setDefaultNightMode(isEnabled?AppCompatDelegate.MODE_NIGHT_YES:AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Every tap arrives here with the row object and its position. Switch rows flip their value in
     * the model, toggle the on-screen switch to match, then call the setter chosen by comparing
     * the row's title with string resources. The About row is checked before the general
     * disclosure branch.
     */
    @Override
    public void onItemClick(Object mObject, View view, int position) {
        if (mObject instanceof SwitchViewItem) {
            SwitchViewItem mSetting = (SwitchViewItem) mObject;
            // The model is flipped before the setter runs, and setBiometricsValue may set it back
            // to false if enabling fails. Example: a row showing off holds false, becomes true
            // here, and the setter receives true.
            mSetting.settingValue = !(Boolean) mSetting.settingValue;

            boolean switchValue = (boolean) mSetting.settingValue;

            ((FontAwesomeSwitch) view.findViewById(R.id.toggle_switch)).toggle();

            // Dispatch is by title text: two rows with the same title would both reach the first
            // matching setter.
            if(mSetting.settingName.equals(getString(R.string.login_with_biometrics_setting_title))) {
                setBiometricsValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.barcode_entry_text))) {
                setBarcodeTextEntryValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.rapid_scan_text))) {
                setRapidScanValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.photo_save_to_device))) {
                setPhotosSaveToDeviceValue(switchValue);
            } else if (mSetting.sharedPrefsKey.equals("Input_UseDefaultListOrder")) {
                setDefaultListOrderValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.force_offline_mode_text))) {
                setForceOfflineModeValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.notification_widget_title_text))) {
                setNotificationWidgetVisibleValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.allow_quick_sync))) {
                setAllowQuickSync(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.open_links_in_browser_text))){
                setOpenInBrowserValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.open_reports_externally_text))){
                setOpenReportsExternallyValue(switchValue);
            } else if (mSetting.settingName.equals(getString(R.string.dark_mode_title_text))){
                setDarkModeValue(switchValue);
            }
        } else if(mObject instanceof AboutViewItem){
            AboutFragment aboutFragment = AboutFragment.newInstance();
            aboutFragment.show(getChildFragmentManager(), "About");
        } else if (mObject instanceof DisclosureViewItem) {
            String mTitle = ((DisclosureViewItem) mObject).settingName;
            // Disclosure rows are matched by title ignoring case. Only the two picker rows receive
            // the position, because they redraw their own row after a choice.
            if (mTitle.equalsIgnoreCase(getString(R.string.customize_menu_title_text))) {
                // launch customize menu
                CustomizeMenuFragment.newInstance().show(getChildFragmentManager(), "CustomizeMenuFragment");
            } else if (mTitle.equalsIgnoreCase(getString(R.string.scanning_framework_text))) {
                scanningFrameworkPicker(mObject, position);
            } else if (mTitle.equalsIgnoreCase(getString(R.string.input_streamlining_text))) {
                showInputStreamliningFragment();
            }  else if (mTitle.equalsIgnoreCase(getString(R.string.photo_upload_quality))) {
                showPictureQualityPicker(mObject, position);
            } else if (mTitle.equalsIgnoreCase(getString(R.string.photo_streamlining_text))) {
                PhotoStreamliningFragment.newInstance().show(getChildFragmentManager(), "PhotoStreamliningFragment");
            } else if (mTitle.equalsIgnoreCase(getString(R.string.synchronize_title_text))) {
                SynchronizeFragment.newInstance().show(getChildFragmentManager(), "SynchronizeFragment");
            } else if (mTitle.equalsIgnoreCase(getString(R.string.diagnostics_text))) {
                DiagnosticsFragment.newInstance().show(getChildFragmentManager(), "DiagnosticsFragment");
            } else if(mTitle.equalsIgnoreCase(getString(R.string.add_new_devices_title_text))){
                AddNewDeviceFragment.newInstance().show(getChildFragmentManager(), "AddNewDeviceFragment");
            }
        }
    }

    // Notification methods
    public void setUpNotificationWidget() {
        // Builds an ongoing, minimum-priority notification with separate collapsed and expanded
        // custom layouts and posts it under id 1, the id cancelled when the switch is turned off.
        // setOngoing keeps the user from swiping it away.
        NotificationManager notificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity(), getString(R.string.app_portal_id))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setColor(ContextCompat.getColor(getContext(), R.color.lightGray))
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setAutoCancel(false)
                .setCustomContentView(setupSmallWidgetRemoteViews())
                .setCustomBigContentView(setupBigWidgetRemoteViews())
                .setShowWhen(false);

        // On API 26 and later a notification shows only on an existing channel, so the channel is
        // created with the same id string passed to the builder. Recreating an existing channel
        // only updates its name. If the service is null, nothing is posted.
        if(notificationManager != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_portal_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(1, mBuilder.build());
        }
    }

    public RemoteViews setupSmallWidgetRemoteViews(){
        // The collapsed layout gets four buttons. Each icon is a font glyph string drawn to a
        // bitmap at size 18, since RemoteViews takes bitmaps rather than custom drawable objects.
        RemoteViews smallRemoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.notification_widget_layout);

        smallRemoteViews.setImageViewBitmap(R.id.create_asset_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_cube), 18.0F).convertToBitmap());
        smallRemoteViews.setImageViewBitmap(R.id.record_task_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_clipboard), 18.0F).convertToBitmap());
        smallRemoteViews.setImageViewBitmap(R.id.view_asset_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_cube), 18.0F).convertToBitmap());
        smallRemoteViews.setImageViewBitmap(R.id.assets_near_me_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_globe), 18.0F).convertToBitmap());

        // The target activity is fixed when the views are built: MenuActivity if getLoginSuccess
        // is true at that moment, LoginActivity otherwise. It changes only when the notification
        // is rebuilt.
        Intent createAssetIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        createAssetIntent.setAction("ACTION_CREATE_ASSET_VIEW");
        createAssetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All four pending intents share request code 1 but differ by action. PendingIntent
        // matching compares the action, so each button keeps its own intent. FLAG_CANCEL_CURRENT
        // replaces an earlier one with the same action and code.
        PendingIntent createAssetPendingIntent = PendingIntent.getActivity(getActivity(), 1, createAssetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.create_asset_fab, createAssetPendingIntent);
        Intent recordTaskIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        recordTaskIntent.setAction("ACTION_RECORD_TASK_VIEW");
        recordTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent recordTaskPendingIntent = PendingIntent.getActivity(getActivity(), 1, recordTaskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.record_task_fab, recordTaskPendingIntent);
        Intent viewAssetDataIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        viewAssetDataIntent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        viewAssetDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent viewAssetDataPendingIntent = PendingIntent.getActivity(getActivity(), 1, viewAssetDataIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.view_asset_fab, viewAssetDataPendingIntent);
        Intent assetsNearMeIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        assetsNearMeIntent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        assetsNearMeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent assetsNearMePendingIntent = PendingIntent.getActivity(getActivity(), 1, assetsNearMeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        smallRemoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab, assetsNearMePendingIntent);

        return smallRemoteViews;
    }

    public RemoteViews setupBigWidgetRemoteViews(){
        // The expanded layout repeats the four collapsed buttons and adds settings, message list
        // and compose buttons, seven in all.
        RemoteViews bigRemoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.notification_widget_big_layout);

        bigRemoteViews.setImageViewBitmap(R.id.create_asset_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_cube), 18.0F).convertToBitmap());
        bigRemoteViews.setImageViewBitmap(R.id.record_task_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_clipboard), 18.0F).convertToBitmap());
        bigRemoteViews.setImageViewBitmap(R.id.view_asset_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_cube), 18.0F).convertToBitmap());
        bigRemoteViews.setImageViewBitmap(R.id.assets_near_me_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_globe), 18.0F).convertToBitmap());
        bigRemoteViews.setImageViewBitmap(R.id.app_settings, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_gears), 18.0F).convertToBitmap());
        bigRemoteViews.setImageViewBitmap(R.id.view_messages_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_inbox), 18.0F).convertToBitmap());
        bigRemoteViews.setImageViewBitmap(R.id.compose_msg_fab, new TextDrawable(getContext(), getResources(),
                getString(R.string.fa_pencil_square_o), 18.0F).convertToBitmap());

        Intent createAssetIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        createAssetIntent.setAction("ACTION_CREATE_ASSET_VIEW");
        createAssetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 2, against 1 in the collapsed layout, keeps the two layouts' intents for
        // the same action distinct, so building one layout's intent does not cancel the other's
        // through FLAG_CANCEL_CURRENT.
        PendingIntent createAssetPendingIntent = PendingIntent.getActivity(getActivity(), 2, createAssetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.create_asset_fab, createAssetPendingIntent);

        Intent recordTaskIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        recordTaskIntent.setAction("ACTION_RECORD_TASK_VIEW");
        recordTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent recordTaskPendingIntent = PendingIntent.getActivity(getActivity(), 2, recordTaskIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.record_task_fab, recordTaskPendingIntent);

        Intent viewAssetDataIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        viewAssetDataIntent.setAction("ACTION_VEW_ASSET_DATA_VIEW");
        viewAssetDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent viewAssetDataPendingIntent = PendingIntent.getActivity(getActivity(), 2, viewAssetDataIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.view_asset_fab, viewAssetDataPendingIntent);

        Intent assetsNearMeIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        assetsNearMeIntent.setAction("ACTION_ASSET_NEAR_ME_VIEW");
        assetsNearMeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent assetsNearMePendingIntent = PendingIntent.getActivity(getActivity(), 2, assetsNearMeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.assets_near_me_fab, assetsNearMePendingIntent);

        // Settings, messages and compose appear only in the expanded layout, each with its own
        // action string and the same login-dependent target.
        Intent appSettingsIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        appSettingsIntent.setAction("ACTION_SETTINGS_VIEW");
        appSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent appSettingsPendingIntent = PendingIntent.getActivity(getActivity(), 2, appSettingsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.app_settings, appSettingsPendingIntent);

        Intent mMessagesIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        mMessagesIntent.setAction("ACTION_MESSAGE_CENTER_VIEW");
        mMessagesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent mMessagesPendingIntent = PendingIntent.getActivity(getActivity(), 2, mMessagesIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.view_messages_fab, mMessagesPendingIntent);

        Intent composeMessageIntent = new Intent(getActivity(), getLoginSuccess()?MenuActivity.class:LoginActivity.class);
        composeMessageIntent.setAction("ACTION_COMPOSE_MESSAGE_VIEW");
        composeMessageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent composeMessagePendingIntent = PendingIntent.getActivity(getActivity(), 2, composeMessageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        bigRemoteViews.setOnClickPendingIntent(R.id.compose_msg_fab, composeMessagePendingIntent);

        return bigRemoteViews;
    }

    /**
     * Used while building the widget. When the sharedPrefs field is still null, it loads the
     * private NEKTAR file into it first. It then requires both remember-me and a successful login;
     * if either is false, widget taps go to LoginActivity.
     */
    public boolean getLoginSuccess(){
        SharedPreferences sharedPrefs = this.sharedPrefs;
        if (sharedPrefs == null){
            this.sharedPrefs = getActivity().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
            sharedPrefs = this.sharedPrefs;
        }

        return (sharedPrefs.getBoolean("Login_RememberMe", false) &&
                sharedPrefs.getBoolean("Login_Success", false));
    }

    /**
     * Row model shared by every non-header row. settingName is also what onItemClick dispatches
     * on. settingValue is a Boolean for switch rows and an optional display string for disclosure
     * rows. Only the four-argument constructor sets sharedPrefsKey.
     */
    public static class Setting {
        public String settingName;
        public String settingDescription;
        public Object settingValue;
        public String sharedPrefsKey;

        /**
         * Leaves settingDescription and sharedPrefsKey null, so the row shows no caption.
         */
        public Setting(String settingName, Object settingValue) {
            this.settingName = settingName;
            this.settingValue = settingValue;
        }

        public Setting(String settingName, String settingDescription, Object settingValue) {
            this.settingName = settingName;
            this.settingDescription = settingDescription;
            this.settingValue = settingValue;
        }

        public Setting(String settingName, String settingDescription, Object settingValue, String sharedPrefsKey) {
            this.settingName = settingName;
            this.settingDescription = settingDescription;
            this.settingValue = settingValue;
            this.sharedPrefsKey = sharedPrefsKey;
        }
    }

    /**
     * A switch row. Its settingValue must be a non-null Boolean because onBindViewHolder and
     * onItemClick cast and unbox it.
     */
    class SwitchViewItem extends Setting {
        public SwitchViewItem(String settingName, String settingDescription, Object settingValue, String sharedPrefsKey) {
            super(settingName, settingDescription, settingValue, sharedPrefsKey);
        }
    }

    /**
     * Rows that open a dialog or child fragment when tapped; a non-null settingValue is shown as
     * text on the right.
     */
    static class DisclosureViewItem extends Setting {
        public DisclosureViewItem(String settingName, Object settingValue) {
            super(settingName, settingValue);
        }

        public DisclosureViewItem(String settingName, String settingDescription, Object settingValue) {
            super(settingName, settingDescription, settingValue);
        }
    }

    /**
     * Gets its own view type so onItemClick and getItemViewType can tell it apart, though it is
     * bound like a disclosure row; its value is the version string.
     */
    class AboutViewItem extends DisclosureViewItem{
        public AboutViewItem(String settingName, String settingDescription, Object settingValue){
            super(settingName, settingDescription, settingValue);
        }
    }

    /**
     * Renders the list passed in, which is arrayList itself, so once notified it sees every
     * rebuild done by buildDataSource.
     */
    class SettingsViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public SettingsViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Starts as the header type, which is also what any object matching none of the checks
            // below receives.
            int viewType = TYPE_HEADER_ITEM;
            Object mObject = mList.get(position);

            if (mObject instanceof SectionHeader) {
                viewType = TYPE_HEADER_ITEM;
            } else if (mObject instanceof SwitchViewItem) {
                viewType = TYPE_SWITCH_ITEM;
            } else if(mObject instanceof AboutViewItem){
                viewType = TYPE_ABOUT_ITEM;
            } else if (mObject instanceof DisclosureViewItem) {
                viewType = TYPE_DISCLOSURE_ITEM;
            }

            return viewType;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a view type with no branch; every type getItemViewType returns
            // has one.
            BaseViewHolder mHolder = null;

            if(viewType == TYPE_HEADER_ITEM) {
                View currentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_section_header, parent, false);
                // Section headers render in all caps.
                mHolder = new SectionHeaderViewHolder<>(currentView).setHeaderAllCaps(true);
            } else if(viewType == TYPE_SWITCH_ITEM) {
                View currentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_switch, parent, false);
                mHolder = new TitleDescSwitchViewHolder<>(currentView)
                        .setItemViewBackground(R.drawable.cell_selector);
            } else if(viewType == TYPE_DISCLOSURE_ITEM || viewType == TYPE_ABOUT_ITEM){
                View currentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // About and disclosure rows share one layout and holder, with the start icon
                // hidden.
                mHolder = new TitleDescDisclosureViewHolder<>(currentView).setStartIconVisibility(View.GONE);
            } else if(viewType == TYPE_TEXT_ITEM){
                View currentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.cell_title_caption_value, parent, false);
                mHolder = new TitleDescValueViewHolder<>(currentView);
            }
            return mHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            // Header rows hold a SectionHeader, not a Setting, so the cast is skipped for them.
            SettingsFragment.Setting mObject = null;

            if(viewType != TYPE_HEADER_ITEM){
                mObject = (SettingsFragment.Setting) mList.get(position);
            }
            
            if(viewType == TYPE_HEADER_ITEM){
                SectionHeader mHeader = (SectionHeader) mList.get(position);
                SectionHeaderViewHolder mView = (SectionHeaderViewHolder) holder;
                mView.headerLabel.setFormattedText(mHeader.headerName);
            } else if(viewType == TYPE_SWITCH_ITEM) {
                TitleDescSwitchViewHolder mView = (TitleDescSwitchViewHolder) holder;
                mView.titleView.setText(mObject.settingName);
                // Switch rows clear and hide the caption when there is no description, so a
                // recycled view does not keep text from a row that had one.
                if (mObject.settingDescription != null && !mObject.settingDescription.isEmpty()) {
                    TextView captionView = mView.captionView;
                    captionView.setText(mObject.settingDescription);
                    captionView.setVisibility(View.VISIBLE);
                } else {
                    mView.captionView.setText("");
                    mView.captionView.setVisibility(View.GONE);
                }
                FontAwesomeSwitch switchView = mView.switchView;
                // settingValue is unboxed here, so a null value would throw; the row's position is
                // stored in the switch's tag.
                switchView.setChecked((Boolean) mObject.settingValue);
                switchView.setTag(position);
            } else if(viewType == TYPE_DISCLOSURE_ITEM || viewType == TYPE_ABOUT_ITEM){
                TitleDescDisclosureViewHolder mView = (TitleDescDisclosureViewHolder) holder;
                mView.titleView.setText(mObject.settingName);
                if (mObject.settingDescription != null && !mObject.settingDescription.isEmpty()) {
                    TextView captionView = mView.captionView;
                    captionView.setText(mObject.settingDescription);
                    captionView.setVisibility(View.VISIBLE);
                }
                TextView valueView = mView.valueView;
                // A null value hides the value text with INVISIBLE, which keeps its layout space,
                // unlike GONE.
                if(mObject.settingValue != null) {
                    valueView.setText(String.valueOf(mObject.settingValue));
                    valueView.setVisibility(View.VISIBLE);
                } else {
                    valueView.setVisibility(View.INVISIBLE);
                }
            } else if(viewType == TYPE_TEXT_ITEM){
                TitleDescValueViewHolder mView = (TitleDescValueViewHolder) holder;
                mView.titleView.setText(mObject.settingName);
                if (mObject.settingDescription != null && !mObject.settingDescription.isEmpty()) {
                    TextView captionView = mView.captionView;
                    captionView.setText(mObject.settingDescription);
                    captionView.setVisibility(View.VISIBLE);
                }
                // Text rows always show their value, and String.valueOf renders a null value as
                // the text "null".
                mView.valueView.setText(String.valueOf(mObject.settingValue));
            }
        }
    }
}
