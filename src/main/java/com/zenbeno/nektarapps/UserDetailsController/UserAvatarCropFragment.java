/*
 * Lets the user pick a photo, crop it and hand the result back as bytes. onCreate opens a camera
 * or gallery picker at once. The picker's callback loads the chosen photo's URI into the crop view
 * found in onCreateView. When the toolbar's done item is tapped, the crop is scaled to 128 by 128,
 * converted to a byte array and passed to the listener set through setOnDoneActionListener, then
 * the dialog closes.
 */
package com.zenbeno.nektarapps.UserDetailsController;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Dialog fragment to crop the avatar that the user has selected.
 * For now, only the builtin {@link CropImageView} is used.
 */
public class UserAvatarCropFragment extends NektarAlertFragment {
    private static final String TAG = UserAvatarCropFragment.class.getCanonicalName();

    /**
     * Must be set before done is tapped; otherwise getCroppedImage shows the error toast and
     * nothing is returned.
     */
    protected OnDoneActionListener mOnDoneListener;

    CropImageView selectedImage;
    Toolbar toolbar;

    public UserAvatarCropFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker is shown before this fragment's view exists; selectedImage is read only
        // later, when the picker's callback fires.
        showImageTypePicker();

        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        // Keeps this instance, and with it the listener and the picker callback, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_user_crop, container, false);

        selectedImage = fragmentView.findViewById(R.id.cropImageView);
        toolbar = fragmentView.findViewById(R.id.toolbar);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so toolbar has already been looked up by the time it is
        // configured.
        setUpToolbar();
    }

    public void setUpToolbar(){
        if(toolbar != null){
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.inflateMenu(R.menu.menu_done);

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Done always dismisses, whether or not the crop reached the listener.
                    if(item.getItemId() == R.id.done_button) {
                        getCroppedImage();
                        dismiss();
                    }
                    return false;
                }
            });

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing through the navigation icon never calls the listener.
                    dismiss();
                }
            });
        }
    }

    public void showImageTypePicker(){
        CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();

        cameraGalleryDialog.setOnDoneActionListener(new CameraGalleryDialog.OnDoneActionListener() {
            @Override
            public void onDone(Object returnedItem, Uri photoUri, int galleryOrCameraImage) {
                // Only a byte[] result is acted on, yet the crop view is loaded asynchronously
                // from photoUri rather than from those bytes.
                if(returnedItem instanceof byte[]){
                    try {
                        selectedImage.setImageUriAsync(photoUri);
                    } catch (Exception e){
                        Log.e(TAG, "An exception occurred while setting returned bitmap for user avatar crop. The exception is as follows: " + e, e);
                    }
                }
            }
        });

        cameraGalleryDialog.show(getFragmentManager(), "cameraGalleryDialog");
    }

    public void getCroppedImage(){
        if(selectedImage != null && mOnDoneListener != null){
            try{
                // Crops the selected area and scales it to 128 by 128 pixels before converting it
                // to bytes.
                mOnDoneListener.onDone(HelperFunctions.getBitmapAsByteArray(selectedImage.getCroppedImage(128, 128), true));
                // Returning here skips the error toast, which is reached when the view or the
                // listener is missing or when any exception is thrown.
                return;
            } catch (Exception e){
                Log.e(TAG, "An error occurred while getting user's cropped image. The error is as follows: " + e, e);
            }
        }

        Toast.makeText(getContext(), getString(R.string.error_user_avatar_update_msg), Toast.LENGTH_SHORT).show();
    }

    public void setOnDoneActionListener(OnDoneActionListener mListener){
        this.mOnDoneListener = mListener;
    }

    public interface OnDoneActionListener{
        /**
         * Receives the cropped avatar as a byte array, typed as Object.
         */
        void onDone(Object returnedItem);
    }
}
