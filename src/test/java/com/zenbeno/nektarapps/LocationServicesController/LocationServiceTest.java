/*
 * Checks the location service end to end. The test binds to it the way the menu does, replays the
 * start request that binding produced, and listens on the local broadcast channel. One simulated
 * GPS reading must arrive as exactly one broadcast carrying latitude, longitude and the
 * TYPE_STATUS_FIRST_FIX status, and must become the menu's current location. Pausing and resuming
 * the menu activity opened by SignedInTest must then switch the provider's request interval
 * between a slow background value and a fast foreground one.
 */
package com.zenbeno.nektarapps.LocationServicesController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MenuController.MenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationServiceTest extends SignedInTest {

    @Test
    public void startedServiceBroadcastsEachFixAndSlowsDownInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service the menu bound to, started as the menu asked.
        LocationService[] bound = new LocationService[1];
        // SignedInTest registered the service's binder for this intent, so the connection gets the
        // LocalBinder once the main looper runs at the idle() below. The one-element array lets
        // the anonymous class hand the service out of its callback.
        app.bindService(new Intent(app, LocationService.class), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((LocationService.LocalBinder) binder).getService();
            }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        idle();
        LocationService service = bound[0];
        // The shadow only records start requests, so the test checks that one targets
        // LocationService and then calls onStartCommand itself with start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        service.onStartCommand(start, 0, 1);

        List<Intent> updates = new ArrayList<>();
        // Registered after the start and before the simulated reading, so the list holds only
        // broadcasts caused by that reading.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { updates.add(intent); }
        }, new IntentFilter("LOCATION_UPDATE"));

        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The reading is built for the service's own provider, so simulateLocation reaches the
        // listener the service registered for it.
        String provider = service.getLocationProvider();
        Location fix = new Location(provider);
        fix.setLatitude(43.66);
        fix.setLongitude(-79.39);
        gps.simulateLocation(fix);
        idle();

        assertEquals(1, updates.size());
        // Coordinates travel as string extras, so the check is textual and the formatting must
        // give exactly "43.66" and "-79.39".
        assertEquals("43.66", updates.get(0).getStringExtra("latitude"));
        assertEquals("-79.39", updates.get(0).getStringExtra("longitude"));
        assertEquals(LocationService.TYPE_STATUS_FIRST_FIX, updates.get(0).getIntExtra("status", -1));
        // A delta of 0 demands exact double equality with the simulated latitude.
        assertEquals(43.66, MenuActivity.getCurrentLocation().getLatitude(), 0);

        menuController.pause();
        // Paused gives 15 * 60 * 1000 = 900000 ms; resumed gives 30 * 1000 = 30000 ms. Both checks
        // read the first request the shadow holds for the provider.
        assertEquals(15 * 60 * 1000, gps.getLocationRequests(provider).get(0).getIntervalMillis());
        menuController.resume();
        assertEquals(30 * 1000, gps.getLocationRequests(provider).get(0).getIntervalMillis());
    }
}
