package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;

/**
 * Factory for creating a tracker and associated graphic to be associated with a new barcode.  The
 * multi-processor uses this factory to create barcode trackers as needed -- one for each barcode.
 */
class VisionBarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<VisionBarcodeGraphic> mGraphicOverlay;
    private VisionBarcodeGraphicTracker.BarcodeDetectedListener mCallback;

    VisionBarcodeTrackerFactory(GraphicOverlay<VisionBarcodeGraphic> barcodeGraphicOverlay,
                                VisionBarcodeGraphicTracker.BarcodeDetectedListener callback) {

        mGraphicOverlay = barcodeGraphicOverlay;
        mCallback = callback;
    }

    /**
     * Each barcode gets its own graphic on the shared overlay, so each one is drawn and removed
     * independently. All trackers report to the same callback.
     */
    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        VisionBarcodeGraphic graphic = new VisionBarcodeGraphic(mGraphicOverlay);
        return new VisionBarcodeGraphicTracker(mGraphicOverlay, graphic, mCallback);
    }
}
