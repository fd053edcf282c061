/*
 * Covers two ways a scan feeds a task, building on the task recording fixture's newTask, tap, find
 * and scan helpers. With barcode text entry turned on, a scan from a text field's dialog fills the
 * field with the tag minus its prefix, and done saves it as the element's value. A scanned URL
 * that is no asset number is refused with a message and a vibration. The server's tasks stay as
 * they were and the scan dialog stays open.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.zenbeno.nektarapps.BarcodeFrameworkController.ZXingController.CustomZXingScannerActivity;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskRecordingTest;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class BarcodeTextDialogTest extends TaskRecordingTest {

    @Test
    public void aTextScanFillsTheFieldWithoutTheTagPrefix() throws Exception {
        // commit writes the preference at once, so it is set before the task is opened.
        NektarApplication.getMainSharedPreferences().edit().putBoolean("Input_BarcodeTextEntryEnabled", true).commit();
        TaskEntryFragment entry = newTask("Maintenance", "Repair");
        tap(entry, o -> o instanceof GenericDataElement && "Work done".equals(((GenericDataElement) o).mobileLabel));
        waitFor(() -> find(EditTextDialogFragment.class) != null);
        EditTextDialogFragment text = find(EditTextDialogFragment.class);
        text.topToolbar.getMenu().performIdentifierAction(R.id.barcode_scan_button, 0);
        // The prefix is dropped, so the field shows Lot 42.
        scanned("QR0000ADFAB77" + "Lot 42");
        waitFor(() -> "Lot 42".contentEquals(text.mEditText.getText()));
        text.topToolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
        // The value is checked among the working elements of task 1, on element 5.
        assertTrue(WorkingTaskElement.getElementsByTaskId(1).stream().anyMatch(e -> e.elementId == 5 && "Lot 42".equals(e.value)));
    }

    @Test
    public void aTagScanThatIsNoAssetNumberIsRefused() throws Exception {
        TaskEntryFragment entry = newTask("Inspection", "Sign check");
        tap(entry, o -> o instanceof ScanFooter);
        find(ScanRecordDialogFragment.class).requireView().findViewById(R.id.scan_button).performClick();
        // The default scanner (Google's vision library) is not available here, so ZXing's takes over.
        ShadowActivity.IntentForResult scanner = startedForResult(CustomZXingScannerActivity.class.getName());
        int tasks = server.store().list("Tasks").size();
        // The scanner's answer comes back in the SCAN_RESULT extra: a URL, not a tag.
        shadowOf(menu).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://example.com/not-a-tag"));
        waitFor(() -> dialogShowing(menu.getString(R.string.invalid_tag_scan_dne_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.invalid_tag_scan_dne_msg)));
        assertTrue(shadowOf((Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        idle();
        // No task is sent, and the scan dialog is left open for another try.
        assertEquals(tasks, server.store().list("Tasks").size());
        assertTrue(find(ScanRecordDialogFragment.class) != null);
    }
}
