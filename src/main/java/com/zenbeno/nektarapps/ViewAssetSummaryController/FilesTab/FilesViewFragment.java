/*
 * Shows the files and folders attached to an asset as a list, one folder level per fragment
 * instance. A refresh runs FetchAssetFilesAsync, which checks the network, may offer the asset's
 * cloud link, and calls AssetSummaryClass.getFilesForAsset on a pool thread. It then rebuilds
 * arrayList from locally stored WorkingAssetFiles rows whose parent is the asset ID on the root
 * level or the folder ID below it. Tapping a folder opens a new instance for that folder, either
 * pushed onto the tab controller or shown as a dialog. Tapping a file downloads it through
 * DownloadManager, polls until the download ends, then opens it with an ACTION_VIEW intent.
 * RecyclerViewAdapter draws spacer, folder and file rows, with file icons chosen from the
 * extension.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab;

import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetFiles;
import com.zenbeno.nektarapps.Functions.InternalStorageFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.util.List;

/**
 * arrayList, recyclerView, emptyViewHolder and sharedPrefs are inherited from
 * NektarToolbarRefreshListFragment and shared by the fetch task, the loader and the adapter below.
 */
public class FilesViewFragment extends NektarToolbarRefreshListFragment {
    private static final String TAG = FilesViewFragment.class.getName();
    /**
     * Folder and file rows share one layout; the section spacer uses the separate view type 102 in
     * the adapter.
     */
    protected static final int TYPE_FILE_ITEM = 1;
    protected static final int TYPE_FOLDER_ITEM = 0;
    String assetID = "", assetNumber = "", cloudLink = "";
    /**
     * Selects the parent ID everywhere: assetID when true, currentFolderID otherwise, both for the
     * server fetch and for the local load.
     */
    boolean currentlyOnRoot;
    String currentFolderID;

