package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Static, so it is shared by every instance. Rounded-corner paths use this value as their
     * corner radius.
     */
    public static float radius = 9.0f;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ROUNDED_EDGES = 1;
    public static final int TYPE_CIRCLE = 2;

    private int type = TYPE_CIRCLE;
    private Path clipPath = new Path();  // For cliping the drawable
    private final RectF mDrawableRect = new RectF();
    private final Paint mBitmapPaint = new Paint();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if(type == TYPE_ROUNDED_EDGES) {
                // The clip is applied before super.onDraw so the image is drawn only inside the
                // path.
                canvas.clipPath(createRoundedCorners());
            }
            else if(type == TYPE_CIRCLE) {
                canvas.clipPath(createCircle());
            }
        }catch (Exception e) {

        }
        super.onDraw(canvas);
    }

    private Path createRoundedCorners() {
        // The path is built once, on the first draw. Later size changes reuse it because
        // it is no longer empty.
        if (clipPath.isEmpty()) {
            mDrawableRect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(mDrawableRect, RoundedImageView.radius, RoundedImageView.radius, Path.Direction.CW);
        }
        return clipPath;
    }

    private Path createCircle() {
        if (clipPath.isEmpty()) {
            // A 200x120 view gets radius min(100, 60) = 60, centred at (100, 60).
            float radius = Math.min((float)getWidth() / 2, (float )getHeight() / 2);
            mDrawableRect.set(0, 0, getWidth(), getHeight());
            clipPath.addCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), radius, Path.Direction.CW);
        }
        return clipPath;
    }

    public void setType(int type) {
        this.type = type;
        // Discards the path built for the previous type and redraws.
        clipPath.reset();
        invalidate();
    }
}
