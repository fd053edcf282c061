/*
 * Tests the asset summary screen reached from the drawer. An asset is looked up by scanning a tag,
 * by typing a number or by searching by value. A valid asset opens the summary tabs, and the other
 * cases are refused with a dialog or a field error. scan makes the scan button start the scanner
 * activity for a result, then hands that activity's result back with a given tag. pickMenuItem
 * reaches the screen's own menu items without an action bar. The tests rely on the asset data and
 * helpers of AssetSummaryTest, and they change that data and the stored preferences as they go.
 */
package com.zenbeno.nektarapps.ScanController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetTab.AssetDetailsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab.FilesViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.LinksTab.LinksViewFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.TaskTab.TaskNamesFragment;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController.SortOptionsDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ScanRecordDialogFragmentTest extends AssetSummaryTest {

    /**
     * Drawer item 7, "Asset summary", shows this screen directly in the container.
     */
    private ScanRecordDialogFragment openFromDrawer() throws Exception {
        menu.onNavigationDrawerItemSelected(0, 7, "Asset summary");
        idle();
        return (ScanRecordDialogFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Picks the item of the screen's own menu that has the given title. */
    private void pickMenuItem(ScanRecordDialogFragment screen, int titleResId) throws Exception {
        // A fresh MenuBuilder is filled by the screen's own onCreateOptionsMenu, so its items
        // exist without any toolbar. Every item whose title equals the given string is selected,
        // so if two items shared a title, both would be picked.
        MenuBuilder options = new MenuBuilder(menu);
        screen.onCreateOptionsMenu(options, menu.getMenuInflater());
        for (int i = 0; i < options.size(); i++) {
            if (menu.getString(titleResId).contentEquals(options.getItem(i).getTitle())) screen.onOptionsItemSelected(options.getItem(i));
        }
        idle();
    }

    /** Taps the scan button and lets the scanner activity hand back the given tag. */
    private void scan(ScanRecordDialogFragment screen, String tag) throws Exception {
        // The device has a camera, and the ZXing scanner is the chosen framework.
        NektarApplication.hasCameraFeature = true;
        // With both of these set, the scan button launches the scanner for a result rather than
        // some other input.
        NektarApplication.getMainSharedPreferences().edit().putString("Input_ScanningFramework", "ZXing").commit();
        screen.requireView().findViewById(R.id.scan_button).performClick();
        // The launch is waited for before the result is taken, so the result is delivered to the
        // request the screen actually made.
        waitFor(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertNotNull("the scanner was not started", started);
        // The tag is returned in the SCAN_RESULT extra with RESULT_OK, as the scanner would return
        // it.
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", tag));
    }

    @Test
    public void scannedTagOpensTheAssetSummaryTabs() throws Exception {
        ScanRecordDialogFragment screen = openFromDrawer();
        // The scanned value is the tag prefix followed by the hydrant's number.
        scan(screen, "QR0000ADFAB77" + HYDRANT);
        Fragment details = awaitSummary(screen.getChildFragmentManager());
        assertTrue(details instanceof AssetDetailsFragment);
        // The number label is filled after the asset loads, so the test waits until it shows the
        // hydrant before reading it.
        waitFor(() -> HYDRANT.contentEquals(((TextView) details.requireView().findViewById(R.id.asset_number_label)).getText()));
        assertEquals(HYDRANT, ((TextView) details.requireView().findViewById(R.id.asset_number_label)).getText().toString());
        assertTrue(selectTab(1) instanceof TaskNamesFragment);
        assertTrue(selectTab(2) instanceof FilesViewFragment);
        assertTrue(selectTab(3) instanceof LinksViewFragment);

        // Back on a tab's first screen asks before leaving the asset.
        summary.onTabControllerBackPressed(true);
        // Confirming the dialog removes the whole tab controller from the screen.
        answerDialog(menu.getString(R.string.leave_asset_search_conf_msg), DialogInterface.BUTTON_POSITIVE);
        idle();
        assertNull(screen.getChildFragmentManager().findFragmentByTag("TabBarController"));

        // Opened again, the screen lists the asset among the recent ones, and a tap opens it.
        menu.onNavigationDrawerItemSelected(0, 1, "Dashboard");
        ScanRecordDialogFragment again = openFromDrawer();
        waitFor(() -> texts(again.requireView()).contains(HYDRANT));
        assertTrue(clickText(again.requireView(), HYDRANT));
        Fragment reopened = awaitSummary(again.getChildFragmentManager());
        // Opening the asset from the recent list loads its details, which include the value
        // "Mueller".
        waitFor(() -> texts(reopened.requireView()).contains("Mueller"));
        assertTrue(texts(reopened.requireView()).contains("Mueller"));
    }

    @Test
    public void tagsAreRefusedOfflineUnknownOrInactive() throws Exception {
        // The server now marks asset 10000001002 as inactive, so the later scan of it is refused.
        server.store().find("Assets", "AssetNumber", "10000001002").addProperty("IsActive", false);
        ScanRecordDialogFragment screen = openFromDrawer();
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, even the known hydrant is refused before any lookup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scan(screen, HYDRANT);
        waitFor(() -> dialogShowing(menu.getString(R.string.error_active_internet_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.error_active_internet_msg)));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Typed: a number must have 11 digits.
        pickMenuItem(screen, R.string.enter_asset_number_title);
        EditTextDialogFragment entry = (EditTextDialogFragment) screen.getChildFragmentManager().findFragmentByTag("EnterAssetNumber");
        // A four-digit number fails the eleven-digit rule, so the error shows on the field and the
        // dialog stays open.
        entry.mEditText.setText("1001");
        entry.onDonePressed();
        assertEquals(menu.getString(R.string.invalid_tag_dne_msg), entry.mEditText.getError().toString());
        // This value passes the digit check but matches no asset, so the refusal comes from the
        // lookup.
        entry.mEditText.setText("99999999999");
        entry.onDonePressed();
        waitFor(() -> dialogShowing(menu.getString(R.string.asset_not_exist_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.asset_not_exist_msg)));
        scan(screen, "10000001002");
        waitFor(() -> dialogShowing(menu.getString(R.string.asset_inactive_msg)));
        assertTrue(dialogShowing(menu.getString(R.string.asset_inactive_msg)));
        // None of the three refusals opened the summary tabs.
        assertNull(screen.getChildFragmentManager().findFragmentByTag("TabBarController"));
    }

    @Test
    public void searchByValueListsMatchesInTheChosenOrderAndOpensOne() throws Exception {
        ScanRecordDialogFragment screen = openFromDrawer();
        SearchView search = screen.requireView().findViewById(R.id.search_view);
        // Submitting the query runs the search.
        search.setQuery("hydrant", true);
        waitFor(() -> texts(screen.requireView()).contains("10000001002"));
        // Without a stored order the search sorts by distance: the second hydrant is nearer.
        List<String> found = texts(screen.requireView());
        assertTrue(found.indexOf("10000001002") < found.indexOf(HYDRANT));
        // Asset 20000002001 does not match "hydrant", so it is not among the results.
        assertFalse(found.contains("20000002001"));

        // Sorted by the last task recorded instead, the first hydrant leads.
        pickMenuItem(screen, R.string.sort_by_title_text);
        SortOptionsDialog sort = (SortOptionsDialog) screen.getChildFragmentManager().findFragmentByTag("SortOptions");
        // Item 3 of the sort options is the one that stores "LastTaskRecorded", which is checked
        // just below.
        sort.onItemClick(sort.arrayList.get(3), null, 3);
        idle();
        sort.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        assertEquals("LastTaskRecorded", NektarApplication.getStringFromSharedPrefs("sortBy", ""));
        // Storing a new order makes the result list change, so the test waits until the two
        // hydrants swap places.
        waitFor(() -> texts(screen.requireView()).indexOf(HYDRANT) < texts(screen.requireView()).indexOf("10000001002"));
        found = texts(screen.requireView());
        assertTrue(found.indexOf(HYDRANT) < found.indexOf("10000001002"));

        // A result opens its asset's summary.
        assertTrue(clickText(screen.requireView(), "10000001002"));
        Fragment details = awaitSummary(screen.getChildFragmentManager());
        waitFor(() -> texts(details.requireView()).contains("10000001002"));
        assertTrue(texts(details.requireView()).contains("10000001002"));
    }
}
