/*
 * Tests the clone tag screen. A helper opens the screen from the navigation drawer and scans the
 * hydrant in as the original, and each test then scans a new tag and checks the server store. The
 * first test sets a last known GPS fix and turns on the task and location options. It expects a
 * new asset cloned from the hydrant at that point, with as many tasks as the hydrant has. The
 * second test expects a taken tag and a vanished original each to give an error dialog, with no
 * asset added.
 */
package com.zenbeno.nektarapps.CloneTagController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;


import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CloneTagFragmentTest extends SignedInTest {
    /**
     * Tags are scanned as this prefix followed by an asset number; the clone is found afterwards
     * by the number alone.
     */
    private static final String PREFIX = "QR0000ADFAB77";
    private static final String HYDRANT_ID = "6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001";

    private CloneTagFragment screen;

    private ScanRecordDialogFragment scanScreen() {
        return (ScanRecordDialogFragment) screen.getChildFragmentManager().findFragmentByTag("ScanRecordFragment");
    }

    /** Opens the screen from the drawer and scans the hydrant in as the original. */
    private void openWithOriginal() throws InterruptedException {
        // Drawer item 9 puts the clone tag screen into the container.
        menu.onNavigationDrawerItemSelected(9, 9, "Clone tag");
        idle();
        screen = (CloneTagFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        // Row 1 opens the scan dialog used to pick the original.
        clickRow(screen.recyclerView, 1);
        scanTag(scanScreen().requireView().findViewById(R.id.scan_button), PREFIX + "10000001001");
        // The screen is ready once the original's id is set and the list has ten rows. The last of
        // these is the footer that scanNewTag taps.
        waitFor(() -> HYDRANT_ID.equals(screen.originalAssetId) && screen.arrayList.size() == 10);
        assertEquals(HYDRANT_ID, screen.originalAssetId);
    }

    /** Taps the footer's scan button and scans the new tag. */
    private void scanNewTag(String tag) throws InterruptedException {
        // The last row is the scan footer. The wait needs both the scan fragment and its view,
        // because the scan button is looked up in that view.
        clickRow(screen.recyclerView, screen.arrayList.size() - 1);
        waitFor(() -> scanScreen() != null && scanScreen().getView() != null);
        scanTag(scanScreen().requireView().findViewById(R.id.scan_button), tag);
    }

    @Test
    public void scannedNewTagBecomesACloneOfTheOriginal() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.66);
        here.setLongitude(-79.39);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Counts the hydrant's tasks by looking for its id anywhere in each task's JSON; the clone
        // must end up with the same count.
        int tasksBefore = server.store().where("Tasks", t -> t.toString().contains(HYDRANT_ID)).size();

        openWithOriginal();
        clickRow(screen.recyclerView, 7); // clone the asset's tasks
        clickRow(screen.recyclerView, 8); // place the clone where the device is
        scanNewTag(PREFIX + "12345678901");

        waitFor(() -> dialogShowing("Tag cloned successfully."));
        assertTrue(dialogShowing("Tag cloned successfully."));
        JsonObject clone = server.store().find("Assets", "AssetNumber", "12345678901");
        assertNotNull(clone);
        assertEquals(HYDRANT_ID, clone.get("ClonedFromAssetID").getAsString());
        // The Spatial value puts longitude before latitude, so the fix set above reads as POINT
        // (-79.39 43.66).
        assertEquals("POINT (-79.39 43.66)", clone.get("Spatial").getAsString());
        String cloneId = clone.get("AssetID").getAsString();
        assertEquals(tasksBefore, server.store().where("Tasks", t -> t.toString().contains(cloneId)).size());
    }

    @Test
    public void takenTagIsRefusedAndAServerErrorIsShown() throws Exception {
        openWithOriginal();
        // The hydrant has no quantity: the screen says so and lets go of the progress overlay.
        waitFor(() -> dialogShowing(menu.getString(R.string.asset_retrieval_msg)));
        idle();
        // The overlay must be hidden again after the quantity message.
        assertEquals(View.INVISIBLE, screen.progressBarLayout.getVisibility());
        // The number of assets before both scans; neither scan may add one.
        int assets = server.store().list("Assets").size();

        // This number is already used by an asset, so the screen refuses it with the
        // already-exists message.
        scanNewTag(PREFIX + "10000001002");
        waitFor(() -> dialogShowing(menu.getString(R.string.tag_already_exists_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.tag_already_exists_msg)));

        // The original is deleted on the server meanwhile.
        server.store().remove("Assets", server.store().find("Assets", "AssetID", HYDRANT_ID));
        // The free number that works in the first test now fails, because the original is gone.
        scanNewTag(PREFIX + "12345678901");
        waitFor(() -> dialogShowing("Error cloning tag."));
        assertTrue(dialogShowing("Error cloning tag."));
        // The count drops by one for the removed original only; the failed clone adds nothing.
        assertEquals(assets - 1, server.store().list("Assets").size());
    }
}
