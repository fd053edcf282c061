/*
 * Tests of the create-asset screen, each driven through the user steps of CreateAssetSteps. Most
 * tests open the screen from the drawer, fill elements through list and text dialogs, and create
 * the asset by typing a tag. They then check the result in the local working tables, the offline
 * cache tables or the server's store. openSettingsRow puts the settings screen in the container,
 * so a test that uses it must open the create-asset screen again afterwards. The scanner test gets
 * the fragment's capture client by reflection and checks that EventBus passes the scan event on
 * unchanged.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belvomex.capture.client.CaptureClient;
import com.belvomex.capture.client.CaptureDevice;
import com.belvomex.capture.client.DataEvent;
import com.belvomex.capture.client.DecodedData;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CustomClasses.NektarClasses.GenericTitleCaptionValue;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject;
import com.zenbeno.nektarapps.Database.DaoClasses.Cache.WorkingCache;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.SettingsController.DiagnosticsFragment;
import com.zenbeno.nektarapps.SettingsController.SettingsFragment;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class CreateAssetFragmentTest extends CreateAssetSteps {

    /**
     * Selects the drawer's settings item (position 11 is passed as both positions), idles, then
     * taps the settings row whose name equals the given string resource. The settings fragment is
     * returned so the caller can reach what the tap opened, such as the diagnostics child
     * fragment. The settings screen now fills the container, so a create-asset fragment obtained
     * earlier is no longer the one shown.
     */
    private SettingsFragment openSettingsRow(int title) throws InterruptedException {
        menu.onNavigationDrawerItemSelected(11, 11, menu.getString(R.string.menu_title_settings));
        idle();
        SettingsFragment settings = (SettingsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        clickRow(settings.recyclerView, rowIndex(settings.arrayList, o -> o instanceof SettingsFragment.Setting
                && ((SettingsFragment.Setting) o).settingName.equals(menu.getString(title))));
        return settings;
    }

    /**
     * Looks up a row of the server store's Assets table by AssetNumber. Tests use a null result to
     * show that nothing reached the server.
     */
    private JsonObject serverAsset(String number) {
        return server.store().find("Assets", "AssetNumber", number);
    }

    /** Hears what EventBus hands to the subscribers of scanner data, beside the screen's onScan. */
    public static class ScanProbe {
        /**
         * Events in the order EventBus delivered them. The test compares this list to a list of
         * one event, so a duplicate delivery fails it.
         */
        final List<DataEvent> heard = new ArrayList<>();

        @Subscribe
        public void onScan(DataEvent dataEvent) {
            heard.add(dataEvent);
        }
    }

    /**
     * The capture client is read from the fragment's private captureClient field. It must already
     * be connected, and the fragment registered on the default bus, before any scan is fed in.
     */
    @Test
    public void theExternalScannerClientHandsScansToTheScreen() throws Exception {
        CreateAssetFragment createAsset = openCreateAsset();
        CaptureClient client = ReflectionHelpers.getField(createAsset, "captureClient");
        assertTrue("the capture client connected", client.isConnected());
        assertTrue(EventBus.getDefault().isRegistered(createAsset));

        ScanProbe probe = new ScanProbe();
        EventBus.getDefault().register(probe);
        // The DataEvent is built by reflection with a null device and decoded data holding the
        // tag. It is then passed straight to the client's private listener field.
        DataEvent scan = ReflectionHelpers.callConstructor(DataEvent.class, ClassParameter.from(CaptureDevice.class, null),
                ClassParameter.from(DecodedData.class, ReflectionHelpers.callConstructor(DecodedData.class,
                        ClassParameter.from(String.class, "20250000042"))));
        ((CaptureClient.Listener) ReflectionHelpers.getField(client, "listener")).onData(scan);
        // The probe is unregistered before the assertion so that later events cannot reach it. The
        // equality check requires the same single event that was given to the listener.
        EventBus.getDefault().unregister(probe);
        assertEquals(List.of(scan), probe.heard);
    }

    @Test
    public void fillsInAnAssetOfTheChosenClassTypeAndSubType() throws Exception {
        // The asset-type model (V2) is switched on as the diagnostics' asset types switch does.
        ((DiagnosticsFragment) openSettingsRow(R.string.diagnostics_text).getChildFragmentManager()
                .findFragmentByTag("DiagnosticsFragment")).setAssetTypesValue(true);
        CreateAssetFragment createAsset = openCreateAsset();

        // Tapping the first GenericTitleCaptionValue row opens the first picker. The three picks
        // that follow answer the class, type and subtype lists in that order.
        clickRow(createAsset.recyclerView, rowIndex(createAsset.arrayList, o -> o instanceof GenericTitleCaptionValue));
        pick("ListboxDialog", "Water");
        pick("ListboxDialog", "Hydrant");
        pick("ListboxDialog", "Dry barrel");
        // Tapping the footer while the name is still empty must show the mandatory-elements
        // message rather than start a create.
        clickRow(createAsset.recyclerView, rowIndex(createAsset.arrayList, o -> o instanceof ScanFooter));
        assertTrue("the name is mandatory", dialogShowing(menu.getString(R.string.mandatory_elements_scan_msg)));
        clickRow(createAsset.recyclerView, element(createAsset, "Name"));
        type("EditText", "Hydrant Elm St");
        clickRow(createAsset.recyclerView, element(createAsset, "Manufacturer"));
        pick("ListboxDialog", "Mueller");
        // The Photo element gets its own photo here; the add-photos row further down adds a
        // separate asset photo that carries a comment.
        clickRow(createAsset.recyclerView, element(createAsset, "Photo"));
        takePhoto();
        int photos = rowIndex(createAsset.arrayList, o -> o instanceof CreateAssetFragment.AssetPhotoAddRow);
        // The add-photos row may lie off screen. findViewHolderForAdapterPosition returns null for
        // rows that are not laid out, so the list is scrolled and the test waits for the holder
        // before clicking its button.
        createAsset.recyclerView.scrollToPosition(photos);
        waitFor(() -> createAsset.recyclerView.findViewHolderForAdapterPosition(photos) != null);
        ((CreateAssetFragment.PhotoAddViewHolder) createAsset.recyclerView.findViewHolderForAdapterPosition(photos)).addPhotosButton.performClick();
        takePhoto();
        type("EditText", "Front view");

        // The working copy is read before the create step, so these checks cover what the screen
        // stored while the fields were filled in.
        WorkingAsset asset = WorkingAsset.getWorkingAsset("", false, false, false);
        assertNotNull("the working copy is stored", asset);
        assertEquals("Water/Hydrant/Dry barrel", asset.assetClass + "/" + asset.assetType + "/" + asset.assetSubType);
        // The Water/Hydrant/Dry barrel choice must resolve to asset definition 1.
        assertEquals(1, asset.assetDefId);
        List<WorkingAssetElement> elements = WorkingAssetElement.getWorkingAssetElements(asset.id);
        assertEquals("Hydrant Elm St", elements.stream().filter(e -> e.name.equals("ASSET_NAME")).findFirst().get().value);
        assertEquals("Mueller", elements.stream().filter(e -> e.name.equals("MANUFACTURER")).findFirst().get().value);
        // The PHOTO element's value holds the id of its stored object as text, hence parseInt. The
        // object found by that id must hold some bytes.
        String photo = elements.stream().filter(e -> e.name.equals("PHOTO")).findFirst().get().value;
        assertTrue(WorkingAssetElementObject.getObjectById(Integer.parseInt(photo)).data.length > 0);
        // Asset-level photos are stored with assetElementId -1, which separates them from the
        // element's own photo. The one with the typed comment must hold data.
        assertTrue(WorkingAssetElementObject.getAllWorkingAssetElementObjectByAssetId(asset.id).stream()
                .anyMatch(o -> o.assetElementId == -1 && "Front view".equals(o.comment) && o.data.length > 0));
        // The location is set just before creating, so the create step has a fix.
        setDeviceLocation(43.6510, -79.3470);
        createWithTag(createAsset, "20250000043");
        waitFor(() -> dialogShowing(menu.getString(R.string.created_asset_success_msg)));
        assertTrue("the photo element's photo is attached too", dialogShowing(menu.getString(R.string.created_asset_success_msg)));
        // Two photos must reach the server for the new asset: the Photo element's photo and the
        // commented asset photo. They are counted by matching AssetPhotos rows on the new asset's
        // AssetID.
        assertEquals(2, server.store().where("AssetPhotos", p -> p.get("AssetID").equals(serverAsset("20250000043").get("AssetID"))).size());
    }

    @Test
    public void createsTheAssetOnTheServerFromATypedTag() throws Exception {
        setDeviceLocation(43.6510, -79.3470);
        CreateAssetFragment createAsset = openCreateAsset();
        clickRow(createAsset.recyclerView, element(createAsset, "Sign text"));
        type("EditText", "STOP");
        addAssetPhoto(createAsset, "Front view");

        createWithTag(createAsset, "20250000042");
        waitFor(() -> dialogShowing(menu.getString(R.string.created_asset_success_msg)));

        JsonObject created = serverAsset("20250000042");
        assertNotNull(created);
        // ElementValues is compared as serialized JSON, so element order and value types matter.
        // Definition 200 holds the typed text; definition 201 holds "1", a value this test never
        // enters.
        assertEquals("[{\"ElementDefID\":200,\"Value\":\"STOP\"},{\"ElementDefID\":201,\"Value\":\"1\"}]", created.get("ElementValues").toString());
        // The Spatial text puts longitude before latitude and drops trailing zeros. For example,
        // setDeviceLocation(43.6510, -79.3470) gives POINT (-79.347 43.651).
        assertEquals("POINT (-79.347 43.651)", created.get("Spatial").getAsString());
        // The asset photo is found by the new asset's AssetID and must carry the comment typed for
        // it.
        JsonObject photo = server.store().find("AssetPhotos", "AssetID", created.get("AssetID").getAsString());
        assertEquals("Front view", photo.get("Comment").getAsString());
    }

    @Test
    public void refusesWithoutALocationOrAFreeTag() throws Exception {
        // A Permissions row carrying the force-location permission id and an empty value is added
        // before the screen opens. No device location has been simulated yet.
        JsonObject forceLocation = new JsonObject();
        forceLocation.addProperty("PermissionDefID", menu.getString(R.string.force_location_for_create_asset_permission_id));
        forceLocation.addProperty("Value", "");
        server.store().add("Permissions", forceLocation);
        CreateAssetFragment createAsset = openCreateAsset();
        clickRow(createAsset.recyclerView, element(createAsset, "Sign text"));
        type("EditText", "STOP");
        createWithTag(createAsset, "20250000042");
        // The refusal is checked against its exact message text.
        assertTrue("the user's permissions ask for a location", dialogShowing(
                "Your permission group specifies that location services must be enabled and you must have a valid location to proceed."));

        // With a location set, the second attempt uses a tag the server already holds. The create
        // must be refused, and the store must still hold exactly one asset with that number.
        setDeviceLocation(43.6510, -79.3470);
        createWithTag(createAsset, "10000001001");
        waitFor(() -> dialogContaining("Tag already exists") != null);
        assertNotNull(dialogContaining("Tag already exists"));
        assertEquals(1, server.store().where("Assets", a -> a.get("AssetNumber").getAsString().equals("10000001001")).size());
    }

    @Test
    public void forcedOfflineTheAssetGoesToTheCacheAsACopy() throws Exception {
        setDeviceLocation(43.6510, -79.3470);
        // This first opening lets openCreateAsset accept the definition sync before offline mode
        // is turned on. The screen is opened again afterwards because the settings screen took its
        // place.
        openCreateAsset();
        // Tapping the force-offline row is the only step here that switches offline mode on.
        openSettingsRow(R.string.force_offline_mode_text);
        CreateAssetFragment createAsset = openCreateAsset();
        clickRow(createAsset.recyclerView, element(createAsset, "Sign text"));
        type("EditText", "STOP");

        createWithTag(createAsset, "20250000042");
        waitFor(() -> dialogShowing(menu.getString(R.string.created_asset_saved_cache_msg)));

        assertTrue(dialogShowing(menu.getString(R.string.created_asset_saved_cache_msg)));
        // A null lookup proves the asset never reached the server.
        assertEquals(null, serverAsset("20250000042"));
        // Exactly one cache entry must exist, it must carry the typed tag, and it must point to
        // exactly one cached asset.
        List<WorkingCache> cache = WorkingCache.getAllWorkingCacheItems();
        assertEquals(1, cache.size());
        assertEquals("20250000042", cache.get(0).assetNumber);
        List<WorkingAsset> cached = WorkingCache.getCachedAssetListForId(cache.get(0).id);
        assertEquals(1, cached.size());
        // The working asset still exists after the offline create. Its elements are compared
        // pairwise, in list order, with the cached copy's. Each pair joins name, definition id and
        // value, so the copy must keep the same elements in the same order.
        WorkingAsset working = WorkingAsset.getWorkingAsset("", false, false, false);
        List<WorkingAssetElement> copies = WorkingAssetElement.getWorkingAssetElements(cached.get(0).id);
        List<WorkingAssetElement> originals = WorkingAssetElement.getWorkingAssetElements(working.id);
        assertEquals(originals.size(), copies.size());
        for (int i = 0; i < copies.size(); i++) {
            assertEquals(originals.get(i).name + originals.get(i).elementDefId + originals.get(i).value,
                    copies.get(i).name + copies.get(i).elementDefId + copies.get(i).value);
        }
    }
}
