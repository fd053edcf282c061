/*
 * Feeds links to the dashboard WebView's client the way a tap would, and checks which screen or
 * outside app each link opens. click calls shouldOverrideUrlLoading on the client the dashboard
 * set, and shown waits for a fragment tag in the dashboard's child manager. Links with the nektar
 * scheme open screens inside the app, other links open in the in-app browser or in an outside app
 * through a chooser, and the send-device-log link writes a log file to the cache and offers it to
 * share.
 */
package com.zenbeno.nektarapps.Functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncOperations;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Links clicked in the dashboard's web page, as its WebView hands them to the app. */
public class NektarURLHandlerTest extends SignedInTest {

    private DashboardFragment dashboard() {
        // After sign-in the dashboard is the fragment in the main container.
        return (DashboardFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** What the WebView does when the user taps a link: ask the page's client whether to load it. */
    private boolean click(String url) throws InterruptedException {
        // The Robolectric shadow returns the WebViewClient the dashboard installed, and its result
        // says whether the app took the link instead of loading it in the view.
        WebView webView = dashboard().getView().findViewById(R.id.web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    private Fragment shown(String tag) throws InterruptedException {
        FragmentManager fm = dashboard().getChildFragmentManager();
        // Screens open asynchronously, so the tag is polled before the fragment is returned.
        waitFor(() -> fm.findFragmentByTag(tag) != null);
        return fm.findFragmentByTag(tag);
    }

    @Test
    public void nektarLinksOpenTheScreenTheyName() throws Exception {
        assertTrue(click("nektar://assetNumber=10000001001"));
        Fragment summary = shown("TabBarController");
        assertEquals("10000001001", summary.getArguments().getString("assetNumber"));
        // The link carries only the asset number, but the summary also receives the asset's id.
        assertEquals("6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001", summary.getArguments().getString("assetId"));

        assertTrue(click("nektar://workOrderID=1/lineItemID=2"));
        Fragment workOrders = shown("WorkOrderFragment");
        // The work-order screen first shows WorkOrderFragment and then adds the sheet to that
        // fragment's own child manager.
        waitFor(() -> workOrders.getChildFragmentManager().findFragmentByTag("WorkOrderItem") != null);
        Fragment workOrder = workOrders.getChildFragmentManager().findFragmentByTag("WorkOrderItem");
        assertEquals("1", workOrder.getArguments().getString("workOrderID"));

        // Task links name definitions the device has synced.
        Thread sync = new Thread(() -> new SyncOperations(SyncOperations.SyncType.Tasks).sync(null));
        // The task sync runs on its own thread and is joined, so the task link is clicked only
        // after the definitions are stored.
        sync.start();
        sync.join();
        assertTrue(click("nektar://taskDefID=2"));
        TaskEntryFragment taskEntry = (TaskEntryFragment) shown("TaskEntry");
        // The entry's "id" argument is the key of a local WorkingTask, and that task belongs to
        // the linked definition.
        WorkingTask task = WorkingTask.getWorkingTaskDaoInstance().load((long) taskEntry.getArguments().getInt("id"));
        assertEquals(2, task.taskDefId);

        assertTrue(click("nektar://countPadWidgetID=2"));
        // The count pad opens another DashboardFragment whose URL carries the widget id.
        String countPadUrl = shown("DashboardFragment").getArguments().getString("url");
        assertTrue(countPadUrl, countPadUrl.contains("widget_id=2"));
    }

    @Test
    public void otherLinksOpenInTheAppBrowserOrAnotherApp() throws Exception {
        WebView webView = dashboard().getView().findViewById(R.id.web_view);
        // The dashboard page has loaded; links on it no longer load in its own view.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://localhost/MobileServices/MobileDashboard.aspx");

        // The page's finish callback has run, so an HTML link now opens BrowserFragment with the
        // same URL.
        assertTrue(click("https://localhost/help/start.html"));
        assertEquals("https://localhost/help/start.html", shown("BrowserFragment").getArguments().getString("url"));

        assertTrue(click("https://localhost/files/manual.pdf"));
        // getNextStartedActivity removes the chooser from the started list; the VIEW intent is
        // wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://localhost/files/manual.pdf", view.getDataString());
    }

    @Test
    public void sendDeviceLogLinkOffersTheGatheredLogToSend() throws Exception {
        // The workspace and conversation ids travel as path parts of the link.
        assertTrue(click("nektar://sendDeviceLog/intercomWorkspaceID=ws7/intercomConversationID=c42"));
        // peekNextStartedActivity waits without removing the intent, and getNextStartedActivity
        // then takes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The app's file provider shares its cache folder under "cache".
        assertEquals("content://com.zenbeno.nektarapps.provider/cache/device_log.txt", log.toString());
        // The file named by the shared Uri is read from the cache folder to check what the log
        // gathered: the conversation id, the log.txt section and the handled URL.
        String sent = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "device_log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("Intercom conversation id: c42"));
        assertTrue(sent, sent.contains("===== log.txt =====") && sent.contains("Nektar url to handle: nektar://sendDeviceLog"));
    }
}
