/*
 * Singleton that sets up the AltBeacon manager and turns its callbacks into logs, notifications
 * and observer updates. enableMonitoring picks the scan mode from shared preferences and starts
 * region monitoring through a RegionBootstrap; entering the region starts ranging and leaving it
 * stops ranging. Each ranging cycle replaces lastSeenBeacons and notifies observers once per
 * beacon, and postBeaconLocation later logs that snapshot. The manager is created lazily on first
 * use, which is also when the parser and both notifiers are registered on it.
 */
package com.zenbeno.nektarapps.BeaconController

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon
import com.zenbeno.nektarapps.MenuController.MenuActivity
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.altbeacon.beacon.startup.RegionBootstrap
import java.util.Observable

/**
 * Watches for Bluetooth beacons (iBeacon layout) through the AltBeacon library. Region entries
 * and exits are written to the beacon log and, when the user asked for it, shown as
 * notifications. Every beacon seen while ranging is passed to the observers as a NektarBeacon
 * carrying the device's location at that moment.
 */
object BeaconController : Observable() {
    private val TAG = BeaconController::class.java.name
    /**
     * beaconManager compares registered parsers against this exact string before adding one.
     */
    private const val IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
    private const val FOREGROUND_NOTIFICATION_ID = 456
    /**
     * Region notifications reuse one id, so each new one replaces the previous one instead of
     * stacking.
     */
    private const val REGION_NOTIFICATION_ID = 457

    /**
     * Every beacon, whatever its identifiers.
     */
    private val allBeaconsRegion = Region("com.zenbeno.nektarapps.beacons", null, null, null)

    private var regionBootstrap: RegionBootstrap? = null
    /**
     * Set only by startRangingBeacons and stopRangingBeacons; it keeps ranging from being started
     * or stopped twice, and stays unchanged when the manager call throws.
     */
    var isRanging = false
        private set

    /**
     * The beacons seen in the last ranging cycle, keyed by UUID, major and minor.
     */
    private val lastSeenBeacons = LinkedHashMap<String, NektarBeacon>()

    /**
     * Skips adding the parser when one with the same layout is already registered on the shared
     * manager.
     */
    val beaconManager: BeaconManager by lazy {
        val manager = BeaconManager.getInstanceForApplication(NektarApplication.getAppContext())
        if (manager.beaconParsers.none { it.layout == IBEACON_LAYOUT }) {
            manager.beaconParsers.add(BeaconParser().setBeaconLayout(IBEACON_LAYOUT))
        }
        // The notifiers are declared further down, but the lazy block first runs after the object
        // has been fully initialised, so both are set by then.
        manager.addMonitorNotifier(monitorNotifier)
        manager.addRangeNotifier(rangeNotifier)
        manager
    }

    private val monitorNotifier = object : MonitorNotifier {
        override fun didEnterRegion(region: Region) {
            log("Entered beacon region ${region.uniqueId}")
            showRegionNotification("A beacon is in range")
            // Ranging, which yields distances, runs only while the device is inside the region.
            startRangingBeacons()
        }

        override fun didExitRegion(region: Region) {
            log("Exited beacon region ${region.uniqueId}")
            showRegionNotification("No beacon is in range any more")
            // lastSeenBeacons is not cleared on exit, so postBeaconLocation still reports the last
            // cycle's sightings.
            stopRangingBeacons()
        }

        override fun didDetermineStateForRegion(state: Int, region: Region) {
            // INSIDE is logged as inside; every other state as outside.
            log("Beacon region ${region.uniqueId} is " + if (state == MonitorNotifier.INSIDE) "inside" else "outside")
        }
    }

    private val rangeNotifier = RangeNotifier { beacons: Collection<Beacon>, region: Region ->
        if (beacons.isEmpty()) {
            // An empty cycle keeps the previous sightings and notifies nobody.
            return@RangeNotifier
        }
        // One location and one timestamp are read per cycle and shared by every beacon in it.
        val location = MenuActivity.getCurrentLocation()
        val lastUpdate = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian()
        // Each beacon of the cycle becomes one NektarBeacon carrying the shared location and
        // timestamp and the library's distance estimate.
        val sightings = beacons.map { beacon ->
            NektarBeacon(beacon.id1.toString(), beacon.id2.toInt(), beacon.id3.toInt(),
                location.latitude, location.longitude, beacon.distance, lastUpdate)
        }
        synchronized(lastSeenBeacons) {
            // Cleared before refilling, so the map holds only this cycle; beacons with the same
            // key collapse into the last one.
            lastSeenBeacons.clear()
            sightings.forEach { lastSeenBeacons[key(it)] = it }
        }
        // Observers are notified outside the lock.
        sightings.forEach { nektarBeacon ->
            log("Ranged beacon ${key(nektarBeacon)} at %.2f m".format(nektarBeacon.distance))
            // Observable clears its changed flag after each notify, so without this call only the
            // first beacon of the cycle would reach the observers.
            setChanged()
            notifyObservers(nektarBeacon)
        }
    }

    /**
     * Starts watching for beacons in the mode the user chose in Diagnostics: continuous scanning
     * from a foreground service, or the system's scheduled background scans.
     */
    fun enableMonitoring() {
        try {
            // The preference defaults to false, so scheduled background scanning is used unless it
            // is set.
            if (NektarApplication.getBooleanFromSharedPrefs("Beacon_HighFreqScan", false)) {
                enableForegroundServices()
            } else {
                enableBackgroundServices()
            }
            // Region monitoring starts after the mode is set, whichever mode it is.
            defineRegionsToBootstraps()
        } catch (e: Exception) {
            Log.e(TAG, "Unable to start beacon monitoring", e)
        }
    }

