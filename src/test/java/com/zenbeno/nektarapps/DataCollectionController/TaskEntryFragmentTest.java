/*
 * Drives the record-tasks task entry screen through a Robolectric UI, using the shared steps of
 * TaskRecordingTest, then checks what the fake server holds. Small helpers find a row by predicate
 * or label and tap it, then fill whichever dialog opened: a text dialog, the latest alert with an
 * edit field, the date and time pickers, or the camera source list. One test fills each element
 * type, adds a contact and a comment, scans the hydrant, and reads the stored task and sent mail
 * back. The other tests cover a checked contact whose company is then cleared, and the screen
 * without the notify permission.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbeno.nektarapps.AddContactController.AddContactDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.kotlin.CutomControllers.CustomTimePicker;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class TaskEntryFragmentTest extends TaskRecordingTest {

    /**
     * Taps the first GenericDataElement row whose mobileLabel equals the label; indexOf fails the
     * test when no row has it.
     */
    void tapElement(TaskEntryFragment entry, String label) throws InterruptedException {
        tap(entry, o -> o instanceof GenericDataElement && label.equals(((GenericDataElement) o).mobileLabel));
    }

    /** Types into the text dialog that is open and presses its done button. */
    void type(String text) throws InterruptedException {
        // The dialog may be added only after queued work runs, so it is awaited first; the done
        // action is fired through the toolbar menu as a tap would, and the idle lets the result
        // reach the entry screen.
        waitFor(() -> find(EditTextDialogFragment.class) != null);
        EditTextDialogFragment dialog = find(EditTextDialogFragment.class);
        dialog.mEditText.setText(text);
        dialog.topToolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
    }

    /** Types into the small entry dialog that is shown last and presses Done. */
    static void answer(String text) throws InterruptedException {
        // Idles first so that the dialog opened by the previous click is shown and is the one
        // getLatestDialog returns.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit field is found by searching the dialog's whole view tree, so its id does not
        // matter.
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first in child order: returns the view itself if it is an EditText, else the first
     * EditText among its descendants, or null for a non-group view or a tree that has none.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Chooses the camera in the picture dialog and hands back the photo the camera app took. */
    void takePhoto() throws Exception {
        // Grants the storage permissions to the application so the app's permission checks pass
        // when the camera is chosen.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor(() -> find(CameraGalleryDialog.class) != null);
        RecyclerView sources = find(CameraGalleryDialog.class).recyclerView;
        // Lets the RecyclerView lay out its rows; without this the view holder at position 1 can
        // be null.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Position 1 is the camera entry; the click starts an image-capture activity for result,
        // which startedForResult takes from the queue.
        sources.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent capture = startedForResult(MediaStore.ACTION_IMAGE_CAPTURE).intent;
        // The camera app writes the photo into the file behind the output address it was given.
        try (OutputStream out = new FileOutputStream(HelperFunctions.getTempFileLocation(menu))) {
            // A 64 by 48 bitmap, compressed as JPEG at quality 90, is all the app needs to read an
            // image back; its pixels are not checked.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app has to take the photo from the temp file
        // written above.
        shadowOf(menu).receiveResult(capture, Activity.RESULT_OK, null);
        // Waits until the picture dialog has closed before the test goes on.
        waitFor(() -> find(CameraGalleryDialog.class) == null);
    }

    @Test
    public void formValuesContactsAndCommentReachTheServer() throws Exception {
        // The client's administrator adds a date and a time element to the inspection.
        JsonObject section = server.store().find("TaskDefinitions", "TaskDefID", 1).getAsJsonArray("Sections").get(0).getAsJsonObject();
        // Each triple is element id, element type and label, and the id doubles as ElementOrder.
        // The JSON is parsed leniently, so bare keys and single-quoted strings are accepted. They
        // are added before newTask, whose definition sync downloads them.
        for (String[] e : new String[][] {{"10", "Date", "Last flushed"}, {"11", "Time", "Flushed at"}}) {
            section.getAsJsonArray("Elements").add(JsonParser.parseString("{ElementID:" + e[0] + ",TaskDefID:1,SectionID:1,ElementType:" + e[1]
                    + ",ElementOrder:" + e[0] + ",MobileLabel:'" + e[2] + "',Caption:'" + e[2] + "',Mandatory:false,ReadOnly:false,Visible:true,"
                    + "IsDeleted:false,AutoClear:false,ExtendedDefs:[]}"));
        }
        TaskEntryFragment entry = newTask("Inspection", "Hydrant inspection");
        // Element ids 1, 2, 3 and 4 hold Result, Notes, Photo and Flow, as the assertions below
        // read them back.
        tapElement(entry, "Result");
        pick("Pass");
        tapElement(entry, "Notes");
        type("Cap replaced");
        tapElement(entry, "Flow (L/min)");
        type("1500");
        tapElement(entry, "Last flushed");
        // DatePicker months count from zero, so month index 4 is stored as month 5 in the value
        // checked below.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2025, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tapElement(entry, "Flushed at");
        // Hour 14 and minute 30, set below on the 24-hour picker, come back in 12-hour form as
        // 2:30 PM.
        CustomTimePicker time = find(CustomTimePicker.class);
        ((TimePicker) time.getDialog().findViewById(R.id.time_picker)).setHour(14);
        ((TimePicker) time.getDialog().findViewById(R.id.time_picker)).setMinute(30);
        ((AlertDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tapElement(entry, "Photo");
        takePhoto();
        // The contact and comment rows are present only with the notify permission, which the last
        // test removes.
        tap(entry, o -> o instanceof TaskEntryFragment.AddContactRow);
        AlertDialog how = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the dialog that asks how to add a contact leads to the contact entry list; the
        // other contact test takes item 0 instead.
        how.getListView().performItemClick(null, 1, 1);
        idle();
        ListView contact = find(AddContactDialogFragment.class).getDialog().findViewById(R.id.choosecontact_listview);
        // Rows 1 and 3 of the contact list each open a small entry dialog; the value typed for row
        // 3 is the address the sent mail must go to.
        contact.performItemClick(null, 1, 1);
        answer("Dana Reyes");
        contact.performItemClick(null, 3, 3);
        answer("dana.reyes@flowtesting.example");
        ((AlertDialog) find(AddContactDialogFragment.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(entry, o -> o instanceof TaskEntryFragment.ContactComment);
        type("Please check the cap");
        // The scan footer opens the scan dialog, whose scan button starts the scanner that
        // scanned() answers; the code ends with the hydrant's asset number.
        tap(entry, o -> o instanceof ScanFooter);
        find(ScanRecordDialogFragment.class).requireView().findViewById(R.id.scan_button).performClick();
        scanned("QR0000ADFAB77" + HYDRANT);
        // serverTasks keeps the store's order, taken here as newest last, so more than two tasks
        // means this entry's task has arrived and is the last one.
        waitFor(() -> serverTasks(HYDRANT).size() > 2);
        List<JsonObject> tasks = serverTasks(HYDRANT);
        JsonObject task = tasks.get(tasks.size() - 1);
        assertEquals("Pass", value(task, 1));
        assertEquals("Cap replaced", value(task, 2));
        assertEquals("1500", value(task, 4));
        assertEquals("5/6/2025", value(task, 10));
        assertEquals("2:30 PM", value(task, 11));
        // Element 3 holds an image id rather than the picture; the Images record it names must
        // have the type Photo.
        assertEquals("Photo", server.store().find("Images", "ImageID", value(task, 3)).get("ImageType").getAsString());
        assertEquals("Please check the cap", task.get("NotificationComment").getAsString());
        // The first sent mail must go only to the typed address and be tied to this task.
        JsonObject mail = server.store().list("SentMail").get(0);
        assertEquals("[\"dana.reyes@flowtesting.example\"]", mail.get("To").toString());
        assertEquals(task.get("TaskID"), mail.get("TaskID"));
    }

    /** Taps the company row of the contact dialog and turns its wheel to this place (0 is none). */
    static void chooseCompany(ListView rows, int place) throws InterruptedException {
        // Row 1 of the contact list is the company row; its picker dialog holds a layout whose
        // first child is the wheel.
        rows.performItemClick(null, 1, 1);
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheelLayout = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.custom)).getChildAt(0);
        ((NumberPicker) wheelLayout.getChildAt(0)).setValue(place);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void contactsCheckedForACompanyThatIsThenClearedAreNotAdded() throws Exception {
        TaskEntryFragment entry = newTask("Inspection", "Hydrant inspection");
        tap(entry, o -> o instanceof TaskEntryFragment.AddContactRow);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        AddContactDialogFragment add = find(AddContactDialogFragment.class);
        ListView rows = add.getDialog().findViewById(R.id.choosecontact_listview);
        chooseCompany(rows, 1);
        // With company 1 chosen the list has four rows, and row 3 is a contact whose check box
        // gets ticked.
        assertEquals(4, rows.getAdapter().getCount());
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.check_box).performClick();
        // Clearing the company back to none must drop that checked contact, so the contact list
        // stays empty after confirming.
        chooseCompany(rows, 0);
        ((AlertDialog) add.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(entry.contactList.isEmpty());
    }

    @Test
    public void contactsNeedTheNotifyPermissionAndScanningNeedsTheMandatoryValues() throws Exception {
        // The permission is removed from the server store before newTask, so the entry screen is
        // built without it.
        String notify = menu.getString(R.string.notify_contact_in_task_permission_id);
        server.store().remove("Permissions", server.store().find("Permissions", "PermissionDefID", notify));
        TaskEntryFragment entry = newTask("Inspection", "Hydrant inspection");
        assertTrue(entry.arrayList.stream().noneMatch(o -> o instanceof TaskEntryFragment.AddContactRow || o instanceof TaskEntryFragment.ContactComment));
        // The new task's mandatory elements are still empty, so tapping the scan footer must show
        // the message and open no scan dialog.
        tap(entry, o -> o instanceof ScanFooter);
        assertTrue(dialogShowing(menu.getString(R.string.mandatory_elements_scan_msg)));
        assertEquals(null, find(ScanRecordDialogFragment.class));
    }
}
