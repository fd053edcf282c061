/*
 * Tests the report center. It opens the Operations folder from the drawer, then opens a report
 * either inside the app or in an outside browser, depending on a stored preference. In the app,
 * the preview's WebView loads the report URL with the access token set as a cookie. Its export
 * goes through the page's script and comes back through a JavaScript interface, which starts a
 * chooser for a view intent. When the external preference is set, no preview fragment is added and
 * a view intent for the URL is started instead.
 */
package com.zenbeno.nektarapps.ReportCenterController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.Database.DaoClasses.Report;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReportCenterFragmentTest extends SignedInTest {

    /**
     * This is the URL expected for the first report in the Operations folder, "Asset register".
     */
    private static final String ASSET_REGISTER = "https://localhost/MobileServices/ReportViewer.aspx?report_id=2&user_id=1";

    /**
     * The list is measured and laid out at a fixed 1080 by 1920 size first. A RecyclerView binds
     * view holders only during layout, so without this step the lookup finds no holder for the
     * position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Every entry of the fragment's list is read as a Report, so this collects the file names
     * shown, in list order.
     */
    private static List<String> names(ReportCenterFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Object o : fragment.arrayList) names.add(((Report) o).fileName);
        return names;
    }

    /** Opens the report center from the drawer, then the Operations folder. */
    private ReportCenterFragment openOperationsFolder() throws Exception {
        menu.onNavigationDrawerItemSelected(6, 6, "Reports");
        idle();
        ReportCenterFragment reports = (ReportCenterFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        // The top level holds exactly two entries, a folder and a report. The folder opens as a
        // child fragment of the report center itself.
        waitFor(() -> reports.arrayList.size() == 2);
        assertEquals(List.of("Operations", "Work order status"), names(reports));
        row(reports.recyclerView, 0).performClick();
        idle();
        ReportCenterFragment folder = (ReportCenterFragment) reports.getChildFragmentManager().findFragmentByTag("ReportCenterFragment");
        assertEquals(List.of("Asset register", "Task history"), names(folder));
        return folder;
    }

    @Test
    public void aReportOpensInTheAppAndItsExportOpensInAnotherApp() throws Exception {
        ReportCenterFragment folder = openOperationsFolder();
        row(folder.recyclerView, 0).performClick();
        idle();
        ReportPreviewFragment preview = (ReportPreviewFragment) folder.getChildFragmentManager().findFragmentByTag("ReportPreviewFragment");
        WebView web = preview.getView().findViewById(R.id.web_view);
        assertEquals(ASSET_REGISTER, shadowOf(web).getLastLoadedUrl());
        // The preview must put the stored access token into a cookie for the report host, so the
        // WebView's request is signed in.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE).getString("Auth_AccessToken", "");
        assertTrue(CookieManager.getInstance().getCookie("https://localhost/").contains("nektar_accessToken=" + token));

        // Export runs the page's exportReport(), whose script hands the export URL to jsinterface.
        ((Toolbar) preview.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.export, 0);
        assertEquals("javascript:exportReport()", shadowOf(web).getLastLoadedUrl());
        ((ReportPreviewFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsinterface")).exportReport(ASSET_REGISTER + "&format=csv");
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // Exports go out through a chooser, and the chooser wraps the actual view intent for the
        // CSV URL.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ASSET_REGISTER + "&format=csv", view.getData().toString());
    }

    @Test
    public void withTheExternalPreferenceAReportOpensInTheBrowser() throws Exception {
        // A browser without custom tabs is installed.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // A browser activity is registered that accepts http and https view intents with the
        // DEFAULT and BROWSABLE categories, so the view intent for the report URL has a handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // commit() writes the preference synchronously, so it is already set when the folder
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("NEKTAR", Context.MODE_PRIVATE).edit()
                .putBoolean("General_OpenReportsExternally", true).commit();

        ReportCenterFragment folder = openOperationsFolder();
        row(folder.recyclerView, 0).performClick();
        idle();
        // With the preference set, the in-app preview fragment is never added.
        assertEquals(null, folder.getChildFragmentManager().findFragmentByTag("ReportPreviewFragment"));
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ASSET_REGISTER, opened.getData().toString());
    }
}
