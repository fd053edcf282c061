package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarActivityResultFragment;
import com.zenbeno.nektarapps.R;

/**
 * This class is simply a boilerplate to launch the asset view tab controller. It validates the
 * preloaded tag, shows the asset view tab controller and then dismisses itself.
 */
public class ViewAssetSummaryFragment extends NektarActivityResultFragment {
    private final static String TAG = ViewAssetSummaryFragment.class.getName();
    /**
     * This is used for pre-loading if a tag id to immediately being fetched
     */
    private String preloadedTag = "";
    /**
     * This is the unique identifier in Mobile for a task (NOT an instance)
     */
    private String preloadedTaskDefID = "";
    private String preloadedTaskID = "";
    /**
     * Asset ID specified upon launch
     */
    private String assetId = "";
    private int requestType = AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_SUMMARY;
    public Unbinder unbinder;
    protected View progressBarLayout;

    /**
     * Returns an instance of a ViewAssetSummaryFragment
     *
     * @return ViewAssetSummaryFragment
     */
    public static ViewAssetSummaryFragment newInstance() {
        return new ViewAssetSummaryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View fragView = inflater.inflate(R.layout.layout_loading_progress, container, false);
        unbinder = ButterKnife.bind(this, fragView);

        return fragView;
    }

    /**
     * Gets the bundle parameters from the static class instantiator and initializes the necessary
     * properties of the fragment
     */
    public void getBundleParameters() {

        // get arguments
        final Bundle parameters = getArguments();

        // determine if we have bundle parameters
        if (parameters != null) {

            // Getting param bundle requiring asset ID string (implicitly)
            if (parameters.containsKey("assetNumber") && !parameters.containsKey("preloadedTag")) {
                // preloadedTag takes priority; assetNumber is used as the tag only when
                // preloadedTag is absent.
                preloadedTag = parameters.getString("assetNumber", "");
            } else if (parameters.containsKey("preloadedTag")) {
                preloadedTag = parameters.getString("preloadedTag", "");
            }
            requestType = parameters.getInt("type", AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_SUMMARY);
            assetId = parameters.getString("assetId", "");
            // When arguments exist, these null defaults replace the empty-string initial values.
            preloadedTaskDefID = parameters.getString("preloadedTaskDefID", null);
            preloadedTaskID = parameters.getString("preloadedTaskID", null);
        }

        if (preloadedTag != null && !preloadedTag.isEmpty()) {
            // Runs from onCreate, before onCreateView, so progressBarLayout may still be null and
            // showProgressBarLayout then does nothing.
            getAsset(this.preloadedTag);
        }
    }