    /**
     * Callers attach arguments afterwards; folderClicked also overrides the title with the folder
     * name.
     */
    public static FilesViewFragment newInstance() {
        FilesViewFragment fragment = new FilesViewFragment();
        fragment.setShowAsDialog(true).setTitleResId(R.string.menu_item_title_files).setNavIconResId(R.drawable.ic_back);
        return fragment;
    }
    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if(bundle != null){
            currentlyOnRoot = bundle.getBoolean("currentlyOnRoot", false);
            currentFolderID = bundle.getString("currentFolderID","");
            assetID = bundle.getString("assetID","0");
            assetNumber = bundle.getString("assetNumber","0");
            cloudLink = bundle.getString("cloudLink","");
        }
    }

    @Override
    public void onNavigationIconClicked() {
        goBackOrCloseDialog(true);
    }

    /**
     * Inside the asset summary tab controller, back navigation is delegated to it so it can pop
     * its own stack; standalone, the dialog is dismissed, allowing state loss so it also works
     * after state has been saved.
     */
    public void goBackOrCloseDialog(boolean fromBackPress) {
        if (getParentFragment() instanceof AssetSummaryTabControllerFragment) {
            ((AssetSummaryTabControllerFragment) getParentFragment()).onTabControllerBackPressed(fromBackPress);
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Acts only while attached, with an empty view present and a non-empty link. It replaces the
     * empty view with a cloud message, asks whether to open the link, and also makes the empty
     * view open it on tap. The true result lets the fetch task skip the no-files view so this
     * cloud view stays visible.
     */
    private boolean checkForCloudLink() {
        if(isAdded() && emptyViewHolder != null && cloudLink != null && !cloudLink.isEmpty()){
            showEmptyView(true,getString(R.string.fa_cloud),getString(R.string.menu_item_title_cloud_link),getString(R.string.cloud_link_attached_tap_msg));
            showAlertDialog(getString(R.string.menu_item_title_cloud_link), getString(R.string.cloud_link_attached_msg), getString(R.string.yes_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    NektarBrowserFragment.openCustomTabsOrFallback(getContext(),getChildFragmentManager(),Uri.parse(cloudLink),TAG);
                }
            },getString(R.string.no_button_text),null);
            if(emptyViewHolder != null){
                emptyViewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NektarBrowserFragment.openCustomTabsOrFallback(getContext(),getChildFragmentManager(),Uri.parse(cloudLink),TAG);
                    }
                });
            }
            return true;
        }
        return false;
    }

    private void checkIfEmptyViewNeeded(boolean shouldShow) {
        if(!isAdded()){return;}
        showEmptyView(shouldShow,getString(R.string.fa_file_o),getString(R.string.menu_item_title_no_files),getString(R.string.asset_no_files_folders_msg));
        // Removes the cloud-link listener that checkForCloudLink may have set, so tapping the
        // no-files view no longer opens the link.
        if(emptyViewHolder !=null && emptyViewHolder.hasOnClickListeners()){
            emptyViewHolder.setOnClickListener(null);
        }
    }

    @Override
    public void onSwipeRefresh() {
        preBuildDataSource();
    }

    @Override
    public void preBuildDataSource() {
        // Each call starts a separate task; on the pool executor several refreshes can run at the
        // same time.
        new FetchAssetFilesAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears arrayList first, so a false return leaves it empty. On success the order is one
     * SectionSpacer at index 0, then all folders, then all files; e.g. two folders and three files
     * give six entries. The reads run on the calling thread, which from onPostExecute is the main
     * thread.
     */
    private boolean loadCurrentViewDataWithParentID(String parentID) {
        arrayList.clear();
        List<WorkingAssetFiles> childFolders = WorkingAssetFiles.getWorkingAssetFoldersByParentFolderId(parentID);
        List<WorkingAssetFiles> childFiles = WorkingAssetFiles.getWorkingAssetFilesByFolderId(parentID);
        if (!childFolders.isEmpty() || !childFiles.isEmpty()) {
            FileRow fileRow;
            FolderRow folderRow;
            arrayList.add(0,new SectionSpacer());
            for (WorkingAssetFiles folder : childFolders) {
                // Folder rows always get the folder icon and gray tint; file rows get theirs from
                // the extension below.
                folderRow = new FolderRow(Integer.valueOf(folder.id.intValue()),folder.folderId, folder.folderName, R.string.fa_folder, R.color.defaultTextGray);
                arrayList.add(folderRow);
            }
            for (WorkingAssetFiles file : childFiles) {
                fileRow = new FileRow(file.id.intValue(),file.fileId,file.fileName,file.fileType,file.getFileUrl(),file.lastModified);
                // The FileRow constructor leaves both icon IDs at 0; this fills them in place from
                // fileType.
                getDrawableResIdForFile(fileRow);
                arrayList.add(fileRow);
            }
            return true;
        }
        return false;
    }
    RecyclerViewAdapter recyclerViewAdapter;
    @Override
    public void initializeAdapter() {
        // The adapter is created only once per RecyclerView; super runs afterwards so the base
        // class sees the adapter already set.
        if(recyclerView != null && recyclerView.getAdapter() == null){
            recyclerViewAdapter = new RecyclerViewAdapter();
            recyclerView.setAdapter(recyclerViewAdapter);
        }
        super.initializeAdapter();
    }

    @Override
    public void onItemClick(Object object, View view, int position) {
        super.onItemClick(object,view,position);
        // FileRow extends FolderRow, so the FileRow test must come first; reversed, files would be
        // handled as folders.
        if(object instanceof FileRow){
            FileRow fileRow = (FileRow) object;
            fileClicked(fileRow);
        } else if (object instanceof FolderRow){
            FolderRow folderRow = (FolderRow) object;
            folderClicked(folderRow);
        }
    }

    private void folderClicked(FolderRow folderRow) {
        FilesViewFragment fragment = FilesViewFragment.newInstance();
        fragment.setTitle(folderRow.itemName).setNavIconResId(R.drawable.ic_back).setShowAsDialog(true);
        Bundle bundle = new Bundle();
        // The child lists the tapped folder's contents because currentlyOnRoot is false and
        // currentFolderID is the folder's itemId.
        bundle.putString("currentFolderID",folderRow.itemId);
        bundle.putString("assetID",assetID);
        bundle.putBoolean("currentlyOnRoot",false);
        // Inside the tab controller the child is pushed under the files tab title with the bundle;
        // otherwise the bundle is set directly and the child is shown as a dialog owned by this
        // fragment's child fragment manager.
        if (getParentFragment() instanceof AssetSummaryTabControllerFragment) {
            ((AssetSummaryTabControllerFragment)getParentFragment()).pushNewFragmentFromViewAssetSummaryTabController(getString(R.string.files_tab_text),fragment,bundle);
        } else {
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), TAG);
        }
    }

    private void fileClicked(FileRow fileRow) {
        try {
            // The name joins ID and extension, e.g. itemId "123" and fileType ".pdf" give
            // "123.pdf"; it is both the server file name in the preview URL and the local download
            // name.
            String fileName = fileRow.itemId + fileRow.fileType;
            String fileUrl = fileRow.externalUrl;
            // With no external URL the server preview page is used, e.g. app_base_url +
            // "/MobileServices/Preview.aspx?serverFileName=123.pdf".
            if (fileUrl == null || fileUrl.isEmpty()) {
                fileUrl = String.format("%s/MobileServices/Preview.aspx?serverFileName=%s", getString(R.string.app_base_url), fileName);
            }
            Log.d(TAG, "Trying to open " + fileName + " with url: " + fileUrl );
            final DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned ID is what the polling task queries; the download title includes the
            // asset number, e.g. "Asset Files (A-100)".
            final long downloadId = InternalStorageFunctions.downloadFileWithManager(getContext(),downloadManager,"Asset Files" + " (" + assetNumber + ")" , fileUrl, fileName,true);
            // Poll the download manager off the main thread until the download has finished
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        int status;
                        do {
                            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
                            // The loop ends once the first row for this download reports
                            // STATUS_SUCCESSFUL or STATUS_FAILED. A missing row counts as failed.
                            status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                            cursor.close();
                            // A short pause between polls keeps the wait from spinning a pool thread.
                            Thread.sleep(100);
                        } while (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED);
                        // Any exception, including an interrupted sleep, is logged and treated as
                        // a failed download.
                        return status == DownloadManager.STATUS_SUCCESSFUL;
                    } catch (Exception e) {
                        Log.e(TAG,"An exception occurred in FilesViewFragment.onItemClick while waiting for a download. The exception is as follows: " + e,e);
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    // The task can finish after the fragment has been detached, when getString and
                    // dialogs would fail, so nothing is shown then.
                    if(!isAdded()){return;}
                    if(!success){
                        showAlertDialog(getString(R.string.error_text),getString(R.string.error_downloading_file_msg));
                        return;
                    }
                    try {
                        // Content URI and MIME type come from DownloadManager; the read-URI grant
                        // lets the viewer app open the file, and ActivityNotFoundException is
                        // raised when no installed app handles the type.
                        startActivity(new Intent(Intent.ACTION_VIEW)
                                .setDataAndTypeAndNormalize(downloadManager.getUriForDownloadedFile(downloadId), downloadManager.getMimeTypeForDownloadedFile(downloadId))
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    } catch (ActivityNotFoundException e){
                        Log.e(TAG,"No Activity found. An exception occurred in FilesViewFragment.onItemClick while trying to open a file. The exception is as follows: " + e,e);
                        showAlertDialog(getString(R.string.error_text),getString(R.string.error_opening_file_msg));
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            Log.e(TAG,"An exception occurred in FilesViewFragment.onItemClick while trying to open a file. The exception is as follows: " + e,e);
            showAlertDialog(getString(R.string.error_text),getString(R.string.error_downloading_file_msg));
        }
    }


    /**
     * Network state is captured once when the task object is created on the calling thread and
     * used by both onPreExecute and doInBackground.
     */
    class FetchAssetFilesAsync extends AsyncTask<Void, Void, NektarResult> {
        boolean isNetworkReachable = isNetworkReachable();
        boolean hasCloudlink = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is hidden at the end of onPostExecute, which also runs when the
            // task is cancelled.
            showProgressBarLayout();

            // Cancelling before doInBackground makes AsyncTask call onCancelled instead of
            // onPostExecute; onCancelled forwards to onPostExecute, so offline the list is still
            // rebuilt from locally stored rows and the progress bar is hidden.
            if (!isNetworkReachable) {
                cancel(true);
                checkIfEmptyViewNeeded(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            } else {
                // hasCloudlink is set only when online, so offline the no-files view is never held
                // back for a cloud link.
                hasCloudlink = checkForCloudLink();
            }
        }

        @Override
        protected void onCancelled(NektarResult result) {
            onPostExecute(result != null ? result : new NektarResult());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            onPostExecute(new NektarResult());
        }

        @Override
        protected NektarResult doInBackground(Void... params) {
            // An empty result is returned unchanged when the network was unreachable.
            NektarResult result = new NektarResult();
            if (isNetworkReachable) {
                // On the root level no folder ID is passed; below it the current folder's ID
                // selects what is fetched.
                if (currentlyOnRoot) {
                    result = AssetSummaryClass.getFilesForAsset(assetNumber,assetID, null);
                } else {
                    result = AssetSummaryClass.getFilesForAsset(assetNumber,assetID, currentFolderID);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(NektarResult result) {
            super.onPostExecute(result);
            stopRefreshing();
            // A return code of -1 marks invalid or missing credentials. The positive button opens
            // the user profile for the stored user ID (default "0") and refreshes again once that
            // profile is dismissed; the list is still rebuilt below either way.
            if (result.returnCode == -1){
                showAlertDialog(false,"Invalid Credentials","Your Egnyte credentials are either invalid or not set up. Please update them in your user profile.",getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MenuActivity.userProfileClicked(getChildFragmentManager(),null,sharedPrefs.getString("User_UserID","0")).setOnDismissListener(new NektarAlertFragment.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                preBuildDataSource();
                            }
                        });
                    }
                },getString(R.string.negative_button_text),null);
            }
            // The list always comes from local rows, whatever the server returned, so a failed
            // fetch still shows what was stored before.
            String parentID = currentlyOnRoot ? assetID : currentFolderID;
            if(loadCurrentViewDataWithParentID(parentID) ||!arrayList.isEmpty()){
                hideEmptyView();
                buildDataSource();
            }else if (!hasCloudlink) {
                checkIfEmptyViewNeeded(true);
            }
            hideProgressBarLayout();
        }
    }

    /**
     * Service that, on its first start command, inflates the cell_icon layout as a non-focusable,
     * translucent overlay window at the top-left, 100 pixels down, and removes it in onDestroy.
     */
    public class ExportService extends Service {
        View mFloatingView;
        WindowManager mWindowManager;
        /**
         * Read from the start intent's extra, defaulting to false; a null intent leaves the
         * previous value.
         */
        boolean isActivityInBackground;

        @Override
        public void onCreate() {
            super.onCreate();
            // The theme is applied so the overlay layout inflated from this service can resolve
            // app theme attributes.
            setTheme(R.style.AppTheme);
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
            // The view is removed only if one was added; mWindowManager is set in the same block
            // as mFloatingView.
            if(mFloatingView != null) {
                mWindowManager.removeView(mFloatingView);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if(intent != null){
                isActivityInBackground = intent.getBooleanExtra("isActivityInBackground",false);
            }
            // Repeated start commands reuse the existing overlay instead of adding a second
            // window.
            if(mFloatingView == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                mFloatingView = inflater.inflate(R.layout.cell_icon, null);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = 0;
                params.y = 100;
                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                mWindowManager.addView(mFloatingView, params);
                Point screenSize = new Point();
                mWindowManager.getDefaultDisplay().getSize(screenSize);
            }

            return super.onStartCommand(intent,flags,startId);
        }

        @androidx.annotation.Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // The service cannot be bound; it is only started.
            return null;
        }
    }
    /**
     * Reads the outer arrayList directly, so adapter positions are list indices and list changes
     * must be followed by a data-set notification.
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // FileRow is checked before FolderRow because it is a subclass; every other entry, in
            // practice the SectionSpacer, gets type 102.
            Object object = arrayList.get(position);
            if (object instanceof FileRow) {
                return TYPE_FILE_ITEM;
            } else if (object instanceof FolderRow) {
                return TYPE_FOLDER_ITEM;
            } else {
                // section spacer
                return 102;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View layout;
            switch (viewType) {
                case 102:
                    layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                    holder = new SectionSpacerViewHolder<>(layout);
                    break;
                case TYPE_FOLDER_ITEM:
                case TYPE_FILE_ITEM:
                    layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_disclosure, parent, false);
                    holder = new TitleDescDisclosureViewHolder<>(layout);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int currentPosition) {
            // Only folder and file rows need binding; the spacer holder is left as created.
            int viewType = getItemViewType(currentPosition);
            TitleDescDisclosureViewHolder holder;
            switch (viewType) {
                case TYPE_FOLDER_ITEM:
                case TYPE_FILE_ITEM:
                    holder = (TitleDescDisclosureViewHolder) viewHolder;
                    TextView titleView = holder.titleView,captionView = holder.captionView;
                    FontAwesomeTextView iconView = holder.startFaIconView, endFaIconView = holder.endFaIconView;
                    // Holders are recycled between folder and file rows, so each branch sets the
                    // end icon and caption visibility explicitly in its own direction.
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    if (viewType == TYPE_FOLDER_ITEM) {
                        FolderRow folderRow = (FolderRow) arrayList.get(currentPosition);
                        // Folder rows show the disclosure icon and hide the caption.
                        if(endFaIconView.getVisibility() != View.VISIBLE){
                            endFaIconView.setVisibility(View.VISIBLE);
                        }
                        titleView.setText(folderRow.itemName);
                        if(captionView.getVisibility() == View.VISIBLE){
                            captionView.setVisibility(View.GONE);
                        }
                        iconView.setText(getString(folderRow.iconResId));
                        iconView.setTextColor(ContextCompat.getColor(getContext(), folderRow.iconTintResId));
                    } else {
                        FileRow fileRow = (FileRow) arrayList.get(currentPosition);
                        if(endFaIconView.getVisibility() == View.VISIBLE){
                            endFaIconView.setVisibility(View.GONE);
                        }
                        // The title adds the extension to the name, e.g. "Report" and ".pdf" give
                        // "Report.pdf"; the caption shows lastModified as stored, and
                        // String.valueOf turns null into the text "null".
                        titleView.setText(String.format("%s%s", fileRow.itemName, fileRow.fileType));
                        captionView.setText(String.valueOf(fileRow.lastModified));
                        captionView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        if(captionView.getVisibility() != View.VISIBLE){
                            captionView.setVisibility(View.VISIBLE);
                        }
                        iconView.setText(getString(fileRow.iconResId));
                        iconView.setTextColor(ContextCompat.getColor(getContext(), fileRow.iconTintResId));
                    }
                    break;
            }
        }
    }
    /**
     * Row model for a folder: id holds the local database ID, itemId the folder ID that a child
     * fragment uses as its currentFolderID.
     */
    class FolderRow {
        public Integer id;
        public String itemName,itemId;
        public int iconResId, iconTintResId;

        /**
         * Leaves both icon IDs at 0; FileRow uses it and gets its icon from
         * getDrawableResIdForFile.
         */
        public FolderRow(Integer id,String itemId,String itemName) {
            this.id = id;
            this.itemId = itemId;
            this.itemName = itemName;
        }
        public FolderRow(Integer id,String itemId,String itemName, int iconResId, int iconTintResId) {
            this.id = id;
            this.itemId = itemId;
            this.itemName = itemName;
            this.iconResId = iconResId;
            this.iconTintResId = iconTintResId;
        }
    }

    /**
     * Extends FolderRow to share ID, name and icon fields, which is why type checks test FileRow
     * first.
     */
    class FileRow extends FolderRow {
        public String fileType, externalUrl, lastModified;

        public FileRow(Integer id,String fileID, String fileName, String fileType, String externalUrl, String lastModified) {
            super(id,fileID, fileName);
            this.fileType = fileType;
            this.externalUrl = externalUrl;
            this.lastModified = lastModified;
        }
    }
    /**
     * Matches fileType exactly and case-sensitively, including the leading dot, so ".JPG" gets the
     * generic file icon. Every matched or unmatched type gets the gray tint; a null row or
     * fileType leaves both icon IDs unchanged.
     */
    public void getDrawableResIdForFile(FileRow fileRow) {
        if (fileRow != null && fileRow.fileType != null) {
            /*File icon Tint Color*/
            fileRow.iconTintResId = R.color.defaultTextGray;
            String fileType = fileRow.fileType;
            switch (fileType) {
                case ".bmp":
                case ".gif":
                case ".jpg":
                case ".png":
                case ".tif":
                case ".jpeg":
                case ".tiff":
                    fileRow.iconResId = R.string.fa_camera;
                    break;
                case ".avi":
                case ".mov":
                case ".mpg":
                case ".mpeg":
                    fileRow.iconResId = R.string.fa_play;
                    break;
                case ".mp3":
                case ".wav":
                    fileRow.iconResId = R.string.fa_music;
                    break;
                case ".pdf":
                    fileRow.iconResId = R.string.fa_file_pdf_o;
                    break;
                case ".xls":
                case ".xlsx":
                    fileRow.iconResId = R.string.fa_file_excel_o;
                    break;
                case ".doc":
                case ".docx":
                    fileRow.iconResId = R.string.fa_file_word_o;
                    break;
                case ".zip":
                    fileRow.iconResId = R.string.fa_file_archive_o;
                    break;
                case ".csv":
                case ".rtf":
                case ".txt":
                    fileRow.iconResId = R.string.fa_file_text_o;
                    break;
                case ".link":
                    fileRow.iconResId = R.string.fa_cloud;
                    break;
                default:
                    fileRow.iconResId = R.string.fa_file_o;
                    break;
            }
        }
    }
    /**
     * Callback with the same signature as the tab controller method folderClicked uses to push a
     * child fragment with its tab title and arguments.
     */
    public interface PushNewFragmentListener{
        void pushNewFragmentFromViewAssetSummaryTabController(String tabTitle, Fragment fragment,Bundle bundle);
    }
}
