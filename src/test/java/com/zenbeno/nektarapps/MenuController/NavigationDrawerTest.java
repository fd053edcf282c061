/*
 * Checks that the drawer built for the signed-in user shows the rows its permissions allow and
 * that the menu opens on the dashboard. drawerIds() reads the drawer's model list instead of its
 * views. The work-order row is then bound on screen to compare its second count with the model
 * value once loading ends.
 */
package com.zenbeno.nektarapps.MenuController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.LoginController.SignedInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NavigationDrawerTest extends SignedInTest {

    /**
     * Returns the menuChoiceId of each MenuChoice in menuChoiceList, in list order. Entries of any
     * other type are skipped.
     */
    private List<Integer> drawerIds() {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) menu.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        List<Integer> ids = new ArrayList<>();
        for (Object row : drawer.menuChoiceList) {
            if (row instanceof NavigationDrawerFragment.MenuChoice) {
                ids.add(((NavigationDrawerFragment.MenuChoice) row).menuChoiceId);
            }
        }
        return ids;
    }

    @Test
    public void drawerFollowsThePermissionsAndOpensTheDashboard() throws Exception {
        // containsAll ignores order and extra rows; it only checks that each listed id is present.
        assertTrue(drawerIds().containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 16)));
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        // The work-order row shows its total as the second count.
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) menu.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        RecyclerView list = drawer.requireView().findViewById(R.id.menu_list_view);
        // Looks up the list position of the row with id 5, which is the work-order row.
        int workOrders = drawer.getPositionOfMenuChoiceById(5);
        NavigationDrawerFragment.MenuChoice choice = (NavigationDrawerFragment.MenuChoice) drawer.menuChoiceList.get(workOrders);
        // The counts load asynchronously, and isLoading clears when they arrive. Reading earlier
        // could compare a count that has not loaded yet.
        waitFor(() -> !choice.isLoading);
        // Scrolling and idling make the RecyclerView bind that position.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(workOrders);
        idle();
        TextView total = list.findViewHolderForAdapterPosition(workOrders).itemView.findViewById(R.id.menu_choice_count2);
        assertEquals(String.valueOf(choice.menuChoiceCount2), total.getText().toString());
        // The count must be positive, so the visible-text check is not passing on an empty count.
        assertTrue(choice.menuChoiceCount2 > 0);
        assertEquals(View.VISIBLE, total.getVisibility());
    }
}
