/*
 * Shows an asset's web links as a two-level list inside the asset summary tab controller, plus a
 * dialog that posts a new link to the API. At the root level (no group name) every stored link
 * record is shown as a folder row labelled with its group, and tapping one pushes a new instance
 * of this fragment scoped to that group. Inside a group, rows show link names and tapping opens
 * the URL in a custom tab or fallback browser. Loading runs in FetchAssetLinksAsync, which
 * rebuilds the shared arrayList that RecyclerViewAdapter reads. A successful add triggers the same
 * reload path as a swipe refresh.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetLinks;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LinksViewFragment extends NektarToolbarRefreshListFragment {

    /**
     * Used as the fragment tag when a link is opened through NektarBrowserFragment.
     */
    private static final String TAG = LinksViewFragment.class.getName();

    /**
     * Adapter view types; the section spacer uses the literal 102 instead, so new types must avoid
     * 0, 1 and 102.
     */
    protected static final int TYPE_LINKS_FOLDER = 0, TYPE_LINKS_ITEM = 1;

    RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Empty strings only survive when no arguments bundle was set; with a bundle, missing keys
     * become "0".
     */
    String assetID = "", assetNumber = "";
    /**
     * Null means the root level listing every link; non-null scopes both the query and the row
     * type to that group.
     */
    String currentGroupName;
    /**
     * Only the root level calls the server-side link fetch before reading local rows.
     */
    boolean currentlyOnRoot;

    /**
     * Builds the dialog-style screen with the add menu and a back icon; callers still supply the
     * arguments bundle that getBundleParameters reads.
     */
    public static LinksViewFragment newInstance() {
        LinksViewFragment fragment = new LinksViewFragment();
        fragment.setShowAsDialog(true).setTitleResId(R.string.links_title_text)
                .setMenuResIds(R.menu.menu_add)
                .setNavIconResId(R.drawable.ic_back);
        return fragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        if (args != null) {
            currentlyOnRoot = args.getBoolean("currentlyOnRoot", false);
            assetID = args.getString("assetID", "0");
            assetNumber = args.getString("assetNumber", "0");
            currentGroupName = args.getString("currentGroupName", null);
        }
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    /**
     * Casts the parent, so this fragment must be hosted as a child of
     * AssetSummaryTabControllerFragment or this throws.
     */
    public void goBackOrCloseDialog(boolean doTransition) {
        AssetSummaryTabControllerFragment assetSummaryTabControllerFragment = (AssetSummaryTabControllerFragment) getParentFragment();
        assetSummaryTabControllerFragment.onTabControllerBackPressed(doTransition);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.add) {
            // Creating links is gated by a permission definition id; without it the user only sees
            // an alert and no dialog opens.
            if (Permission.hasPermissionsForDefId(getString(R.string.create_asset_link_permission_id))) {
                showAddLinksDialog();
            } else {
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            }
            // Returning true marks the add item as handled so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void showAddLinksDialog() {
        // The empty positive listener makes the dialog create the Done button; its click handling
        // is replaced in the show listener below so invalid input does not close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.add_asset_link_title)
                .setPositiveButton(R.string.done_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        View view = LayoutInflater.from(getContext()).inflate(R.layout.add_links_layout, null);

        final TextInputLayout textInputLayout1 = view.findViewById(R.id.edit_text_input_layout1);
        final TextInputEditText textInputEditText1 = textInputLayout1.findViewById(R.id.edit_text_input_text1);
        textInputEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        textInputEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any error shown on the layout as soon as the name text changes, so a
                // stale message does not linger while the user edits.
                if (textInputLayout1.getError() != null) {
                    textInputLayout1.setError(null);
                }
            }
        });

        final TextInputLayout textInputLayout2 = view.findViewById(R.id.edit_text_input_layout2);
        final TextInputEditText textInputEditText2 = textInputLayout2.findViewById(R.id.edit_text_input_text2);
        textInputEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);

        // Inside a group the group field is pre-filled and locked, so a link added there always
        // lands in the current group; at the root the user types the group.
        if (currentGroupName != null && !currentGroupName.isEmpty()) {
            textInputEditText2.setText(currentGroupName);
            textInputEditText2.setEnabled(false);
            textInputEditText2.setClickable(false);
        } else {
            textInputEditText2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (textInputLayout2.getError() != null) {
                        textInputLayout2.setError(null);
                    }
                }
            });
        }

        final TextInputLayout textInputLayout3 = view.findViewById(R.id.edit_text_input_layout3);
        final TextInputEditText textInputEditText3 = textInputLayout3.findViewById(R.id.edit_text_input_text3);
        textInputEditText3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // Same error-clearing behaviour for the URL field.
        textInputEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textInputLayout3.getError() != null) {
                    textInputLayout3.setError(null);
                }
            }
        });

        builder.setView(view);

        final AlertDialog mDialog = builder.create();

        // The button only exists after the dialog is shown, so the listener must be attached here
        // rather than on the builder.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name, group, url;
                        name = textInputEditText1.getText().toString();
                        group = textInputEditText2.getText().toString();
                        url = textInputEditText3.getText().toString();
                        boolean isFormatValid = true;

                        if (name == null || name.isEmpty()) {
                            textInputEditText1.setError("Invalid link name");
                            isFormatValid = false;
                        }

                        if (group == null || group.isEmpty()) {
                            textInputEditText2.setError("Invalid link group");
                            isFormatValid = false;
                        }

                        if (url == null || url.isEmpty() || !URLUtil.isValidUrl(url)) {
                            textInputEditText3.setError("Invalid url");
                            isFormatValid = false;
                        }

                        // All three checks run before this point, so every invalid field shows its
                        // error at once instead of only the first one.
                        if (isFormatValid) {
                            // The task is started before dismissing; its callbacks use the
                            // fragment, not the dialog, so dismissing does not affect it.
                            new AddAssetLinkAsync(group, name, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            mDialog.dismiss();
                        }
                    }
                });
            }
        });

        mDialog.show();
    }

    @Override
    public void onSwipeRefresh() {
        preBuildDataSource();
    }

    /**
     * The isAdded guard matters because getString throws when the fragment is detached, and task
     * callbacks can arrive after the user has left.
     */
    private void checkIfEmptyViewNeeded(boolean isEmpty) {
        if (isAdded()) {
            showEmptyView(isEmpty, getString(R.string.fa_link),
                    getString(R.string.no_links_title_text), getString(R.string.no_links_msg));
        }
    }

    @Override
    public void preBuildDataSource() {
        new FetchAssetLinksAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears rows, then fills it with a leading SectionSpacer and one AssetLink per stored record;
     * returns false and leaves rows empty when the query gives null or nothing. A non-null
     * groupName switches to the group query, which reads the currentGroupName field rather than
     * the parameter, so the two must match.
     */
    public boolean fetchLinksData(String groupName, List rows) {
        rows.clear();
        List<WorkingAssetLinks> assetLinksList;

        if (groupName == null)
            assetLinksList = WorkingAssetLinks.getAssetLinkByAssetId(assetID);
        else {
            assetLinksList = WorkingAssetLinks.getAssetLinkByLinkGroup(currentGroupName);
        }

        if (assetLinksList != null && !assetLinksList.isEmpty()) {
            // The spacer goes in only when there is data, so an empty result yields an empty list
            // and the empty view rather than a lone spacer.
            rows.add(0, new SectionSpacer());
            for (WorkingAssetLinks o : assetLinksList) {
                rows.add(new AssetLink(Integer.valueOf(o.linkId), o.assetId, o.linkName, o.linkGroup, o.linkUrl));
            }
            return true;
        }
        return false;
    }

    @Override
    public void initializeAdapter() {
        // The adapter is created once, on the first call; later calls only refresh the existing
        // adapter against the rebuilt arrayList.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerViewAdapter = new RecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        } else {
            if (recyclerViewAdapter != null) {
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object object, View view, int position) {
        super.onItemClick(object, view, position);
        // Row meaning depends on level: at the root an AssetLink stands for its group folder,
        // inside a group it stands for the link itself.
        if (object instanceof AssetLink && currentGroupName == null) {
            AssetLink assetLink = (AssetLink) object;
            openLinksFolder(assetLink);
        } else if (object instanceof AssetLink) {
            AssetLink assetLink = (AssetLink) object;
            NektarBrowserFragment.openCustomTabsOrFallback(getContext(), getChildFragmentManager(), Uri.parse(assetLink.linkURL), TAG);
        }
    }

    /**
     * Builds a child screen for one group and hands it to the tab controller to push; assetNumber
     * is not passed because currentlyOnRoot false means the child never runs the server fetch that
     * uses it.
     */
    private void openLinksFolder(AssetLink folder) {
        LinksViewFragment linksViewFragment = LinksViewFragment.newInstance();

        linksViewFragment.setTitle(folder.linkGroup).setNavIconResId(R.drawable.ic_back);

        Bundle bundle = new Bundle();

        bundle.putString("assetID", assetID);
        bundle.putBoolean("currentlyOnRoot", false);
        bundle.putString("currentGroupName", folder.linkGroup);

        AssetSummaryTabControllerFragment assetSummaryTabControllerFragment = (AssetSummaryTabControllerFragment) getParentFragment();

        assetSummaryTabControllerFragment.pushNewFragmentFromViewAssetSummaryTabController(getString(R.string.links_tab_text), linksViewFragment, bundle);
    }

    /**
     * Loads rows off the main thread. When the network is unreachable it is cancelled before
     * doInBackground runs, and the cancel path ends in onPostExecute(false) with rows still null,
     * so the previous list is kept.
     */
    private class FetchAssetLinksAsync extends AsyncTask<Void, Void, Boolean> {
        // Rows built off the main thread, moved into arrayList in onPostExecute. Null when no
        // lookup ran, so the list keeps its rows.
        ArrayList<Object> rows;

        public FetchAssetLinksAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress layout is shown even when the task is cancelled just after, because the
            // cancel path reaches onPostExecute, which hides it.
            showProgressBarLayout();
            if (!isNetworkReachable()) {
                cancel(true);
                checkIfEmptyViewNeeded(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            // super reaches onCancelled(), which forwards once to onPostExecute
            super.onCancelled(aBoolean);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            boolean isDataAvailable = false;

            // Checked again because reachability can change after onPreExecute; if it drops here
            // rows stays null and the old list survives.
            if (isNetworkReachable()) {

                if (currentlyOnRoot) {
                    AssetSummaryClass.getAssetLinks(assetNumber, assetID);
                }

                rows = new ArrayList<>();
                isDataAvailable = fetchLinksData(currentGroupName, rows);
            }
            return isDataAvailable;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (rows != null) {
                arrayList.clear();
                arrayList.addAll(rows);
            }
            // The second clause reduces to a non-empty arrayList, so cached rows are still
            // displayed when this run produced no new data.
            if (aBoolean || (!aBoolean && !arrayList.isEmpty())) {
                buildDataSource();
                hideEmptyView();
            } else {
                checkIfEmptyViewNeeded(true);
            }
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Posts one new link for the current asset and, on success, reloads the list so the new row
     * appears.
     */
    private class AddAssetLinkAsync extends AsyncTask<Void, Void, Boolean> {

        String linkGroup, linkName, linkUrl;

        public AddAssetLinkAsync(String linkGroup, String linkName, String linkUrl) {
            this.linkGroup = linkGroup;
            this.linkName = linkName;
            this.linkUrl = linkUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBarLayout();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean isSuccess = false;

            JsonObject postObject = new JsonObject();
            postObject.addProperty("LinkName", linkName);
            postObject.addProperty("LinkGroup", linkGroup);
            postObject.addProperty("LinkURL", linkUrl);

            // The host comes from UserConstants and the path from a string resource formatted with
            // assetID, so the endpoint always targets this fragment's asset.
            Uri.Builder request = new Uri.Builder().scheme("https").authority(UserConstants.getApiHostname());

            JsonElement result = CoreDataFunctions.makePostJsonRequest(request.appendPath(
                    getString(R.string.insert_asset_links_post_beta, assetID))
                    .build().toString(), postObject);

            // A null response counts as failure; otherwise success is whatever the decoded
            // NektarResult reports.
            if (result != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                NektarResult nektarResult = gson.fromJson(result, NektarResult.class);
                isSuccess = nektarResult.isSuccess();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                // Reloading via onSwipeRefresh reuses the fetch task, which at the root level also
                // calls the server fetch before reading local rows.
                onSwipeRefresh();
            } else {
                showAlertDialog(getString(R.string.error_text), "Adding new link failed.");
            }
            // Both indicators are stopped on every outcome, including after the reload starts,
            // which shows its own progress again in its onPreExecute.
            stopRefreshing();
            hideProgressBarLayout();
        }
    }

    /**
     * Reads the fragment's shared arrayList directly; it holds no copy, so any change to that list
     * must be followed by a notify call.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {

        public RecyclerViewAdapter() {
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type depends on both the row object and the level, so the same AssetLink renders as
            // a folder at the root and as a link inside a group.
            Object data = arrayList.get(position);
            if (data instanceof SectionSpacer) {
                return 102;
            } else if (data instanceof AssetLink && currentGroupName == null) {
                return TYPE_LINKS_FOLDER;
            } else {
                return TYPE_LINKS_ITEM;
            }
        }

        /**
         * These two helpers change or read the list without notifying; callers that remove through
         * them must notify the adapter themselves, unlike addItem and removeItem.
         */
        public Object getObjectAtPosition(int position) {
            return arrayList.get(position);
        }

        public Object removeObjectAtPosition(int position) {
            return arrayList.remove(position);
        }

        public void addItem(int position, Object item) {
            arrayList.add(position, item);
            notifyItemInserted(position);
        }

        public void removeItem(int position) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType only produces 0, 1 and 102, so every view type reaching here is
            // matched and the holder is never left null.
            BaseViewHolder baseViewHolder = null;
            View v;

            switch (viewType) {
                case TYPE_LINKS_ITEM:
                case TYPE_LINKS_FOLDER:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    // Folders and links share one cell layout with the disclosure icon shown and
                    // the caption hidden; they differ only in what onBindViewHolder writes.
                    baseViewHolder = new TitleDescDisclosureViewHolder<>(v)
                            .setEndIconVisibility(View.VISIBLE)
                            .setCaptionViewVisibility(View.GONE);
                    break;
                case 102:
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    baseViewHolder = new SectionSpacerViewHolder<>(v);
                    break;
            }

            return baseViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The type is recomputed from the current data rather than read from the holder, so it
            // must still match the holder created for this position.
            int viewType = getItemViewType(position);

            switch (viewType) {
                case TYPE_LINKS_FOLDER:
                case TYPE_LINKS_ITEM:
                    AssetLink assetLink = (AssetLink) arrayList.get(position);
                    TitleDescDisclosureViewHolder<?> titleDescDisclosureViewHolder = (TitleDescDisclosureViewHolder<?>) holder;

                    TextView titleView = titleDescDisclosureViewHolder.titleView;
                    FontAwesomeTextView iconView = titleDescDisclosureViewHolder.startFaIconView;

                    // A folder row shows the group name with a folder icon, while a link row shows
                    // the link name with a link icon.
                    if (viewType == TYPE_LINKS_FOLDER) {
                        titleView.setText(assetLink.linkGroup);

                        iconView.setText(R.string.fa_folder);
                        iconView.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
                    } else {
                        titleView.setText(assetLink.linkName);

                        iconView.setText(R.string.fa_link);
                        iconView.setTextColor(ContextCompat.getColor(getContext(), R.color.defaultTextGray));
                    }

                    break;
                // The spacer cell is static, so there is nothing to bind.
                case 102:
                    break;
            }
        }
    }

    /**
     * Plain row model built in fetchLinksData from one WorkingAssetLinks record; onItemClick and
     * the adapter read linkGroup, linkName and linkURL from it.
     */
    public class AssetLink {
        public Integer linkID;
        public String assetID, linkName, linkGroup, linkURL;

        public AssetLink(Integer linkID, String assetID, String linkName, String linkGroup, String linkURL) {
            this.linkID = linkID;
            this.assetID = assetID;
            this.linkName = linkName;
            this.linkGroup = linkGroup;
            this.linkURL = linkURL;
        }
    }

    /**
     * Contract the tab controller fulfils when openLinksFolder pushes a group screen with its
     * title and arguments.
     */
    public interface PushNewFragmentListener {
        void pushNewFragmentFromViewAssetSummaryTabController(String title, Fragment fragment, Bundle args);
    }
}
