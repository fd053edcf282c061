/*
 * Clone-tag screen, built as one recycler list. The original section holds a preloaded asset row,
 * plus an original-quantity row when V2 functions are off. Picking the original through the scan
 * dialog resolves it and appends the new-tag section of options and a scan footer. A scanned new
 * tag is checked for existence on a worker thread and, if it is free, cloned with the options read
 * back from fixed list positions. The fragment and its adapter share one list, so the row order
 * that buildDataSource produces is what those position reads depend on.
 */
package com.zenbeno.nektarapps.CloneTagController;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomInputFilter;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomUtils.CustomRegex;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSegmentViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescValueViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Holds the asset and visibility state of the clone flow between scan dialogs; clearAll resets
 * that state and rebuilds the list.
 */
public class CloneTagFragment extends NektarToolbarListFragment {

    private static final String TAG = CloneTagFragment.class.getName();

    /**
     * Asset number of the chosen original; empty means none is chosen yet. It decides whether the
     * preloaded row shows the empty or loaded layout and what a tap on that row does.
     */
    String preloadedTag = "";
    String originalAssetNumber;
    /**
     * Id of the resolved original asset, passed to the clone call as the source record.
     */
    String originalAssetId;
    /**
     * While true, buildNewTableDataSource adds nothing and the scan dialog is not forced into tag
     * scanning.
     */
    boolean newTableHidden = true;

    /**
     * Wraps the same arrayList instance the fragment fills, so list edits made here show after a
     * notify call.
     */
    CloneTagTableViewAdapter cloneTagTableAdapter;

    /**
     * Attaches the clear-all menu that onOptionsItemSelected handles.
     */
    public static CloneTagFragment newInstance() {
        CloneTagFragment fragment = new CloneTagFragment();
        fragment.setMenuResIds(R.menu.menu_clear_all);

        return fragment;
    }

    /**
     * Builds through the plain factory so the menu is kept, then adds the modal flag and the
     * clone-tag title.
     */
    public static CloneTagFragment newInstance(boolean isModal) {
        CloneTagFragment fragment = CloneTagFragment.newInstance();
        fragment.setShowAsDialog(isModal).setTitleResId(R.string.menu_title_clone_tag);

        return fragment;
    }

