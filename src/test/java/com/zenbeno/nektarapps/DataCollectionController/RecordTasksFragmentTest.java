/*
 * Tests of the record-tasks screen, using the open, pick, find, tap, row, indexOf, scanned,
 * confirm and serverTasks helpers of TaskRecordingTest. A task is prepared with the + button and
 * the operation and task pickers, given values in its entry screen, and closed with the navigation
 * icon. It is then recorded against assets reached by the footer's scan, a preloaded asset or a
 * multi-select search, and the test checks the server's tasks for those assets. Other tests cover
 * swipe removal with delayed deletion, clear all, the missing-sync message, rejected tags, and the
 * offline cache with its details screens. Timed behaviour is driven by idling the main looper for
 * set periods.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.ListboxElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingContact;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails.OfflineCacheDataDetailsFragment;
import com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails.OfflineCacheOccurrenceTypeFragment;
import com.zenbeno.nektarapps.OfflineCacheController.OfflineCacheFragment;
import com.zenbeno.nektarapps.OfflineCacheController.OfflineCacheOccurrenceDataFragment;
import com.zenbeno.nektarapps.OfflineCacheController.OfflineCacheOccurrencesFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public class RecordTasksFragmentTest extends TaskRecordingTest {

    /** Adds a task through the + button and the operation and task pickers. */
    TaskEntryFragment addTask(RecordTasksFragment screen, String operation, String task) throws InterruptedException {
        screen.addTasksButton.performClick();
        pick(operation);
        pick(task);
        return find(TaskEntryFragment.class);
    }

    /** Adds a task whose list element gets the given value. */
    void addListTask(RecordTasksFragment screen, String task, String result) throws InterruptedException {
        // Opens the task under the Inspection operation, taps its list element and picks the
        // result. Closing with the navigation icon and idling returns to the record-tasks screen.
        TaskEntryFragment entry = addTask(screen, "Inspection", task);
        tap(entry, o -> o instanceof ListboxElement);
        pick(result);
        entry.onNavigationIconClicked();
        idle();
    }

    static Predicate<Object> taskRow(String name) {
        // Matches an ExistingTaskRow by exact task name, for use with stream filters, indexOf or
        // tap.
        return o -> o instanceof RecordTasksFragment.ExistingTaskRow && name.equals(((RecordTasksFragment.ExistingTaskRow) o).taskName);
    }

    void scanFooter(RecordTasksFragment screen) throws InterruptedException {
        // The footer is taken to be the list's last row; its scan button is pressed and the looper
        // idled.
        row(screen, screen.arrayList.size() - 1).findViewById(R.id.scan_button).performClick();
        idle();
    }

    /** The footer's asset lookup, its scan button and the camera reading the tag. */
    void recordByScanning(RecordTasksFragment screen, String tag) throws InterruptedException {
        // The footer opens the asset lookup, whose own scan button starts the scanner, and scanned
        // feeds the tag in.
        scanFooter(screen);
        find(ScanRecordDialogFragment.class).requireView().findViewById(R.id.scan_button).performClick();
        scanned(tag);
    }

    @Test
    public void preparedTaskIsRecordedAgainstTheScannedAsset() throws Exception {
        // Drawer position 3 opens the screen. The third argument is false only in the test that
        // expects the missing-sync message.
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        addListTask(screen, "Hydrant inspection", "Pass");
        assertEquals(1, screen.arrayList.stream().filter(taskRow("Hydrant inspection")).count());

        recordByScanning(screen, "QR0000ADFAB77" + HYDRANT);
        // The wait asks for more than two server tasks for the hydrant, and the recorded one is
        // taken as the last of them. It must use definition 1, and its element 1 must hold the
        // picked value.
        waitFor(() -> serverTasks(HYDRANT).size() > 2);
        List<JsonObject> tasks = serverTasks(HYDRANT);
        JsonObject recorded = tasks.get(tasks.size() - 1);
        assertEquals(1, recorded.get("TaskDefID").getAsLong());
        assertEquals("Pass", value(recorded, 1));
        waitFor(() -> shownMessages().contains(menu.getString(R.string.tasks_record_success_msg)));
        assertTrue(shownMessages(), shownMessages().contains(menu.getString(R.string.tasks_record_success_msg)));
        // The definition clears its values once recorded; the task itself stays prepared.
        assertEquals(1, WorkingTask.getNonWorkOrderWorkingTasksCount());

        // The bottom Sync rebuilds the list; the next frames lay it out as rebuilt.
        Shadows.shadowOf(menu).clickMenuItem(R.id.sync);
        confirm(menu.getString(R.string.synchronize_defs_message));
        waitFor(() -> find(SyncAlertDialog.class) == null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(screen.arrayList.size(), screen.recyclerView.getAdapter().getItemCount());
        row(screen, indexOf(screen, o -> o instanceof ScanFooter));
    }

    /** Drags the row to the right across the list, as a finger swipe does. */
    static void swipe(RecordTasksFragment screen, int position) {
        // Touch starts 5 pixels from the left at the row's vertical middle. Ten moves follow, 10
        // ms apart, each a tenth of the list width further right; with a width of 1000 they run
        // from x=105 to x=1005. The up comes at 110 ms at the right edge, then one second is idled
        // so the swipe can finish.
        View item = row(screen, position);
        float y = item.getTop() + item.getHeight() / 2f, width = screen.recyclerView.getWidth();
        long t = SystemClock.uptimeMillis();
        screen.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 + width * i / 10f, y, 0));
        }
        screen.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tasksAreReopenedSwipedAwayAndCleared() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        addListTask(screen, "Hydrant inspection", "Pass");
        addTask(screen, "Maintenance", "Repair").onNavigationIconClicked();
        idle();

        // A tap reopens the prepared task with its values.
        tap(screen, taskRow("Hydrant inspection"));
        // The reopened entry must show the picked value in its list element.
        TaskEntryFragment entry = find(TaskEntryFragment.class);
        assertTrue(entry.arrayList.stream().anyMatch(o -> o instanceof ListboxElement && "Pass".equals(((ListboxElement) o).value)));
        entry.onNavigationIconClicked();
        idle();

        // A swipe removes the row at once and the task when the undo offer runs out.
        swipe(screen, indexOf(screen, taskRow("Repair")));
        // The swiped row leaves the list at once, leaving one task row.
        assertEquals(1, screen.arrayList.stream().filter(o -> o instanceof RecordTasksFragment.ExistingTaskRow).count());
        // Five seconds of main-looper time lets the undo offer run out. Only then must the table
        // hold just the inspection task.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, WorkingTask.getNonWorkOrderWorkingTasksCount());
        assertEquals("Hydrant inspection", WorkingTask.getAllNonWorkOrderWorkingTasks().get(0).getTaskName());

        // Clear all, once confirmed, must empty both the prepared-task table and the list rows.
        Shadows.shadowOf(menu).clickMenuItem(R.id.clear_all);
        confirm(menu.getString(R.string.clear_all_tasks_msg));
        assertEquals(0, WorkingTask.getNonWorkOrderWorkingTasksCount());
        assertTrue(screen.arrayList.stream().noneMatch(o -> o instanceof RecordTasksFragment.ExistingTaskRow));
    }

    @Test
    public void addingATaskBeforeTheFirstSyncAsksForOne() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, false);
        // Before the first sync, + must show the task-sync message and open no entry screen.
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
        // Tapping the preloaded row opens the asset lookup. Scanning the sign there fills row 1
        // with its number, and the row's title view shows it.
        tap(screen, o -> o instanceof PreloadedItem);
        find(ScanRecordDialogFragment.class).requireView().findViewById(R.id.scan_button).performClick();
        scanned("QR0000ADFAB77" + SIGN);
        waitFor(() -> SIGN.equals(((PreloadedItem) screen.arrayList.get(1)).getAssetNumber()));
        assertEquals(SIGN, ((TextView) row(screen, 1).findViewById(R.id.title_text_view)).getText().toString());

        // With a preloaded asset the footer records straight away, without the scanner.
        scanFooter(screen);
        // No lookup dialog may open; one task with definition 3 must reach the server for the
        // sign.
        assertEquals(null, find(ScanRecordDialogFragment.class));
        waitFor(() -> serverTasks(SIGN).size() == 1);
        assertEquals(3, serverTasks(SIGN).get(0).get("TaskDefID").getAsLong());

        // Tapping the preloaded row asks to open the asset summary. Confirming puts an
        // AssetSummaryTabControllerFragment, tagged TabBarController, among the screen's children.
        row(screen, 1).performClick();
        confirm(menu.getString(R.string.view_asset_summary_confirmation_msg, SIGN));
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("TabBarController") != null);
        assertTrue(screen.getChildFragmentManager().findFragmentByTag("TabBarController") instanceof AssetSummaryTabControllerFragment);
    }

    /** The list row showing that asset number in the asset lookup. */
    static View assetRow(View view, String assetNumber) {
        // Searches the view tree depth first for a TextView whose text equals the number exactly.
        // It then climbs parents until the parent is a RecyclerView, so the row's item view is
        // returned. It returns null when no view matches.
        if (view instanceof TextView && assetNumber.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = assetRow(((ViewGroup) view).getChildAt(i), assetNumber);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tasksForSeveralAssetsGoAsOneRecord() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        addTask(screen, "Inspection", "Sign check").onNavigationIconClicked();
        idle();
        scanFooter(screen);
        View lookup = find(ScanRecordDialogFragment.class).requireView();
        ((SearchView) lookup.findViewById(R.id.search_view)).setQuery("Hydrant", true);
        waitFor(() -> assetRow(lookup, HYDRANT_2) != null);
        // A long click on the first hydrant comes before plain clicks on both rows. The right
        // button of the multi-select options then submits, and a confirmation follows.
        assetRow(lookup, HYDRANT).performLongClick();
        assetRow(lookup, HYDRANT).performClick();
        assetRow(lookup, HYDRANT_2).performClick();
        lookup.findViewById(R.id.multi_select_options_layout).findViewById(R.id.right_button).performClick();
        confirm(menu.getString(R.string.task_record_multiple_assets_msg));
        waitFor(() -> serverTasks(HYDRANT_2).size() == 1);
        // The task for the second hydrant lists two AssetIDs and equals the first hydrant's latest
        // task, so both assets share one record.
        JsonObject task = serverTasks(HYDRANT_2).get(0);
        assertEquals(2, task.getAsJsonArray("AssetIDs").size());
        assertEquals(task, serverTasks(HYDRANT).get(serverTasks(HYDRANT).size() - 1));
        waitFor(() -> dialogShowing(menu.getString(R.string.tasks_processing_success_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.tasks_processing_success_msg)));
    }

    @Test
    public void unknownAndInactiveTagsAreListedAndNothingIsRecorded() throws Exception {
        // The second hydrant is made inactive in the server store before the screen opens. The
        // task count is saved so the end check can show that nothing was added.
        server.store().find("Assets", "AssetNumber", HYDRANT_2).addProperty("IsActive", false);
        int before = server.store().list("Tasks").size();
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        addTask(screen, "Inspection", "Sign check").onNavigationIconClicked();
        idle();
        // Both tags are scanned without the prefix that other tests add. Each scan waits until the
        // shown messages mention that tag before the next scan starts.
        for (String tag : new String[] {"99999999999", HYDRANT_2}) {
            recordByScanning(screen, tag);
            waitFor(() -> shownMessages().contains(tag));
        }
        String shown = shownMessages();
        // The message lists each tag followed by its reason in parentheses: the does-not-exist
        // text for the unknown tag and the inactive text for the second hydrant.
        assertTrue(shown, shown.contains("99999999999 (" + menu.getString(R.string.asset_dne_text) + ")"));
        assertTrue(shown, shown.contains(HYDRANT_2 + " (" + menu.getString(R.string.asset_inactive_text) + ")"));
        assertEquals(before, server.store().list("Tasks").size());
    }

    @Test
    public void forcedOfflineTheTasksWaitInTheOfflineCache() throws Exception {
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        addListTask(screen, "Hydrant inspection", "Fail");
        // Offline mode is switched on by writing the Input_ForceOfflineEnabled preference
        // directly, and commit stores it before recording starts.
        NektarApplication.getMainSharedPreferences().edit().putBoolean("Input_ForceOfflineEnabled", true).commit();
        int tasks = server.store().list("Tasks").size();
        recordByScanning(screen, "QR0000ADFAB77" + HYDRANT);
        waitFor(() -> dialogShowing(menu.getString(R.string.recorded_tasks_saved_cache_msg)));
        assertTrue(shownMessages(), dialogShowing(menu.getString(R.string.recorded_tasks_saved_cache_msg)));
        // Exactly one cache entry must exist, its first task must be the inspection, and the
        // server's task count must be unchanged.
        List<WorkingCache> cached = WorkingCache.getAllWorkingCacheItems();
        assertEquals(1, cached.size());
        List<WorkingTask> cachedTasks = WorkingCache.getCachedTaskListForId(cached.get(0).id);
        assertEquals("Hydrant inspection", cachedTasks.get(0).getTaskName());
        assertEquals(tasks, server.store().list("Tasks").size());

        // The cached task's details list the contact it notifies.
        WorkingContact.getWorkingContactDaoInstance().insert(new WorkingContact(cachedTasks.get(0).id, "Dana Reyes", "dana.reyes@flowtesting.example", "Flow Testing Ltd"));
        // Drawer position 0 opens the offline cache. Rows 1 and 2 then lead to the occurrences and
        // the occurrence data, taken at fixed positions.
        menu.onNavigationDrawerItemSelected(0, 0, menu.getString(R.string.menu_title_offline_cache));
        idle();
        clickRow(((OfflineCacheFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container)).recyclerView, 1);
        clickRow(((OfflineCacheOccurrencesFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container)).recyclerView, 2);
        OfflineCacheOccurrenceDataFragment occurrence = (OfflineCacheOccurrenceDataFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        clickRow(occurrence.recyclerView, rowIndex(occurrence.arrayList, o -> o instanceof OfflineCacheOccurrenceDataFragment.CachedItem));
        OfflineCacheOccurrenceTypeFragment task = (OfflineCacheOccurrenceTypeFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        clickRow(task.recyclerView, rowIndex(task.arrayList, o -> o instanceof OfflineCacheOccurrenceTypeFragment.CachedItem));
        OfflineCacheDataDetailsFragment details = (OfflineCacheDataDetailsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        // The contact row is matched by its class's simple name, then scrolled into view and
        // waited for before it is read. Its title and value views must show the inserted name and
        // address.
        int contact = rowIndex(details.arrayList, o -> o.getClass().getSimpleName().equals("ContactRow"));
        details.recyclerView.scrollToPosition(contact);
        waitFor(() -> details.recyclerView.findViewHolderForAdapterPosition(contact) != null);
        View shown = details.recyclerView.findViewHolderForAdapterPosition(contact).itemView;
        assertEquals("Dana Reyes", ((TextView) shown.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("dana.reyes@flowtesting.example", ((TextView) shown.findViewById(R.id.value_text_view)).getText().toString());
    }
}
