/*
 * Sends messages through the ComposeMessage activity, reached either by replying from a message's
 * detail view or from the message center's compose button. Each test fills in subject and body
 * with write(), sends from the menu, and then checks the dialog shown and the copy the test server
 * stored for each recipient. Navigation to the inbox reuses the static helpers of
 * MessageCenterFragmentTest, so those helpers must keep returning ready fragments.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.openMailbox;
import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.openMessageCenter;
import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.GeneralClasses.User;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragment;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageDetailFragment;
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageListFragment;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

import nektarserver.NektarServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ComposeMessageTest extends SignedInTest {

    /**
     * Reads recipients as User objects from the tokenizer view, in token order, and returns their
     * usernames.
     */
    private static List<String> recipients(ComposeMessage compose) {
        List<String> names = new ArrayList<>();
        for (User user : ((MessageTokenizer) compose.findViewById(R.id.compose_users)).getObjects()) names.add(user.username);
        return names;
    }

    /**
     * Checks that the intent targets ComposeMessage, then builds the activity from that same
     * intent so it receives the caller's extras, such as the reply's recipient.
     */
    private ComposeMessage write(Intent intent, String subject, String body) {
        assertEquals(ComposeMessage.class.getName(), intent.getComponent().getClassName());
        ComposeMessage compose = Robolectric.buildActivity(ComposeMessage.class, intent).setup().get();
        ((TextView) compose.findViewById(R.id.compose_subject)).setText(subject);
        ((TextView) compose.findViewById(R.id.compose_message)).setText(body);
        return compose;
    }

    /** Opens the inbox's supervisor message, chooses Reply and writes the reply. */
    private ComposeMessage replyToSupervisor() throws Exception {
        // Row 4 of the inbox list is the supervisor's message.
        MessageListFragment inbox = openMailbox(openMessageCenter(menu), 0);
        row(inbox.recyclerView, 4).performClick();
        idle();
        MessageDetailFragment detail = (MessageDetailFragment) inbox.getChildFragmentManager().findFragmentByTag("MessageDetailFragment");
        // Reply starts ComposeMessage from the hosting menu activity, so the intent is read from
        // the menu's shadow.
        detail.bottomToolbar.getMenu().performIdentifierAction(R.id.reply, 0);
        return write(shadowOf(menu).getNextStartedActivity(), "Hydrants started", "On it.");
    }

    /** The copy of a sent message that the server holds for a recipient. */
    private JsonObject received(long userId, String subject) {
        for (JsonObject m : server.store().list("Messages")) {
            if (m.get("_ownerUserId").getAsLong() == userId && subject.equals(m.get("Subject").getAsString())) return m;
        }
        return null;
    }

    @Test
    public void aReplyReachesTheSenderAndNamesNotFoundAreListed() throws Exception {
        ComposeMessage compose = replyToSupervisor();
        assertEquals(List.of("supervisor"), recipients(compose));
        ((TextView) compose.findViewById(R.id.compose_users)).append("ghost,");
        assertEquals(List.of("supervisor", "ghost"), recipients(compose));
        shadowOf(compose).clickMenuItem(R.id.send);
        // The send still goes ahead for names that exist. Only the unknown names are listed in the
        // dialog.
        waitFor(() -> dialogShowing("These recipients could not be found: ghost."));

        // User id 2 is the supervisor, whose copy must exist even though another recipient failed.
        JsonObject sent = received(2, "Hydrants started");
        assertTrue(sent.get("MessageBody").getAsString().contains("On it."));
        assertEquals("fieldtech", sent.get("FromUsername").getAsString());
    }

    @Test
    public void aReplyThatCannotBePostedSaysSoAndKeepsTheDraft() throws Exception {
        ComposeMessage compose = replyToSupervisor();

        // With the server stopped the post fails. The expected dialog text must match exactly,
        // including its trailing space and newline.
        NektarServer.stopRunning();
        shadowOf(compose).clickMenuItem(R.id.send);
        waitFor(() -> dialogShowing("The message could not be sent to: supervisor. \n"));
        answerDialog("The message could not be sent to: supervisor. \n", AlertDialog.BUTTON_POSITIVE);
        // After the failure the activity stays open and the body text is kept.
        assertFalse(compose.isFinishing());
        assertEquals("On it.", ((TextView) compose.findViewById(R.id.compose_message)).getText().toString());
    }

    @Test
    public void aNewMessageNeedsARecipientAndTakesOneFromTheContacts() throws Exception {
        MessageCenterFragment center = openMessageCenter(menu);
        center.getView().findViewById(R.id.compose_message_fab).performClick();
        ComposeMessage compose = write(shadowOf(menu).getNextStartedActivity(), "Meter readings", "Readings are due Friday.");
        shadowOf(compose).clickMenuItem(R.id.send);
        // Sending with no recipients puts an error on the recipients field, and no post takes
        // place.
        assertEquals("Please add at least one recipient.", ((TextView) compose.findViewById(R.id.compose_users)).getError().toString());

        compose.findViewById(R.id.add_message_contacts).performClick();
        idle();
        ContactsSelectorFragment contacts = (ContactsSelectorFragment) compose.getSupportFragmentManager().findFragmentByTag("ContactsFragment");
        // Both the backing list and the adapter must hold the three contacts before a row can be
        // clicked.
        waitFor(() -> contacts.arrayList.size() == 3 && contacts.recyclerView.getAdapter().getItemCount() == 3);
        int inspector = 0;
        while (!"inspector".equals(((User) contacts.arrayList.get(inspector)).username)) inspector++;
        row(contacts.recyclerView, inspector).performClick();
        // Done hands the selected contacts back to the compose screen's recipients field.
        contacts.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
        assertEquals(List.of("inspector"), recipients(compose));

        shadowOf(compose).clickMenuItem(R.id.send);
        waitFor(() -> dialogShowing("The message was sent."));
        // User id 3 is the inspector, who now holds a stored copy.
        assertTrue(received(3, "Meter readings") != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(compose.isFinishing());
    }
}
