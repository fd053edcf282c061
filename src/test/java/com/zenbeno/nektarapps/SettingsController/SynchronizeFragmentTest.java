/*
 * Opens synchronize from the settings list, syncs only the lists type, and checks the effects. The
 * local count must match what the server holds, the tapped row must show the new number, and other
 * types must stay unsynced.
 */
package com.zenbeno.nektarapps.SettingsController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;

import org.junit.Test;

public class SynchronizeFragmentTest extends SignedInTest {

    /**
     * Finds the first GenericTitleCaptionValue whose title equals the resource string. The cast
     * assumes such a row exists.
     */
    private GenericTitleCaptionValue row(SynchronizeFragment sync, int title) {
        return (GenericTitleCaptionValue) sync.arrayList.get(rowIndex(sync.arrayList,
                o -> o instanceof GenericTitleCaptionValue && ((GenericTitleCaptionValue) o).title.equals(menu.getString(title))));
    }

    @Test
    public void aRowSyncsItsTypeAndShowsTheNewCount() throws Exception {
        menu.onNavigationDrawerItemSelected(11, 11, menu.getString(R.string.menu_title_settings));
        idle();
        SettingsFragment settings = (SettingsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        clickRow(settings.recyclerView, rowIndex(settings.arrayList, o -> o instanceof SettingsFragment.Setting
                && ((SettingsFragment.Setting) o).settingName.equals(menu.getString(R.string.synchronize_title_text))));
        SynchronizeFragment sync = (SynchronizeFragment) settings.getChildFragmentManager().findFragmentByTag("SynchronizeFragment");
        // Nothing has been synced before the tap, so the row starts at "0".
        assertEquals("0", row(sync, R.string.sync_lists_title).value);

        // The position is kept so that the same row's view holder can be read after the sync.
        int lists = sync.arrayList.indexOf(row(sync, R.string.sync_lists_title));
        clickRow(sync.recyclerView, lists);
        // The sync counts as finished once its dialog is no longer attached under the "SyncDialog"
        // tag.
        waitFor(() -> sync.getChildFragmentManager().findFragmentByTag("SyncDialog") == null);

        int served = server.store().list("ListItems").size();
        // Without this, a zero served count would let the equality checks pass with nothing
        // synced.
        assertTrue(served > 0);
        assertEquals(served, ListItem.getListItemCount());
        TextView count = ((TitleDescDisclosureViewHolder) sync.recyclerView.findViewHolderForAdapterPosition(lists)).valueView;
        assertEquals(String.valueOf(served), count.getText().toString());
        assertEquals("only the chosen type is synced", 0, AssetElements.getAssetElementsCount());
    }
}
