/*
 * Draws a scanning frame over a camera preview: four translucent dark bands cover the view's edges
 * and leave a clear centre window, and a coloured bracket outlines that window. The window is
 * larger relative to the view in landscape than in portrait. onMeasure sizes the view to the
 * parent and stores the bounds in canvasRect, which onDraw then reads. setType picks the bracket
 * colour, so it takes effect on the next draw.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.R;

public class ViewFinder extends View {

    /**
     * A single Paint is reused for both the fill and the stroke passes, so onDraw must reset its
     * style and colour on every call.
     */
    Paint paint;
    Rect canvasRect;
    /**
     * Stays null until setType is called, and null draws the green bracket.
     */
    String type = null;
    int parentWidth, parentHeight;


    public ViewFinder(Context context) {
        super(context);
        initialize();
    }

    public ViewFinder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * The null checks mean calling this again keeps the existing Paint and Rect rather than
     * replacing them.
     */
    private void initialize() {
        if (paint == null)
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (canvasRect == null)
            canvasRect = new Rect();
    }

    public void setType(String type) {
        this.type = type;
    }

    //Take the full size offered by the parent View and use it as the drawing area
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from each spec without checking its mode, so the view fills whatever size
        // the parent offers.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);
        canvasRect.set(0, 0, parentWidth, parentHeight);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Resets the paint here because the previous draw left it in stroke mode with the bracket
        // colour.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#60000000"));
        // setAlpha replaces the alpha parsed from the colour string, so the bands are drawn at
        // alpha 128 of 255.
        paint.setAlpha(128);

        // Coordinates use integer division. Portrait example for 1080x1920: the bands cover y
        // 0..480 and 1440..1920 and x 0..135 and 945..1080, which leaves an 810x960 window.
        if (isPortraitMode()) {
            canvas.drawRect(0, 0, canvasRect.right, canvasRect.bottom / 4, paint);

            canvas.drawRect(0, canvasRect.bottom * 3 / 4, canvasRect.right, canvasRect.bottom, paint);

            canvas.drawRect(0, canvasRect.bottom / 4, canvasRect.right / 8, canvasRect.bottom * 3 / 4, paint);

            canvas.drawRect(canvasRect.right * 7 / 8, canvasRect.bottom / 4, canvasRect.right, canvasRect.bottom * 3 / 4, paint);

            // Only the exact string "Input" selects blueHighlight; null, empty or any other value
            // gives green.
            paint.setColor((type == null || type.isEmpty()) ? ContextCompat.getColor(getContext(), R.color.green) : (type.equals("Input") ? ContextCompat.getColor(getContext(), R.color.blueHighlight) : ContextCompat.getColor(getContext(), R.color.green)));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            // The cast truncates before dividing, so a stroke of 5 gives a margin of 2.
            // Subtracting it lets the corner ticks overlap the horizontal edge, which closes the
            // corner.
            float outerMargin = (int) paint.getStrokeWidth() / 2;
            //Top Horizontal
            canvas.drawLine(canvasRect.right / 8, canvasRect.bottom / 4, canvasRect.right * 7 / 8, canvasRect.bottom / 4, paint);
            //Top Left Margin
            canvas.drawLine(canvasRect.right / 8, canvasRect.bottom / 4 - outerMargin, canvasRect.right / 8, canvasRect.bottom / 3, paint);
            //Top Right Margin
            canvas.drawLine(canvasRect.right * 7 / 8, canvasRect.bottom / 4 - outerMargin, canvasRect.right * 7 / 8, canvasRect.bottom / 3, paint);
            //Bottom Horizontal
            canvas.drawLine(canvasRect.right / 8, canvasRect.bottom * 3 / 4, canvasRect.right * 7 / 8, canvasRect.bottom * 3 / 4, paint);
            //Bottom Left Margin
            canvas.drawLine(canvasRect.right / 8, canvasRect.bottom * 3 / 4 + outerMargin, canvasRect.right / 8, canvasRect.bottom * 2 / 3, paint);
            //Bottom Right Margin
            canvas.drawLine(canvasRect.right * 7 / 8, canvasRect.bottom * 3 / 4 + outerMargin, canvasRect.right * 7 / 8, canvasRect.bottom * 2 / 3, paint);
        } else {
            // Landscape example for 1920x1080: the bands cover y 0..135 and 945..1080 and x 0..120
            // and 1800..1920.
            canvas.drawRect(0, 0, canvasRect.right, canvasRect.bottom / 8, paint);

            canvas.drawRect(0, canvasRect.bottom * 7 / 8, canvasRect.right, canvasRect.bottom, paint);

            canvas.drawRect(0, canvasRect.bottom / 8, canvasRect.right / 16, canvasRect.bottom * 7 / 8, paint);

            canvas.drawRect(canvasRect.right * 15 / 16, canvasRect.bottom / 8, canvasRect.right, canvasRect.bottom * 7 / 8, paint);

            paint.setColor((type == null || type.isEmpty()) ? ContextCompat.getColor(getContext(), R.color.green) : (type.equals("Input") ? ContextCompat.getColor(getContext(), R.color.blueHighlight) : ContextCompat.getColor(getContext(), R.color.green)));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            float outerMargin = (int) paint.getStrokeWidth() / 2;
            //Top Horizontal
            canvas.drawLine(canvasRect.right / 16, canvasRect.bottom / 8, canvasRect.right * 15 / 16, canvasRect.bottom / 8, paint);
            //Top Left Margin
            canvas.drawLine(canvasRect.right / 16, canvasRect.bottom / 8 - outerMargin, canvasRect.right / 16, canvasRect.bottom / 3, paint);
            //Top Right Margin
            canvas.drawLine(canvasRect.right * 15 / 16, canvasRect.bottom / 8 - outerMargin, canvasRect.right * 15 / 16, canvasRect.bottom / 3, paint);
            //Bottom Horizontal
            canvas.drawLine(canvasRect.right / 16, canvasRect.bottom * 7 / 8, canvasRect.right * 15 / 16, canvasRect.bottom * 7 / 8, paint);
            //Bottom Left Margin
            canvas.drawLine(canvasRect.right / 16, canvasRect.bottom * 7 / 8 + outerMargin, canvasRect.right / 16, canvasRect.bottom * 2 / 3, paint);
            //Bottom Right Margin
            canvas.drawLine(canvasRect.right * 15 / 16, canvasRect.bottom * 7 / 8 + outerMargin, canvasRect.right * 15 / 16, canvasRect.bottom * 2 / 3, paint);
        }
    }

    /**
     * This is true only for ORIENTATION_PORTRAIT, so an undefined orientation takes the landscape
     * layout.
     */
    private boolean isPortraitMode(){
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
