package com.zenbeno.nektarapps.LocationServicesController;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * Tells whether the device's location services are switched on, so callers can skip reading a
 * location that cannot be current.
 */
public class GpsLocationReceiver {
    private static final String TAG = GpsLocationReceiver.class.getName();

    /**
     * True when location is switched on and the GPS or the network provider is enabled.
     */
    public static boolean isLocationServicesEnabled() {
        try {
            LocationManager locationManager = (LocationManager) NektarApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !locationManager.isLocationEnabled()) {
                return false;
            }
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Log.e(TAG, "Unable to read the location services state. The error is as follows: " + e, e);
            return false;
        }
    }
}
