/*
 * One Robolectric test of the links tab. An asset with no links shows the empty title; a link
 * added through the add dialog is stored in "AssetLinks" with its group and URL; the root then
 * lists the group; and with the open-in-browser preference on, tapping the link starts a chooser
 * wrapping a VIEW intent for its URL.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LinksViewFragmentTest extends AssetSummaryTest {

    @Test
    public void addedLinkIsKeptAndOpensInTheBrowser() throws Exception {
        // An asset with no links yet.
        openSummary("10000001002");
        // Tab index 3 is the links tab.
        LinksViewFragment links = (LinksViewFragment) selectTab(3);
        waitFor(() -> texts(links.requireView()).contains(menu.getString(R.string.no_links_title_text)));

        // The add action opens an AlertDialog whose three inputs take the link's name, group and
        // URL, in that order.
        links.toolbar.getMenu().performIdentifierAction(R.id.add, 0);
        idle();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edit_text_input_text1)).setText("Flow test report");
        ((TextView) add.findViewById(R.id.edit_text_input_text2)).setText("Reports");
        ((TextView) add.findViewById(R.id.edit_text_input_text3)).setText("https://localhost/reports/flow-test");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store().find("AssetLinks", "LinkName", "Flow test report") != null);
        JsonObject stored = server.store().find("AssetLinks", "LinkName", "Flow test report");
        // The link is tied to the opened asset by its AssetID, not by its asset number.
        assertEquals("6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1002", stored.get("AssetID").getAsString());
        assertEquals("Reports", stored.get("LinkGroup").getAsString());
        assertEquals("https://localhost/reports/flow-test", stored.get("LinkURL").getAsString());
        // The root lists the new link's group in place of the empty view.
        waitFor(() -> texts(links.requireView()).contains("Reports"));
        assertTrue(texts(links.requireView()).contains("Reports"));
        assertFalse(texts(links.requireView()).contains(menu.getString(R.string.no_links_title_text)));

        // The new group's folder holds the link; with the setting on it opens in the browser.
        NektarApplication.getMainSharedPreferences().edit().putBoolean("General_OpenLinksInBrowser", true).commit();
        assertTrue(clickText(links.requireView(), "Reports"));
        // Opening a group replaces the links root in R.id.realtabcontent, so the test waits for a
        // different fragment there.
        waitFor(() -> summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent) != links);
        Fragment group = summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        waitFor(() -> texts(group.requireView()).contains("Flow test report"));
        assertTrue(clickText(group.requireView(), "Flow test report"));
        // The chooser is read right after the click with no wait, so it has to be started
        // synchronously by the tap.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real browsing intent in EXTRA_INTENT.
        Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://localhost/reports/flow-test", browser.getDataString());
    }
}
