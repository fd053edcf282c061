/*
 * Takes the combined scanning screen through one scan that both creates an asset and records a
 * task on it. The test sets a simulated location, switches on the Create asset row and fills in
 * its sign text, then switches on the Record tasks row with a prepared Sign check task. It then
 * scans a new tag through the scan options dialog. It expects the server to hold the asset with
 * the entered text and one task for it, and the success message to be shown.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterScanOptionsDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class CombinedScanningFragmentTest extends TaskRecordingTest {

    @Test
    public void oneScanCreatesTheAssetAndRecordsThePreparedTask() throws Exception {
        // The device knows where it is; a new asset takes that location.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.6510);
        here.setLongitude(-79.3470);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) menu.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        CombinedScanningFragment screen = open(4, R.string.menu_title_combined_scanning, true);

        // The Create asset row: switch it on and fill in the asset.
        tap(screen, o -> o == screen.arrayList.get(1));
        CreateAssetFragment createAsset = find(CreateAssetFragment.class);
        waitFor(() -> createAsset.recyclerView.getAdapter() != null);
        tap(createAsset, o -> o instanceof CreateAssetFragment.CombinedSwitchRow);
        tap(createAsset, o -> o instanceof GenericDataElement && "Sign text".equals(((GenericDataElement) o).mobileLabel));
        waitFor(() -> find(EditTextDialogFragment.class) != null);
        find(EditTextDialogFragment.class).mEditText.setText("STOP");
        find(EditTextDialogFragment.class).topToolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
        // The navigation icon leads back to the combined screen before the next row is tapped.
        createAsset.onNavigationIconClicked();
        idle();

        // The Record tasks row: switch it on and prepare a task.
        tap(screen, o -> o == screen.arrayList.get(2));
        RecordTasksFragment recordTasks = find(RecordTasksFragment.class);
        tap(recordTasks, o -> o instanceof RecordTasksFragment.CombinedSwitchRow);
        // The add tasks button leads through two pickers: first the task type, then the
        // definition.
        recordTasks.addTasksButton.performClick();
        pick("Inspection");
        pick("Sign check");
        find(TaskEntryFragment.class).onNavigationIconClicked();
        idle();
        recordTasks.onNavigationIconClicked();
        idle();

        // Row 3 holds the scan button that starts the combined scan.
        row(screen, 3).findViewById(R.id.scan_button).performClick();
        idle();
        waitFor(() -> find(AssetEnterScanOptionsDialog.class) != null);
        RecyclerView options = find(AssetEnterScanOptionsDialog.class).recyclerView;
        // Runs the main looper 100 ms ahead so that the options list has its view holders before
        // row 1 is clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        scanned("QR0000ADFAB77" + "20250000042");
        // Waits for both the asset and its single task before asserting on either of them.
        waitFor(() -> server.store().find("Assets", "AssetNumber", "20250000042") != null && serverTasks("20250000042").size() == 1);
        JsonObject asset = server.store().find("Assets", "AssetNumber", "20250000042");
        assertNotNull("the asset was not created", asset);
        // Element 200 of the asset holds the sign text typed into the form.
        assertEquals("STOP", value(asset, 200));
        assertEquals(1, serverTasks("20250000042").size());
        // The recorded task uses definition 3, the Sign check picked above.
        assertEquals(3, serverTasks("20250000042").get(0).get("TaskDefID").getAsLong());
        waitFor(() -> shownMessages().contains(menu.getString(R.string.tasks_record_success_msg)));
        // The shown messages are passed as the failure message, so a failed check lists what did
        // appear.
        assertTrue(shownMessages(), shownMessages().contains(menu.getString(R.string.tasks_record_success_msg)));
    }
}
