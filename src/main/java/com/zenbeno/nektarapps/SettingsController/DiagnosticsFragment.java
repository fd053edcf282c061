/*
 * Shows a diagnostics and settings list covering logging, last sync time, device ID, live location
 * readings, API test switches, admin client emulation and beacon options. buildDataSource fills
 * the inherited arrayList with header and Setting rows, DiagnosticsViewAdapter maps each row class
 * to a view type and binds it, and onItemClick handles a tap by row class and by comparing the
 * row's name with localized strings. Most switches persist to sharedPrefs, and some also update
 * static flags in UserConstants or in the beacon and DAO layers. A local broadcast receiver,
 * registered from onCreate to onDestroy, rewrites the location rows in place, so it depends on
 * their fixed positions in the list. Client emulation downloads client details on a background
 * task, caches them, lets an admin pick one and then restarts login.
 */
package com.zenbeno.nektarapps.SettingsController;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.BeaconController.BeaconController;
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconLogViewer;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeSwitch;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Auth.Auth;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientDetails;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ReportBugController.SendDeviceLog;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.altbeacon.beacon.BeaconManager;
import org.greenrobot.greendao.query.QueryBuilder;

public class DiagnosticsFragment extends NektarToolbarListFragment {

    /**
     * Tag passed to Log.e when the last sync date cannot be parsed.
     */
    private static final String TAG = DiagnosticsFragment.class.getName();

    /**
     * Created once in initializeAdapter over the same arrayList instance, so edits to arrayList
     * appear after a notify call; the client emulation callback also notifies through this field.
     */
    DiagnosticsViewAdapter diagnosticsListAdapter;

    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder and
     * onBindViewHolder; spacer rows use the separate literal 102.
     */
    protected final static int TYPE_HEADER_ITEM = 0;
    protected final static int TYPE_SWITCH_ITEM = 1;
    protected final static int TYPE_DISCLOSURE_ITEM = 2;
    protected final static int TYPE_TEXT_ITEM = 3;
    protected final static int TYPE_CENTERED_TEXT_ITEM = 4;
    protected final static int TYPE_TESTING_ITEM = 5;
    /**
     * Location text shared by setupLocationInfo, the broadcast receiver and the getLatitude,
     * getLongitude and getLastLocationUpdate getters; null until one of those sources fills it.
     */
    String latitude;
    String longitude;
    String lastLocationUpdate;

