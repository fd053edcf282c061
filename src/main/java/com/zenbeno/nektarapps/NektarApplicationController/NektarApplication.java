/*
 * Acts as the process-wide Application: at startup it caches the application context, reads
 * feature flags and the dark-mode choice from the "NEKTAR" shared preferences, opens the greenDAO
 * session and registers itself with ProcessLifecycleOwner. The static helpers for preferences,
 * resources, sounds, DAOs and beacons read the static mContext or daoSession, so they only work
 * after onCreate has assigned them. Process lifecycle callbacks then drive Intercom user updates
 * and beacon location posts, but only once location permission is granted and the beacon
 * controller exists. The beacon controller is created lazily through setupBeaconController, either
 * when the process is created or on the first getBeaconController call.
 */
package com.zenbeno.nektarapps.NektarApplicationController;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenbeno.nektarapps.BeaconController.BeaconController;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoMaster;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.DaoSession;
import com.zenbeno.nektarapps.Database.NektarOpenHelper;
import com.zenbeno.nektarapps.LoginController.IntercomController;
import com.zenbeno.nektarapps.R;
import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class NektarApplication extends MultiDexApplication implements LifecycleObserver, Thread.UncaughtExceptionHandler {
    private static final String TAG = NektarApplication.class.getName();
    /**
     * Application context assigned in onCreate; every static helper below dereferences it, so
     * calling them before onCreate fails or falls back to a default.
     */
    protected static Context mContext;
    /**
     * Computed once at startup by detectOsString and then only read through getOsString.
     */
    private static String osString = "";
    public static boolean hasCameraFeature;
    /**
     * Single greenDAO session shared by the whole app; it stays null until onCreate opens the
     * database.
     */
    private static DaoSession daoSession;
    /**
     * Stays null until setupBeaconController runs; the lifecycle handlers use that null to skip
     * beacon and Intercom work.
     */
    private static BeaconController beaconController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be the first step, because the preference reads on the following lines go through
        // the static mContext.
        mContext = getApplicationContext();

        osString = detectOsString();
        // These flags are copied into UserConstants once, so later preference changes are not seen
        // until the process restarts.
        UserConstants.isV2Enabled = getBooleanFromSharedPrefs("Beta_AssetTypesEnabled", false);
        UserConstants.isApiTestingEnabled = getBooleanFromSharedPrefs("API_TestingEnabled", false);
        UserConstants.isWebStagingEnabled = getBooleanFromSharedPrefs("Web_StagingEnabled", false);

        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        Intercom.registerForLaterInitialisation(this);

        // Registers this object with the process-wide lifecycle, so the @OnLifecycleEvent methods
        // below fire for the app as a whole rather than for a single activity.
        attachLifeCycleObserver();

        Log.initializeAppDir();

        // Opens or creates the "nektar-db" database in writable mode and builds the shared session
        // from it before anything can call getDaoSession.
        final Database db = new NektarOpenHelper(this, "nektar-db").getWritableDb();
        daoSession = new DaoMaster(db).newSession();
        setupDaoLogging();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

        // Stored statically so screens can check for any camera, front or back, without their own
        // PackageManager call.
        hasCameraFeature = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);

        // Set the app theme based on Sys Default or User Preference
        if (getBooleanFromSharedPrefs("General_DarkMode",
                NektarApplication.isDarkModeActive())) {
            // The stored "General_DarkMode" value falls back to the current system mode, and an
            // explicit YES or NO is set either way, so the app never follows later system theme
            // changes on its own.
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        }

    }

    private void attachLifeCycleObserver() {
        // ProcessLifecycleOwner dispatches ON_CREATE once per process, then ON_START and ON_STOP
        // as the app as a whole enters and leaves the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreated() {
        Log.i(TAG, "App is created");

        // Without location permission no beacon controller is built; it can still be built later
        // through getBeaconController once permission is granted.
        if (!hasRequiredPermissionsForBeacons()) {
            return;
        }

        setupBeaconController();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onMoveForeground() {
        Log.i(TAG, "App is in foreground");

        // Foreground handling only registers the user with Intercom; unlike the background and
        // terminate handlers, it posts no beacon location.
        if (!NektarApplication.hasRequiredPermissionsForBeacons() || beaconController == null) {
            return;
        }

        IntercomController.Companion.registerUserToIntercom(getApplicationContext());
        IntercomController.Companion.logEvent("Android app is in foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onMoveBackground() {
        Log.i(TAG, "App is in background");

        if (!NektarApplication.hasRequiredPermissionsForBeacons() || beaconController == null) {
            return;
        }

        IntercomController.Companion.updateUser(getApplicationContext());
        IntercomController.Companion.logEvent("Android app entered background");

        // Sends the current beacon location as the app leaves the foreground.
        beaconController.postBeaconLocation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onTerminated() {
        Log.i(TAG, "App is terminated");

        if (!NektarApplication.hasRequiredPermissionsForBeacons() || beaconController == null) {
            return;
        }

        IntercomController.Companion.updateUser(getApplicationContext());
        IntercomController.Companion.logEvent("Android app is being terminated");

        beaconController.postBeaconLocation();
    }

    public static Context getAppContext() {
        return NektarApplication.mContext;
    }

    public static String getOsString() {
        return osString;
    }

    /**
     * Returns the JVM "os.name" property, replaced by "qnx" under the condition below.
     */
    public String detectOsString() {
        String osName = System.getProperty("os.name");
        int availabilityValue = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());

        // Play Services availability is ConnectionResult.SUCCESS only when it is usable. So any
        // device without working Play Services is reported as "qnx", the same as a real QNX
        // system.
        if (osName.equalsIgnoreCase("qnx") || availabilityValue != ConnectionResult.SUCCESS) {
            osName = "qnx";
        }

        return osName;
    }

    /**
     * Both resource helpers resolve through the application context, so they ignore any
     * activity-level theme or configuration.
     */
    public static int getResourceColor(int resourceID) {
        return ContextCompat.getColor(mContext, resourceID);
    }

    public static String getResourceString(int resourceID) {
        return mContext.getString(resourceID);
    }

    public static String getResourceString(int resourceID, Object... appendString) {
        return mContext.getString(resourceID, appendString);
    }

    /**
     * A missing key with a null default yields "" rather than null, and any exception, such as
     * mContext still being null, yields the given default instead of throwing.
     */
    public static String getStringFromSharedPrefs(String settingName, String defaultValue) {
        String value;
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("NEKTAR", MODE_PRIVATE);
            value = sharedPreferences.getString(settingName, defaultValue);

            if (value == null) {
                value = "";
            }
        } catch (Exception ex) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Unlike the String getter, this and the int and long getters catch nothing, so a wrong stored
     * type or a null mContext throws to the caller.
     */
    public static boolean getBooleanFromSharedPrefs(String settingName, boolean defaultValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("NEKTAR", MODE_PRIVATE);
        return sharedPreferences.getBoolean(settingName, defaultValue);
    }

    public static int getIntFromSharedPrefs(String settingName, int defaultValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("NEKTAR", MODE_PRIVATE);
        return sharedPreferences.getInt(settingName, defaultValue);
    }

    /**
     * The int default is widened to long; a key stored with putInt still throws ClassCastException
     * here, because getLong does not convert types.
     */
    public static long getLongFromSharedPrefs(String settingName, int defaultValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("NEKTAR", MODE_PRIVATE);
        return sharedPreferences.getLong(settingName, defaultValue);
    }

    public static SharedPreferences getMainSharedPreferences() {
        return mContext.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
    }

    /**
     * Only String, Boolean and Integer values are written; any other type, including Long or null,
     * leaves the editor empty, yet commit still runs and its result is returned.
     */
    public static boolean updateMainSharePreferences(String settingName, Object value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("NEKTAR", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof String) {
            editor.putString(settingName, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(settingName, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(settingName, (Integer) value);
        }

        // commit writes synchronously and reports success, unlike the apply used in
        // deleteAllSharedPrefsKeysAndValues.
        return editor.commit();
    }

    /**
     * Missing preferences appear in Crashlytics as "-1" for the IDs and "Not Available" for the
     * names.
     */
    public static void logUserOnCrashlytics() {
        Log.v(TAG, "Recording user info to Firebase Crashlytics...");

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(getStringFromSharedPrefs("User_UserID", "-1"));
        crashlytics.setCustomKey("Username", getStringFromSharedPrefs("User_UserName", "Not Available"));
        crashlytics.setCustomKey("Client Name", getStringFromSharedPrefs("Client_ClientName", "Not Available"));
        crashlytics.setCustomKey("Client ID", getStringFromSharedPrefs("Client_ClientID", "-1"));
    }

    /**
     * Synchronized on the class, so this method, the success variant and startAlertVibration never
     * overlap across threads.
     */
    public static synchronized void vibrateAndMakeFailSound() {
        try {
            final int stream = AudioManager.STREAM_MUSIC;
            final MediaPlayer mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(stream);
            // Each call creates its own MediaPlayer, which is freed by this listener after
            // playback or by the error listener, so overlapping sounds do not share a player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
            // Returning true marks the error as handled, so no completion callback follows the
            // release done here.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.v(TAG, "Failed to beep " + what + ", " + extra);
                    mp.reset();
                    mp.release();
                    return true;
                }
            });
            try {
                // Opens the raw resource as a region of the APK, so the data source is given as
                // descriptor, offset and length rather than a path.
                AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.fail_sound);

                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } finally {
                    try {
                        // Closed in finally whether or not prepare and start succeed.
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                Log.v(TAG, "An exception occurred while playing fail sound. The exception is as follows: " + e, e);
                // When the resource or data source fails with an IOException, no listener will
                // ever fire, so the player is released here.
                mediaPlayer.release();
            }
        } catch (Exception ex) {
            Log.v(TAG, "An exception occurred while playing fail sound. The exception is as follows: " + ex, ex);
        } catch (Error er) {
            Log.v(TAG, "An error occurred while playing fail sound. The exception is as follows: " + er, er);
        }

        // Runs after the try blocks, so the vibration happens even when the sound could not be
        // played.
        startAlertVibration();
    }

    /**
     * Same flow as vibrateAndMakeFailSound, with the success sound resource and success wording in
     * the log messages.
     */
    public static synchronized void vibrateAndMakeSuccessSound() {
        try {
            final int stream = AudioManager.STREAM_MUSIC;
            final MediaPlayer mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(stream);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    mp.release();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.v(TAG, "Failed to beep " + what + ", " + extra);
                    mp.reset();
                    mp.release();
                    return true;
                }
            });
            try {
                AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.success_sound);

                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } finally {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                Log.v(TAG, "An exception occurred while playing success sound. The exception is as follows: " + e, e);
                mediaPlayer.release();
            }
        } catch (Exception ex) {
            Log.v(TAG, "An exception occurred while playing success sound. The exception is as follows: " + ex, ex);
        } catch (Error er) {
            Log.v(TAG, "An error occurred while playing success sound. The exception is as follows: " + er, er);
        }

        startAlertVibration();
    }

    /**
     * Does nothing when no vibrator service is returned, and logs any exception instead of
     * throwing it.
     */
    public static synchronized void startAlertVibration() {
        try {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
                // Vibrates for 500 milliseconds.
                vibrator.vibrate(500);
            }
        } catch (Exception ex) {
            Log.v(TAG, "An exception occurred while starting alert vibration. The exception is as follows: " + ex, ex);
        }
    }

    /**
     * Returns nothing; every stored key and value of the "NEKTAR" file is written to the log
     * through Log.test.
     */
    public static void getAllSharedPrefsKeysAndValues() {
        Map<String, ?> keys = NektarApplication.getMainSharedPreferences().getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Log.test("SHARED PREFS>>>>>", "KEYS: " + entry.getKey() + ": " + entry.getValue());
        }
    }

    /**
     * apply clears the in-memory preferences at once and writes to disk in the background.
     */
    public static void deleteAllSharedPrefsKeysAndValues() {
        NektarApplication.getMainSharedPreferences().edit().clear().apply();
    }

    private void setupPicassoLogging() {
        Picasso picasso = Picasso.with(this.getApplicationContext());
        picasso.setLoggingEnabled(false);
        picasso.setIndicatorsEnabled(false);
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Detaching first empties each DAO's identity scope, so cached entities are not returned after
     * their rows are deleted; each DAO has its own try, so one failure does not stop the rest.
     */
    public static void deleteAllDaos() {
        for (AbstractDao dao : getDaoSession().getAllDaos()) {
            try {
                dao.detachAll();
                dao.deleteAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only clears cached entities; rows in the database are kept.
     */
    public static void detachAllDaos() {
        for (AbstractDao dao : getDaoSession().getAllDaos()) {
            dao.detachAll();
        }
    }

    /**
     * Null-checked because daoSession is only set in onCreate.
     */
    public static void clearDaoSession() {
        if (daoSession != null) {
            daoSession.clear();
        }
    }

    private void setupDaoLogging() {
        setDaoQueryBuilderLogSql(false);
        setDaoQueryBuilderLogValues(false);
    }

    /**
     * Both flags are static fields on greenDAO's QueryBuilder, so they switch SQL and value
     * logging for every query builder in the process.
     */
    public static void setDaoQueryBuilderLogSql(boolean logSql) {
        QueryBuilder.LOG_SQL = logSql;
    }

    public static void setDaoQueryBuilderLogValues(boolean logValues) {
        QueryBuilder.LOG_VALUES = logValues;
    }

    // If device (Sys level) is set to Dark Mode
    public static boolean isDarkModeActive() {
        // Masks the night bits of uiMode and compares them with UI_MODE_NIGHT_YES; for example, a
        // NIGHT_NO or NIGHT_UNDEFINED configuration gives false.
        return (NektarApplication.getAppContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // Checks if user set darkMode Preference
    public static boolean shouldShowDarkMode() {
        // The preference defaults to the system mode, and across the four branches the result
        // always equals darkModePreference: with the system dark and no stored value it is true,
        // with the system dark and a stored false it is false.
        boolean darkModePreference =  getBooleanFromSharedPrefs("General_DarkMode",
                NektarApplication.isDarkModeActive());
        if (isDarkModeActive() && darkModePreference) {
            //System+Nektar DarkMode Active
            return true;
        } else if (isDarkModeActive() && !darkModePreference) {
            //System DarkMode Active but not Nektar
            return false;
        } else if (!isDarkModeActive() && darkModePreference) {
            //Nektar DarkMode Active but not System
            return true;
        } else if (!isDarkModeActive() && !darkModePreference) {
            //System+Nektar DarkMode not Active
            return false;
        }
        return false;
    }

    /**
     * Returns null while location permission is missing; otherwise it creates the controller on
     * first use and returns the same one afterwards.
     */
    public static BeaconController getBeaconController() {
        if (!NektarApplication.hasRequiredPermissionsForBeacons()) {
            return null;
        }

        if (beaconController == null) {
            setupBeaconController();
        }

        return beaconController;
    }

    /**
     * Android Q and later need fine location; M through P accept fine or coarse; older versions
     * check coarse only.
     */
    public static boolean hasRequiredPermissionsForBeacons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Background location is a separate permission only from Q on, so earlier versions always
     * report it as granted.
     */
    public static boolean hasRequiredBackgroundPermissionsForBeacons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ActivityCompat.checkSelfPermission(NektarApplication.getAppContext(), android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    /**
     * The null check makes repeated calls from onCreated and getBeaconController enable monitoring
     * only once per process.
     */
    public static void setupBeaconController() {
        if (beaconController != null) {
            return;
        }

        beaconController = BeaconController.INSTANCE;
        beaconController.enableMonitoring();
    }

    /**
     * Only logs the throwable with its stack trace; nothing here rethrows it or ends the process.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "*****An exception occurred and may have caused the application to crash*****", e);
    }
}
