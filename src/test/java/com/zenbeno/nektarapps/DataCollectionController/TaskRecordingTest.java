/*
 * Shared steps for the record-tasks tests, built on the signed-in base. They open a drawer screen
 * and answer its sync prompt, add a task through the pickers, and find added fragments. They also
 * tap list-dialog and recycler rows, feed a scan result, and read tasks and element values back
 * from the fake server's store. Helpers that act on the UI idle or wait afterwards, so the next
 * step sees a settled screen. Activity results go through Robolectric's shadow of the menu
 * activity, with each started-for-result intent matched by action or class name.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.BarcodeFrameworkController.ZXingController.CustomZXingScannerActivity;
import com.zenbeno.nektarapps.CustomDialogsController.ListboxDialog;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Steps shared by the record-tasks tests: the screens, the list dialogs and the scanner. */
public abstract class TaskRecordingTest extends SignedInTest {
    /**
     * Asset numbers that serverTasks looks up in the server's Assets store.
     */
    protected static final String HYDRANT = "10000001001", HYDRANT_2 = "10000001002", SIGN = "20000002001";

    /** Opens a screen from the drawer and answers its definition sync (Sync, or Later). */
    protected <T extends Fragment> T open(int menuId, int title, boolean sync) throws InterruptedException {
        menu.onNavigationDrawerItemSelected(menuId, menuId, menu.getString(title));
        waitFor(() -> find(SyncAlertDialog.class) != null);
        AlertDialog dialog = (AlertDialog) find(SyncAlertDialog.class).getDialog();
        // Buttons are pressed only once the positive one is visible, so the press does not land
        // before the prompt is ready.
        waitFor(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(sync ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> find(SyncAlertDialog.class) == null);
        idle();
        // Unchecked cast: the caller's T must match the fragment in the container, or a
        // ClassCastException surfaces at the caller.
        return (T) menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens Record tasks and adds a task through the + button and the operation and task pickers. */
    protected TaskEntryFragment newTask(String operation, String task) throws InterruptedException {
        // Passing true answers the prompt with Sync, so task definitions are downloaded before the
        // + button is pressed.
        RecordTasksFragment screen = open(3, R.string.menu_title_record_tasks, true);
        screen.addTasksButton.performClick();
        pick(operation);
        pick(task);
        return find(TaskEntryFragment.class);
    }

    /** The added fragment of that type, searched through every fragment manager of the menu. */
    protected <T> T find(Class<T> type) {
        return find(menu.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first through each fragment and its child manager, skipping fragments that are not
     * added; returns the first match in fragment order, or null, so waitFor can poll it.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (!f.isAdded()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Taps the named row of the list dialog that is open. */
    protected void pick(String name) throws InterruptedException {
        waitFor(() -> find(ListboxDialog.class) != null);
        ListView list = find(ListboxDialog.class).requireView().findViewById(R.id.dialog_listview);
        // Compares each row's ListItem name exactly and clicks the first equal one; fail ends the
        // test when no row matches.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(((ListItem) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no list row " + name);
    }

    /** The row view at that position, laid out on screen. */
    protected static View row(NektarToolbarListFragment<?> screen, int position) {
        // Scrolling brings off-screen rows into the layout and the idle lets the RecyclerView bind
        // them; otherwise findViewHolderForAdapterPosition returns null.
        screen.recyclerView.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = screen.recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    protected static int indexOf(NektarToolbarListFragment<?> screen, Predicate<Object> test) {
        // Returns the first matching index; fail throws, so the -1 after it is never used.
        for (int i = 0; i < screen.arrayList.size(); i++) if (test.test(screen.arrayList.get(i))) return i;
        fail("no such row");
        return -1;
    }

    protected void tap(NektarToolbarListFragment<?> screen, Predicate<Object> test) throws InterruptedException {
        // Fails through indexOf when no row matches.
        row(screen, indexOf(screen, test)).performClick();
        idle();
    }

    /** The phone's camera (ZXing scanner activity) reads the given code and hands it back. */
    protected void scanned(String code) throws InterruptedException {
        // commit writes the preference at once, choosing ZXing as the scanning framework.
        NektarApplication.getMainSharedPreferences().edit().putString("Input_ScanningFramework", "ZXing").commit();
        ShadowActivity.IntentForResult started = startedForResult(CustomZXingScannerActivity.class.getName());
        // Delivers RESULT_OK, with the code in the SCAN_RESULT extra, to the activity that started
        // the scanner.
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** The next activity started for a result that has that class name or action. */
    protected ShadowActivity.IntentForResult startedForResult(String classOrAction) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Drains started-for-result intents until one matches by action or by component class;
            // non-matching ones are taken off the queue and dropped. The one-element array lets
            // the lambda keep the match across polls.
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(menu).getNextStartedActivityForResult()) != null; ) {
                if (classOrAction.equals(next.intent.getAction()) || (next.intent.getComponent() != null
                        && classOrAction.equals(next.intent.getComponent().getClassName()))) found[0] = next;
            }
            return found[0] != null;
        });
        // Fails with the class or action name when no intent matched.
        assertNotNull(classOrAction + " was not started", found[0]);
        return found[0];
    }

    /** The tasks the server holds for an asset, newest last. */
    protected List<JsonObject> serverTasks(String assetNumber) {
        String id = server.store().find("Assets", "AssetNumber", assetNumber).get("AssetID").getAsString();
        // Matches tasks whose AssetIDs JSON text contains the asset's id, in the order the store
        // returns them.
        return server.store().where("Tasks", t -> t.getAsJsonArray("AssetIDs").toString().contains(id));
    }

    protected static String value(JsonObject task, long elementId) {
        // Returns the Value string of the first element value with that ElementDefID, or null when
        // the task has none.
        for (JsonElement v : task.getAsJsonArray("ElementValues")) {
            if (v.getAsJsonObject().get("ElementDefID").getAsLong() == elementId) return v.getAsJsonObject().get("Value").getAsString();
        }
        return null;
    }

    /** Presses the positive button of the shown dialog with that message. */
    protected static void confirm(String message) throws InterruptedException {
        // Waits for the dialog to be showing before its positive button is pressed.
        waitFor(() -> dialogShowing(message));
        answerDialog(message, DialogInterface.BUTTON_POSITIVE);
    }

    protected static String shownMessages() {
        // Joins the message text of every showing dialog that has a standard message view, one per
        // line; the result is empty when none is shown.
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing())
                .map(d -> d.findViewById(android.R.id.message)).filter(v -> v != null)
                .map(v -> String.valueOf(((android.widget.TextView) v).getText())).collect(Collectors.joining("\n"));
    }
}
