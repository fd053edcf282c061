/*
 * Opens a work order sheet through WorkOrderTestBase and checks it against the fake server's
 * store. The checks cover the rows and footer buttons shown, each status step the footer drives,
 * the permission and line-item rules for completing, edits to custom fields, and text and photo
 * comments. Helpers read rows of one type out of the fragment's list, read footer labels, collect
 * visible texts, and look up the stored work order and user 1's assignment. Tests change stored
 * records directly and then refresh, so the sheet is rebuilt from what the server now holds.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

public class WorkOrderItemFragmentTest extends WorkOrderTestBase {

    /**
     * Keeps list order, so get(0) is the first row of that type on the sheet.
     */
    private static <T> List<T> rows(WorkOrderItemFragment item, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : item.arrayList) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    /**
     * Null when the bottom bar is hidden or lacks the button, which lets tests check that no
     * action is offered.
     */
    private static String footer(WorkOrderItemFragment item, int id) {
        Button b = item.bottomAppBarLayout.findViewById(id);
        return item.bottomAppBarLayout.getVisibility() == View.VISIBLE && b != null ? b.getText().toString() : null;
    }

    /**
     * Depth-first in child order; only TextViews that are shown, with all their ancestors visible,
     * are collected.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void showsTheWorkOrderSheet() throws Exception {
        WorkOrderItemFragment item = openWorkOrder("WO-0001");

        // The first list row is the work order itself.
        WorkOrder wo = (WorkOrder) item.arrayList.get(0);
        assertEquals("Waiting", wo.status);
        assertEquals(2, wo.totalAssigned);
        assertEquals(1, wo.totalAccepted);
        assertEquals("Hydrant King St", rows(item, WorkOrderItemFragment.WorkOrderAsset.class).get(0).assetIdentifier);
        // With two users assigned and one accepted, the assigned-users row reads Multiple instead
        // of a single name.
        assertEquals("Multiple", rows(item, WorkOrderItemFragment.UsersAssignedItem.class).get(0).userName);
        List<WorkOrderItemFragment.CustomTextBoxItem> fields = rows(item, WorkOrderItemFragment.CustomTextBoxItem.class);
        // The two custom fields come in this order, crew size then priority; a later test relies
        // on that when it taps the row after crew size.
        assertEquals("Crew size=2 Priority=Normal", fields.get(0).name + "=" + fields.get(0).value + " " + fields.get(1).name + "=" + fields.get(1).value);
        assertEquals(1, rows(item, WorkOrderItemFragment.WorkOrderTaskRefs.class).get(0).count);
        List<WorkOrderItemFragment.LineItem> lineItems = rows(item, WorkOrderItemFragment.LineItem.class);
        assertEquals(2, lineItems.size());
        // The first line item is not complete and has one pending task, which is why completing is
        // refused in the next test.
        assertEquals("Not Complete", lineItems.get(0).statusDef.statusName);
        assertEquals(1, lineItems.get(0).pendingTaskCount);
        WorkOrderItemFragment.WorkOrderComment comment = rows(item, WorkOrderItemFragment.WorkOrderComment.class).get(0);
        assertEquals("Robin Lee: Bring the flow meter.", comment.userDisplayName + ": " + comment.commentText);

        List<String> shown = new ArrayList<>();
        texts(item.getView(), shown);
        assertTrue(shown.toString(), shown.contains("WO-0001") && shown.contains("Hydrant King St"));
        // While the work order waits for acceptance, the footer offers Accept and Decline.
        assertEquals("Accept", footer(item, R.id.scan_button));
        assertEquals("Decline", footer(item, R.id.enter_button));

        // Tapping the assigned-users row opens a dialog tagged dialog that lists each assigned
        // user with their status.
        tapRow(item.recyclerView, indexOf(item.arrayList, WorkOrderItemFragment.UsersAssignedItem.class, u -> true));
        WorkOrderAssignedUserDialog assigned = (WorkOrderAssignedUserDialog) item.getParentFragmentManager().findFragmentByTag("dialog");
        List<String> users = new ArrayList<>();
        for (Object o : assigned.arrayList) {
            if (o instanceof WorkOrderItemFragment.UsersAssignedItem) {
                users.add(((WorkOrderItemFragment.UsersAssignedItem) o).getUserDisplayName() + " " + ((WorkOrderItemFragment.UsersAssignedItem) o).status);
            }
        }
        assertEquals("[Sam Taylor Not Accepted, Casey Morgan Accepted]", users.toString());
    }

    /**
     * Checks the current label, presses the scan_button footer button, and waits for the label to
     * become next, or for the bar to hide when next is null. When next equals button the wait is
     * met at once, so the caller must await any server reply.
     */
    private void tap(WorkOrderItemFragment item, String button, String next) throws InterruptedException {
        assertEquals(button, footer(item, R.id.scan_button));
        item.bottomAppBarLayout.findViewById(R.id.scan_button).performClick();
        waitFor(() -> next == null ? item.bottomAppBarLayout.getVisibility() != View.VISIBLE : next.equals(footer(item, R.id.scan_button)));
    }

    private JsonObject stored(int workOrderId) {
        return server.store().find("WorkOrders", "WorkOrderID", workOrderId);
    }

    /**
     * User 1 is the signed-in user; get(0) throws if no assignment exists.
     */
    private JsonObject myAssignment(int workOrderId) {
        return server.store().where("WorkOrderAssignments", a -> a.get("WorkOrderID").getAsInt() == workOrderId
                && a.get("UserID").getAsInt() == 1).get(0);
    }

    @Test
    public void acceptStartReviewAndCompleteOnceLineItemsAreDone() throws Exception {
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        // Each footer step is checked on the server: Accept sets this user's assignment to
        // Accepted, Start Work sets In Progress with a start date, and Mark For Review sets
        // Waiting For Review.
        tap(item, "Accept", "Start Work");
        assertEquals("Accepted", myAssignment(1).get("Status").getAsString());
        tap(item, "Start Work", "Mark For Review");
        assertEquals("In Progress", stored(1).get("Status").getAsString());
        assertTrue(stored(1).get("StartDate").getAsString().length() > 0);
        tap(item, "Mark For Review", "Mark As Complete");
        assertEquals("Waiting For Review", stored(1).get("Status").getAsString());

        // The server refuses while line items are not complete.
        tap(item, "Mark As Complete", "Mark As Complete");
        // The label does not change, so tap returned at once; waiting for the error dialog covers
        // the server's reply.
        waitFor(() -> dialogShowing("The status of the work order could not be updated."));
        assertTrue(dialogShowing("The status of the work order could not be updated."));
        assertEquals("Waiting For Review", stored(1).get("Status").getAsString());

        // Sets each line item of work order 1 to status definition 3 in the store, after which the
        // server accepts completion.
        for (JsonObject li : server.store().where("LineItems", l -> l.get("WorkOrderID").getAsString().equals("1"))) {
            li.addProperty("StatusDefID", "3");
        }
        // Completion hides the bottom bar, so next is null.
        tap(item, "Mark As Complete", null);
        // The bar hides before the reload, which attaches the adapter again once the rows are rebuilt.
        waitFor(() -> item.recyclerView.getAdapter() != null);
        assertEquals("Completed", stored(1).get("Status").getAsString());
        // The reloaded sheet shows the new status as well.
        assertEquals("Completed", ((WorkOrder) item.arrayList.get(0)).status);
    }

    /** The signed-in user has accepted WO-0001 and work on it has started. */
    private void startWorkOrder1(String status) {
        // Writes straight into the server store, so the next open or refresh sees an accepted,
        // started work order.
        myAssignment(1).addProperty("Status", "Accepted");
        stored(1).addProperty("StartDate", "3/20/2025 08:00:00 AM");
        stored(1).addProperty("Status", status);
    }

    @Test
    public void markCompleteNeedsThePermissionAndFinishedLineItems() throws Exception {
        // Without the create-edit-delete permission, pressing Mark As Complete with unfinished
        // line items shows the message and leaves the status unchanged.
        startWorkOrder1("Waiting For Review");
        dropPermission("work_order_create_edit_delete_permission_id");
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        item.bottomAppBarLayout.findViewById(R.id.scan_button).performClick();
        idle();
        assertTrue(dialogShowing("All line items must be complete before you choose Mark As Complete. "
                + "Complete the line items, then tap Mark As Complete again."));
        assertEquals("Waiting For Review", stored(1).get("Status").getAsString());

        // With the mark-complete permission also gone, a refresh rebuilds the sheet with the
        // bottom bar hidden, so footer returns null.
        dropPermission("work_order_mark_complete_permission_id");
        item.onSwipeRefresh();
        waitFor(() -> item.bottomAppBarLayout.getVisibility() != View.VISIBLE);
        assertEquals(null, footer(item, R.id.scan_button));
    }

    @Test
    public void customFieldsAreEditedOnTheServerOnceWorkHasStarted() throws Exception {
        CoreDataFunctions.FetchListItems();
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        tapRow(item.recyclerView, indexOf(item.arrayList, WorkOrderItemFragment.CustomTextBoxItem.class, f -> true));
        assertTrue(dialogShowing("You can only change this work order once you are assigned to it and have accepted it."));

        // Accepting and starting in the store, then refreshing, makes the fields editable; the
        // Mark For Review label shows that the refresh is done.
        startWorkOrder1("In Progress");
        item.onSwipeRefresh();
        waitFor(() -> "Mark For Review".equals(footer(item, R.id.scan_button)));
        // The start date row now comes before the fields.
        int crewSize = indexOf(item.arrayList, WorkOrderItemFragment.CustomTextBoxItem.class, f -> true);
        tapRow(item.recyclerView, crewSize);
        EditTextDialogFragment edit = (EditTextDialogFragment) item.getParentFragmentManager().findFragmentByTag("EditText");
        // The typed text has surrounding spaces, yet the stored value must be exactly 4, and the
        // row must show 4 as well.
        edit.mEditText.setText(" 4 ");
        edit.onDonePressed();
        JsonObject crew = server.store().find("WorkOrderCustomFields", "WorkOrderCustomFieldDefID", 1);
        waitFor(() -> crew.get("Value").getAsString().equals("4"));
        assertEquals("4", crew.get("Value").getAsString());
        assertEquals("4", ((WorkOrderItemFragment.CustomTextBoxItem) item.arrayList.get(crewSize)).value);

        // The row after crew size is the priority field, which opens a list dialog tagged dialog
        // rather than a text editor.
        tapRow(item.recyclerView, crewSize + 1);
        ListboxDialog list = (ListboxDialog) item.getParentFragmentManager().findFragmentByTag("dialog");
        idle();
        ListView rows = list.getDialog().findViewById(R.id.dialog_listview);
        int high = 0;
        while (!((ListItem) rows.getItemAtPosition(high)).getName().equals("High")) high++;
        rows.performItemClick(null, high, 0);
        // Choosing the row must write High to custom field definition 2 on the server.
        JsonObject priority = server.store().find("WorkOrderCustomFields", "WorkOrderCustomFieldDefID", 2);
        waitFor(() -> priority.get("Value").getAsString().equals("High"));
        assertEquals("High", priority.get("Value").getAsString());
    }

    @Test
    public void textAndPhotoCommentsReachTheServer() throws Exception {
        // Storage permissions are granted before the photo step below uses the camera dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        List<JsonObject> comments = server.store().where("WorkOrderComments", c -> c.get("WorkOrderID").getAsString().equals("1"));
        // The sheet starts with one comment, so two comment rows mean the text comment was saved
        // and reloaded; in the store it is the work order's second comment.
        tapRow(item.recyclerView, indexOf(item.arrayList, WorkOrderItemFragment.WorkOrderAddComment.class, c -> true));
        EditTextDialogFragment edit = (EditTextDialogFragment) item.getParentFragmentManager().findFragmentByTag("EditText");
        edit.mEditText.setText("Hydrant flushed.");
        edit.onDonePressed();
        waitFor(() -> rows(item, WorkOrderItemFragment.WorkOrderComment.class).size() == 2);
        assertEquals("Hydrant flushed.", server.store().where("WorkOrderComments", c -> c.get("WorkOrderID").getAsString().equals("1"))
                .get(1).get("CommentText").getAsString());

        // The camera writes its picture to the file the app hands it.
        tapRow(item.recyclerView, indexOf(item.arrayList, WorkOrderItemFragment.WorkOrderAddComment.class, c -> true));
        EditTextDialogFragment photo = (EditTextDialogFragment) item.getParentFragmentManager().findFragmentByTag("EditText");
        // The image action of the comment dialog opens the camera-or-gallery dialog as its child,
        // tagged cameraGalleryDialog; position 1 is the camera.
        photo.onOptionsItemSelected(new RoboMenuItem(R.id.action_image));
        idle();
        CameraGalleryDialog camera = (CameraGalleryDialog) photo.getChildFragmentManager().findFragmentByTag("cameraGalleryDialog");
        tapRow(camera.recyclerView, 1);
        // The 40 by 30 JPEG is written to the temp file before the result is delivered, as a
        // camera would do.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", HelperFunctions.getTempFileLocation(menu));
        // The next started-for-result intent must be the image capture; the result's empty intent
        // leaves the app to read the temp file.
        ShadowActivity.IntentForResult capture = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(menu).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(item, WorkOrderItemFragment.WorkOrderComment.class).size() == 3);
        List<JsonObject> stored = server.store().where("WorkOrderComments", c -> c.get("WorkOrderID").getAsString().equals("1"));
        // The stored photo comment carries a COMMENT_IMAGE marker in its text, and exactly one
        // image is stored.
        assertTrue(stored.get(2).get("CommentText").getAsString().contains("COMMENT_IMAGE"));
        assertEquals(1, server.store().list("Images").size());

        // Reloaded, the photo comment points at the server's image.
        item.onSwipeRefresh();
        // Count and URL are checked in one condition so the wait ends only on the rebuilt list,
        // not on the old list, which already had three rows.
        waitFor(() -> rows(item, WorkOrderItemFragment.WorkOrderComment.class).size() == 3
                && rows(item, WorkOrderItemFragment.WorkOrderComment.class).get(2).imageUrl.contains("comment"));
        assertTrue(rows(item, WorkOrderItemFragment.WorkOrderComment.class).get(2).imageUrl.startsWith("https://"));
    }
}
