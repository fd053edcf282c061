package com.zenbeno.nektarapps.ViewAssetSummaryController;

import static org.junit.Assert.assertNotNull;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

/** Signed in, with helpers that open an asset's summary and its tabs. */
public abstract class AssetSummaryTest extends SignedInTest {
    protected static final String HYDRANT = "10000001001";
    protected static final String HYDRANT_ID = "6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001";

    protected AssetSummaryTabControllerFragment summary;

    /** Opens the summary of an asset the way the map, work orders and record tasks do. */
    protected Fragment openSummary(String assetNumber) throws Exception {
        NektarURLHandler.showAssetSummary(menu.getSupportFragmentManager(), "", assetNumber);
        return awaitSummary(menu.getSupportFragmentManager());
    }

    /** Waits for the tab controller shown in the given manager and returns its asset tab. */
    protected Fragment awaitSummary(FragmentManager manager) throws Exception {
        waitFor(() -> manager.findFragmentByTag("TabBarController") != null
                && ((TabHost) manager.findFragmentByTag("TabBarController").requireView()
                .findViewById(android.R.id.tabhost)).getCurrentTabTag() != null);
        summary = (AssetSummaryTabControllerFragment) manager.findFragmentByTag("TabBarController");
        assertNotNull("the asset summary did not open", summary);
        // A device's TabHost selects the first tab as it is added; Robolectric's leaves that out.
        return selectTab(0);
    }

    /** Taps a tab (0 asset, 1 tasks, 2 files, 3 links) and returns the screen it shows. */
    protected Fragment selectTab(int index) throws Exception {
        ((TabHost) summary.requireView().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idle();
        return summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
    }
}
