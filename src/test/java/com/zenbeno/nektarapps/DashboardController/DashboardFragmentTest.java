/*
 * Checks the dashboard screen's web views and its layout and value pickers. The classic dashboard
 * loads with the signed-in user and client in the query and the access token in a cookie, and
 * reloads with layout_id after a layout is chosen. A nektar count pad link opens a count pad over
 * it. The enhanced dashboard, turned on by the version 2 switch, picks a global layout and puts
 * its variables in the query. Each picker is opened from the toolbar, and the row helper lays
 * lists out so that their rows can be clicked.
 */
package com.zenbeno.nektarapps.DashboardController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.Database.DaoClasses.Dashboard.EnhancedDashboardVariable;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DashboardFragmentTest extends SignedInTest {

    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080 by 1920 so that its view holders exist; without
        // this pass, findViewHolderForAdapterPosition can give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String loaded(Fragment browser) {
        // The URL the shadow WebView last loaded, as requested by the fragment.
        return shadowOf((WebView) browser.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private void chooseFromToolbar(int itemId) throws Exception {
        // Invalidating first makes the activity rebuild its options menu, so the item's visibility
        // is current before it is asserted and clicked.
        menu.invalidateOptionsMenu();
        idle();
        assertTrue(shadowOf(menu).getOptionsMenu().findItem(itemId).isVisible());
        shadowOf(menu).clickMenuItem(itemId);
        idle();
    }

    @Test
    public void dashboardLoadsWithCookiesAndReloadsWithTheChosenLayoutAndOpensCountPads() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE);
        DashboardFragment dashboard = (DashboardFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("https://localhost/MobileServices/MobileDashboard.aspx?user_id=1&client_id=1", loaded(dashboard));
        // The access token saved at sign-in must be set for the host as the nektar_accessToken
        // cookie.
        assertTrue(CookieManager.getInstance().getCookie("https://localhost/").contains("nektar_accessToken=" + prefs.getString("Auth_AccessToken", "")));

        // A second layout of his own; the legacy list leaves the global one out.
        JsonObject crew = new JsonObject();
        // A USER layout owned by user 1, added straight to the server store.
        crew.addProperty("LayoutID", 3);
        crew.addProperty("LayoutName", "Crew workload");
        crew.addProperty("LayoutType", "USER");
        crew.addProperty("_userId", 1);
        server.store().add("DashboardLayouts", crew);
        chooseFromToolbar(R.id.dashboard_layout);
        DashboardLayoutOptions layouts = (DashboardLayoutOptions) dashboard.getChildFragmentManager().findFragmentByTag("dialog");
        // The picker fills in later, so the wait needs both the adapter and the two layouts.
        waitFor(() -> layouts.recyclerView.getAdapter() != null && layouts.arrayList.size() == 2);
        row(layouts.recyclerView, 1).performClick();
        layouts.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
        // Choosing row 1 and pressing done saves the id as the string 3 and reloads the page with
        // layout_id=3 added.
        assertEquals("3", prefs.getString("Dashboard_LayoutID", ""));
        assertEquals("https://localhost/MobileServices/MobileDashboard.aspx?user_id=1&client_id=1&layout_id=3", loaded(dashboard));

        // A count pad link in the page opens the count pad over the dashboard.
        WebView web = dashboard.getView().findViewById(R.id.web_view);
        // The link goes straight to the WebViewClient, as a tap in the page would. The number
        // after the equals sign becomes widget_id in the count pad URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nektar://countPadWidgetID=1");
        idle();
        // The count pad is another DashboardFragment, added as the dashboard's child.
        DashboardFragment countPad = (DashboardFragment) dashboard.getChildFragmentManager().findFragmentByTag("DashboardFragment");
        assertEquals("https://localhost/MobileServices/CountPad.aspx?widget_id=1&user_id=1&client_id=1", loaded(countPad));
    }

    @Test
    public void enhancedDashboardTakesAGlobalLayoutAndItsVariables() throws Exception {
        // The diagnostics switch that turns on the version 2 functions.
        RuntimeEnvironment.getApplication().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE).edit().putBoolean("Beta_AssetTypesEnabled", true).commit();
        // Both the preference and the UserConstants flag are set.
        UserConstants.setIsV2Enabled(true);
        DashboardFragment dashboard = (DashboardFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);

        chooseFromToolbar(R.id.dashboard_layout);
        EnhancedDashboardLayoutOptions layouts = (EnhancedDashboardLayoutOptions) dashboard.getChildFragmentManager().findFragmentByTag("dialog");
        waitFor(() -> layouts.recyclerView.getAdapter() != null);
        layouts.getView().findViewById(R.id.disclosure_element).performClick();
        idle();
        // The disclosure element opens a list box of layout types, with Global Layouts first.
        Fragment types = dashboard.getChildFragmentManager().findFragmentByTag("ListboxDialog");
        ListView typeList = types.getView().findViewById(R.id.dialog_listview);
        assertEquals("Global Layouts", ((ListItem) typeList.getAdapter().getItem(0)).getName());
        typeList.performItemClick(null, 0, 0);
        // Choosing Global Layouts reloads the picker with two rows, of which row 1 is chosen.
        waitFor(() -> layouts.arrayList.size() == 2);
        row(layouts.recyclerView, 1).performClick();
        layouts.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
        // The enhanced page uses the mobile path with only layout_id; no user or client goes in
        // the query.
        assertEquals("https://localhost/mobile/MobileDashboard.aspx?layout_id=1", loaded(dashboard));

        chooseFromToolbar(R.id.dashboard_values);
        EnhancedDashboardValuesFragment values = (EnhancedDashboardValuesFragment) dashboard.getChildFragmentManager().findFragmentByTag("dialog");
        // The layout's three variables; row 2 is the one that opens a date picker.
        waitFor(() -> values.arrayList.size() == 3);
        row(values.recyclerView, 2).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 is March and the date reads 3/5/2025.
        date.updateDate(2025, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        values.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
        // The variables go into the query under the keys 1 and 2, with the date's slashes encoded
        // as %2F.
        assertEquals("https://localhost/mobile/MobileDashboard.aspx?layout_id=1&1=North&2=3%2F5%2F2025", loaded(dashboard));
        // The chosen date is also stored as the default value of the second dashboard variable.
        assertEquals("3/5/2025", EnhancedDashboardVariable.getAllDashboardVariables().get(1).defaultValue);
    }
}
