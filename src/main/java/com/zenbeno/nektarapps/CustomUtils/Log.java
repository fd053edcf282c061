/*
 * Routes tagged log messages at five levels to WriteLogToFileAsync tasks and prepares the log
 * files. Each level method builds a new task from the tag, the message and a level string, and the
 * Throwable overloads also pass the stack trace text, then it calls execute. Verbose and Bluetooth
 * messages are sent only when isVerboseEnabled returns true. Bluetooth messages also pass their
 * own file name. initializeAppDir creates both log files in the app's files directory and
 * recreates any file that has grown past the size limit.
 */
package com.zenbeno.nektarapps.CustomUtils;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.File;
import java.io.IOException;

public class Log {

    private static String appDir;
    private static final String VERBOSE = "VERBOSE";
    private static final String DEBUG = "DEBUG";
    private static final String INFO = "INFO";
    private static final String WARN = "WARN";
    private static final String ERROR = "ERROR";

    public static void e(String tag, String msg) {
        new WriteLogToFileAsync(tag, msg, ERROR).execute();
    }

    public static void e(String tag, String msg, Throwable tr) {
        new WriteLogToFileAsync(tag, msg, ERROR, getStackTraceString(tr)).execute();
    }

    public static void w(String tag, String msg) { new WriteLogToFileAsync(tag, msg, WARN).execute();
    }

    public static void w(String tag, String msg, Throwable tr) {
        new WriteLogToFileAsync(tag, msg, WARN, getStackTraceString(tr)).execute();
    }

    public static void i(String tag, String msg) {
        new WriteLogToFileAsync(tag, msg, INFO).execute();
    }

    public static void d(String tag, String msg) {
        new WriteLogToFileAsync(tag, msg, DEBUG).execute();
    }

    public static void d(String tag, String msg, Throwable tr) {
        new WriteLogToFileAsync(tag, msg, DEBUG, getStackTraceString(tr)).execute();
    }

    public static void v(String tag, String msg) {
        if (isVerboseEnabled()){
            new WriteLogToFileAsync(tag, msg, VERBOSE).execute();
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isVerboseEnabled()){
            new WriteLogToFileAsync(tag, msg, VERBOSE, getStackTraceString(tr)).execute();
        }
    }

    /**
     * Logged at verbose level, with bluetooth_log.txt passed to the task as an extra argument.
     */
    public static void bluetoothLog(String tag, String msg, Throwable tr) {
        if (isVerboseEnabled()){
            new WriteLogToFileAsync(tag, msg, VERBOSE, getStackTraceString(tr), "bluetooth_log.txt").execute();
        }
    }

    public static void test(String tag, String msg) {
    }

    public static void test(String tag, Object msg) {
    }

    /**
     * Prints the throwable's stack trace to standard error after calling the message-only
     * overload.
     */
    public static void test(String tag, String msg, Throwable tr) {
        test(tag, msg);
        tr.printStackTrace();
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Creates the file when it is absent, printing and swallowing any IOException. An existing
     * file over the size limit is deleted and rebuilt by one recursive call. The path is returned,
     * or null when the file still does not exist afterwards.
     */
    private static String createLogFile(String logDir){
        File logFile = new File(logDir);
        if (!logFile.exists()){
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // Recreate the log once it grows past 2 MB
            if (checkLogFileSize(logFile) > 2){
                deleteLogFile(logDir);
                createLogFile(logDir);
            }

        }

        if (!logFile.exists()){
            logDir = null;
        }

        return logDir;
    }

    private static boolean deleteLogFile(String logDir){
        File file = new File(logDir);
        if (file.exists()){
            return file.delete();
        }
        return true;
    }

    /**
     * Counts whole megabytes, truncated. A 2,900,000-byte file is about 2.77 MB, which casts to 2,
     * so the > 2 check in createLogFile first trips at 3,145,728 bytes.
     */
    private static int checkLogFileSize(File logFile){
        double logFileSize = logFile.length();
        double bytesPerMegabyte = 1024*1024;
        return (int) (logFileSize / bytesPerMegabyte);
    }

    public static void initializeAppDir(){
        createDeviceLog();
        createBluetoothLog();
    }

    public static void createDeviceLog(){
        createLogFile(NektarApplication.getAppContext().getFilesDir().getPath()+"/log.txt");
    }

    public static void createBluetoothLog(){
        createLogFile(NektarApplication.getAppContext().getFilesDir().getPath()+"/bluetooth_log.txt");
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isVerboseEnabled(){
        return true;
    }
}
