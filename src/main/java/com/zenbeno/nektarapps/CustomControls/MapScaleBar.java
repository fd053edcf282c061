package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Scale bar for a map: a line of a round length (1, 2 or 5 times a power of ten metres) with its
 * length written above it. It redraws as the camera moves.
 */
public class MapScaleBar extends View {
    /** Metres per dp at zoom 0 on the equator: the earth's circumference over 256 dp. */
    private static final double METRES_PER_DP_AT_ZOOM_0 = 156543.03392;
    private static final float MAX_BAR_WIDTH_DP = 100f;

    private final GoogleMap map;
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapScaleBar(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        map.setOnCameraMoveListener(this::invalidate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) ((MAX_BAR_WIDTH_DP + 16) * density);
        int height = (int) (textPaint.getTextSize() + 16 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        double metresPerPixel = METRES_PER_DP_AT_ZOOM_0 * Math.cos(Math.toRadians(camera.target.latitude))
                / Math.pow(2, camera.zoom) / density;
        double maxMetres = metresPerPixel * MAX_BAR_WIDTH_DP * density;
        double metres = roundLength(maxMetres);
        float barWidth = (float) (metres / metresPerPixel);

        float left = 8 * density;
        float bottom = getHeight() - 6 * density;
        float tick = 6 * density;
        canvas.drawLine(left, bottom, left + barWidth, bottom, linePaint);
        canvas.drawLine(left, bottom - tick, left, bottom, linePaint);
        canvas.drawLine(left + barWidth, bottom - tick, left + barWidth, bottom, linePaint);
        String label = metres >= 1000 ? formatNumber(metres / 1000) + " km" : formatNumber(metres) + " m";
        canvas.drawText(label, left + 2 * density, bottom - tick - 2 * density, textPaint);
    }

    /** The largest 1, 2 or 5 times a power of ten that is not above the given length. */
    private static double roundLength(double maxMetres) {
        double power = Math.pow(10, Math.floor(Math.log10(maxMetres)));
        double first = maxMetres / power;
        return (first >= 5 ? 5 : first >= 2 ? 2 : 1) * power;
    }

    private static String formatNumber(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
