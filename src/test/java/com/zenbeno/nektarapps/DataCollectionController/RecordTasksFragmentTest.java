package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;

import java.util.List;

import org.junit.Test;

public class RecordTasksFragmentTest extends TaskRecordingTest {

    /** Adds a task through the + button and the operation and task pickers. */
    TaskEntryFragment addTask(RecordTasksFragment screen, String operation, String task) throws InterruptedException {
        screen.addTasksButton.performClick();
        pick(operation);
        pick(task);
        return find(TaskEntryFragment.class);
    }

    void scanFooter(RecordTasksFragment screen) throws InterruptedException {
        row(screen, screen.arrayList.size() - 1).findViewById(R.id.scan_button).performClick();
        idle();
    }

    @Test
    public void preparedTaskIsRecordedAgainstTheScannedAsset() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        TaskEntryFragment entry = addTask(screen, "Inspection", "Hydrant inspection");
        tap(entry, o -> o instanceof ListboxElement);
        pick("Pass");
        entry.onNavigationIconClicked();
        idle();
        assertEquals(1, screen.arrayList.stream().filter(o -> o instanceof RecordTasksFragment.ExistingTaskRow
                && "Hydrant inspection".equals(((RecordTasksFragment.ExistingTaskRow) o).taskName)).count());

        scanFooter(screen);
        find(ScanRecordDialogFragment.class).requireView().findViewById(R.id.scan_button).performClick();
        scanned("QR0000ADFAB77" + HYDRANT);
        waitFor(() -> serverTasks(HYDRANT).size() > 2);
        List<JsonObject> tasks = serverTasks(HYDRANT);
        JsonObject recorded = tasks.get(tasks.size() - 1);
        assertEquals(1, recorded.get("TaskDefID").getAsLong());
        assertEquals("Pass", value(recorded, 1));
        waitFor(() -> shownMessages().contains(menu.getString(R.string.tasks_record_success_msg)));
        assertTrue(shownMessages(), shownMessages().contains(menu.getString(R.string.tasks_record_success_msg)));
        // The definition clears its values once recorded; the task itself stays prepared.
        assertEquals(1, WorkingTask.getNonWorkOrderWorkingTasksCount());
    }
}
