/*
 * Shows one asset's details as a scrolling list under a swipeable photo strip, and runs the
 * toolbar actions for that asset: edit, record tasks, replace or clone tag, email, delete,
 * directions and a QR preview. buildDataSource clears the shared arrayList and refills it. A
 * background task later inserts work-order rows at the top, followed by element sections, the
 * project row and the location section, and Retrofit callbacks later insert beacon and telematics
 * rows just above that location section. AssetDetailsViewAdapter reads arrayList directly and maps
 * each entry's class to a view type, and onItemClick routes taps by the same classes. Photos live
 * in currentAssetPhotos, which AssetPhotosPagerAdapter also reads directly, so refills change that
 * list in place before the pager is rebuilt or notified. Editing first syncs definitions, then
 * copies the asset into editable working rows and opens CreateAssetFragment on that copy.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.BeaconController.BeaconController;
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarAttachPrepareBeaconInfoFragment;
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconScanningFragment;
import com.zenbeno.nektarapps.BeaconController.BeaconServerServices;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses.AutoResizeTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomControls.QRCodeUtils;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.CheckboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.DateElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericPictureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericTextElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ImageElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.LocationElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.NumericElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SignatureElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SketchElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.SliderElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TextboxElement;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.TimeElement;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrdersListFragment;
import com.zenbeno.nektarapps.Database.Constants.AttributeTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetAdvancedAttributes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementExt;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetSection;
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MapController.Location;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.TelematicsController.InstallTelematicsFragment;
import com.zenbeno.nektarapps.TelematicsController.NektarTelematics;
import com.zenbeno.nektarapps.TelematicsController.TelematicsInfoDialog;
import com.zenbeno.nektarapps.TelematicsController.TelematicsOperations;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.EmailDataInfoController.EmailDataInfoDialogFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.MapTab.MapViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab.PhotoViewFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescCheckboxViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescViewHolder;
import com.zenbeno.nektarapps.databinding.CellImageBinding;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncOperations;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ImageViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * It implements SyncDelegate so that definitionSyncComplete can run once asset definitions are
 * synced. It implements the email dialog listener to receive the email outcome, and Observer for
 * beacon updates. The generic parameter lets the inherited builder-style setters chained in
 * newInstance return this fragment's own type.
 */
public class AssetDetailsFragment extends NektarToolbarRefreshListFragment<AssetDetailsFragment> implements CoreDataFunctions.SyncDelegate, EmailDataInfoDialogFragment.EmailDataInfoDialogListener, Observer {
    static final String TAG = AssetDetailsFragment.class.getCanonicalName();

    /**
     * Sets the toolbar title, the details menu and dialog presentation through chained setters.
     * The asset itself must still be supplied as the "currentAsset" serializable argument, which
     * getBundleParameters reads before any list building uses it.
     */
    public static AssetDetailsFragment newInstance() {
        AssetDetailsFragment assetDetailsFragment = new AssetDetailsFragment();
        assetDetailsFragment.setTitleResId(R.string.asset_info_text)
                .setMenuResIds(R.menu.menu_asset_details)
                .setShowAsDialog(true);
        return assetDetailsFragment;
    }

    /**
     * These header views are public and may be unset when the list or photo code runs, so every
     * use below checks them for null before touching them.
     */
    public ProgressBar assetPhotosProgressBar;
    public TextView noPhotoView;
    public ViewPager assetPhotosPager;
    public CirclePageIndicator assetPhotosIndicator;
    public TextView assetNumberTextView;
    public TextView assetTypeTextView;
    public RoundedImageView assetTypeIconView;

    /**
     * View type codes for the rows this fragment builds itself. The adapter also uses the literal
     * codes 100, 102, 105, 201 and 206 to 209 for the other rows, so any new code must differ from
     * all of these.
     */
    protected static final int TYPE_WORKORDER_COUNT_ITEM = 0;
    protected static final int TYPE_LOCATION_ITEM = 1;
    protected static final int TYPE_BEACON_ITEM = 2;
    protected static final int TYPE_TELEMATICS_ITEM = 3;

    /**
     * Set from the arguments in getBundleParameters and read by nearly every method.
     * loadAssetLocationItem may write a spatial string back into it, and MapViewFragment receives
     * this same object when the map row is tapped.
     */
    WorkingAsset currentAsset;

    AssetPhotosPagerAdapter assetPhotosPagerAdapter;
    /**
     * Created once in initializeAdapter. The asynchronous beacon and telematics inserts test it
     * for null: rows that arrive before it exists are only added to arrayList, and they appear
     * when the adapter is first bound to that list.
     */
    AssetDetailsViewAdapter assetDetailsAdapter;

    /**
     * Cached from UserConstants.allowV2Functions in preBuildDataSource and read while converting
     * section elements into typed rows. Other methods query UserConstants directly each time they
     * run.
     */
    private boolean isV2Enabled = false;
    /**
     * Application context saved in onAttach. The work-order background task and its permission
     * check read string resources through it instead of through the fragment's own getString.
     */
    private Context appContext;

