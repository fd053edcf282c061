/*
 * Shows an asset's photos stored on the device in a pager and runs add, rotate and delete against
 * the server. getBundleParameters reads the asset ids and starting page. getPagerItems refills
 * assetPhotos from the device. The pager adapter reads that same list for its count and pages.
 * Each server change is a PhotoOperationAsync subclass: doInBackground calls the server and
 * updates device storage, then onPostExecute runs the subclass's onSuccess on the UI thread.
 * onSuccess reloads the pages and tells the matching listener. The toolbar add item and the empty
 * view both lead to addPhoto, and a long press on a page image builds its option list from the
 * user's permissions.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarGalleryFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.databinding.FragmentPhotoPageBinding;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer of an asset's gallery photos, stored for the asset on the device. Photos can
 * be added from the camera or gallery, and a long press offers save, share, rotate and delete.
 * Each change is made on the server and reported to the listeners so the asset screen can follow.
 */
public class PhotoViewFragment extends NektarGalleryFragment implements View.OnLongClickListener {
    private static final String TAG = PhotoViewFragment.class.getName();

    /**
     * The asset's row id on the device, which the stored photos refer to.
     */
    int currentAssetId = -1;
    /**
     * The asset's id on the server.
     */
    String assetID;
    /**
     * The pager adapter reads this list directly for its count and pages. getPagerItems clears and
     * refills it in place, so the adapter keeps seeing the same object and only needs a notify
     * after a change.
     */
    ArrayList<WorkingAssetElementObject> assetPhotos = new ArrayList<>();

    /**
     * Each listener may stay null; the tasks check it before calling, so the fragment works
     * without them.
     */
    OnImageDeletedListener onImageDeletedListener;
    OnImageRotatedListener onImageRotatedListener;
    OnImageAddedListener onImageAddedListener;

