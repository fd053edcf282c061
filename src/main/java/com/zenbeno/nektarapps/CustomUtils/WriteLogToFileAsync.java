package com.zenbeno.nektarapps.CustomUtils;

import android.os.AsyncTask;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends one log entry to a log file in the app's files folder, log.txt unless another file
 * name is given. Entries run one after another on AsyncTask's serial executor, so they keep their
 * order. Each line reads "date time LEVEL/tag: message", followed by the stack trace if any.
 */
public class WriteLogToFileAsync extends AsyncTask<Void, Void, Void> {
    private static final String DEFAULT_LOG_FILE = "log.txt";

    private final String tag;
    private final String message;
    private final String level;
    private final String stackTrace;
    private final String fileName;
    private final Date date = new Date();

    public WriteLogToFileAsync(String tag, String message, String level) {
        this(tag, message, level, null, DEFAULT_LOG_FILE);
    }

    public WriteLogToFileAsync(String tag, String message, String level, String stackTrace) {
        this(tag, message, level, stackTrace, DEFAULT_LOG_FILE);
    }

    public WriteLogToFileAsync(String tag, String message, String level, String stackTrace, String fileName) {
        this.tag = tag;
        this.message = message;
        this.level = level;
        this.stackTrace = stackTrace;
        this.fileName = fileName;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String path = NektarApplication.getAppContext().getFilesDir().getPath() + "/" + fileName;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
        try (PrintWriter writer = new PrintWriter(new FileWriter(path, true))) {
            writer.println(time + " " + level + "/" + tag + ": " + message);
            if (stackTrace != null && !stackTrace.isEmpty()) {
                writer.println(stackTrace);
            }
        } catch (IOException e) {
            android.util.Log.e(WriteLogToFileAsync.class.getName(), "Unable to write to " + path, e);
        }
        return null;
    }
}
