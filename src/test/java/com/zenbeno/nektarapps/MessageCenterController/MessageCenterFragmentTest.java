/*
 * Provides static helpers that other message tests reuse to lay out list rows, swipe them, open
 * the message center from the drawer, and open a mailbox once its data has loaded. The tests here
 * use the same helpers to check unread counts, swipe-to-delete with undo, refresh and restore. The
 * assertions compare the local list and database with the test server's stored JSON objects. Those
 * objects are live, so the tests observe changes the app makes on the server.
 */
package com.zenbeno.nektarapps.MessageCenterController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolder;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.MenuController.NavigationDrawerFragment;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageListFragment;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MessageCenterFragmentTest extends SignedInTest {

    /**
     * Measures and lays out the list at an exact 1080 by 1920 size so RecyclerView binds its
     * visible rows. Without this it has no size in a test and findViewHolderForAdapterPosition
     * returns null. A position beyond what fits in that height still returns null, and the
     * itemView access then throws.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a row sideways across the list, as a finger does. */
    public static void swipe(RecyclerView list, int position, float dx) {
        View row = row(list, position);
        long t = SystemClock.uptimeMillis();
        float x = 100, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the message center from the drawer's envelope once its fetch has ended. */
    public static MessageCenterFragment openMessageCenter(MenuActivity menu) throws Exception {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) menu.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The envelope icon is what opens the message center.
        drawer.getView().findViewById(R.id.message_centre_icon).performClick();
        idle();
        MessageCenterFragment center = (MessageCenterFragment) drawer.getChildFragmentManager().findFragmentByTag("MessageCenterFragment");
        // The fetch runs as an AsyncTask. Waiting for FINISHED and then idling lets the UI updates
        // it posted run before the caller reads the lists.
        waitFor(() -> center.fetchMessageDataAsync.getStatus() == android.os.AsyncTask.Status.FINISHED);
        idle();
        return center;
    }

    /** Opens a mailbox: 0 messages, 1 notifications, 2 sent, 3 deleted, once its list is built. */
    public static MessageListFragment openMailbox(MessageCenterFragment center, int position) throws Exception {
        row(center.recyclerView, position).performClick();
        idle();
        MessageListFragment list = (MessageListFragment) center.getChildFragmentManager().findFragmentByTag("MessageListFragment");
        // The list enables its RecyclerView once loading ends, so that is the readiness signal.
        waitFor(() -> list.recyclerView.isEnabled());
        idle();
        return list;
    }

    /**
     * Returns folder names and message subjects in list order. Entries of other types are skipped.
     */
    private static List<String> rows(MessageListFragment list) {
        List<String> rows = new ArrayList<>();
        for (Object o : list.arrayList) {
            if (o instanceof MessageFolder) rows.add(((MessageFolder) o).folderName);
            if (o instanceof Message) rows.add(((Message) o).subject);
        }
        return rows;
    }

    @Test
    public void inboxShowsFoldersAndMessagesAndASwipedDeleteCanBeUndone() throws Exception {
        MessageCenterFragment center = openMessageCenter(menu);
        // The first two mailboxes each report one unread item.
        assertEquals(1, ((MessageCenterFragment.Mailbox) center.arrayList.get(0)).unreadCount);
        assertEquals(1, ((MessageCenterFragment.Mailbox) center.arrayList.get(1)).unreadCount);

        MessageListFragment inbox = openMailbox(center, 0);
        assertEquals(List.of("Archive", "Projects", "Hydrant season"), rows(inbox));
        // stored is the server's live object, so later reads see the app's updates to it.
        JsonObject stored = server.store().find("Messages", "MessageID", 1);

        // Swiping right deletes; Undo on the snackbar puts the message back and sends nothing.
        swipe(inbox.recyclerView, 4, 900);
        assertEquals(List.of("Archive", "Projects"), rows(inbox));
        // The list is shown as a dialog, so the snackbar's Undo action is found in the dialog
        // window's decor view.
        inbox.getDialog().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(List.of("Archive", "Projects", "Hydrant season"), rows(inbox));
        // Undo restored the row before anything was sent, so the server copy is still undeleted.
        assertFalse(stored.get("IsDeleted").getAsBoolean());

        // Without Undo the delete reaches the server when the snackbar times out.
        swipe(inbox.recyclerView, 4, 900);
        // Advancing five seconds lets the snackbar time out, which triggers the actual delete.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Waits for both the server flag and the local deleted list, since both update
        // asynchronously.
        waitFor(() -> stored.get("IsDeleted").getAsBoolean() && Message.getAllDeletedMessages().size() == 1);
        assertTrue(stored.get("IsDeleted").getAsBoolean());
        assertEquals(1, Message.getAllDeletedMessages().size());
    }

    @Test
    public void aRefreshShowsMessagesDeletedElsewhereAndOneIsRestoredFromEditMode() throws Exception {
        // Mailbox 3 is the deleted mailbox, and it starts empty.
        MessageListFragment deleted = openMailbox(openMessageCenter(menu), 3);
        assertEquals(List.of(), rows(deleted));

        // Deleted on the web; pulling the list down fetches it.
        server.store().find("Messages", "MessageID", 1).addProperty("IsDeleted", true);
        // Calling the refresh handler directly performs the same fetch a pull-down gesture would
        // trigger.
        deleted.onSwipeRefresh();
        waitFor(() -> rows(deleted).size() == 1 && deleted.recyclerView.isEnabled());
        idle();
        assertEquals(List.of("Hydrant season"), rows(deleted));

        deleted.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        idle();
        // Restore stays disabled in edit mode until a row is selected.
        assertFalse("nothing is selected yet", deleted.bottomToolbar.getMenu().findItem(R.id.restore).isEnabled());
        // Adapter position 1 selects the only message.
        row(deleted.recyclerView, 1).performClick();
        idle();
        deleted.bottomToolbar.getMenu().performIdentifierAction(R.id.restore, 0);
        // A restored message leaves this mailbox. The server flag is cleared and folder 0 holds it
        // locally again.
        waitFor(() -> deleted.arrayList.isEmpty());
        assertFalse(server.store().find("Messages", "MessageID", 1).get("IsDeleted").getAsBoolean());
        assertEquals(1, Message.getAllMessagesInFolder(0).size());
    }
}