    private void getAsset(final String tagID) {

        // Checking for Internet connection since results are being fetched from API
        if (!isNetworkReachable()) {

            showAlertDialog(getString(R.string.network_status_text),
                    getString(R.string.error_active_internet_msg));

        } else {

            // Show progress and process scanned asset
            showProgressBarLayout();

            // The network lookup runs on a plain background thread, and all UI work is posted back
            // with runOnUiThread.
            new Thread() {
                public void run() {


                    boolean isValidTask = false;

                    // A task check is requested only for a non-empty task definition ID.
                    if (preloadedTaskDefID != null && !preloadedTaskDefID.isEmpty()) {
                        isValidTask = true;
                    }

                    // process scanned asset
                    final String assetNumber = tagID.replaceAll("QR0000ADFAB77", "");

                    // Fetch the asset details
                    final AssetExistence assetExistence = ScanFunctions.checkSingleAssetValidity(assetNumber, isValidTask);

                    // Checks if an error was encountered
                    if (assetExistence == null) {
                        if (getActivity() != null) {
                            showErrorDialog(0);
                            getActivity().runOnUiThread(() -> {
                                dismissAllowingStateLoss();
                            });
                        }
                        return;
                    }

                    // Stops execution if the fragment is no longer attached
                    if (getActivity() == null)
                        return;

                    // ASSET_EXISTS is the only value that opens the asset summary; every other
                    // value is reported through showErrorDialog.
                    if (assetExistence.existence == AssetExistence.ASSET_EXISTS) {

                        // Found asset exists, so checking if the asset has the requested task, if
                        // necessary
                        if (isValidTask) {
                            // preloadedTaskDefID must be a decimal number here, since Long.valueOf
                            // throws NumberFormatException otherwise. TASK_DEF_INVALID is raised
                            // locally, not taken from existence.
                            if (!assetExistence.isTaskDefValid(Long.valueOf(preloadedTaskDefID))) {
                                Log.i(TAG, "Task definition (" + preloadedTaskDefID + ") was not valid for asset " + assetNumber);
                                showErrorDialog(AssetExistence.TASK_DEF_INVALID);
                                getActivity().runOnUiThread(() -> {
                                    dismissAllowingStateLoss();
                                });
                                return;
                            }
                        }

                        // update UI
                        getActivity().runOnUiThread(() -> {

                            // if asset ID not filled, fill it in
                            if (assetId == null || assetId.isEmpty()) {
                                assetId = (String) AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNumber);
                            }

                            // redirect to asset summary
                            AssetSummaryTabControllerFragment assetSummaryTabControllerFragment =
                                    AssetSummaryTabControllerFragment.newInstance();

                            Bundle tabControllerArgs = new Bundle();
                            // These keys must match the ones read by
                            // AssetSummaryTabControllerFragment.getBundleParameters.
                            tabControllerArgs.putString("assetNumber", assetNumber);
                            tabControllerArgs.putString("assetId", assetId);
                            tabControllerArgs.putInt("type", requestType);

                            if (preloadedTaskDefID != null && preloadedTaskID != null) {
                                tabControllerArgs.putString("preloadedTaskDefID", preloadedTaskDefID);
                                tabControllerArgs.putString("preloadedTaskID", preloadedTaskID);
                            }

                            // pass arguments
                            assetSummaryTabControllerFragment.setArguments(tabControllerArgs);

                            // showSummary on top of this view
                            assetSummaryTabControllerFragment.show(getFragmentManager(), "TabBarController");
                        });

                    } else {

                        // error, the existence value is the reason not to proceed
                        showErrorDialog(assetExistence.existence);
                    }

                    // dismiss this fragment on the UI thread
                    getActivity().runOnUiThread(() -> {
                        dismissAllowingStateLoss();
                    });


                }
            }.start();
        }

    }

    private void showErrorDialog(final int reason) {


        // trigger error sound and vibration
        NektarApplication.vibrateAndMakeFailSound();

        // Show the alert on the UI thread
        requireActivity().runOnUiThread(() -> {

            if (reason == AssetExistence.ASSET_NO_PERMISSION) {
                showAlertDialog(getString(R.string.bad_perms_text),
                        getString(R.string.asset_bad_perms_msg));
            } else if (reason == AssetExistence.ASSET_INACTIVE) {
                showAlertDialog(getString(R.string.asset_inactive_text),
                        getString(R.string.asset_inactive_msg));
            } else if (reason == AssetExistence.ASSET_DOES_NOT_EXIST) {
                showAlertDialog(getString(R.string.asset_dne_text),
                        getString(R.string.asset_not_exist_msg));
            } else if (reason == AssetExistence.TASK_DEF_INVALID) {
                showAlertDialog(getString(R.string.invalid_tasks_text),
                        getString(R.string.task_invalid_msg));
            } else {
                showAlertDialog(getString(R.string.unknown_error_text),
                        getString(R.string.unknown_error_msg));
            }
        });
    }

    /**
     * Shows the progress bar layout (if it defined) if it isn't already visible
     */
    public void showProgressBarLayout() {
        if (progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress bar layout (if it defined) if it is visible
     */
    public void hideProgressBarLayout() {
        if (progressBarLayout != null && progressBarLayout.getVisibility() == View.VISIBLE) {
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
