/*
 * Drives the message center's move flow end to end against the test server: it selects one inbox
 * message, opens the folder picker it launches, descends into a folder, and tries to move the
 * message there three times. The first try is offline, the second comes after the target folder is
 * deleted on the server, and the third succeeds. The network state and the server's folder record
 * are each changed for one attempt and put back before the next, so the final move runs under the
 * same conditions as the first.
 */
package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails;

import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.openMailbox;
import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.openMessageCenter;
import static com.zenbeno.nektarapps.MessageCenterController.MessageCenterFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.Message;
import com.zenbeno.nektarapps.Database.DaoClasses.Messages.MessageFolder;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MoveMessagesActivityTest extends SignedInTest {

    /**
     * Builds the activity from the intent another screen started, after checking that the intent
     * really targets this activity. It returns only once messageListAdapter is set, so callers can
     * read the list straight away.
     */
    private static MoveMessagesActivity open(Intent intent) throws Exception {
        assertEquals(MoveMessagesActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the activity's views exist before the wait
        // begins.
        MoveMessagesActivity move = Robolectric.buildActivity(MoveMessagesActivity.class, intent).setup().get();
        waitFor(() -> move.messageListAdapter != null);
        return move;
    }

    /**
     * Fires the bottom toolbar's move_here item through its menu, as a tap on it would.
     */
    private static void moveHere(MoveMessagesActivity move) {
        ((Toolbar) move.findViewById(R.id.bottom_toolbar)).getMenu().performIdentifierAction(R.id.move_here, 0);
    }

    @Test
    public void selectedMessagesMoveIntoTheChosenFolder() throws Exception {
        MessageListFragment inbox = openMailbox(openMessageCenter(menu), 0);
        // Edit mode must be on before the row click, so that the click selects the message rather
        // than opening it.
        inbox.toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        idle();
        row(inbox.recyclerView, 4).performClick();
        idle();
        inbox.bottomToolbar.getMenu().performIdentifierAction(R.id.move, 0);
        // The picker is started by the menu activity that hosts the inbox. The expected id list
        // [1] is the selection made by the click on row 4.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(List.of(1), started.getIntegerArrayListExtra("toMove"));

        // The top level lists the folders (by name) before the inbox's messages.
        MoveMessagesActivity top = open(started);
        ListView folders = top.findViewById(R.id.recycler_view);
        assertEquals("Archive", ((MessageFolder) folders.getItemAtPosition(0)).folderName);
        assertEquals("Projects", ((MessageFolder) folders.getItemAtPosition(1)).folderName);
        assertEquals("Hydrant season", ((Message) folders.getItemAtPosition(3)).subject);
        // Position 1 is the "Projects" folder checked just above, so the next started activity is
        // the picker for that folder.
        folders.performItemClick(null, 1, 1);
        MoveMessagesActivity projects = open(shadowOf(top).getNextStartedActivity());

        // Offline, nothing moves.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline attempt.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        moveHere(projects);
        idle();
        assertTrue(dialogShowing(projects.getString(R.string.offline_mode_error_message)));
        // The network is restored here; otherwise the next two attempts would also stop at the
        // offline check.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The folder is gone from the server meanwhile: nothing moves, and the screen says so.
        JsonObject folder = server.store().find("MessageFolders", "FolderID", 1);
        // Only the server's copy of folder 1 is removed, so the app still offers the folder but
        // the move request fails.
        server.store().remove("MessageFolders", folder);
        moveHere(projects);
        waitFor(() -> dialogShowing(projects.getString(R.string.message_move_error_msg)));
        assertTrue(dialogShowing(projects.getString(R.string.message_move_error_msg)));
        // The same JsonObject is put back, so the folder is restored with its original fields for
        // the successful move.
        server.store().add("MessageFolders", folder);

        JsonObject stored = server.store().find("Messages", "MessageID", 1);
        moveHere(projects);
        waitFor(() -> dialogShowing("The messages were moved."));
        // The server record of message 1 now names folder 1, and the local query on the next line
        // also finds exactly one message there.
        assertEquals(1, stored.get("FolderID").getAsInt());
        assertEquals(1, Message.getAllMessagesInFolder(1).size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the success dialog closes the picker.
        assertTrue(projects.isFinishing());
    }
}
