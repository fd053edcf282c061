/*
 * Checks the asset summary's task tab: after definitions are synced and the summary for HYDRANT is
 * opened, tab 1 lists task names, and clicking one swaps the tab content for a TaskDatesFragment
 * that shows when the task happened and who recorded it.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TaskNamesFragmentTest extends AssetSummaryTest {

    @Test
    public void taskNamesLeadToTheirDates() throws Exception {
        syncDefinitions();
        openSummary(HYDRANT);
        Fragment names = selectTab(1);
        // The list fills after the tab opens, so the test waits for one expected name before it
        // reads all of them.
        waitFor(() -> texts(names.requireView()).contains("Repair"));
        List<String> shown = texts(names.requireView());
        // The shown texts are the failure message, so a failing run prints what the tab actually
        // held.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Inspection", "Hydrant inspection", "Maintenance", "Repair")));

        assertTrue(clickText(names.requireView(), "Hydrant inspection"));
        // Fragment transactions commit asynchronously, so the dates fragment is looked up only
        // once the content slot holds it.
        waitFor(() -> summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TaskDatesFragment);
        Fragment dates = summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        // The occurrence with its date and the name of the user who recorded it.
        waitFor(() -> texts(dates.requireView()).contains("Sam Taylor"));
        // The date is in month/day/year form with a 12-hour clock.
        assertTrue(texts(dates.requireView()).contains("3/20/2025 10:15:00 AM"));
        assertTrue(texts(dates.requireView()).contains("Sam Taylor"));
    }
}