    /**
     * Backing list for the photo pager. getAssetImages refills this same instance, so the pager
     * adapter, which keeps no copy, sees the new contents after it is notified.
     */
    ArrayList<WorkingAssetElementObject> currentAssetPhotos = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Stores the binder handle in the inherited unbinder field when the view is inflated from the
     * details layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asset_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Without arguments currentAsset keeps its current value, which is null for a fresh instance
     * from newInstance, and the later builders then have no asset to read.
     */
    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentAsset = (WorkingAsset) bundle.getSerializable("currentAsset");
        }
    }

    /**
     * Checks permissions per menu item before acting. The edit, record-tasks, replace-tag,
     * clone-tag and email branches return true. The delete, directions and QR branches act and
     * then also pass the item on to super, as does any item matched by none of the branches.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String currentUserID = sharedPrefs.getString("User_UserID", "0");
        int itemId = item.getItemId();

        // Editing needs the general edit permission plus either permission for all asset
        // definitions or permission for this asset's definition ID. Only then are definitions
        // synced, and definitionSyncComplete opens the editor afterwards; any other combination
        // shows the bad-permissions alert.
        if (itemId == R.id.edit_asset) {
            if (userHasEditingPermissions(currentUserID) && (userHasEditingPermissionsForAllDefIds(currentUserID) || userHasEditingPermissionsForAssetDefId())) {
                syncDefinitions(true);
            } else {
                String errorTitle = getString(R.string.bad_perms_text);
                String errorMessage = getString(R.string.bad_perms_asset_msg);
                showAlertDialog(errorTitle, errorMessage);
            }

            return true;
        }

        // Users with the view-all permission pass the record-task, replace-tag and clone-tag
        // checks below even without the specific menu value for that action.
        boolean hasDataViewSecurity = Permission.hasViewAllPermissions(getString(R.string.view_all_menu_permission_id));
        Bundle taskInitArgs = new Bundle();

        if (itemId == R.id.record_tasks) {
            boolean hasTaskPermission = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
            // The preloaded-tag permission blocks task recording even for users who otherwise hold
            // the task or view-all permission, and it picks its own error message. For example, a
            // task permission of true together with this flag of true still ends in the
            // preloaded-asset alert.
            boolean doNotAllowTaskForPreloadedTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));

            if (!doNotAllowTaskForPreloadedTag && (hasTaskPermission || hasDataViewSecurity)) {
                MapSearchFragment.showRecordTasks(getChildFragmentManager(), currentAsset.getAssetNumber(), true);
            } else {
                if (doNotAllowTaskForPreloadedTag) {
                    showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_preloaded_asset_msg));
                } else {
                    showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                }
            }
            return true;
        } else if (itemId == R.id.replace_tag) {
            boolean hasReplaceTagPermission = Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
            if (hasReplaceTagPermission || hasDataViewSecurity) {
                MapSearchFragment.showReplaceTag(getChildFragmentManager(), currentAsset.getAssetNumber(), true);
            } else {
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            }
            return true;
        } else if (itemId == R.id.clone_tag) {
            boolean hasCloneTagPermission = Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
            if (hasCloneTagPermission || hasDataViewSecurity) {
                MapSearchFragment.showCloneTag(getChildFragmentManager(), currentAsset.getAssetNumber(), true);
            } else {
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            }
            return true;
        } else if (itemId == R.id.asset_email_info) {
            // The dialog gets this fragment as its target with request code 1, so its outcome
            // comes back through onDialogPositiveClick or onDialogNegativeClick. The asset number
            // is passed as the file name and the server asset ID identifies the asset.
            EmailDataInfoDialogFragment emailDataInfoDialogFragment = new EmailDataInfoDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.menu_item_title_email_asset_info));
            bundle.putString("type", "Asset");
            bundle.putString("fileName", currentAsset.getAssetNumber());
            bundle.putString("assetId", currentAsset.getAssetId());
            emailDataInfoDialogFragment.setArguments(bundle);
            emailDataInfoDialogFragment.setTargetFragment(this, 1);
            emailDataInfoDialogFragment.show(getFragmentManager(), "dialog");
            return true;
        } else if (itemId == R.id.delete_asset) {
            boolean doesUserHaveDeleteAssetPermission = userHasDeleteAssetPermission(currentUserID);

            if (doesUserHaveDeleteAssetPermission) { // Permission to Delete Asset
                // Deletion runs only after the user confirms. The task itself checks the network
                // and shows the offline alert if needed, and the negative button has no listener,
                // so it only dismisses the dialog.
                showAlertDialog(
                        getString(R.string.delete_asset_title_text),
                        getString(R.string.asset_delete_conf_msg),
                        getString(R.string.yes_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new DeleteAssetAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        },
                        getString(R.string.negative_button_text),
                        null);
            } else { // No permission to delete the asset
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            }
        } else if (itemId == R.id.asset_directions) {
            // Builds a directions URL from the asset's spatial string and hands it to whichever
            // app handles ACTION_VIEW for that URI.
            String geometryString = Location.getGoogleMapsDirectionsUrl(currentAsset.getSpatialString());
            Uri uri = Uri.parse(geometryString);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (itemId == R.id.asset_qr_tag) {
            View previewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
            ImagePreviewView imagePreviewView = new ImagePreviewView(getContext(), previewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Encodes the tag ID as a QR bitmap. It is shown in a full-screen, zoomable preview
            // titled with the asset number and identifier and centered over this fragment's view.
            Bitmap previewBitmap = QRCodeUtils.generateQRCode(currentAsset.getTagId());

            imagePreviewView.setPreviewBitmap(previewBitmap);
            imagePreviewView.setZoomable(true);
            imagePreviewView.setUpTopToolbar(-1, currentAsset.getAssetNumber(), currentAsset.getAssetIdentifier());
            imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closing from the toolbar never asks the parent to refresh its data.
     */
    @Override
    public void onNavigationIconClicked() {
        boolean shouldRefresh = false;
        goBackOrCloseDialog(shouldRefresh);
    }

    /**
     * Only the exact string "Success" counts as success. Any other status, including a differently
     * cased one, shows the error message.
     */
    @Override
    public void onDialogPositiveClick(String status) {
        if (status.equals("Success")) {
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_success_msg));
        } else {
            showAlertDialog(getString(R.string.email_status_title_text), getString(R.string.contacts_notified_error_msg));
        }
    }

    @Override
    public void onDialogNegativeClick() {

    }

    /**
     * Assumes the parent fragment is an AssetSummaryTabControllerFragment, because the cast fails
     * for any other parent. The parent then decides how to go back and whether to refresh, based
     * on the flag passed through.
     */
    public void goBackOrCloseDialog(boolean shouldRefresh) {
        AssetSummaryTabControllerFragment parentFragment = (AssetSummaryTabControllerFragment) getParentFragment();
        parentFragment.onTabControllerBackPressed(shouldRefresh);
    }

    /**
     * Reloads photos and details at the same time on the thread pool. FetchAssetDetailsAsync's
     * onPostExecute is what stops the refresh indicator afterwards.
     */
    @Override
    public void onSwipeRefresh() {
        refreshAssetImages();
        populateOrRefreshData();
    }

    /**
     * An empty list means nothing has been built yet, so details are fetched first and the list is
     * built when that finishes. A non-empty list is rebuilt synchronously from local data, with
     * the progress bar shown around the build. A null list skips the fetch and also goes straight
     * to buildDataSource.
     */
    @Override
    public void preBuildDataSource() {
        isV2Enabled = UserConstants.allowV2Functions();
        if (arrayList != null && arrayList.isEmpty()) {
            populateOrRefreshData();
        } else {
            showProgressBarLayout();
            buildDataSource();
            hideProgressBarLayout();
        }

        // Photos follow the same rule. An empty photo list starts a fetch, while a kept list is
        // shown again without rereading local rows.
        if (currentAssetPhotos.isEmpty()) {
            fetchAssetImages();
        } else {
            setAssetImages(false);
        }
    }

    /**
     * Always fetches asynchronously. buildDataSource then runs in the task's onPostExecute, once
     * the details have been loaded.
     */
    private void populateOrRefreshData() {
        new FetchAssetDetailsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing once the fragment is detached, because showing the empty view reads string
     * resources through the fragment.
     */
    private void checkIfEmptyViewNeeded() {
        if (isAdded()) {
            boolean shouldRedrawEmpty = arrayList.isEmpty();
            showEmptyView(shouldRedrawEmpty, getString(R.string.fa_cube), "No asset data", "");
        }
    }

    /**
     * Runs on the main thread and starts two asynchronous inserts. The work-order task adds rows
     * at the top, and the advanced-attribute call may add beacon and telematics rows before the
     * last three entries. Because arrayList is cleared first, each rebuild also drops rows those
     * earlier calls inserted, and they are requested again here.
     */
    @Override
    public void buildDataSource() {
        arrayList.clear();

        if (assetTypeIconView != null) {
            assetTypeIconView.setType(0);
            // The icon URL carries the asset ID and the stored access token, with "-1" when no
            // token is saved, filled into a string resource format after the API host.
            String iconUrl = String.format("https://%s/%s",
                    UserConstants.getApiHostname(),
                    getString(R.string.get_asset_type_icon_by_asset_id_post_beta,
                            currentAsset.getAssetId(),
                            sharedPrefs.getString("Auth_AccessToken", "-1"))
            );
            // Picasso reports back after loading, possibly once the view is gone. So both
            // callbacks check for null and ignore errors from the view, and a failed load hides
            // the icon instead of leaving an empty slot.
            Picasso.with(getContext())
                    .load(iconUrl)
                    .fit()
                    .centerInside()
                    .into(assetTypeIconView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (assetTypeIconView != null) {
                                try {
                                    assetTypeIconView.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            if (assetTypeIconView != null) {
                                try {
                                    assetTypeIconView.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    });
        }

        if (assetNumberTextView != null) {
            assetNumberTextView.setText(currentAsset.getAssetNumber());
        }

        if (assetTypeTextView != null) {
            assetTypeTextView.setSingleLine(false);
            assetTypeTextView.setMaxLines(3);

            if (UserConstants.allowV2Functions()) {
                // The size unit is sp. V2 shows the identifier, then class > type
                // > subtype on a second line, e.g. "P-14\nPump > Centrifugal > Inline". Three
                // lines leave room for that second line to wrap once.
                assetTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                assetTypeTextView.setText(String.format("%s\n%s > %s > %s",
                        currentAsset.getAssetIdentifier(),
                        currentAsset.getAssetClass(),
                        currentAsset.getAssetType(),
                        currentAsset.getAssetSubType())
                );
            } else {
                assetTypeTextView.setText(currentAsset.getAssetIdentifier());
            }

            // Only the non-V2 text can be empty here, since the V2 format always contains its line
            // break and separators. An asset with an empty identifier therefore loses the line
            // instead of showing a blank one.
            if (assetTypeTextView.getText().length() == 0) {
                assetTypeTextView.setVisibility(View.GONE);
            }
        }

        // Started before the sections are added, but its rows are posted only after the background
        // call finishes. They therefore go to the top of whatever the list holds by then.
        buildWorkOrderCountForAsset();

        // Sections are added before the project and location rows, so element data always comes
        // between the work-order block at the top and the location block at the bottom.
        populateAssetSectionsAndElements();

        // The project row, location header, map row and trailing spacer are appended in this
        // order. The beacon and telematics inserts count back three entries from the end, which,
        // when a geometry exists, lands just above the location header.
        loadAssetProjectItem();
        loadAssetLocationItem();

        // Fires a network call whose callbacks insert rows later. Nothing here waits for it, so
        // the list is first shown without beacon or telematics rows.
        getAssetAdvancedPermissions();

        // Called last, so the inherited step sees the finished list built above.
        super.buildDataSource();
    }

    /**
     * With V2, one header is added per section definition of the asset's definition, each followed
     * by that section's elements as typed rows. Otherwise one fixed header is followed by every
     * ordered element as a plain caption and value row with code 105. For example, two sections
     * with three and two visible elements give header, three rows, header, two rows.
     */
    public void populateAssetSectionsAndElements() {
        if (UserConstants.allowV2Functions()) {
            List<AssetSectionDefinition_T> assetSectionDefinitionList = AssetSectionDefinition_T.getAssetSectionsForDefId(currentAsset.getAssetDefId());

            for (AssetSectionDefinition_T assetSectionDefinition : assetSectionDefinitionList) {
                arrayList.add(new SectionHeader(assetSectionDefinition.getName(), assetSectionDefinition.getDescription()));

                populateSectionItemsForSectionId(
                        WorkingAssetElement.getElementsForSection(currentAsset.getId(), assetSectionDefinition.sectionDefId)
                );
            }
        } else {
            arrayList.add(new SectionHeader(getString(R.string.asset_details_header_text), ""));

            populateAssetElements(WorkingAssetElement.getWorkingAssetElementsWithOrder(currentAsset.getId()), 105);
        }
    }

    /**
     * Skips hidden elements. A row becomes clickable, and so can open another asset's summary,
     * when its value contains the fixed marker prefix, or when it is an 11-character whole number
     * in an element named exactly TAG_SEAL, LATITUDE or LONGITUDE. The ELEMENT_TYPE argument is
     * stored on every row as its type.
     */
    public void populateAssetElements(List<WorkingAssetElement> currentAssetElements, int ELEMENT_TYPE) {
        for (WorkingAssetElement workingAssetElement : currentAssetElements) {
            if (workingAssetElement.isVisible) {
                String elementValue = workingAssetElement.getValue();
                AssetElement assetElement = new AssetElement(workingAssetElement.getName(), workingAssetElement.getCaption(), workingAssetElement.getValue(), ELEMENT_TYPE);
                if (elementValue.contains("QR0000ADFAB77")) {
                    assetElement.isClickable = true;
                } else if (elementValue.length() == 11 && workingAssetElement.getName().matches("TAG_SEAL|LATITUDE|LONGITUDE")) {
                    try {
                        Long.parseLong(elementValue);
                        assetElement.isClickable = true;
                    } catch (Exception ex) {
                    }
                }
                arrayList.add(assetElement);
            }
        }
    }

    /**
     * Turns each visible element into the typed element object the adapter binds, passing the same
     * eight common fields to every constructor; null entries are skipped. Most constructors get
     * the raw value field, while date and time rows and one listbox argument get getValue()
     * instead.
     */
    public void populateSectionItemsForSectionId(List<WorkingAssetElement> elementsForSectionId) {
        for (WorkingAssetElement workingAssetElement : elementsForSectionId) {
            if (workingAssetElement != null && workingAssetElement.getIsVisible()) {
                switch (workingAssetElement.getType()) {
                    case CheckBox:
                        boolean isChecked = false;

                        // A null value, and any text other than "true" in any case or "1", such as
                        // "yes" or "0", leaves the box unchecked.
                        if (workingAssetElement.value != null) {
                            // The stored value may be either "true" or "1"
                            isChecked = workingAssetElement.value.equalsIgnoreCase("true") || workingAssetElement.value.equals("1");
                        }

                        CheckboxElement checkboxElement = new CheckboxElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                isChecked
                        );
                        arrayList.add(checkboxElement);
                        break;
                    case Date:
                        DateElement dateElement = new DateElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.getValue()
                        );
                        arrayList.add(dateElement);
                        break;
                    case List:
                        // With V2, the selected list item comes from the extension table for this
                        // asset and definition, and the cascading and custom-entry flags are
                        // attribute values equal to "1". Without V2, both flags stay false and the
                        // list item ID is read from the element itself.
                        int listItemIdListbox;
                        boolean isCascading = false;
                        boolean allowCustomEntry = false;

                        if (isV2Enabled) {
                            listItemIdListbox = WorkingAssetElementExt.getExtListItemId(currentAsset.getId(), workingAssetElement.elementDefId);
                            isCascading = AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId, AttributeTypes.AttributeType.ListCascadingInternal).equals("1");
                            allowCustomEntry = AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId, AttributeTypes.AttributeType.AllowCustomEntry).equals("1");
                        } else {
                            listItemIdListbox = workingAssetElement.listItemId;
                        }

                        // The two value arguments receive the raw value field and getValue()
                        // respectively, and the literal false sits in the same argument slot for
                        // every listbox row built here.
                        ListboxElement listboxElement = new ListboxElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value,
                                workingAssetElement.getValue(),
                                listItemIdListbox,
                                false,
                                isCascading,
                                allowCustomEntry
                        );
                        arrayList.add(listboxElement);
                        break;
                    case TextBox:
                        // Without V2, a text box allows 1000 characters with the validation type
                        // "NONE". V2 reads both from the element's attributes, and the maximum
                        // must then be non-null, because intValue() is called on it below.
                        Integer maxLength = 1000;
                        String validationType = "NONE";

                        if (isV2Enabled) {
                            maxLength = AssetElementAttribute_T.getMaxCharactersForElementId(workingAssetElement.elementDefId);
                            validationType = AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId, AttributeTypes.AttributeType.ValidationType);
                        }

                        TextboxElement textboxElement = new TextboxElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value,
                                maxLength.intValue(),
                                validationType
                        );
                        arrayList.add(textboxElement);
                        break;
                    case Numeric:
                        NumericElement numericElement = new NumericElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value
                        );
                        arrayList.add(numericElement);
                        break;
                    // Photo, signature and sketch rows each receive their own font icon glyph. The
                    // adapter writes that glyph into the end icon and colors it by whether an
                    // object ID is present.
                    case Photo:
                        ImageElement imageElement = new ImageElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value,
                                getString(R.string.fa_camera)
                        );
                        arrayList.add(imageElement);
                        break;
                    case Signature:
                        SignatureElement signatureElement = new SignatureElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value,
                                getString(R.string.fa_custom_write)
                        );
                        arrayList.add(signatureElement);
                        break;
                    case Sketch:
                        SketchElement sketchElement = new SketchElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value,
                                getString(R.string.fa_paint_brush)
                        );
                        arrayList.add(sketchElement);
                        break;
                    case Slider:
                        // Defaults to a range of "0" to "100", held as strings. V2 replaces both
                        // with the element's minimum and maximum attribute values.
                        String minValue = "0";
                        String maxValue = "100";

                        if (isV2Enabled) {
                            minValue = AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId, AttributeTypes.AttributeType.MinimumValue);
                            maxValue = AssetElementAttribute_T.getAttributeValueForElementId(workingAssetElement.elementDefId, AttributeTypes.AttributeType.MaximumValue);
                        }

                        SliderElement sliderElement = new SliderElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value,
                                minValue,
                                maxValue
                        );
                        arrayList.add(sliderElement);
                        break;
                    case Time:
                        TimeElement timeElement = new TimeElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.getValue()
                        );
                        arrayList.add(timeElement);
                        break;
                    // Any other element type becomes a text box limited to 100 characters with a
                    // null validation type, not the "NONE" used by the TextBox case.
                    default:
                        TextboxElement stringElement = new TextboxElement(
                                workingAssetElement.id.intValue(),
                                workingAssetElement.getCaption(),
                                (int) workingAssetElement.elementDefId,
                                workingAssetElement.isMandatory,
                                workingAssetElement.getAlias(),
                                workingAssetElement.isReadOnly,
                                workingAssetElement.isVisible,
                                workingAssetElement.wasEdited,
                                workingAssetElement.value,
                                100,
                                null
                        );
                        arrayList.add(stringElement);
                        break;
                }
            }
        }
    }

    /**
     * On the first call, it builds the adapter over arrayList itself, so later changes to that
     * list are what the adapter shows. Later calls only post a full refresh, which runs after the
     * current work queued on the main thread.
     */
    @Override
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            // Tells RecyclerView that content changes never alter the list view's own size.
            recyclerView.setHasFixedSize(true);
            assetDetailsAdapter = new AssetDetailsViewAdapter(arrayList);
            recyclerView.setAdapter(assetDetailsAdapter);

            // Long presses pass the entry at the pressed position to onItemLongClick, which offers
            // copying only for caption and value rows.
            ItemClickSupport.addTo(recyclerView, R.id.item_long_click_support).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClicked(RecyclerView recyclerView, int position, View view) {
                    Object mObject = arrayList.get(position);
                    onItemLongClick(mObject, view, position);
                    return false;
                }
            });
        } else if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        super.initializeAdapter();
    }

    /**
     * Clears every earlier edit copy, then inserts a fresh copy of currentAsset marked by the
     * final true argument. Its sections and elements are copied under the new ID, using the
     * template-element copy under V2 and the plain element copy otherwise. The returned ID becomes
     * editAssetId for CreateAssetFragment; an ID of -1 or lower skips both copies.
     */
    public long buildDataSourceForEdit() {
        WorkingAsset.deleteAllCurrentWorkingAssetsAndElementsForEdit();

        // Create a copy of the Asset DataSource for Editing
        WorkingAsset currentAssetCopy = new WorkingAsset(
                currentAsset.getAssetId(),
                currentAsset.getAssetNumber(),
                currentAsset.getAssetIdentifier(),
                currentAsset.getAssetDefId(),
                currentAsset.getAssetClass(),
                currentAsset.getAssetType(),
                currentAsset.getAssetSubType(),
                currentAsset.getProjectId(),
                currentAsset.getSpatialString(),
                currentAsset.getLastModified(),
                currentAsset.getCreatedDate(),
                currentAsset.isCurrentAsset,
                true
        );

        long assetID = WorkingAsset.getWorkingAssetDaoInstance().insert(currentAssetCopy);

        if (assetID > -1) {
            // Copy working elements into section
            WorkingAssetSection.createAssetSectionsCopyByAssetDefId(assetID, currentAsset.getAssetDefId());

            if (UserConstants.allowV2Functions()) {
                WorkingAssetElement.createWorkingAssetTElementsCopyForEdit(currentAsset.getId(), assetID);
            } else {
                // Copy working elements into elements for editing
                WorkingAssetElement.createWorkingAssetElementsCopyForEdit(currentAsset.getId(), assetID);
            }
        }

        return assetID;
    }

    /**
     * Adds a project row only under V2, only when the asset definition does not hide the project,
     * and only when the project ID finds a stored project. The row gets ID -1, a null second
     * argument and the project identifier in both of its last two arguments.
     */
    public void loadAssetProjectItem() {
        if (isV2Enabled && !AssetDefinition_T.getAssetDefinitionByDefId(currentAsset.getAssetDefId()).getIncludeProjectCode().equals(AssetDefinition_T.IncludeProject.HIDE_PROJECT)) {
            Project assetProject = Project.getProjectByProjectId((int) currentAsset.getProjectId());
            if (assetProject != null) {
                arrayList.add(new SectionSpacer());
                arrayList.add(new GenericTextElement(-1, null, getString(R.string.project_title_text), assetProject.getProjectIdentifier(), assetProject.getProjectIdentifier()));
            }
        }
    }

    /**
     * Asks the beacon server for the definition's advanced attributes. Only a successful,
     * parseable result leads on: to the beacon lookup when beacons are enabled, and to the
     * telematics lookup when the widget is included. The two follow-ups run independently, so
     * their rows may arrive in either order, and a failed call only logs.
     */
    public void getAssetAdvancedPermissions() {
        String endpoint = getString(R.string.get_beacon_asset_def_attributes, String.valueOf(currentAsset.getAssetDefId()));
        BeaconServerServices.Companion.getBeaconAttributesForAsset(endpoint).enqueue(new retrofit2.Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult nektarResult = response.body();
                if (nektarResult != null && nektarResult.isSuccess()) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    AssetAdvancedAttributes assetAdvancedAttributes = gson.fromJson(nektarResult.getValue(), AssetAdvancedAttributes.class);

                    if (assetAdvancedAttributes != null) {
                        // if the asset's definition has beacons enabled, then fetch the beacon attached to the asset
                        if (assetAdvancedAttributes.beaconEnabled) {
                            getAssetBeaconDetails();
                        }

                        // if the asset's definition has telematics enabled, then fetch the device installed on the asset
                        if (assetAdvancedAttributes.includeTelematicsWidget) {
                            getAssetTelematicsRelationship();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Call to" + endpoint + "failed. Check http log for more info.");
            }
        });
    }

    /**
     * Called to fetch the installed devices info for the Asset by Asset ID
     */
    public void getAssetTelematicsRelationship() {
        // Needs an attached fragment, since both getString and requireContext read the fragment's
        // context while the request URL and the operations call are set up.
        String requestUrl = getString(R.string.get_telematics_asset_relationship, currentAsset.getAssetId());

        TelematicsOperations telematicsOperations = new TelematicsOperations();
        telematicsOperations.getTelematicsRelationshipForAsset(requireContext(), requestUrl).enqueue(new retrofit2.Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                try {
                    NektarResult nektarResult = response.body();
                    if (nektarResult != null && nektarResult.isSuccess()) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        NektarTelematics nektarTelematics = gson.fromJson(nektarResult.getValue(), NektarTelematics.class);
                        // On success this chains to the last-update request, which is what adds
                        // the row. A null value means no device is linked, as in the else branch.
                        if (nektarTelematics != null) {
                            getAssetTelematicsLastUpdate(nektarTelematics);
                        } else {
                            loadTelematicsItem(new NektarTelematics("", currentAsset.getAssetId()));
                        }
                    } else {
                        // An unsuccessful result adds an empty, unattached telematics row so the
                        // user can tap it to install a device. A transport failure, handled in
                        // onFailure, adds no row.
                        NektarTelematics nektarTelematics = new NektarTelematics("", currentAsset.getAssetId());
                        loadTelematicsItem(nektarTelematics);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Call to" + requestUrl + "failed. Check http log for more info.");
            }
        });
    }

    /**
     * Called to get the last update date of the device installed on the asset
     *
     * @param nektarTelematics The device information
     */
    public void getAssetTelematicsLastUpdate(NektarTelematics nektarTelematics) {
        String requestUrl = getString(R.string.get_telematics_asset_last_update, currentAsset.getAssetId());

        TelematicsOperations telematicsOperations = new TelematicsOperations();
        telematicsOperations.getTelematicsLastUpdate(requireContext(), requestUrl).enqueue(new retrofit2.Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult nektarResult = response.body();
                // Only a successful result marks the device attached, stores the last-update text
                // and adds the row. An unsuccessful result or a failure leaves no telematics row
                // at all.
                if (nektarResult != null && nektarResult.isSuccess()) {
                    nektarTelematics.setAttached(true);
                    // getAsString requires the result value to be a JSON primitive, or an array
                    // holding exactly one element.
                    nektarTelematics.setLastUpdate(nektarResult.getValue().getAsString());
                    loadTelematicsItem(nektarTelematics);
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Call to" + requestUrl + "failed. Check http log for more info.");
            }
        });
    }

    /**
     * Inserts a spacer and the item before the last three entries, which after buildDataSource are
     * the location header, map row and trailing spacer when a geometry exists. For example, with
     * 12 entries the spacer goes to index 9 and the item to 10, pushing the location header to 11.
     * The list must hold at least three entries, and the two-item range insert is announced
     * through a posted runnable.
     */
    public void loadTelematicsItem(NektarTelematics nektarTelematics) {
        synchronized (arrayList) {
            int location = arrayList.size() - 3;
            arrayList.add(location, new SectionSpacer()); // Add a spacer before actual item
            arrayList.add(location + 1, nektarTelematics); // Insert actual item after spacer
            // Check if the adapter has already been created or not.
            if (recyclerView != null && assetDetailsAdapter != null) {
                recyclerView.post(() -> assetDetailsAdapter.notifyItemRangeInserted(location, 2)); // Insert spacer and item
            }
        }
    }

    /**
     * Called to fetch the beacon info for the Asset by Asset ID
     */
    public void getAssetBeaconDetails() {
        // Any exception while building or sending this request is swallowed, and no beacon row
        // appears in that case.
        try {
            String endpoint = getString(R.string.get_beacon_asset_details, String.valueOf(currentAsset.getAssetId()));

            BeaconServerServices.Companion.getBeaconForAsset(endpoint).enqueue(new retrofit2.Callback<NektarResult>() {
                @Override
                public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                    try {
                        NektarResult nektarResult = response.body();
                        NektarBeacon nektarBeacon;
                        // A successful result is parsed into a beacon and marked attached. If
                        // parsing yields null, setAttached throws, the catch below logs it, and no
                        // row is added.
                        if (nektarResult != null && nektarResult.isSuccess()) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            nektarBeacon = gson.fromJson(nektarResult.getValue(), NektarBeacon.class);
                            nektarBeacon.setAttached(true);
                        } else {
                            // if the beacon for the asset was not found by the beacon server, then set the nektar beacon data to empty
                            nektarBeacon = new NektarBeacon("", -1, -1, 0.0, 0.0, -1.0, "");
                            nektarBeacon.setAttached(false);
                        }
                        loadAssetBeaconItem(nektarBeacon);
                        // The flag is set after the beacon is already in arrayList. The list holds
                        // this same object, so the flag is in place by the time a tap on the row
                        // reads it.
                        nektarBeacon.setAddDeleteAllowed(Permission.hasPermissionsForBeaconAddDelete(getString(R.string.beacon_add_delete_permission)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<NektarResult> call, Throwable t) {
                    Log.v(TAG, "Call to" + endpoint + "failed. Check http log for more info.");
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Loads the beacon info into the arrayList from which the data for the recyclerview is created
     *
     * @param nektarBeaconItem The beacon info for the asset
     */
    public void loadAssetBeaconItem(NektarBeacon nektarBeaconItem) {
        // Uses the same size-minus-three rule as loadTelematicsItem, so whichever of the two
        // arrives second lands below the first, and both stay above the location section. For
        // example, beacon rows at 9 and 10 in a 14-entry list put later telematics rows at 11 and
        // 12. Both inserters lock on arrayList.
        synchronized (arrayList) {
            int location = arrayList.size() - 3;
            arrayList.add(location, new SectionSpacer()); // Add a spacer before actual item
            arrayList.add(location + 1, nektarBeaconItem); // Insert actual item after spacer
            // Check if the adapter has already been created or not.
            if (recyclerView != null && assetDetailsAdapter != null) {
                recyclerView.post(() -> assetDetailsAdapter.notifyItemRangeInserted(location, 2)); // Insert spacer and item
            }
        }
    }

    /**
     * Always appends the location header and a trailing spacer, with the map row between them only
     * when a spatial string is found. The row's type label comes from the first of POINT,
     * LINESTRING and POLYGON contained in the string, tested in that order, and stays unset when
     * none is found.
     */
    public void loadAssetLocationItem() {
        arrayList.add(new SectionHeader(getString(R.string.location_title_text), null));

        // A missing spatial string on the model is filled from the asset's elements and stored
        // back on currentAsset. The field is read, since the getter falls back to the device's
        // location.
        if (TextUtils.isEmpty(currentAsset.spatialString)) {
            // Attempt to grab the spatial string from the Asset elements if it isn't loaded from the Asset model
            currentAsset.setSpatialString(WorkingAssetElement.getAssetSpatialValue(currentAsset.getId()));
        }

        String geometryString = currentAsset.getSpatialString();
        if (geometryString != null) {
            LocationElement locationElement = new LocationElement();
            locationElement.staticMapUrl = Location.constructWideStaticMapUrl(geometryString);
            if (geometryString.contains("POINT")) {
                locationElement.selectedType = getString(R.string.pin_title);
            } else if (geometryString.contains("LINESTRING")) {
                locationElement.selectedType = getString(R.string.polyline_title);
            } else if (geometryString.contains("POLYGON")) {
                locationElement.selectedType = getString(R.string.polygon_title);
            }
            locationElement.hasPermission = true;
            arrayList.add(locationElement);
        }

        arrayList.add(new SectionSpacer());
    }

    public void buildWorkOrderCountForAsset() {
        new FetchWorkOrderCountForAssetAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches counts off the main thread and adds up to three rows at the top of the list: a
     * header, the user's own work-order row and the company row. Each row depends on its own
     * permission check.
     */
    class FetchWorkOrderCountForAssetAsync extends AsyncTask<Void, Void, JsonObject> {
        public FetchWorkOrderCountForAssetAsync() {
        }

        @Override
        protected JsonObject doInBackground(Void... voids) {
            // Returning null skips every row, the company one included, when the user lacks the
            // work-order module flag or the work-orders menu permission.
            if (!userHasWorkOrderPermission()) {
                return null;
            }
            return fetchWorkOrderCountForAsset();
        }

        @Override
        protected void onPostExecute(final JsonObject workOrderCountObject) {
            super.onPostExecute(workOrderCountObject);

            // A failed fetch still yields an empty object rather than null, so with permission the
            // rows appear with counts of 0.
            if (workOrderCountObject != null) {
                try {
                    // The permission is checked again here on the main thread, after the
                    // background call has returned.
                    boolean userHasWorkOrderPermission = userHasWorkOrderPermission();
                    // insertPosition counts the rows added so far, so the company row lands after
                    // the user's row. With both permissions, the posted runnables run in order:
                    // the user row at 0, the company row at 1, then the header at 0, giving
                    // header, user, company. With only the company permission, it goes in at 0
                    // under the header.
                    int insertPosition = 0;

                    if (userHasWorkOrderPermission) {
                        int totalCount = 0;
                        if (workOrderCountObject.has("TotalCount")) {
                            totalCount = workOrderCountObject.get("TotalCount").getAsInt();
                        }

                        int overdueCount = 0;
                        if (workOrderCountObject.has("OverdueCount")) {
                            overdueCount = workOrderCountObject.get("OverdueCount").getAsInt();
                        }
                        final WorkOrderItem workOrderItem = new WorkOrderItem();
                        workOrderItem.title = getString(R.string.my_work_orders_item_text);
                        workOrderItem.assetID = currentAsset.getAssetId();
                        workOrderItem.assetNumber = currentAsset.getAssetNumber();
                        workOrderItem.totalCount = totalCount;
                        workOrderItem.overdueCount = overdueCount;
                        if (recyclerView != null) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // addItem inserts into arrayList itself, because the adapter
                                    // holds that same list, and then announces the single insert.
                                    assetDetailsAdapter.addItem(0, workOrderItem);
                                }
                            });
                        }
                        insertPosition++;
                    }
                    if (userHasCompanyWorkOrderPermission()) {
                        int totalCount = 0;
                        if (workOrderCountObject.has("CompanyTotalCount")) {
                            totalCount = workOrderCountObject.get("CompanyTotalCount").getAsInt();
                        }

                        int overdueCount = 0;
                        if (workOrderCountObject.has("CompanyOverdueCount")) {
                            overdueCount = workOrderCountObject.get("CompanyOverdueCount").getAsInt();
                        }
                        final WorkOrderItem companyItem = new WorkOrderItem();
                        companyItem.title = getString(R.string.company_work_orders_item_text);
                        companyItem.assetID = currentAsset.getAssetId();
                        companyItem.assetNumber = currentAsset.getAssetNumber();
                        companyItem.totalCount = totalCount;
                        companyItem.overdueCount = overdueCount;
                        if (recyclerView != null) {
                            final int finalInsertPosition = insertPosition;
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    assetDetailsAdapter.addItem(finalInsertPosition, companyItem);
                                }
                            });
                        }
                        insertPosition++;
                    }

                    // The header and the scroll to the top follow only when at least one row was
                    // added. They are queued behind the row inserts on the same view, so the
                    // header ends up above them.
                    if (insertPosition > 0) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                assetDetailsAdapter.addItem(0, new SectionHeader(getString(R.string.asset_work_order_title_text), ""));
                                // Errors from the layout-manager cast or the scroll are ignored,
                                // since the header has already been added by then.
                                try {
                                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                                } catch (Exception ex) {
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "An exception occurred while fetching asset WorkOrders. The exception is as follows: " + ex, ex);
                }
            }
        }
    }

    /**
     * Runs on a worker thread with a blocking GET request. It returns the result's value only when
     * the call succeeded and that value is a JSON object; a null response, a failed result or a
     * non-object value all give an empty JsonObject, so the callers' counts default to 0. For
     * example, {"TotalCount":5,"OverdueCount":2} yields a row showing 5 with a red badge of 2.
     */
    public JsonObject fetchWorkOrderCountForAsset() {
        // The resource string, formatted with the asset ID, is appended as one path segment after
        // the HTTPS API host.
        String workOrderCountRequestUrl = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(appContext.getString(R.string.fetch_work_order_count_for_asset_get_beta, String.valueOf(currentAsset.getAssetId())))
                .build()
                .toString();

        JsonElement workOrderCountInfo = CoreDataFunctions.makeGetJsonRequest(workOrderCountRequestUrl);
        if (workOrderCountInfo != null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult workOrderCountResult = gson.fromJson(workOrderCountInfo, NektarResult.class);

            if (workOrderCountResult.success && workOrderCountResult.value.isJsonObject()) {
                return workOrderCountResult.value.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /**
     * Runs AssetSummaryClass.getAssetDetailsForAsset on currentAsset off the main thread, then
     * rebuilds the whole list from local data. The progress bar is shown on start and hidden on
     * every path, cancellation included.
     */
    public class FetchAssetDetailsAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
            if (!isNetworkReachable()) {
                cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            }
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }

        /**
         * Cancellation in onPreExecute skips doInBackground. The other overload reaches this one
         * through super, which forwards once to onPostExecute so the progress bar is hidden,
         * refreshing stops and the list is rebuilt from local data without the server refresh.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AssetSummaryClass.getAssetDetailsForAsset(currentAsset);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The rebuild needs an attached fragment for its resource lookups, while the progress
            // bar and refresh indicator are reset in every case.
            if (isAdded()) {
                buildDataSource();
            }
            hideProgressBarLayout();
            stopRefreshing();

            super.onPostExecute(aVoid);
        }
    }

    /************************** ASSET PHOTO FUNCTIONS **************************/
    private void fetchAssetImages() {
        // Called from preBuildDataSource only while the photo list is empty, so the flag is true
        // there and the task rereads photos from the server.
        new FetchAssetImagesAsync(currentAssetPhotos.isEmpty()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * When refreshAssetImages is false, the background step does nothing and onPostExecute only
     * reloads the local photo rows into the pager.
     */
    public class FetchAssetImagesAsync extends AsyncTask<Void, Void, Void> {
        boolean refreshAssetImages = true;

        public FetchAssetImagesAsync(boolean refreshImages) {
            this.refreshAssetImages = refreshImages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task is cancelled, but the photo spinner is still shown next.
            // onCancelled then runs onPostExecute, which shows the local photos and hides the
            // spinner again.
            if (!isNetworkReachable()) {
                cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            }
            if (assetPhotosProgressBar != null) {
                assetPhotosProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (refreshAssetImages) {
                // Uses both the local row ID and the server asset ID, so stored photo rows can be
                // tied to the asset.
                AssetSummaryClass.getAssetPhotosForAsset(currentAsset.getId(), currentAsset.getAssetId());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // setAssetImages(true) rereads local photo rows, so a skipped or failed server fetch
            // still shows what is already stored.
            if (isAdded()) {
                setAssetImages(true);
            }

            if (assetPhotosProgressBar != null) {
                assetPhotosProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Refills currentAssetPhotos in place from the asset's local photo rows, so the pager adapter,
     * which reads this list, stays in step. With no asset, the field is replaced by a new empty
     * list instead.
     */
    public void getAssetImages() {
        if (currentAsset == null) {
            currentAssetPhotos = new ArrayList<>();
            return;
        }
        currentAssetPhotos.clear();
        currentAssetPhotos.addAll(WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(currentAsset.getId()));
    }

    /**
     * Each call that finds photos makes a fresh pager adapter, and the indicator is reattached to
     * the pager and set to snap and center. With no photos, a null list or no pager, the empty
     * placeholder is shown instead.
     */
    public void setAssetImages(boolean refreshImages) {
        if (refreshImages) {
            getAssetImages();
        }
        if (currentAssetPhotos != null && !currentAssetPhotos.isEmpty() && assetPhotosPager != null) {
            if (assetPhotosPager.getVisibility() != View.VISIBLE) {
                assetPhotosPager.setVisibility(View.VISIBLE);
            }

            assetPhotosPagerAdapter = new AssetPhotosPagerAdapter(getContext());
            assetPhotosPager.setAdapter(assetPhotosPagerAdapter);

            if (assetPhotosIndicator != null) {
                if (assetPhotosIndicator.getVisibility() != View.VISIBLE) {
                    assetPhotosIndicator.setVisibility(View.VISIBLE);
                }
                assetPhotosIndicator.setViewPager(assetPhotosPager);
                assetPhotosIndicator.setSnap(true);
                assetPhotosIndicator.setCentered(true);
            }
        } else {
            setEmptyAssetImagesView();
        }
    }

    /**
     * Needs the fragment's view. It hides the pager and indicator when they are visible, finds the
     * placeholder text by ID on first use and gives it a click listener only once. Tapping it
     * opens the photo viewer with position -1 rather than a photo index.
     */
    public void setEmptyAssetImagesView() {
        View containerView = getView();
        if (containerView == null) {
            return;
        }

        if (assetPhotosPager != null && assetPhotosPager.getVisibility() == View.VISIBLE) {
            assetPhotosPager.setVisibility(View.INVISIBLE);
        }
        if (assetPhotosIndicator != null && assetPhotosIndicator.getVisibility() == View.VISIBLE) {
            assetPhotosIndicator.setVisibility(View.INVISIBLE);
        }

        if (this.noPhotoView == null) {
            this.noPhotoView = ButterKnife.findById(containerView, R.id.no_photo_view);
        }
        if (this.noPhotoView != null && !noPhotoView.hasOnClickListeners()) {
            this.noPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotoViewFragment(-1);
                }
            });
        }
    }

    /**
     * Opens the photo viewer with the local asset row ID, the server asset ID and the starting
     * position. Its delete, rotate and add callbacks lead back to removeAssetImage,
     * rotateAssetImage and refreshAssetImages, so the strip here follows changes made there.
     */
    public void showPhotoViewFragment(int assetImagePosition) {
        Bundle bundle = new Bundle();
        bundle.putInt("currentAssetId", currentAsset.id.intValue());
        bundle.putString("assetID", currentAsset.getAssetId());
        bundle.putInt("preDefinedPosition", assetImagePosition);
        PhotoViewFragment photoViewFragment = new PhotoViewFragment();

        PhotoViewFragment.OnImageDeletedListener imageDeletedListener = new PhotoViewFragment.OnImageDeletedListener() {
            @Override
            public void onImageDeleted(int assetImagePosition, boolean shouldResetImages) {
                removeAssetImage(assetImagePosition, shouldResetImages);
            }
        };
        photoViewFragment.setOnImageDeletedListener(imageDeletedListener);

        PhotoViewFragment.OnImageRotatedListener imageRotatedListener = new PhotoViewFragment.OnImageRotatedListener() {
            @Override
            public void onImageRotated(int position, String newImageUrl) {
                rotateAssetImage(position, newImageUrl);
            }
        };

        photoViewFragment.setOnImageRotatedListener(imageRotatedListener);

        PhotoViewFragment.OnImageAddedListener imageAddedListener = new PhotoViewFragment.OnImageAddedListener() {
            @Override
            public void onImageAdded() {
                refreshAssetImages();
            }
        };

        photoViewFragment.setOnImageAddedListener(imageAddedListener);

        photoViewFragment.setArguments(bundle);
        photoViewFragment.show(getChildFragmentManager(), "assetPhotos");
    }

    /**
     * Always forces a server reread, unlike fetchAssetImages, which depends on whether the photo
     * list is empty.
     */
    public void refreshAssetImages() {
        new FetchAssetImagesAsync(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does nothing until the pager and its adapter exist. With shouldResetAssetImages, the whole
     * list is reread from local rows and the visibility of the pager and indicator follows the
     * result. Otherwise only the given position is removed and the pager returns to the first
     * page.
     */
    public void removeAssetImage(final int position, boolean shouldResetAssetImages) {
        if (assetPhotosPager != null && assetPhotosPagerAdapter != null) {
            if (shouldResetAssetImages) {
                getAssetImages();
                assetPhotosPager.post(new Runnable() {
                    @Override
                    public void run() {
                        assetPhotosPagerAdapter.notifyDataSetChanged();
                    }
                });
                if (currentAssetPhotos == null || currentAssetPhotos.isEmpty()) {
                    setEmptyAssetImagesView();
                } else {
                    if (assetPhotosPager != null && assetPhotosPager.getVisibility() != View.VISIBLE) {
                        assetPhotosPager.setVisibility(View.VISIBLE);
                    }
                    if (assetPhotosIndicator != null && assetPhotosIndicator.getVisibility() != View.VISIBLE) {
                        assetPhotosIndicator.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                assetPhotosPager.post(new Runnable() {
                    @Override
                    public void run() {
                        assetPhotosPagerAdapter.removeView(position);
                        assetPhotosPager.setCurrentItem(0, true);
                    }
                });
            }
        }
    }

    /**
     * Swaps the stored URL of the photo at position in place; position must be a valid index into
     * currentAssetPhotos. The pager then jumps to the first page and is notified of the change.
     */
    public void rotateAssetImage(final int position, String newImageUrl) {
        if (assetPhotosPager != null && assetPhotosPagerAdapter != null) {
            WorkingAssetElementObject workingAssetElementObject = currentAssetPhotos.get(position);
            workingAssetElementObject.url = newImageUrl;
            assetPhotosPager.post(new Runnable() {
                @Override
                public void run() {
                    assetPhotosPager.setCurrentItem(0, true);
                    assetPhotosPagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Pages over currentAssetPhotos directly, one ImageView per photo. Each page's view is also
     * its key object, which isViewFromObject compares by equality.
     */
    public class AssetPhotosPagerAdapter extends PagerAdapter {
        Context context;

        public AssetPhotosPagerAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return currentAssetPhotos.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * addView and removeView change the shared photo list and notify the pager straight away.
         */
        public void addView(WorkingAssetElementObject workingAssetElementObject) {
            currentAssetPhotos.add(workingAssetElementObject);
            notifyDataSetChanged();
        }

        public void removeView(int position) {
            currentAssetPhotos.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Builds a cropped, clickable image page whose click opens the photo viewer at this page's
         * position, captured when the page is made. Only photos with a non-empty URL are loaded;
         * others stay as a black page.
         */
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setClickable(true);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.color.black);

            if (!imageView.hasOnClickListeners()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPhotoViewFragment(position);
                    }
                });
            }

            WorkingAssetElementObject workingAssetElementObject = currentAssetPhotos.get(position);
            if (workingAssetElementObject != null && workingAssetElementObject.url != null && !workingAssetElementObject.url.isEmpty()) {
                RequestCreator requestCreator = Picasso.with(context).load(workingAssetElementObject.url);

                final ImageView pagerImageView = imageView;
                Target imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Portrait images are shown whole rather than cropped. A 600 by 800 bitmap
                        // switches to CENTER_INSIDE, while an 800 by 600 one keeps CENTER_CROP.
                        if (bitmap.getHeight() > bitmap.getWidth()) {
                            pagerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        pagerImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        pagerImageView.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        pagerImageView.setImageDrawable(placeHolderDrawable);
                    }
                };

                // The target is kept as the view's tag so Picasso's weak reference to it stays alive
                imageView.setTag(imageTarget);
                // The checkerboard drawable serves as both placeholder and error image, and
                // reaches the view through onPrepareLoad and onBitmapFailed.
                requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                requestCreator.error(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                requestCreator.into((Target) imageView.getTag());
            }

            container.addView(imageView);
            return imageView;
        }

        /**
         * Removes the page view, which is the same object instantiateItem returned as the page
         * key.
         */
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        /**
         * Null observers are ignored instead of being passed on to the base class.
         */
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }

    /******************* ITEM CLICK LISTENER FUNCTIONS ****************************/
    @Override
    public void onItemClick(Object mObject, View view, final int position) {
        // Dispatches on the class of the tapped entry, matching the classes the adapter maps to
        // view types.
        if (mObject instanceof WorkOrderItem) {
            WorkOrderItem workOrderItem = (WorkOrderItem) mObject;
            Bundle bundle = new Bundle();
            bundle.putString("assetNumber", workOrderItem.assetNumber);
            // The two work-order rows are told apart by their title text; only the company title
            // asks the list for company work orders.
            bundle.putBoolean("requestCompanyWorkOrders", workOrderItem.title.equals(getString(R.string.company_work_orders_item_text)));

            WorkOrdersListFragment workOrdersListFragment = WorkOrdersListFragment.newInstance(true);
            workOrdersListFragment.setArguments(bundle);
            workOrdersListFragment.show(getChildFragmentManager(), "WorkOrdersList");
        } else if (mObject instanceof AssetElement) {
            final AssetElement assetElement = (AssetElement) mObject;
            final String elementValue = assetElement.value;
            if (assetElement.isClickable) {
                // The marker prefix is removed wherever it appears, and the rest is treated as an
                // asset number whose ID is looked up through AssetAsyncFunctions. With no ID
                // found, the tap does nothing. Yes opens that asset's summary, and No shows the
                // unmodified value in a text dialog.
                final String assetNumber = elementValue.replaceAll("QR0000ADFAB77", "");
                final String assetID = (String) AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNumber);
                if (assetID == null || assetID.isEmpty()) {
                    return;
                }
                showAlertDialog(
                        getString(R.string.load_asset_title_text),
                        getString(R.string.view_asset_summary_confirmation_msg, assetNumber),
                        getString(R.string.yes_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetID, assetNumber);
                            }
                        },
                        getString(R.string.no_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showTextDialog(assetElement.caption, elementValue);
                            }
                        });
            } else if (elementValue != null && !elementValue.isEmpty()) {
                // A non-clickable row with a value opens that value in a text dialog; null or
                // empty values do nothing.
                showTextDialog(assetElement.caption, elementValue);
            }
        } else if (mObject instanceof GenericTextElement) {
            GenericTextElement textElementItem = (GenericTextElement) mObject;
            if (textElementItem.value != null && !textElementItem.value.isEmpty()) {
                showTextDialog(textElementItem.mobileLabel, textElementItem.value);
            }
        } else if (mObject instanceof GenericPictureElement) {
            GenericPictureElement pictureElementItem = (GenericPictureElement) mObject;
            if (pictureElementItem.objectId != null && !pictureElementItem.objectId.isEmpty()) {
                // The photo type is chosen by the element's class and is passed into the image
                // URL. Any picture element that is neither a signature nor a sketch is requested
                // as "photo".
                String photoType = "photo";
                if (pictureElementItem instanceof SignatureElement) {
                    photoType = "signature";
                }
                if (pictureElementItem instanceof SketchElement) {
                    photoType = "sketch";
                }
                String photoUrl = getImageUrl(photoType, pictureElementItem.objectId);
                showImagePreview(pictureElementItem.mobileLabel, photoUrl);
            }
        } else if (mObject instanceof LocationElement) {
            // The map view receives the whole asset when there is one; with no asset it opens
            // without arguments.
            MapViewFragment mapViewFragment = new MapViewFragment();
            if (currentAsset != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("currentAsset", currentAsset);
                mapViewFragment.setArguments(bundle);
            }
            mapViewFragment.show(getFragmentManager(), "mapViewFragment");
        } else if (mObject instanceof NektarBeacon) {
            NektarBeacon beaconItem = (NektarBeacon) mObject;
            // The add/delete flag was set when the beacon row was loaded, and without it the user
            // only sees the permission alert. Otherwise an attached beacon offers removal, and an
            // unattached one starts the attach flow at this position.
            if (!beaconItem.isAddDeleteAllowed()) {
                String errorTitle = getString(R.string.bad_perms_text);
                String errorMessage = "You do not have permission to attach/delete beacons to assets. Please contact your company administrator to gain the required permissions.";
                showAlertDialog(errorTitle, errorMessage);
            } else {
                if (beaconItem.isAttached()) {
                    showRemoveBeaconDialog(beaconItem, position);
                } else {
                    addBeacon(beaconItem, position);
                }
            }
        } else if (mObject instanceof NektarTelematics) {
            NektarTelematics telematicsItem = (NektarTelematics) mObject;
            showTelematicsOptions(telematicsItem, position);
        }
    }

    /**
     * Only caption and value rows get the copy menu, anchored on the row's title view. The value
     * is copied with the caption as the clip label, and nothing is copied when either is null.
     */
    public void onItemLongClick(Object mObject, View view, final int position) {
        if (mObject instanceof AssetElement) {
            PopupMenu contextMenu = new PopupMenu(getContext(), view.findViewById(R.id.title_text_view), Gravity.CENTER);
            contextMenu.inflate(R.menu.menu_copy_value);
            contextMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.copy_value_item) {
                        AssetElement assetElement = (AssetElement) mObject;
                        if (assetElement.caption != null && assetElement.value != null) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(assetElement.caption, assetElement.value));
                            Toast.makeText(getContext(), getString(R.string.value_for_element_copied_msg, assetElement.caption), Toast.LENGTH_SHORT).show();

                        }
                        return true;
                    }
                    return false;
                }
            });
            contextMenu.show();
        }
    }

    /**
     * Shows a label and its full text in a read-only viewer dialog hosted by this fragment's child
     * manager.
     */
    private void showTextDialog(String headerTitle, String message) {
        Bundle args = new Bundle();
        args.putString("elementLabel", headerTitle);
        args.putString("value", message);
        TextViewerDialog.newInstance(args).show(getChildFragmentManager(), "TaskTextViewer");
    }

    /**
     * Loads the image URL into a full-screen preview popup, centered over this fragment's view and
     * titled with the element label.
     */
    public void showImagePreview(String headerTitle, String photoUrl) {
        View previewView = getActivity().getLayoutInflater().inflate(R.layout.fragment_photo_preview, null);
        ImagePreviewView imagePreviewView = new ImagePreviewView(getContext(), previewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        imagePreviewView.setPreviewImage(photoUrl);
        imagePreviewView.setUpTopToolbar(-1, headerTitle, null);
        imagePreviewView.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Formats the image path from the object type, the object ID, the stored access token (empty
     * when none is saved) and four fixed arguments. It then wraps that path in the API placeholder
     * format.
     */
    public String getImageUrl(String objectType, String objectId) {
        String accessToken = sharedPrefs.getString("Auth_AccessToken", "");
        String imageUrl = getString(R.string.get_image_get_beta, objectType, objectId, accessToken, "0", "0", "true", "true");
        return getString(R.string.app_api_call_placeholder_beta, imageUrl);
    }

    // region BEACON FUNCTIONS
    public void showRemoveBeaconDialog(final NektarBeacon nektarBeaconInfo, final int position) {
        // if the asset has a beacon attached, then assume that the user wants to remove the beacon from the asset
        showAlertDialog("Remove Beacon?",
                "Do you want to remove the beacon? Once removed, it can be attached to a different asset if desired.",
                "Remove Beacon",
                (dialogInterface, which) -> removeBeacon(nektarBeaconInfo, position),
                getString(R.string.negative_button_text),
                null);
    }

    /**
     * Deletes the asset's beacon on the server. Only a successful result flips the shared beacon
     * object to unattached and redraws the row at the position captured at tap time, which then
     * offers to attach again. Any other outcome shows an error and leaves the row unchanged.
     */
    public void removeBeacon(NektarBeacon nektarBeaconInfo, final int position) {
        String endpoint = getString(R.string.delete_beacon_for_asset, currentAsset.getAssetId());
        BeaconServerServices.Companion.deleteBeaconForAsset(endpoint).enqueue(new retrofit2.Callback<NektarResult>() {
            @Override
            public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                NektarResult nektarResult = response.body();
                if (nektarResult != null && nektarResult.isSuccess()) {
                    nektarBeaconInfo.setAttached(false);
                    if (recyclerView != null && assetDetailsAdapter != null) {
                        recyclerView.post(() -> assetDetailsAdapter.notifyItemChanged(position));
                    }
                } else {
                    showAlertDialog(getString(R.string.error_encountered_text), "An error occurred removing the beacon. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<NektarResult> call, Throwable t) {
                Log.v(TAG, "Call to" + endpoint + "failed. Check http log for more info.");
                showAlertDialog(getString(R.string.error_encountered_text), "An error occurred removing the beacon. Please try again.");
            }
        });
    }

    /**
     * Shows the preparation screen first; scanning starts only once that screen reports the beacon
     * prepared. The same beacon object and position are carried through both steps.
     */
    public void addBeacon(NektarBeacon nektarBeaconInfo, final int position) {
        NektarAttachPrepareBeaconInfoFragment attachPrepareBeaconInfoFragment = NektarAttachPrepareBeaconInfoFragment.Companion.newInstance(true, true);
        attachPrepareBeaconInfoFragment.setOnBeaconPreparedListener(() -> scanForBeacon(nektarBeaconInfo, position))
                .show(getChildFragmentManager(), "NektarBeaconAttachFragment");
    }

    /**
     * Each beacon the scanner reports is posted to the server for this asset. Success marks the
     * row's beacon attached and redraws that row, while failure or an unsuccessful result only
     * shows an error message inside the scanner.
     */
    public void scanForBeacon(NektarBeacon nektarBeaconInfo, final int position) {
        NektarBeaconScanningFragment beaconScanningFragment = NektarBeaconScanningFragment.Companion.newInstance(true, true);
        beaconScanningFragment.setNektarBeaconListener(updatedBeacon -> {
            String endpoint = getString(R.string.post_beacon_for_asset, currentAsset.getAssetId());
            BeaconServerServices.Companion.updateBeaconForAsset(endpoint, updatedBeacon).enqueue(new retrofit2.Callback<NektarResult>() {
                @Override
                public void onResponse(Call<NektarResult> call, Response<NektarResult> response) {
                    NektarResult nektarResult = response.body();
                    if (nektarResult != null && nektarResult.isSuccess()) {
                        nektarBeaconInfo.setAttached(true);
                        beaconScanningFragment.setBeaconScanSuccess("New beacon added successfully!");
                        if (recyclerView != null && assetDetailsAdapter != null) {
                            recyclerView.post(() -> assetDetailsAdapter.notifyItemChanged(position));
                        }
                    } else {
                        beaconScanningFragment.setBeaconScanSuccess("Error occurred adding the beacon. Please try again. If the problem persists, please contact support.");
                    }
                }

                @Override
                public void onFailure(Call<NektarResult> call, Throwable t) {
                    Log.v(TAG, "Call to" + endpoint + "failed. Check http log for more info.");
                    beaconScanningFragment.setBeaconScanSuccess("Error occurred adding the beacon. Please try again. If the problem persists, please contact support.");
                }
            });
        });
        beaconScanningFragment.show(getChildFragmentManager(), "NektarBeaconScanningFragment");
    }
    // endregion

    // region TELEMATICS METHODS
    public void showTelematicsOptions(NektarTelematics nektarTelematics, int position) {
        if (nektarTelematics.isAttached()) { // check if the selected item has a device installed or not
            // When removal is reported, the same item is cleared, given the asset ID back and
            // redrawn in place, with the item passed as the change payload.
            TelematicsInfoDialog.Companion.newInstance(true, true)
                    .setNektarTelematicsItem(nektarTelematics)
                    .setOnRemovedListener(() -> {
                        nektarTelematics.resetItem();
                        nektarTelematics.setAssetId(currentAsset.getAssetId());
                        if (assetDetailsAdapter != null) {
                            synchronized (assetDetailsAdapter) {
                                assetDetailsAdapter.notifyItemChanged(position, nektarTelematics);
                            }
                        }
                    })
                    .show(getChildFragmentManager(), "NektarTelematicsInfoDialog");
        } else {
            // After installing, the item at position is removed first and then the spacer above
            // it, so position - 1 still points at that spacer. The relationship is then fetched
            // again, which inserts a fresh spacer and row.
            InstallTelematicsFragment.Companion.newInstance(true, true)
                    .setNektarTelematicsItem(nektarTelematics)
                    .setOnInstalledListener(telematicsItem -> {
                        if (assetDetailsAdapter != null) {
                            assetDetailsAdapter.removeItem(position);
                            assetDetailsAdapter.removeItem(position - 1);
                            getAssetTelematicsRelationship();
                        }
                    })
                    .show(getChildFragmentManager(), "InstallTelematicsFragment");
        }
    }


    // endregion

    // region PERMISSION HELPERS
    public boolean userHasEditingPermissions(String userID) {
        // Each helper here asks Permission about a permission ID or value taken from string
        // resources.
        return Permission.hasPermissionsForDefId(getString(R.string.edit_asset_data_permission_id));
    }

    public boolean userHasEditingPermissionsForAllDefIds(String userID) {
        return Permission.hasPermissionsForDefId(getString(R.string.create_edit_all_asset_defs_permission_id));
    }

    public boolean userHasEditingPermissionsForAssetDefId() {
        // The asset's definition ID, as text, must be among the values granted for the
        // definition-specific edit permission.
        return Permission.hasPermissionsForValue(String.valueOf(currentAsset.getAssetDefId()), getString(R.string.create_edit_specific_asset_def_permission_id));
    }

    public boolean userHasEditReadOnlyPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.edit_read_only_task_data_permission_id));
    }

    public boolean userHasWorkOrderPermission() {
        // Needs both the module flag saved in preferences, false when absent, and the work-orders
        // menu permission. It reads through appContext because it also runs on
        // FetchWorkOrderCountForAssetAsync's background thread.
        boolean businessModuleWorkOrder = sharedPrefs.getBoolean("workOrderMenuPermission_WorkOrderEnabled", false);
        boolean userHasMenuPermission = Permission.hasMenuPermissions(appContext.getString(R.string.menu_permission_id), appContext.getString(R.string.work_orders_menu_permission_value));
        return businessModuleWorkOrder && userHasMenuPermission;
    }

    public boolean userHasCompanyWorkOrderPermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.work_order_view_company_orders_permission_id));
    }

    public boolean userHasDeleteAssetPermission(String userID) {
        return Permission.hasPermissionsForDefId(getString(R.string.delete_asset_permission_id));
    }

    public void syncDefinitions(boolean shouldCheckVersion) {
        // Shows the progress bar and a non-cancelable asset sync dialog that may check versions
        // first. A true completion status only hides the progress bar; any other status goes on to
        // definitionSyncComplete, which opens the editor.
        showProgressBarLayout();

        SyncAlertDialog syncAlertDialog = SyncAlertDialog.Companion.newInstance(true, false);
        syncAlertDialog.setShouldCheckSync(shouldCheckVersion);
        syncAlertDialog.setSyncType(SyncOperations.SyncType.Assets);
        syncAlertDialog.setCancelable(false);
        syncAlertDialog.setOnSyncCompleteListener(operationStatus -> {
            if (operationStatus) {
                hideProgressBarLayout();
                return;
            }
            definitionSyncComplete();
            hideProgressBarLayout();
        });

        syncAlertDialog.show(getChildFragmentManager(), "SyncDialog");
    }

    /**
     * Builds the edit copy first, then opens CreateAssetFragment in edit mode with both the server
     * asset ID and the local copy's ID. When the editor finishes, details are fetched again so the
     * list shows the saved values.
     */
    @Override
    public void definitionSyncComplete() {
        long editAssetId = buildDataSourceForEdit();
        Log.test("EDIT ASSET ID>>>>>>>>>>>>>>>>>", String.valueOf(editAssetId));
        Bundle editAssetBundle = new Bundle();
        editAssetBundle.putBoolean("isInEditMode", true);
        editAssetBundle.putBoolean("loadedFromMenu", false);
        editAssetBundle.putString("assetID", currentAsset.getAssetId());
        editAssetBundle.putLong("editAssetId", editAssetId);

        CreateAssetFragment createAssetFragment = CreateAssetFragment.newInstance();
        createAssetFragment.setTitle(getString(R.string.edit_asset_title_text))
                .setMenuResIds(R.menu.menu_save)
                .setShowAsDialog(true);
        createAssetFragment.setArguments(editAssetBundle);
        createAssetFragment.setOnOperationDoneListener(() -> populateOrRefreshData());
        createAssetFragment.show(getChildFragmentManager(), "CreateAsset");
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof BeaconController && arg instanceof NektarBeacon) {
            NektarBeacon nektarBeaconInfo = (NektarBeacon) arg;
        }
    }
    // endregion


    public class DeleteAssetAsync extends AsyncTask<Void, Void, NektarResult> {
        /**
         * Deletes the asset on the server off the main thread, after the user has confirmed. When
         * offline, it cancels before running and only the network alert is shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isNetworkReachable()) {
                cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            } else {
                showProgressBarLayout();
            }
        }

        /**
         * The one-argument onCancelled reaches the other through super, which only hides the
         * progress bar; onPreExecute has already shown the network alert.
         */
        @Override
        protected void onCancelled(NektarResult discardAssetsResult) {
            super.onCancelled(discardAssetsResult);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            hideProgressBarLayout();
        }

        @Override
        protected NektarResult doInBackground(Void... voids) {
            // Without an asset, a new, empty NektarResult is returned instead of calling the
            // server, and onPostExecute reads that result's success flag.
            if (currentAsset != null) {
                return AssetSummaryClass.deleteAsset(currentAsset.getAssetId());
            }
            return new NektarResult();
        }

        @Override
        protected void onPostExecute(NektarResult discardAssetsResult) {
            hideProgressBarLayout();
            // Success shows a confirmation and closes without asking the parent to refresh.
            // Failure shows an error and leaves the details open.
            if (discardAssetsResult.success) {
                Log.i(TAG, "Asset with asset ID '" + currentAsset.getAssetId() + "' was deleted successfully The response message is as follows: " + discardAssetsResult.message);
                showAlertDialog(getString(R.string.success_text), getString(R.string.asset_deleted_successfully_msg));
                goBackOrCloseDialog(false);
            } else {
                Log.e(TAG, "An error occurred while deleting asset with asset ID '" + currentAsset.getAssetId() + "' The response message is as follows: " + discardAssetsResult.message);
                showAlertDialog(getString(R.string.error_text), getString(R.string.asset_deleted_error_msg));
            }
        }
    }

    /**
     * Caption and value row for the non-V2 layout. isClickable is set while populating and decides
     * both the link color in the adapter and the asset lookup on tap.
     */
    class AssetElement extends GenericTitleCaptionValue {
        public boolean isClickable = false;

        public AssetElement(String title, String caption, String value) {
            super(title, caption, value);
        }

        public AssetElement(String title, String caption, String value, int type) {
            super(title, caption, value, type);
        }
    }

    /**
     * One work-order count row. The title tells user and company rows apart in onItemClick, and
     * the two counts fill the badges.
     */
    class WorkOrderItem {
        public String assetID;
        public String title;
        public int totalCount;
        public int overdueCount;
        public String assetNumber;
    }

    /**
     * Holds arrayList itself rather than a copy, so entries added through arrayList and through
     * addItem are the same entries. Each entry's class picks a view type code, which
     * onCreateViewHolder and onBindViewHolder must match case for case.
     */
    class AssetDetailsViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public AssetDetailsViewAdapter(ArrayList items) {
            mList = items;
        }

        public int getItemCount() {
            return mList.size();
        }

        /**
         * The checks run in order and the first match wins, so a class extending an
         * earlier-checked class takes that earlier code. Any entry matching none, SectionSpacer
         * included, gets 102 and is drawn as a spacer cell.
         */
        public int getItemViewType(int position) {
            Object object = mList.get(position);
            if (object instanceof SectionHeader) {
                return 100;
            } else if (object instanceof WorkOrderItem) {
                return TYPE_WORKORDER_COUNT_ITEM;
            } else if (object instanceof AssetElement) {
                return 105;
            } else if (object instanceof CheckboxElement) {
                return 206;
            } else if (object instanceof GenericTextElement) {
                return 201;
            } else if (object instanceof ImageElement) {
                return 207;
            } else if (object instanceof SketchElement) {
                return 209;
            } else if (object instanceof SignatureElement) {
                return 208;
            } else if (object instanceof LocationElement) {
                return TYPE_LOCATION_ITEM;
            } else if (object instanceof NektarBeacon) {
                return TYPE_BEACON_ITEM;
            } else if (object instanceof NektarTelematics) {
                return TYPE_TELEMATICS_ITEM;
            }
            return 102;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        /**
         * Changes the shared list and announces the single insert; the callers here post it to the
         * list view's queue.
         */
        public void addItem(int location, Object item) {
            mList.add(location, item);
            notifyItemInserted(location);
        }

        /**
         * Indexes shift down after each call, so removing two neighboring entries goes from the
         * higher index to the lower.
         */
        public void removeItem(int location) {
            mList.remove(location);
            notifyItemRemoved(location);
        }


        /**
         * Configures one holder per type code. A code not listed here would return null, so new
         * row types need a branch here as well.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View mView;
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 100) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_header, viewGroup, false);

                SectionHeaderViewHolder<?> assetSectionSummaryViewHolder = new SectionHeaderViewHolder(mView);
                assetSectionSummaryViewHolder.setHeaderAllCaps(true);
                viewHolder = assetSectionSummaryViewHolder;
            } else if (viewType == TYPE_WORKORDER_COUNT_ITEM) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                TitleDescDisclosureViewHolder<?> workOrderCountViewHolder = new TitleDescDisclosureViewHolder(mView);
                workOrderCountViewHolder.setValueViewTypeface(Typeface.DEFAULT);
                workOrderCountViewHolder.setValueIconTypeface(Typeface.DEFAULT);
                workOrderCountViewHolder.setStartIconVisibility(View.GONE);
                viewHolder = workOrderCountViewHolder;
            } else if (viewType == 105) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption, viewGroup, false);
                TitleDescViewHolder<?> assetElementViewHolder = new TitleDescViewHolder(mView);
                assetElementViewHolder.setCaptionViewVisibility(View.VISIBLE);
                assetElementViewHolder.setCaptionViewTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                assetElementViewHolder.setTitleViewTextColor(ContextCompat.getColor(getContext(), R.color.black));
                assetElementViewHolder.setItemViewBackground(R.drawable.cell_selector);
                viewHolder = assetElementViewHolder;
            } else if (viewType == 206) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_checkbox, viewGroup, false);
                TitleDescCheckboxViewHolder<?> checkboxElementViewHolder = new TitleDescCheckboxViewHolder<>(mView);
                // Checkboxes are for display only on this screen, so toggling is disabled.
                checkboxElementViewHolder.setToggleEnabled(false);
                checkboxElementViewHolder.setTitleViewTypeface(Typeface.BOLD);
                checkboxElementViewHolder.setItemViewMinHeight(HelperFunctions.dpToPixels(56));
                viewHolder = checkboxElementViewHolder;
            } else if (viewType == 201) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                TitleDescDisclosureViewHolder<?> genericTextElementViewHolder = new TitleDescDisclosureViewHolder<>(mView);
                genericTextElementViewHolder.setEndIconVisibility(View.GONE);
                genericTextElementViewHolder.setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false);
                genericTextElementViewHolder.setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                genericTextElementViewHolder.setStartIconVisibility(View.GONE);
                genericTextElementViewHolder.setTitleViewTypeface(Typeface.BOLD);
                genericTextElementViewHolder.setItemViewMinHeight(HelperFunctions.dpToPixels(56));
                viewHolder = genericTextElementViewHolder;
            } else if (viewType == 207 || viewType == 209 || viewType == 208) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                TitleDescDisclosureViewHolder<?> titleDescDisclosureViewHolder = new TitleDescDisclosureViewHolder<>(mView);
                titleDescDisclosureViewHolder.setEndIconAlpha(1);
                titleDescDisclosureViewHolder.setStartIconVisibility(View.GONE);
                titleDescDisclosureViewHolder.setTitleViewTypeface(Typeface.BOLD);
                titleDescDisclosureViewHolder.setItemViewMinHeight(HelperFunctions.dpToPixels(56));
                viewHolder = titleDescDisclosureViewHolder;
            } else if (viewType == TYPE_LOCATION_ITEM) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_image, viewGroup, false);
                // The location cell is built through a view binding and shows its image across the
                // full width.
                ImageViewHolder<LocationElement> locationItemViewHolder = new ImageViewHolder<>(CellImageBinding.bind(mView));
                locationItemViewHolder.setupImageFullWidth();
                viewHolder = locationItemViewHolder;
            } else if (viewType == TYPE_BEACON_ITEM) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                TitleDescDisclosureViewHolder<?> nektarBeaconInfoViewHolder = new TitleDescDisclosureViewHolder<>(mView);
                nektarBeaconInfoViewHolder.setEndIconVisibility(View.GONE);
                nektarBeaconInfoViewHolder.setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false);
                nektarBeaconInfoViewHolder.setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                nektarBeaconInfoViewHolder.setValueViewVisibility(View.VISIBLE);
                nektarBeaconInfoViewHolder.setStartIconVisibility(View.VISIBLE);
                nektarBeaconInfoViewHolder.setStartIconText(R.string.fa_bluetooth_b);
                nektarBeaconInfoViewHolder.setStartIconBackground(R.drawable.round_button);
                nektarBeaconInfoViewHolder.setStartIconTextColor(ContextCompat.getColor(requireContext(), R.color.white));
                nektarBeaconInfoViewHolder.setTitleViewTypeface(Typeface.BOLD);
                nektarBeaconInfoViewHolder.setCaptionView2Visibility(View.VISIBLE);
                nektarBeaconInfoViewHolder.setItemViewMinHeight(HelperFunctions.dpToPixels(56));
                viewHolder = nektarBeaconInfoViewHolder;
            } else if (viewType == TYPE_TELEMATICS_ITEM) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_disclosure, viewGroup, false);
                TitleDescDisclosureViewHolder<?> nektarTelematicsInfoViewHolder = new TitleDescDisclosureViewHolder<>(mView);
                nektarTelematicsInfoViewHolder.setEndIconVisibility(View.GONE);
                nektarTelematicsInfoViewHolder.setValueViewGravity(Gravity.END | Gravity.CENTER_VERTICAL, false);
                nektarTelematicsInfoViewHolder.setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                nektarTelematicsInfoViewHolder.setValueViewVisibility(View.VISIBLE);
                nektarTelematicsInfoViewHolder.setStartIconVisibility(View.VISIBLE);
                nektarTelematicsInfoViewHolder.setStartIconText(R.string.fa_heartbeat);
                nektarTelematicsInfoViewHolder.setStartIconTextColor(ContextCompat.getColor(requireContext(), R.color.lightGray));
                nektarTelematicsInfoViewHolder.setStartIconTextSize(32);
                nektarTelematicsInfoViewHolder.setTitleViewTypeface(Typeface.BOLD);
                nektarTelematicsInfoViewHolder.setCaptionView2Visibility(View.VISIBLE);
                nektarTelematicsInfoViewHolder.setItemViewMinHeight(HelperFunctions.dpToPixels(56));
                viewHolder = nektarTelematicsInfoViewHolder;
            } else if (viewType == 102) {
                mView = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, viewGroup, false);
                SectionSpacerViewHolder<SectionSpacer> sectionSpacerViewHolder = new SectionSpacerViewHolder(mView);
                viewHolder = sectionSpacerViewHolder;
            }
            return viewHolder;
        }

        /**
         * Recomputes the view type from the entry, so the casts below match the holder that was
         * created for it.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final int viewType = getItemViewType(position);
            if (viewType == 100) {
                SectionHeader headerItem = (SectionHeader) getObjectAtPosition(position);
                SectionHeaderViewHolder<?> headerViewHolder = (SectionHeaderViewHolder) viewHolder;
                headerViewHolder.headerLabel.setFormattedText(headerItem.headerName);

                // The description line is shown with its links gathered only when it has text, and
                // hidden otherwise.
                if (!headerItem.getHeaderDescription().isEmpty()) {
                    headerViewHolder.descriptionLabel.gatherLinksForText(headerItem.headerDescription);
                    headerViewHolder.setDescriptionVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.setDescriptionVisibility(View.GONE);
                }
            } else if (viewType == TYPE_WORKORDER_COUNT_ITEM) {
                WorkOrderItem workOrderItem = (WorkOrderItem) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder workOrderCountViewHolder = (TitleDescDisclosureViewHolder) viewHolder;
                workOrderCountViewHolder.titleView.setText(workOrderItem.title);

                // The red overdue badge is filled and shown only when the overdue count is above
                // 0. The total count always goes into the value view on the plain badge
                // background. For example, 7 total and 2 overdue shows 7 and a red 2.
                if (workOrderItem.overdueCount > 0) {
                    AutoResizeTextView badgeView = workOrderCountViewHolder.valueIcon;
                    badgeView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    badgeView.setBackgroundResource(R.drawable.count_badge_red);
                    badgeView.setTextColor(Color.WHITE);
                    badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    badgeView.setMaxLines(1);
                    badgeView.setMaxTextSize(12);
                    workOrderCountViewHolder.setValueIconVisibility(View.VISIBLE);
                    badgeView.setText(String.valueOf(workOrderItem.overdueCount));
                }
                AutoResizeTextView badgeView = workOrderCountViewHolder.valueView;
                badgeView.setBackgroundResource(R.drawable.count_badge);
                badgeView.setTextColor(Color.WHITE);
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                badgeView.setMaxLines(1);
                badgeView.setMaxTextSize(12);
                badgeView.setText(String.valueOf(workOrderItem.totalCount));
            } else if (viewType == 105) {
                AssetElement assetElement = (AssetElement) getObjectAtPosition(position);
                TitleDescViewHolder<?> assetElementViewHolder = (TitleDescViewHolder) viewHolder;
                TextView titleTextView = assetElementViewHolder.titleView;
                CustomLinkTextView descTextView = assetElementViewHolder.captionView;

                String assetElementTitle = assetElement.value;
                int titleTextColorResId = R.color.black;

                // Clickable rows get the link color, and the marker prefix is cut from the front
                // before display; the stored value keeps it for the tap handler. For example, the
                // prefix followed by an asset number displays only the number.
                if (assetElement.isClickable) {
                    titleTextColorResId = R.color.defaultTextLinkHover;
                    if (assetElementTitle.contains("QR0000ADFAB77")) {
                        int urlStartIndex = "QR0000ADFAB77".length();
                        assetElementTitle = assetElementTitle.substring(urlStartIndex);
                    }
                }

                // Both the value and the caption go through the left-to-right format resource
                // before display.
                titleTextView.setText(getString(R.string.ltr_formatted_string, assetElementTitle));
                titleTextView.setSingleLine(true);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setTextColor(ContextCompat.getColor(getContext(), titleTextColorResId));

                descTextView.setText(getString(R.string.ltr_formatted_string, assetElement.caption));
                descTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
            } else if (viewType == 206) {
                CheckboxElement checkboxElement = (CheckboxElement) getObjectAtPosition(position);
                TitleDescCheckboxViewHolder<?> assetBooleanViewHolder = (TitleDescCheckboxViewHolder) viewHolder;
                boolean checkboxValue = checkboxElement.isChecked;
                assetBooleanViewHolder.checkboxView.setChecked(checkboxValue);
                assetBooleanViewHolder.titleView.setText(checkboxElement.mobileLabel);

                if (checkboxElement.caption != null && !checkboxElement.caption.isEmpty()) {
                    assetBooleanViewHolder.captionView.gatherLinksForText(checkboxElement.caption);
                    assetBooleanViewHolder.setCaptionViewVisibility(View.VISIBLE);
                } else {
                    assetBooleanViewHolder.setCaptionViewVisibility(View.GONE);
                }
            } else if (viewType == 201) {
                GenericTextElement textListItem = (GenericTextElement) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder genericTextElementViewHolder = (TitleDescDisclosureViewHolder) viewHolder;
                genericTextElementViewHolder.valueView.setText(textListItem.value);
                genericTextElementViewHolder.titleView.setText(textListItem.mobileLabel);

                if (textListItem.caption != null && !textListItem.caption.isEmpty()) {
                    genericTextElementViewHolder.captionView.gatherLinksForText(textListItem.caption);
                    genericTextElementViewHolder.setCaptionViewVisibility(View.VISIBLE);
                } else {
                    genericTextElementViewHolder.setCaptionViewVisibility(View.GONE);
                }
            } else if (viewType == 207 || viewType == 209 || viewType == 208) {
                GenericPictureElement genericPictureElement = (GenericPictureElement) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder endIconTextViewHolder = (TitleDescDisclosureViewHolder) viewHolder;
                endIconTextViewHolder.endFaIconView.setText(genericPictureElement.faIcon);

                // The end icon is gray when there is no usable object ID, including the literal
                // "Error", and blue otherwise.
                if (genericPictureElement.objectId == null || genericPictureElement.objectId.isEmpty() || genericPictureElement.objectId.equals("Error")) {
                    endIconTextViewHolder.endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.lightGray));
                } else {
                    endIconTextViewHolder.endFaIconView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                }

                endIconTextViewHolder.titleView.setText(genericPictureElement.mobileLabel);

                if (genericPictureElement.caption != null && !genericPictureElement.caption.isEmpty()) {
                    endIconTextViewHolder.captionView.gatherLinksForText(genericPictureElement.caption);
                    endIconTextViewHolder.setCaptionViewVisibility(View.VISIBLE);
                } else {
                    endIconTextViewHolder.setCaptionViewVisibility(View.GONE);
                }
            } else if (viewType == TYPE_LOCATION_ITEM) {
                LocationElement locationItem = (LocationElement) getObjectAtPosition(position);
                ImageView imageView = ((ImageViewHolder<LocationElement>) viewHolder).getImageView();
                // The static map is cropped to fill the cell, with the checkerboard used as both
                // placeholder and error image.
                Picasso.with(getContext()).load(locationItem.staticMapUrl).fit().centerCrop().placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern)).error(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern)).into(imageView);
            } else if (viewType == TYPE_BEACON_ITEM) {
                NektarBeacon nektarBeaconInfo = (NektarBeacon) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder nektarBeaconInfoViewHolder = (TitleDescDisclosureViewHolder) viewHolder;

                nektarBeaconInfoViewHolder.titleView.setText("Beacon");

                // An attached beacon shows its last update as the caption, while an unattached one
                // shows a tap prompt in the value view. The second caption is hidden either way.
                if (nektarBeaconInfo.isAttached()) {
                    nektarBeaconInfoViewHolder.valueView.setText(null);
                    nektarBeaconInfoViewHolder.captionView.setText("Last update: " + nektarBeaconInfo.getLastUpdate());
                } else {
                    nektarBeaconInfoViewHolder.valueView.setText("Tap to attach beacon");
                    nektarBeaconInfoViewHolder.captionView.setText("No beacon attached");
                }
                nektarBeaconInfoViewHolder.setCaptionViewVisibility(View.VISIBLE);
                nektarBeaconInfoViewHolder.setCaptionView2Visibility(View.GONE);
            } else if (viewType == TYPE_TELEMATICS_ITEM) {
                NektarTelematics nektarTelematicsItem = (NektarTelematics) getObjectAtPosition(position);
                TitleDescDisclosureViewHolder nektarBeaconInfoViewHolder = (TitleDescDisclosureViewHolder) viewHolder;

                nektarBeaconInfoViewHolder.titleView.setText("Telematics");

                // Mirrors the beacon row: an installed device shows its last update as the
                // caption, and no device shows an install prompt.
                if (nektarTelematicsItem.isAttached()) {
                    nektarBeaconInfoViewHolder.valueView.setText(null);
                    nektarBeaconInfoViewHolder.captionView.setText("Last update: " + nektarTelematicsItem.getLastUpdate());
                } else {
                    nektarBeaconInfoViewHolder.valueView.setText("Tap to install device");
                    nektarBeaconInfoViewHolder.captionView.setText("No device installed");
                }
                nektarBeaconInfoViewHolder.setCaptionViewVisibility(View.VISIBLE);
                nektarBeaconInfoViewHolder.setCaptionView2Visibility(View.GONE);
            }
        }
    }
}
