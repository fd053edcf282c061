/*
 * Opens single messages from a mailbox and checks what the detail view shows and does. Reading a
 * message marks it read on the server and locally, delete closes the view, and a notification
 * offers only delete and compose. read() reuses the MessageCenterFragmentTest helpers to open and
 * lay out the detail list before its rows are inspected.
 */
package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails;

import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.openMailbox;
import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.openMessageCenter;
import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragment;
import com.zenbeno.nektarapps.R;

import org.junit.Test;

public class MessageDetailFragmentTest extends SignedInTest {

    /**
     * Clicks a list row, finds the detail fragment in the list's child fragment manager, and lays
     * out its list so its rows are bound. The View returned by that layout call is not used.
     */
    private static MessageDetailFragment read(MessageListFragment list, int position) throws Exception {
        row(list.recyclerView, position).performClick();
        idle();
        MessageDetailFragment detail = (MessageDetailFragment) list.getChildFragmentManager().findFragmentByTag("MessageDetailFragment");
        // Laying out here ensures rows 0 to 3 are bound before the tests read them.
        row(detail.recyclerView, 0);
        return detail;
    }

    @Test
    public void readingAMessageMarksItReadOnTheServerAndDeleteRemovesIt() throws Exception {
        MessageCenterFragment center = openMessageCenter(menu);
        MessageListFragment inbox = openMailbox(center, 0);
        JsonObject stored = server.store().find("Messages", "MessageID", 1);

        MessageDetailFragment detail = read(inbox, 4);
        // Detail rows are ordered sender, subject, then the body in a WebView at position 3.
        assertEquals("From: supervisor", ((TextView) row(detail.recyclerView, 0).findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("Hydrant season", ((TextView) row(detail.recyclerView, 1).findViewById(R.id.title_text_view)).getText().toString());
        WebView body = row(detail.recyclerView, 3).findViewById(R.id.webview);
        // The body is loaded through loadDataWithBaseURL, and the shadow keeps the last such call.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Please start the hydrant inspections this week."));
        // Opening the message marks it read both on the server copy and in the local database,
        // asynchronously.
        waitFor(() -> stored.get("IsRead").getAsBoolean() && Message.getMessage(1).isRead);
        assertTrue(stored.get("IsRead").getAsBoolean());
        assertTrue(Message.getMessage(1).isRead);

        detail.bottomToolbar.getMenu().performIdentifierAction(R.id.delete, 0);
        // Delete closes the detail view, so the test waits until it is no longer added.
        waitFor(() -> !detail.isAdded());
        assertTrue(stored.get("IsDeleted").getAsBoolean());
        assertTrue(Message.getMessage(1).isDeleted);
    }

    @Test
    public void aNotificationCanOnlyBeDeletedOrAnsweredWithANewMessage() throws Exception {
        // Mailbox 1 is notifications, and row 1 is its first notification.
        MessageListFragment notifications = openMailbox(openMessageCenter(menu), 1);
        MessageDetailFragment detail = read(notifications, 1);
        Menu actions = detail.bottomToolbar.getMenu();
        // findItem returns null here because notifications offer no reply or move actions.
        assertNull(actions.findItem(R.id.reply));
        assertNull(actions.findItem(R.id.move));
        assertTrue(actions.findItem(R.id.compose) != null && actions.findItem(R.id.delete) != null);
    }
}