    /**
     * Returns a new instance of this fragment.
     */
    public static DiagnosticsFragment newInstance() {
        // Defaults to dialog presentation.
        return newInstance(true);
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static DiagnosticsFragment newInstance(boolean showAsDialog) {
        // Title and dialog mode are set through the superclass's chained setters before the
        // fragment is returned.
        DiagnosticsFragment fragment = new DiagnosticsFragment();
        fragment.setTitleResId(R.string.diagnostics_text)
                .setShowAsDialog(showAsDialog);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not only while the view exists, so the
        // receiver must cope with a null recyclerView; onDestroy unregisters this same receiver
        // instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("LOCATION_UPDATE"));
    }

    @Override
    public void onDestroy() {
        // Unregister the location update receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Copies location extras into the fields and into rows 8 to 12 of arrayList, maps the status
     * code to a label, then refreshes those five rows.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Bundle extras = intent.getExtras();
            // A broadcast without extras leaves both the fields and the rows unchanged.
            if (extras == null) {
                return;
            }

            latitude = extras.getString("latitude");
            longitude = extras.getString("longitude");
            lastLocationUpdate = extras.getString("lastLocationUpdate");
            // getInt and getFloat return 0 when the key is absent, so a broadcast without a status
            // shows as Available and a missing accuracy shows as 0.0.
            int locationStatus = extras.getInt("status");
            float locationAccuracy = extras.getFloat("locationAccuracy");

            // Codes matched by none of the branches below keep this label.
            String locationStatusString = "N/A";

            // Map the broadcast status code to a display label.
            if (locationStatus == 4 || locationStatus == 0) {
                locationStatusString = "Available";
            }
            else if (locationStatus == 5) {
                locationStatusString = "Out of service";
            }
            else if (locationStatus == 6) {
                locationStatusString = "Temporarily unavailable";
            }
            else if (locationStatus == 1) {
                locationStatusString = "Stopped";
            }
            else if (locationStatus == 3) {
                locationStatusString = "Finding satellites";
            }
            else if (locationStatus == 2) {
                locationStatusString = "Fixing";
            }

            // Indices follow buildDataSource: 0 header, 1 verbose switch, 2 send-log row, 3
            // header, 4 last sync, 5 header, 6 device ID, 7 location header, then 8 latitude, 9
            // longitude, 10 last update, 11 GPS status and 12 accuracy. Inserting a row before
            // index 8 shifts these positions, so the casts would hit the wrong rows or throw. Any
            // such exception is swallowed by the catch below, which leaves the rows as they were.
            try {
                // Before buildDataSource has run, the list is empty and there are no rows to
                // update; the fields are still kept for the next build.
                if (arrayList.isEmpty()) {
                    return;
                }

                ((TextViewItem) arrayList.get(8)).settingValue = latitude;
                ((TextViewItem) arrayList.get(9)).settingValue = longitude;
                ((TextViewItem) arrayList.get(10)).settingValue = lastLocationUpdate;
                ((TextViewItem) arrayList.get(11)).settingValue = locationStatusString;
                ((TextViewItem) arrayList.get(12)).settingValue = String.valueOf(locationAccuracy);

                // The adapter may not exist yet. The refresh is posted to the view's message
                // queue, and notifyItemRangeChanged(8, 5) covers exactly positions 8 through 12.
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.getAdapter().notifyItemRangeChanged(8, 5);
                        }
                    });
                }
            }
            catch (Exception ignored) {  }
        }
    };

    /**
     * Seeds the location fields from MenuActivity's last known location and update time. When
     * either source is null, its field keeps its earlier value, which may be one set by the
     * receiver.
     */
    private void setupLocationInfo() {
        Location currentLocation;
        Date lastLocationUpdateDate;

        currentLocation = MenuActivity.getCurrentLocation();
        lastLocationUpdateDate = MenuActivity.getLastLocationUpdate();
        if (currentLocation != null) {
            latitude = Double.toString(currentLocation.getLatitude());
            longitude = Double.toString(currentLocation.getLongitude());
        }

        // Month and day unpadded, a 12-hour clock with seconds and an AM/PM marker; Locale.ENGLISH
        // fixes the marker text whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "M/d/yyyy h:mm:ss a",
                Locale.ENGLISH
        );

        if (lastLocationUpdateDate != null) {
            lastLocationUpdate = sdf.format(lastLocationUpdateDate);
        }
    }

    @Override public void preBuildDataSource() {
        // Runs before the superclass step, so latitude, longitude and lastLocationUpdate already
        // hold the latest values by then.
        setupLocationInfo();
        super.preBuildDataSource();
    }

    /**
     * Rebuilds the list from scratch on each call. Every row up to the accuracy row is added
     * unconditionally, so the location rows always sit at indices 8 to 12, which the broadcast
     * receiver relies on; the sections that depend on role are appended only after them.
     */
    @Override
    public void buildDataSource() {
        // add app logging items and sync definition logging
        arrayList.clear();
        arrayList.add(new SectionHeader(getString(R.string.device_logs_header_text), null));
        // The third argument false marks the switch read-only, and onBindViewHolder then disables
        // it and applies the read-only background.
        arrayList.add(new SwitchViewItem(getString(R.string.verbose_logging_text), getVerboseLoggingValue(), false));
        // A CenteredTextViewItem with an empty value; tapping it sends the device log.
        // R.color.blueHighlight is a color resource id, resolved with ContextCompat.getColor when
        // the row is bound.
        arrayList.add(new CenteredTextViewItem(getString(R.string.send_log_to_support_text), "", R.color.blueHighlight ));
        arrayList.add(new SectionHeader(getString(R.string.sync_diagnostics_header_text), null));
        arrayList.add(new TextViewItem(getString(R.string.last_definition_sync_text), getLastSyncDate()));
        arrayList.add(new SectionHeader(getString(R.string.device_diagnostics_header_text), null));
        arrayList.add(new TextViewItem(getString(R.string.device_id_text), getDeviceID()));
        arrayList.add(new SectionHeader(getString(R.string.location_diagnostics_header_text), null));
        // replaceAll strips every colon from the localized label text.
        arrayList.add(new TextViewItem(getString(R.string.latitude_text).replaceAll(":", ""), getLatitude()));
        arrayList.add(new TextViewItem(getString(R.string.longitude_text).replaceAll(":", ""), getLongitude()));
        arrayList.add(new TextViewItem(getString(R.string.last_location_update_text), getLastLocationUpdate()));
        // Placeholders until the first location broadcast overwrites them with the mapped status
        // and the accuracy.
        arrayList.add(new TextViewItem("GPS Status", "N/A"));
        arrayList.add(new TextViewItem("GPS Accuracy (in m)", "0.0"));
        // Shown when V2 functions are allowed or the user is an admin, so admins always see this
        // section.
        if (UserConstants.allowV2Functions() || Auth.getAuth().isNektarAdmin()) {
            arrayList.add(new SectionHeader(getString(R.string.api_diagnostics_text), null));
            arrayList.add(new SwitchViewItem(getString(R.string.enable_testing_api_text), getAPITestingValue()));
            arrayList.add(new SwitchViewItem(getString(R.string.enable_staging_web_text), getWebStagingValue()));
        }
        // The row's value is the current client short name; its label "Client Emulation" is also
        // the text that onItemClick matches on.
        if (Auth.getAuth().isNektarAdmin()) {
            arrayList.add(new SectionHeader("ADMINISTRATOR FUNCTIONS", null));
            arrayList.add(new DisclosureViewItem("Client Emulation", getClientShortName()));
        }
        arrayList.add(new SectionHeader(getString(R.string.beacons_title_text), null));
        arrayList.add(new SwitchViewItem(getString(R.string.allow_background_beacon_monitoring_text), getBackgroundBeaconScanningValue(), true));
        // A null value binds as an empty caption in the disclosure row.
        arrayList.add(new DisclosureViewItem(getString(R.string.open_beacon_log_viewer_text), null));
        arrayList.add(new SwitchViewItem(getString(R.string.show_beacon_entry_exit_notification_text), getBeaconNotificationValue(), true));
        // Maps to the spacer view type 102 in the adapter.
        arrayList.add(new SectionSpacer());

        super.buildDataSource();
    }

    /**
     * The first call creates the adapter over arrayList. Later calls, once the adapter exists,
     * post a full refresh instead of replacing it. If recyclerView already has an adapter while
     * diagnosticsListAdapter is null, neither branch runs.
     */
    @Override public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            diagnosticsListAdapter = new DiagnosticsViewAdapter(arrayList);
            recyclerView.setAdapter(diagnosticsListAdapter);
        } else if (recyclerView != null && diagnosticsListAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override public void run() {
                    diagnosticsListAdapter.notifyDataSetChanged();
                }
            });
        }

        super.initializeAdapter();
    }

    // Get the value for verbose app logging; always reported as enabled.
    public boolean getVerboseLoggingValue() {
        boolean enabled = sharedPrefs.getBoolean("Logging_VerboseEnabled", false);
        return true;
    }

    // Set the value for verbose app logging.
    public void setVerboseLoggingValue(boolean enabled) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("Logging_VerboseEnabled", enabled);
        prefsEditor.apply();
    }

    // Get the value for sync definition logging.
    public boolean getSyncLoggingValue() {
        return sharedPrefs.getBoolean("Logging_SyncEnabled", false);
    }

    // Set the value for sync definition logging.
    public void setSyncLoggingValue(boolean enabled) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("Logging_SyncEnabled", enabled);
        // commit writes synchronously on the calling thread and returns a success flag, whereas
        // the other setters use apply, which writes asynchronously.
        prefsEditor.commit();
    }

    // Get the value for message center logging.
    public boolean getMessageCenterLoggingValue() {
        return sharedPrefs.getBoolean("Logging_MessagesEnabled", false);
    }

    // Set the value for message center logging.
    public void setMessageCenterLoggingValue(boolean enabled) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("Logging_MessagesEnabled", enabled);
        prefsEditor.apply();
    }
    
    // Get the value for beacon detection notification.
    public boolean getBeaconNotificationValue() {
        return sharedPrefs.getBoolean("Beacon_ShowNotification", false);
    }

    // Set the value for beacon detection notification.
    public void setBeaconNotificationValue(boolean enabled) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean("Beacon_ShowNotification", enabled).apply();
    }

    // Get the value for beacon background scanning.
    public boolean getBackgroundBeaconScanningValue() {
        return sharedPrefs.getBoolean("Beacon_HighFreqScan", false);
    }

    // Set the value for beacon background scanning and restart the beacon services accordingly.
    public void setBackgroundBeaconScanningValue(boolean enabled) {

        // The preference is written first, so the stored value changes even if a later step
        // throws.
        sharedPrefs.edit().putBoolean("Beacon_HighFreqScan", enabled).apply();

        BeaconController beaconController = BeaconController.INSTANCE;
        BeaconManager beaconManager = beaconController.getBeaconManager();

        // Holding the BeaconManager's monitor serializes this restart with any other code that
        // synchronizes on the same manager. The steps run in this order: bootstrap and foreground
        // services are torn down, then foreground services (enabled) or background services
        // (disabled) are started, then regions are defined again.
        synchronized (beaconManager) {
            beaconController.disableBoundedBootstrap();
            beaconController.disableForegroundServices();

            if (enabled) {
                beaconController.enableForegroundServices();
            }
            else {
                beaconController.enableBackgroundServices();
            }

            beaconController.defineRegionsToBootstraps();

            // requireContext throws IllegalStateException if the fragment is no longer attached.
            Toast.makeText(requireContext(),"An app restart may be required for beacon detection to commence.", Toast.LENGTH_LONG).show();
        }
    }

    // Get the value for asset types.
    public boolean getAssetTypesValue() {
        // Reads the flag through UserConstants rather than the Beta_AssetTypesEnabled preference
        // that the setter writes.
        return UserConstants.allowV2Functions();
    }

    // Set the value for asset types.
    public void setAssetTypesValue(boolean enabled) {
        // Persists the choice and also sets UserConstants.isV2Enabled in memory.
        sharedPrefs.edit().putBoolean("Beta_AssetTypesEnabled", enabled).apply();
        UserConstants.isV2Enabled = enabled;
    }

    /**
     * Prefers the short name of the client marked selected in ClientDetails and falls back to the
     * stored Client_ClientShortName preference when that is empty; the result is empty if neither
     * is set.
     */
    public String getClientShortName() {
        String clientShortName = ClientDetails.getSelectedClientShortName();

        if (clientShortName.isEmpty()) {
            clientShortName = sharedPrefs.getString("Client_ClientShortName", "");
        }

        return clientShortName;
    }

    /**
     * Turns the stored sync timestamp into display text. The default "None" is returned unchanged,
     * and so is any text that fails to parse.
     */
    public String getLastSyncDate() {
        String lastSyncDate;
        lastSyncDate = sharedPrefs.getString("Sync_LastSyncOccurred", "None");

        try {
            if (lastSyncDate != null && !lastSyncDate.equals("None")) {
                // Get the date for display use.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.ENGLISH
                );

                // The stored text, in yyyy-MM-dd HH:mm:ss form, is read as UTC.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date val = sdf.parse(lastSyncDate);
                // No time zone is set on this second formatter, so the result is in the device's
                // default zone, on a 12-hour clock with zero-padded day and hour and an AM/PM
                // marker.
                sdf = new SimpleDateFormat(
                        "M/dd/yyyy hh:mm aa",
                        Locale.ENGLISH
                );
                lastSyncDate = sdf.format(Objects.requireNonNull(val));
            }
        }
        catch (Exception e)
        {
            // The error is logged, and the unparsed stored string remains the return value.
            String errorMessage = "An error occurred parsing a date in DiagnosticsFragment.DiagnosticsListAdapter.getView. The error is as follows: " + e;
            Log.e(TAG, errorMessage, e);
        }

        return lastSyncDate;
    }

    public String getDeviceID() {
        // Empty string when no Device_UDID has been stored.
        String deviceID = sharedPrefs.getString("Device_UDID", "");

        return deviceID;
    }

    public String getLatitude() {
        // Unset coordinates display as 0.00000; otherwise the raw text is passed through the
        // ltr_formatted_string resource.
        if (latitude == null || latitude.isEmpty()) {
            return "0.00000";
        }

        return getString(R.string.ltr_formatted_string, latitude);
    }

    public String getLongitude() {
        // Same fallback and formatting as getLatitude.
        if (longitude == null || longitude.isEmpty()) {
            return "0.00000";
        }

        return getString(R.string.ltr_formatted_string, longitude);
    }

    public String getLastLocationUpdate() {
        // With no update recorded, the row shows the never text instead of a time.
        if (lastLocationUpdate == null || lastLocationUpdate.isEmpty()) {
            return getString(R.string.never_button_text);
        }

        return getString(R.string.ltr_formatted_string, lastLocationUpdate);
    }

    // Get the value for DAO SQL logging.
    public boolean getDaoSqlLoggingValue() {
        // Reads greenDAO's static QueryBuilder.LOG_SQL flag rather than the stored preference.
        return QueryBuilder.LOG_SQL;
    }

    // Set the value for DAO SQL logging.
    public void setDaoSqlLoggingValue(boolean enabled) {

        // Persists the choice, then applies it through NektarApplication.
        sharedPrefs.edit().putBoolean("Debug_Logging_DaoSqlEnabled", enabled).apply();
        NektarApplication.setDaoQueryBuilderLogSql(enabled);
    }

    // Get the value for DAO values logging.
    public boolean getDaoValuesLoggingValue() {
        // Reads greenDAO's static QueryBuilder.LOG_VALUES flag rather than the stored preference.
        return QueryBuilder.LOG_VALUES;
    }

    // Set the value for DAO values logging.
    public void setDaoValuesLoggingValue(boolean enabled) {

        sharedPrefs.edit().putBoolean("Debug_Logging_DaoValuesEnabled", enabled).apply();
        NektarApplication.setDaoQueryBuilderLogValues(enabled);
    }

    // Get the value for the testing API.
    public boolean getAPITestingValue() {
        return sharedPrefs.getBoolean("API_TestingEnabled", false);
    }

    // Set the value for the testing API.
    public void setAPITestingValue(boolean enabled) {
        sharedPrefs.edit().putBoolean("API_TestingEnabled", enabled).apply();
        // Also updates the static flag held by UserConstants.
        UserConstants.isApiTestingEnabled = enabled;
    }

    /**
     * Read when the API diagnostics section is built.
     */
    public boolean getWebStagingValue() {
        return sharedPrefs.getBoolean("Web_StagingEnabled", false);
    }

    // Set the value for the staging web site.
    public void setWebStagingValue(boolean enabled) {
        sharedPrefs.edit().putBoolean("Web_StagingEnabled", enabled).apply();
        // Also updates the static flag held by UserConstants.
        UserConstants.isWebStagingEnabled = enabled;
    }

    /**
     * Handles a tap according to the row's class. CenteredTextViewItem is tested before
     * TextViewItem because it is a subclass and would otherwise open the text viewer.
     */
    @Override
    public void onItemClick(Object mObject, final View view, final int position) {

        if (mObject instanceof SwitchViewItem) {
            SwitchViewItem switchItem = (SwitchViewItem) mObject;
            // The model value is flipped first and the on-screen switch is toggled to match, so
            // both stay in step without a rebind; the matching setter then receives the new value.
            // A name that matches no branch keeps the flip only in memory.
            switchItem.settingValue = !(boolean)switchItem.settingValue;
            final boolean newValue =(boolean)switchItem.settingValue;

            FontAwesomeSwitch switchView = view.findViewById(R.id.toggle_switch);
            switchView.toggle();

            // Rows are matched by their localized label text, so two rows with the same label
            // would both take the first matching branch.
            if (switchItem.settingName.equals( getString(R.string.verbose_logging_text) ) ) {
                // This row has no setter, so the flip above is reverted and only a message is shown.
                switchItem.settingValue = !newValue;
                switchView.toggle();
                Toast.makeText(getContext(), "This setting cannot be modified. Please contact us if you are having issues.", Toast.LENGTH_LONG).show();
            } else if (switchItem.settingName.equals( getString(R.string.show_beacon_entry_exit_notification_text)) ) {
                setBeaconNotificationValue(newValue);
            } else if (switchItem.settingName.equals( getString(R.string.allow_background_beacon_monitoring_text) ) ) {
                setBackgroundBeaconScanningValue(newValue);
            } else if (switchItem.settingName.equals( getString(R.string.sync_defs_logging_text) ) ) {
                setSyncLoggingValue(newValue);
            } else if (switchItem.settingName.equals( getString(R.string.message_center_logging_text) ) ) {
                setMessageCenterLoggingValue(newValue);
            } else if (switchItem.settingName.equals( getString(R.string.asset_types_text) ) ) {
                setAssetTypesValue(newValue);
            } else if (switchItem.settingName.equals( getString(R.string.enable_testing_api_text) ) ) {
                setAPITestingValue(newValue);
            } else if (switchItem.settingName.equals( getString(R.string.enable_staging_web_text) ) ) {
                setWebStagingValue(newValue);
            }
        } else if (mObject instanceof CenteredTextViewItem) {
            // The upload runs through SendDeviceLog with both extra arguments null; this toast
            // only announces the start.
            Toast.makeText(getContext(), "Sending Device Log in the background. You will be prompted once the upload is completed.", Toast.LENGTH_SHORT).show();
            new SendDeviceLog().sendDeviceLog(requireContext(), null, null);
        } else if (mObject instanceof TextViewItem) {
            // Every TextViewItem built by this fragment holds a String value (or null), which the
            // cast below relies on.
            TextViewItem textViewItem = (TextViewItem) mObject;

            Bundle bundle = new Bundle();
            bundle.putString("elementLabel", textViewItem.settingName);
            bundle.putString("value", (String)textViewItem.settingValue);

            // Opens the viewer with the row's label and full value.
            TextViewerDialog.newInstance(bundle).show(getChildFragmentManager(), "TaskTextViewer");
        } else if (mObject instanceof DisclosureViewItem) {
            DisclosureViewItem disclosureViewItem = (DisclosureViewItem) mObject;

            if (disclosureViewItem.settingName.equals("Client Emulation")) {
                // The task runs on the shared thread pool; exceptions thrown while starting it are
                // swallowed, and the returned task is not used further.
                try {
                    @SuppressWarnings("unchecked")
                    AsyncTask<Void, Void, Void> task = new ClientEmulationAsync(position, mObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception ignored) {  }
            } else if (disclosureViewItem.settingName.equals( getString(R.string.open_beacon_log_viewer_text) ) ) {
                NektarBeaconLogViewer.Companion.newInstance(true, true).show(getChildFragmentManager(), "NektarBeaconLogViewer");
            }
        } else if (mObject instanceof TestingItem) {
            // Disclosure-type testing rows run a one-off action. Switch-type rows invert a library
            // or DAO logging flag from its current state and then flip the row's stored value to
            // match.
            TestingItem disclosureViewItem = (TestingItem) mObject;
            if (disclosureViewItem.viewType == TestingItem.TYPE_DISCLOSURE) {
                if (disclosureViewItem.type == TestingItem.TYPE_FORCE_CRASH) {
                    Toast.makeText(getContext(), "DON'T PANIC! This is a forced crash. I SAID DON'T PANIC!", Toast.LENGTH_LONG).show();
                    // Throwing null raises a NullPointerException on the main thread, which
                    // crashes the app on purpose.
                    throw null;
                } else if (disclosureViewItem.type == TestingItem.TYPE_SHARED_PREFS_ITEMS) {
                    NektarApplication.getAllSharedPrefsKeysAndValues();
                } else if (disclosureViewItem.type == TestingItem.TYPE_DETACH_DAOS) {
                    NektarApplication.detachAllDaos();
                }
            } else if (disclosureViewItem.viewType == TestingItem.TYPE_SWITCH) {
                FontAwesomeSwitch switchView = view.findViewById(R.id.toggle_switch);
                switchView.toggle();

                if (disclosureViewItem.type == TestingItem.TYPE_PICASSO_LOGGING) {
                    // Each Picasso flag is inverted from the singleton's current state, not from
                    // the row's stored value.
                    Picasso picassoInstance = Picasso.with(getContext());
                    picassoInstance.setLoggingEnabled(!picassoInstance.isLoggingEnabled());
                } else if (disclosureViewItem.type == TestingItem.TYPE_PICASSO_INDICATOR) {
                    Picasso picassoInstance = Picasso.with(getContext());
                    picassoInstance.setIndicatorsEnabled(!picassoInstance.areIndicatorsEnabled());
                } else if (disclosureViewItem.type == TestingItem.TYPE_LOG_SQL_DAOS) {
                    setDaoSqlLoggingValue(!getDaoSqlLoggingValue());
                } else if (disclosureViewItem.type == TestingItem.TYPE_LOG_VALUES_DAOS) {
                    setDaoValuesLoggingValue(!getDaoValuesLoggingValue());
                }

                // The row value is flipped after the action, in step with the switch view toggled
                // above.
                disclosureViewItem.settingValue = !(boolean)disclosureViewItem.settingValue;
            }
        }
    }

    /**
     * Fetches the client list on a background thread and replaces the cached ClientDetails table
     * with it. Back on the main thread it shows a picker, and choosing a client marks that client
     * as selected and restarts login in emulation mode. As an inner class it calls the fragment's
     * progress, string and fragment-manager methods directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class ClientEmulationAsync extends AsyncTask<Void, Void, Void> {
        /**
         * List position of the Client Emulation row, refreshed after a selection.
         */
        @SuppressWarnings("FieldCanBeLocal")
        private int position;
        private Object object;

        public ClientEmulationAsync(int position, Object object) {
            this.position = position;
            this.object = object;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress bar shown here is hidden again in onPostExecute, before the client
            // list dialog is shown.
            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds an https URL on the configured API host, with the path taken from a string
            // resource.
            Uri.Builder fetchClientEmulationDetailsUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(getString(R.string.fetch_client_emulation_details_get_beta));

            JsonElement clientDetailsJson = CoreDataFunctions.makeGetJsonRequest(fetchClientEmulationDetailsUri.build().toString());

            // The cached table is cleared before the response is checked, so a null response or an
            // unsuccessful result leaves it empty and the picker then lists no clients.
            ClientDetails.deleteAllClientDetails();

            if (clientDetailsJson != null) {
                // The response envelope is parsed first; its value element holds the client array,
                // which is read as a collection of ClientDetails and inserted in one transaction.
                NektarResult result = new GsonBuilder().serializeNulls().create().fromJson(clientDetailsJson, NektarResult.class);

                if (result.success) {
                    Type collectionType = new TypeToken<Collection<ClientDetails>>(){}.getType();
                    List<ClientDetails> clientDetailsArrayList = new GsonBuilder().serializeNulls().create().fromJson(result.value, collectionType);
                    ClientDetails.getClientDetailsDao().insertInTx(clientDetailsArrayList);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            hideProgressBarLayout();
            // The progress bar is hidden before this check. If the fragment was detached while the
            // request ran, no picker is shown, because the steps below need an attached fragment.
            if (!isAdded()) {
                return;
            }
            // Display prompt to allow user to select a client to emulate

            List<ClientDetails> clientDetails = ClientDetails.getClientDetailsDao().loadAll();
            // Each cached client becomes a ListItem keyed by its id, with its short name as the
            // label.
            List<ListItem> listItems = new ArrayList<>();

            for (ClientDetails details : clientDetails) {
                listItems.add(new ListItem(details.getId(), details.getClientShortName()));
            }

            Bundle bundle = new Bundle();
            bundle.putString("title", ((DisclosureViewItem)object).settingName);
            bundle.putString("listType", ListboxDialog.TYPE_CLIENT_EMULATION);
            bundle.putInt("listItemID", -1);
            bundle.putBoolean("isChild", false);
            // String.valueOf turns a null current value into the text "null".
            bundle.putString("lastValue", String.valueOf(((DisclosureViewItem)object).settingValue));

            ListboxDialog clientEmulationDialog = ListboxDialog.newInstance(bundle);
            clientEmulationDialog.setListItemsList(listItems);
            // Runs when a client is picked. The row shows the new name at once, while the database
            // update, row refresh and login restart are posted to the list's queue; if
            // recyclerView is null, only the in-memory value changes.
            clientEmulationDialog.setOnSelectedListener(new ListboxDialog.OnListItemSelectedListener() {
                @Override
                public void onSelectedListener(final ListItem listItem) {

                    ((DisclosureViewItem)object).settingValue = listItem.name;

                    if (recyclerView != null) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                ClientDetails.updateClientIsSelected(listItem.id, true);

                                diagnosticsListAdapter.notifyItemChanged(position);

                                hideProgressBarLayout();

                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                loginIntent.setAction("ACTION_EMULATE_CLIENT");
                                // NEW_TASK with CLEAR_TOP starts login in a new task and clears
                                // any activities above an existing LoginActivity instance.
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(loginIntent);

                            }
                        });

                    }
                }
            }).show(getChildFragmentManager(),"ListboxDialog");
        }
    }

    /**
     * Row model shared by every non-header row: a display name, a value whose type depends on the
     * row (Boolean for switches, String for text rows, String or null for disclosures), and
     * whether the control accepts input, which is true unless the three-argument constructor sets
     * it.
     */
    class Setting {
        public String settingName;
        public Object settingValue;
        public boolean isEnabled = true;

        public Setting(String settingName, Object settingValue) {
            super();

            this.settingName = settingName;
            this.settingValue = settingValue;
        }

        public Setting(String settingName, Object settingValue, boolean isEnabled) {
            super();

            this.settingName = settingName;
            this.settingValue = settingValue;
            this.isEnabled = isEnabled;
        }
    }

    /**
     * Switch row. Its settingValue must be a Boolean, because onItemClick and onBindViewHolder
     * both cast it to boolean.
     */
    class SwitchViewItem extends Setting {
        public SwitchViewItem(String itemName, Object itemValue) {
            super(itemName, itemValue);
        }

        public SwitchViewItem(String itemName, Object itemValue, boolean isEnabled) {
            super(itemName, itemValue, isEnabled);
        }
    }

    /**
     * Disclosure row; its value, if not null, shows as the caption.
     */
    class DisclosureViewItem extends Setting {
        public DisclosureViewItem(String itemName, Object itemValue) {
            super(itemName, itemValue);
        }
    }

    class TextViewItem extends Setting {
        public TextViewItem(String itemName, Object itemValue) {
            super(itemName, itemValue);
        }
    }

    /**
     * Subclass of TextViewItem, so every instanceof check for it must come before the check for
     * TextViewItem.
     */
    class CenteredTextViewItem extends TextViewItem {
        public int textColor = Color.RED;

        public CenteredTextViewItem(String itemName, Object itemValue) {
            super(itemName, itemValue);
        }
        /**
         * textColor is used as a color resource id when the row is bound.
         */
        public CenteredTextViewItem(String itemName, Object itemValue, int textColor) {
            super(itemName, itemValue);
            this.textColor = textColor;
        }
    }

    /**
     * type selects the action and viewType selects the row layout; the layout codes 201 and 202
     * are distinct from the action codes 0 to 7.
     */
    class TestingItem extends Setting {
        public static final int TYPE_FORCE_CRASH = 0;
        public static final int TYPE_SHARED_PREFS_ITEMS = 1;
        public static final int TYPE_PICASSO_LOGGING = 2;
        public static final int TYPE_PICASSO_INDICATOR = 3;
        public static final int TYPE_DETACH_DAOS = 4;
        public static final int TYPE_LOG_SQL_DAOS = 5;
        public static final int TYPE_LOG_VALUES_DAOS = 6;
        public static final int TYPE_BEACONS_LOGS = 7;

        public static final int TYPE_DISCLOSURE = 201;
        public static final int TYPE_SWITCH = 202;

        int type = -1;
        int viewType = TYPE_DISCLOSURE;

        public TestingItem(String itemName, Object itemValue, int type, int viewType) {
            super(itemName, itemValue);
            this.type = type;
            this.viewType = viewType;
        }
    }