    fun enableForegroundServices() {
        try {
            // Foreground-service scanning runs with an ongoing notification, built here, and
            // replaces the scheduled jobs switched off next.
            beaconManager.enableForegroundServiceScanning(buildForegroundNotification(), FOREGROUND_NOTIFICATION_ID)
            beaconManager.setEnableScheduledScanJobs(false)
            // Zero wait between scans with an 1100 ms scan window keeps background scanning
            // running continuously.
            beaconManager.setBackgroundBetweenScanPeriod(0)
            beaconManager.setBackgroundScanPeriod(1100)
            log("Foreground beacon scanning enabled")
        } catch (e: Exception) {
            Log.e(TAG, "Unable to enable foreground beacon scanning", e)
        }
    }

    fun disableForegroundServices() {
        try {
            // Scan periods and the scheduled-job setting are left unchanged here;
            // enableBackgroundServices is what resets them.
            beaconManager.disableForegroundServiceScanning()
            log("Foreground beacon scanning disabled")
        } catch (e: Exception) {
            Log.e(TAG, "Unable to disable foreground beacon scanning", e)
        }
    }

    fun enableBackgroundServices() {
        try {
            beaconManager.setEnableScheduledScanJobs(true)
            // Restores the library's default periods that enableForegroundServices overrode.
            beaconManager.setBackgroundBetweenScanPeriod(BeaconManager.DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD)
            beaconManager.setBackgroundScanPeriod(BeaconManager.DEFAULT_BACKGROUND_SCAN_PERIOD)
            log("Scheduled background beacon scanning enabled")
        } catch (e: Exception) {
            Log.e(TAG, "Unable to enable background beacon scanning", e)
        }
    }

    /**
     * Monitors the beacon region through a bootstrap, which keeps monitoring across app restarts.
     */
    fun defineRegionsToBootstraps() {
        try {
            // Only one bootstrap is created; later calls do nothing until disableBoundedBootstrap
            // clears it.
            if (regionBootstrap == null) {
                // Reading the manager first registers the parser and the notifiers.
                beaconManager
                // The bootstrap reports to the same monitorNotifier that the manager was given.
                regionBootstrap = RegionBootstrap(NektarApplication.getAppContext(), monitorNotifier, allBeaconsRegion)
                log("Beacon region monitoring started")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unable to start beacon region monitoring", e)
        }
    }

    fun disableBoundedBootstrap() {
        try {
            // With no bootstrap, only the field reset and the log run; clearing the field lets
            // defineRegionsToBootstraps create a new one.
            regionBootstrap?.disable()
            regionBootstrap = null
            log("Beacon region monitoring stopped")
        } catch (e: Exception) {
            Log.e(TAG, "Unable to stop beacon region monitoring", e)
        }
    }

    fun startRangingBeacons() {
        try {
            if (!isRanging) {
                beaconManager.startRangingBeacons(allBeaconsRegion)
                isRanging = true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unable to start ranging beacons", e)
        }
    }

    fun stopRangingBeacons() {
        try {
            if (isRanging) {
                beaconManager.stopRangingBeacons(allBeaconsRegion)
                isRanging = false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unable to stop ranging beacons", e)
        }
    }

    /**
     * Records where the beacons of the last ranging cycle were seen: each beacon with the device's
     * location and the time of the sighting goes to the beacon log.
     */
    fun postBeaconLocation() {
        // Copied under the lock, so the logging below does not hold it while a ranging cycle may
        // replace the map.
        val sightings = synchronized(lastSeenBeacons) { ArrayList(lastSeenBeacons.values) }
        sightings.forEach {
            log("Last seen beacon ${key(it)} at latitude ${it.latitude}, longitude ${it.longitude}, %.2f m away, on ${it.lastUpdate}".format(it.distance))
        }
    }

    /**
     * A beacon with uuid U, major 1 and minor 2 gives the key "U 1/2".
     */
    private fun key(nektarBeacon: NektarBeacon) = "${nektarBeacon.uuid} ${nektarBeacon.major}/${nektarBeacon.minor}"

    private fun log(message: String) {
        // Every message goes to the Bluetooth log with no exception attached.
        Log.bluetoothLog(TAG, message, null)
    }

    private fun notificationChannelId(context: Context): String {
        // On Android O and later the channel is created on every call; creating it again with an
        // existing id does not add a second channel.
        val channelId = context.getString(R.string.app_portal_id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(
                NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Below O there are no channels, and the builder ignores the id.
        return channelId
    }

    private fun buildForegroundNotification(): Notification {
        val context = NektarApplication.getAppContext()
        // setOngoing keeps the scanning notification from being swiped away.
        return NotificationCompat.Builder(context, notificationChannelId(context))
            .setSmallIcon(R.drawable.app_notification_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("Scanning for beacons")
            .setOngoing(true)
            .build()
    }

    private fun showRegionNotification(message: String) {
        // Region notifications are opt-in; the preference defaults to false.
        if (!NektarApplication.getBooleanFromSharedPrefs("Beacon_ShowNotification", false)) {
            return
        }
        val context = NektarApplication.getAppContext()
        // Without a notification service the notification is skipped.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        val notification = NotificationCompat.Builder(context, notificationChannelId(context))
            .setSmallIcon(R.drawable.app_notification_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(message)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(REGION_NOTIFICATION_ID, notification)
    }
}
