/*
 * Draws text in the Font Awesome typeface from FontManager, with the size given in dp and the text
 * centered both ways in the drawable's bounds. Size and color are fixed at construction, which is
 * also when the intrinsic size is measured. Alpha and the color filter change the one shared
 * paint, and convertToBitmap renders the drawable at its intrinsic size.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.zenbeno.nektarapps.CustomClasses.FontManager;

/**
 * Drawable of a short text, usually a Font Awesome glyph, drawn with the icon font and centered
 * in its bounds. Sizes are in dp.
 */
public class TextDrawable extends Drawable {
    /**
     * Text size in dp used when none is given; that constructor path also makes the color gray.
     */
    private static final float DEFAULT_SIZE = 16f;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence text;
    private final int intrinsicWidth;
    private final int intrinsicHeight;

    public TextDrawable(Context context, Resources res, CharSequence text) {
        this(context, res, text, DEFAULT_SIZE);
    }

    public TextDrawable(Context context, Resources res, CharSequence text, float size) {
        this(context, res, text, size, Color.GRAY, false);
    }

    /**
     * Here the int is a color resource id, resolved through the context; the size-only constructor
     * passes a color value instead.
     */
    public TextDrawable(Context context, Resources res, CharSequence text, float size, int colorResId) {
        this(context, res, text, size, colorResId, true);
    }

    /**
     * The flag tells the two meanings of the int apart, since both public constructors pass the
     * color as an int.
     */
    private TextDrawable(Context context, Resources res, CharSequence text, float size, int color, boolean isResource) {
        // Null text is kept as an empty string, so measuring and drawing never see null.
        this.text = text != null ? text : "";
        paint.setTypeface(FontManager.getTypeface(context.getApplicationContext(), "font/fontawesome-webfont2.ttf"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, res.getDisplayMetrics()));
        paint.setColor(isResource ? ContextCompat.getColor(context, color) : color);
        // Center alignment makes the x passed to drawText the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        intrinsicWidth = (int) Math.ceil(paint.measureText(this.text, 0, this.text.length()));
        // Ascent is negative, so descent minus ascent is the full line height; for example, ascent
        // -28 and descent 8 give 36.
        intrinsicHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Shifts the baseline so the glyph box is centered: with ascent -28 and descent 8, (8 -
        // 28) / 2 = -10, so the baseline sits 10 px below the center.
        float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, 0, text.length(), bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The text leaves transparent pixels around the glyph.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Draws the text at its intrinsic size into a new bitmap.
     */
    public Bitmap convertToBitmap() {
        // Empty text measures 0 wide, which createBitmap rejects, so both sides are at least 1.
        int width = Math.max(1, intrinsicWidth);
        int height = Math.max(1, intrinsicHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call.
        setBounds(0, 0, width, height);
        draw(canvas);
        return bitmap;
    }
}