    @Override
    public void getBundleParameters() {
        // Without arguments the defaults remain: currentAssetId -1 makes getPagerItems load
        // nothing and show the empty view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentAssetId = bundle.getInt("currentAssetId", -1);
            // A missing server id becomes an empty string rather than null.
            assetID = bundle.getString("assetID", "");
            // -1 means no photo was tapped, so the pager stays on its first page.
            preDefinedPosition = bundle.getInt("preDefinedPosition", 0);
            // preDefinedPosition keeps the raw value, so -1 stays -1 and fails the later "> 0"
            // check in initializeAdapter. selectedPosition is clamped: -1 gives 0, 3 gives 3.
            selectedPosition = Math.max(preDefinedPosition, 0);
        }
    }

    @Override
    public void setupToolbar() {
        // With no toolbar the method returns before super.setupToolbar, so none of the toolbar
        // setup runs.
        if (mToolbar == null) {
            return;
        }

        mToolbar.setTitle(getString(R.string.menu_title_asset_photos));
        mToolbar.setTitleTextColor(Color.LTGRAY);
        mToolbar.setSubtitleTextColor(Color.WHITE);
        // Clearing first stops a second call from adding the same menu items twice.
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_add);

        // Items with an action view do not reach the toolbar's item listener, so their views
        // route the click themselves.
        Menu menu = mToolbar.getMenu();
        for (int i = 0, size = menu.size(); i < size; i++) {
            final MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null) {
                FontAwesomeTextView faIcon = actionView.findViewById(R.id.fa_icon);
                if (faIcon != null) {
                    // The icon glyph is taken from the item's condensed title.
                    faIcon.setText(item.getTitleCondensed());
                }
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onToolbarItemSelected(item);
                    }
                });
            }
        }
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onToolbarItemSelected(item);
            }
        });

        super.setupToolbar();
    }

    /**
     * Only the add item is handled here; any other id returns false, reporting the click as not
     * consumed.
     */
    public boolean onToolbarItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            addPhoto();
            return true;
        }
        return false;
    }

    @Override
    public void getPagerItems(boolean reinitializeAdapter) {
        // The list is cleared before loading, so a fragment without an asset row id ends up with
        // an empty list.
        assetPhotos.clear();
        if (currentAssetId != -1) {
            assetPhotos.addAll(WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId((long) currentAssetId));
        }

        if (assetPhotos.isEmpty()) {
            // In the empty state the whole empty view acts as an add button.
            setupEmptyView(true, R.string.fa_camera, getString(R.string.asset_photos_header_text), getString(R.string.click_to_add_photo_text));
            if (mEmptyViewLayout != null) {
                mEmptyViewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPhoto();
                    }
                });
            }
        } else {
            setupEmptyView(false, R.string.fa_camera, null, null);
        }

        // Passing false only refreshes the data, which lets reloadPages choose between notifying
        // and creating the adapter itself.
        if (reinitializeAdapter) {
            initializeAdapter();
        }
    }

    @Override
    public void initializeAdapter() {
        if (mPager == null) {
            return;
        }

        // The adapter is created only once per pager; later calls only notify it. Because
        // getItemPosition returns POSITION_NONE, that notify rebuilds every page.
        if (mPager.getAdapter() == null) {
            nektarGalleryAdapter = new AssetPhotosPagerAdapter(getContext());
            mPager.setAdapter(nektarGalleryAdapter);

            if (mIndicator != null) {
                mIndicator.setViewPager(mPager);
                ((CirclePageIndicator) mIndicator).setSnap(true);
            }

            // Page 0 needs no move since the pager starts there. An out-of-range value is ignored,
            // for example 5 with three photos.
            if (preDefinedPosition > 0 && preDefinedPosition < assetPhotos.size()) {
                // Posted so the page is chosen after the adapter and indicator are attached.
                mPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPager != null) {
                            mPager.setCurrentItem(preDefinedPosition);
                        }
                    }
                });
            }
        } else {
            mPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the page image views register this listener, in instantiateItem. Any other view
        // returns false, so its long press is not consumed.
        if (!(view instanceof ImageView)) {
            return false;
        }

        final ImageView imageView = (ImageView) view;
        // options and actions are parallel lists, and the dialog's which index selects the action
        // at the same index. For example, with edit permission but no rotate permission the items
        // are save, share, delete, and which 2 runs delete.
        final List<CharSequence> options = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();

        options.add(getString(R.string.save_image_text));
        actions.add(new Runnable() {
            @Override
            public void run() {
                ImagePreviewView.saveImageToDevice(getContext(), imageView);
            }
        });
        options.add(getString(R.string.share_image_text));
        actions.add(new Runnable() {
            @Override
            public void run() {
                ImagePreviewView.shareImage(imageView);
            }
        });
        // Rotate needs its own permission, while delete below needs the editing permission, so a
        // user can have either without the other.
        if (Permission.hasPermissionsForDefId(getString(R.string.rotate_asset_image_permission_id))) {
            options.add(getString(R.string.rotate_image_text));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    // selectedPosition is read when the option is chosen, not when the dialog was
                    // built.
                    new RotateAssetImageAsync(selectedPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
        if (userHasEditingPermissions()) {
            options.add(getString(R.string.message_delete_title_text));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    confirmDeletePhoto(selectedPosition);
                }
            });
        }

        new AlertDialog.Builder(getContext())
                .setItems(options.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.get(which).run();
                    }
                })
                .show();
        return true;
    }

    public boolean userHasEditingPermissions() {
        return Permission.hasPermissionsForDefId(getString(R.string.edit_asset_data_permission_id));
    }

    public void addPhoto() {
        // Without editing permission an alert is shown instead and no picker opens.
        if (!userHasEditingPermissions()) {
            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
            return;
        }

        // The force-camera permission is passed to the picker as forceUseCamera.
        boolean forceUseCamera = Permission.hasPermissionsForDefId(getString(R.string.force_camera_for_asset_photos_permission_id));
        getPictureFromCameraOrGallery(forceUseCamera, new CameraGalleryDialog.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, Uri imageFileUri, int scannerType) {
                // A comment is asked for before the photo is sent.
                if (returnedItem instanceof byte[]) {
                    final byte[] assetPhoto = (byte[]) returnedItem;
                    // Only a byte array result goes on to the comment step; any other returned
                    // type ends here without an upload.
                    openEditTextEditor(getString(R.string.comments_text), getString(R.string.enter_photo_comment_text),
                            new EditTextDialogFragment.OnDoneActionListener() {
                                @Override
                                public void onDone(Object returnedItem, int scannerType) {
                                    // A non-String result becomes an empty comment, so the upload
                                    // still goes ahead.
                                    String imageComment = (returnedItem instanceof String) ? (String) returnedItem : "";
                                    new UploadAssetImageAsync(assetPhoto, imageComment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });
                }
            }
        });
    }

    public void confirmDeletePhoto(final int position) {
        // The position is fixed when this dialog is shown, and the delete task starts only from
        // the confirm button.
        showAlertDialog(getString(R.string.message_delete_title_text), getString(R.string.delete_photo_conf_msg),
                getString(R.string.message_delete_title_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteAssetImageAsync(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }, getString(R.string.negative_button_text), null);
    }

    /**
     * Reloads the photos from the device and redraws the pages.
     */
    private void reloadPages() {
        // getPagerItems(false) refreshes the list without touching the adapter. An existing
        // adapter only needs a notify; otherwise initializeAdapter creates and attaches one.
        getPagerItems(false);
        if (mPager != null && mPager.getAdapter() != null) {
            mPager.getAdapter().notifyDataSetChanged();
        } else {
            initializeAdapter();
        }
    }

    public void setOnImageDeletedListener(OnImageDeletedListener onImageDeletedListener) {
        this.onImageDeletedListener = onImageDeletedListener;
    }

    public void setOnImageRotatedListener(OnImageRotatedListener onImageRotatedListener) {
        this.onImageRotatedListener = onImageRotatedListener;
    }

    public void setOnImageAddedListener(OnImageAddedListener onImageAddedListener) {
        this.onImageAddedListener = onImageAddedListener;
    }

    public interface OnImageDeletedListener {
        /**
         * shouldResetImages is true when the asset has no photo left.
         */
        void onImageDeleted(int assetImagePosition, boolean shouldResetImages);
    }

    public interface OnImageRotatedListener {
        void onImageRotated(int position, String newImageUrl);
    }

    public interface OnImageAddedListener {
        void onImageAdded();
    }

    /**
     * Base for the server calls below: a blocking spinner while the call runs, and nothing sent
     * when the network is unreachable.
     */
    private abstract class PhotoOperationAsync extends AsyncTask<Void, Void, NektarResult> {
        /**
         * This stays null when onPreExecute cancels the task, which is why it is null-checked
         * before dismissal.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isNetworkReachable()) {
                // The task is cancelled before its work is queued, so AsyncTask delivers the
                // cancel instead of calling onPostExecute, and no spinner is shown.
                cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
                return;
            }
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.processing_msg));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user cannot dismiss the spinner while the server call is
            // still running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(NektarResult result) {
            // The spinner is dismissed before the isAdded check so it does not stay up when the
            // fragment has already been detached.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A detached fragment cannot resolve getString, which throws IllegalStateException, so
            // nothing more is done.
            if (!isAdded()) {
                return;
            }
            // A null result, such as one from an out-of-range position, is reported with the
            // subclass's error message like any failed call.
            if (result != null && result.isSuccess()) {
                onSuccess();
            } else {
                showAlertDialog(getString(R.string.error_text), getErrorMessage());
            }
        }

        abstract void onSuccess();

        abstract String getErrorMessage();
    }

    private class UploadAssetImageAsync extends PhotoOperationAsync {
        byte[] assetPhoto;
        String comment;

        UploadAssetImageAsync(byte[] assetPhoto, String comment) {
            this.assetPhoto = assetPhoto;
            this.comment = comment;
        }

        @Override
        protected NektarResult doInBackground(Void... voids) {
            NektarResult result = ScanFunctions.uploadAssetImage(assetPhoto, assetID, comment, null);
            // The refresh runs on the background thread before returning, so onSuccess reloads
            // from the updated device rows.
            if (result != null && result.isSuccess()) {
                // The stored photos are refreshed so the new one shows with its server URL.
                AssetSummaryClass.getAssetPhotosForAsset(currentAssetId, assetID);
            }
            return result;
        }

        @Override
        void onSuccess() {
            reloadPages();
            if (mPager != null && !assetPhotos.isEmpty()) {
                // After the reload the pager jumps to the last page, index size - 1, for example
                // page 3 when there are four photos.
                mPager.setCurrentItem(assetPhotos.size() - 1, true);
            }
            if (onImageAddedListener != null) {
                onImageAddedListener.onImageAdded();
            }
        }

        @Override
        String getErrorMessage() {
            return getString(R.string.photo_upload_error_msg);
        }
    }

    private class DeleteAssetImageAsync extends PhotoOperationAsync {
        int position;

        DeleteAssetImageAsync(int position) {
            this.position = position;
        }

        @Override
        protected NektarResult doInBackground(Void... voids) {
            // The list may have changed since the position was chosen. An out-of-range index
            // returns null, which onPostExecute reports as an error.
            if (position < 0 || position >= assetPhotos.size()) {
                return null;
            }
            WorkingAssetElementObject assetPhoto = assetPhotos.get(position);
            // The device row is removed only after the server confirms, so a failed delete leaves
            // local data as it was.
            NektarResult result = AssetSummaryClass.deleteAssetImage(assetID, assetPhoto.guid);
            if (result != null && result.isSuccess()) {
                WorkingAssetElementObject.deleteObjectForId(assetPhoto.id);
            }
            return result;
        }

        @Override
        void onSuccess() {
            reloadPages();
            if (onImageDeletedListener != null) {
                // shouldResetImages is read after the reload, so deleting the only photo passes
                // true.
                onImageDeletedListener.onImageDeleted(position, assetPhotos.isEmpty());
            }
        }

        @Override
        String getErrorMessage() {
            return getString(R.string.photo_delete_error_msg);
        }
    }

    private class RotateAssetImageAsync extends PhotoOperationAsync {
        int position;

        RotateAssetImageAsync(int position) {
            this.position = position;
        }

        @Override
        protected NektarResult doInBackground(Void... voids) {
            if (position < 0 || position >= assetPhotos.size()) {
                return null;
            }
            NektarResult result = AssetSummaryClass.rotateAssetImage("photo", assetPhotos.get(position).guid);
            if (result != null && result.isSuccess()) {
                // Rotation changes nothing locally, so the photos are fetched again to pick up the
                // rotated image's data.
                AssetSummaryClass.getAssetPhotosForAsset(currentAssetId, assetID);
            }
            return result;
        }

        @Override
        void onSuccess() {
            reloadPages();
            // After the reload the list may be shorter, so the index is checked again before the
            // new URL is read.
            if (onImageRotatedListener != null && position < assetPhotos.size()) {
                onImageRotatedListener.onImageRotated(position, assetPhotos.get(position).url);
            }
        }

        @Override
        String getErrorMessage() {
            return getString(R.string.task_image_rotating_error_msg);
        }
    }

    public class AssetPhotosPagerAdapter extends NektarGalleryAdapter {
        public AssetPhotosPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // The count follows the shared list directly, so any change to the list must be
            // followed by a notify before the pager draws again.
            return assetPhotos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after every change, since photos can move position.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final FragmentPhotoPageBinding binding = FragmentPhotoPageBinding.inflate(mLayoutInflater, container, false);
            // position indexes the shared list, so that list must match the count the pager last
            // saw.
            WorkingAssetElementObject assetPhoto = assetPhotos.get(position);

            binding.imageViewPage.setOnLongClickListener(PhotoViewFragment.this);
            // With no URL no request is made and nothing is loaded into the image view.
            if (assetPhoto.url != null && !assetPhoto.url.isEmpty()) {
                // The cache is skipped so a rotated photo shows its new orientation.
                RequestCreator requestCreator = Picasso.with(getContext()).load(assetPhoto.url)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .fit().centerInside();
                // The same checkerboard drawable serves as both the placeholder and the error
                // image.
                requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                requestCreator.error(DrawableUtils.getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                requestCreator.into(binding.imageViewPage);
            }

            boolean hasComment = assetPhoto.comment != null && !assetPhoto.comment.isEmpty();
            boolean hasDate = assetPhoto.timestamp != null && !assetPhoto.timestamp.isEmpty();
            binding.commentLabel.setText(hasComment ? assetPhoto.comment : "");
            binding.commentDateLabel.setText(hasDate ? assetPhoto.timestamp : "");
            binding.userNameLabel.setVisibility(View.GONE);
            binding.starButton.setVisibility(View.GONE);
            // The panel shows when there is a comment or a date, but the toggle button only when
            // there is a comment to toggle.
            binding.commentPanel.setVisibility(hasComment || hasDate ? View.VISIBLE : View.GONE);
            binding.commentButton.setText(R.string.fa_comments);
            binding.commentButton.setVisibility(hasComment ? View.VISIBLE : View.GONE);
            // The comment button shows and hides the comment under the date.
            binding.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.commentLabel.setVisibility(binding.commentLabel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });

            // The page root is added to the container and also returned as the page's key object.
            container.addView(binding.getRoot());
            return binding.getRoot();
        }
    }
}
