/*
 * Holds the latest Barcode for one tracked item and draws its bounding box and raw value in green.
 * The tracker writes the barcode from the detector thread through updateItem while drawing happens
 * on the UI thread, which is why the field is volatile. Coordinates go through the overlay's
 * translate helpers, which scale preview pixels to view pixels and mirror them for the front
 * camera.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;

/**
 * Outlines one detected barcode on the overlay, with its value written underneath.
 */
public class VisionBarcodeGraphic extends GraphicOverlay.Graphic {
    private final Paint mRectPaint;
    private final Paint mTextPaint;
    private volatile Barcode mBarcode;

    VisionBarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.GREEN);
        mTextPaint.setTextSize(36.0f);
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    /**
     * Takes the barcode's latest position and redraws.
     */
    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A single read into a local, so the null check and the drawing use the same barcode even
        // if a new one arrives mid-draw.
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }

        RectF rect = new RectF(barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, mRectPaint);

        // The baseline sits one text size below the box, so the value is written just under the
        // outline.
        canvas.drawText(barcode.rawValue, rect.left, rect.bottom + mTextPaint.getTextSize(), mTextPaint);
    }
}
