package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab.FilesViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab.LinksViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskDatesFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskNamesFragment;

import java.util.HashMap;
import java.util.Objects;
import java.util.Stack;

/**
 * A fragment that is presented modally (across the screen) and is used
 * for displaying a WorkingAsset's information/task areas and other functions
 */
public class AssetSummaryTabControllerFragment extends NektarAlertFragment
        implements TabHost.OnTabChangeListener,
        TaskNamesFragment.PushNewFragmentListener,
        TaskDatesFragment.PushNewFragmentListener,
        FilesViewFragment.PushNewFragmentListener {

    /**
     * TAG for logging purposes
     */
    private final static String TAG = AssetSummaryTabControllerFragment.class.getName();
    public final static int TYPE_VIEW_ASSET_SUMMARY = 1;
    public final static int TYPE_VIEW_ASSET_PHOTOS = 2;
    Unbinder unbinder;
    /**
     * Tab host holding the controller's tabs
     */
    protected FragmentTabHost mTabHost;
    protected ProgressBar progressBar;
    WorkingAsset currentAsset;
    int type = 1;
    String assetNumber;
    String assetId;
    String preloadedTaskDefID;
    String preloadedTaskID;
    private HashMap<String, Stack<Fragment>> mStacks;
    /**
     * Stack bundles which contain fragment parametes (used for realtabcontent)
     */
    private HashMap<String, Stack<Bundle>> mBundles;
    /**
     * Holds the current tab
     */
    private String mCurrentTab;

    public static AssetSummaryTabControllerFragment newInstance() {
        return new AssetSummaryTabControllerFragment();
    }

    public static AssetSummaryTabControllerFragment newInstance(Bundle params) {
        AssetSummaryTabControllerFragment assetSummaryTabControllerFragment = newInstance();
        assetSummaryTabControllerFragment.setArguments(params);
        return assetSummaryTabControllerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View fragView = inflater.inflate(R.layout.fragment_tab_bar, container, false);
        unbinder = ButterKnife.bind(this, fragView);
        return fragView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The asset is loaded off the main thread on the shared pool; tabs are built only once it
        // arrives, in onPostExecute.
        new FetchAssetDetails(type, assetId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        final View mainView = getView();
        if (mainView != null) {
            mainView.setFocusableInTouchMode(true);
            mainView.requestFocus();
            mainView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                    // handle back clicks
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            onTabControllerBackPressed(true);
                        }
                    }

                    // Returning true consumes every key event on this view, including ACTION_DOWN,
                    // so back is handled once, on release, and never reaches the default handler.
                    return true;
                }
            });
        }

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTabHost != null) {
            // The tab host reference is dropped with the view; setUpTabHost and setCurrentTab skip
            // their work while it is null.
            mTabHost = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Gets the bundle parameters from the static class instantiator and initializes the necessary
     * properties of the fragment
     */
    public void getBundleParameters() {

        // get the bundle
        Bundle params = getArguments();

        // how the activity wanted to be presented
        if (params != null) {
            // Type falls back to the summary view, asset ID and number to empty strings that
            // doInBackground tests with isEmpty, and the preloaded task IDs to null; preloading
            // needs both task IDs non-null.
            type = params.getInt("type", TYPE_VIEW_ASSET_SUMMARY);
            assetId = params.getString("assetId", "");
            assetNumber = params.getString("assetNumber", "");
            preloadedTaskDefID = params.getString("preloadedTaskDefID", null);
            preloadedTaskID = params.getString("preloadedTaskID", null);
        }

    }

    /**
     * This method sets up the necessary tabs to be used by the controller. Basically, here we are
     * setting up the stacks for the activity so that we are able to have the ability to push and pop
     * views accordingly
     */
    public void setUpTabs() {

        // Initialize tab stacks
        mStacks = new HashMap<>();
        mStacks.put(getString(R.string.asset_info_tab_text), new Stack<Fragment>());
        mStacks.put(getString(R.string.task_info_tab_text), new Stack<Fragment>());
        mStacks.put(getString(R.string.files_tab_text), new Stack<Fragment>());
        mStacks.put(getString(R.string.links_tab_text), new Stack<Fragment>());

        // Initialize bundle stacks
        mBundles = new HashMap<>();
        mBundles.put(getString(R.string.asset_info_tab_text), new Stack<Bundle>());
        mBundles.put(getString(R.string.task_info_tab_text), new Stack<Bundle>());
        mBundles.put(getString(R.string.files_tab_text), new Stack<Bundle>());
        mBundles.put(getString(R.string.links_tab_text), new Stack<Bundle>());
    }

    public void setUpTabHost() {

        // stop execution if tab host is null
        if (mTabHost == null) {
            return;
        }

        // set the listener
        mTabHost.setOnTabChangedListener(this);

        // Setup the tab host bs
        mTabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);

        // Initialize tabs to place on tab host
        initializeTabs();

        // if pre-loaded defined, go to task tab
        if (preloadedTaskDefID != null && preloadedTaskID != null) {
            // Index 1 is the task tab because initializeTabs adds asset, task, files and links in
            // that order; reordering the addTab calls changes which tab preloading opens.
            setCurrentTab(1);
        }

    }

    @Override
    public void pushNewFragmentFromViewAssetSummaryTabController(String tabTag, Fragment fragmentToPush, Bundle View) {
        pushFragments(tabTag, fragmentToPush, false, true, View);
    }

    /**
     * This method actually places and sets up the tabs which will be used by the controller
     */
    public void initializeTabs() {

        // Return if tabhost is null
        if (mTabHost == null) {
            return;
        }

        // One bundle is shared by all four placeholder tabs; it stays empty when currentAsset is
        // null, and preloaded task IDs are added only as a pair.
        Bundle bundle = new Bundle();
        if (currentAsset != null) {
            bundle.putSerializable("currentAsset", currentAsset);

            // check if pre-loaded tab defined
            if (preloadedTaskDefID != null && preloadedTaskID != null) {
                bundle.putString("preloadedTaskDefID", preloadedTaskDefID);
                bundle.putString("preloadedTaskID", preloadedTaskID);
            }
        }

        // Setup asset tab
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.asset_info_tab_text))
                .setIndicator(setUpTabItemView(getString(R.string.asset_title_text), R.string.fa_cube)), Fragment.class, bundle);

        // Setup task tab
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.task_info_tab_text))
                .setIndicator(setUpTabItemView(getString(R.string.tasks_title_text), R.string.fa_clipboard)), Fragment.class, bundle);

        // Setup files tab
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.files_tab_text))
                .setIndicator(setUpTabItemView(getString(R.string.files_title_text), R.string.fa_file_o)), Fragment.class, bundle);

        // Setup links tab
        mTabHost.addTab(mTabHost.newTabSpec(getString(R.string.links_tab_text))
                .setIndicator(setUpTabItemView(getString(R.string.links_title_text), R.string.fa_link)), Fragment.class, bundle);

    }

    public View setUpTabItemView(final String tabItemTitle, final int tabImageTextRes) {
        View tabView;

        // Create new view for tab
        tabView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_tab_item, null);

        // Setup image
        FontAwesomeTextView im = (FontAwesomeTextView) tabView.findViewById(R.id.tab_icon);
        im.setText(tabImageTextRes);

        // Setup text
        AutoResizeTextView tv = (AutoResizeTextView) tabView.findViewById(R.id.tab_text);
        tv.setText(tabItemTitle);

        return tabView;
    }

    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd, Bundle args) {

        // Should we add fragments (false when re-showing a fragment already on the stack)
        if (shouldAdd) {
            // Push fragment into the stacks
            Objects.requireNonNull(mStacks.get(tag)).push(fragment);

            // Push bundle into the bundles
            Objects.requireNonNull(mBundles.get(tag)).push(args);
        }

        // If bundle is empty, pass in args
        if (fragment.getArguments() == null) {
            // Arguments are set only once, so a fragment re-shown from the stack keeps the bundle
            // it was first given.
            fragment.setArguments(args);
        }

        // Switch fragments
        getChildFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
    }

    public void popFragments() {

        // Stop if the stacks are null
        if (mStacks == null) {
            return;
        }

        // Pop fragments from the mStacks
        Fragment fragment = Objects.requireNonNull(mStacks.get(mCurrentTab)).elementAt(Objects.requireNonNull(mStacks.get(mCurrentTab)).size() - 2);
        Objects.requireNonNull(mStacks.get(mCurrentTab)).pop();

        // Pop fragments from the bundles
        Objects.requireNonNull(mBundles.get(mCurrentTab)).pop();

        // Change fragment
        getChildFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).commit();
    }

    /**
     * Sets the current tab of the tab host (usually done denoting that we have a pre-loaded tag)
     *
     * @param val
     */
    public void setCurrentTab(int val) {
        if (mTabHost != null) {
            mTabHost.setCurrentTab(val);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "CAUGHT BY FRAGMENT");

        switch (item.getItemId()) {
            case android.R.id.home:
                onTabControllerBackPressed(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void onTabControllerBackPressed(boolean presentAlert) {

        // Dismiss controller regardless
        if (!presentAlert) {
            dismissAllowingStateLoss();
        } else {

            // Tab level, if leve is at root of most recent tab, prompt to exit controller
            if (mStacks != null && mStacks.get(mCurrentTab).size() == 1) {

                // Prompt with alert dialog to see if they are sure to exit the viewer
                showAlertDialog(true, getString(R.string.are_you_sure_conf_msg),
                        getString(R.string.leave_asset_search_conf_msg),
                        getString(R.string.yes_button_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    dismissAllowingStateLoss();
                                } catch (NullPointerException npe) {
                                    Log.e(TAG, "Null Pointer Exception encountered with getActivity().onBackPressed(). The error is as follows: " + npe, npe);
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception encountered with getActivity().onBackPressed(). The error is as follows: " + e, e);
                                }
                            }
                        },
                        getString(R.string.negative_button_text), null);

            } else {
                // Else pop off a view from the navigational hierarchy
                popFragments();
            }

        }

    }

    /**
     * OnTabChangeListener callback method that is fired upon a tab changing
     *
     * @param tabId The tab tag that is selected and being changed to
     */
    @Override
    public void onTabChanged(String tabId) {

        mCurrentTab = tabId;
        // On the first visit to a tab its stack is empty, so its root fragment is created and
        // pushed; later visits re-show the stored top. tabId must be one of the four tags
        // registered in setUpTabs, otherwise get returns null.
        if (mStacks != null && mStacks.get(tabId).isEmpty()) {
            Bundle tabArgs = new Bundle();
            if (currentAsset != null)
                tabArgs.putSerializable("currentAsset", currentAsset);
            // Asset tab
            if (tabId.equals(getString(R.string.asset_info_tab_text))) {
                pushFragments(tabId, AssetDetailsFragment.newInstance(), false, true, tabArgs);
            }
            // Task name view tab
            else if (tabId.equals(getString(R.string.task_info_tab_text))) {
                // check if pre-loaded tab defined
                if (preloadedTaskDefID != null && preloadedTaskID != null) {
                    tabArgs.putString("preloadedTaskDefID", preloadedTaskDefID);
                    tabArgs.putString("preloadedTaskID", preloadedTaskID);
                }

                pushFragments(tabId, TaskNamesFragment.newInstance(), false, true, tabArgs);
            }
            // Files View tab
            else if (tabId.equals(getString(R.string.files_tab_text))) {
                tabArgs.putString("currentFolderID", "");
                tabArgs.putBoolean("currentlyOnRoot", true);
                if (currentAsset != null)
                    tabArgs.putString("assetID", currentAsset.assetId);
                if (currentAsset != null)
                    tabArgs.putString("assetNumber", currentAsset.assetNumber);
                pushFragments(tabId, FilesViewFragment.newInstance(), false, true, tabArgs);
            }
            // Links View Tab
            else if (tabId.equals(getString(R.string.links_tab_text))) {
                tabArgs.putBoolean("currentlyOnRoot", true);
                if (currentAsset != null)
                    tabArgs.putString("assetID", currentAsset.assetId);
                if (currentAsset != null)
                    tabArgs.putString("assetNumber", currentAsset.assetNumber);
                pushFragments(tabId, LinksViewFragment.newInstance(), false, true, tabArgs);
            }
        } else {

            // Re-show the top fragment stored for this tab
            if (mBundles != null && mBundles.containsKey(tabId)) {
                // Re-showing passes shouldAdd false so the stacks do not grow on every tab switch;
                // the top bundle is applied only if the fragment has no arguments yet.
                Bundle tabArgs = mBundles.get(tabId).elementAt(mBundles.get(tabId).size() - 1);
                pushFragments(tabId, mStacks.get(tabId).lastElement(), false, false, tabArgs);
            }
        }
    }

    /**
     * Shows the photo viewer for the current asset
     */
    public void showAssetPhotos() {
        Bundle params = new Bundle();
        // Requires a loaded currentAsset; onPostExecute calls this only after its null check.
        params.putInt("currentAssetId", currentAsset.id.intValue());
        params.putString("assetID", currentAsset.getAssetId());
        params.putInt("preDefinedPosition", 0);
        PhotoViewFragment assetPhotosController = new PhotoViewFragment();
        assetPhotosController.setArguments(params);
        assetPhotosController.show(getChildFragmentManager(), "AssetPhotos");
    }

    public void showAssetSummary() {

        // The fetch can finish after the fragment is detached, when getString and
        // getChildFragmentManager would fail, so tab setup is skipped.
        if (!isAdded())
            return;


        // setup the tabs on the UI
        setUpTabs();

        // Populate the tab host with the tabs
        setUpTabHost();

        // if progress bar not null
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
    }

    public class FetchAssetDetails extends AsyncTask<Void, Void, Void> {

        String assetId;
        int type = TYPE_VIEW_ASSET_SUMMARY;

        FetchAssetDetails(int type, String assetId) {
            this.assetId = assetId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // With no asset ID the ID is looked up from the asset number first, so either argument
            // is enough to load the asset.
            if (this.assetId.isEmpty() && !assetNumber.isEmpty()) {
                assetId = AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber);
            }

            Log.v(TAG, "Getting asset summary for assetId and asset number " + this.assetId + " " + assetNumber);
            // create working dummyAsset from summary call
            currentAsset = AssetSummaryClass.createCurrentAssetForTagID(this.assetId, assetNumber);

            if (currentAsset != null) {
                // Fetch asset photos
                if (type == TYPE_VIEW_ASSET_PHOTOS)
                    AssetSummaryClass.getAssetPhotosForAsset(currentAsset.id, currentAsset.assetId);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Nothing to show once the fragment is no longer attached
            if (!isAdded())
                return;

            if (currentAsset != null) {
                // if just spawning asset summary
                if (type == TYPE_VIEW_ASSET_SUMMARY) {
                    showAssetSummary();
                } else if (type == TYPE_VIEW_ASSET_PHOTOS) {
                    // show asset photos view
                    showAssetPhotos();
                    // underneath
                    showAssetSummary();
                }
            } else {
                showAlertDialog(getString(R.string.error_text), getString(R.string.error_encountered_text));

                // dismiss controller
                dismissAllowingStateLoss();
            }
        }
    }
}
