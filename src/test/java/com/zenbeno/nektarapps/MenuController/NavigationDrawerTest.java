package com.zenbeno.nektarapps.MenuController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.LoginController.SignedInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NavigationDrawerTest extends SignedInTest {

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
        assertTrue(drawerIds().containsAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 16)));
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
    }
}
