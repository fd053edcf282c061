/*
 * A base dialog fragment that opens child dialogs for photos, barcodes and text entry, and starts
 * camera or gallery activities whose results come back to this fragment. The dialog helpers each
 * post to a Handler and then show a new CameraGalleryDialog, BarcodeTextDialog or
 * EditTextDialogFragment through the child fragment manager, passing on the caller's listener.
 * startCamera and startGallery call startActivityForResult with CAMERA_CAPTURE or GALLERY_CAPTURE.
 * onCreate must run before the barcode settings are used, because it reads them from the
 * preferences that the superclass opens.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.integration.android.IntentIntegrator;
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.List;

/**
 * NektarActivityResultFragment handles action selected from the dialogs that trigger some actions where the result will come back to the opened dialog
 */

public class NektarActivityResultFragment<T extends NektarAlertFragment> extends NektarAlertFragment {

    /**
     * Request codes that tell results apart; TAG_SCAN reuses the request code of the ZXing
     * IntentIntegrator.
     */
    public final static int CAMERA_CAPTURE=1;
    public final static int GALLERY_CAPTURE=2;
    public final static int TAG_SCAN = IntentIntegrator.REQUEST_CODE;
    public final static int RC_BARCODE_CAPTURE = 9001;
    public final static int TAG_SCAN_TEXT = 114910;
    public final static int RC_BARCODE_CAPTURE_TEXT = 9002;
    public final static int EDIT_TEXT_DIALOG = 6;

    private final static String TAG = NektarActivityResultFragment.class.getName();

    /**
     * onCreate sets this to true only when the OS string is exactly "qnx", and then ZXing becomes
     * the default reader.
     */
    public boolean blackBerryOrNoGooglePlay= false;
    /**
     * Holds "ZXing" until onCreate replaces it with the stored preference or the platform default.
     */
    String barcodeReaderType="ZXing";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because it assigns sharedPrefs, which is read below;
        // otherwise that read would throw a NullPointerException.
        super.onCreate(savedInstanceState);
        blackBerryOrNoGooglePlay = NektarApplication.getOsString().equals("qnx");

        // A stored "Input_ScanningFramework" value always wins; only when none is stored does
        // "qnx" give "ZXing" and any other OS give "Android Vision".
        barcodeReaderType = sharedPrefs.getString("Input_ScanningFramework",
                blackBerryOrNoGooglePlay ? "ZXing" : "Android Vision");
    }

    /**
     * Posting to a Handler on the current thread's looper delays the show until that thread's
     * current callback has returned, rather than showing the dialog inside it.
     */
    public void getPictureFromCameraOrGallery(final boolean forceUseCamera, final CameraGalleryDialog.OnDoneActionListener onDoneActionListener) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CameraGalleryDialog cf = new CameraGalleryDialog();
                cf.setForceUseCamera(forceUseCamera);
                // With a null listener the setter is skipped, so the dialog keeps its own default.
                if(onDoneActionListener!= null) {
                    cf.setOnDoneActionListener(onDoneActionListener);
                }
                // Shown through the child fragment manager, so the dialog is nested under this
                // fragment and removed with it.
                cf.show(getChildFragmentManager(), "cameraGalleryDialog");
            }
        });
    }

    /**
     * Same flow as getPictureFromCameraOrGallery with the camera always forced.
     */
    public void getPictureFromCamera(final CameraGalleryDialog.OnDoneActionListener onDoneActionListener) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CameraGalleryDialog cf = new CameraGalleryDialog();
                cf.setForceUseCamera(true);
                if(onDoneActionListener!= null) {
                    cf.setOnDoneActionListener(onDoneActionListener);
                }
                cf.show(getChildFragmentManager(), "cameraGalleryDialog");
            }
        });
    }

    /**
     * Forces the gallery through setForceGallery instead of the camera flag.
     */
    public void getPictureFromGallery(final CameraGalleryDialog.OnDoneActionListener onDoneActionListener) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CameraGalleryDialog cf = new CameraGalleryDialog();
                cf.setForceGallery(true);
                if(onDoneActionListener!= null) {
                    cf.setOnDoneActionListener(onDoneActionListener);
                }
                cf.show(getChildFragmentManager(), "cameraGalleryDialog");
            }
        });
    }

    public void startCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the photo into a temp file exposed under the "<package>.provider"
            // FileProvider authority, not into the result intent.
            Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", HelperFunctions.getTempFileLocation(getContext()));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            List<ResolveInfo> resInfoList = getContext().getApplicationContext().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every activity that can handle the capture intent gets read and write access to the
            // URI, because any of them may be the one that writes the file.
            for(ResolveInfo resolveInfo : resInfoList){
                String packageName = resolveInfo.activityInfo.packageName;
                getContext().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(cameraIntent, CAMERA_CAPTURE);
        }catch (Exception e) {
            String errorMsg = getString(R.string.no_camera_detected_msg);
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void startGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Wraps the pick intent in a chooser; exceptions here are ignored and nothing is
            // shown.
            intent = Intent.createChooser(intent, getString(R.string.select_picture_text));
            startActivityForResult(intent, GALLERY_CAPTURE);
        }catch (Exception e) {
        }
    }

    public void startBarcodeReader(final int scanType, final BarcodeTextDialog.OnDoneActionListener onDoneActionListener) {
        // Same as the three-argument version with rapid scan turned off.
        startBarcodeReader(scanType, onDoneActionListener, false);
    }

    public void startBarcodeReader(final int scanType, final BarcodeTextDialog.OnDoneActionListener onDoneActionListener, final boolean isRapidScan) {
        // Without a camera the scan dialog is never created; instead an alert appears with the
        // default OK label, no listener and no negative button.
        if (NektarApplication.hasCameraFeature) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    BarcodeTextDialog cf = new BarcodeTextDialog();
                    cf.setRapidScanAllowed(isRapidScan);
                    cf.setScanType(scanType);
                    if(onDoneActionListener!= null) {
                        cf.setOnDoneActionListener(onDoneActionListener);
                    }
                    cf.show(getChildFragmentManager(), "barcodeTextDialog");
                }
            });
        }else {
            showAlertDialog(getString(R.string.no_camera_text), getString(R.string.no_camera_detected_msg), null, null, null, null);
        }
    }

    public void openEditTextEditor(final String title, final String hint, final EditTextDialogFragment.OnDoneActionListener onDoneActionListener) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                EditTextDialogFragment inputLayout = new EditTextDialogFragment();
                inputLayout.setLayoutResId(R.layout.cell_toolbar_edit_text);
                inputLayout.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
                inputLayout.setLines(2);
                inputLayout.setHint(hint);
                inputLayout.setToolbarAttributes(R.menu.menu_barcode, title, "");
                inputLayout.setDialogType(EditTextDialogFragment.TYPE_GENERIC_EDIT);
                inputLayout.setOnDoneActionListener(onDoneActionListener);
                inputLayout.show(getChildFragmentManager(), "EditText");
            }
        });
    }
}
