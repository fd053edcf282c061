/*
 * Hosts one SurfaceView child and starts a CameraSource on it only when two conditions meet:
 * start() has been given a source and the surface has been created. start(), the surface callback
 * and every layout pass all call startIfReady, so whichever of them comes last actually starts the
 * camera, and the request flag is cleared once it does. Layout sizes the surface from the source's
 * preview size, swapped in portrait, and on start the same size goes to the GraphicOverlay so its
 * graphics scale to the picture. stop() halts the camera but keeps the source; release() frees it
 * and forgets it.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.zenbeno.nektarapps.CustomUtils.Log;

import java.io.IOException;

/**
 * Shows a camera source's preview in a surface sized to the preview's aspect ratio, and tells the
 * overlay the preview size so the graphics line up with the picture.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = CameraSourcePreview.class.getName();

    /**
     * The only child, so the loop in onLayout sizes just this view.
     */
    private final SurfaceView mSurfaceView;
    /**
     * Set by start() with a non-null source and cleared once the camera has started, so later
     * layout passes or surface recreations do not start it a second time.
     */
    private boolean mStartRequested = false;
    /**
     * Tracks the surface's lifetime through SurfaceCallback; the camera can only be started on a
     * surface that exists.
     */
    private boolean mSurfaceAvailable = false;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSurfaceView = new SurfaceView(context);
        // Registered here so surfaceCreated, which may be the last of the two start conditions,
        // reaches startIfReady.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * Starts the camera once the surface exists. A null source stops the current one.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException, SecurityException {
        mOverlay = overlay;
        if (cameraSource == null) {
            stop();
        }

        // Replaces the held source even with null, after which stop() and release() have nothing
        // to act on.
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            // Records the request so the start can still happen later from surfaceCreated or
            // onLayout if the surface does not exist yet.
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        // The source is kept, so a later start() with it resumes the camera; release() is what
        // drops it.
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            // Once null, onLayout falls back to its default size and stop() does nothing.
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException, SecurityException {
        // Each of the three callers runs this, and only the one that completes the pair starts the
        // camera.
        if (mStartRequested && mSurfaceAvailable) {
            // Checked here so the caller gets a SecurityException; the two callers inside this
            // view log it, while start() passes it on.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("The camera permission has not been granted");
            }
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                // For a 1600x1024 preview, min is 1024 and max 1600, so portrait reports 1024x1600
                // to the overlay and landscape 1600x1024, whichever way round the source reports
                // its size.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                // The preview comes in landscape; in portrait its sides are swapped.
                if (isPortraitMode()) {
                    mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                } else {
                    mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                }
                // Graphics left from an earlier session were placed for the old size and facing,
                // so they are dropped.
                mOverlay.clear();
            }
            // Cleared only after a successful start; if the permission check or the start throws,
            // the request stays pending and the next layout pass or surface creation tries again.
            mStartRequested = false;
        }
    }

    /**
     * Relays the surface's lifetime into mSurfaceAvailable; creation is one of the points that can
     * trigger a pending start.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (SecurityException | IOException e) {
                // A callback has no caller to hand the error to, so it is logged.
                Log.e(TAG, "Could not start the camera source. The error is as follows: " + e, e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // Only the flag changes; the next surfaceCreated can start the camera again if start()
            // has been called since.
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback 320x240 (4:3), used before a source exists or while it reports no preview size.
        int previewWidth = 320;
        int previewHeight = 240;
        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
            }
        }

        // The preview comes in landscape; in portrait its sides are swapped.
        if (isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        // The surface fills the view's width, keeping the preview's aspect ratio; when that is too
        // tall it fills the height instead.
        int childWidth = viewWidth;
        // A 1080x1920 portrait view with a swapped 1024x1600 preview gives childHeight = 1080 /
        // 1024 * 1600 = 1687, which fits, so the surface is 1080x1687; a result taller than the
        // view would switch to fitting the height.
        int childHeight = (int) (((float) viewWidth / (float) previewWidth) * previewHeight);
        if (childHeight > viewHeight) {
            childHeight = viewHeight;
            childWidth = (int) (((float) viewHeight / (float) previewHeight) * previewWidth);
        }

        for (int i = 0; i < getChildCount(); ++i) {
            // Each child is placed at the top-left corner; any space below or to its right stays
            // empty.
            getChildAt(i).layout(0, 0, childWidth, childHeight);
        }

        try {
            // A layout pass is one of the points that can start a pending camera, so a start
            // requested before the view was laid out still happens.
            startIfReady();
        } catch (SecurityException | IOException e) {
            Log.e(TAG, "Could not start the camera source. The error is as follows: " + e, e);
        }
    }

    private boolean isPortraitMode() {
        // Reads the current configuration on each call, so a rotation is picked up at the next
        // layout or start.
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
