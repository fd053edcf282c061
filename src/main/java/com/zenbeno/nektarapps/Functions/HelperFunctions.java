/*
 * Static helpers for number checks, image encoding, URL encoding, storage locations, display-unit
 * conversion and left-to-right marks, plus one instance-based async image pipeline. In that
 * pipeline, rotateAndScaleBitmap decodes the image and starts RotateAndScaleAsyncTask on the
 * thread pool. The task rotates the image from its EXIF orientation and resizes its longer side to
 * a length set by the "Photos_PhotoUploadQuality" preference. It then JPEG-encodes the result
 * through getBitmapAsByteArray. The bytes, or null on failure, go to the instance's
 * OnDoneActionListener with TYPE_BITMAP on the main thread. The listener is read only when the
 * task finishes, so it can be set at any time before that.
 */
package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.zenbeno.nektarapps.CustomDialogsController.ImagePreviewView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Contains helper functions used in the app.
 *
 */

public class HelperFunctions {

    private static final String TAG = HelperFunctions.class.getName();

    /**
     * Read by RotateAndScaleAsyncTask.onPostExecute; when null, the processed bytes are dropped.
     */
    protected OnDoneActionListener mOnDoneListener;

    /**
     * Accepts anything Double.parseDouble accepts, e.g. "1e3", "NaN", "Infinity" or " 12 "
     * (surrounding whitespace is trimmed); null or empty returns false without logging.
     */
    public static boolean isNumeric(String str) {

        boolean isNumeric = false;

        if(str != null && !str.isEmpty()) {

            try {
                Double.parseDouble(str);
                isNumeric = true;
            } catch (NumberFormatException nfe) {
                Log.e(TAG, "An exception occurred while parsing the value '" + str + "'. The exception is as follows: " + nfe, nfe);
            }
        }
        return isNumeric;
    }

    /**
     * True only for strings that parse as a long and are exactly 11 characters long. For example,
     * "12345678901" passes, "-1234567890" also passes (11 characters), and a 12-digit string
     * fails.
     */
    public static boolean isPossibleAssetNumber(String str) {

        boolean isAssetNumber = false;

        if(str != null && !str.isEmpty()) {

            try {
                Long.parseLong(str);
            } catch (NumberFormatException nfe) {
                Log.e(TAG, String.format("An exception occurred while parsing the value '%s'. Hence the query is not an asset number. The exception is as follows: %s", str, nfe));
                return false;
            }

            // The length is checked only after parsing succeeds, because a parse failure has
            // already returned false.
            isAssetNumber = str.length() == 11;
        }
        return isAssetNumber;
    }

    /**
     * The quality preference defaults to the medium label when unset.
     */
    public static byte[] getBitmapAsByteArray(Bitmap bitmap, boolean compress) {

        String quality = NektarApplication.getStringFromSharedPrefs("Photos_PhotoUploadQuality", NektarApplication.getResourceString(R.string.quality_med_text));

        int compressQuality = 0;

        // With compress set, the JPEG quality is low 50, medium 70, high 90, very high 90, and any
        // other label 70; without it the quality is 100.
        if(compress) {

            if (quality.equals(NektarApplication.getResourceString(R.string.quality_low_text))) {
                compressQuality = 60 - 10;
            } else if (quality.equals(NektarApplication.getResourceString(R.string.quality_med_text))) {
                compressQuality = 80 - 10;
            } else if (quality.equals(NektarApplication.getResourceString(R.string.quality_high_text))) {
                compressQuality = 90;
            } else if (quality.equals(NektarApplication.getResourceString(R.string.quality_very_high_text))) {
                compressQuality = 95 - 5;
            } else {
                compressQuality = 80 - 10;
            }
        }else{
            compressQuality = 100;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
        // The input bitmap is recycled here, so callers must not draw or reuse it after this call.
        bitmap.recycle();

        return stream.toByteArray();
    }

    /**
     * Reads the file at uri.getPath(), so only file-path Uris work. On any error the bytes copied
     * so far are returned, possibly an empty array.
     */
    public static byte[] getUriAsByteArray(Uri uri) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            // The inner finally closes the stream even if a read fails part way; the outer catch
            // covers open and close failures.
            FileInputStream inputStream = new FileInputStream(new File(uri.getPath()));

            try {
                byte[] buffer = new byte[1024];
                int count;

                while(-1 != (count = inputStream.read(buffer))) {
                    stream.write(buffer, 0, count);
                }
            } catch (Exception e) {
                Log.e(TAG, "An exception occurred while converting Uri image to byte array. The exception is as follows: " + e, e);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while converting Uri image to byte array. The exception is as follows: " + e, e);
        }

        return stream.toByteArray();
    }

