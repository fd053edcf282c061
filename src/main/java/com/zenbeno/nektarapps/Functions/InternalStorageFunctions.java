/*
 * Saves and loads images in the app-private "imageDir" directory, which it reaches through
 * MenuActivity's application context. It also downloads files, either directly over HTTP or by
 * queuing them with DownloadManager. The save methods write a caller-named file and return the
 * directory path, not the file path, so loaders must be given the same filename. Every method
 * catches and logs its exceptions. Failures show up as a null result, a download id of -1, or a
 * directory path returned even though nothing was written.
 */
package com.zenbeno.nektarapps.Functions;

import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.MenuController.MenuActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class has the functions for saving images to storage
 * and loading them from storage, as well as for downloading files.
 *
 */
public class InternalStorageFunctions {


    private static final String TAG = InternalStorageFunctions.class.getName();

    /**
     * Writes a PNG at quality 100, which is lossless, and overwrites any file of the same name.
     * The directory path is returned whether or not the write succeeded.
     */
    public static String saveImageToInternalStorage(Bitmap bitmapImage, String filename) {

        ContextWrapper contextWrapper = new ContextWrapper(MenuActivity.getContextOfApplication());
        // private app directory for stored images
        File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, filename);

        try {
            try (FileOutputStream fos = new FileOutputStream(mypath)) {
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
            Log.v(TAG, "User image saved successfully");
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while saving Bitmap to storage with filename \"" + filename +
                    "\". The exception is follows " + e, e);
        }
        return directory.getAbsolutePath();
    }

    /**
     * Writes the bytes as given, without decoding or re-encoding them.
     */
    public static String saveImageToInternalStorage(byte[] bitmapbyteArray, String filename){
        ContextWrapper contextWrapper = new ContextWrapper(MenuActivity.getContextOfApplication());
        // private app directory for stored images
        File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, filename);

        try {
            try (FileOutputStream fos = new FileOutputStream(mypath)) {
                fos.write(bitmapbyteArray);
                fos.close();
            }
            Log.v(TAG, "User image saved successfully");
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while saving byteArray to storage with filename \"" + filename +
                    "\". The exception is follows " + e, e);
        }
        return directory.getAbsolutePath();
    }

    /**
     * Returns null if the file is missing or cannot be decoded as an image.
     */
    public static Bitmap loadImageFromStorage(String filename) {
        Bitmap b = null;
        try {
            ContextWrapper contextWrapper = new ContextWrapper(MenuActivity.getContextOfApplication());
            // private app directory for stored images
            File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, filename);
            try (FileInputStream is = new FileInputStream(f)) {
                b = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while getting bitmap from storage for filename \"" + filename +
                    "\". The exception is follows " + e, e);
        }
        return b;
    }

    /**
     * Only builds the File object and does not check that it exists, so a missing image still
     * yields a non-null File.
     */
    public static File loadImageFileFromStorage(String filename){
        File f = null;
        try {
            ContextWrapper contextWrapper = new ContextWrapper(MenuActivity.getContextOfApplication());
            // private app directory for stored images
            File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
            f = new File(directory, filename);
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while getting file from storage for filename \"" + filename +
                    "\". The exception is follows " + e, e);
        }
        return f;
    }

    /**
     * The filename is passed as the drawable's source name; null is returned when the file is
     * missing or cannot be decoded.
     */
    public static Drawable loadDrawableImageFromStorage(String filename) {
        Drawable d = null;
        try {
            ContextWrapper contextWrapper = new ContextWrapper(MenuActivity.getContextOfApplication());
            // private app directory for stored images
            File directory = contextWrapper.getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, filename);
            try (FileInputStream is = new FileInputStream(f)) {
                d = Drawable.createFromStream(is, filename);
            }

        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while getting drawable from storage for filename \"" + filename +
                    "\". The exception is follows " + e, e);
        }
        return d;
    }

    /**
     * Runs the request on the calling thread and saves the body to "fileDir" under the external
     * storage root.
     */
    public static void downloadFile(String fileURL, String fileName) {
        try {

            File root = android.os.Environment.getExternalStorageDirectory();
            File dir = new File(root.toString(), "fileDir");
            dir.mkdir();
            File file = new File(dir, fileName);

            // The file is created, and then truncated by the stream, before the connection opens,
            // so a non-200 response leaves an empty file behind.
            file.createNewFile();

            try (FileOutputStream outputStream = new FileOutputStream(file)) {

                URL url = new URL(fileURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                // Only an HTTP 200 body is copied; any other status is only logged.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.close();
                } else {
                    Log.d(TAG, "http response code for url " + fileURL + " is as follows " + connection.getResponseCode());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in InternalStorageFunctions.downloadFile. The error is as follows: " + e, e);
        }
    }


    /**
     * Returns the ID received as show on downloadManager while queuing a download.
     *
     * @param downloadManager -- the downloadManager used to queue the file.
     * @param fileDir  -- the path of directory where the file is to be created
     * @param fileURL  -- the url from which file is to be downloaded
     * @param fileName -- the name of the file to be created
     * @param isForCache -- whether the file goes to the external cache directory instead of Documents
     * @return the download ID, or -1 if queuing failed
     */
    public static long downloadFileWithManager(Context context, DownloadManager downloadManager, String fileDir, String fileURL, String fileName, boolean isForCache) {
        // -1 is returned whenever setup or enqueueing throws.
        long downloadID = -1;
        try {

            File root = null;

            // Cache downloads go to the app's external cache dir; all others go to the public
            // Documents directory.
            if(isForCache){
                root = context.getExternalCacheDir();
            }else{
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            }

            // If the chosen root is null, root.toString() throws and the method returns -1.
            File dir = new File(root.toString(), fileDir);
            // mkdir creates just one level, so a fileDir with nested segments needs its parents to
            // exist already.
            dir.mkdir();
            File file = new File(dir, fileName);

            file.createNewFile();

            Uri uri = Uri.parse(fileURL);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            request.setDestinationUri(Uri.fromFile(file)).setTitle(fileName);

            // Cache downloads show a notification only while running. Other downloads also notify
            // on completion and are made visible to the media scanner.
            if(isForCache){
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }else{
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
            }

            // The returned id identifies this download in later DownloadManager queries.
            downloadID = downloadManager.enqueue(request);
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in InternalStorageFunctions.downloadFileWithManager. The error is as follows: " + e, e);
        }
        return downloadID;
    }
}
