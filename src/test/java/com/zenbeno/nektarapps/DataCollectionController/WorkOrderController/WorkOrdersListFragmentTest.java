/*
 * Checks what the work-order list shows: the user's own orders, the company's orders, sorting,
 * searching and filtering. A test may add a work order to the server store before opening the
 * list, and then drives the segment control, the sort and filter dialogs and the search callbacks.
 * numbers reduces the list to work-order numbers so that order and membership can be compared with
 * one assertion.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class WorkOrdersListFragmentTest extends WorkOrderTestBase {

    /**
     * Keeps only WorkOrder rows, in list order, so other row types do not affect the comparisons.
     */
    private static List<String> numbers(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof WorkOrder) out.add(((WorkOrder) row).workOrderNumber);
        }
        return out;
    }

    @Test
    public void listsMineAndCompanyThenSortsSearchesAndFilters() throws Exception {
        // A company work order that the signed-in user is not assigned to.
        JsonObject other = server.store().find("WorkOrders", "WorkOrderID", 2).deepCopy();
        // deepCopy leaves work order 2 unchanged; the copy gets a new id, number, name, due date
        // and status.
        other.addProperty("WorkOrderID", 3);
        other.addProperty("WorkOrderNumber", "WO-0003");
        other.addProperty("WorkOrderName", "Paint the water tower");
        other.addProperty("DueDate", "6/30/2028 05:00:00 PM");
        other.addProperty("Status", "On Hold");
        server.store().add("WorkOrders", other);

        WorkOrdersListFragment list = openList();
        // Due date, ascending, when nothing was chosen.
        assertEquals(Arrays.asList("WO-0002", "WO-0001"), numbers(list.arrayList));

        // The second segment adds the company's orders, and by due date WO-0003 falls between the
        // other two.
        list.bottomAppBarLayout.findViewById(R.id.segment_control_item2).performClick();
        waitFor(() -> numbers(list.arrayList).size() == 3);
        assertEquals(Arrays.asList("WO-0002", "WO-0003", "WO-0001"), numbers(list.arrayList));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.work_order_sort));
        idle();
        WorkOrderSortDialog sort = (WorkOrderSortDialog) list.getChildFragmentManager().findFragmentByTag("sortdialog");
        tapRow(sort.recyclerView, 1); // descending
        tapRow(sort.recyclerView, 3); // number
        // After descending by number is chosen, WO-0003, WO-0002, WO-0001 is the result.
        sort.onOptionsItemSelected(new RoboMenuItem(R.id.done_button));
        idle();
        assertEquals(Arrays.asList("WO-0003", "WO-0002", "WO-0001"), numbers(list.arrayList));
        // The adapter holds three rows, the same as the three work orders.
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());

        // A search that matches nothing, then cleared, brings every row back.
        list.onQueryTextSubmit("no such work order");
        waitFor(() -> numbers(list.arrayList).isEmpty());
        list.onQueryTextChange("");
        waitFor(() -> numbers(list.arrayList).size() == 3);
        // Only membership is compared after the search is cleared, not order.
        assertEquals(new HashSet<>(Arrays.asList("WO-0001", "WO-0002", "WO-0003")), new HashSet<>(numbers(list.arrayList)));

        list.onQueryTextSubmit("HYDRANT");
        waitFor(() -> numbers(list.arrayList).size() == 1);
        // Only WO-0001 matches this upper-case query.
        assertEquals(Arrays.asList("WO-0001"), numbers(list.arrayList));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.work_order_filter));
        idle();
        WorkOrderFilterDialog filter = (WorkOrderFilterDialog) list.getChildFragmentManager().findFragmentByTag("dialog");
        tapRow(filter.recyclerView, 3); // In Progress
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.done_button));
        // The filter leaves WO-0002, which did not match the search, so applying the filter does
        // not keep the earlier search.
        waitFor(() -> numbers(list.arrayList).equals(Arrays.asList("WO-0002")));
        assertEquals(Arrays.asList("WO-0002"), numbers(list.arrayList));
    }

    @Test
    public void withoutTheCompanyPermissionOnlyMyWorkOrdersShow() throws Exception {
        dropPermission("work_order_view_company_orders_permission_id");
        WorkOrdersListFragment list = openList();
        // Without the company permission the bottom bar with the segment control is hidden, and
        // only the user's two orders are listed.
        assertEquals(View.GONE, list.bottomAppBarLayout.getVisibility());
        assertEquals(Arrays.asList("WO-0002", "WO-0001"), numbers(list.arrayList));
    }
}
