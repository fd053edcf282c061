package com.zenbeno.nektarapps.MenuController;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbeno.nektarapps.CloneTagController.CloneTagFragment;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.ShakeDetector;
import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.DataCollectionController.CombinedScanningFragment;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.RecordTasksFragment;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrdersListFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.LocationServicesController.GpsLocationReceiver;
import com.zenbeno.nektarapps.LocationServicesController.LocationService;
import com.zenbeno.nektarapps.LoginController.IntercomController;
import com.zenbeno.nektarapps.LoginController.LoginActivity;
import com.zenbeno.nektarapps.LoginController.LoginCredentials;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.OfflineCacheController.OfflineCacheFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ReplaceTagController.ReplaceTagFragment;
import com.zenbeno.nektarapps.ReportCenterController.ReportCenterFragment;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.SettingsController.SettingsFragment;
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment;

import java.util.Date;
import java.util.Objects;

/*
 * MenuActivity is the main activity hosting the navigation drawer and the content fragments that
 * are swapped into the container when a menu option is selected. It also starts and binds the
 * Location Service and exposes the current location to the rest of the app.
 * Functions:
 * 1) getContextOfApplication() - returns the application context.
 * 2) onCreate() - sets up the layout, the toolbar and the navigation drawer, registers the user
 *          with biometrics if necessary and starts/binds the Location Service.
 * 3) onNavigationDrawerItemSelected() - Callback method from {@link
 *  NavigationDrawerFragment.NavigationDrawerCallbacks} for when a menu option has been selected.
 *  From here you determine what you want to display.
 * 4) onCreateOptionsMenu() - clears the options menu.
 * 5) onPrepareOptionsMenu() - enables the home button and restores the menu button.
 * 6) onOptionsItemSelected() - lets a visible TabBarController handle the item first, otherwise
 *      the home button triggers onBackPressed().
 * 7) onResume() - the locationService switches to foreground mode and the intent action is handled.
 * 8) onPause() - clears the intent action and switches the locationService to background mode.
 * 9) onDestroy() - unbinds the Location Service.
 * 10) onBackPressed() - with an empty back stack opens the drawer, or asks to log out if it's
 *                       already open.
 * 11) logout() - This function logs you out of the current session.
 * 12) getIntentActions() - handles the action of the intent that launched this activity.
 * 13) setUpNavigationDrawer() - Sets up the Navigation Drawer.
 * 14) showBackButton() - shows the back icon in place of the drawer indicator
 * 15) hideBackButton() - hides the back icon and the drawer indicator
 * 16) showMenuButton() - show menu button and ensure that the hamburger menu is activated
 * 17) hideMenuButton() - hide menu button and ensure that the hamburger menu is not activated
 * 18) isDrawerOpen() - tells whether the drawer is open (always false on tablets).
 * 19) changeMenuTitle() - Simply changes the action bar title.
 * 20) setTitle() - Sets the title on a Toolbar.
 * 21) setSubTitle() - Sets the subtitle on a Toolbar.
 * 22) setDefaultDisplayHomeAsUpEnabled() - Shows or hides the home/up button.
 * 23) launchOfflineCache() - loads up the OfflineCache screen
 * 24) launchViewAssetSummary() - loads up the Asset Summary screen
 * 25) launchCreateAsset() - loads up the Create Asset screen
 * 26) launchRecordTasks() - loads up the Record Tasks screen
 * 27) launchReplaceTag() - loads up the Replace Tag screen
 * 28) launchCloneTag() - loads up the Clone Tag screen
 * 29) launchMapSearch() - loads up the Map Search screen
 * 30) launchSettings() - loads up the settings screen
 * 31) launchWorkOrder() - loads up the WorkOrder screen
 * 32) getCurrentLocation() - Determine the current Location
 * 33) getNullLocation() - Getter for Empty/Null Location
 * 34) getLastLocationUpdate() - Getter for time of the last update
 * 35) getLastKnownLocation() - gets last known location
 * 36) showPositiveAlert() - convenience method for static positive Alert from other contexts
 * 37) showAlert() - convenience method for a static message
 * 38) updateSharedPrefInt() - Update SharedPref Int
 * 39) userProfileClicked() - User Profile was Clicked
 */
