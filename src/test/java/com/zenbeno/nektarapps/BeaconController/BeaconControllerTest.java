/*
 * Drives the beacon flow of an asset summary from start to finish under Robolectric. It opens the
 * hydrant's summary on its details tab, taps the beacon row to start ranging, and hands a built
 * beacon straight to the controller's range notifiers. It then checks the server's Beacons record
 * and the row's attached state, and removes the beacon again. The test uses the signed-in fixture
 * it extends for the menu activity, the server store and the click and wait helpers. It checks the
 * ranging state of the shared BeaconController.INSTANCE before and after the scan.
 */
package com.zenbeno.nektarapps.BeaconController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;

import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BeaconControllerTest extends SignedInTest {
    private static final String HYDRANT_ID = "6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001";
    private static final String BEACON_UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";

    private AssetDetailsFragment details;

    /**
     * Returns the first NektarBeacon among the details rows, or null while there is none yet; the
     * wait after the tab is opened polls this. Reading it on each call lets later checks see the
     * row's current attached state.
     */
    private NektarBeacon beaconRow() {
        for (Object row : details.arrayList) {
            if (row instanceof NektarBeacon) return (NektarBeacon) row;
        }
        return null;
    }

    private void tapBeaconRow() throws InterruptedException {
        // The row must be present: indexOf gives -1 when beaconRow returns null.
        clickRow(details.recyclerView, details.arrayList.indexOf(beaconRow()));
    }

    @Test
    public void beaconHeldNextToTheDeviceIsAttachedToTheAssetAndRemovedAgain() throws Exception {
        // The device has Bluetooth LE, switched on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // The hydrant's asset type takes beacons; its summary shows an empty beacon row.
        useV2Client();
        FragmentManager fm = menu.getSupportFragmentManager();
        // The summary opens as a DialogFragment tagged TabBarController. The wait needs both the
        // fragment and its view, because the tab host is looked up inside that view.
        NektarURLHandler.showAssetSummary(fm, HYDRANT_ID, "10000001001");
        waitFor(() -> fm.findFragmentByTag("TabBarController") != null && fm.findFragmentByTag("TabBarController").getView() != null);
        DialogFragment summary = (DialogFragment) fm.findFragmentByTag("TabBarController");
        ((TabHost) summary.requireView().findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Lets the tab switch settle so that the details fragment is in realtabcontent before it
        // is looked up.
        idle();
        details = (AssetDetailsFragment) summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        waitFor(() -> beaconRow() != null);
        // Starting unattached is what lets the later assertTrue show that the scan did the
        // attaching.
        assertFalse(beaconRow().isAttached());

        tapBeaconRow();
        // Tapping an unattached row opens a preparation dialog. Its bottom button opens the
        // scanning fragment and, as asserted next, starts ranging.
        DialogFragment prepare = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("NektarBeaconAttachFragment");
        prepare.requireView().findViewById(R.id.bottom_button).performClick();
        idle();
        DialogFragment scanning = (DialogFragment) details.getChildFragmentManager().findFragmentByTag("NektarBeaconScanningFragment");
        assertTrue(BeaconController.INSTANCE.isRanging());

        // The beacon library ranges the beacon half a metre away.
        Beacon.setDistanceCalculator((txPower, rssi) -> 0.5);
        // With the calculator fixed, this beacon reads 0.5 m whatever its txPower and rssi. Its
        // three ids are the ones later found as UUID, Major and Minor.
        Beacon held = new Beacon.Builder().setId1(BEACON_UUID).setId2("7").setId3("42").setTxPower(-59).setRssi(-50).build();
        for (RangeNotifier notifier : BeaconController.INSTANCE.getBeaconManager().getRangingNotifiers()) {
            // Each registered notifier gets the beacon as if the library had ranged it, in a
            // region with no identifiers set.
            notifier.didRangeBeaconsInRegion(Collections.singletonList(held), new Region("all", null, null, null));
        }
        TextView caption = scanning.requireView().findViewById(R.id.caption_text_view);
        // The caption is waited for before it is asserted, since the scan result is handled by
        // polling rather than on the spot.
        waitFor(() -> "New beacon added successfully!".contentEquals(caption.getText()));
        assertEquals("New beacon added successfully!", caption.getText().toString());
        // The record is found by asset id. Major and Minor come back as the integers 7 and 42
        // given to the builder.
        JsonObject stored = server.store().find("Beacons", "_assetId", HYDRANT_ID);
        assertEquals(BEACON_UUID, stored.get("UUID").getAsString());
        assertEquals(7, stored.get("Major").getAsInt());
        assertEquals(42, stored.get("Minor").getAsInt());
        assertTrue(beaconRow().isAttached());
        // Attaching a beacon must also leave ranging stopped.
        assertFalse(BeaconController.INSTANCE.isRanging());
        scanning.requireView().findViewById(R.id.bottom_button).performClick();
        idle();

        // Tapping the now attached row brings up an AlertDialog. Its positive button clears the
        // row's attached state and the server record.
        tapBeaconRow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !beaconRow().isAttached());
        assertFalse(beaconRow().isAttached());
        assertNull(server.store().find("Beacons", "_assetId", HYDRANT_ID));
    }
}
