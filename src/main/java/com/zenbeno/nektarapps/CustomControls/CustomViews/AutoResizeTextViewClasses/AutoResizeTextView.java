package com.zenbeno.nektarapps.CustomControls.CustomViews.AutoResizeTextViewClasses;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shrinks its text, step by step down to the minimum size, until it fits the
 * width and height the view may take. The size set through setTextSize is the largest it uses, capped by the
 * maximum size when one is set. With size-to-fit off, the text keeps that size.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 8f;

    private float requestedTextSize;
    private float maxTextSize;
    private float minTextSize;
    private boolean sizeToFit = true;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        requestedTextSize = getTextSize();
        minTextSize = toPixels(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP);
    }

    private float toPixels(int unit, float size) {
        return TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        requestedTextSize = getTextSize();
        requestResize();
    }

    /**
     * The largest size the text may take, in scaled pixels.
     */
    public void setMaxTextSize(float size) {
        maxTextSize = toPixels(TypedValue.COMPLEX_UNIT_SP, size);
        requestResize();
    }

    public void setMinTextSize(int unit, float size) {
        minTextSize = toPixels(unit, size);
        requestResize();
    }

    public void setSizeToFit(boolean sizeToFit) {
        this.sizeToFit = sizeToFit;
        requestResize();
    }

    private void requestResize() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A view of fixed size is not measured again for new text, so ask for it here.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
                : MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
                : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        fitText(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Picks the text size for the space the view may take; 0 means the space is not limited.
     */
    private void fitText(int width, int height) {
        if (requestedTextSize == 0) return;
        float size = maxTextSize > 0 ? Math.min(requestedTextSize, maxTextSize) : requestedTextSize;
        CharSequence text = getText();
        if (sizeToFit && width > 0 && text != null && text.length() > 0) {
            TextPaint paint = new TextPaint(getPaint());
            while (size > minTextSize && !fits(text, paint, size, width, height)) {
                size = Math.max(minTextSize, size - 1);
            }
        }
        if (getTextSize() != size) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        if (getMaxLines() == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return (height <= 0 || layout.getHeight() <= height) && layout.getLineCount() <= getMaxLines();
    }
}
