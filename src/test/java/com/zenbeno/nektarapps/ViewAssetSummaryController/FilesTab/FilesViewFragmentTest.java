/*
 * Robolectric tests for the asset's files tab, covering folder browsing and opening a file in a
 * viewer, the no-connection alert, and a file-manager provider whose credentials are missing until
 * a record is added. The Downloads shadow replaces DownloadManager.enqueue so that each request is
 * fetched from the test server at once and saved to its destination, and it remembers the reported
 * MIME type. The viewer intent's type is then read through getMimeTypeForDownloadedFile.
 * downloadedText finds a saved file by its server-side name and returns its text.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.FilesTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Registers the Downloads shadow for every test in this class.
 */
@Config(shadows = FilesViewFragmentTest.Downloads.class)
public class FilesViewFragmentTest extends AssetSummaryTest {

    /** Android's download service: fetches a request's URL into its destination and finishes it. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        /**
         * Download id to the server's MIME type without parameters; only successful downloads get
         * an entry.
         */
        private static final Map<Long, String> types = new HashMap<>();

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // super.enqueue records the request in ShadowDownloadManager and supplies the id that
            // is returned.
            long id = super.enqueue(request);
            // The ShadowRequest gives access to the request's source URI and its destination file,
            // and lets the status be set.
            ShadowRequest download = Shadow.extract(request);
            try {
                // The fetch runs on the calling thread, so the file is complete before enqueue
                // returns.
                HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // REPLACE_EXISTING lets a repeated download to the same destination overwrite
                    // the earlier file instead of failing.
                    Files.copy(in, new File(download.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                // Parameters are dropped from the content type, so "text/plain; charset=utf-8"
                // becomes "text/plain". If there is no Content-Type header, getContentType returns
                // null and split throws, which lands in the catch.
                types.put(id, connection.getContentType().split(";")[0]);
                download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                // Any error marks the request failed, and the id is still returned as it would be
                // after a real enqueue.
                download.setStatus(DownloadManager.STATUS_FAILED);
            }
            return id;
        }

        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Returns null for ids that never completed successfully.
            return types.get(id);
        }
    }

    /** The text of the file downloaded under its server name, in the download folder of the asset's files. */
    private String downloadedText(String serverName) throws Exception {
        // Path.endsWith matches whole name elements, so "2.txt" matches ".../2.txt" but not
        // ".../12.txt". get() throws NoSuchElementException if no file matches.
        Path downloaded = Files.walk(menu.getExternalCacheDir().toPath()).filter(p -> p.endsWith(serverName)).findFirst().get();
        return new String(Files.readAllBytes(downloaded), StandardCharsets.UTF_8);
    }

    @Test
    public void foldersOpenAndFilesOpenInAViewer() throws Exception {
        openSummary(HYDRANT);
        // Tab index 2 is the files tab.
        Fragment root = selectTab(2);
        waitFor(() -> texts(root.requireView()).contains("Inspections"));
        assertTrue(clickText(root.requireView(), "Inspections"));
        // Opening a folder replaces the fragment in R.id.realtabcontent, so the test waits until a
        // different fragment is shown there.
        waitFor(() -> summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent) != root);
        Fragment folder = summary.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
        waitFor(() -> texts(folder.requireView()).contains("Maintenance notes.txt"));
        assertTrue(clickText(folder.requireView(), "Maintenance notes.txt"));

        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The intent's type comes from the MIME type recorded by the Downloads shadow.
        assertEquals("text/plain", viewer.getType());
        // The file is saved under its server id ("2.txt"), not under the name shown in the list.
        assertTrue(downloadedText("2.txt").contains("cap gasket replaced"));
    }

    @Test
    public void offlineTheTabSaysThereIsNoConnection() throws Exception {
        openSummary(HYDRANT);
        // The network is removed after the summary has opened but before the tab is selected, so
        // only the tab's own load sees no connection.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        selectTab(2);
        idle();
        assertTrue(dialogShowing(menu.getString(R.string.error_active_internet_msg)));
    }

    @Test
    public void egnyteWithoutCredentialsSendsToTheProfile() throws Exception {
        // FileManagerProvider is set to 1 on the server and client settings are fetched on a
        // separate thread. The test waits for that thread to finish, so the setting is in place
        // before the summary opens.
        server.store().object("ClientSettings").addProperty("FileManagerProvider", 1);
        Thread settings = new Thread(CoreDataFunctions::FetchClientSettings);
        settings.start();
        waitFor(() -> !settings.isAlive());

        openSummary(HYDRANT);
        Fragment files = selectTab(2);
        String prompt = "Your Egnyte credentials are either invalid or not set up. Please update them in your user profile.";
        waitFor(() -> dialogShowing(prompt));
        // A positive answer opens a UserDetailsFragment inside the files fragment under the tag
        // "userDetails".
        answerDialog(prompt, DialogInterface.BUTTON_POSITIVE);
        idle();
        assertTrue(files.getChildFragmentManager().findFragmentByTag("userDetails") instanceof UserDetailsFragment);
        // With credentials stored, the tab lists the Egnyte files, and one opens in a viewer.
        JsonObject credentials = new JsonObject();
        // A credentials record for user 1 is added so the next refresh finds credentials.
        credentials.addProperty("UserID", 1);
        credentials.addProperty("Username", "sam.taylor");
        server.store().add("EgnyteCredentials", credentials);
        JsonObject plan = new JsonObject();
        plan.addProperty("AssetID", HYDRANT_ID);
        // A non-folder entry with an empty ParentFolderID is listed at the root, with its name
        // shown as FileName plus FileType ("Site plan.txt").
        plan.addProperty("_isFolder", false);
        plan.addProperty("FileID", "7");
        plan.addProperty("FileName", "Site plan");
        plan.addProperty("FileType", ".txt");
        plan.addProperty("ParentFolderID", "");
        plan.addProperty("_content", "Hydrant 20 m north of the valve box.");
        server.store().add("EgnyteFiles", plan);
        ((FilesViewFragment) files).onSwipeRefresh();
        waitFor(() -> texts(files.requireView()).contains("Site plan.txt"));
        assertTrue(clickText(files.requireView(), "Site plan.txt"));
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        // The downloaded file is named FileID plus FileType, so "7" becomes "7.txt".
        assertTrue(downloadedText("7.txt").contains("valve box"));
    }
}