    /**
     * URLEncoder turns spaces into '+', which is then rewritten to %20, so "a b" becomes "a%20b".
     * A literal '+' in the input is already %2B at that point and is unaffected. On failure the
     * input is returned unchanged.
     */
    public static String UTF8Encode(String str) {

        String encodedStr = str;

        try {
            encodedStr = URLEncoder.encode(str, "UTF-8").replace("+", "%20");
        } catch(Exception e) {
            Log.e(TAG, "An error occurred while encoding a string to UTF-8. The error is as follows: " + e, e);
        }

        return encodedStr;
    }

    /**
     * URLDecoder turns '+' into a space. Malformed escapes such as "%zz" throw, and the original
     * string is then returned.
     */
    public static String UTF8Decode(String str) {

        String decodedStr = str;

        try {
            decodedStr = URLDecoder.decode(str, "UTF-8");
        } catch(Exception e) {
            Log.e(TAG, "An error occurred while decoding a string form UTF-8. The error is as follows: " + e, e);
        }

        return decodedStr;
    }

    /**
     * Uses an app_name folder under the app-specific external Pictures directory. mkdir creates
     * only this last level, and the folder is passed to the media scanner before it is returned.
     */
    public static File getSaveFileLocation(Context context) {

        File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));

        if (!directory.exists()) {
            Log.v(TAG, "Path does not exist. Create directory " + directory);
            directory.mkdir();
        }

        //Scan for file so that it appears in Gallery
        ImagePreviewView.scanFile(context, Uri.fromFile(directory));
        return directory;
    }

    /**
     * The same folder as getSaveFileLocation, returned as an absolute path string.
     */
    public static String getSavePathLocation(Context context) {

        File saveLocation = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));

        if(!saveLocation.exists()) {
            Log.v(TAG, "Path does not exist. Create directory " + saveLocation);
            saveLocation.mkdir();
        }

        //Scan for file so that it appears in Gallery
        ImagePreviewView.scanFile(context, Uri.fromFile(saveLocation));

        return saveLocation.getAbsolutePath();
    }


    /**
     * Uses a dot-prefixed "_temp" sibling folder and returns the fixed file "image.jpg" inside it.
     * Every call therefore points at the same file, which later writes overwrite.
     */
    public static File getTempFileLocation(Context context) {

        File saveLocation = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "."+context.getString(R.string.app_name) + "_temp");

        if(!saveLocation.exists()) {
            Log.v(TAG, "Path does not exist. Create directory " + saveLocation);
            saveLocation.mkdir();
        }

        File tempImageFile = new File(saveLocation, String.format("%s.%s", "image","jpg"));

        //Scan for file so that it appears in Gallery
        ImagePreviewView.scanFile(context, Uri.fromFile(tempImageFile));
        return tempImageFile;
    }

    /**
     * Ignores context and returns the system download cache directory.
     */
    public static File getCacheFileLocation(Context context) {
        return Environment.getDownloadCacheDirectory();
    }

    /**
     * A null suffix makes createTempFile use ".tmp", giving a name like "image.jpg123.tmp" in the
     * app cache dir. On IOException the fixed temp file from getTempFileLocation is returned
     * instead.
     */
    public static File createTempCacheFile(Context context){
        File tempFileFromCache = null;
        try{
            tempFileFromCache = File.createTempFile("image"+".jpg",null,context.getCacheDir());
        }catch (IOException e){
            tempFileFromCache = getTempFileLocation(context);
        }
        return tempFileFromCache;
    }
    /**
     * Decodes the given image file and rotates it based on EXIF data and
     * scales it asynchronously; the result is passed to the OnDoneActionListener.
     *
     * @param imageFile the image file to process
     */
    public void rotateAndScaleBitmap(File imageFile) {
        try {
            // decodeStream returns null for unreadable images. The task then throws on
            // image.getWidth(), catches it, and reports null to the listener.
            FileInputStream fs = new FileInputStream(imageFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fs);
            fs.close();
            rotateAndScaleBitmap(bitmap, imageFile.getPath());
        }catch(Exception e){
            // An open or close failure ends here with a toast only; no task starts, so the
            // listener is not called.
            Log.e(TAG, "An error occurred in HelperFunctions.rotateAndScaleBitmap. The error is as follows: " + e, e);
            Toast.makeText(NektarApplication.getAppContext(), NektarApplication.getResourceString(R.string.error_image_object_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function takes a Bitmap and the path of its file and rotates/resizes
     * it asynchronously; the result is passed to the OnDoneActionListener.
     */
    public void rotateAndScaleBitmap(Bitmap image, String path) {
        // The thread-pool executor lets several of these tasks run in parallel instead of queuing
        // on AsyncTask's default serial executor.
        RotateAndScaleAsyncTask rotateAndScaleAsyncTask = new RotateAndScaleAsyncTask(image, path, this);
        rotateAndScaleAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Type code passed to onDone with the processed image bytes.
     */
    public static int TYPE_BITMAP = 1;

    /**
     * Static nested class that holds its owning HelperFunctions explicitly so onPostExecute can
     * reach that instance's listener.
     */
    public static class RotateAndScaleAsyncTask extends AsyncTask<Void, Void, byte[]>{


        Bitmap image;
        String path;

        HelperFunctions helperFunctionInstance;
        public RotateAndScaleAsyncTask(Bitmap image, String path,HelperFunctions helperFunctions){
            this.image = image;
            this.path = path;
            this.helperFunctionInstance = helperFunctions;
        }

        /**
         * Returns JPEG bytes, or null on any Exception or Error, including OutOfMemoryError from
         * large bitmaps.
         */
        @Override
        protected byte[] doInBackground(Void... params) {
            try {
                Matrix matrix = new Matrix();
                // With no path, orientation stays 0 and falls to the default case, so no rotation
                // is applied.
                int orientation = 0;

                if (path != null) {
                    ExifInterface ei = new ExifInterface(path);
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                }
                // Maps EXIF codes to degrees; normal, unknown and mirrored orientations all fall
                // to default and are not rotated.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;

                    default:
                        orientation = 0;
                        break;
                }

                if (orientation > 0) {
                    matrix.postRotate(orientation);
                }

                // For 90 and 270 degrees the rotated bitmap has width and height swapped, which
                // the resize below measures.
                Bitmap rotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                        image.getHeight(), matrix, true);

                String quality = NektarApplication.getStringFromSharedPrefs("Photos_PhotoUploadQuality", NektarApplication.getResourceString(R.string.quality_med_text));

                // Target for the longer side: low 1000, medium 1414, high 1732, very high 2000,
                // any other label 1414.
                int BITMAP_RESIZE_LENGTH = 0;

                if (quality.equals(NektarApplication.getResourceString(R.string.quality_low_text))) {
                    BITMAP_RESIZE_LENGTH = 1000;
                } else if (quality.equals(NektarApplication.getResourceString(R.string.quality_med_text))) {
                    BITMAP_RESIZE_LENGTH = 1414;
                } else if (quality.equals(NektarApplication.getResourceString(R.string.quality_high_text))) {
                    BITMAP_RESIZE_LENGTH = 1732;
                } else if (quality.equals(NektarApplication.getResourceString(R.string.quality_very_high_text))) {
                    BITMAP_RESIZE_LENGTH = 2000;
                } else {
                    BITMAP_RESIZE_LENGTH = 1414;
                }

                //Width and height are decided such that maintains aspect ratio
                int outputHeight;
                int outputWidth;

                int tmpImgWidth = rotated.getWidth();
                int tmpImgHeight = rotated.getHeight();

                // Multiplying before dividing keeps precision in integer math. For example,
                // 4000x3000 at medium gives width 1414 and height 1414*3000/4000 = 1060. Smaller
                // images are enlarged to the target too.
                if (tmpImgWidth > tmpImgHeight) {
                    outputWidth = BITMAP_RESIZE_LENGTH;
                    outputHeight = outputWidth * tmpImgHeight / tmpImgWidth;
                } else if (tmpImgHeight > tmpImgWidth) {
                    outputHeight = BITMAP_RESIZE_LENGTH;
                    outputWidth = outputHeight * tmpImgWidth / tmpImgHeight;
                } else {
                    outputHeight = BITMAP_RESIZE_LENGTH;
                    outputWidth = BITMAP_RESIZE_LENGTH;
                }

                Bitmap resized = Bitmap.createScaledBitmap(rotated, outputWidth, outputHeight, true);
                WeakReference<Bitmap> resizedBitmap = new WeakReference<>(resized);

                // Encodes at the preference-based JPEG quality and recycles resized inside
                // getBitmapAsByteArray.
                byte[] resizedBitmapAsByteArray = getBitmapAsByteArray(resized, true);

                if (!resized.isRecycled()) {
                    resized.recycle();
                    resizedBitmap.clear();
                }

                return resizedBitmapAsByteArray;
            }catch(Exception e){
                Log.e(TAG, "An exception occurred in HelperFunctions.RotateAndScaleAsyncTask. The error is as follows: " + e, e);

            }catch(Error outOfMemoryError){
                Log.e(TAG, "An error occurred in HelperFunctions.RotateAndScaleAsyncTask. The error is as follows: " + outOfMemoryError, outOfMemoryError);

            }
            // Reached only through one of the catches; onPostExecute treats null as failure.
            return null;
        }

        @Override
        protected void onPostExecute(byte[] resizedBitmapAsByteArray){
            // On failure a toast is shown, but the listener below is still called with null, so
            // listeners must handle a null result.
            if(resizedBitmapAsByteArray == null){
                Toast.makeText(NektarApplication.getAppContext(), NektarApplication.getResourceString(R.string.error_processing_image_msg), Toast.LENGTH_SHORT).show();
            }
            if(helperFunctionInstance.mOnDoneListener != null){
                helperFunctionInstance.mOnDoneListener.onDone(resizedBitmapAsByteArray,TYPE_BITMAP);
            }
        }

    }


    /**
     * Adding 0.5 before the int cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 + 0.5
     * = 28px. The display metrics come from MenuActivity's application context.
     */
    public static int dpToPixels(int dp) {

        DisplayMetrics metrics = MenuActivity.getContextOfApplication().getResources().getDisplayMetrics();

        return (int) (dp * metrics.density + 0.5);
    }

    /**
     * This overload also adds 0.5 but keeps the fraction, so 10dp at density 2 gives 20.5.
     */
    public static float dpToPixels(float dp) {

        DisplayMetrics metrics = MenuActivity.getContextOfApplication().getResources().getDisplayMetrics();

        return (float) (dp * metrics.density + 0.5);
    }


    /**
     * Uses system resources, so this is the whole display width in pixels, not a window width.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds the fitting count to nearest and never returns less than 1. For example, a 411dp-wide
     * screen with 180dp columns gives 2.28 + 0.5, so 2.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5);
        if (noOfColumns <= 0) {
            return 1;
        } else {
            return noOfColumns;
        }
    }

    /**
     * Divides by densityDpi/160, e.g. 300px at 480dpi is 300 / 3 = 100dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }


    /**
     * applyDimension with SP applies the user's font scale as well as the screen density.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns null only if the temp file cannot be created. If writing fails after creation, the
     * partly written file is still returned.
     */
    public static File convertByteArrayToFile(byte[] image){
        File file = null;
        try{
            // A null directory puts the file in the JVM's default temp directory.
            file = File.createTempFile("tempfile",".png",null);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(image);
            } finally {
                fileOutputStream.close();
            }
        }catch (IOException e){
            Log.e(TAG, "An IO exception occurred while writing image byte array to file. The error is as follows: " + e, e);
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while writing image byte array to file. The error is as follows: " + e, e);
        }
        return file;
    }



    public interface OnDoneActionListener{
        void onDone(Object result, int type);
    }

    public void setOnDoneActionListener(OnDoneActionListener mListener){
        mOnDoneListener = mListener;
    }

    /**
     * Wraps the text in U+200E left-to-right marks on both sides; null yields "".
     */
    public static String encodeltr(final String _string) {
        if(_string != null) {
            return "\u200e" + _string + "\u200e";
        }
        return "";
    }

    /**
     * Removes every U+200E, including any that were in the text before encodeltr; null yields "".
     */
    public static String decodeltr(final String _string) {
        if(_string != null) {
            return _string.replace("\u200e", "");
        }
        return "";
    }
}
