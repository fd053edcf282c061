package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WorkOrderItemFragmentTest extends WorkOrderTestBase {

    private static <T> List<T> rows(WorkOrderItemFragment item, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : item.arrayList) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    private static String footer(WorkOrderItemFragment item, int id) {
        Button b = item.bottomAppBarLayout.findViewById(id);
        return item.bottomAppBarLayout.getVisibility() == View.VISIBLE && b != null ? b.getText().toString() : null;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void showsTheWorkOrderSheet() throws Exception {
        WorkOrderItemFragment item = openWorkOrder("WO-0001");

        WorkOrder wo = (WorkOrder) item.arrayList.get(0);
        assertEquals("Waiting", wo.status);
        assertEquals(2, wo.totalAssigned);
        assertEquals(1, wo.totalAccepted);
        assertEquals("Hydrant King St", rows(item, WorkOrderItemFragment.WorkOrderAsset.class).get(0).assetIdentifier);
        assertEquals("Multiple", rows(item, WorkOrderItemFragment.UsersAssignedItem.class).get(0).userName);
        List<WorkOrderItemFragment.CustomTextBoxItem> fields = rows(item, WorkOrderItemFragment.CustomTextBoxItem.class);
        assertEquals("Crew size=2 Priority=Normal", fields.get(0).name + "=" + fields.get(0).value + " " + fields.get(1).name + "=" + fields.get(1).value);
        assertEquals(1, rows(item, WorkOrderItemFragment.WorkOrderTaskRefs.class).get(0).count);
        List<WorkOrderItemFragment.LineItem> lineItems = rows(item, WorkOrderItemFragment.LineItem.class);
        assertEquals(2, lineItems.size());
        assertEquals("Not Complete", lineItems.get(0).statusDef.statusName);
        assertEquals(1, lineItems.get(0).pendingTaskCount);
        WorkOrderItemFragment.WorkOrderComment comment = rows(item, WorkOrderItemFragment.WorkOrderComment.class).get(0);
        assertEquals("Robin Lee: Bring the flow meter.", comment.userDisplayName + ": " + comment.commentText);

        List<String> shown = new ArrayList<>();
        texts(item.getView(), shown);
        assertTrue(shown.toString(), shown.contains("WO-0001") && shown.contains("Hydrant King St"));
        assertEquals("Accept", footer(item, R.id.scan_button));
        assertEquals("Decline", footer(item, R.id.enter_button));
    }

    private void tap(WorkOrderItemFragment item, String button, String next) throws InterruptedException {
        assertEquals(button, footer(item, R.id.scan_button));
        item.bottomAppBarLayout.findViewById(R.id.scan_button).performClick();
        waitFor(() -> next == null ? item.bottomAppBarLayout.getVisibility() != View.VISIBLE : next.equals(footer(item, R.id.scan_button)));
    }

    private JsonObject stored(int workOrderId) {
        return server.store().find("WorkOrders", "WorkOrderID", workOrderId);
    }

    private JsonObject myAssignment(int workOrderId) {
        return server.store().where("WorkOrderAssignments", a -> a.get("WorkOrderID").getAsInt() == workOrderId
                && a.get("UserID").getAsInt() == 1).get(0);
    }

    @Test
    public void acceptStartReviewAndCompleteOnceLineItemsAreDone() throws Exception {
        WorkOrderItemFragment item = openWorkOrder("WO-0001");
        tap(item, "Accept", "Start Work");
        assertEquals("Accepted", myAssignment(1).get("Status").getAsString());
        tap(item, "Start Work", "Mark For Review");
        assertEquals("In Progress", stored(1).get("Status").getAsString());
        assertTrue(stored(1).get("StartDate").getAsString().length() > 0);
        tap(item, "Mark For Review", "Mark As Complete");
        assertEquals("Waiting For Review", stored(1).get("Status").getAsString());

        // The server refuses while line items are not complete.
        tap(item, "Mark As Complete", "Mark As Complete");
        waitFor(() -> dialogShowing("The status of the work order could not be updated."));
        assertTrue(dialogShowing("The status of the work order could not be updated."));
        assertEquals("Waiting For Review", stored(1).get("Status").getAsString());

        for (JsonObject li : server.store().where("LineItems", l -> l.get("WorkOrderID").getAsString().equals("1"))) {
            li.addProperty("StatusDefID", "3");
        }
        tap(item, "Mark As Complete", null);
        assertEquals("Completed", stored(1).get("Status").getAsString());
        assertEquals("Completed", ((WorkOrder) item.arrayList.get(0)).status);
    }
}
