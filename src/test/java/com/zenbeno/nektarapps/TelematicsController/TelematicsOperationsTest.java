/*
 * Opens an asset's summary by its id and follows its telematics row through three changes made on
 * the server. The device reports a newer update, the device is removed, and a different device is
 * fitted. The details fragment field is set once the summary opens. telematicsRow rescans its list
 * on every call, so each check sees the row as currently rebuilt.
 */
package com.zenbeno.nektarapps.TelematicsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;

import org.junit.Test;

/** The telematics row of the asset summary, and the dialogs it opens. */
public class TelematicsOperationsTest extends SignedInTest {
    /**
     * The same id opens the summary and finds the server's telematics record through its AssetID
     * field.
     */
    private static final String SIGN_ID = "9b2e7c41-5a0d-4f3b-8e62-1d4a6c8e2001";

    private AssetDetailsFragment details;

    private NektarTelematics telematicsRow() {
        // This returns the first NektarTelematics in the list, or null while the details have not
        // loaded.
        for (Object row : details.arrayList) {
            if (row instanceof NektarTelematics) return (NektarTelematics) row;
        }
        return null;
    }

    /** Taps the row and returns the dialog it opens, by its tag. */
    private DialogFragment tapTelematicsRow(String dialogTag) throws InterruptedException {
        // If the row is missing, indexOf gives -1.
        clickRow(details.recyclerView, details.arrayList.indexOf(telematicsRow()));
        return (DialogFragment) details.getChildFragmentManager().findFragmentByTag(dialogTag);
    }

    @Test
    public void rowFollowsTheDeviceInstalledOnTheAsset() throws Exception {
        useV2Client();
        FragmentManager fm = menu.getSupportFragmentManager();
        NektarURLHandler.showAssetSummary(fm, SIGN_ID, "20000002001");
        // Both the fragment and its view must exist before the tab host can be looked up.
        waitFor(() -> fm.findFragmentByTag("TabBarController") != null && fm.findFragmentByTag("TabBarController").getView() != null);
        DialogFragment summary = (DialogFragment) fm.findFragmentByTag("TabBarController");
        ((TabHost) summary.requireView().findViewById(android.R.id.tabhost)).setCurrentTab(0);
        idle();
        details = (AssetDetailsFragment) summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        waitFor(() -> telematicsRow() != null);
        // The row starts attached, with the device id and last update that the server holds.
        assertTrue(telematicsRow().isAttached());
        assertEquals("TLM-0042", telematicsRow().getDeviceId());
        assertEquals("4/10/2025 06:00:00 AM", telematicsRow().getLastUpdate());

        // The device reports again; checking shows it.
        JsonObject device = server.store().find("Telematics", "AssetID", SIGN_ID);
        // The record found in the store is changed in place. Tapping the info dialog's bottom
        // button then checks with the server again.
        device.addProperty("LastUpdate", "5/02/2025 07:15:00 AM");
        DialogFragment info = tapTelematicsRow("NektarTelematicsInfoDialog");
        // The caption view is captured before the click, so the wait watches the same TextView
        // that the refresh rewrites.
        TextView lastUpdate = info.requireView().findViewById(R.id.caption2_text_view);
        info.requireView().findViewById(R.id.bottom_button).performClick();
        waitFor(() -> "Last update: 5/02/2025 07:15:00 AM".contentEquals(lastUpdate.getText()));
        assertEquals("Last update: 5/02/2025 07:15:00 AM", lastUpdate.getText().toString());
        assertEquals("5/02/2025 07:15:00 AM", telematicsRow().getLastUpdate());

        // The device is taken off the asset.
        server.store().remove("Telematics", device);
        // The same dialog's button is pressed again after the record is removed, and the row must
        // then switch to detached.
        info.requireView().findViewById(R.id.bottom_button).performClick();
        waitFor(() -> !telematicsRow().isAttached());
        assertFalse(telematicsRow().isAttached());
        assertEquals("No device is installed on this asset any more.",
                ((TextView) info.requireView().findViewById(R.id.caption_text_view)).getText().toString());
        // Once detached, the row opens a different dialog, under the "InstallTelematicsFragment"
        // tag. The info dialog is closed first.
        info.dismiss();
        idle();

        // Another device is fitted; checking the installation brings it onto the row.
        JsonObject fitted = device.deepCopy();
        fitted.addProperty("DeviceID", "TLM-0077");
        server.store().add("Telematics", fitted);
        DialogFragment install = tapTelematicsRow("InstallTelematicsFragment");
        install.requireView().findViewById(R.id.bottom_button).performClick();
        waitFor(() -> telematicsRow() != null && telematicsRow().isAttached());
        assertEquals("TLM-0077", telematicsRow().getDeviceId());
    }
}
