/*
 * Covers a line item's task definition and the work order's referenced tasks, and checks the rules
 * for when a task may be recorded. setWorkOrder1 edits work order 1 and its assignment in the
 * server store, and reload swipes the sheet until the app shows the new status. openLineItemTasks
 * and tryToRecord reach the task list from the sheet, so every recording attempt starts at the
 * open work order. In the second test, tryToRecord closes the line item again so that the next
 * attempt can reopen it after a reload.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskElementsFragment;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;

import java.util.List;

import org.junit.Test;

public class WorkOrderTaskDefDatesFragmentTest extends WorkOrderTestBase {

    private void setWorkOrder1(String myAnswer, String startDate, String status) {
        // Only the assignment of user 1 to work order 1 is changed; get(0) throws if the store
        // holds no such assignment.
        server.store().where("WorkOrderAssignments", a -> a.get("WorkOrderID").getAsInt() == 1
                && a.get("UserID").getAsInt() == 1).get(0).addProperty("Status", myAnswer);
        JsonObject wo = server.store().find("WorkOrders", "WorkOrderID", 1);
        // A start date is written in the same text form the store uses elsewhere; an empty string
        // is how the tests mark a work order that has not started.
        wo.addProperty("StartDate", startDate);
        wo.addProperty("Status", status);
    }

    /** The first line item's task definition, opened from the sheet. */
    private static WorkOrderLineItemTasks openLineItemTasks(WorkOrderItemFragment item) throws InterruptedException {
        // The same route a user takes: first the sheet's line-item row, then that line item's
        // task-definition row.
        tapRow(item.recyclerView, indexOf(item.arrayList, WorkOrderItemFragment.LineItem.class, l -> true));
        WorkOrderLineItemFragment lineItem = (WorkOrderLineItemFragment) item.getChildFragmentManager().findFragmentByTag("WorkOrderLineItem");
        waitFor(() -> lineItem.recyclerView.getAdapter() != null && lineItem.arrayList.size() > 3);
        tapRow(lineItem.recyclerView, indexOf(lineItem.arrayList, WorkOrderLineItemFragment.LineItemsTaskDefs.class, d -> true));
        WorkOrderLineItemTasks tasks = (WorkOrderLineItemTasks) lineItem.getChildFragmentManager().findFragmentByTag("WorkOrderLineItemTasks");
        // The empty view is shown only after the task list loaded with no tasks, so callers get a
        // settled list.
        waitFor(() -> tasks.emptyViewHolder != null && tasks.emptyViewHolder.isShown());
        return tasks;
    }

    @Test
    public void referencedTasksOpenAndALineItemTaskIsRecordedOnTheWorkOrder() throws Exception {
        // The user's answer, the start date and the status are all set first so that recording is
        // allowed for this test.
        setWorkOrder1("Accepted", "3/20/2025 08:00:00 AM", "In Progress");
        WorkOrderItemFragment item = openWorkOrder("WO-0001");

        tapRow(item.recyclerView, indexOf(item.arrayList, WorkOrderItemFragment.WorkOrderTaskRefs.class, r -> true));
        // The referenced-tasks row opens WorkOrderTaskDefDatesFragment under the tag
        // "WorkOrderTaskRefs" in the sheet's child fragment manager.
        WorkOrderTaskDefDatesFragment refs = (WorkOrderTaskDefDatesFragment) item.getChildFragmentManager().findFragmentByTag("WorkOrderTaskRefs");
        waitFor(() -> refs.recyclerView.getAdapter() != null && !refs.arrayList.isEmpty());
        WorkOrderTaskDefDatesFragment.TaskDefDateItem referenced = (WorkOrderTaskDefDatesFragment.TaskDefDateItem) refs.arrayList.get(0);
        // The id and the name are joined into one string so that a failure shows both values at
        // once.
        assertEquals("c7d9e1f3-2a4b-4c6d-8e0f-1a2b3c4d5e01 Hydrant inspection", referenced.taskID + " " + referenced.taskName);
        tapRow(refs.recyclerView, 0);
        TaskElementsFragment shown = (TaskElementsFragment) refs.getChildFragmentManager().findFragmentByTag("TaskElements");
        // Tapping a referenced task shows TaskElementsFragment with the tapped row's taskID as its
        // argument.
        assertEquals(referenced.taskID, shown.getArguments().getString("taskID"));
        refs.dismiss();

        WorkOrderLineItemTasks tasks = openLineItemTasks(item);
        // With an accepted, started and in-progress work order, the scan button shows the
        // SyncAlertDialog instead of a refusal alert.
        tasks.bottomAppBarLayout.findViewById(R.id.scan_button).performClick();
        idle();
        AlertDialog sync = (AlertDialog) ((SyncAlertDialog) tasks.getChildFragmentManager().findFragmentByTag("SyncDialog")).getDialog();
        // The positive button is clicked only once it is visible.
        waitFor(() -> sync.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        sync.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> tasks.getChildFragmentManager().findFragmentByTag("TaskEntry") != null);
        idle();
        TaskEntryFragment entry = (TaskEntryFragment) tasks.getChildFragmentManager().findFragmentByTag("TaskEntry");
        tapRow(entry.recyclerView, indexOf(entry.arrayList, ListboxElement.class, e -> true));
        // The listbox choices open in the entry's parent fragment manager under the tag "dialog".
        ListboxDialog result = (ListboxDialog) entry.getParentFragmentManager().findFragmentByTag("dialog");
        ListView choices = result.requireView().findViewById(R.id.dialog_listview);
        // The "Pass" choice is found by name, so the test does not depend on where it sits in the
        // list.
        int pass = 0;
        while (!"Pass".equals(((ListItem) choices.getItemAtPosition(pass)).getName())) pass++;
        choices.performItemClick(null, pass, pass);
        idle();
        tapRow(entry.recyclerView, entry.arrayList.size() - 1); // record on the preloaded asset
        // A third stored task, together with exactly one row in the line item's task list, shows
        // that the new task was saved and the list reloaded.
        waitFor(() -> server.store().list("Tasks").size() == 3 && tasks.arrayList.size() == 1);

        List<JsonObject> stored = server.store().list("Tasks");
        JsonObject recorded = stored.get(stored.size() - 1);
        // The new task is the last one stored; JsonElement.toString prints numbers without quotes,
        // so "1 1 1" means the task definition, work order and line item are all 1.
        assertEquals("1 1 1", recorded.get("TaskDefID") + " " + recorded.get("WorkOrderID") + " " + recorded.get("LineItemID"));
        assertEquals("[\"6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001\"]", recorded.get("AssetIDs").toString());
        // The reloaded list shows the task the server just stored.
        assertEquals(recorded.get("TaskID").getAsString(), ((WorkOrderTaskDefDatesFragment.TaskDefDateItem) tasks.arrayList.get(0)).taskID);
    }

    private void tryToRecord(WorkOrderItemFragment item, String state, String alert) throws InterruptedException {
        // state only labels the assertions, so a failure names the case that did not block
        // recording.
        WorkOrderLineItemTasks tasks = openLineItemTasks(item);
        tasks.bottomAppBarLayout.findViewById(R.id.scan_button).performClick();
        idle();
        assertTrue(state, dialogShowing(alert));
        // A refused attempt shows only the alert and never opens the sync dialog.
        assertNull(state, tasks.getChildFragmentManager().findFragmentByTag("SyncDialog"));
        ((WorkOrderLineItemFragment) tasks.getParentFragment()).dismissAllowingStateLoss();
        // Closing the line item fragment returns to the sheet, so the next attempt can reopen it
        // after the reload.
        idle();
    }

    private static void reload(WorkOrderItemFragment item, String status) throws InterruptedException {
        // A swipe refresh reloads the work order from the server, and the wait ends only when the
        // first row, the WorkOrder itself, shows the expected status.
        item.onSwipeRefresh();
        waitFor(() -> item.recyclerView.getAdapter() != null && item.arrayList.size() > 0
                && status.equals(((WorkOrder) item.arrayList.get(0)).status));
    }

    @Test
    public void recordingNeedsAnAcceptedStartedOpenWorkOrder() throws Exception {
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        tryToRecord(item, "not accepted", "Tasks can only be recorded once you are assigned to this work order and have accepted it.");
        setWorkOrder1("Accepted", "", "Waiting");
        reload(item, "Waiting");
        tryToRecord(item, "not started", "Tasks can only be recorded once work on this work order has started.");
        setWorkOrder1("Accepted", "3/20/2025 08:00:00 AM", "Completed");
        reload(item, "Completed");
        tryToRecord(item, "completed", "Tasks cannot be recorded because this work order is completed.");
    }
}
