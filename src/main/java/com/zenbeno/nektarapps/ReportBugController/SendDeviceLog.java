/*
 * Collects the app's log files into one cached file behind a header and offers it for sharing.
 * sendDeviceLog starts GatherDeviceLogAsync on the thread pool with the application context.
 * doInBackground writes the header and each existing log into device_log.txt in the cache
 * directory. onPostExecute runs on the main thread, wraps that file in a FileProvider URI and
 * opens a chooser with a send intent. A failure in either stage ends in the same error toast.
 */
package com.zenbeno.nektarapps.ReportBugController;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenbeno.nektarapps.BuildConfig;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sends the app's device log (log.txt, and bluetooth_log.txt when there is one) to support. The
 * logs are gathered in the background into one file with a short header (app version, device,
 * device id, user, and the Intercom workspace and conversation the request came from), and the
 * user is then offered the apps that can send it (mail or another sharing app).
 */
public class SendDeviceLog {
    private static final String TAG = SendDeviceLog.class.getName();

    /**
     * The file is rewritten on each send, so only the latest gathered log stays in the cache
     * directory.
     */
    private static final String DEVICE_LOG_FILE = "device_log.txt";

    /**
     * workspaceId and conversationId come from a sendDeviceLog link; they are null or "-1" when
     * the log is sent from the diagnostics screen.
     */
    public void sendDeviceLog(Context context, String workspaceId, String conversationId) {
        // The application context keeps the task from holding an activity while it runs. The
        // thread-pool executor lets it run alongside other AsyncTasks instead of waiting in their
        // serial queue.
        new GatherDeviceLogAsync(context.getApplicationContext(), workspaceId, conversationId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class GatherDeviceLogAsync extends AsyncTask<Void, Void, File> {
        private final Context context;
        private final String workspaceId;
        private final String conversationId;

        GatherDeviceLogAsync(Context context, String workspaceId, String conversationId) {
            this.context = context;
            this.workspaceId = workspaceId;
            this.conversationId = conversationId;
        }

        @Override
        protected File doInBackground(Void... voids) {
            File deviceLog = new File(context.getCacheDir(), DEVICE_LOG_FILE);
            // FileOutputStream truncates any earlier device_log.txt, and try-with-resources closes
            // it on both the success path and the error path.
            try (OutputStream output = new FileOutputStream(deviceLog)) {
                output.write(getHeader().getBytes(StandardCharsets.UTF_8));
                // The order is fixed, log.txt first and then bluetooth_log.txt. A missing file is
                // skipped without a section heading.
                for (String logName : new String[]{"log.txt", "bluetooth_log.txt"}) {
                    File logFile = new File(context.getFilesDir(), logName);
                    if (!logFile.exists())
                        continue;
                    output.write(("\n===== " + logName + " =====\n").getBytes(StandardCharsets.UTF_8));
                    try (InputStream input = new FileInputStream(logFile)) {
                        // The log is copied in 8 KB chunks, so a large log is never held in memory
                        // whole. read returns -1 at the end of the file.
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = input.read(buffer)) != -1)
                            output.write(buffer, 0, read);
                    }
                }
                // The stream is closed before the caller receives the file, so everything written
                // has reached the file.
                return deviceLog;
            } catch (IOException e) {
                Log.e(TAG, "An error occurred gathering the device log. The error is: " + e, e);
                // Null tells onPostExecute to show the error toast instead of sharing.
                return null;
            }
        }

        private String getHeader() {
            // The header is built again in onPostExecute for the mail body, so the reader sees it
            // without opening the attachment. A missing preference shows as empty text, and a null
            // workspace or conversation id prints as "null".
            return "App version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")\n"
                    + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n"
                    + "Device id: " + NektarApplication.getStringFromSharedPrefs("Device_UDID", "") + "\n"
                    + "User: " + NektarApplication.getStringFromSharedPrefs("User_UserName", "") + "\n"
                    + "Intercom workspace id: " + workspaceId + "\n"
                    + "Intercom conversation id: " + conversationId + "\n";
        }

        @Override
        protected void onPostExecute(File deviceLog) {
            if (deviceLog == null) {
                Toast.makeText(context, R.string.device_log_error_msg, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The authority is the package name plus ".provider". getUriForFile throws if no
                // matching provider covers the cache directory, and the catch below turns that
                // into the error toast.
                Uri logUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", deviceLog);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.device_log_subject, context.getString(R.string.app_name)));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getHeader());
                sendIntent.putExtra(Intent.EXTRA_STREAM, logUri);
                // This flag lets the receiving app read the content URI without the file itself
                // being made readable to other apps.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.device_log_chooser_title));
                // The flag is needed because the context is the application context, not an
                // activity.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            } catch (Exception e) {
                Log.e(TAG, "An error occurred offering the device log. The error is: " + e, e);
                Toast.makeText(context, R.string.device_log_error_msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
