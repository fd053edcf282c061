package com.zenbeno.nektarapps.ScanController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab.FilesViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab.LinksViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskNamesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ScanRecordDialogFragmentTest extends AssetSummaryTest {

    private ScanRecordDialogFragment openFromDrawer() throws Exception {
        menu.onNavigationDrawerItemSelected(0, 7, "Asset summary");
        idle();
        return (ScanRecordDialogFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the scan button and lets the scanner activity hand back the given tag. */
    private void scan(ScanRecordDialogFragment screen, String tag) throws Exception {
        // The device has a camera, and the ZXing scanner is the chosen framework.
        NektarApplication.hasCameraFeature = true;
        NektarApplication.getMainSharedPreferences().edit().putString("Input_ScanningFramework", "ZXing").commit();
        screen.requireView().findViewById(R.id.scan_button).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertNotNull("the scanner was not started", started);
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", tag));
    }

    @org.junit.After
    public void dumpLog() throws Exception {
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "log.txt");
        if (f.exists()) for (String l : java.nio.file.Files.readAllLines(f.toPath())) System.out.println("LOG " + l);
    }

    @Test
    public void scannedTagOpensTheAssetSummaryTabs() throws Exception {
        ScanRecordDialogFragment screen = openFromDrawer();
        scan(screen, "QR0000ADFAB77" + HYDRANT);
        Fragment details = awaitSummary(screen.getChildFragmentManager());
        assertTrue(details instanceof AssetDetailsFragment);
        waitFor(() -> HYDRANT.contentEquals(((TextView) details.requireView().findViewById(R.id.asset_number_label)).getText()));
        assertEquals(HYDRANT, ((TextView) details.requireView().findViewById(R.id.asset_number_label)).getText().toString());
        assertTrue(selectTab(1) instanceof TaskNamesFragment);
        assertTrue(selectTab(2) instanceof FilesViewFragment);
        assertTrue(selectTab(3) instanceof LinksViewFragment);
    }
}
