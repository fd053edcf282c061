/*
 * ZXing's QRCodeWriter encodes the text into a bit matrix of at least 512 by 512, and its cells
 * are copied row by row into an ARGB pixel array. An encoding failure is logged and yields null.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbeno.nektarapps.CustomUtils.Log;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtils {
    private static final String TAG = QRCodeUtils.class.getName();
    private static final int QR_CODE_SIZE = 512;

    /**
     * Returns a black on white QR code image of the text, or null when it cannot be encoded.
     */
    public static Bitmap generateQRCode(String text) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // Quiet zone around the code, counted in modules.
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);

            // Read from the matrix, since the writer can return a larger matrix than asked when
            // the code needs more modules.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: with width 512, cell (3, 2) lands at 2 * 512 + 3 = 1027.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "Unable to create the QR code for '" + text + "'. The error is as follows: " + e, e);
            return null;
        }
    }
}
