package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbeno.nektarapps.R;

/**
 * Sketch pad: strokes drawn over an optional picture, which is the sketch view's background.
 */
public class SketchPadLayout extends FrameLayout {

    /**
     * The drawing surface of the pad.
     */
    public static class SketchView extends SignatureView {
        public SketchView(Context context) {
            super(context);
        }

        public SketchView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public SketchPadLayout(Context context) {
        super(context);
    }

    public SketchPadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The sketch view the layout holds, added here when the layout declares none.
     */
    private SketchView getSketchView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SketchView) {
                return (SketchView) child;
            }
        }
        SketchView sketchView = new SketchView(getContext());
        sketchView.setId(R.id.sketch_view);
        addView(sketchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return sketchView;
    }

    /**
     * Puts the picture under the strokes.
     */
    public void setImageBitmap(Bitmap bitmap) {
        getSketchView().setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Returns the picture and the strokes as one image.
     */
    public Bitmap getSketch() {
        return getSketchView().getSignature();
    }

    /**
     * Removes the strokes and the picture.
     */
    public void clearSketch() {
        SketchView sketchView = getSketchView();
        sketchView.clearSignature();
        sketchView.setBackground(null);
    }
}
