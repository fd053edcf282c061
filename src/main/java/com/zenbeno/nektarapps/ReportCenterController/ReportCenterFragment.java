/*
 * Shows a browsable tree of reports: each screen lists the stored Report rows whose parent is
 * parentId, and tapping a folder opens another instance of this fragment as a dialog for that
 * folder's id. On a first load or a swipe refresh, GetReportStructureAsync fetches the whole
 * structure from the API. It replaces the stored rows on success, reads the current level back
 * from the database and passes it to loadReports on the UI thread. Other loads read the stored
 * rows directly. arrayList, inherited from the list base class, is the data source that
 * RecyclerViewAdapter reads. Tapping a report builds a preview URL and opens it either in custom
 * tabs or in a ReportPreviewFragment dialog.
 */
package com.zenbeno.nektarapps.ReportCenterController;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Report;
import com.zenbeno.nektarapps.Database.DaoClasses.ReportDao;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class ReportCenterFragment extends NektarToolbarRefreshListFragment
{
    /**
     * Id of the folder whose children are listed; it stays null when no argument carries it, and
     * getReportItemsByParentId receives it as is.
     */
    String parentId;

    RecyclerViewAdapter recyclerViewAdapter;

    /**
     * When the arguments set it true, preBuildDataSource starts a network fetch once and then
     * clears it, so later rebuilds read only the database.
     */
    boolean firstLoad = false;

    boolean hasAllReportsPermission = false;

    boolean hasSpecificReportsPermission = false;

    private static final String TAG = ReportCenterFragment.class.getName();

    /**
     * Read from shared preferences in preBuildDataSource, defaulting to "0"; used only in the
     * legacy preview URL.
     */
    String userId = "0";

    /**
     * Kept so getReportStructure can refuse to start a second fetch while one is pending or
     * running.
     */
    private GetReportStructureAsync reportStructureTask;

    public static ReportCenterFragment newInstance()
    {
        ReportCenterFragment f = new ReportCenterFragment();
        f.setShowAsDialog(false)
            .setTitleResId(R.string.menu_title_reports);
        return f;
    }

    @Override
    public void getBundleParameters()
    {
        super.getBundleParameters();

        Bundle args = getArguments();

        if(args != null)
        {
            firstLoad = args.getBoolean("firstLoad", false);
            parentId = args.getString("parentId", null);
        }
    }

    @Override
    public void onSwipeRefresh()
    {
        // load asynchronous ** GET DATA **
        getReportStructure();
    }

    /**
     * View type for Report rows; any other item in arrayList gets the spacer type 102, which
     * onCreateViewHolder matches by the same literal.
     */
    protected static final int TYPE_REPORT_ITEM = 0;

    class RecyclerViewAdapter extends RecyclerView.Adapter
    {

        public RecyclerViewAdapter()
        {
        }

        @Override
        public int getItemCount()
        {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            if(arrayList.get(position) instanceof Report)
            {
                return TYPE_REPORT_ITEM;
            }
            else
            {
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view;
            BaseViewHolder viewHolder = null;
            switch(viewType)
            {
                case TYPE_REPORT_ITEM:
                    view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_title_caption_disclosure, parent,
                            false);

                    // The caption is hidden so the cell shows only the file name and its icons.
                    viewHolder = new TitleDescDisclosureViewHolder<>(view)
                        .setCaptionViewVisibility(View.GONE);
                    break;
                case 102:
                    view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_section_spacer, parent,
                            false);

                    viewHolder = new SectionSpacerViewHolder<>(view);

                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Spacer rows fall through the switch and are not bound here.
            int type = getItemViewType(position);
            TitleDescDisclosureViewHolder vh;
            Report reportItem;

            switch(type)
            {
                case TYPE_REPORT_ITEM:
                    reportItem = (Report) arrayList.get(position);
                    vh = ((TitleDescDisclosureViewHolder) holder);

                    TextView titleView = vh.titleView;

                    FontAwesomeTextView startFaIconView = vh.startFaIconView;

                    titleView.setText(reportItem.fileName);
                    titleView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.black));

                    // Folders show the folder icon plus the end disclosure icon, since tapping
                    // them opens a sub-level; reports show the chart icon and hide the disclosure.
                    if(reportItem.isFolder())
                    {
                        startFaIconView.setText(getString(R.string.fa_folder));
                        startFaIconView.setTextColor(ContextCompat.getColor(getContext(),
                            R.color.defaultTextGray));

                        vh.setEndIconVisibility(View.VISIBLE);
                    }
                    else
                    {
                        startFaIconView.setText(getString(R.string.fa_bar_chart));
                        startFaIconView.setTextColor(ContextCompat.getColor(getContext(),
                            R.color.defaultTextGray));

                        vh.setEndIconVisibility(View.GONE);
                    }

                    break;
            }
        }
    }

    /**
     * Returns early when the fragment is detached because getString needs an attached context, and
     * the async task's callback can arrive after the user has left.
     */
    private void checkIfEmptyViewNeeded()
    {
        if (!isAdded()) {
            return;
        }

        showEmptyView(arrayList.isEmpty(),
                getString(R.string.fa_bar_chart),
                getString(R.string.no_reports_title_text),
                getString(R.string.no_reports_bad_perms_msg));
    }

    /**
     * Runs before each data-source build: it refreshes the user id and permission flags, then
     * either starts the asynchronous fetch, whose onPostExecute calls loadReports later, or fills
     * arrayList synchronously from the database and calls loadReports now.
     */
    @Override
    public void preBuildDataSource()
    {
        userId = NektarApplication.getStringFromSharedPrefs("User_UserID", "0");

        hasAllReportsPermission = userHasAllReportsPermission();

        hasSpecificReportsPermission = userHasSpecificReportsPermission();

        if (firstLoad)
        {
            getReportStructure();

            firstLoad = false;
        }
        else
        {
            loadViewForFolderId(parentId);

            loadReports();
        }
    }

    /**
     * Network and database work happens in doInBackground, while arrayList is changed only in
     * onPostExecute on the UI thread, where the adapter reads it.
     */
    public class GetReportStructureAsync extends AsyncTask<Void, Void, Void>
    {
        Collection<?> reportItems;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showProgressBarLayout();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Skipped when offline; the database read below still runs, so the last stored
            // structure is shown.
            if(isNetworkReachable())
            {
                setupReportStructure();
            }

            // Read after setupReportStructure so that the rows from a successful fetch appear at
            // once.
            reportItems = Report.getReportItemsByParentId(parentId);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);

            // Replacing rather than appending keeps a refresh from duplicating rows.
            arrayList.clear();

            arrayList.addAll(reportItems);

            loadReports();
        }
    }

    private void getReportStructure()
    {
        // A task in PENDING or RUNNING state blocks a new one, and only a FINISHED or absent task
        // lets a fetch start, so repeated swipes don't run parallel downloads. An AsyncTask runs
        // only once, hence a fresh instance each time.
        if(reportStructureTask != null && reportStructureTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            return;
        }

        reportStructureTask = new ReportCenterFragment.GetReportStructureAsync();

        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        reportStructureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupReportStructure()
    {
        // The table is cleared only after a successful result has been parsed. An unsuccessful
        // result or an exception before that keeps the stored reports.
        try
        {
            // INITIALIZE THE DAO
            ReportDao reportDao = Report.getReportDaoInstance();

            // GET API REPORT STRUCTURE
            Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getApiHostname())
                .appendPath(getString(R.string.fetch_report_structure_get_beta));

            // FORM THE URL
            String url = builder.build().toString();

            // DECLARE JSON ITEM
            JsonElement json;

            // DECLARE JSON ARRAY
            JsonArray jsonArray = new JsonArray();

            // GET JSON ITEM
            json = CoreDataFunctions.makeGetJsonRequest(url);

            // GET RESULTS OBJECT FROM JSON ITEM
            NektarResult results = new GsonBuilder().serializeNulls()
                .create()
                .fromJson(json, NektarResult.class);

            // IF THERE WERE SUCCESSES IN THE REQUEST
            if(results.success)
            {
                // On failure jsonArray stays the empty array, so the parse below yields an empty
                // list and the insert adds nothing.
                jsonArray = results.value.getAsJsonArray();
            }

            // GET THE REPORT PROPERTY DATA TYPE
            Type reportsTypeItem = new TypeToken<Collection<Report>>() {}.getType();

            // DECLARE REPORTS LIST
            List<Report> reports = new GsonBuilder().serializeNulls()
                .create()
                .fromJson(jsonArray, reportsTypeItem);

            // DELETE ALL REPORTS
            if(results.success)
            {
                reportDao.deleteAll();
            }

            // INSERT REPORTS INTO DATABASE
            reportDao.insertInTx(reports);
        }
        catch(Exception ex)
        {
            // Any failure here only logs, so doInBackground continues to the database read.
            Log.e(TAG, "An error occurred in ReportCenterFragment.loadReportStructure. The error is as follows: " + ex, ex);
        }
    }

    /**
     * Final step shared by both load paths: builds the adapter data from arrayList, toggles the
     * empty view, then hides the progress layout shown by onPreExecute and the swipe spinner.
     */
    private void loadReports()
    {
        // BUILD DATA SOURCE
        buildDataSource();

        checkIfEmptyViewNeeded();

        hideProgressBarLayout();

        stopRefreshing();
    }

    /**
     * Synchronous database read on the calling thread, listing a folder level already stored by an
     * earlier fetch.
     */
    private void loadViewForFolderId(String parentId)
    {
        Log.d(TAG, "LOAD VIEW FOR FOLDER ID: " + (parentId != null && !parentId.isEmpty() ? parentId : "Empty folder ID"));

        arrayList.clear();

        arrayList.addAll(Report.getReportItemsByParentId(parentId));
    }

    @Override
    public void initializeAdapter()
    {
        // Creates the adapter once per RecyclerView; later calls only notify it, and the adapter
        // keeps reading the same arrayList.
        if(recyclerView != null && recyclerView.getAdapter() == null)
        {
            recyclerViewAdapter = new RecyclerViewAdapter();

            recyclerView.setAdapter(recyclerViewAdapter);
        }
        else
        {
            notifyRecyclerView();
        }

        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position)
    {
        super.onItemClick(item, view, position);

        // Items that are not a Report, such as spacers, get only the base handling.
        if(item instanceof Report)
        {
            Report reportItem = (Report) item;

            if(reportItem.isFolder())
            {
                folderClicked(reportItem);
            }
            else
            {
                fileClicked(reportItem);
            }
        }
    }

    /**
     * Opens the folder as a nested dialog of this same class. With only parentId in its arguments,
     * firstLoad stays false, so it lists the stored children without a network call.
     */
    private void folderClicked(Report reportItem)
    {
        Bundle bundle = new Bundle();

        bundle.putString("parentId", reportItem.fileId);

        ReportCenterFragment folderFragment = newInstance();

        folderFragment.setTitle(reportItem.fileName)
            .setShowAsDialog(true);

        folderFragment.setArguments(bundle);

        folderFragment.show(getChildFragmentManager(), "ReportCenterFragment");
    }

    private void fileClicked(Report reportItem)
    {
        String reportId = reportItem.fileId;

        if(reportId != null && !reportId.isEmpty())
        {
            // The preference defaults to allowV2Functions(), so a user who never set it opens
            // reports externally under V2 and in ReportPreviewFragment otherwise. In both branches
            // allowV2Functions also picks the token-based or the user-id-based URL.
            if(sharedPrefs.getBoolean("General_OpenReportsExternally", UserConstants.allowV2Functions()))
            {
                NektarBrowserFragment.openInCustomTabs(getContext(), Uri.parse(UserConstants.allowV2Functions() ? getReportPreviewUrl(reportId) : getReportPreviewUrlLegacy(reportId)));
            }
            else
            {
                Bundle bundle = new Bundle();

                bundle.putString("title", reportItem.fileName);
                bundle.putBoolean("showAsDialog", true);
                bundle.putBoolean("canGoBack", true);
                bundle.putBoolean("allowOpenExternally", true);
                bundle.putBoolean("showToolbarMenu", true);
                bundle.putBoolean("isMainUrl", true);
                bundle.putBoolean("openInCustomTabs", true);
                bundle.putString("url", UserConstants.allowV2Functions() ? getReportPreviewUrl(reportId) : getReportPreviewUrlLegacy(reportId));

                ReportPreviewFragment reportPreviewFragment = ReportPreviewFragment.newInstance();

                reportPreviewFragment.setArguments(bundle);

                reportPreviewFragment.show(getChildFragmentManager(), "ReportPreviewFragment");
            }
        }
        else
        {
            // A missing or empty fileId can't form a URL, so an error dialog is shown instead.
            showAlertDialog(getString(R.string.error_text), getString(R.string.unable_to_find_report_msg));
        }
    }

    public String getReportPreviewUrl(String reportId)
    {
        String url = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getWebHostname())
                .path(getString(R.string.report_viewer_url_beta))
                .appendQueryParameter(getString(R.string.report_id_param), reportId)
                .appendQueryParameter(getString(R.string.access_token_param), sharedPrefs.getString("Auth_AccessToken", ""))
                .build().toString();

        // The url carries the access token, so only the report id is logged
        Log.v("Loading report preview fragment", reportId);

        return url;
    }

    /**
     * Same shape as getReportPreviewUrl, but it identifies the user by userId instead of the
     * access token.
     */
    public String getReportPreviewUrlLegacy(String reportId)
    {
        String url = new Uri.Builder()
                .scheme("https")
                .authority(UserConstants.getWebHostname())
                .path(getString(R.string.report_viewer_legacy_url_beta))
                .appendQueryParameter(getString(R.string.report_id_param), reportId)
                .appendQueryParameter(getString(R.string.user_id_param), userId)
                .build().toString();

        Log.v("Loading report (legacy) preview fragment", url);

        return url;
    }

    /**
     * Looks up the permission whose definition id is held in a string resource; getString needs an
     * attached context.
     */
    public boolean userHasAllReportsPermission()
    {
        return Permission.hasPermissionsForDefId(getString(R.string.view_all_reports_permission_id));
    }

    public boolean userHasSpecificReportsPermission()
    {
        return Permission.hasPermissionsForDefId(getString(R.string.view_specific_reports_permission_id));
    }
}
