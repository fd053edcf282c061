/*
 * Shows a swipeable full-screen gallery of picture elements passed in the fragment arguments, with
 * one Picasso-loaded photo per page. The toolbar subtitle follows each page's mobileLabel. The
 * adapter sets it for page 0 until pageSelected first runs, and pageSelected sets it from then on.
 * Long-pressing a photo opens a dialog to save, share or, when allowed, rotate it. Rotation checks
 * permission and network, then calls AssetSummaryClass.rotateTaskImage off the main thread for the
 * element at selectedPosition. On success it turns the view by 90 degrees.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.PhotosTab;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.github.chrisbanes.photoview.PhotoView;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarGalleryFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryFragment extends NektarGalleryFragment implements View.OnLongClickListener {
    private static final String TAG = PhotoGalleryFragment.class.getName();

    /**
     * Read from the arguments. The page count, each page's image, the subtitle and the rotation
     * target are all looked up in it by index.
     */
    ArrayList<TaskElementsFragment.GenericPictureElement> pictureElements;

    String title;
    //Boolean variable that indicates whether or not the first image has been loaded
    boolean initialLoad = true;
    // Allow for the image to be rotated
    boolean allowRotate = false;

    @Override
    public void getBundleParameters() {
        // Initialize the bundle
        Bundle bundle = getArguments();

        if (bundle != null) {
            pictureElements = bundle.getParcelableArrayList("pictureElements");
            // selectedPosition starts at the requested page, so a rotation before any page change
            // targets that page.
            preDefinedPosition = bundle.getInt("preDefinedPosition", 0);
            selectedPosition = preDefinedPosition;
            // Falls back to the generic photos title when none is passed.
            title = bundle.getString("title", getString(R.string.menu_item_title_photos));
            allowRotate = bundle.getBoolean("allowRotate", false);
        }
    }

    @Override
    public void setupToolbar() {
        // Returns before the base setup when there is no toolbar.
        if (mToolbar == null) { return; }

        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(Color.LTGRAY);
        mToolbar.setSubtitleTextColor(Color.WHITE);

        super.setupToolbar();
    }

    @Override
    public void getPagerItems(boolean reinitializeAdapter) {
        // A false flag dismisses the gallery too, not only a null or empty list.
        if (reinitializeAdapter && (pictureElements != null && !pictureElements.isEmpty())) {
            initializeAdapter();
        } else {
            dismiss();
        }
    }

    @Override
    public void initializeAdapter() {
        // The adapter is built once. Later calls keep it and only signal a data change.
        if (mPager != null && mPager.getAdapter() == null) {
            nektarGalleryAdapter = new PicturesPagerAdapter(getContext());
            mPager.setAdapter(nektarGalleryAdapter);

            if(mIndicator != null) {
                // The cast assumes mIndicator is a CirclePageIndicator; any other type throws
                // ClassCastException here.
                mIndicator.setViewPager(mPager);
                ((CirclePageIndicator)mIndicator).setSnap(true);
            }

            if (preDefinedPosition != -1) {
                // Posted so the jump runs after the current message, once the pager holds the new
                // adapter. A value of -1 skips the jump.
                mPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mPager.setCurrentItem(preDefinedPosition);
                    }
                });
            }
        }
        else if (mPager != null) {
            mPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void pageSelected(int position) {
        super.pageSelected(position);
        try
        {
            // A null list or an index out of range throws here and is ignored, leaving the
            // previous subtitle.
            TaskElementsFragment.GenericPictureElement genericPictureElement = pictureElements.get(position);

            // Change the value of the subtitle to the current page's elements id
            if (mToolbar != null) {
                mToolbar.setSubtitle(genericPictureElement.mobileLabel);
            }

            // The initial page has been left, so the adapter no longer sets the subtitle
            initialLoad = false;
        } catch (Exception ex) {
            // Do nothing
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        // Only photo pages get the menu. Other views return false, so their long press is not
        // consumed.
        if (v instanceof PhotoView) {
            List<CharSequence> menuList = new ArrayList<>();
            // Order matters because the dialog maps index 0 to save, 1 to share and 2 to rotate.
            // Rotate must stay last and is added only when allowRotate is set.
            menuList.add(getString(R.string.save_image_text));
            menuList.add(getString(R.string.share_image_text));

            if(allowRotate)
                menuList.add(getString(R.string.rotate_image_text));

            createOptionsDialog(menuList.toArray(new CharSequence[menuList.size()]), v);
            return true;
        }

        return false;
    }

    //region Create Menu View

    public void createOptionsDialog(final CharSequence[] allowedOptions, final View viewAnchor) {
        AlertDialog dialog;
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(allowedOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row's index in allowedOptions. The view is cast to
                    // ImageView, which a PhotoView satisfies.
                    switch (which) {
                        case 0:
                            ImagePreviewView.saveImageToDevice(getContext(), ((ImageView)viewAnchor));
                            break;
                        case 1:
                            ImagePreviewView.shareImage(((ImageView)viewAnchor));
                            break;
                        case 2:
                            rotatePhoto(((ImageView)viewAnchor));
                            break;
                    }
                }
            });

            // show builds and displays the dialog in one step, and its window can only be sized
            // once it exists.
            dialog = builder.show();
        } catch (Exception ex) {
            Log.e(TAG, "An exception occurred while creating popup menu with options. The exception is as follows: " + ex, ex);
            // Returning here also keeps the sizing block away from an unassigned dialog.
            return;
        }

        try {
            Window window = dialog.getWindow();
            // The dialog takes 60% of the screen width, so 1080 px gives 648 px.
            int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.60);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            // Sizing failures are ignored because the dialog is already on screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.START);
        } catch (Exception ex) {
            // Do nothing
        }
    }

    public void rotatePhoto(ImageView imgView) {
        // Without the permission only an alert appears. THREAD_POOL_EXECUTOR lets the task run
        // without queueing behind other AsyncTasks on the default serial executor.
        if(userHasRotateAssetImagePermission())
            new RotateTaskImageAsync(imgView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
    }

    public boolean userHasRotateAssetImagePermission() {
        return Permission.hasPermissionsForDefId(getString(R.string.rotate_asset_image_permission_id));
    }

    /**
     * Holds the view to turn, plus a blocking spinner that lasts for the server call.
     */
    private class RotateTaskImageAsync extends AsyncTask<Void, Void, NektarResult> {
        ProgressDialog progressDialog;
        ImageView imageView;

        private RotateTaskImageAsync(ImageView imageView) {
            this.imageView = imageView;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelling in onPreExecute stops doInBackground from running. The task then ends in
            // onCancelled with a null result and no spinner, which is why progressDialog can be
            // null there.
            if (!isNetworkReachable()) {
                this.cancel(true);
                showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));
            } else {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.processing_msg));
                progressDialog.setIndeterminate(true);
                // The spinner cannot be dismissed by the user, so the screen stays blocked until
                // the call finishes.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        /**
         * A result that arrives after cancellation is still applied through onPostExecute. By then
         * the spinner has already been closed by onCancelled().
         */
        @Override
        protected void onCancelled(NektarResult nektarResult) {
            // The super call runs onCancelled(), which dismisses the spinner. That covers the case
            // where the result is null.
            super.onCancelled(nektarResult);
            // The result is null when the task was cancelled before running
            if (nektarResult != null)
                onPostExecute(nektarResult);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        /**
         * The index check rejects -1 and anything past the end; with 3 elements only 0 to 2 pass.
         */
        protected NektarResult doInBackground(Void... params) {
            // Check if we have a legit position selected
            if (selectedPosition != -1
                    && selectedPosition <= pictureElements.size() - 1
                    && pictureElements.get(selectedPosition).path != null) {

                // Get the current element that is being viewed
                TaskElementsFragment.GenericPictureElement element = pictureElements.get(selectedPosition);

                // Check the file extension and set the proper extension based on file names
                String extension = null;
                // The kind comes from the lower-cased path, and the first match wins in the order
                // photo, signature, sketch. For example, "/a/Signature_Photo.jpg" gives "photo". A
                // path with none of the three words, or a null value, skips the server call.
                if(element.path.toLowerCase().contains("photo"))
                    extension = "photo";
                else if(element.path.toLowerCase().contains("signature"))
                    extension = "signature";
                else if(element.path.toLowerCase().contains("sketch"))
                    extension = "sketch";

                if(extension != null && element.value != null)
                    return AssetSummaryClass.rotateTaskImage(extension, element.value);
            }

            // For this fallback result, onPostExecute shows the rotation error unless its success
            // flag is set.
            return new NektarResult();
        }

        protected void onPostExecute(NektarResult nektarResults) {
            // The isShowing check avoids a second dismiss when onCancelled has already closed the
            // spinner.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // setRotation is absolute, so 90 degrees are added to the view's current rotation.
            if(nektarResults.success)
                imageView.setRotation(imageView.getRotation() + 90.0F);
            else
                showAlertDialog(getString(R.string.error_text), getString(R.string.task_image_rotating_error_msg));
        }
    }

    //endregion

    //region Nektar Gallery Adapter Class

    // Nektar pager adapter class that handles the initialization of pages for the ViewPager
    public class PicturesPagerAdapter extends NektarGalleryAdapter {
        public PicturesPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Never read from an empty list, because getPagerItems dismisses instead of building
            // this adapter.
            return pictureElements.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Get the inflated layout
            View view = mLayoutInflater.inflate(R.layout.fragment_photo_page, container, false);
            PhotoView imageView = view.findViewById(R.id.image_view_page);
            // Every page's photo routes its long press to the fragment's onLongClick.
            imageView.setOnLongClickListener(PhotoGalleryFragment.this);

            // Get the picture element for this page
            TaskElementsFragment.GenericPictureElement element = pictureElements.get(position);
            // A null element or path leaves the page blank, but the page is still added.
            if (element != null && element.path != null) {
                // NO_CACHE makes Picasso skip its memory cache for this bitmap, so the file is
                // reloaded each time the page is built. fit waits for the view's size, and
                // centerInside scales the whole image to it without cropping.
                RequestCreator requestCreator = Picasso.with(getContext()).load(element.path).memoryPolicy(MemoryPolicy.NO_CACHE).fit().centerInside();
                requestCreator.placeholder(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                requestCreator.error(new DrawableUtils().getVectorDrawableByResId(getContext(), R.drawable.ic_checkerboard_pattern));
                requestCreator.into(imageView);

                // Check if we have an initial pageContent Item
                if (initialLoad && position == 0 && mToolbar != null && element.mobileLabel != null) {
                    // Change the value of the subtitle to the current page's elements id
                    mToolbar.setSubtitle(element.mobileLabel);
                }
            }

            // The page must be attached to the container. The returned view is the key the adapter
            // uses for this position.
            container.addView(view);

            return view;
        }
    }

    //endregion
}
