/*
 * All strokes live in one Path. Touch events append to it, and onDraw strokes it with a
 * round-capped black paint three dp wide. getSignature renders the whole view into a bitmap, and
 * clearSignature empties the path.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pad that records finger strokes as black lines.
 */
public class SignatureView extends View {
    /**
     * Holds every stroke since the last clear; each finger-down starts a new contour in it.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The drawing keeps the finger; a scrolling parent does not take it.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // moveTo begins a new contour, so this stroke is not joined to the previous one.
                path.moveTo(x, y);
                // A tap leaves a dot.
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch points batched since the last move event are added first, so fast strokes
                // keep their shape instead of becoming straight chords.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as a cancel or a second finger, are not consumed and cause
                // no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * Returns the pad as drawn, background and strokes, on white.
     */
    public Bitmap getSignature() {
        // createBitmap rejects a zero size, which the view has before layout; in that case it gets
        // a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes down first, so a transparent background comes out white; draw then paints the
        // background and the strokes on top.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    public void clearSignature() {
        path.reset();
        invalidate();
    }
}
