/*
 * Offers a bottom-sheet menu for taking a photo with the camera or picking one from the gallery,
 * and turns the chosen image into a byte array for the caller. onCreateDialog can start the camera
 * or gallery at once, and a tapped menu row does the same through onItemClick. Missing permissions
 * are requested first, and onRequestPermissionsResult then retries the same action, falls back to
 * a thumbnail-only camera, or dismisses. Activity results go through onActivityResult to a handler
 * that passes the bitmap to HelperFunctions.rotateAndScaleBitmap and, on a non-empty byte array,
 * calls the done listener and dismisses. The resultReported flag lets onDestroyView fire the
 * cancel listener when no result was delivered.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.SelectedFilePath;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomSheetFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.io.File;
import java.util.List;

/**
 * Generic over T so the builder setters return the subclass type and calls can be chained, e.g.
 * new Sub().setForceUseCamera(true).setForceGallery(false).
 */
public class CameraGalleryDialog<T extends CameraGalleryDialog> extends NektarBottomSheetFragment {
    private static final String TAG = CameraGalleryDialog.class.getName();
    public Unbinder unbinder;

    /**
     * These codes serve as permission request codes, activity request codes and the menu row types
     * in buildData. CAMERA_NO_STORAGE_CAPTURE is only used as an activity request code, because
     * startNoStorageCamera asks for the camera permission under CAMERA_CAPTURE.
     */
    static final int CAMERA_CAPTURE = 1, GALLERY_CAPTURE = 2, CAMERA_NO_STORAGE_CAPTURE = 3;

