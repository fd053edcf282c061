package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;

/**
 * Follows one barcode across camera frames: its graphic is on the overlay while the barcode is in
 * view, and the listener hears of the barcode when it first appears.
 */
class VisionBarcodeGraphicTracker extends Tracker<Barcode> {
    private final GraphicOverlay<VisionBarcodeGraphic> mOverlay;
    private final VisionBarcodeGraphic mGraphic;
    private final BarcodeDetectedListener mBarcodeDetectedListener;

    /**
     * Called on the detector's thread, not the UI thread.
     */
    public interface BarcodeDetectedListener {
        void onBarcodeDetected(Barcode barcode);
    }

    VisionBarcodeGraphicTracker(GraphicOverlay<VisionBarcodeGraphic> overlay, VisionBarcodeGraphic graphic,
                                BarcodeDetectedListener listener) {
        mOverlay = overlay;
        mGraphic = graphic;
        mBarcodeDetectedListener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        if (mBarcodeDetectedListener != null) {
            mBarcodeDetectedListener.onBarcodeDetected(item);
        }
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
        mOverlay.add(mGraphic);
        mGraphic.updateItem(item);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detectionResults) {
        mOverlay.remove(mGraphic);
    }

    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
    }
}
