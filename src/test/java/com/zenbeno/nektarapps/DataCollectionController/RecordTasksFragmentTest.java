package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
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

    /** Drags the row to the right across the list, as a finger swipe does. */
    static void swipe(RecordTasksFragment screen, int position) {
        android.view.View item = row(screen, position);
        float y = item.getTop() + item.getHeight() / 2f, width = screen.recyclerView.getWidth();
        long t = android.os.SystemClock.uptimeMillis();
        screen.recyclerView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.recyclerView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 5 + width * i / 10f, y, 0));
        }
        screen.recyclerView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, width, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void tasksAreReopenedSwipedAwayAndCleared() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        TaskEntryFragment entry = addTask(screen, "Inspection", "Hydrant inspection");
        tap(entry, o -> o instanceof ListboxElement);
        pick("Pass");
        entry.onNavigationIconClicked();
        idle();
        addTask(screen, "Maintenance", "Repair").onNavigationIconClicked();
        idle();

        // A tap reopens the prepared task with its values.
        tap(screen, o -> o instanceof RecordTasksFragment.ExistingTaskRow && "Hydrant inspection".equals(((RecordTasksFragment.ExistingTaskRow) o).taskName));
        entry = find(TaskEntryFragment.class);
        assertTrue(entry.arrayList.stream().anyMatch(o -> o instanceof ListboxElement && "Pass".equals(((ListboxElement) o).value)));
        entry.onNavigationIconClicked();
        idle();

        // A swipe removes the row at once and the task when the undo offer runs out.
        int repair = indexOf(screen, o -> o instanceof RecordTasksFragment.ExistingTaskRow && "Repair".equals(((RecordTasksFragment.ExistingTaskRow) o).taskName));
        swipe(screen, repair);
        assertEquals(1, screen.arrayList.stream().filter(o -> o instanceof RecordTasksFragment.ExistingTaskRow).count());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, WorkingTask.getNonWorkOrderWorkingTasksCount());
        assertEquals("Hydrant inspection", WorkingTask.getAllNonWorkOrderWorkingTasks().get(0).getTaskName());

        org.robolectric.Shadows.shadowOf(menu).clickMenuItem(R.id.clear_all);
        confirm(menu.getString(R.string.clear_all_tasks_msg));
        assertEquals(0, WorkingTask.getNonWorkOrderWorkingTasksCount());
        assertTrue(screen.arrayList.stream().noneMatch(o -> o instanceof RecordTasksFragment.ExistingTaskRow));
    }

    @Test
    public void addingATaskBeforeTheFirstSyncAsksForOne() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, false);
        screen.addTasksButton.performClick();
        idle();
        assertTrue(dialogShowing(menu.getString(R.string.task_sync_error_msg)));
        assertEquals(null, find(TaskEntryFragment.class));
    }

    @Test
    public void preloadedAssetTakesTheTasksAndOpensItsSummary() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        addTask(screen, "Inspection", "Sign check").onNavigationIconClicked();
        idle();
        tap(screen, o -> o instanceof PreloadedItem);
        find(ScanRecordDialogFragment.class).requireView().findViewById(R.id.scan_button).performClick();
        scanned("QR0000ADFAB77" + SIGN);
        waitFor(() -> SIGN.equals(((PreloadedItem) screen.arrayList.get(1)).getAssetNumber()));
        assertEquals(SIGN, ((android.widget.TextView) row(screen, 1).findViewById(R.id.title_text_view)).getText().toString());

        // With a preloaded asset the footer records straight away, without the scanner.
        scanFooter(screen);
        assertEquals(null, find(ScanRecordDialogFragment.class));
        waitFor(() -> serverTasks(SIGN).size() == 1);
        assertEquals(3, serverTasks(SIGN).get(0).get("TaskDefID").getAsLong());

        row(screen, 1).performClick();
        confirm(menu.getString(R.string.view_asset_summary_confirmation_msg, SIGN));
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("TabBarController") != null);
        assertTrue(screen.getChildFragmentManager().findFragmentByTag("TabBarController") instanceof AssetSummaryTabControllerFragment);
    }
}