    protected OnDoneActionListener mOnDoneListener;
    protected OnCancelActionListener mOnCancelListener;
    /**
     * When non-null, onActivityResult hands every result to this hook and skips all built-in
     * processing, including the dismiss on cancel.
     */
    protected OnActivityResultReceived mOnResultReceived;
    /**
     * Read only in onCreateDialog, so both force flags must be set before the dialog is created.
     */
    protected boolean forceUseCamera = false;
    protected boolean forceGallery = false;
    /**
     * Overwritten from shared preferences in onCreateDialog unless forceGallery returns first.
     * Only the two camera handlers read it.
     */
    protected boolean saveToDevice = false;
    /**
     * Set to true just before the done listener is called. It stays false when no done listener is
     * set, so cancel can still fire after a processed image.
     */
    private boolean resultReported = false;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The gallery check comes first, so forceGallery wins over forceUseCamera and the
        // preferences below are never read on this path.
        if (forceGallery) {
            startGallery();
            return super.onCreateDialog(savedInstanceState);
        }
        saveToDevice = NektarApplication.getBooleanFromSharedPrefs("Photos_SaveToDevice", false);
        // Either the preference or the force flag starts the camera at once. The menu dialog from
        // super is still returned in both cases.
        if(NektarApplication.getBooleanFromSharedPrefs("PhotoStreamlining_AutoChooseCamera", false)
            || forceUseCamera)
            startCamera();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs for every view teardown without a delivered result: user cancel in the camera or
        // picker, permission denial, or a dismiss from outside. Fragment teardown calls
        // onDestroyView before onDetach, so the listener is still set here.
        if (!resultReported && mOnCancelListener != null) mOnCancelListener.onCancel();
    }

    @Override
    public void onDetach() {
        // Only the done and cancel listeners are released here. mOnResultReceived is kept.
        if (mOnDoneListener != null) {
            mOnDoneListener = null;
        }

        if (mOnCancelListener != null) {
            mOnCancelListener = null;
        }
        super.onDetach();
    }

    public void startCamera() {
        try {
            // The full camera path needs all three permissions. If any one is missing, all three
            // are requested under CAMERA_CAPTURE, and a full grant comes back through
            // onRequestPermissionsResult, which calls this method again.
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_CAPTURE);
                return;
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into the temp file behind this content URI. resultCameraImage
            // later calls getTempFileLocation again to read the image, so both calls depend on it
            // returning the same path.
            Uri photoURI = FileProvider.getUriForFile(getContext(),
                    getContext().getApplicationContext().getPackageName() + ".provider",
                    HelperFunctions.getTempFileLocation(getContext()));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Let every app that can handle the capture intent read and write the output file
            List<ResolveInfo> cameraActivities = getContext().getApplicationContext()
                    .getPackageManager()
                    .queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : cameraActivities) {
                String packageName = resolveInfo.activityInfo.packageName;
                getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // The result returns to onActivityResult under CAMERA_CAPTURE.
            startActivityForResult(cameraIntent, CAMERA_CAPTURE);
        }
        catch (Exception e){
            // Any failure here, including FileProvider not resolving the authority, ends in the
            // same "no camera" toast and leaves the dialog open.
            Log.e(TAG, "An exception occurred while starting camera intent. The exception is: "
                    + e, e);
            Toast.makeText(getContext().getApplicationContext(), getString(R.string.no_camera_detected_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void startNoStorageCamera() {
        try {
            // There is no return after the request, so the capture intent below is launched in the
            // same call whether or not the permission is granted yet.
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_CAPTURE);
            // No EXTRA_OUTPUT is set, so the camera app returns only a thumbnail bitmap in the
            // result extras, which resultCameraNoStorageImage reads.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the intent, nothing is launched and no message is shown.
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, CAMERA_NO_STORAGE_CAPTURE);
            }
        }
        catch (Exception e){
            Log.e(TAG, "An exception occurred while starting camera intent. The exception is: "
                    + e, e);
            Toast.makeText(getContext().getApplicationContext(), getString(R.string.no_camera_detected_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void startGallery(){
        try{
            // The gallery path needs both storage permissions. When either is missing, both are
            // requested under GALLERY_CAPTURE, and a grant re-enters this method.
            if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        GALLERY_CAPTURE);
                return;
            }
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // The picked image returns as a content URI in the result data under GALLERY_CAPTURE.
            startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_picture_text)),
                    GALLERY_CAPTURE);
        }
        catch (Exception e){
            Log.e(TAG, "An exception occurred while starting gallery intent. The exception is: "
                    + e, e);
            Toast.makeText(getContext().getApplicationContext(), "An error occurred while accessing device gallery." +
                    " Please make sure all required permissions were granted.", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case CAMERA_CAPTURE:
                // All three camera-path permissions were granted, so the full file-backed capture
                // is retried.
                if(grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }

                else if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        (grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED)) {
                            // Reached when there are at least three results, camera is granted and
                            // a storage permission is denied. Capture then falls back to the
                            // thumbnail camera, which writes no file.
                            startNoStorageCamera();
                        } else {
                    // Reached when camera is denied or fewer than three results came back. The
                    // dialog is dismissed first, which leaves resultReported false and so triggers
                    // the cancel listener.
                    dismissAllowingStateLoss();

                    // The message names the first denied permission in the order camera, read,
                    // write. For {DENIED, GRANTED, GRANTED} it is the camera message, and for an
                    // empty array no toast appears.
                    String message = null;
                    if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                        message = "Permission to device camera is required to add images from the camera";
                    }
                    else if(grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED){
                        message = "Permission to device storage is required to add images from the camera";
                    }
                    else if(grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED){
                        message = "Permission to device storage is required to add images from the camera";
                    }

                    if (message != null)
                        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                break;
            case GALLERY_CAPTURE:
                // The gallery needs both storage grants. Anything else dismisses with a toast.
                if(grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startGallery();
                }
                else{
                    dismissAllowingStateLoss();

                    Toast.makeText(getContext().getApplicationContext(),
                            "Permission to device storage is required to add images from the gallery",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Request codes this class does not use go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //region Builder
    public T setForceUseCamera(boolean forceUseCamera) {
        this.forceUseCamera = forceUseCamera;
        // Unchecked cast to T so the chain keeps the caller's subclass type.
        return (T) this;
    }

    public T setForceGallery(boolean forceGallery) {
        this.forceGallery = forceGallery;
        return (T) this;
    }
    //endregion Builder


    @Override
    public void buildData() {
        // The base data is built first, then the header, two source rows and a spacer are added in
        // display order.
        super.buildData();

        itemsList.add(new SectionHeader(getString(R.string.choose_picture_source_text), null));
        // The row type carries the request code, so onItemClick can map a tap back to startCamera
        // or startGallery.
        itemsList.add(new TextItem(getString(R.string.menu_item_title_camera), getString(R.string.fa_camera), CAMERA_CAPTURE));
        itemsList.add(new TextItem(getString(R.string.menu_item_title_gallery), getString(R.string.fa_picture_o), GALLERY_CAPTURE));
        itemsList.add(new SectionSpacer());
        
        // The adapter is initialized only after all rows are in itemsList.
        initializeAdapter();
    }

    @Override
    public void onItemClick(Object mObject, View v, int position) {
        // Clicks on anything other than a TextItem are ignored. A TextItem with another type goes
        // to the base class.
        if (mObject instanceof TextItem){
            int type = ((TextItem) mObject).type;
            if (type == CAMERA_CAPTURE) startCamera();
            else if (type == GALLERY_CAPTURE) startGallery();
            else
                super.onItemClick(mObject, v, position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // With a hook set, the hook receives results of every kind, including cancels, and this
        // dialog neither processes nor dismisses.
        if(mOnResultReceived != null)
            mOnResultReceived.onResultReceived(requestCode, resultCode, imageReturnedIntent);
        else if (resultCode == Activity.RESULT_OK) {
            if(requestCode == CAMERA_CAPTURE)
                resultCameraImage(requestCode, resultCode, imageReturnedIntent);
            else if(requestCode == GALLERY_CAPTURE)
                resultGalleryImage(requestCode, resultCode, imageReturnedIntent);
            else if(requestCode == CAMERA_NO_STORAGE_CAPTURE)
                resultCameraNoStorageImage(requestCode, resultCode, imageReturnedIntent);
        } else
            dismissAllowingStateLoss();
    }


    public void resultGalleryImage(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        try {
            // The file path and the bitmap both come from the picked URI. The path goes to
            // rotateAndScaleBitmap with the bitmap.
            final String fileUriPath = SelectedFilePath.getPath(getContext(), imageReturnedIntent.getData());
            final Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageReturnedIntent.getData());

            HelperFunctions helperFunctions = new HelperFunctions();
            helperFunctions.setOnDoneActionListener(new HelperFunctions.OnDoneActionListener() {
                @Override
                public void onDone(Object returnedObject, int type) {
                    // Only a non-empty byte array reports. An empty one shows an error toast and
                    // keeps the dialog open, and null or any other type does nothing.
                    if(returnedObject != null && returnedObject instanceof byte[]){
                        if(((byte[]) returnedObject).length < 1){
                            Toast.makeText(getContext(), getString(R.string.error_processing_image_msg),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        if(mOnDoneListener != null){
                            // Set before onDone so the dismiss below does not also fire the cancel
                            // listener.
                            resultReported = true;
                            // Gallery callers receive the picked content URI, not a file URI.
                            mOnDoneListener.onDone(returnedObject, imageReturnedIntent.getData(), type);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
            helperFunctions.rotateAndScaleBitmap(pickedBitmap, fileUriPath);
        } catch (Exception e) {
            // Failures are only logged. No listener is called and the dialog stays open.
            Log.e(TAG, "An error occurred in CameraGalleryDialog.resultGalleryImage. The error is as follows: " + e, e);
        }
    }

    public void resultCameraImage(int requestCode, int resultCode, final Intent imageReturnedIntent) {

        try {
            // This is the file the camera wrote, because startCamera pointed EXTRA_OUTPUT at the
            // same temp location.
            final File cameraFilePath = HelperFunctions.getTempFileLocation(getContext());

            HelperFunctions helperFunctions = new HelperFunctions();
            helperFunctions.setOnDoneActionListener((returnedObject, type) -> {
                if(returnedObject != null && returnedObject instanceof byte[]){
                    if(((byte[]) returnedObject).length < 1){
                        Toast.makeText(getContext(), getString(R.string.error_processing_image_msg),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The caller gets a file URI for the temp file, not the content URI that was
                    // given to the camera.
                    Uri photoURI = Uri.fromFile(cameraFilePath);
                    Log.v(TAG, "Save to gallery is : " + saveToDevice);
                    // A failed copy to the device is logged and does not stop the result from
                    // being reported. Errors are caught as well as exceptions.
                    if (saveToDevice) {
                        try {
                            ImagePreviewView.saveImage(getContext(), photoURI.getPath());
                        } catch (Exception e) {
                            Log.v(TAG, "An exception occurred while save camera image to device. The exception is as follows " + e, e);
                        } catch (Error e) {
                            Log.v(TAG, "An error occurred while save camera image to device. The error is as follows " + e, e);
                        }
                    }
                    if(mOnDoneListener != null){
                        resultReported = true;
                        mOnDoneListener.onDone(returnedObject, photoURI, type);
                    }
                    dismissAllowingStateLoss();
                }
            });
            helperFunctions.rotateAndScaleBitmap(cameraFilePath);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while saving returned image and data to db. The exception is as follows: " + e, e);
        }
    }
    public void resultCameraNoStorageImage(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        Log.v(TAG, "Using resultCameraNoStorageImage. The device may have storage permissions turned off");
        try {
            // The reported URI points to this cache location, while the image itself comes from
            // the thumbnail in the extras.
            final File cameraFilePath = HelperFunctions.getCacheFileLocation(getContext());
            HelperFunctions helperFunctions = new HelperFunctions();
            helperFunctions.setOnDoneActionListener((returnedObject, type) -> {
                if(returnedObject != null && returnedObject instanceof byte[]){
                    if(((byte[]) returnedObject).length < 1){
                        Toast.makeText(getContext(), getString(R.string.error_processing_image_msg),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri photoURI = Uri.fromFile(cameraFilePath);
                    if (saveToDevice) {
                        try {
                            ImagePreviewView.saveImage(getContext(), photoURI.getPath());
                        } catch (Exception e) {
                            Log.v(TAG, "An exception occurred while save camera image to device. The exception is as follows " + e, e);
                        } catch (Error e) {
                            Log.v(TAG, "An error occurred while save camera image to device. The error is as follows " + e, e);
                        }
                    }
                    if(mOnDoneListener != null){
                        resultReported = true;
                        mOnDoneListener.onDone(returnedObject, photoURI, type);
                    }
                    dismissAllowingStateLoss();
                }
            });
            Bundle extras = imageReturnedIntent.getExtras();
            // The thumbnail is under the "data" extra. If the result carries no extras, the
            // NullPointerException is caught below and only logged.
            Bitmap cameraBitmap = (Bitmap) extras.get("data");
            // A null path is passed because this bitmap has no backing file.
            helperFunctions.rotateAndScaleBitmap(cameraBitmap, null);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while saving returned image and data to db. The exception is as follows: " + e, e);
        }
    }

    /**
     * Cleared again in onDetach.
     */
    public void setOnDoneActionListener(OnDoneActionListener mListener) { mOnDoneListener = mListener; }

    public void setOnCancelActionListener(OnCancelActionListener mListener) { mOnCancelListener = mListener; }

    public interface OnDoneActionListener{
        /**
         * returnedObject is the processed byte array, photoUri depends on the source, and
         * progressType is the value passed back by the HelperFunctions callback.
         */
        void onDone(Object returnedObject, Uri photoUri, int progressType);
    }
    public interface OnCancelActionListener{
        /**
         * Called from onDestroyView when the view goes away without a reported result.
         */
        void onCancel();
    }

    public interface OnActivityResultReceived{
        /**
         * Receives the raw activity result in place of the built-in camera and gallery handling.
         */
        void onResultReceived(int requestCode, int resultCode, Intent data);
    }
}
