/*
 * Shows the Mobile Vision camera preview in a dialog fragment and turns detector callbacks into
 * results for the found listener. Options come from the arguments bundle in onCreate and the
 * rapid-scan choice from shared preferences; onResume builds the detector and camera source on
 * first use and starts them through CameraSourcePreview, onPause stops them and onDestroyView
 * releases them. Detections arrive on the detector's thread and are posted to the UI thread, where
 * onBarcodeRead either collects them into a set or ends the session with one value;
 * barcodeDelivered then blocks further results and restarts. Any failure to start reports an error
 * and dismisses the screen.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.CameraSourcePreview;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.ViewFinder;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Barcode scanner on Google Mobile Vision. A single scan hands back the first barcode read; with
 * rapid scan on, every new barcode is collected and the record button hands back the whole set.
 * When the camera or the detector cannot be used, the error listener is told so the caller can use
 * another scanner.
 */
public class VisionBarcodeCaptureFragment extends NektarAlertFragment<VisionBarcodeCaptureFragment>
        implements VisionBarcodeGraphicTracker.BarcodeDetectedListener {
    private static final String TAG = VisionBarcodeCaptureFragment.class.getName();

    /**
     * Any of these views may be null; every method that touches them checks first, and each setup
     * method returns early without its view.
     */
    protected CameraSourcePreview mPreview;
    protected GraphicOverlay<VisionBarcodeGraphic> mGraphicOverlay;
    protected FontAwesomeTextView mFlashButton;
    protected FontAwesomeTextView mRapidScanButton;
    protected Button mFocusOptionsButton;
    protected RelativeLayout mMultiScanItemsLayout;
    protected TextView mMultiAssetsScannedText;
    protected Button mRecordButton;

    private Unbinder unbinder;
    /**
     * Built lazily by startCameraSource and set back to null on release or restart, so the next
     * start builds a new one with the current autofocus setting.
     */
    private CameraSource mCameraSource;

    /**
     * Read only when the camera source is built, so a change takes effect through
     * restartCameraSource.
     */
    private boolean autoFocus = true;
    /**
     * Holds the torch state; setFlashOn changes it only after the camera has accepted the new
     * mode.
     */
    private boolean useFlash = false;
    /**
     * When false, rapid scan stays off whatever the saved preference says, and its button is
     * removed.
     */
    private boolean isRapidScanAllowed = false;
    private boolean isRapidScanOn = false;
    /**
     * Chooses the view-finder style and the status text in onCreateView.
     */
    private int scanType = BarcodeTextDialog.TYPE_TEXT;
    /**
     * Format bitmask handed to the detector; the default asks for all formats.
     */
    private int barcodeTypes = Barcode.ALL_FORMATS;

    /**
     * Set once a single scan has been handed back, so later frames add nothing.
     */
    private boolean barcodeDelivered = false;
    /**
     * Insertion-ordered and free of duplicates: a barcode read twice in rapid scan counts once,
     * and the count label shows this set's size.
     */
    private final Set<String> scannedBarcodes = new LinkedHashSet<>();

    private onBarcodeFoundListener mOnBarcodeFoundListener;
    private onBarcodeErrorListener mOnBarcodeErrorListener;

    public interface onBarcodeFoundListener {
        /**
         * barCode is a String for a single scan, or a Set of Strings from rapid scan, when
         * removeFragment is true.
         */
        void onBarcodeFound(Object barCode, boolean removeFragment);
    }

    public interface onBarcodeErrorListener {
        void onBarcodeError();
    }

    public void setOnBarcodeFoundListener(onBarcodeFoundListener listener) {
        mOnBarcodeFoundListener = listener;
    }

    public void setOnBarcodeErrorListener(onBarcodeErrorListener listener) {
        mOnBarcodeErrorListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Black);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each option falls back to its default when its key is missing; with no arguments at
            // all, every default holds.
            autoFocus = bundle.getBoolean("AutoFocus", true);
            useFlash = bundle.getBoolean("UseFlash", false);
            isRapidScanAllowed = bundle.getBoolean("RapidScanAllowed", false);
            scanType = bundle.getInt("ScanType", BarcodeTextDialog.TYPE_TEXT);
            barcodeTypes = bundle.getInt("BarcodeTypes", Barcode.ALL_FORMATS);
        }
        // The saved rapid-scan choice is honoured only when the caller allows rapid scan.
        if (isRapidScanAllowed) {
            isRapidScanOn = sharedPrefs.getBoolean("Input_BarcodeRapidScanEnabled", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vision_barcode_scanner, container, false);
        // Binding comes before the setup calls below, which read the view fields; the unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Text scans outline the window in the input colour, tag scans in green.
        ViewFinder viewFinder = view.findViewById(R.id.view_finder);
        if (viewFinder != null) {
            viewFinder.setType(scanType == BarcodeTextDialog.TYPE_TEXT ? "Input" : null);
        }
        TextView statusView = view.findViewById(R.id.zxing_status_view);
        if (statusView != null && scanType == BarcodeTextDialog.TYPE_TAG) {
            statusView.setText(R.string.place_tag_msg);
        }

        setupFlashButton();
        setupRapidScanButton();
        setupFocusButton();
        setupRecordButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; once a result has been delivered, startCameraSource returns at
        // once, so returning to the screen does not scan again.
        startCameraSource();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Only stops the camera; the source stays, so onResume can start it again on the same
            // preview.
            mPreview.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPreview != null) {
            // release() frees the camera source; clearing mCameraSource as well makes a recreated
            // view build a fresh one.
            mPreview.release();
        }
        mCameraSource = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void setupFlashButton() {
        if (mFlashButton == null) {
            return;
        }
        // Devices without a flash get an invisible button, which still keeps its space in the
        // layout.
        if (!requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            mFlashButton.setVisibility(View.INVISIBLE);
            return;
        }
        mFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the last state the camera accepted.
                setFlashOn(!useFlash);
            }
        });
    }

    private void setupRapidScanButton() {
        if (mRapidScanButton == null) {
            return;
        }
        if (!isRapidScanAllowed) {
            // showRapidScanViews still runs so the collection views and record button are hidden
            // to match rapid scan being off.
            mRapidScanButton.setVisibility(View.GONE);
            showRapidScanViews();
            return;
        }
        mRapidScanButton.setVisibility(View.VISIBLE);
        mRapidScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRapidScanOn(!isRapidScanOn);
            }
        });
        showRapidScanViews();
    }

    private void setupFocusButton() {
        if (mFocusOptionsButton == null) {
            return;
        }
        // Switches continuous autofocus on and off; the camera restarts with the new mode.
        mFocusOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoFocus = !autoFocus;
                restartCameraSource();
            }
        });
    }

    private void setupRecordButton() {
        if (mRecordButton == null) {
            return;
        }
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until at least one barcode has been collected.
                deliverScannedBarcodes();
            }
        });
    }

    /**
     * Saves the choice for the next scanner session, as the ZXing scanner does, and recolours the
     * button.
     */
    public void setRapidScanOn(boolean rapidScanOn) {
        isRapidScanOn = rapidScanOn;
        sharedPrefs.edit().putBoolean("Input_BarcodeRapidScanEnabled", rapidScanOn).apply();
        showRapidScanViews();
    }

    private void showRapidScanViews() {
        if (mRapidScanButton != null) {
            // The highlight colour marks rapid scan as on.
            mRapidScanButton.setTextColor(ContextCompat.getColor(requireContext(), isRapidScanOn ? R.color.blueHighlight : R.color.white));
        }
        if (mMultiScanItemsLayout != null) {
            mMultiScanItemsLayout.setVisibility(isRapidScanOn ? View.VISIBLE : View.GONE);
        }
        if (mRecordButton != null) {
            mRecordButton.setVisibility(isRapidScanOn ? View.VISIBLE : View.GONE);
        }
        // Refreshing the count here keeps the label right whenever the views reappear.
        updateScannedCount();
    }

    private void updateScannedCount() {
        if (mMultiAssetsScannedText != null) {
            // Formatted in the default locale, e.g. "3 scanned" with three values collected.
            mMultiAssetsScannedText.setText(String.format(Locale.getDefault(), "%d scanned", scannedBarcodes.size()));
        }
    }

    private void createCameraSource() {
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(requireContext().getApplicationContext())
                .setBarcodeFormats(barcodeTypes)
                .build();
        // MultiProcessor keeps one tracker per barcode the detector follows, each made by the
        // factory, which is given the overlay and this fragment as the detection listener.
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(new VisionBarcodeTrackerFactory(mGraphicOverlay, this)).build());

        // A detector that cannot run is released, and the exception takes startCameraSource to its
        // error path.
        if (!barcodeDetector.isOperational()) {
            barcodeDetector.release();
            throw new IllegalStateException("The barcode detector is not operational");
        }

        // Back camera, asking for a 1600x1024 preview at 15 frames per second; the camera may
        // settle on the closest size it supports, which CameraSourcePreview reads back.
        mCameraSource = new CameraSource.Builder(requireContext().getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(autoFocus)
                .build();
    }

    private void startCameraSource() {
        // No preview means the view is gone; after a delivery the camera must stay off.
        if (mPreview == null || barcodeDelivered) {
            return;
        }
        try {
            // A camera on the device and the permission are both required; a missing one takes the
            // same error path as any other failure below.
            if (!NektarApplication.hasCameraFeature
                    || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalStateException("No camera is available to the app");
            }
            if (mCameraSource == null) {
                // Built once per view; a resume reuses the stopped source.
                createCameraSource();
            }
            mPreview.start(mCameraSource, mGraphicOverlay);
            if (useFlash) {
                // Posted so it runs after the current UI work; if the camera is not open by then,
                // setFlashOn finds no camera and leaves the torch off.
                mPreview.post(new Runnable() {
                    @Override
                    public void run() {
                        setFlashOn(true);
                    }
                });
            }
        } catch (Exception e) {
            // Every start failure, including a detector that cannot run or a missing camera, ends
            // here and hands control to the error listener.
            Log.e(TAG, "Unable to start the Vision barcode scanner. The error is as follows: " + e, e);
            reportError();
        }
    }

    private void restartCameraSource() {
        if (mPreview != null) {
            // The old source is released so a new one is built with the changed autofocus setting.
            mPreview.release();
        }
        mCameraSource = null;
        startCameraSource();
    }

    /**
     * The camera source offers no torch control, so the torch is set on the camera it holds.
     */
    private void setFlashOn(boolean flashOn) {
        Camera camera = getCamera();
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            // Updated only after the camera took the parameters, so a failure leaves both the
            // state and the icon as they were.
            useFlash = flashOn;
            if (mFlashButton != null) {
                // A struck-through icon shows the torch is on, as in the ZXing scanner.
                mFlashButton.setPaintFlags(flashOn ? mFlashButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                        : mFlashButton.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to switch the flash. The error is as follows: " + e, e);
        }
    }

    private Camera getCamera() {
        if (mCameraSource == null) {
            return null;
        }
        // Reads the first field of CameraSource whose type is Camera; the result is null when
        // there is no source, no such field, the field cannot be read, or the field holds no
        // camera yet.
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                try {
                    field.setAccessible(true);
                    return (Camera) field.get(mCameraSource);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Called on the detector's thread.
     */
    @Override
    public void onBarcodeDetected(final Barcode barcode) {
        // Values without raw text are ignored; a missing preview means the view is gone.
        if (barcode == null || barcode.rawValue == null || mPreview == null) {
            return;
        }
        // Moves to the UI thread, where onBarcodeRead can touch views and fragment state without
        // racing the detector.
        mPreview.post(new Runnable() {
            @Override
            public void run() {
                onBarcodeRead(barcode.rawValue);
            }
        });
    }

    private void onBarcodeRead(String value) {
        // isAdded screens out runnables that were posted before the fragment was removed.
        if (!isAdded() || barcodeDelivered) {
            return;
        }

        if (isRapidScanOn) {
            // add returns false for a value already collected, so a repeated barcode makes no
            // sound and leaves the count unchanged.
            if (scannedBarcodes.add(value)) {
                NektarApplication.vibrateAndMakeSuccessSound();
                updateScannedCount();
            }
            return;
        }

        // Set before the callback so a second detection posted in the meantime is dropped;
        // stopping the preview ends the reading of frames.
        barcodeDelivered = true;
        if (mPreview != null) {
            mPreview.stop();
        }
        if (mOnBarcodeFoundListener != null) {
            // removeFragment is false for a single value and true only for the rapid-scan set.
            mOnBarcodeFoundListener.onBarcodeFound(value, false);
        }
    }

    private void deliverScannedBarcodes() {
        if (barcodeDelivered || scannedBarcodes.isEmpty()) {
            return;
        }
        barcodeDelivered = true;
        if (mPreview != null) {
            mPreview.stop();
        }
        if (mOnBarcodeFoundListener != null) {
            // A HashSet copy, detached from scannedBarcodes, so the listener gets the values
            // without their scan order.
            mOnBarcodeFoundListener.onBarcodeFound(new HashSet<>(scannedBarcodes), true);
        }
    }

    /**
     * The screen closes without telling its dismiss listener, so the caller stays to run the other
     * scanner.
     */
    private void reportError() {
        onDismissListener = null;
        // The state-loss variant lets the dismissal go ahead even after the fragment's state has
        // been saved.
        dismissAllowingStateLoss();
        if (mOnBarcodeErrorListener != null) {
            mOnBarcodeErrorListener.onBarcodeError();
        }
    }
}
