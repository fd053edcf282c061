/*
 * Tests the offline cache screen using assets created while the device has no network. cacheAssets
 * fills in one create-asset form, with a sign text and a photo, and then saves it once per tag, so
 * each tag becomes one cached entry. One test uploads two entries that share a tag: the first is
 * created on the server, and the second stays in the cache with the server's error, which can be
 * followed down to the details screen. The other test deletes one cached occurrence and then
 * clears the whole cache, checking both the cache rows and the cached working assets.
 */
package com.zenbeno.nektarapps.OfflineCacheController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetFragment;
import com.zenbeno.nektarapps.OfflineCacheController.CachedDataDetails.OfflineCacheDataDetailsFragment;
import com.zenbeno.nektarapps.DataCollectionController.CreateAssetSteps;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.R;

import java.util.List;

import org.junit.Test;

public class OfflineCacheFragmentTest extends CreateAssetSteps {

    /** Creates assets with these tags while the device has no network; they go to the cache. */
    private void cacheAssets(String... tags) throws Exception {
        // A fixed device location is set before the form opens.
        setDeviceLocation(43.6510, -79.3470);
        CreateAssetFragment createAsset = openCreateAsset();
        clickRow(createAsset.recyclerView, element(createAsset, "Sign text"));
        type("EditText", "STOP");
        addAssetPhoto(createAsset, "Front view");
        // Going offline just before the saves is what sends each created asset to the cache
        // instead of the server.
        setNetworkConnected(false);
        for (int i = 0; i < tags.length; i++) {
            // This is a final copy of the loop's count for the lambda. With two tags, the first
            // pass waits for a cache count of 1 and the second for 2, each time together with the
            // saved-to-cache dialog.
            int cached = i + 1;
            createWithTag(createAsset, tags[i]);
            waitFor(() -> WorkingCache.getCacheCount() == cached && dialogShowing(menu.getString(R.string.created_asset_saved_cache_msg)));
        }
        // The connection comes back, so the tests that follow can upload or change the cache
        // online.
        setNetworkConnected(true);
    }

    private OfflineCacheFragment openOfflineCache() throws InterruptedException {
        menu.onNavigationDrawerItemSelected(0, 0, menu.getString(R.string.menu_title_offline_cache));
        idle();
        return (OfflineCacheFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void uploadCreatesTheCachedAssetAndKeepsTheFailedRowWithItsMessage() throws Exception {
        // Both entries carry the same tag, so the server can accept only one of them.
        cacheAssets("20250000042", "20250000042");
        OfflineCacheFragment cache = openOfflineCache();
        // The scan_button of the bottom app bar starts the upload of the cached entries.
        cache.bottomAppBarLayout.findViewById(R.id.scan_button).performClick();
        waitFor(() -> dialogShowing(menu.getString(R.string.upload_status_error_msg)));

        assertTrue(dialogShowing(menu.getString(R.string.upload_status_error_msg)));
        JsonObject created = server.store().find("Assets", "AssetNumber", "20250000042");
        assertNotNull(created);
        assertTrue(created.get("CreatedOffline").getAsBoolean());
        // The element values are the form's entries as sent to the server. The "STOP" typed into
        // Sign text appears as the value for element 200.
        assertEquals("[{\"ElementDefID\":200,\"Value\":\"STOP\"},{\"ElementDefID\":201,\"Value\":\"1\"}]", created.get("ElementValues").toString());
        assertEquals("Front view", server.store().find("AssetPhotos", "AssetID", created.get("AssetID").getAsString()).get("Comment").getAsString());

        List<WorkingCache> left = WorkingCache.getAllWorkingCacheItems();
        // Only the rejected entry stays in the cache, holding one working asset whose message
        // carries the server's reason.
        assertEquals(1, left.size());
        List<WorkingAsset> failed = WorkingCache.getCachedAssetListForId(left.get(0).id);
        assertEquals(1, failed.size());
        assertTrue(failed.get(0).message, failed.get(0).message.contains("Tag already exists"));
        // The row at index 1 of the fragment's list is the remaining cached item, and it is
        // flagged with an error.
        assertTrue("the row shows its error", ((OfflineCacheFragment.CachedItem) cache.arrayList.get(1)).error);

        // The error is followed down three screens, from cache to occurrences to occurrence data,
        // and then into the details of its first cached item.
        clickRow(cache.recyclerView, 1);
        OfflineCacheOccurrencesFragment occurrences = (OfflineCacheOccurrencesFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        clickRow(occurrences.recyclerView, 2);
        OfflineCacheOccurrenceDataFragment occurrence = (OfflineCacheOccurrenceDataFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        clickRow(occurrence.recyclerView, rowIndex(occurrence.arrayList, o -> o instanceof OfflineCacheOccurrenceDataFragment.CachedItem));
        OfflineCacheDataDetailsFragment details = (OfflineCacheDataDetailsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue("the details show why the upload failed", details.arrayList.stream().anyMatch(o ->
                o instanceof OfflineCacheDataDetailsFragment.Error && ((OfflineCacheDataDetailsFragment.Error) o).errorMessage.contains("Tag already exists")));
    }

    @Test
    public void deletesAnOccurrenceThenClearsTheCache() throws Exception {
        // Distinct tags let both entries upload, and they also show which entry the delete
        // removed.
        cacheAssets("20250000042", "20250000043");
        OfflineCacheFragment cache = openOfflineCache();
        clickRow(cache.recyclerView, 1);
        OfflineCacheOccurrencesFragment occurrences = (OfflineCacheOccurrencesFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        // The two cached entries give four rows in the occurrences list.
        assertEquals(4, occurrences.arrayList.size());

        shadowOf(menu).clickMenuItem(R.id.edit);
        // In edit mode, a click on row 2 asks to delete that occurrence rather than opening it.
        // The remaining cache shows that it was the entry for tag ...042.
        clickRow(occurrences.recyclerView, 2);
        answerDialog(menu.getString(R.string.delete_cached_event_confirmation_msg), DialogInterface.BUTTON_POSITIVE);
        List<WorkingCache> left = WorkingCache.getAllWorkingCacheItems();
        assertEquals(1, left.size());
        assertEquals("20250000043", left.get(0).assetNumber);
        // Only one working asset is still marked as cached, so the delete removed the deleted
        // entry's asset along with its cache row.
        assertEquals(1, WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(
                com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao.Properties.IsCached.eq(true)).count());

        menu.onBackPressed();
        idle();
        // The fragment is looked up again after going back, because the one held before may no
        // longer be the fragment in the container.
        cache = (OfflineCacheFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        shadowOf(menu).clickMenuItem(R.id.clear_all);
        answerDialog(menu.getString(R.string.clear_all_cache_confirmation_msg), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, WorkingCache.getCacheCount());
        assertEquals(0, WorkingAsset.getWorkingAssetDaoInstance().queryBuilder().where(
                com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetDao.Properties.IsCached.eq(true)).count());
        // Clearing removes every cache row and every cached working asset, and it also empties the
        // list the screen shows.
        assertTrue(cache.arrayList.isEmpty());
    }
}