public class MenuActivity extends AppCompatActivity  implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private static final String TAG = MenuActivity.class.getName();
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private ShakeDetector accelerometerDetection;
    private SensorManager sensorManager;
    private static final String BIOMETRIC_STORE_CREDS_CONF = "ShouldStoreBiometricCreds";
    private Toolbar mainToolbar;
    /**
     * -1 means no menu choice yet. The field is static, so it survives activity recreation within
     * the process; logout resets it.
     */
    public static int selectedMenuChoiceId = -1;
    /**
     * Read only by the launch methods; when true, they close the drawer even on tablets and in
     * landscape.
     */
    public static boolean isRTL = false;
    private static final int PERMISSION_REQUEST_FINE_LOCATION =1;
    private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 2;
    static LocationService locationService;
    static boolean mBound = false;
    /**
     * The launch methods declare a local isTablet that shadows this field and read the resource
     * directly.
     */
    public static boolean isTablet = false;
    public static final int TYPE_NEKTAR_URL = 666;


    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocationService, cast the IBinder and get LocationService instance
            LocationService.LocalBinder binder = (LocationService.LocalBinder) service;
            // Kept in static fields so the static location getters can reach the service without
            // an activity instance; mBound gates every use.
            locationService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared. The old reference stays in locationService, which is why
            // every reader checks mBound first.
            mBound = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // trigger biometric registration if applicable
        registerUserWithBiometrics();
        mainToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mainToolbar);
        //enable back button if supported
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) { supportActionBar.setDisplayHomeAsUpEnabled(true);}
        // setup the drawer
        setUpNavigationDrawer();
        // Start Location Service
        Intent intent = new Intent(this, LocationService.class);
        // Starting the service as well as binding it keeps it running after onDestroy unbinds.
        // Binding alone would let it stop when its last client unbinds, and BIND_AUTO_CREATE
        // creates it if it is not running.
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    //solution to access application context in weird cases
    public static Context getContextOfApplication(){ return NektarApplication.getAppContext(); }

    @Override
    public void onNavigationDrawerItemSelected(int position, int id, String title) {
        // return if we click on the same item
       if ((selectedMenuChoiceId != -1) && (selectedMenuChoiceId == id)) return;
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The whole back stack is cleared before the top-level swap, so back from the new screen
        // finds an empty stack and onBackPressed opens the drawer instead of returning into the
        // previous section. This runs before the id is checked, so action-only ids (12 to 16) and
        // unknown ids also pop the stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = null;
        // Ids are fixed numbers, and the launch methods pass the same ones to
        // selectMenuOptionById: 0 offline cache, 1 dashboard, 2 create asset, 3 record tasks, 4
        // combined scanning, 5 work orders, 6 report center, 7 asset summary, 8 map search, 9
        // clone tag, 10 replace tag, 11 settings. Ids 12 to 16 run an action and show no fragment;
        // any other id only shows a toast.
        if (id == 0) {
            fragment = OfflineCacheFragment.newInstance();
            setTitle(title);
        } else if (id == 1) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putBoolean("isMainUrl", true);
            fragment = DashboardFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);
        } else if (id == 2) {
            Bundle args = new Bundle();
            args.putBoolean("loadedFromMenu", true);
            fragment = CreateAssetFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);
        }else if (id == 3) {
            Bundle args = new Bundle();
            args.putBoolean("loadedFromMenu", true);
            fragment = RecordTasksFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);
        }  else if (id == 4) {
            fragment = CombinedScanningFragment.newInstance();
            setTitle(title);
        } else if (id == 5) {
            fragment = WorkOrdersListFragment.newInstance().setShowAsDialog(false);
            setTitle(title);
        } else if (id == 6) {
            Bundle args = new Bundle();
            args.putBoolean("firstLoad", true);
            fragment = ReportCenterFragment.newInstance();
            fragment.setArguments(args);
            setTitle(title);
        } else if (id == 7) {
            fragment = ScanRecordDialogFragment.Companion.newInstance(false, true).setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.AssetSummary).setFromMenu(true);
            setTitle(title);
        } else if (id == 8) {
            fragment = new MapSearchFragment();
            setTitle(title);
        } else if (id == 9) {
            fragment = CloneTagFragment.newInstance();
            setTitle(title);
        } else if (id == 10) {
            fragment = new ReplaceTagFragment();
            setTitle(title);
        } else if (id == 12) {
            // open the client's help URL in a custom tab
            NektarBrowserFragment.openCustomTabsOrFallback(MenuActivity.this, null, Uri.parse(ClientSettings.getClientSettings().getCustomHelpURL()), TAG);
        } else if (id == 13) {
            IntercomController.Companion.showHelp(getApplicationContext());
        } else if (id == 14) {
            IntercomController.Companion.showMessenger(getApplicationContext(), getString(R.string.describe_bug_in_detail_msg));
            Toast.makeText(getApplicationContext(),R.string.bug_report_desc_msg, Toast.LENGTH_LONG).show();
        } else if (id == 15) {
            IntercomController.Companion.showMessenger(getApplicationContext());
        } else if (id == 11) {
            fragment = new SettingsFragment();
            setTitle(title);
        } else if (id == 16) {
            logout();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_yet_implemented_text), Toast.LENGTH_SHORT).show();
        }
        // update the app to reflect selection if necessary and set new fragment
        if (fragment != null) {
            // Only items that produce a fragment change the stored selection. Help, messenger, bug
            // report, the custom help URL and logout (ids 12 to 16) leave it untouched, so they
            // can be chosen again and the guard above still matches the screen on show.
            selectedMenuChoiceId = id;
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    //called only the first time options menu is displayed - To update the menu every time it is displayed, see onPrepareOptionsMenu().
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //since we don't inflate at onCreateOptionsMenu we remove and go with toolbar
        menu.clear();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // This runs every time the options menu is prepared, including after
        // invalidateOptionsMenu. It turns a back icon set by showBackButton back into the
        // hamburger, so a screen that shows a back icon has to set it again after any
        // invalidation.
        setDefaultDisplayHomeAsUpEnabled(true);//ensure the home button is enabled
        showMenuButton(); //ensure that the menu button is properly restored
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // first we check if this is a TabBarController containment
        Fragment tabBar = getSupportFragmentManager().findFragmentByTag("TabBarController");
        if (tabBar != null && tabBar.isVisible() && tabBar.onOptionsItemSelected(item) ){
            return true;
        }
        int id = item.getItemId();
        // The toolbar home icon behaves like the system back key, including opening the drawer or
        // asking to log out at the top level.
        if (id == android.R.id.home) { //this is the back button ID
            onBackPressed();
            return true;
        }
        //let the super-class handle the action we don't yet handle
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "Menu Activity Resumed");
        // Binding completes asynchronously, so on the first resume after onCreate mBound may still
        // be false and this switch is skipped. It only takes effect on later resumes.
        if ((mBound) && (locationService!=null)) locationService.switchToForegroundMode();
        getIntentActions();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "Menu Activity Paused");
        // clear the action so that the same intent isn't handled again
        if (getIntent() != null) { getIntent().setAction(null);}
        // reduce location updates to battery-saving mode when App is in background
        if ((mBound) && (locationService!=null)) locationService.switchToBackgroundMode();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with bindService in onCreate. Unbinding does not stop the service, because it was
        // also started with startService.
        super.onDestroy();
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }

    //Handle all fragment backs
    @Override
    public void onBackPressed() {
        // At the top level the back stack is empty. Back first opens the drawer, and back again
        // while it is open asks to log out, so back never closes the activity from here. Without a
        // drawer in the layout, default back handling applies.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 0) {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout==null) {
                super.onBackPressed();
                return;
            }
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                logout(); //allow logging out from the open menu
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else super.onBackPressed();
    }

    //Confirm whether you want to log out of the current session, or simply hide it.
    public void logout() {
        // Nothing happens on No. On Yes, location updates, the Intercom session and browser
        // cookies are cleared before the login screen replaces the task.
        new AlertDialog.Builder(MenuActivity.this)
                .setTitle(getString(R.string.logout_confirmation_text))
                .setMessage(getString(R.string.logout_confirmation_msg))
                .setNegativeButton(getString(R.string.no_button_text), null)
                .setPositiveButton(getString(R.string.yes_button_text), (dialog, which) -> {
                    if ((MenuActivity.this.locationService!=null)) MenuActivity.this.locationService.stopLocationUpdates(); // let's be sure to stop all location updates
                    IntercomController.Companion.logoutIntercom();
                    NektarBrowserFragment.removeAllCookies();
                    // The static selection outlives this activity. It is reset to -1 so the guard
                    // in onNavigationDrawerItemSelected lets the first choice after the next login
                    // through.
                    selectedMenuChoiceId = -1; //when we relaunch we should fetch fresh views
                    Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // back from the login screen cannot return here. NO_HISTORY drops
                    // LoginActivity from the stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MenuActivity.this.finish();
                    startActivity(intent);
                }).create().show();
    }

    //handles the action of the intent that launched this activity (notifications, widgets, browsable links)
    public void getIntentActions() {
        Intent incomingIntent = getIntent();
        if (incomingIntent==null) { return; }
        String action = incomingIntent.getAction();
        if (action == null) { return; }
        Log.test("MENU ACTION>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", action);
        if (incomingIntent.getData() != null) {
            Log.test("MENU CATEGORIES>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", incomingIntent.getData().toString());
        }
        switch (action) {
            // Both message actions open the message center. Nothing happens if the drawer fragment
            // was not found.
            case "ACTION_MESSAGE_VIEW":
            case "ACTION_MESSAGE_CENTER_VIEW":
                if (mNavigationDrawerFragment != null) mNavigationDrawerFragment.showMessageCenter();
                break;
            case "ACTION_COMPOSE_MESSAGE_VIEW":
            case "ACTION_MESSAGE_REPLY":
                Intent retMsgIntent = new Intent(this, ComposeMessage.class);
                // Any extras, such as a reply message, are copied to ComposeMessage unchanged.
                if (getIntent().getExtras() != null) { retMsgIntent.putExtras(incomingIntent.getExtras()); } //just add any extras that may have been passed such a reply message for instance
                startActivity(retMsgIntent);
                break;
            case "ACTION_OFFLINE_CACHE_VIEW":
                launchOfflineCache(null);
                break;
            // Matched literally, so senders must use this exact spelling.
            case "ACTION_VEW_ASSET_DATA_VIEW":
                Bundle assetData = (incomingIntent.getExtras()!=null) ? incomingIntent.getExtras() : new Bundle();
                //always set loaded from menu if not explicitly passed as true even if not mandatory
                assetData.putBoolean("loadedFromMenu", true);
                launchViewAssetSummary(assetData);
                break;
            case "ACTION_CREATE_ASSET_VIEW":
                Bundle createAssetData = (incomingIntent.getExtras()!=null) ? incomingIntent.getExtras() : new Bundle();
                //always set loaded from menu if not explicitly passed as true even if not mandatory
                createAssetData.putBoolean("loadedFromMenu", true);
                launchCreateAsset(createAssetData);
                break;
            case "ACTION_RECORD_TASK_VIEW":
                Bundle taskData = (incomingIntent.getExtras()!=null) ? incomingIntent.getExtras() : new Bundle();
                //always set loaded from menu if not explicitly passed as true even if not mandatory
                taskData.putBoolean("loadedFromMenu", true);
                launchRecordTasks(taskData);
                break;
            case "ACTION_ASSET_NEAR_ME_VIEW":
                Bundle assetNearMeData = (incomingIntent.getExtras()!=null) ? incomingIntent.getExtras() : new Bundle();
                //always set loaded from menu if not explicitly passed as true even if not mandatory
                assetNearMeData.putBoolean("loadedFromMenu", true);
                launchMapSearch(assetNearMeData);
                break;
            case "ACTION_SETTINGS_VIEW":
                Bundle settingsData = incomingIntent.getExtras()!=null ? incomingIntent.getExtras() : new Bundle();
                //always set loaded from menu if not explicitly passed as true even if not mandatory
                settingsData.putBoolean("loadedFromMenu", true);
                launchSettings(settingsData);
                break;
            case "ACTION_WORK_ORDER_VIEW":
                Bundle workOrderData = (incomingIntent.getExtras()!=null) ? incomingIntent.getExtras() : new Bundle();
                //always set loaded from menu if not explicitly passed as true even if not mandatory
                workOrderData.putBoolean("loadedFromMenu", true);
                launchWorkOrder(workOrderData);
                break;
            // Plain VIEW intents and ACTION_SEND_DEVICE_LOG are treated alike, and only when the
            // data URI contains "sendDeviceLog". Any other URI is ignored.
            case Intent.ACTION_VIEW: //handles sendDeviceLog links
            case "ACTION_SEND_DEVICE_LOG":
                Uri uri = incomingIntent.getData();
                if (uri != null) {
                    String uriDataString = uri.toString();
                    if (uriDataString.contains("sendDeviceLog")) {
                        // The URL handler runs first, then the Intercom messenger opens.
                        NektarURLHandler.handleURL(getApplicationContext(), getSupportFragmentManager(), uriDataString);
                        IntercomController.Companion.showMessenger(getApplicationContext());
                    }
                }
                break;

            default:
                break;
        }
    }

    //Sets up the Navigation Drawer
    public void setUpNavigationDrawer() {
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));
        }
    }

    //shows the back icon in place of the drawer indicator
    public void showBackButton() {
        // The drawer-toggle methods dereference mNavigationDrawerFragment and mainToolbar without
        // checks, so onCreate must have set up both first.
        mNavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        mainToolbar.setNavigationIcon(R.drawable.ic_back);
    }

    //hides the back icon and the drawer indicator
    public void hideBackButton() {
        // Unlike hideMenuButton, this also removes the navigation icon, leaving no button at all.
        mNavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
        mainToolbar.setNavigationIcon(null);
    }

    //show menu button and ensure that the hamburger menu is activated
    public void showMenuButton() {
        mNavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(true);
        mainToolbar.setNavigationIcon(R.drawable.ic_menu);
    }

    //hide menu button and ensure that the hamburger menu is not activated
    public void hideMenuButton() {
        // Only disables the drawer indicator; the current navigation icon stays.
        mNavigationDrawerFragment.drawerToggle.setDrawerIndicatorEnabled(false);
    }

    //Allows us to determine if the drawer is open from within a fragment
    public boolean isDrawerOpen() {
        // Tablets have a permanent drawer
        if ((!getResources().getBoolean(R.bool.isTablet)) && (mNavigationDrawerFragment!=null) && (mNavigationDrawerFragment.isDrawerOpen()))  {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the isTablet resource is set and the orientation is landscape.
     */
    public boolean isTabletLandscape() {
        boolean isTabletDevice = getResources().getBoolean(R.bool.isTablet);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return (isTabletDevice && isLandscape);
    }

    public void changeMenuTitle(String title) {
        ActionBar menuBar = getSupportActionBar();
        if ((menuBar != null)) { menuBar.setTitle(title); }
    }

    //Sets the title on a Toolbar
    public void setTitle(String title) {
        if (mainToolbar!=null) mainToolbar.setTitle(title);
    }

    //Sets the subtitle on a Toolbar
    public void setSubTitle(String subTitle) {
        if (mainToolbar != null) mainToolbar.setSubtitle(subTitle);
    }

    //Shows or hides the home/up button.
    public void setDefaultDisplayHomeAsUpEnabled(boolean visible) {
        if (getSupportActionBar()!=null) getSupportActionBar().setDisplayHomeAsUpEnabled(visible);
    }
    public void reloadMenuOptions() {
        mNavigationDrawerFragment.reloadMenuOptions();
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchOfflineCache(final Bundle data) {
        // don't launch same screen twice
        if (selectedMenuChoiceId == 0) return;
        final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        // The drawer stays open for the whole second before the swap. On phones in portrait it is
        // closed again at the end of the worker thread.
        mDrawerLayout.openDrawer(GravityCompat.START);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
        setTitle(R.string.menu_title_offline_cache);
        // The worker thread staggers the switch. After 500 ms the drawer row is selected on the UI
        // thread, and after another 500 ms the fragment is swapped, so the screen changes about
        // one second after the call. The id given to selectMenuOptionById must match the id used
        // for this screen in onNavigationDrawerItemSelected (0 here).
        new Thread(){
            @Override
            public void run() {
                try { Thread.sleep(500);} catch (InterruptedException ie) {
                    Thread.currentThread().interrupt(); // Restore interrupted status
                }
                runOnUiThread(new Runnable() {
                public void run() { mNavigationDrawerFragment.selectMenuOptionById(0); } });
                try { Thread.sleep(500); } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt(); // Restore interrupted status
                }
                final FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = OfflineCacheFragment.newInstance();
                //pass fwd the bundle if not null
                if (data!=null) fragment.setArguments(data);
                if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Recorded so that a later tap on the same drawer row is ignored by the guard in
                // onNavigationDrawerItemSelected rather than building a second copy.
                selectedMenuChoiceId = 0;
                //always substitute the top-level fragment here just in case were switching between them
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

                // On tablets or in landscape the drawer is left open unless the static isRTL flag
                // is true; then it is closed on every device. On phones in portrait it always
                // closes and the hamburger icon is restored.
                if ((isTablet || isLandscape) && !isRTL) return; // leave it open on Tablets since we can
                runOnUiThread(new Runnable() {
                public void run() {
                    // Stuff that updates the UI
                    mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                    showMenuButton(); // just in case we were in the middle of editing...
                }
            }); }
        }.start(); }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchViewAssetSummary(final Bundle data) {
        // The menu permission is checked before anything changes. Without it only the alert is
        // shown, and the drawer, title and selection stay as they were. Menu id 7 must match the
        // asset summary case in onNavigationDrawerItemSelected.
        if (Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
            setTitle(R.string.menu_title_asset_summary);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mNavigationDrawerFragment.selectMenuOptionById(7);
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    // Built the same way as the id 7 case in onNavigationDrawerItemSelected; keep
                    // both in step.
                    Fragment fragment = ScanRecordDialogFragment.Companion.newInstance(false, true).setAssetReturnPurpose(ScanRecordDialogFragment.AssetValuePurpose.AssetSummary).setFromMenu(true);
                    fragment.setArguments(data);
                    if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    selectedMenuChoiceId = 7;
                    //always substitute the top-level fragment here just in case were switching between them
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    if ((isTablet || isLandscape) && !isRTL)
                        return; // leave it open on Tablets since we can
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                            showMenuButton(); // just in case we were in the middle of editing...
                        }
                    });
                }
            }.start();
        } else {
            showAlert(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchCreateAsset(final Bundle data) {
        if (Permission.hasPermissionsForValue(getString(R.string.create_asset_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
            setTitle(R.string.menu_title_create_asset);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mNavigationDrawerFragment.selectMenuOptionById(2);
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    //always add in the loadedFromMenu flag / Bundle
                    data.putBoolean("loadedFromMenu", true);
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = CreateAssetFragment.newInstance();
                    fragment.setArguments(data);
                    if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    selectedMenuChoiceId = 2;
                    //always substitute the top-level fragment here just in case were switching between them
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    if ((isTablet || isLandscape) && !isRTL)
                        return; // leave it open on Tablets since we can
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                            showMenuButton(); // just in case we were in the middle of editing...
                        }
                    });
                }
            }.start();
        } else {
            showAlert(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchRecordTasks(final Bundle data) {
        if (Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
            setTitle(R.string.menu_title_record_tasks);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mNavigationDrawerFragment.selectMenuOptionById(3);
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    //always add in the loadedFromMenu flag / Bundle
                    data.putBoolean("loadedFromMenu", true);
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = RecordTasksFragment.newInstance();
                    fragment.setArguments(data);
                    if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    //always substitute the top-level fragment here just in case were switching between them
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    selectedMenuChoiceId = 3;
                    if ((isTablet || isLandscape) && !isRTL)
                        return; // leave it open on Tablets since we can
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                            showMenuButton(); // just in case we were in the middle of editing...
                        }
                    });
                }
            }.start();
        } else {
            showAlert(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchReplaceTag(final Bundle data) {
        if (Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
            setTitle(R.string.menu_title_replace_tag);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mNavigationDrawerFragment.selectMenuOptionById(10); //we expect replace tag to be item 10
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = ReplaceTagFragment.newInstance();
                    fragment.setArguments(data);
                    if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    //always substitute the top-level fragment here just in case were switching between them
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    selectedMenuChoiceId = 10;
                    if ((isTablet || isLandscape) && !isRTL)
                        return; // leave it open on Tablets since we can
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                            showMenuButton(); // just in case we were in the middle of editing...
                        }
                    });
                }
            }.start();
        } else {
            showAlert(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchCloneTag(final Bundle data) {
        if (Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
            setTitle(R.string.menu_title_clone_tag);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mNavigationDrawerFragment.selectMenuOptionById(9); //we expect clone tag to be item 9
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = CloneTagFragment.newInstance();
                    fragment.setArguments(data);
                    if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    //always substitute the top-level fragment here just in case were switching between them
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    selectedMenuChoiceId = 9;
                    if ((isTablet || isLandscape) && !isRTL)
                        return; // leave it open on Tablets since we can
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                            showMenuButton(); // just in case we were in the middle of editing...
                        }
                    });
                }
            }.start();
        } else {
            showAlert(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchMapSearch(final Bundle data) {
        if (Permission.hasPermissionsForValue(getString(R.string.assets_near_me_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
            setTitle(R.string.menu_title_map_search);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mNavigationDrawerFragment.selectMenuOptionById(8); //we expect map search to be item 8
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = new MapSearchFragment();
                    fragment.setArguments(data);
                    if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    selectedMenuChoiceId = 8;
                    //always substitute the top-level fragment here just in case were switching between them
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    if ((isTablet || isLandscape) && !isRTL)
                        return; // leave it open on Tablets since we can
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                            showMenuButton(); // just in case we were in the middle of editing...
                        }
                    });
                }
            }.start();
        } else {
            showAlert(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchSettings(final Bundle data) {
        // No permission check here: settings always opens. It uses menu id 11, the same id the
        // settings case in onNavigationDrawerItemSelected uses.
        final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(GravityCompat.START);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
        setTitle(R.string.menu_title_settings);
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt(); // Restore interrupted status
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        mNavigationDrawerFragment.selectMenuOptionById(11);
                    }
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt(); // Restore interrupted status
                }
                final FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = SettingsFragment.newInstance();
                (fragment).setArguments(data);
                if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                selectedMenuChoiceId = 11;
                //always substitute the top-level fragment here just in case were switching between them
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                if ((isTablet || isLandscape) && !isRTL)
                    return; // leave it open on Tablets since we can
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Stuff that updates the UI
                        mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                        showMenuButton(); // just in case we were in the middle of editing...
                    }
                });
            }
        }.start();
    }

    // opens the screen from outside the menu (e.g. intent actions)
    public void launchWorkOrder(final Bundle data) {
        // Menu id 5, matching the work order case in onNavigationDrawerItemSelected. The screen is
        // only opened when the work orders menu permission is present.
        if (Permission.hasPermissionsForValue(getString(R.string.work_orders_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))) {
            final DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerLayout.openDrawer(GravityCompat.START);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!isTablet && !isLandscape) mDrawerLayout.openDrawer(GravityCompat.START);
            setTitle(R.string.menu_title_work_orders);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mNavigationDrawerFragment.selectMenuOptionById(5);
                        }
                    });
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt(); // Restore interrupted status
                    }
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragment = WorkOrdersListFragment.newInstance();
                    fragment.setArguments(data);
                    if (!fragmentManager.isStateSaved()) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    //always substitute the top-level fragment here just in case were switching between them
                    selectedMenuChoiceId = 5;
                    fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                    if ((isTablet || isLandscape) && !isRTL)
                        return; // leave it open on Tablets since we can
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Stuff that updates the UI
                            mDrawerLayout.closeDrawer(GravityCompat.START); // hide the menu from view to bring up new view
                            showMenuButton(); // just in case we were in the middle of editing...
                        }
                    });
                }
            }.start();
        } else {
            showAlert(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
        }
    }

    //determine the current Location
    public static Location getCurrentLocation() {
        // With location services off, or with no current location from a bound service, callers
        // get a placeholder at latitude and longitude 0.0 instead of null.
        if (!GpsLocationReceiver.isLocationServicesEnabled()) return getNullLocation();
        if ((mBound) && (locationService!=null) && (locationService.getCurrentLocation()!=null)) return locationService.getCurrentLocation(); return getNullLocation();
    }

    //null Location getter used by default
    public static Location getNullLocation() {
        // A new object is built on each call, so a caller can change it without affecting any
        // other caller.
        Location nullLocation = new Location("");
        nullLocation.setLatitude(0.0);
        nullLocation.setLongitude(0.0);
        return nullLocation;
    }

    //Getter for time of the last update
    public static Date getLastLocationUpdate() {
        // Returns null when the service is not bound, so callers must handle null.
        if ((mBound) && (locationService!=null)) return locationService.getLastLocationUpdate(); return null;
    }

    //gets last known location
    public static Location getLastKnownLocation() {
        // The service's last known location is returned only when the service also reports a
        // current location. Otherwise the same 0.0/0.0 placeholder as getNullLocation is built.
        if ((mBound) && (locationService!=null) && (locationService.getCurrentLocation()!=null)) return locationService.getLastKnownLocation();
        Location nullLocation = new Location("");
        nullLocation.setLatitude(0.0);
        nullLocation.setLongitude(0.0);
        return nullLocation;
    }

    //convenience method for static positive Alert from other contexts
    public static void showPositiveAlert(final Context context, String title, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
                });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    //convenience method for a static message
    public void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) { dialog.dismiss(); }
                });
        // Create the AlertDialog object and show it
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a non-cancelable dialog with a positive and a negative button
     * @param title title of dialog box
     * @param message message of dialog box
     * @param positiveText positive button string
     * @param positiveListener positive button onClick listener
     * @param negativeText negative button string
     * @param negativeListener negative button onClick listener
     */
    public void showAlertDialog(String title, String message,
                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Any exception while building or showing the dialog is swallowed. In that case no dialog
        // appears and neither listener runs, so callers cannot count on a choice being made.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveText, positiveListener)
                    .setNegativeButton(negativeText, negativeListener);
            // Create the AlertDialog object and show it
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e){
            // do nothing
        }
    }

    /**
     * Prompts at most once. Login_BiometricLoginEnabled is -1 until the user taps Yes (stored as
     * 1, or 0 if the credentials cannot be stored) or No (stored as 0), and only -1 leads to a
     * prompt. There is also no prompt when the biometrics status is not 0 or remember-me is on.
     */
    private void registerUserWithBiometrics(){
        LoginCredentials loginCredentials = LoginCredentials.INSTANCE;

        boolean biometricsSupported = loginCredentials.getBiometricsStatus() == 0;
        boolean rememberMeEnabled = NektarApplication.getBooleanFromSharedPrefs("Login_RememberMe", false);
        // The default of -1 marks a question not yet answered; both dialog answers replace it with
        // 0 or 1.
        int biometricsLoginEnabled = NektarApplication.getIntFromSharedPrefs("Login_BiometricLoginEnabled", -1);

        // only ask if biometrics are supported, remember-me is off and the user hasn't answered yet
        if (biometricsSupported && !rememberMeEnabled && biometricsLoginEnabled < 0){
            // get the auth creds that were used to log in
            LoginCredentials.AuthCredentials authCreds = loginCredentials.getAuthCredentials(getApplicationContext());

            // if user isn't registered or this user is different than the one registered
            if (!loginCredentials.isABiometricUserRegistered(getApplicationContext())) {
                // ask for confirmation to associate this username to biometric info
                // TODO Localize
                showAlertDialog("Biometric Login", "Would you like to register this user for biometric login?",
                        getString(R.string.yes_button_text), (dialog, which) -> {
                            updateSharedPrefInt("Login_BiometricLoginEnabled", loginCredentials.setBiometricAuthCredentials(getApplicationContext(), authCreds) ? 1 : 0);
                        },
                        getString(R.string.no_button_text), (dialog, which) -> {
                            // Declining also clears any stored biometric credentials, and stores 0
                            // so the question is not asked again.
                            loginCredentials.removeBiometricAuthCredentials(getApplicationContext());
                            updateSharedPrefInt("Login_BiometricLoginEnabled", 0);
                        });
            } else if (loginCredentials.hasUserChanged(getApplicationContext(), authCreds)){
                // ask for confirmation to associate this username to biometric info
                // TODO Localize
                showAlertDialog("Biometric Login",
                                "It appears that this user is different from user associated with biometric login. " +
                                "Would you like to replace the associated user with this user?",
                        getString(R.string.yes_button_text), (dialog, which) -> {
                            updateSharedPrefInt("Login_BiometricLoginEnabled", loginCredentials.setBiometricAuthCredentials(getApplicationContext(), authCreds) ? 1 : 0);
                        },
                        getString(R.string.no_button_text), (dialog, which) -> {
                            loginCredentials.removeBiometricAuthCredentials(getApplicationContext());
                            updateSharedPrefInt("Login_BiometricLoginEnabled", 0);
                        });
            }
        }
    }

    private void updateSharedPrefInt(String key, int i) {
        SharedPreferences prefs = NektarApplication.getMainSharedPreferences();
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit().putInt(key, i).apply();
    }

    //User Profile was Clicked - Instantiate a UserDetailsFragment for this Post or Comment
    public static UserDetailsFragment userProfileClicked (final FragmentManager fragmentManager, String userName, String userID){
        Bundle bundle = new Bundle();
        bundle.putSerializable("userName", userName);
        bundle.putSerializable("userID", userID);
        UserDetailsFragment fragment = new UserDetailsFragment();
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "userDetails");
        return fragment;
    }

    /**
     * Refreshes the User Avatar in the navigation drawer
     */
    public void invalidateUserAvatar() {
        if (mNavigationDrawerFragment != null) mNavigationDrawerFragment.updateUserImage();
    }

}
