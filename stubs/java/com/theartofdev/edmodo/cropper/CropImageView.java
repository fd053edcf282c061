// Stand-in for the Android Image Cropper library's crop view, which is not served by any registry.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Shows an image fitted to the view with a square crop window on top. Dragging inside the window
 * moves it, dragging near its lower right corner resizes it. getCroppedImage returns the part of
 * the image under the window, scaled to the size asked.
 */
public class CropImageView extends View {
    private static final int MAX_DECODE_SIZE = 2048;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private float lastX, lastY;
    private boolean resizing;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Decodes the image behind the uri off the main thread and shows it. */
    public void setImageUriAsync(Uri uri) {
        new LoadImageTask(this, uri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Returns the image under the crop window at reqWidth x reqHeight, or null when no image is loaded. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        if (bitmap == null || imageRect.isEmpty()) return null;
        float scale = bitmap.getWidth() / imageRect.width();
        int left = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int width = clamp(Math.round(cropRect.width() * scale), 1, bitmap.getWidth() - left);
        int height = clamp(Math.round(cropRect.height() * scale), 1, bitmap.getHeight() - top);
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        // The crop is stretched to exactly reqWidth x reqHeight, so its aspect ratio can change;
        // the Android Image Cropper library's two-argument form defaults to RESIZE_INSIDE, which
        // keeps the ratio.
        return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutRects();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRects();
    }

    /** Fits the image into the view and centers a square window over 80% of its shorter side. */
    private void layoutRects() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            cropRect.setEmpty();
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The window here is always square; the library's default window has no fixed aspect ratio
        // and is inset by a padding ratio on each side of the image.
        float side = Math.min(w, h) * 0.8f;
        cropRect.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
                imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) return;
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) return super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float handle = 32 * getResources().getDisplayMetrics().density;
                // Resizing works only from the lower-right corner and keeps the window square; the
                // library lets any corner or edge be dragged.
                resizing = Math.abs(x - cropRect.right) < handle && Math.abs(y - cropRect.bottom) < handle;
                if (!resizing && !cropRect.contains(x, y)) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    float min = 48 * getResources().getDisplayMetrics().density;
                    float side = Math.max(x - cropRect.left, y - cropRect.top);
                    side = Math.min(side, Math.min(imageRect.right - cropRect.left, imageRect.bottom - cropRect.top));
                    side = Math.max(side, Math.min(min, Math.min(imageRect.width(), imageRect.height())));
                    cropRect.right = cropRect.left + side;
                    cropRect.bottom = cropRect.top + side;
                } else {
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final WeakReference<CropImageView> viewRef;
        private final Context context;
        private final Uri uri;

        LoadImageTask(CropImageView view, Uri uri) {
            this.viewRef = new WeakReference<>(view);
            this.context = view.getContext().getApplicationContext();
            this.uri = uri;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int sample = 1;
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                android.util.Log.e("CropImageView", "Unable to load image " + uri, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            CropImageView view = viewRef.get();
            if (view != null && result != null) {
                view.setBitmap(result);
            }
        }
    }
}
