/*
 * Runs one barcode scan for its host and reports the result through two callbacks. onCreate picks
 * the reader from the inherited sharedPrefs, and onActivityCreated starts it, so scan type,
 * rapid-scan flag and listeners must be set before that point. ZXing results return through
 * onActivityResult and getBarcodeResult, and Vision results through listeners on a child
 * VisionBarcodeCaptureFragment. Both paths end in validateReturnedBarcode, which either shows an
 * invalid-tag alert or calls OnDoneActionListener and dismisses. A cancelled ZXing scan calls
 * OnCancelActionListener and dismisses.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.VisionBarcodeCaptureFragment;
import com.zenbeno.nektarapps.BarcodeFrameworkController.ZXingController.CustomZXingScannerActivity;
import com.zenbeno.nektarapps.CustomClasses.NektarConstants;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;

import java.util.Arrays;
import java.util.Set;

public class BarcodeTextDialog extends NektarAlertFragment {
    /**
     * Text Scan
     */
    public static final int TYPE_TEXT = 2;
    /**
     * Tag Scan
     */
    public static final int TYPE_TAG = 1;

    /**
     * These are reader choices for startBarcodeReader. BARCODE_VISION has the same value 2 as
     * TYPE_TEXT, so the two sets of int constants must not be swapped.
     */
    public static final int BARCODE_VISION = 2;
    public static final int BARCODE_ZXING = 1;

    private static final String TAG = "BarcodeTextDialog";
    /**
     * This matches the request code the ZXing integrator starts its scan with, so ZXing results
     * reach getBarcodeResult under this value.
     */
    private static final int TAG_SCAN = IntentIntegrator.REQUEST_CODE;
    private static final int TAG_SCAN_TEXT = 114910;


    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final int RC_BARCODE_CAPTURE_TEXT = 9002;

    /**
     * Sent to whichever reader starts, as an intent extra for ZXing or a bundle entry for Vision;
     * it is read only when startBarcodeReader runs.
     */
    public boolean isRapidScanAllowed;
    /**
     * Defaults to a text scan. TYPE_TAG narrows the accepted formats and turns on the asset-number
     * check in validateReturnedBarcode.
     */
    protected int scanType = TYPE_TEXT;

    /**
     * True only when the OS string is "qnx"; it changes only the default reader used when the
     * preference has no stored value.
     */
    boolean blackBerryOrNoGooglePlay = false;
    int barcodeReaderType = BARCODE_ZXING;

    protected OnDoneActionListener mOnDoneListener;
    protected OnCancelActionListener mOnCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blackBerryOrNoGooglePlay = NektarApplication.getOsString().equals("qnx");
        // Any stored value other than "ZXing" selects Vision. With no stored value the default
        // follows blackBerryOrNoGooglePlay: on "qnx" the default "ZXing" gives BARCODE_ZXING.
        barcodeReaderType = sharedPrefs.getString("Input_ScanningFramework", blackBerryOrNoGooglePlay ? "ZXing" : "Android Vision").equals("ZXing") ? BARCODE_ZXING : BARCODE_VISION;
        setRetainInstance(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The scan starts here, once the host activity exists, using whatever setter values were
        // applied before this point.
        startBarcodeReader(barcodeReaderType);
    }

    @Override
    public void onDetach() {
        // Dropping the listeners on detach stops this fragment from keeping the host's callbacks
        // reachable.
        if (mOnDoneListener != null)
            mOnDoneListener = null;
        if (mOnCancelListener != null)
            mOnCancelListener = null;
        super.onDetach();
    }

    public void setScanType(int type) {
        scanType = type;

    }

    public void startBarcodeReader(int readerType) {
        if (readerType == BARCODE_ZXING) {
            // Scan barcode
            IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(this);
            scanIntegrator.setCaptureActivity(CustomZXingScannerActivity.class);
            scanIntegrator.setOrientationLocked(false);
            scanIntegrator.setBeepEnabled(false);
            // Tag scans accept only QR_CODE and DATA_MATRIX; text scans accept every format ZXing
            // lists.
            if (scanType == TYPE_TAG)
                scanIntegrator.setDesiredBarcodeFormats(Arrays.asList("QR_CODE","DATA_MATRIX"));
            else
                scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            scanIntegrator.setPrompt(getString(R.string.place_tag_msg));
            scanIntegrator.addExtra("RapidScanAllowed",isRapidScanAllowed);
            scanIntegrator.initiateScan();
        } else {
            // On the Vision path the settings travel as fragment arguments to a child dialog
            // instead of as intent extras.
            Bundle bundle = new Bundle();
            bundle.putBoolean("AutoFocus", true);
            bundle.putBoolean("UseFlash", false);
            bundle.putBoolean("RapidScanAllowed", isRapidScanAllowed);
            bundle.putInt("ScanType",scanType);
             if (scanType == TYPE_TAG)
                 bundle.putInt("BarcodeTypes", 272);// QR code and Data Matrix
             else
                 bundle.putInt("BarcodeTypes", (0));// for any code type
            VisionBarcodeCaptureFragment visionBarcodeCaptureFragment = new VisionBarcodeCaptureFragment();
            visionBarcodeCaptureFragment.setArguments(bundle);
            // Results arrive as a String for one code or as a Set for several. Any other type is
            // ignored and leaves the dialog open.
            visionBarcodeCaptureFragment.setOnBarcodeFoundListener(new VisionBarcodeCaptureFragment.onBarcodeFoundListener() {
                @Override
                public void onBarcodeFound(Object barCode,boolean removeFragment) {
                    if(barCode instanceof String) {
                        validateReturnedBarcode(String.valueOf(barCode),removeFragment);
                    }
                    else if(barCode instanceof Set)
                    {
                        validateReturnedBarcode((Set)barCode,removeFragment);
                    }
                }
            });

            visionBarcodeCaptureFragment.setOnBarcodeErrorListener(new VisionBarcodeCaptureFragment.onBarcodeErrorListener() {
                @Override
                public void onBarcodeError() {
                    // When Vision reports an error, the same scan restarts through ZXing, so its
                    // result then comes back through onActivityResult.
                    startBarcodeReader(BARCODE_ZXING);
                }
            });
            visionBarcodeCaptureFragment.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the Vision child also closes this dialog without calling the cancel
                    // listener.
                    dismissAllowingStateLoss();
                }
            });
            // It is shown through the child fragment manager, so it belongs to this fragment.
            visionBarcodeCaptureFragment.show(getChildFragmentManager(), "barcode");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed scans notify the cancel listener and close the dialog.
        if (resultCode == Activity.RESULT_OK) {
            getBarcodeResult(requestCode, resultCode, data);
        } else {
            if (mOnCancelListener != null)
                mOnCancelListener.onCancel();
            dismissAllowingStateLoss();
        }
    }

    public void getBarcodeResult(int requestCode, int resultCode, Intent data) {
        // Only the two ZXing request codes are handled. A RESULT_OK result with any other code
        // calls no listener and leaves the dialog open.
        switch (requestCode) {
            case TAG_SCAN:
            case TAG_SCAN_TEXT:
                // When parseActivityResult returns null, nothing is reported and the dialog stays
                // open.
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanningResult != null) {
                    String scanContent = scanningResult.getContents();
                    validateReturnedBarcode(scanContent,false);

                }
        }
    }

    /**
     * Validates a single scanned barcode and passes it to the done listener.
     *
     * @param barCode the scanned text
     * @param removeFragment whether rapid scan is on
     */
    private void validateReturnedBarcode(String barCode,final boolean removeFragment) {
        // Tag scans must pass the asset-number check in NektarConstants. A failure shows the
        // invalid-tag alert with vibration and a fail sound, and the dialog closes only when that
        // alert's button is pressed.
        if (scanType == TYPE_TAG && !NektarConstants.INSTANCE.isAssetNumber(barCode)) {
            showAlertDialog(getString(R.string.invalid_tag_text), getString(R.string.invalid_tag_scan_dne_msg), getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissAllowingStateLoss();
                }
            }, null, null);
            NektarApplication.vibrateAndMakeFailSound();
        } else {
            // With no done listener, a valid result is dropped and the dialog stays open.
            if (mOnDoneListener != null) {
                // Only text scans that start with the fixed prefix lose it, and only once. For
                // example, the prefix followed by 1234 is reported as 1234.
                if (scanType==TYPE_TEXT&&barCode.startsWith("QR0000ADFAB77"))
                    barCode = barCode.replaceFirst("QR0000ADFAB77", "");
                mOnDoneListener.onDone(barCode,scanType);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Validates a set of scanned barcodes and passes it to the done listener.
     *
     * @param barCode the scanned results
     * @param removeFragment whether rapid scan is on
     */
    private void validateReturnedBarcode(Set barCode,final boolean removeFragment) {
        // For tag scans a set is rejected only when it is null. An empty set passes, and its
        // entries get neither the asset-number check nor prefix removal.
        if (scanType == TYPE_TAG && barCode==null) {
            showAlertDialog(getString(R.string.invalid_tag_text), getString(R.string.invalid_tag_scan_dne_msg), getString(R.string.positive_button_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissAllowingStateLoss();
                }
            }, null, null);
            NektarApplication.vibrateAndMakeFailSound();
        } else {
            if (mOnDoneListener != null) {
                mOnDoneListener.onDone(barCode,scanType);
                dismissAllowingStateLoss();
            }
        }
    }


    public void setRapidScanAllowed(boolean rapidScanAllowed) {
        isRapidScanAllowed = rapidScanAllowed;
    }

    public void setOnDoneActionListener(OnDoneActionListener listener) {
        this.mOnDoneListener = listener;
    }

    public void setOnCancelActionListener(OnCancelActionListener listener) {

        this.mOnCancelListener = listener;
    }

    public interface OnDoneActionListener {
        /**
         * scannedString is either a String from a single scan or the Set from
         * validateReturnedBarcode(Set, ...), so receivers must check its type.
         */
        public void onDone(Object scannedString,int scanType);
    }

    public interface OnCancelActionListener {
        public void onCancel();
    }

}
