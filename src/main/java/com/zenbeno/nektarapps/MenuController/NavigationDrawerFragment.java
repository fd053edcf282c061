package com.zenbeno.nektarapps.MenuController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessagesUnreadCount;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.GeneralClasses.ClientSettings;
import com.zenbeno.nektarapps.Database.GeneralClasses.WorkOrderCount;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.InternalStorageFunctions;
import com.zenbeno.nektarapps.Functions.MessageFunctions;
import com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends NektarAlertFragment {

    private static final String TAG = NavigationDrawerFragment.class.getName();

	/**
	 * Remember the position of the selected item.
	 */
	private static final String SELECTED_MENU_POSITION = "selected_navigation_drawer_position";

	/**
	 * These values are RecyclerView view types and must stay distinct. Types 3 and 4 share the
	 * counts layout.
	 */
	public static final int TYPE_MENU_SECTION_HEADER_NO_TAG = 0;
	public static final int TYPE_MENU_SECTION_HEADER_WITH_TAG = 1;
	public static final int TYPE_MENU_CHOICE_OPTION_NO_TAG = 2;
	public static final int TYPE_MENU_CHOICE_OPTION_WITH_TAG = 3;
	public static final int TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE = 4;

    /**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks navDrawerCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	public ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;
	private RecyclerView menuListView;
	private View mainContainerView;

	/**
	 * This same list instance is given to MenuViewAdapter as mList. buildListViewDataSource clears
	 * and refills it in place, so the adapter sees the rebuilt contents after a notify call
	 * without being recreated. Entries are either MenuSectionHeader or MenuChoice objects.
	 */
	ArrayList menuChoiceList = new ArrayList();
	MenuViewAdapter menuAdapter;
	BroadcastReceiver mBroadcastReceiver;

	private int currentMenuPosition = 0;
	private Context appContext;
    protected TextView unreadMessageCountView;
	private static boolean isOfflineItemsAlertVisible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The restored position is replaced as soon as onViewCreated runs the first-load
            // selection, unless the chosen item is one of ids 12, 13, 15 or 16.
            currentMenuPosition = savedInstanceState.getInt(SELECTED_MENU_POSITION);
        }

		NetworkChangeReceiver mReceiver = new NetworkChangeReceiver();
		mBroadcastReceiver = mReceiver;

		try {
			// Registration here is paired with unregistration in onDestroy. A failure is only
			// logged, and the menu still builds without network updates.
			registerBroadcastReceiver(mReceiver);
		} catch (Exception e){
			Log.v(TAG, "Unable to register receiver due to the following exception " + e, e);
		}

		//Check to see that defaults have been set.
        checkForMenuOptionDefaults();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		rootView.findViewById(R.id.message_centre_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMessageCenter();
			}
		});
        unreadMessageCountView = rootView.findViewById(R.id.message_centre_icon_count);
        // The badge view must be assigned before this call, since the count is written into it.
        setUnreadMessageCount();
		menuListView = rootView.findViewById(R.id.menu_list_view);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//Builds the list with the correct values.
		buildListViewDataSource(true);
		setUserDetails();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();
		try {
			// The host must implement NavigationDrawerCallbacks, otherwise attaching fails with
			// this message.
			navDrawerCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that no callback reaches a detached activity. selectItem checks for null only
		// on its general branch.
		navDrawerCallbacks = null;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		// The receiver is unregistered only if it was created in onCreate. A failure, for example
		// when registration had failed, is only logged.
		if (mBroadcastReceiver != null) {
			try {
				unregisterBroadcastReceiver(mBroadcastReceiver);
			} catch (Exception e){
				Log.v(TAG, "Unable to unregister receiver due to the following exception " + e, e);
			}
		}
	}

	public class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setOfflineMessage();
			setCacheNotification();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SELECTED_MENU_POSITION, currentMenuPosition);
	}

	//Will reload the tags related to those menu options that need to be updated.
	public void reloadMenuOptions(){
        setUnreadMessageCount();

        //Rebuild the listview
		buildListViewDataSource(false);

		//Update the listview adapter.
		menuAdapter.notifyDataSetChanged();
	}

    /**
     * Only missing keys are written, so values the user has already stored are kept.
     */
    public void checkForMenuOptionDefaults(){
		SharedPreferences.Editor editor = sharedPrefs.edit();

		if (!sharedPrefs.contains("dashboardEnabled")) editor.putBoolean("dashboardEnabled", true);
		if (!sharedPrefs.contains("createAssetEnabled")) editor.putBoolean("createAssetEnabled", true);
		if (!sharedPrefs.contains("recordTasksEnabled")) editor.putBoolean("recordTasksEnabled", true);
		if (!sharedPrefs.contains("combinedScanningEnabled")) editor.putBoolean("combinedScanningEnabled", true);
		if (!sharedPrefs.contains("workOrdersEnabled")) editor.putBoolean("workOrdersEnabled", true);
		if (!sharedPrefs.contains("workOrderMenuPermission_WorkOrderEnabled")) editor.putBoolean("workOrderMenuPermission_WorkOrderEnabled", true);
		if (!sharedPrefs.contains("reportCenterEnabled")) editor.putBoolean("reportCenterEnabled", true);
		if (!sharedPrefs.contains("viewAssetSummaryEnabled")) editor.putBoolean("viewAssetSummaryEnabled", true);
		if (!sharedPrefs.contains("assetsNearMeEnabled")) editor.putBoolean("assetsNearMeEnabled", true);
		if (!sharedPrefs.contains("cloneTagEnabled")) editor.putBoolean("cloneTagEnabled", true);
		if (!sharedPrefs.contains("replaceTagEnabled")) editor.putBoolean("replaceTagEnabled", true);
		if (!sharedPrefs.contains("helpEnabled")) editor.putBoolean("helpEnabled", true);
		if (!sharedPrefs.contains("reportABugEnabled")) editor.putBoolean("reportABugEnabled", true);

		editor.apply();
	}

	//Checks to see which menu items need to be displayed.
	public void buildListViewDataSource(Boolean firstLoad){
		// The list is rebuilt from scratch on every call. Sections and choices are appended in the
		// order they appear in the drawer.
		menuChoiceList.clear();

        //Check to see if the view all permission was enabled.
        boolean viewAllAppPermissions = Permission.hasViewAllPermissions(getString(R.string.view_all_menu_permission_id));

		try {
			// The long count is narrowed to int. Any exception drops the offline section instead
			// of stopping the menu build.
			int cacheCount = (int) WorkingCache.getCacheCount();
			if (cacheCount > 0) {
				menuChoiceList.add(new MenuSectionHeader(getString(R.string.offline_mode_header_text), "Offline"));
				// Offline Cache is given a first count of 0, which stays hidden, and the cache
				// size as its second count, which is always shown. The tag makes it use the counts
				// layout.
				menuChoiceList.add(new MenuChoice(0, getString(R.string.menu_title_offline_cache), getString(R.string.fa_menu_offline_mode), "Offline Cache", 0, cacheCount));
			}
		} catch (Exception ignored){}

        //Check Dashboard Permissions
        boolean dashboardViewPermissions = Permission.hasPermissionsForValue(getString(R.string.dashboard_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        if (sharedPrefs.getBoolean("dashboardEnabled",true) && (viewAllAppPermissions || dashboardViewPermissions)){
            menuChoiceList.add(new MenuSectionHeader(getString(R.string.dashboard_header_text)));
            menuChoiceList.add(new MenuChoice(1, getString(R.string.menu_title_dashboard), getString(R.string.fa_menu_dashboard)));
        }

        //Check Data Collect Asset and Task Permissions
        boolean data_collect = false;
        boolean createAssetPermissions = Permission.hasPermissionsForValue(getString(R.string.create_asset_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        boolean recordTaskPermissions = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        boolean workOrderPermissions = Permission.hasPermissionsForValue(getString(R.string.work_orders_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        if (sharedPrefs.getBoolean("createAssetEnabled",true) && (viewAllAppPermissions || createAssetPermissions)){
            data_collect = true;
        }

        if (sharedPrefs.getBoolean("recordTasksEnabled", true) && (viewAllAppPermissions || recordTaskPermissions)) {
            data_collect = true;
        }

        if (sharedPrefs.getBoolean("workOrdersEnabled", true) && (viewAllAppPermissions || workOrderPermissions)) {
            data_collect = true;
        }

        //If one of these Data Collect options is enabled, then add the header and add the optional menu choices
        if (data_collect){
            menuChoiceList.add(new MenuSectionHeader(getString(R.string.data_collect_header_text)));

            if (sharedPrefs.getBoolean("createAssetEnabled", true) && (viewAllAppPermissions || createAssetPermissions)) {
                menuChoiceList.add(new MenuChoice(2, getString(R.string.menu_title_create_asset), getString(R.string.fa_menu_create_asset)));
            }

            if (sharedPrefs.getBoolean("recordTasksEnabled", true) && (viewAllAppPermissions || recordTaskPermissions)) {
                menuChoiceList.add(new MenuChoice(3, getString(R.string.menu_title_record_tasks), getString(R.string.fa_menu_record_task)));
            }

            // && binds tighter than ||, so without view-all both create-asset and record-task
            // permissions are needed.
            if (sharedPrefs.getBoolean("combinedScanningEnabled", true) && (viewAllAppPermissions || createAssetPermissions && recordTaskPermissions)) {
                menuChoiceList.add(new MenuChoice(4, getString(R.string.menu_title_combined_scanning), getString(R.string.fa_menu_combined_scanning)));
            }

            // The default of true applies whenever this key has not been stored.
            if (sharedPrefs.getBoolean("workOrdersEnabled", true) && (viewAllAppPermissions || workOrderPermissions)) {
                MenuChoice menuChoiceMenuChoice = new MenuChoice(5, getString(R.string.menu_title_work_orders), getString(R.string.fa_menu_work_orders), "Work Order", 0,0);
                // The count request starts before the choice is added to the list. Until
                // onPostExecute clears isLoading, the row shows a progress bar instead of its
                // counts.
                menuChoiceMenuChoice.isLoading = true;
                buildWorkOrderCount(menuChoiceMenuChoice);
                menuChoiceList.add(menuChoiceMenuChoice);
            }
        }

        //Check Report Query Center/Asset Summary/Assets Near Me Permissions.
        boolean report_queries = false;
        boolean reportCenterViewPermissions = Permission.hasPermissionsForValue(getString(R.string.report_center_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        boolean viewAssetSummaryPermissions = Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        boolean assetsNearMePermissions = Permission.hasPermissionsForValue(getString(R.string.assets_near_me_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        if (sharedPrefs.getBoolean("reportCenterEnabled", true) && (viewAllAppPermissions || reportCenterViewPermissions)) {
            report_queries = true;
        }

        if (sharedPrefs.getBoolean("viewAssetSummaryEnabled", true) && (viewAllAppPermissions || viewAssetSummaryPermissions)) {
            report_queries = true;
        }

        if (sharedPrefs.getBoolean("assetsNearMeEnabled", true) && (viewAllAppPermissions || assetsNearMePermissions)) {
            report_queries = true;
        }

        //If one of these Report Center options is enabled, then add the header and add the optional menu choices
        if (report_queries){
            menuChoiceList.add(new MenuSectionHeader(getString(R.string.report_queries_header_text)));

            if (sharedPrefs.getBoolean("reportCenterEnabled",true)  && (viewAllAppPermissions || reportCenterViewPermissions)){
                menuChoiceList.add(new MenuChoice(6, getString(R.string.menu_title_reports), getString(R.string.fa_menu_report_center)));
            }

            if (sharedPrefs.getBoolean("viewAssetSummaryEnabled", true) && (viewAllAppPermissions || viewAssetSummaryPermissions)) {
                menuChoiceList.add(new MenuChoice(7, getString(R.string.menu_title_asset_summary), getString(R.string.fa_menu_asset_summary)));
            }

            if (sharedPrefs.getBoolean("assetsNearMeEnabled", true) && (viewAllAppPermissions || assetsNearMePermissions)) {
                menuChoiceList.add(new MenuChoice(8, getString(R.string.menu_title_map_search), getString(R.string.fa_menu_map_search)));
            }
        }

        //Check Utilities Permissions
        boolean utilities = false;
        boolean cloneTagPermission = Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        boolean replaceTagPermission = Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        if (sharedPrefs.getBoolean("cloneTagEnabled", true) && (viewAllAppPermissions || cloneTagPermission)) {
            utilities = true;
        }

        if (sharedPrefs.getBoolean("replaceTagEnabled",true) && (viewAllAppPermissions || replaceTagPermission)){
            utilities = true;
        }

        //If one of these Utilities options is enabled, then add the header and add the optional menu choices
        if (utilities){
            menuChoiceList.add(new MenuSectionHeader(getString(R.string.utilities_header_text)));

            if (sharedPrefs.getBoolean("cloneTagEnabled", true) && (viewAllAppPermissions || cloneTagPermission)) {
                menuChoiceList.add(new MenuChoice(9, getString(R.string.menu_title_clone_tag), getString(R.string.fa_menu_clone_tag)));
            }

            if (sharedPrefs.getBoolean("replaceTagEnabled",true) && (viewAllAppPermissions || replaceTagPermission)){
                menuChoiceList.add(new MenuChoice(10, getString(R.string.menu_title_replace_tag), getString(R.string.fa_menu_replace_tag)));
            }
        }

        //Check Support Permissions
        boolean support = false;
        boolean helpPermissions = Permission.hasPermissionsForValue(getString(R.string.help_menu_permission_value),getString(R.string.view_all_menu_permission_id),getString(R.string.menu_permission_id));
        // Report a bug has no permission check, so its preference alone is enough to show the
        // Support header. Client help and chat are added only when this header is shown.
        if ((sharedPrefs.getBoolean("helpEnabled", true) && (viewAllAppPermissions || helpPermissions)) || sharedPrefs.getBoolean("reportABugEnabled", true)) {
            support = true;
        }

        //If one of these Support options is enabled, then add the header and add the optional menu choices
        if (support){
            menuChoiceList.add(new MenuSectionHeader(getString(R.string.support_header_text)));

            //If the user's client has custom help enabled, then add the client help option. This option is not dependent on permissions
            if (ClientSettings.hasClientHelp()){
                ClientSettings clientSettings = ClientSettings.getClientSettings();
                menuChoiceList.add(new MenuChoice(12, clientSettings.getCustomHelpName(), getString(R.string.fa_menu_help)));
            }

            if (sharedPrefs.getBoolean("helpEnabled", true) && (viewAllAppPermissions || helpPermissions)) {
                menuChoiceList.add(new MenuChoice(13, getString(R.string.menu_title_help), getString(R.string.fa_menu_help)));
            }

            // Chat is offered only on API 21 and above. It sits between help and report a bug in
            // the list order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                menuChoiceList.add(new MenuChoice(15, getString(R.string.menu_title_chat), getString(R.string.fa_chat)));
            }

            if (sharedPrefs.getBoolean("reportABugEnabled", true)) {
                menuChoiceList.add(new MenuChoice(14, getString(R.string.menu_title_report_a_bug), getString(R.string.fa_menu_report_bug)));
            }
        }

        //These options are always added. No permission or preference is required.
        menuChoiceList.add(new MenuSectionHeader(getString(R.string.other_header_text)));
		// Settings and Logout are added unconditionally. The first-load fallback relies on this to
		// always find a selectable row.
		menuChoiceList.add(new MenuChoice(11, getString(R.string.menu_title_settings), getString(R.string.fa_menu_settings)));

		//We want to always add this to the list.
		menuChoiceList.add(new MenuChoice(16, getString(R.string.menu_title_logout), getString(R.string.fa_menu_logout),true));

		//Setup the listview adapter.
		setupAdapter();

		// On first load the highlighted item is chosen in this order: Dashboard (id 1), then Asset
		// Summary (id 7), then the first MenuChoice in the list. Each id is looked up under the
		// same condition that added it, so the lookup finds it. Settings and Logout are always
		// added, so the fallback loop always finds a choice and selectItem never gets -1 from
		// here. If offline items exist, the fallback lands on the Offline Cache choice, because it
		// is added first.
		if (firstLoad){
			int menuChoicePosition = -1;

            //Dashboard must be enabled
            if (sharedPrefs.getBoolean("dashboardEnabled",true) && (viewAllAppPermissions || dashboardViewPermissions)){
                menuChoicePosition = getPositionOfMenuChoiceById(1);

                //Check to see View Asset Summary. If it is enabled, then set the position to this item.
            } else if (sharedPrefs.getBoolean("viewAssetSummaryEnabled", true) && (viewAllAppPermissions || viewAssetSummaryPermissions)) {
                menuChoicePosition = getPositionOfMenuChoiceById(7);
            }

            //If the menuChoicePosition is still -1, then find any item that is not a section header and use that one.
            if (menuChoicePosition == -1){
                for (int i=0; i<menuChoiceList.size(); i++){

                    //Find the first menu option that is not a section header. If the object is an instance of the MenuSection header then it is not a choice.
                    //This will prevent us from using a section header.
                    Object menuObject = menuChoiceList.get(i);
                    if (!(menuObject instanceof MenuSectionHeader) && menuObject instanceof MenuChoice) {
                        menuChoicePosition = i;
                        break;
                    }
                }
            }


			//Select the menu item that is found.
			selectItem(menuChoicePosition, false);
		}
	}

	public void setupAdapter(){
		//If the menu list view has no adapter yet, then we want to bind the adapter to it.
		if (menuListView != null && menuListView.getAdapter() == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			menuListView.setLayoutManager(linearLayoutManager);
			// The adapter is created only once, on the first call after the RecyclerView exists.
			// Later calls only notify, which depends on menuChoiceList being mutated rather than
			// replaced.
			menuAdapter = new MenuViewAdapter(menuChoiceList);
			menuListView.setAdapter(menuAdapter);

			ItemClickSupport.addTo(menuListView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
				@Override
				public void onItemClicked(RecyclerView recyclerView, int position, View v) {
					// A click can arrive while the row is being removed or before the adapter
					// exists. Both cases are ignored.
					if (position == RecyclerView.NO_POSITION || menuAdapter == null){
						return;
					} else {
						Object selectedObject = menuAdapter.mList.get(position);
						onItemClick(selectedObject, position);
					}
				}
			});

		} else if (menuAdapter != null){
			//if we have called the setup adapter multiple times, we can just tell the adapter to reload its data.
			menuAdapter.notifyDataSetChanged();
		};
	}

	/**
	 * Returns the index of the first choice with this id, or -1 when no such choice was added. Ids
	 * are stable across rebuilds, but positions shift with permissions and preferences.
	 */
	public int getPositionOfMenuChoiceById(int menuChoiceId){
		for (int i=0; i<menuChoiceList.size(); i++) {
			Object menuObject = menuChoiceList.get(i);
			//Find the position of the menu choice if it exists in the list.
			if (menuObject != null && menuObject instanceof MenuChoice && ((MenuChoice)menuObject).menuChoiceId == menuChoiceId){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each call also refreshes the unread badge and the offline banner. onCreateOptionsMenu calls
	 * it whenever the options menu is rebuilt.
	 */
	public boolean isDrawerOpen(){
        setUnreadMessageCount();
		setOfflineMessage();
		return drawerLayout != null && drawerLayout.isDrawerOpen(mainContainerView);
	}

	/**
	 * This must be called before onConfigurationChanged or onOptionsItemSelected run, because
	 * those use drawerToggle without a null check. fragmentId must name a view in the hosting
	 * activity.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mainContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		//set a custom shadow that overlays the main content when the drawer opens
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}
				// Invalidating the options menu makes onCreateOptionsMenu run again, which adds or
				// removes the global actions to match the drawer state.
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu();
			}
		};

		//Sync the drawer indicator state once the layout has been processed.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});
		this.drawerLayout.addDrawerListener(drawerToggle);

		if (this.drawerLayout != null) {
			this.drawerLayout.openDrawer(mainContainerView);
		}
	}

	/**
	 * Section headers are ignored. Any exception from the activity's handling is logged so that
	 * the click does not crash the drawer.
	 */
	public void onItemClick(Object mObject, int position){
		if (mObject instanceof MenuChoice){
			try {
				selectItem(position, true);
			} catch (Exception e){
				Log.e(TAG, "An exception occurred while processing menu item click. The exception is as follows: " + e, e);
			}

		}
	}

	private void selectItem(int position, boolean closeDrawer) {

		// The position must index a MenuChoice, because a section header at this index would fail
		// the cast. onItemClick passes only MenuChoice rows, and the first-load search in
		// buildListViewDataSource only yields choice indexes.
		MenuChoice menuChoice = (MenuChoice)menuChoiceList.get(position);

		//Logout, chat, help and client help do not change the selected menu position.
		if (menuChoice.menuChoiceId == 16 || menuChoice.menuChoiceId == 15 ||
                menuChoice.menuChoiceId == 13 || menuChoice.menuChoiceId == 12){
			navDrawerCallbacks.onNavigationDrawerItemSelected(position,menuChoice.menuChoiceId, menuChoice.menuChoiceName);
		} else {
			//Only close the drawer when the container has no left margin.
			if (drawerLayout != null) {
				FrameLayout container = drawerLayout.findViewById(R.id.container);
				ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) container.getLayoutParams();

				// The drawer is closed only when the content container has no left margin and the
				// caller asked for it. First-load selection passes false, so the drawer opened by
				// setUp stays open.
				if (param.leftMargin == 0 && closeDrawer) {
					drawerLayout.closeDrawer(mainContainerView);
				}
			}

			if (navDrawerCallbacks != null) {
				navDrawerCallbacks.onNavigationDrawerItemSelected(position,menuChoice.menuChoiceId, menuChoice.menuChoiceName);
			};

			//We want to notify the adapter that something has changed.
			menuAdapter.notifyItemChanged(currentMenuPosition);
			menuAdapter.notifyItemChanged(position);

			currentMenuPosition = position;;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// drawerToggle must already exist from setUp.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//If the drawer is open show the global app actions in the action bar.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * INVISIBLE keeps the badge's space in the layout. Any exception, including a call before
     * onCreateView has set the view, leaves the badge unchanged.
     */
    public void setUnreadMessageCount(){
        try {
            int totalUnreadMessageCount = MessagesUnreadCount.getTotalUnreadCount();
            if (totalUnreadMessageCount > 0) {
                unreadMessageCountView.setVisibility(View.VISIBLE);
                unreadMessageCountView.setText(String.valueOf(totalUnreadMessageCount));
            } else {
                unreadMessageCountView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e){};
    }

	public void setUserDetails(){
		final View view = getView();

		if (view != null){
			final String userName = sharedPrefs.getString("User_UserName", null);
			final String clientName = sharedPrefs.getString("Client_ClientName", null);
			final String userID = sharedPrefs.getString("User_UserID", "0");
            boolean hasProfilePic = sharedPrefs.getBoolean("User_HasProfilePic", false);

			TextView nameLabel = view.findViewById(R.id.user_name_label);
			TextView companyLabel = view.findViewById(R.id.company_name_label);

			nameLabel.setText(userName);
			companyLabel.setText(clientName);

            final ImageView userProfilePicImageView = view.findViewById(R.id.user_profile_pic);
            // As in setOfflineMessage, a true status from getNetworkStatus is treated as online.
            // So this flag, despite its name, is true when the network is available.
            boolean offlineMode = NetworkStatus.getNetworkStatus(TAG);

			// setUserDetails can run more than once, and the listener is attached only the first
			// time. It reads User_UserID at click time, so it follows later changes to the stored
			// id.
			if (!userProfilePicImageView.hasOnClickListeners()) {
                userProfilePicImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String userID = sharedPrefs.getString("User_UserID", "0");
                        MenuActivity.userProfileClicked(getChildFragmentManager(), null, userID);
                    }
                });
            }

            //if app is in offline mode and has a cached image, then load image directly from storage
			if (!offlineMode && hasProfilePic) {
                File imgFromStorage = InternalStorageFunctions.loadImageFileFromStorage("userProfilePic.jpg");
				RequestCreator requestBuilder = Picasso.with(getContext().getApplicationContext()).load(imgFromStorage)
                        .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(new TextDrawable(getContext(), userProfilePicImageView.getResources(), getString(R.string.fa_user), 16f, R.color.lightGray))
                		.fit().centerInside();
                requestBuilder.into(userProfilePicImageView);
			}

            //if app is online, download image from cloud, and checkForCacheChanges
			if (offlineMode){
                //if current profile image differ from previous saved image, then download a new image from cloud
                final String downloadURI = MessageFunctions.getSmallAvatarUrlForUserId(Integer.parseInt(userID));
                RequestCreator requestBuilder = Picasso.with(getContext().getApplicationContext())
                        .load(downloadURI);

                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        userProfilePicImageView.setImageBitmap(bitmap);
                        // The downloaded bitmap is written to the same file name that the other
                        // branch and updateUserImage read. The flag is then set so that the next
                        // call with a false status uses the file.
                        InternalStorageFunctions.saveImageToInternalStorage(bitmap, "userProfilePic.jpg");

                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putBoolean("User_HasProfilePic", true);
                        editor.apply();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        userProfilePicImageView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        userProfilePicImageView.setImageDrawable(placeHolderDrawable);
                    }
                };
                //The target is kept as the view's tag so it is not garbage collected during the load.
                userProfilePicImageView.setTag(target);

                // Set the size and icon for the error drawable.
                requestBuilder.placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                        .error(new TextDrawable(getContext(), userProfilePicImageView.getResources(), getString(R.string.fa_user), 16f, R.color.lightGray))
                        .into((Target)userProfilePicImageView.getTag());
            }
		}
	}

	public void updateUserImage(){
        if (getView() != null) {
            ImageView userProfilePicImageView = getView().findViewById(R.id.user_profile_pic);
            File imgFromStorage = InternalStorageFunctions.loadImageFileFromStorage("userProfilePic.jpg");
            // Nothing is loaded when no picture file has been stored yet, and the current image is
            // left as it is.
            if(imgFromStorage == null) return;

            Picasso picasso = Picasso.with(getContext());
            // The file path stays the same when the picture changes. Without invalidating it,
            // Picasso's memory cache could return the previous bitmap for this path.
            picasso.invalidate(imgFromStorage);
            RequestCreator requestBuilder = picasso.load(imgFromStorage)
                    .placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern))
                    .error(new TextDrawable(getContext(), userProfilePicImageView.getResources(), getString(R.string.fa_user), 16f, R.color.lightGray))
                    .fit().centerInside();
            requestBuilder.into(userProfilePicImageView);
        }
	}

	/**
	 * Three states: online and not forced shows no banner; online but forced offline shows the
	 * forced text; offline shows the offline text whatever the forced flag is.
	 */
	public void setOfflineMessage(){
		//If the fragment's view is null then this process cannot continue. Return.
		if (getView() == null) return;

		boolean networkStatus = NetworkStatus.getNetworkStatus(TAG);
		boolean forceOfflineEnabled = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);

		TextView offlineMessageTextView = getView().findViewById(R.id.offline_notification);

		//If we are online and forceOfflineEnabled is false then hide the alert.
		if (networkStatus && !forceOfflineEnabled){
			offlineMessageTextView.setVisibility(View.GONE);
		} else if (networkStatus && forceOfflineEnabled){
			//Device is online but the user has forced offline to be enabled.
			offlineMessageTextView.setText(getString(R.string.forced_offline_mode_text));
			offlineMessageTextView.setVisibility(View.VISIBLE);
		} else {
			//Device is offline
			offlineMessageTextView.setText(getString(R.string.offline_mode_text));
			offlineMessageTextView.setVisibility(View.VISIBLE);
		}
	}

	//This method is used to display an alert reminding the user to clear their cache data.
	public void setCacheNotification(){
		boolean networkStatus = NetworkStatus.getNetworkStatus(TAG);
		long cacheCount = WorkingCache.getCacheCount();
		// The flag is static, so it is shared by every instance of this fragment. It stops each
		// connectivity broadcast from stacking another reminder dialog. It is cleared only by the
		// two dialog buttons.
		if (networkStatus && cacheCount > 0 && !isOfflineItemsAlertVisible){
			showAlertDialog(false, getString(R.string.device_is_online_text), getString(R.string.online_offline_sync_reminder_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((MenuActivity)getActivity()).launchOfflineCache(null);
					isOfflineItemsAlertVisible = false;
				}
			}, getString(R.string.later_button_text), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isOfflineItemsAlertVisible = false;
				}
			});
			isOfflineItemsAlertVisible = true;
		}
	}

	/**
	 * The task runs on the shared thread pool, so it does not wait behind other AsyncTasks on the
	 * serial executor.
	 */
	public void buildWorkOrderCount(MenuChoice menuChoice){
		WorkOrderMenuCountAsync workOrderMenuCountAsync = new WorkOrderMenuCountAsync(menuChoice);
		workOrderMenuCountAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public class WorkOrderMenuCountAsync extends AsyncTask<Void, Void, Void> {

		MenuChoice workOrderMenuChoice;
		public WorkOrderMenuCountAsync(MenuChoice workOrderMenuChoice){
			this.workOrderMenuChoice = workOrderMenuChoice;
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// This runs off the main thread and mutates the MenuChoice directly. The row is
			// redrawn only after onPostExecute.
			fetchWorkOrderCount(workOrderMenuChoice);
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			// If the list was rebuilt while the task ran, this instance is no longer shown. The
			// new work-order choice starts its own task.
			workOrderMenuChoice.isLoading = false;

			//Notify the adapter that new data has been loaded.
			menuAdapter.notifyDataSetChanged();
		}
	}

	public void fetchWorkOrderCount(MenuChoice menuChoice){

		Uri.Builder uriBuilder = new Uri.Builder()
				.scheme("https")
				.authority(UserConstants.getApiHostname())
				.appendPath(appContext.getString(R.string.fetch_work_order_count_get_beta));

		String uri = uriBuilder.build().toString();
		JsonElement rootJsonElement = CoreDataFunctions.makeGetJsonRequest(uri);
		JsonElement valueJsonElement = null;

		if (rootJsonElement != null) {
			Gson gson = new GsonBuilder().serializeNulls().create();
			NektarResult nektarResult = gson.fromJson(rootJsonElement, NektarResult.class);

  			// A wrapper with success true supplies the payload from its value field. Otherwise the
  			// root element itself is read as the counts.
  			if (nektarResult.success){
  				valueJsonElement = nektarResult.value;
			} else {
				valueJsonElement = rootJsonElement;
			}

			WorkOrderCount workOrderCount = new GsonBuilder().serializeNulls().create().fromJson(valueJsonElement, WorkOrderCount.class);
			// The overdue count goes into the first, conditional badge, and the total goes into
			// the second, always-shown badge. When the request returns null, both stay at their
			// initial values.
			menuChoice.menuChoiceCount = workOrderCount.overdueCount;
			menuChoice.menuChoiceCount2 = workOrderCount.totalCount;
		}

	}

	/**
	 * This only moves the highlight. It does not close the drawer or notify the activity, and an
	 * unknown id leaves the current highlight unchanged.
	 */
	public void selectMenuOptionById(int menuChoiceId){
		int menuItemPosition = getPositionOfMenuChoiceById(menuChoiceId);
		if (menuItemPosition != -1){
			currentMenuPosition = menuItemPosition;
			menuAdapter.notifyDataSetChanged();
		}
	}

	class MenuViewAdapter extends RecyclerView.Adapter {

		ArrayList mList;

		public MenuViewAdapter(ArrayList mList) {
			this.mList = mList;
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		@Override
		public int getItemViewType(int position) {

			Object menuObject = mList.get(position);

			//We need to return the correct position based on object type.
			if (menuObject instanceof MenuChoice) {
				MenuChoice menuChoiceMenuChoice = (MenuChoice)menuObject;

				if (menuChoiceMenuChoice.menuChoiceTag == null || menuChoiceMenuChoice.menuChoiceTag.isEmpty()){
					return TYPE_MENU_CHOICE_OPTION_NO_TAG;
				} else {
					//Insert check to see if item is offline mode menu item. If it is then we need to return TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE.
					if (menuChoiceMenuChoice.menuChoiceName.equals(getString(R.string.menu_title_offline_cache))){
						return TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE;
					} else {
						return TYPE_MENU_CHOICE_OPTION_WITH_TAG;
					}
				}
			} else {
				MenuSectionHeader menuSectionHeader = (MenuSectionHeader)menuObject;
				// Only the offline section header carries a tag. Both header types use the same
				// layout and binding.
				if (menuSectionHeader.sectionTag == null){
					return TYPE_MENU_SECTION_HEADER_NO_TAG;
				} else {
					return TYPE_MENU_SECTION_HEADER_WITH_TAG;
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			//we need to create the correct type of view holder
			RecyclerView.ViewHolder viewHolder = null;

			switch (viewType){
				case TYPE_MENU_SECTION_HEADER_NO_TAG:
				case TYPE_MENU_SECTION_HEADER_WITH_TAG:
					View sectionHeaderLayout = LayoutInflater.from(getContext()).inflate(R.layout.navmenu_section_header, viewGroup, false);
					viewHolder = new SectionHeaderViewHolder(sectionHeaderLayout);
					break;
				case TYPE_MENU_CHOICE_OPTION_NO_TAG:
					View menuChoiceLayout = LayoutInflater.from(getContext()).inflate(R.layout.navmenu_cell, viewGroup, false);
					// The tagless layout has no count views, and the holder looks them up only for
					// the tagged types.
					viewHolder = new MenuChoiceViewHolder(menuChoiceLayout, viewType);
					break;
				case TYPE_MENU_CHOICE_OPTION_WITH_TAG:
				case TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE:
					menuChoiceLayout = LayoutInflater.from(getContext()).inflate(R.layout.navmenu_cell_counts, viewGroup, false);
					viewHolder = new MenuChoiceViewHolder(menuChoiceLayout, viewType);
					break;
					default:
						View defaultViewLayout = LayoutInflater.from(getContext()).inflate(R.layout.navmenu_section_header, viewGroup, false);
						viewHolder = new SectionHeaderViewHolder(defaultViewLayout);

			};
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			//We need to check the view type, cast the viewHolder the correct way, fetch the object in the mList for the corresponding position.

			int holderType = getItemViewType(position);

			Object menuObject = mList.get(position);

			if (holderType == TYPE_MENU_SECTION_HEADER_NO_TAG || holderType == TYPE_MENU_SECTION_HEADER_WITH_TAG){
				//Do section header
				SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder)viewHolder;

				//Update the section text with the name of the section.
				MenuSectionHeader menuSectionHeader = (MenuSectionHeader)menuObject;
				sectionHeaderViewHolder.sectionLabel.setText(menuSectionHeader.sectionName);

			} else if (holderType == TYPE_MENU_CHOICE_OPTION_NO_TAG) {
				//Do page tab
				MenuChoiceViewHolder menuChoiceViewHolder = (MenuChoiceViewHolder)viewHolder;
				MenuChoice menuChoiceMenuChoice = (MenuChoice)menuObject;

				TextView menuOptionLabel = menuChoiceViewHolder.menuChoiceLabel;
				menuOptionLabel.setText(menuChoiceMenuChoice.menuChoiceName);
				FontAwesomeTextView menuOptionIcon = menuChoiceViewHolder.menuChoiceIcon;
				menuOptionIcon.setText(menuChoiceMenuChoice.menuChoiceIconFa);

				//Immediately rotate the icon if necessary
				if (menuChoiceMenuChoice.rotatedIcon){
					menuOptionIcon.setRotation(180);
				} else {
					menuOptionIcon.setRotation(0);
				}

				//We need to change a couple of things for the active menu option
				View menuOption = menuChoiceViewHolder.activeIndicator;
				View rootView = menuChoiceViewHolder.itemView;

				// Every field changed for the highlighted row is reset for the others, because
				// recycled holders keep earlier colours and visibility.
				if (position != currentMenuPosition){
					rootView.setBackgroundColor(Color.TRANSPARENT);
					menuOptionLabel.setTextColor(ContextCompat.getColor( getContext(), R.color.lightGray));
					menuOptionIcon.setTextColor(ContextCompat.getColor( getContext(), R.color.lightGray));
					menuOption.setVisibility(View.INVISIBLE);
				} else {
					rootView.setBackgroundColor(Color.parseColor("#161616"));
					menuOptionLabel.setTextColor(Color.WHITE);
					menuOptionIcon.setTextColor(Color.WHITE);
					menuOption.setVisibility(View.VISIBLE);
				}

			} else if (holderType == TYPE_MENU_CHOICE_OPTION_WITH_TAG || holderType == TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE) {
				//Do page tab
				MenuChoiceViewHolder menuChoiceViewHolder = (MenuChoiceViewHolder)viewHolder;
				MenuChoice menuChoiceMenuChoice = (MenuChoice)menuObject;

				FontAwesomeTextView menuOptionIcon = menuChoiceViewHolder.menuChoiceIcon;
				menuOptionIcon.setText(menuChoiceMenuChoice.menuChoiceIconFa);

				if (holderType == TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE){
					//explicitly set the icon color
					menuOptionIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.pureRed));
				}

				//Check to see what the menu choice loading view will be.
				ProgressBar progressBar = menuChoiceViewHolder.progressBar;
				LinearLayout menuCountLayout = menuChoiceViewHolder.menuCountLayout;

				//Based on if the loading view has been set to being loading or not, show either the loading view or the count.
				if (menuChoiceMenuChoice.isLoading){
					menuCountLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
					menuCountLayout.setVisibility(View.VISIBLE);
				}

				TextView menuOptionLabel = menuChoiceViewHolder.menuChoiceLabel;
				menuOptionLabel.setText(menuChoiceMenuChoice.menuChoiceName);

				//Handle the menu option count by checking to see that the count of the menu option is greater than 0. If it is, then display. Otherwise make hidden.
				TextView menuChoiceCountTextView = menuChoiceViewHolder.menuChoiceCount;
				// The first count is shown only when above zero. INVISIBLE keeps its width so the
				// second count does not move.
				if (menuChoiceMenuChoice.menuChoiceCount != null && menuChoiceMenuChoice.menuChoiceCount > 0){
					menuChoiceCountTextView.setVisibility(View.VISIBLE);
					menuChoiceCountTextView.setText(String.valueOf(menuChoiceMenuChoice.menuChoiceCount));
				} else {
					menuChoiceCountTextView.setVisibility(View.INVISIBLE);
				}

				TextView menuChoiceCount2TextView = menuChoiceViewHolder.menuChoiceCount2;
				menuChoiceCount2TextView.setText(String.valueOf(menuChoiceMenuChoice.menuChoiceCount2));

				//We need to change a couple of things for the active menu option
				View menuOption = menuChoiceViewHolder.activeIndicator;
				View rootView = menuChoiceViewHolder.itemView;

				//Check to see what the position is.
				if (position != currentMenuPosition) {
					rootView.setBackgroundColor(Color.TRANSPARENT);
					menuOptionLabel.setTextColor(ContextCompat.getColor( getContext(), R.color.lightGray));
					menuOption.setVisibility(View.INVISIBLE);

					//If the holder type is offline mode we do not want to change the menu icon color. It is always red.
					if (holderType != TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE) {
						menuOptionIcon.setTextColor(ContextCompat.getColor( getContext(), R.color.lightGray));
					}
				} else {
					rootView.setBackgroundColor(Color.parseColor("#161616"));
					menuOptionLabel.setTextColor(Color.WHITE);
					menuOption.setVisibility(View.VISIBLE);
					//If the holder type is offline mode we do not want to change the menu icon color. It is always red.
					if (holderType != TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE) {
						menuOptionIcon.setTextColor(ContextCompat.getColor( getContext(), R.color.white));
					}
				}
			}
		}
	};

	public class MenuChoiceViewHolder extends RecyclerView.ViewHolder {

		public TextView menuChoiceLabel;
		public FontAwesomeTextView menuChoiceIcon;
		public View activeIndicator;
		public TextView menuChoiceCount;
		public TextView menuChoiceCount2;
		public ProgressBar progressBar;
		public LinearLayout menuCountLayout;

		public MenuChoiceViewHolder(View rootView, int viewType) {
			super(rootView);

			//Identify all the items in the menu choice layout
			this.menuChoiceLabel = rootView.findViewById(R.id.menu_choice_label);
			this.menuChoiceIcon = rootView.findViewById(R.id.menu_choice_icon);
			this.activeIndicator = rootView.findViewById(R.id.active_indicator);

			//If the viewType is menu item with tag, then we want to add those elements that would show or hide the tag indicators.
			if (viewType == TYPE_MENU_CHOICE_OPTION_WITH_TAG || viewType == TYPE_MENU_CHOICE_OPTION_WITH_TAG_OFFLINE_CACHE){
				this.menuChoiceCount = rootView.findViewById(R.id.menu_choice_count);
				this.menuChoiceCount2 = rootView.findViewById(R.id.menu_choice_count2);
				this.progressBar = rootView.findViewById(R.id.progressBar2);
				this.menuCountLayout = rootView.findViewById(R.id.menu_count_layout);

				//Set text view Paddings
				int paddingPixel = HelperFunctions.dpToPixels(3);
				menuChoiceCount.setPadding(paddingPixel, 0, paddingPixel, 0);
				menuChoiceCount2.setPadding(paddingPixel, 0, paddingPixel, 0);
			}
		}
	}

	public static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

		public TextView sectionLabel;

		public SectionHeaderViewHolder(View rootView) {
			super(rootView);
			sectionLabel = rootView.findViewById(R.id.section_label);
		}
	}

	class MenuSectionHeader {
		public String sectionName;
		public String sectionTag;

		public MenuSectionHeader(String sectionName){
			this.sectionName = sectionName;
		}

		public MenuSectionHeader(String sectionName, String sectionTag){
			this.sectionName = sectionName;
			this.sectionTag = sectionTag;
		}
	}

	//Object used to simplify the presentation of the menu options.
	class MenuChoice {
		public String menuChoiceName;
		public String menuChoiceIconFa;
		public boolean rotatedIcon;
		/**
		 * Ids passed to the activity are 0 offline cache, 1 dashboard, 2 create asset, 3 record
		 * tasks, 4 combined scanning, and 5 work orders. The rest are 6 reports, 7 asset summary,
		 * 8 map search, 9 clone tag, 10 replace tag, 11 settings, 12 client help, 13 help, 14
		 * report a bug, 15 chat and 16 logout.
		 */
		public int menuChoiceId;
		public String menuChoiceTag;
		public Integer menuChoiceCount;
		public Integer menuChoiceCount2;
		public boolean isLoading;

		public MenuChoice(int menuChoiceId, String menuChoiceName, String menuChoiceIconFa, String menuChoiceTag, Integer menuChoiceCount, Integer menuChoiceCount2){
			this.menuChoiceId = menuChoiceId;
			this.menuChoiceName = menuChoiceName;
			this.menuChoiceIconFa = menuChoiceIconFa;
			this.menuChoiceTag = menuChoiceTag;
			this.menuChoiceCount = menuChoiceCount;
			this.menuChoiceCount2 = menuChoiceCount2;
			this.isLoading = false;
			this.rotatedIcon = false;
		}

		/**
		 * Tag and counts are left null here, so these choices use the tagless layout.
		 */
		public MenuChoice(int menuChoiceId, String menuChoiceName, String menuChoiceIconFa, boolean rotatedIcon){
			this.menuChoiceId = menuChoiceId;
			this.menuChoiceName = menuChoiceName;
			this.menuChoiceIconFa = menuChoiceIconFa;
			this.rotatedIcon = rotatedIcon;
			this.isLoading = false;
		}

		public MenuChoice(int menuChoiceId, String menuChoiceName, String menuChoiceIconFa){
			this.menuChoiceId = menuChoiceId;
			this.menuChoiceName = menuChoiceName;
			this.menuChoiceIconFa = menuChoiceIconFa;
			this.isLoading = false;
			this.rotatedIcon = false;
		}
	}

	public void registerBroadcastReceiver(BroadcastReceiver mReceiver) {
		IntentFilter filter = new IntentFilter();
		// CONNECTIVITY_ACTION is a sticky broadcast, so onReceive can run right after
		// registration, before the view exists. setOfflineMessage returns early when the view is
		// null.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(mReceiver, filter);
	}

	public void unregisterBroadcastReceiver(BroadcastReceiver mReceiver) {
        requireActivity().unregisterReceiver(mReceiver);
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int itemPosition, int menuChoiceId, String menuChoiceName);
	}

	public void showMessageCenter(){
		MessageCenterFragment.newInstance().show(getChildFragmentManager(), "MessageCenterFragment");
	}


}