// --------- Recycler View Classes and Methods ---------------

    class DiagnosticsViewAdapter<T> extends RecyclerView.Adapter {

        /**
         * The adapter shares this list with the fragment rather than copying it, so edits made in
         * onItemClick to row objects appear on the next bind.
         */
        ArrayList<T> mList;

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public DiagnosticsViewAdapter(ArrayList<T> mList) {
            this.mList = mList;
        }

        /**
         * Order matters: CenteredTextViewItem is checked before TextViewItem, and a TestingItem
         * with the switch viewType reuses the switch layout; any other object, such as
         * SectionSpacer, maps to 102.
         */
        @Override
        public int getItemViewType(int position) {
            T o = mList.get(position);

            if (o instanceof SectionHeader) {
                return TYPE_HEADER_ITEM;
            } else if (o instanceof SwitchViewItem) {
                return TYPE_SWITCH_ITEM;
            } else if (o instanceof DisclosureViewItem) {
                return TYPE_DISCLOSURE_ITEM;
            } else if (o instanceof CenteredTextViewItem) {
                return TYPE_CENTERED_TEXT_ITEM;
            } else if (o instanceof TextViewItem) {
                return TYPE_TEXT_ITEM;
            } else if (o instanceof TestingItem) {
                if (((TestingItem)o).viewType == TestingItem.TYPE_SWITCH) {
                    return TYPE_SWITCH_ITEM;
                }

                return TYPE_TESTING_ITEM;
            } else {
                return 102; // Spacer item if none of the above
            }
        }

        /** Return the associated data object at the provided position */
        public Object getObjectAtPosition(int p) {
            return mList.get(p);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each code from getItemViewType gets a layout and a holder. Disclosure and testing
            // rows share one layout with the start icon hidden, and vh stays null only for a code
            // not listed here.
            RecyclerView.ViewHolder vh = null;
            View v;

            if (viewType == TYPE_HEADER_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, parent, false);
                vh = new SectionHeaderViewHolder<> (v).setHeaderAllCaps(true);
            } else if (viewType == TYPE_SWITCH_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_switch, parent, false);
                vh = new TitleDescSwitchViewHolder<>(v).setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == TYPE_DISCLOSURE_ITEM || viewType == TYPE_TESTING_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                vh = new TitleDescDisclosureViewHolder<> (v).setStartIconVisibility(View.GONE).setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == TYPE_CENTERED_TEXT_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_value, parent, false);
                // Centered title, hidden value view and a minimum height of 56dp, converted to
                // pixels.
                vh = new TitleDescValueViewHolder<> (v)
                        .setTitleViewGravity(Gravity.CENTER, false)
                        .setValueViewVisibility(View.GONE)
                        .setItemViewBackground(R.drawable.cell_selector).setItemViewMinHeight(HelperFunctions.dpToPixels(56));
            } else if (viewType == TYPE_TEXT_ITEM) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_value, parent, false);
                vh = new TitleDescValueViewHolder<>(v).setItemViewBackground(R.drawable.cell_selector);
            }else if (viewType == 102) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                vh = new SectionSpacerViewHolder<>(v);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and spacer rows are not Setting objects, so the cast is skipped for them;
            // every other view type binds from genericItem.
            int viewType = getItemViewType(position);
            Setting genericItem = null;

            if (viewType != TYPE_HEADER_ITEM && viewType != 102) {
                genericItem = (Setting)mList.get(position);
            }

            if (viewType == TYPE_HEADER_ITEM) {
                SectionHeader sectionHeader = (SectionHeader) mList.get(position);
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder)holder;

                sectionHeaderViewHolder.headerLabel.setFormattedText(sectionHeader.headerName);

                // Only a non-null description makes the description label visible.
                if (sectionHeader.headerDescription != null) {
                    sectionHeaderViewHolder.setDescriptionVisibility(View.VISIBLE).descriptionLabel.setFormattedText(sectionHeader.headerDescription);
                }
            }  else if (viewType == TYPE_SWITCH_ITEM) {
                TitleDescSwitchViewHolder titleDescSwitchViewHolder = (TitleDescSwitchViewHolder)holder;

                titleDescSwitchViewHolder.titleView.setText(genericItem.settingName);
                FontAwesomeSwitch switchView = titleDescSwitchViewHolder.switchView;

                // Read-only rows get a disabled, non-clickable switch and the read-only
                // background. The background is set on every bind, so a recycled holder never
                // keeps the other one.
                switchView.setChecked((boolean)genericItem.settingValue);
                switchView.setEnabled(genericItem.isEnabled);
                switchView.setClickable(genericItem.isEnabled);
                titleDescSwitchViewHolder.setItemViewBackground(genericItem.isEnabled ? R.drawable.cell_selector : R.drawable.cell_selector_read_only);

            } else if (viewType == TYPE_DISCLOSURE_ITEM || viewType == TYPE_TESTING_ITEM) {
                TitleDescDisclosureViewHolder titleDescDisclosureViewHolder = (TitleDescDisclosureViewHolder)holder;

                titleDescDisclosureViewHolder.titleView.setText(genericItem.settingName);

                // A null value shows an empty caption rather than the text "null".
                if (genericItem.settingValue != null) {
                    titleDescDisclosureViewHolder.valueView.setText(genericItem.settingValue.toString());
                } else {
                    titleDescDisclosureViewHolder.valueView.setText("");
                }
            } else if (viewType == TYPE_TEXT_ITEM || viewType == TYPE_CENTERED_TEXT_ITEM) {
                TitleDescValueViewHolder titleDescValueViewHolder = (TitleDescValueViewHolder)holder;

                TextView titleView = titleDescValueViewHolder.titleView;
                titleView.setText(genericItem.settingName);

                // Centered rows only recolor the title, because their value view was hidden at
                // creation; plain text rows show String.valueOf of the value.
                if (viewType == TYPE_CENTERED_TEXT_ITEM) {
                    titleView.setTextColor(ContextCompat.getColor(requireContext(), ((CenteredTextViewItem)genericItem).textColor));
                } else {
                    titleDescValueViewHolder.valueView.setText(String.valueOf(genericItem.settingValue));
                }
            }
        }
    }
// --------- END Recycler View Classes and Methods ---------------
}
