/*
 * Shared steps for the work-order tests, built on SignedInTest's signed-in menu, idle and waitFor.
 * openList reaches the work-order list through the navigation drawer, and openWorkOrder then taps
 * the row with the given number and waits for the sheet's adapter. indexOf and tapRow find a row
 * by its type and a test, and then click it, calling idle before and after each step so that
 * fragment changes and layout are done before the next lookup.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.PermissionDao;
import com.zenbeno.nektarapps.Database.DaoClasses.WorkOrders.WorkOrder;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import java.util.List;

/** Opens work orders the way a user does: the drawer's Work Orders row, then a row of the list. */
public abstract class WorkOrderTestBase extends SignedInTest {

    protected WorkOrdersListFragment openList() throws InterruptedException {
        // Selects the drawer entry at position 5, labelled Work Orders, which puts
        // WorkOrdersListFragment in the container.
        menu.onNavigationDrawerItemSelected(5, 5, "Work Orders");
        idle();
        WorkOrdersListFragment list = (WorkOrdersListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> !list.arrayList.isEmpty());
        return list;
    }

    protected WorkOrderItemFragment openWorkOrder(String number) throws InterruptedException {
        WorkOrdersListFragment list = openList();
        // indexOf fails the test if no WorkOrder row carries this number.
        tapRow(list.recyclerView, indexOf(list.arrayList, WorkOrder.class, w -> ((WorkOrder) w).workOrderNumber.equals(number)));
        WorkOrderItemFragment item = (WorkOrderItemFragment) list.getChildFragmentManager().findFragmentByTag("WorkOrderItem");
        // The sheet builds its recycler view and adapter after it is shown, so both are waited
        // for.
        waitFor(() -> item.recyclerView != null && item.recyclerView.getAdapter() != null);
        idle();
        return item;
    }

    /**
     * Returns the first row that is an instance of type and passes test, and throws AssertionError
     * instead of returning -1. For example, rows [header, WO-0002, WO-0001] with type WorkOrder
     * and a test for "WO-0001" give 2.
     */
    protected static int indexOf(List<?> rows, Class<?> type, java.util.function.Predicate<Object> test) {
        for (int i = 0; i < rows.size(); i++) {
            if (type.isInstance(rows.get(i)) && test.test(rows.get(i))) return i;
        }
        throw new AssertionError("no such row");
    }

    /** Takes a permission away from the signed-in user, as a sync of a narrower permission set would. */
    protected static void dropPermission(String permissionDefId) {
        // Deletes the matching permission rows straight from the local database;
        // executeDeleteWithoutDetachingEntities leaves any entities already loaded in the session
        // attached.
        Permission.getPermissionDaoInstance().queryBuilder().where(PermissionDao.Properties.PermissionDefId.eq(permissionDefId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    protected static void tapRow(RecyclerView list, int position) throws InterruptedException {
        idle();
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the list is scrolled to the row and idled before the click.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
