/*
 * Tests the replace-tag screen. It scans a known hydrant in as the original asset, then scans a
 * second tag to become that asset's new number, and checks the asset record the test server holds.
 * The screen and its child scan fragment are found again in each helper, and openWithOriginal must
 * run before any other step.
 */
package com.zenbeno.nektarapps.ReplaceTagController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;


import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReplaceTagFragmentTest extends SignedInTest {
    /**
     * Scanned values are this prefix followed by an asset number. The server's stored AssetNumber
     * holds the number alone, as the assertions below show.
     */
    private static final String PREFIX = "QR0000ADFAB77";
    private static final String HYDRANT_ID = "6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001";

    /**
     * This is the screen opened by openWithOriginal, and the test methods use it afterwards.
     */
    private ReplaceTagFragment screen;

    /**
     * The scan is routed through the child ScanRecordFragment that the screen hosts under that
     * tag.
     */
    private void scanIn(String tag) throws InterruptedException {
        ScanRecordDialogFragment scanScreen = (ScanRecordDialogFragment) screen.getChildFragmentManager().findFragmentByTag("ScanRecordFragment");
        scanTag(scanScreen.requireView().findViewById(R.id.scan_button), tag);
    }

    /** Opens the screen from the drawer and scans the hydrant in as the original. */
    private void openWithOriginal() throws InterruptedException {
        menu.onNavigationDrawerItemSelected(10, 10, "Replace tag");
        idle();
        screen = (ReplaceTagFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        // Row 1 is the entry for scanning the original asset.
        clickRow(screen.recyclerView, 1);
        scanIn(PREFIX + "10000001001");
        // The list grows to five rows once the original is loaded, and the loaded original has the
        // hydrant's id.
        waitFor(() -> screen.arrayList.size() == 5);
        assertEquals(HYDRANT_ID, screen.originalAssetId);
    }

    @Test
    public void scannedTagReplacesTheOriginalsTag() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.66);
        here.setLongitude(-79.39);
        // The device's last known GPS fix is set, so choosing the device's location has a position
        // to use.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        openWithOriginal();
        clickRow(screen.recyclerView, 3); // the new tag goes where the device is
        clickRow(screen.recyclerView, 4);
        scanIn(PREFIX + "12345678901");

        waitFor(() -> dialogShowing("Asset's tag replaced successfully"));
        assertTrue(dialogShowing("Asset's tag replaced successfully"));
        JsonObject hydrant = server.store().find("Assets", "AssetID", HYDRANT_ID);
        assertEquals("12345678901", hydrant.get("AssetNumber").getAsString());
        // The stored point puts the longitude before the latitude, the reverse of the order used
        // for the Location set above.
        assertEquals("POINT (-79.39 43.66)", hydrant.get("Spatial").getAsString());
    }

    @Test
    public void takenTagIsRefusedAndAServerErrorIsShown() throws Exception {
        openWithOriginal();
        clickRow(screen.recyclerView, 4);
        // This number already belongs to another asset, so the replacement is refused and the
        // hydrant keeps its old number.
        scanIn(PREFIX + "10000001002");
        waitFor(() -> dialogShowing(menu.getString(R.string.tag_already_exists_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.tag_already_exists_msg)));
        assertEquals("10000001001", server.store().find("Assets", "AssetID", HYDRANT_ID).get("AssetNumber").getAsString());

        // The original is deleted on the server meanwhile.
        server.store().remove("Assets", server.store().find("Assets", "AssetID", HYDRANT_ID));
        // With the original gone from the server, a tag that is otherwise free still fails, and it
        // fails with a different error.
        clickRow(screen.recyclerView, 4);
        scanIn(PREFIX + "12345678901");
        waitFor(() -> dialogShowing("Error replacing asset's tag"));
        assertTrue(dialogShowing("Error replacing asset's tag"));
    }
}