    /**
     * Reads an optional asset number under the "preloadedTag" key; a missing key or missing bundle
     * leaves it empty.
     */
    @Override
    public void getBundleParameters() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.preloadedTag = arguments.getString("preloadedTag", "");
        }
    }

    /**
     * Only the clear_all item is handled here; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.clear_all) {
            return super.onOptionsItemSelected(item);
        } else {
            clearAll();
            return true;
        }
    }

    /**
     * Rebuilds the whole list from scratch. With V2 off the order is: 0 header, 1 preloaded row, 2
     * original quantity. With V2 on, 0 and 1 are the same and the new section starts at index 2.
     */
    @Override
    public void buildDataSource() {
        arrayList.clear();
        arrayList.add(new SectionHeader(getString(R.string.original_tag_text), null));
        // TextUtils.isEmpty also covers a null tag, so the row always gets a non-null string.
        Object preloaded = new PreloadedItem(TextUtils.isEmpty(preloadedTag) ? "" : preloadedTag);
        arrayList.add(preloaded);
        if (!UserConstants.allowV2Functions()) {
            // The "-1" value stays in this row until fetchOriginalAssetQTYWithTagID writes the
            // fetched quantity.
            arrayList.add(new RowItem(getString(R.string.quantity_text), "-1", 202));
        }
        buildNewTableDataSource();

        super.buildDataSource();
    }

    /**
     * Appends, never inserts, so it must run when the list holds only the original section. With
     * V2 off the new rows land at 3 to 9 (quantity 4, remove-from-original 5, pictures 6, tasks 7,
     * location 8, footer 9). With V2 on they land at 2 to 6 (pictures 3, tasks 4, location 5,
     * footer 6).
     */
    public void buildNewTableDataSource() {
        if (!newTableHidden) {
            arrayList.add(new SectionHeader(getString(R.string.new_tag_text), null));
            if (!UserConstants.allowV2Functions()) {
                arrayList.add(new RowItem(getString(R.string.new_quantity_text), "", getString(R.string.enter_qty_text), 202));
                arrayList.add(new RowItem(getString(R.string.remove_quantity_from_orig_text), "false", 205));
            }

            arrayList.add(new RowItem(getString(R.string.clone_asset_pics_text), "false", 205));
            arrayList.add(new RowItem(getString(R.string.clone_asset_tasks_text), "false", 205));
            // The location row starts on the original-location choice; triggerNew/OldCloneTag fall
            // back to the same text when the value is empty.
            arrayList.add(new RowItem(getString(R.string.location_text), getString(R.string.original_static_text), 215));

            arrayList.add(new ScanFooter());
        }
    }

    /**
     * The adapter is created only once, when the recycler view exists and has none, so a second
     * call keeps the same adapter and list.
     */
    @Override
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            cloneTagTableAdapter = new CloneTagTableViewAdapter(arrayList);
            recyclerView.setAdapter(cloneTagTableAdapter);
        }

        super.initializeAdapter();

        // Runs after the adapter is attached, so a tag given in the arguments is resolved as soon
        // as the list is ready.
        scanPreloadedTagIfUnresolved();
    }

    /**
     * Dispatches on row class and view type. Type 202 is a numeric row, 205 a switch, 215 a
     * two-way segment, and the footer opens the scan for the new tag.
     */
    @Override
    public void onItemClick(final Object mObject, View anchorView, int position) {
        int itemViewType = cloneTagTableAdapter.getItemViewType(position);
        if (mObject instanceof AssetRecordItem) {
            // With no original chosen, the empty row opens the scan dialog in Preload mode to pick
            // one.
            if (preloadedTag.isEmpty()) {
                preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);
            } else {
                Object anchorObject = anchorView.getTag();
                // The loaded row shows a Clear label in its value view. When the anchor's tag
                // carries that view's id, the tap is treated as Clear and the tag is reset, so a
                // later tap on the row body opens the asset summary instead.
                if (anchorObject instanceof Integer && ((int) anchorObject) == R.id.value_text_view) {
                    anchorView.setTag(null);
                    clearAll();
                } else {
                    openAssetSummary((PreloadedItem) mObject);
                }
            }
        } else if (mObject instanceof ScanFooter) {
            preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Clone);
        } else if (mObject instanceof RowItem) {
            // Numeric rows are editable only while V2 functions are off. An exception while
            // opening the dialog is dropped and the row stays unchanged.
            if (!UserConstants.allowV2Functions() && itemViewType == 202) {
                try {
                    showNumericDialog((RowItem) mObject, position);
                } catch (Exception ignored) {}
            } else if (itemViewType == 205) {
                RowItem item = (RowItem) mObject;
                // Flips the stored text. Boolean.parseBoolean treats anything other than "true" as
                // false, so "false", "" or null all become "true", and "true" becomes "false".
                item.value = String.valueOf(!Boolean.parseBoolean(item.value));
                if (recyclerView != null && cloneTagTableAdapter != null) recyclerView.post(() -> cloneTagTableAdapter.notifyItemChanged(position));
            } else if (itemViewType == 215) {
                SegmentedControl segmentedControl = anchorView.findViewById(R.id.segment_control);
                RowItem item = (RowItem) mObject;

                // The checked button is read before it is changed. Item1 (original) moves to item2
                // with the current-location text, and item2 moves back. With neither button
                // checked, the value is left as it is.
                int checkedButtonId = segmentedControl.getCheckedRadioButtonId();
                if (checkedButtonId == R.id.segment_control_item1) {
                    item.value = getString(R.string.current_static_text);
                    segmentedControl.check(R.id.segment_control_item2);
                } else if (checkedButtonId == R.id.segment_control_item2) {
                    item.value = getString(R.string.original_static_text);
                    segmentedControl.check(R.id.segment_control_item1);
                }

                if (recyclerView != null && cloneTagTableAdapter != null) recyclerView.post(() -> cloneTagTableAdapter.notifyItemChanged(position));
            }
        }
    }

    /**
     * Edits one quantity row in an edit-text dialog and writes the cleaned number back into that
     * row object, then refreshes the row at the given position.
     */
    public void showNumericDialog(final RowItem item, final int position) {
        EditTextDialogFragment<?> editTextView = new EditTextDialogFragment<>();
        editTextView.setLayoutResId(R.layout.cell_toolbar_edit_text);
        editTextView.setHasBackButton(false);
        editTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editTextView.setPresetText(item.value != null ? item.value : "");
        editTextView.setLines(1);
        // The numeric filter limits keystrokes, and onDone normalises the final text again through
        // validateNumericValue.
        editTextView.setInputFilter(new InputFilter[]{new CustomInputFilter.NumericFilter(CustomRegex.numericRegex())});
        editTextView.setToolbarAttributes(-1, item.rowLabel, "");
        editTextView.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
        editTextView.setTargetFragment(this, 6);
        editTextView.setOnDoneActionListener(new EditTextDialogFragment.OnDoneActionListener() {
            @Override
            public void onDone(Object object, int type) {
                String newValue = object instanceof String ? (String) object : "";
                // An empty entry is stored as empty rather than validated; triggerOldCloneTag
                // later reads an empty quantity as "0".
                if (!newValue.isEmpty()) newValue = String.valueOf(CustomRegex.validateNumericValue(newValue));

                item.value = newValue;

                if (cloneTagTableAdapter != null) {
                    cloneTagTableAdapter.notifyItemChanged(position);
                }
            }
        });
        editTextView.show(getFragmentManager(), "EditText");
    }

    /**
     * Called with the record the scan dialog returns in Preload mode. requireNonNull throws if the
     * record has no asset number, before any state changes.
     */
    private void showPreloadedItem(PreloadedItem object) {
        preloadedTag = Objects.requireNonNull(object.getAssetNumber());
        originalAssetNumber = object.getAssetNumber();
        originalAssetId = object.getAssetId();
        // The swap of row 1 is posted, so it runs after setUpOriginalTable below has already
        // appended the new section; both edits touch separate positions.
        if (recyclerView != null && cloneTagTableAdapter != null) recyclerView.post(() -> {
            cloneTagTableAdapter.removeItem(1);
            cloneTagTableAdapter.addItem(1, object);
        });

        setUpOriginalTable(object);
    }

    private void scanPreloadedTagIfUnresolved() {
        Object originalTag = arrayList.get(1);
        // A tag passed in through the arguments arrives with no asset id. The scan dialog is
        // opened to resolve it into a full record, which then comes back through showPreloadedItem.
        if (!preloadedTag.isEmpty() && originalTag instanceof PreloadedItem) {
            PreloadedItem item = (PreloadedItem) originalTag;
            if (item.getAssetId().isEmpty()) {
                preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);
            }
        }
    }

    /**
     * Confirms with the user before opening the summary for the chosen asset id and number.
     */
    private void openAssetSummary(PreloadedItem item) {
        showAlertDialog(true, getString(R.string.preloaded_asset_title), getString(R.string.view_asset_summary_confirmation_msg, item.getAssetNumber()), getString(R.string.yes_button_text), (dialog, which) -> NektarURLHandler.showAssetSummary(getChildFragmentManager(), item.getAssetId(), item.getAssetNumber()), null, null);
    }

    /**
     * Clears the original selection and hides the new section. The rebuilt row 1 then binds as the
     * empty layout (308), because preloadedTag is empty again.
     */
    public void clearAll() {
        preloadedTag = "";
        originalAssetNumber = null;
        originalAssetId = null;
        newTableHidden = true;

        buildDataSource();
        if (recyclerView != null && cloneTagTableAdapter != null) recyclerView.post(() -> {
            cloneTagTableAdapter.notifyDataSetChanged();
        });
    }

    /**
     * With V2 off, the quantity fetch starts on its own thread while the new section is built
     * here. Its result later lands in row 2.
     */
    public void setUpOriginalTable(PreloadedItem item) {
        if (!UserConstants.allowV2Functions()) {
            fetchOriginalAssetQTYWithTagID(item.getAssetId());
        }

        originalAssetNumber = item.getAssetNumber();
        originalAssetId = item.getAssetId();
        newTableHidden = false;

        // Appends the new-tag section after the original section rows already in the list.
        buildNewTableDataSource();
        if (recyclerView != null && cloneTagTableAdapter != null) {
            recyclerView.post(cloneTagTableAdapter::notifyDataSetChanged);
        }
    }

    /**
     * Writes the fetched quantity into row 2, which is the original-quantity row only in the
     * non-V2 layout; under V2 the method returns first. The row object is passed as the change
     * payload.
     */
    public void setupOriginalTagQty(String quantity) {
        if (UserConstants.allowV2Functions()) return;

        RowItem item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(2);
        item.value = quantity;

        if (recyclerView != null && cloneTagTableAdapter != null) {
            recyclerView.post(() -> cloneTagTableAdapter.notifyItemChanged(2, item));
        }
    }

    /**
     * Opens the scan dialog. Preload mode passes the current tag as a query and the return
     * purpose, while Clone mode passes an empty bundle. A returned record is treated as the
     * original, and a returned string as the new tag number.
     */
    public void preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose purpose) {
        Bundle argumentsBundle = new Bundle();
        if (purpose == ScanRecordDialogFragment.AssetValuePurpose.Preload) {
            argumentsBundle.putString(ScanRecordDialogFragment.ArgumentKeys.PreloadedQuery.name(), preloadedTag);
            argumentsBundle.putString(ScanRecordDialogFragment.ArgumentKeys.ReturnPurpose.name(), purpose.name());
        }

        // setForceScanTag is true once the new section is showing, which is when the scan is for
        // the new tag.
        ScanRecordDialogFragment scanRecordFragment = ScanRecordDialogFragment.Companion.newInstance(true, true, argumentsBundle).setAssetReturnPurpose(purpose).setForceScanTag(!newTableHidden);
        scanRecordFragment.setOnDoneListener(returnObject -> {
            if (returnObject instanceof PreloadedItem) {
                showPreloadedItem((PreloadedItem) returnObject);
            } else if (returnObject instanceof String) {
                returnedNewTagID((String) returnObject);
            }
        });
        scanRecordFragment.show(getChildFragmentManager(), "ScanRecordFragment");
    }

    /**
     * Runs the action on the UI thread while this screen is attached. A request that ends after the
     * user left or rotated the screen has nothing left to show it on, so its action is dropped.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> { if (isAdded()) action.run(); });
    }

    /**
     * Loads the original's QTY element value. Failure paths hide the progress bar and show an
     * alert. A successful but empty value leaves row 2 at "-1".
     */
    public void fetchOriginalAssetQTYWithTagID(final String assetId) {
        String networkAvailability = getNetworkReachabilityString();
        // Any reachability text other than "Success" is shown as the alert message, and no request
        // is made.
        if (networkAvailability.equals("Success")) {
            showProgressBarLayout();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Builds an https request to the API host, using a path formatted from a
                        // string resource with the asset id and the query parameter
                        // elementName=QTY.
                        Uri.Builder uriBuilder = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname()).appendPath(getString(R.string.fetch_asset_element_value_get_beta, assetId)).appendQueryParameter("elementName", "QTY");
                        String requestUrl = uriBuilder.build().toString();
                        JsonElement response = CoreDataFunctions.makeGetJsonRequest(requestUrl);
                        // A null response and an unsuccessful result both return early with their
                        // own progress hide, so the final hide at the end of run is reached only
                        // on success or after an exception.
                        if (response == null) {
                            runOnUiThread(() -> { hideProgressBarLayout(); showAlertDialog(getString(R.string.error_text), getString(R.string.asset_retrieval_msg)); });
                            return;
                        }

                        GsonBuilder gsonBuilder = new GsonBuilder().serializeNulls();
                        NektarResult nektarResult = gsonBuilder.create().fromJson(response, NektarResult.class);
                        if (nektarResult.isSuccess()) {
                            String elementTextValue = nektarResult.value.getAsString();
                            if (!elementTextValue.isEmpty()) runOnUiThread(() -> setupOriginalTagQty(elementTextValue));
                        } else {
                            runOnUiThread(() -> { hideProgressBarLayout(); showAlertDialog(getString(R.string.error_text), getString(R.string.asset_retrieval_msg)); });
                            return;
                        }
                    } catch (Exception e) {
                        // The exception is logged and reported with the same retrieval alert; the
                        // progress bar is then hidden by the step after the catch block.
                        Log.d(TAG, String.format("An error occurred getting the original quantity for an asset. The error was: %s", e.toString()));
                        runOnUiThread(() -> showAlertDialog(getString(R.string.error_text), getString(R.string.asset_retrieval_msg)));
                    }

                    runOnUiThread(() -> hideProgressBarLayout());
                }
            }.start();
        } else {
            showAlertDialog(getString(R.string.unable_to_connect_text), networkAvailability);
        }
    }

    /**
     * Called with the raw scan text of the new tag. The existence check and the clone both run on
     * a worker thread, and their results reach the screen through runOnUiThread.
     */
    public void returnedNewTagID(String newAssetNumber) {
        String networkAvailability = getNetworkReachabilityString();
        if (networkAvailability.equals("Success")) {
            showProgressBarLayout();

            // Scanned QR codes carry a fixed prefix in front of the asset number
            final String finalAssetNumber;
            // A null scan value passes through unchanged. When the prefix is present at the start,
            // replaceAll removes every occurrence of it, not only the leading one.
            finalAssetNumber = newAssetNumber != null && newAssetNumber.startsWith("QR0000ADFAB77") ? newAssetNumber.replaceAll("QR0000ADFAB77", "") : newAssetNumber;
            new Thread() {
                @Override
                public void run() {
                    AssetExistence assetExistence = ScanFunctions.checkSingleAssetValidity(finalAssetNumber, false);
                    // A null result, or a screen left meanwhile, returns silently, with no alert
                    // shown.
                    if (assetExistence == null || !isAdded()) {
                        return;
                    }

                    // Any existence value other than ASSET_DOES_NOT_EXIST is reported as the tag
                    // already existing, and no clone is attempted.
                    if (assetExistence.existence != AssetExistence.ASSET_DOES_NOT_EXIST) {
                        NektarApplication.vibrateAndMakeFailSound();
                        runOnUiThread(() -> showAlertDialog(getString(R.string.error_text), getString(R.string.tag_already_exists_msg)));
                    } else {
                        // The clone call runs on this worker thread, and the chosen method must
                        // match the list layout built under the same V2 setting.
                        if (UserConstants.allowV2Functions()) {
                            triggerNewCloneTag(finalAssetNumber);
                        } else {
                            triggerOldCloneTag(finalAssetNumber);
                        }
                    }

                    runOnUiThread(() -> hideProgressBarLayout());
                }
            }.start();
        } else {
            NektarApplication.vibrateAndMakeFailSound();
            showAlertDialog(getString(R.string.unable_to_connect_text), networkAvailability);
        }
    }

    /**
     * Reads the V2 layout positions (3 pictures, 4 tasks, 5 location). It sends "0" for both
     * quantities and false for removing quantity from the original.
     */
    public void triggerNewCloneTag(String newAssetNumber) {
        RowItem item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(3);
        boolean clonePictures = item.value != null && !item.value.isEmpty() && Boolean.parseBoolean(item.value);

        item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(4);
        boolean cloneTasks = item.value != null && !item.value.isEmpty() && Boolean.parseBoolean(item.value);

        item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(5);
        // An empty or null location falls back to the original-location text, which matches the
        // row's default.
        String locationScan = item.value != null && !item.value.isEmpty() ? item.value : getString(R.string.original_static_text);

        String cloneResult = ScanFunctions.cloneTagWithOriginalID(originalAssetId, newAssetNumber, "0", "0", false, clonePictures, cloneTasks, locationScan);

        // Shows the clone result text. Scan another reopens the scan in Clone mode with the same
        // original, and Done resets everything through clearAll.
        runOnUiThread(() -> showAlertDialog(getString(R.string.clone_status_title_text), cloneResult, getString(R.string.scan_another_button_text), (dialog, which) -> preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Clone), getString(R.string.done_button_text), (dialog, which) -> clearAll()));
    }

    /**
     * Reads the non-V2 layout positions: 2 original quantity, 4 new quantity, 5 remove from
     * original, 6 pictures, 7 tasks, 8 location. If the quantity fetch never filled row 2, its
     * "-1" is sent as the original quantity.
     */
    public void triggerOldCloneTag(String newAssetNumber) {
        RowItem item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(2);
        // Empty quantities are sent as "0". For example, an untouched new-quantity row with value
        // "" is sent as "0".
        String originalQuantity = item.value != null && !item.value.isEmpty() ? item.value : "0";

        item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(4);
        String newQuantity = item.value != null && !item.value.isEmpty() ? item.value : "0";

        item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(5);
        boolean deleteOriginalQuantity = item.value != null && !item.value.isEmpty() && Boolean.parseBoolean(item.value);

        item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(6);
        boolean clonePictures = item.value != null && !item.value.isEmpty() && Boolean.parseBoolean(item.value);

        item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(7);
        boolean cloneTasks = item.value != null && !item.value.isEmpty() && Boolean.parseBoolean(item.value);

        item = (RowItem) cloneTagTableAdapter.getObjectAtPosition(8);
        String locationScan = item.value != null && !item.value.isEmpty() ? item.value : getString(R.string.original_static_text);

        // Sends the original asset id, the new asset number and every option read above to the
        // clone call, and shows the returned text below.
        String cloneResult = ScanFunctions.cloneTagWithOriginalID(originalAssetId, newAssetNumber, originalQuantity, newQuantity, deleteOriginalQuantity, clonePictures, cloneTasks, locationScan);

        runOnUiThread(() -> showAlertDialog(getString(R.string.clone_status_title_text), cloneResult, getString(R.string.scan_another_button_text), (dialog, which) -> preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Clone), getString(R.string.done_button_text), (dialog, which) -> clearAll()));
    }

    /**
     * One editable row. The type field doubles as the adapter view type (202 numeric value, 205
     * switch, 215 segment). Value holds the text shown or parsed: a number string, "true"/"false",
     * or a location label.
     */
    class RowItem extends NektarBaseClass {
        public String rowLabel;
        public String value = "";
        public String hint;
        public int type;

        public RowItem(String label, String value, int type) {
            this.rowLabel = label;
            this.value = value;
            this.type = type;
        }

        public RowItem(String label, String value, String hint, int type) {
            this.rowLabel = label;
            this.value = value;
            this.hint = hint;
            this.type = type;
        }
    }

    /**
     * Maps list objects to view types and binds them. View types used: 100 header, 202 value, 205
     * switch, 215 segment, 103 scan footer, 308 empty preloaded row, 309 loaded preloaded row, and
     * 102 spacer as the fallback.
     */
    public class CloneTagTableViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList mList;

        public CloneTagTableViewAdapter(ArrayList mList) {
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * The preloaded row's type depends on fragment state, not on the row object. Changing
         * preloadedTag without a notify leaves its old layout on screen.
         */
        @Override
        public int getItemViewType(int position) {
            Object object = mList.get(position);

            if (object instanceof SectionHeader) {
                return 100;
            } else if (object instanceof RowItem) {
                return ((RowItem) object).type;
            } else if (object instanceof ScanFooter) {
                return 103;
            } else if (object instanceof PreloadedItem) {
                return !preloadedTag.isEmpty() ? 309 : 308;
            }

            return 102;
        }

        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void removeObject(Object object) {
            mList.remove(object);
        }

        /**
         * After the insert, the last row is refreshed as well.
         */
        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);
            notifyItemChanged(mList.size() - 1);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Each view type gets its own layout and holder setup. The 309 layout turns the value view
         * into a blue Clear label, which onItemClick checks for.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = null;

            if (viewType == 100) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder(view).setHeaderAllCaps(true);
            } else if (viewType == 202) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_value, parent, false);
                viewHolder = new TitleDescValueViewHolder(view).setItemViewMinHeight(HelperFunctions.dpToPixels(40)).setItemViewBackground(R.drawable.cell_selector).setCaptionViewVisibility(View.GONE);
            } else if (viewType == 205) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_switch, parent, false);
                viewHolder = new TitleDescSwitchViewHolder(view).setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == 215) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_segment, parent, false);
                viewHolder = new TitleDescSegmentViewHolder(view).setItemViewBackground(R.drawable.cell_selector);
            } else if (viewType == 103) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_footer_scan_button, parent, false);
                CellFooterScanButtonBinding binding = CellFooterScanButtonBinding.bind(view);
                viewHolder = new ScanRecordViewHolder(binding).shouldButtonInitiateItemViewClick().setButtonColorResource(R.drawable.button_blue).setButtonText(getString(R.string.scan_tag_text));
            } else if (viewType == 308) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                viewHolder = new TitleDescImageViewHolder(view).useAsPreloadedEmpty();
            } else if (viewType == 309) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                viewHolder = new TitleDescImageViewHolder(view).useAsPreloadedLoaded().setEndIconVisibility(View.GONE).setStartImageRoundedEdges(0).setStartImageViewVisibility(View.VISIBLE).setStartImageMinHeight(HelperFunctions.dpToPixels(50)).setStartImageMinWidth(HelperFunctions.dpToPixels(50)).setStartImageMaxHeight(HelperFunctions.dpToPixels(60)).setStartImageMaxWidth(HelperFunctions.dpToPixels(60)).setValueViewText(getString(R.string.clear_button_text)).setValueViewTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight)).setCaptionViewVisibility(View.GONE);
            } else {
                if (viewType == 102) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    viewHolder = new SectionSpacerViewHolder(view);
                }
            }

            return viewHolder;
        }

        /**
         * Binds by the same type mapping used at creation, so each holder cast matches the holder
         * built for that type.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            Object object = mList.get(position);

            if (itemViewType == 100) {
                SectionHeader item = (SectionHeader) object;

                SectionHeaderViewHolder sectionHeaderTitleHolder = (SectionHeaderViewHolder) holder;
                sectionHeaderTitleHolder.headerLabel.setFormattedText(item.headerName);
            } else if (itemViewType == 202) {
                RowItem item = (RowItem) object;

                TitleDescValueViewHolder titleDescVarHolder = (TitleDescValueViewHolder) holder;
                titleDescVarHolder.titleView.setText(item.rowLabel);

                TextView viewField = titleDescVarHolder.valueView;
                viewField.setHint(item.hint);
                viewField.setText(item.value);
            } else if (itemViewType == 205) {
                RowItem item = (RowItem) object;

                TitleDescSwitchViewHolder titleCaptionToggleHolder = (TitleDescSwitchViewHolder) holder;
                titleCaptionToggleHolder.titleView.setText(item.rowLabel);
                // Null, empty or any text other than "true" shows the switch off.
                titleCaptionToggleHolder.switchView.setChecked(item.value != null && !item.value.isEmpty() && Boolean.parseBoolean(item.value));
            } else if (itemViewType == 215) {
                RowItem item = (RowItem) object;

                TitleDescSegmentViewHolder titleDescSegmentViewHolder = (TitleDescSegmentViewHolder) holder;
                titleDescSegmentViewHolder.titleView.setText(item.rowLabel);

                SegmentedControlItem controlItem = titleDescSegmentViewHolder.segmentItem1;
                controlItem.setText(getString(R.string.original_static_text));
                controlItem = titleDescSegmentViewHolder.segmentItem2;
                controlItem.setText(getString(R.string.current_static_text));

                // Only an exact match with the original-location text checks the first segment;
                // any other value checks the second.
                if (item.value.equals(getString(R.string.original_static_text))) {
                    titleDescSegmentViewHolder.segmentItem1.setChecked(true);
                } else {
                    titleDescSegmentViewHolder.segmentItem2.setChecked(true);
                }
            } else if (itemViewType == 308) {
                TitleDescImageViewHolder titleDescImageHolder = (TitleDescImageViewHolder) holder;
                titleDescImageHolder.titleView.setText(getString(R.string.replace_tag_select_asset_msg));
                titleDescImageHolder.titleView.setTextColor(getResources().getColor(R.color.defaultTextGray));
                titleDescImageHolder.captionView.setText(getString(R.string.preload_asset_title));
                titleDescImageHolder.captionView.setTextColor(getResources().getColor(R.color.blueHighlight));
            } else if (itemViewType == 309) {
                // The preloaded row object is read here as an AssetRecordItem to get its number,
                // identifier and photo.
                AssetRecordItem item = (AssetRecordItem) getObjectAtPosition(position);

                TitleDescImageViewHolder titleDescImageHolder = (TitleDescImageViewHolder) holder;
                titleDescImageHolder.titleView.setText(item.getAssetNumber());
                // The caption is shown only when the identifier is non-empty; otherwise it keeps
                // the hidden state set at creation.
                if (!item.getAssetIdentifier().isEmpty()) {
                    titleDescImageHolder.captionView.setText(item.getAssetIdentifier());
                    titleDescImageHolder.setCaptionViewVisibility(View.VISIBLE);
                }

                // Picasso loads the photo data into the start image, showing the checkerboard
                // placeholder while loading and scaling it to fit inside the view.
                Picasso.with(getContext()).load(item.getPhotoData()).placeholder(R.drawable.ic_checkerboard_pattern).fit().centerInside().into(titleDescImageHolder.startImageView);
            }
        }
    }
}
