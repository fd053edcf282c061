/*
 * Tracks device location in a sticky service and publishes it as local "LOCATION_UPDATE"
 * broadcasts. onCreate picks one back end: the platform LocationManager when NektarApplication
 * reports the OS string "qnx", otherwise a GoogleApiClient with the fused location API, and most
 * methods branch on whether mLocationManager is non-null. On the LocationManager path
 * onStartCommand requests updates directly; on the fused path it only connects, and updates begin
 * in onConnected. Each fix is cached in currentLocation and lastLocationUpdateDate, which bound
 * clients read through LocalBinder and which status callbacks re-broadcast with a status code.
 * switchToBackgroundMode and switchToForegroundMode replace the active request with a 15-minute or
 * 30-second interval.
 */
package com.zenbeno.nektarapps.LocationServicesController;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fetches the current device location using the Google Play Services API, or the platform LocationManager on QNX,
 * and provides it to the application.
 */
public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, android.location.LocationListener {

    private static final String TAG = LocationService.class.getName();
    /**
     * Status codes sent in the "status" extra of each broadcast; onStatusChanged sends -1 for
     * provider states it does not map.
     */
    public static final int TYPE_STATUS_STARTED = 0;
    public static final int TYPE_STATUS_STOPPED = 1;
    public static final int TYPE_STATUS_FIRST_FIX = 2;
    public static final int TYPE_STATUS_CONNECTING = 3;
    public static final int TYPE_STATUS_AVAILABLE = 4;
    public static final int TYPE_STATUS_OUT_OF_SERVICE = 5;
    public static final int TYPE_STATUS_TEMP_UNAVAILABLE = 6;

    /**
     * Returned from onBind so a bound component in the same process can call this service's public
     * methods directly.
     */
    private final IBinder mBinder = new LocalBinder();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * currentLocation stays null until the first fix arrives, and while it is null
     * broadcastLocationUpdate sends nothing.
     */
    private Location currentLocation, lastDBLocation;
    /**
     * Holds the device clock time when a fix was received, not the fix's own timestamp.
     */
    public Date lastLocationUpdateDate;
    /**
     * Set on the first start command and never cleared in this class, so later start commands skip
     * straight to START_STICKY.
     */
    private boolean currentlyProcessingLocation = false;
    /**
     * Non-null only on the qnx path, where mGoogleApiClient and mLocationRequest stay null; its
     * presence is the branch test used throughout the class.
     */
    protected LocationManager mLocationManager;
    /**
     * Set once updates are requested and cleared on connection suspension or failure; passed along
     * in the status broadcasts.
     */
    private boolean isLocationServiceActive = false;
    /**
     * At most one of these two is registered, chosen by API level in setUpGpsStatusCheckListener,
     * and each is kept so onDestroy can unregister it.
     */
    private GnssStatus.Callback mGnssStatusCallback;
    private GpsStatus.Listener mGpsStatusListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // The result is compared with equals, so getOsString must return a non-null string.
        if (NektarApplication.getOsString().equals("qnx")) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        } else {
            // The builder only registers this service for connection callbacks; the client is not
            // connected until onStartCommand calls connect().
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            // switchToForegroundMode later rebuilds a request with these same foreground values.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY) // Set high accuracy
                    .setInterval(1000 * 30)           // 30 second interval
                    .setFastestInterval(1000); // 1 second, limit for other applications that request high frequency updates
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Location service started.");
        if (!currentlyProcessingLocation) {
            currentlyProcessingLocation = true;
            if (mLocationManager != null) {
                Log.test(TAG, "LOCATION SERVICE MANAGER INITIALIZED");
                // getBestProvider is asked with enabledOnly false, so the chosen provider may be
                // currently disabled.
                String locationProvider = getLocationProvider();
                // Either fine or coarse permission is enough to go on; with neither, nothing is
                // requested and isLocationServiceActive stays false.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return START_STICKY;
                }
                // A minimum time of 0 and distance of 0 ask for every update the provider
                // produces, delivered to onLocationChanged on this service.
                mLocationManager.requestLocationUpdates(locationProvider, 0, 0, this);
                isLocationServiceActive = true;
                // GPS status callbacks are set up only on this path and only after updates were
                // requested.
                setUpGpsStatusCheckListener();
            } else {
                if (mGoogleApiClient.isConnected() && mGoogleApiClient.isConnecting()) {
                    return START_STICKY;
                }
                // connect() is asynchronous; the outcome arrives in onConnected or
                // onConnectionFailed.
                mGoogleApiClient.connect();
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Updates are removed, and on the fused path the client disconnected, before the status
        // listener is unregistered.
        stopLocationUpdates();
        if (mLocationManager != null) {
            // Mirrors the API-level choice made in setUpGpsStatusCheckListener; a field that was
            // never assigned is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mGnssStatusCallback != null) {
                mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
            } else if (mGpsStatusListener != null) {
                mLocationManager.removeGpsStatusListener(mGpsStatusListener);
            }
        }
        super.onDestroy();
    }

    /**
     * Switches the location service to background operation mode.
     * The location request interval is lengthened to conserve the user's data and battery life.
     */
    public void switchToBackgroundMode() {
        Log.d(TAG, "Switch to background location services mode.");
        try {
            if (mLocationManager != null) {
                Log.test(TAG, "USING NON GSM LOCATION BACKGROUND MODE");
                // Updates are removed before the permission check, so without permission the
                // service stops receiving fixes until a later request succeeds.
                mLocationManager.removeUpdates(this);
                String locationProvider = getLocationProvider();
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // 1000 * 60 * 15 = 900000 ms minimum time between updates, with distance 0.
                mLocationManager.requestLocationUpdates(locationProvider, 1000 * 60 * 15, 0, this);
            } else {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                // create() is static, so this builds a new request rather than changing the old
                // one; onConnected also uses the stored request if the client connects again.
                mLocationRequest = mLocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY) // Set high accuracy
                        .setInterval(1000 * 60 * 15)        // 15 minute location request fix
                        .setFastestInterval(1000 * 60 * 5); // 5 minutes or greater if another application requests faster
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The removal above has already happened whether or not this request is made.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } catch (Exception ex) {
            // Any exception from these calls is only printed, and the caller gets no sign of
            // failure.
            ex.printStackTrace();
        }
    }

    /**
     * Switches the location services from background operation mode to foreground mode with a shorter location request interval.
     */
    public void switchToForegroundMode() {
        Log.d(TAG, "Switch to foreground location services mode.");
        try {
            if (mLocationManager != null) {
                Log.test(TAG, "USING NON GSM LOCATION FOREGROUND MODE");
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Here the permission check comes before removal, so without permission the
                // current request is left in place.
                mLocationManager.removeUpdates(this);
                String locationProvider = getLocationProvider();
                // 1000 * 30 = 30000 ms minimum time between updates.
                mLocationManager.requestLocationUpdates(locationProvider, 1000 * 30, 0, this);
            } else {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mLocationRequest = mLocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY) // Set high accuracy
                        .setInterval(1000 * 30)           // 30 second interval
                        .setFastestInterval(1000); // 1 second, limit for other applications that request high frequency updates
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the last known device location obtained by the location services.
     */
    public Location getCurrentLocation() {
        // The cached fix is preferred; after that only the qnx path asks the provider, whose last
        // known location can be null, while the fused path returns the 0,0 placeholder.
        if (currentLocation != null) {
            return currentLocation;
        }
        if (mLocationManager != null) {
            String locationProvider = getLocationProvider();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return getNullLocation();
            }
            return mLocationManager.getLastKnownLocation(locationProvider);
        } else {
            return getNullLocation();
        }
    }

    /**
     * Returns a placeholder location at latitude 0, longitude 0.
     **/
    public Location getNullLocation() {
        // Callers get a non-null Location at 0,0 instead of null when no real fix is available.
        Location location = new Location("");
        location.setLatitude(0);
        location.setLongitude(0);
        return location;
    }

    /**
     * Returns the last known location obtained by the fused location provider.
     */
    public Location getLastKnownLocation() {
        // A null client means the qnx path, where the fused API is not used.
        if (mGoogleApiClient == null) {
            return getNullLocation();
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return getNullLocation();
        }
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    /**
     * Returns the date and time of the last location update.
     */
    public Date getLastLocationUpdate() {
        // The receipt time of a fix from this service takes precedence over the provider's stored
        // fix time.
        if (lastLocationUpdateDate != null) {
            return lastLocationUpdateDate;
        }
        if (mLocationManager != null) {
            Date lastLocationUpdate = null;
            Location location;
            String locationProvider = getLocationProvider();
            SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
            try {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without any location permission the current time is returned instead of
                    // null.
                    return new Date();
                }
                location = mLocationManager.getLastKnownLocation(locationProvider);
                // A null last known location throws here; the catch prints it and the method
                // returns null.
                lastLocationUpdate = new Date(location.getTime());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return lastLocationUpdate;
        } else return null;
    }

    public boolean isLocationServiceActive() {
        return isLocationServiceActive;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Connecting location services....");
        try {
            Log.d(TAG, "Location services connected.");
            // On the Google path, updates are requested only here, after the asynchronous
            // connect() completes. On this path this is the only place isLocationServiceActive
            // becomes true, and only after the request call returns without throwing.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            isLocationServiceActive = true;
        } catch (Exception ex) {
            Log.e(TAG, "Location Connection failed due to: " + ex, ex);
        }
    }

    /**
     * Performed when the device location has been received from Android GPS location services.
     * The last location update will use the current system date and time that the response from the service was received from.
     *
     * @param location the current location of the device reported by the location service
     **/
    @Override
    public void onLocationChanged(final Location location) {
        // Null fixes are ignored, leaving the cached values unchanged.
        if (location != null) {
            Log.v(TAG, "Received location position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy());
            currentLocation = location;
            lastLocationUpdateDate = new Date();
            // Each fix is broadcast as TYPE_STATUS_FIRST_FIX with active set to true, whatever the
            // isLocationServiceActive field holds.
            broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_FIRST_FIX, true);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(TAG, "Location Services status changed to " + status);
        // Example: LocationProvider.AVAILABLE maps to 4; any other unmapped value stays -1 and is
        // still broadcast.
        int emitStatus = -1;
        if (status == LocationProvider.AVAILABLE)
            emitStatus = TYPE_STATUS_AVAILABLE;
        else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
            emitStatus = TYPE_STATUS_TEMP_UNAVAILABLE;
        else if (status == LocationProvider.OUT_OF_SERVICE)
            emitStatus = TYPE_STATUS_OUT_OF_SERVICE;
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, emitStatus, isLocationServiceActive);
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Enabling or disabling a provider is broadcast as started or stopped but does not change
        // isLocationServiceActive.
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STARTED, isLocationServiceActive);
    }

    @Override
    public void onProviderDisabled(String provider) {
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, isLocationServiceActive);
    }

    /**
     * Stops receiving location updates.
     */
    public void stopLocationUpdates() {
        Log.d(TAG, "Location services stopped.");
        // On the qnx path updates are removed only when a location permission is held.
        if (mLocationManager != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.removeUpdates(this);
        } else {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                // After disconnect the fused path delivers nothing until connect() is called
                // again.
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Location services suspended.");
        // The flag is cleared before the broadcast, which also passes false explicitly.
        isLocationServiceActive = false;
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, false);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.e(TAG, "Location services connection failed with code: " + result.getErrorCode());
        // Toasts appear only on the fused path; each listed error code maps to its own string
        // resource, and any other code shows nothing.
        if (mLocationManager == null) {
            switch (result.getErrorCode()) {
                case ConnectionResult.SERVICE_MISSING:
                    Toast.makeText(this, getString(R.string.service_missing_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    Toast.makeText(this, getString(R.string.service_version_update_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SERVICE_DISABLED:
                    Toast.makeText(this, getString(R.string.service_disabled_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SIGN_IN_REQUIRED:
                    Toast.makeText(this, getString(R.string.sign_in_required_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.INVALID_ACCOUNT:
                    Toast.makeText(this, getString(R.string.invalid_account_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.NETWORK_ERROR:
                    Toast.makeText(this, getString(R.string.network_error_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.INTERNAL_ERROR:
                    Toast.makeText(this, getString(R.string.internal_error_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SERVICE_INVALID:
                    Toast.makeText(this, getString(R.string.service_invalid_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.DEVELOPER_ERROR:
                    Toast.makeText(this, getString(R.string.developer_error_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.TIMEOUT:
                    Toast.makeText(this, getString(R.string.timeout_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.API_UNAVAILABLE:
                    Toast.makeText(this, getString(R.string.api_unavailable_msg), Toast.LENGTH_LONG).show();
                    break;
                case ConnectionResult.SIGN_IN_FAILED:
                    Toast.makeText(this, getString(R.string.sign_in_failed_msg), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        // Whatever the code, updates stop and the service stops itself before the final stopped
        // broadcast.
        stopLocationUpdates();
        stopSelf();
        isLocationServiceActive = false;
        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Broadcasts the location details locally to registered receivers.
     */
    private void broadcastLocationUpdate(Location location, Date lastLocationUpdate, int status, boolean isLocationServiceActive) {
        // Nothing is sent until a first fix exists, so status callbacks that arrive before it are
        // dropped.
        if (location == null) {
            return;
        }

        Bundle data = new Bundle();
        // Month and day without leading zeros, a 12-hour clock with an AM/PM marker, and a fixed
        // English locale so the marker does not follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
        // Coordinates travel as strings and accuracy as a float in metres.
        data.putString("latitude", String.valueOf(location.getLatitude()));
        data.putString("longitude", String.valueOf(location.getLongitude()));
        // lastLocationUpdate is non-null whenever location is, because onLocationChanged sets both
        // fields together and every caller passes those two fields.
        data.putString("lastLocationUpdate", String.valueOf(sdf.format(lastLocationUpdate)));
        data.putBoolean("isLocationServiceActive", isLocationServiceActive);
        data.putFloat("locationAccuracy", location.getAccuracy());
        data.putInt("status", status);
        // Sent through LocalBroadcastManager, so only receivers in this app process registered for
        // "LOCATION_UPDATE" get it.
        Intent intent = new Intent("LOCATION_UPDATE").putExtras(data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Lets a bound client in the same process get this service instance.
     */
    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public void setUpGpsStatusCheckListener() {
        // Runs only on the qnx path and needs fine location permission; coarse alone returns
        // without registering anything.
        if (mLocationManager == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // API level 24 and above use GnssStatus callbacks; older levels use the GpsStatus
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Each callback re-broadcasts the cached location with a status code: started 0,
            // stopped 1, first fix 2, and satellite status changes as connecting 3.
            mGnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onStarted() {
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STARTED, isLocationServiceActive);
                    super.onStarted();
                }

                @Override
                public void onStopped() {
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, isLocationServiceActive);
                    super.onStopped();
                }

                @Override
                public void onFirstFix(int ttffSeconds) {
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_FIRST_FIX, isLocationServiceActive);
                    super.onFirstFix(ttffSeconds);
                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    // Satellite status changes can be frequent, and each one sends a broadcast.
                    broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_CONNECTING, isLocationServiceActive);
                    super.onSatelliteStatusChanged(status);
                }
            };
            mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
        } else {
            mGpsStatusListener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    Log.d(TAG, "GPS status changed to " + event);
                    if (event == GpsStatus.GPS_EVENT_STARTED)
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STARTED, isLocationServiceActive);
                    else if (event == GpsStatus.GPS_EVENT_STOPPED)
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_STOPPED, isLocationServiceActive);
                    else if (event == GpsStatus.GPS_EVENT_FIRST_FIX)
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_FIRST_FIX, isLocationServiceActive);
                    else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
                        broadcastLocationUpdate(currentLocation, lastLocationUpdateDate, TYPE_STATUS_CONNECTING, isLocationServiceActive);
                }
            };
            mLocationManager.addGpsStatusListener(mGpsStatusListener);
        }
    }

    /**
     * Fine accuracy at medium power, with no altitude or bearing needed; getLocationProvider
     * passes these criteria to getBestProvider.
     */
    public Criteria getLocationCriteria() {
        Criteria locationCriteria = new Criteria();
        locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        locationCriteria.setAltitudeRequired(false);
        locationCriteria.setBearingRequired(false);
        locationCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        return locationCriteria;
    }

    /**
     * Every caller in this class checks mLocationManager first, so the network-provider fallback
     * is not reached from here.
     */
    public String getLocationProvider() {
        if (mLocationManager != null) {
            Criteria locationCriteria = getLocationCriteria();
            return mLocationManager.getBestProvider(locationCriteria, false);
        } else {
            return LocationManager.NETWORK_PROVIDER;
        }
    }
}
