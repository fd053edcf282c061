package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class WorkOrdersListFragmentTest extends SignedInTest {

    private static List<String> numbers(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof WorkOrder) out.add(((WorkOrder) row).workOrderNumber);
        }
        return out;
    }

    private static void tapRow(RecyclerView list, int position) throws InterruptedException {
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void listsMineAndCompanyThenSortsSearchesAndFilters() throws Exception {
        // A company work order that the signed-in user is not assigned to.
        JsonObject other = server.store().find("WorkOrders", "WorkOrderID", 2).deepCopy();
        other.addProperty("WorkOrderID", 3);
        other.addProperty("WorkOrderNumber", "WO-0003");
        other.addProperty("WorkOrderName", "Paint the water tower");
        other.addProperty("DueDate", "6/30/2028 05:00:00 PM");
        other.addProperty("Status", "On Hold");
        server.store().add("WorkOrders", other);

        menu.onNavigationDrawerItemSelected(5, 5, "Work Orders");
        idle();
        WorkOrdersListFragment list = (WorkOrdersListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> numbers(list.arrayList).size() == 2);
        // Due date, ascending, when nothing was chosen.
        assertEquals(Arrays.asList("WO-0002", "WO-0001"), numbers(list.arrayList));

        list.bottomAppBarLayout.findViewById(R.id.segment_control_item2).performClick();
        waitFor(() -> numbers(list.arrayList).size() == 3);
        assertEquals(Arrays.asList("WO-0002", "WO-0003", "WO-0001"), numbers(list.arrayList));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.work_order_sort));
        idle();
        WorkOrderSortDialog sort = (WorkOrderSortDialog) list.getChildFragmentManager().findFragmentByTag("sortdialog");
        tapRow(sort.recyclerView, 1); // descending
        tapRow(sort.recyclerView, 3); // number
        sort.onOptionsItemSelected(new RoboMenuItem(R.id.done_button));
        idle();
        assertEquals(Arrays.asList("WO-0003", "WO-0002", "WO-0001"), numbers(list.arrayList));
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());

        list.onQueryTextSubmit("HYDRANT");
        waitFor(() -> numbers(list.arrayList).size() == 1);
        assertEquals(Arrays.asList("WO-0001"), numbers(list.arrayList));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.work_order_filter));
        idle();
        WorkOrderFilterDialog filter = (WorkOrderFilterDialog) list.getChildFragmentManager().findFragmentByTag("dialog");
        tapRow(filter.recyclerView, 3); // In Progress
        filter.onOptionsItemSelected(new RoboMenuItem(R.id.done_button));
        waitFor(() -> numbers(list.arrayList).equals(Arrays.asList("WO-0002")));
        assertEquals(Arrays.asList("WO-0002"), numbers(list.arrayList));
    }
}
