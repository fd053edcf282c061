/*
 * Drives the create-asset screen to check when the sync dialog syncs definitions. The first test
 * opens the screen for the first time with a stale local list item. It confirms the dialog and
 * then checks each local definition table against the fake server's store. The second test first
 * parks an asset in the offline cache and renames a server list item. It then asks for a sync and
 * expects the dialog to refuse, leaving both the local lists and the cache unchanged.
 */
package com.zenbeno.nektarapps.kotlin.SyncController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetSteps;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.Database.DaoClasses.Project;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import org.junit.Test;

public class SyncAlertDialogTest extends CreateAssetSteps {

    private CreateAssetFragment openCreateAssetAsked() throws InterruptedException {
        // Opens the screen through the navigation drawer, which is the path that makes the screen
        // show its sync dialog on first use.
        menu.onNavigationDrawerItemSelected(2, 2, menu.getString(R.string.menu_title_create_asset));
        // Lets the pending fragment transaction run, so the container holds the new fragment
        // before it is looked up.
        idle();
        return (CreateAssetFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the sync dialog to offer a button, and returns its message. */
    private static String answer(SyncAlertDialog sync, int button) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) sync.getDialog();
        // The message is read only after the button is visible, so it is the text the dialog shows
        // at that point.
        waitFor(() -> dialog.getButton(button).getVisibility() == View.VISIBLE);
        String message = ((TextView) dialog.findViewById(R.id.sync_message_text)).getText().toString();
        dialog.getButton(button).performClick();
        // Waits for the dialog to be removed, so the caller's assertions run after whatever the
        // button click started.
        waitFor(() -> !sync.isAdded());
        return message;
    }

    @Test
    public void firstOpeningOfCreateAssetSyncsEveryDefinitionTable() throws Exception {
        // Id 999 is not in the server's list items; the later assertNull shows that the sync
        // removes local rows the server lacks rather than merging into them.
        ListItem.getListItemDaoInstance().insert(new ListItem(999L, 999, "Stale", -1, 1, 0, 1, "1/01/2025 10:00:00 AM", false, true));
        CreateAssetFragment createAsset = openCreateAssetAsked();
        SyncAlertDialog sync = (SyncAlertDialog) createAsset.getChildFragmentManager().findFragmentByTag("SyncDialog");
        assertEquals(menu.getString(R.string.first_time_sync_msg), answer(sync, DialogInterface.BUTTON_POSITIVE));

        // Each table's count must equal the server store's list size, so the sync left no extra
        // local rows.
        assertEquals(server.store().list("ListItems").size(), ListItem.getListItemCount());
        assertNull(ListItem.getListItemDaoInstance().load(999L));
        assertEquals(3, AssetElements.getAssetElementsCount());
        assertEquals(server.store().list("TaskDefinitions").size(), TaskDefHeader.getTaskDefCount());
        assertEquals(server.store().list("Contacts").size(), Contact.getContactDaoInstance().count());
        assertEquals(server.store().list("Projects").size(), Project.getProjectDaoInstance().count());
        // The initial-sync flag must be stored as true after the first sync.
        assertTrue(NektarApplication.getBooleanFromSharedPrefs("Sync_InitialSyncOccurred", false));
        // More than 3 rows means the form was rebuilt from the synced elements.
        assertTrue("the form shows the synced elements", createAsset.arrayList.size() > 3);
    }

    @Test
    public void noSyncWhileTheOfflineCacheHoldsItems() throws Exception {
        CreateAssetFragment createAsset = openCreateAsset();
        clickRow(createAsset.recyclerView, element(createAsset, "Sign text"));
        type("EditText", "STOP");
        // With the network off, creating the asset puts it in the working cache instead of sending
        // it.
        setNetworkConnected(false);
        createWithTag(createAsset, "20250000042");
        // Waits for the cache to hold exactly one item before the network comes back.
        waitFor(() -> WorkingCache.getCacheCount() == 1);
        setNetworkConnected(true);
        // Renames a server item so that a sync, if one ran, would leave a visible trace in the
        // local list items.
        server.store().list("ListItems").get(0).addProperty("Name", "Renamed");

        createAsset.bottomToolbar.getMenu().performIdentifierAction(R.id.sync, 0);
        // The sync action first asks for confirmation; only after the positive answer does the
        // sync dialog appear.
        answerDialog(menu.getString(R.string.synchronize_defs_message), DialogInterface.BUTTON_POSITIVE);
        SyncAlertDialog sync = (SyncAlertDialog) createAsset.getChildFragmentManager().findFragmentByTag("SyncDialog");
        assertEquals(menu.getString(R.string.unable_to_sync_msg), answer(sync, DialogInterface.BUTTON_POSITIVE));

        // No local item carries the new name, so no definitions were pulled while the cache held
        // an item.
        assertTrue(ListItem.getListItemDaoInstance().loadAll().stream().noneMatch(item -> "Renamed".equals(item.name)));
        assertEquals("the cached asset is kept", 1, WorkingCache.getCacheCount());
    }
}
