/*
 * Drives the signed-in app through one work-order line item against the test server's store. Each
 * test opens WO-0001 with the inherited openWorkOrder and opens the sheet's first line item with
 * openFirstLineItem, then acts on its rows by tapping them or by calling the dialogs' callbacks
 * directly. Every step checks both the server record and the lists the fragments rebuild, and it
 * uses waitFor first because those lists reload asynchronously. The helpers must run in order:
 * openFirstLineItem needs an open WorkOrderItemFragment, and chooseCompleteStatus needs the
 * line-item fragment that openFirstLineItem returns.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.Classes.LineItemAsset;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class WorkOrderLineItemFragmentTest extends WorkOrderTestBase {

    /** The sheet's first line item, or null while the sheet reloads. */
    private static WorkOrderItemFragment.LineItem firstLineItem(WorkOrderItemFragment item) {
        try {
            // indexOf throws an AssertionError when no LineItem row is present, and reading the
            // list while it is rebuilt can throw, so both are turned into null; callers wrap this
            // in waitFor and simply poll again.
            return (WorkOrderItemFragment.LineItem) item.arrayList.get(indexOf(item.arrayList, WorkOrderItemFragment.LineItem.class, l -> true));
        } catch (RuntimeException | AssertionError reloading) {
            return null;
        }
    }

    /**
     * The line item opens in the sheet's child fragment manager under the tag "WorkOrderLineItem",
     * not in the list's manager.
     */
    private WorkOrderLineItemFragment openFirstLineItem(WorkOrderItemFragment item) throws InterruptedException {
        tapRow(item.recyclerView, indexOf(item.arrayList, WorkOrderItemFragment.LineItem.class, l -> true));
        WorkOrderLineItemFragment lineItem = (WorkOrderLineItemFragment) item.getChildFragmentManager().findFragmentByTag("WorkOrderLineItem");
        // The line item's rows load after the fragment appears, so no row is looked up until the
        // list holds more than three rows.
        waitFor(() -> lineItem.recyclerView.getAdapter() != null && lineItem.arrayList.size() > 3);
        return lineItem;
    }

    /** Opens the status dialog of the line item, picks "Complete" and taps Done. */
    private WorkOrderLineItemStatusDialog chooseCompleteStatus(WorkOrderItemFragment item, WorkOrderLineItemFragment lineItem) throws InterruptedException {
        tapRow(lineItem.recyclerView, indexOf(lineItem.arrayList, WorkOrderLineItemFragment.LineItemStatus.class, s -> true));
        // The status dialog is added to the sheet's child fragment manager under the tag "dialog",
        // not to the line item's own manager.
        WorkOrderLineItemStatusDialog status = (WorkOrderLineItemStatusDialog) item.getChildFragmentManager().findFragmentByTag("dialog");
        // The dialog must hold four rows before the tap; row 3 is the choice the tests expect to
        // be stored as StatusDefID "3" and shown as "Complete".
        waitFor(() -> status.arrayList.size() == 4);
        tapRow(status.recyclerView, 3);
        // Done is triggered through onOptionsItemSelected with a fake menu item instead of a
        // toolbar click.
        status.onOptionsItemSelected(new RoboMenuItem(R.id.done_button));
        return status;
    }

    @Test
    public void statusCommentsAndTaskListsOfALineItem() throws Exception {
        // The expected task-list titles end with this asset number, so it is read from the seeded
        // store rather than written out.
        String hydrant = server.store().find("Assets", "AssetID", "6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001").get("AssetNumber").getAsString();
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        WorkOrderLineItemFragment lineItem = openFirstLineItem(item);

        // Status: the dialog lists the server's statuses; Done stores the choice.
        chooseCompleteStatus(item, lineItem);
        JsonObject stored = server.store().find("LineItems", "LineItemID", "1");
        // The store object was fetched before this wait, so the assertions that follow read the
        // server's updated record once the sheet shows the new status.
        waitFor(() -> firstLineItem(item) != null && "Complete".equals(firstLineItem(item).statusDef.statusName));
        assertEquals("3", stored.get("StatusDefID").getAsString());
        // Position 2 of the line item's list is the status row, and it is refreshed in place with
        // the new status name.
        assertEquals("Complete", ((WorkOrderLineItemFragment.LineItemStatus) lineItem.arrayList.get(2)).statusName);

        // Comment
        tapRow(lineItem.recyclerView, indexOf(lineItem.arrayList, WorkOrderLineItemFragment.LineItemAddComment.class, c -> true));
        // The comment editor also opens from the sheet's child fragment manager, here under the
        // tag "EditText".
        EditTextDialogFragment edit = (EditTextDialogFragment) item.getChildFragmentManager().findFragmentByTag("EditText");
        edit.mEditText.setText("Valve freed.");
        edit.onDonePressed();
        // A comment count of "2" after one added comment means the sheet reloaded with it, and the
        // server stored it with LineItemCommentID "2".
        waitFor(() -> firstLineItem(item) != null && "2".equals(firstLineItem(item).commentCount));
        assertEquals("Valve freed.", server.store().find("LineItemComments", "LineItemCommentID", "2").get("CommentText").getAsString());
        // The newest comment is the row directly above the add-comment row, which is why the index
        // is that row's position minus one.
        WorkOrderLineItemFragment.LineItemComment added = (WorkOrderLineItemFragment.LineItemComment) lineItem.arrayList.get(
                indexOf(lineItem.arrayList, WorkOrderLineItemFragment.LineItemAddComment.class, c -> true) - 1);
        assertEquals("Valve freed.", added.commentText);

        // The task definition opens its recorded tasks on the work order's asset.
        int taskDef = indexOf(lineItem.arrayList, WorkOrderLineItemFragment.LineItemsTaskDefs.class, d -> true);
        tapRow(lineItem.recyclerView, taskDef);
        WorkOrderLineItemTasks tasks = (WorkOrderLineItemTasks) lineItem.getChildFragmentManager().findFragmentByTag("WorkOrderLineItemTasks");
        // The empty view being shown means the task list finished loading with no recorded tasks
        // yet.
        waitFor(() -> tasks.emptyViewHolder != null && tasks.emptyViewHolder.isShown());
        assertEquals("Hydrant inspection - " + hydrant, tasks.toolbar.getTitle().toString());
        tasks.dismiss();

        // A V2 client lists the line item's assets first.
        server.store().object("Client").addProperty("V2Enabled", true);
        // The V2Enabled flag set in the server store only reaches the app after client details are
        // fetched again, and the same task-definition tap then opens WorkOrderLineItemAssets
        // instead of the task list.
        CoreDataFunctions.FetchClientDetails();
        tapRow(lineItem.recyclerView, taskDef);
        WorkOrderLineItemAssets assets = (WorkOrderLineItemAssets) lineItem.getChildFragmentManager().findFragmentByTag("LineItemTaskAssets");
        idle();
        // Asset rows start at position 1, and the preloaded asset is listed as not complete.
        LineItemAsset asset = (LineItemAsset) assets.arrayList.get(1);
        assertEquals(hydrant, asset.getAssetNumber());
        assertFalse(asset.isComplete());
        tapRow(assets.recyclerView, 1);
        // The task list now opens from the assets fragment's child manager, with the same title as
        // the direct route.
        WorkOrderLineItemTasks assetTasks = (WorkOrderLineItemTasks) assets.getChildFragmentManager().findFragmentByTag("WorkOrderLineItemTasks");
        waitFor(() -> assetTasks.emptyViewHolder != null && assetTasks.emptyViewHolder.isShown());
        assertEquals("Hydrant inspection - " + hydrant, assetTasks.toolbar.getTitle().toString());
    }

    @Test
    public void statusDialogClosedWhileTheChoiceIsSavedShowsNoError() throws Exception {
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        // The dialog is dismissed right after Done, while the status is still being saved.
        chooseCompleteStatus(item, openFirstLineItem(item)).dismiss();

        JsonObject stored = server.store().find("LineItems", "LineItemID", "1");
        // The stored status changes only once the save reaches the server; idle then lets any
        // callback from that save run before the error dialog is checked.
        waitFor(() -> "3".equals(stored.get("StatusDefID").getAsString()));
        idle();
        assertFalse(dialogShowing(menu.getString(R.string.line_item_status_update_error_msg)));
    }
}
