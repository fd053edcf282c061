/*
 * Tests the map screen with a map built by reflection. MapRenderer answers the map library's
 * internal delegate interfaces through dynamic proxies, reports a fixed visible box and records
 * the camera-idle and map-loaded listeners so the test can trigger them. openMap switches the
 * client to V2, opens the map from the drawer, accepts the definitions sync and hands the screen
 * the proxied map. The tests then fire camera idle and read the plotted assets back from the
 * cluster manager. One covers clustering, the auto-refresh setting and manual refresh; the other
 * removes a permission and checks the marker option list.
 */
package com.zenbeno.nektarapps.MapSearchController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.IInterface;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.zenbeno.nektarapps.CloneTagController.CloneTagFragment;
import com.zenbeno.nektarapps.LoginController.SignedInTest;
import com.zenbeno.nektarapps.MapSearchController.MapsClusteringController.CustomClusterItem;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncOperations;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MapSearchFragmentTest extends SignedInTest {

    /**
     * The map renderer of Google Play services, which Robolectric lacks: it hands the screen a
     * map whose camera shows the given box, keeps the listeners the screen sets and lets every
     * other call pass.
     */
    static class MapRenderer implements InvocationHandler {
        /**
         * The box runs from (43.650, -79.390) to (43.654, -79.382). Both seeded assets asserted
         * below lie inside it, and so does the point 10000001002 is moved to.
         */
        LatLngBounds visible = new LatLngBounds(new LatLng(43.650, -79.390), new LatLng(43.654, -79.382));
        /**
         * Kept as Object because the listener types are internal binder interfaces; fire() calls
         * them by reflection.
         */
        Object cameraIdleListener;
        Object mapLoadedCallback;

        MapRenderer() throws Exception {
            // What MapsInitializer does: give the factories their renderer side.
            for (Class<?> factory : new Class<?>[]{CameraUpdateFactory.class, BitmapDescriptorFactory.class}) {
                // Only one-argument static methods whose parameter is an IInterface are called, so
                // factory methods taking ordinary values are skipped.
                for (Method m : factory.getMethods()) {
                    if (m.getParameterCount() == 1 && IInterface.class.isAssignableFrom(m.getParameterTypes()[0])) {
                        m.invoke(null, proxy(m.getParameterTypes()[0], MapRenderer::pass));
                    }
                }
            }
        }

        GoogleMap map() {
            // Every call the screen makes on this GoogleMap ends in invoke() below.
            return new GoogleMap((IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, this));
        }

        @Override
        public Object invoke(Object self, Method m, Object[] args) {
            switch (m.getName()) {
                // The camera sits at the box's centre, (43.652, -79.386), at zoom 16.
                case "getCameraPosition": return CameraPosition.fromLatLngZoom(visible.getCenter(), 16);
                case "getMaxZoomLevel": return 21f;
                // args[0] is the library's listener wrapper. Returning null answers the void
                // setter.
                case "setOnCameraIdleListener": cameraIdleListener = args[0]; return null;
                case "setOnMapLoadedCallback": mapLoadedCallback = args[0]; return null;
                // The projection proxy answers only getVisibleRegion, with corners in the order
                // nearLeft, nearRight, farLeft, farRight and the bounds. For example, nearRight is
                // (43.650, -79.382) and farLeft is (43.654, -79.390).
                case "getProjection": return proxy(m.getReturnType(), (p, pm, pa) -> pm.getName().equals("getVisibleRegion")
                        ? new VisibleRegion(visible.southwest, new LatLng(visible.southwest.latitude, visible.northeast.longitude),
                        new LatLng(visible.northeast.latitude, visible.southwest.longitude), visible.northeast, visible)
                        : pass(p, pm, pa));
                default: return pass(self, m, args);
            }
        }

        /** A call the screen's work doesn't hang on: handles are new stand-ins, compares by identity. */
        static Object pass(Object self, Method m, Object[] args) {
            Class<?> type = m.getReturnType();
            // A boolean method is true only when its single argument is the proxy itself. So
            // equals works by identity, and argument-free queries such as an is-enabled check
            // answer false.
            if (m.getName().equals("equals") || type == boolean.class) return args != null && args.length == 1 && args[0] == self;
            // Every int method returns the identity hash, which stays consistent with equals.
            if (m.getName().equals("hashCode") || type == int.class) return System.identityHashCode(self);
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            if (type == long.class) return 0L;
            if (type == String.class) return "";
            // Wrapper requests get the proxy itself wrapped.
            if (type == IObjectWrapper.class) return ObjectWrapper.wrap(self);
            // Interface-typed results get new pass proxies, so chained calls on them don't hit
            // null.
            if (IInterface.class.isAssignableFrom(type)) return proxy(type, MapRenderer::pass);
            // Void and any other object type get null.
            return null;
        }

        static Object proxy(Class<?> type, InvocationHandler handler) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
        }

        /** The renderer calls one of the listeners the screen set. */
        static void fire(Object listener) throws Exception {
            // Walks up the superclasses because the binder interface may be implemented by a
            // parent. This relies on the first declared method of the interface found taking no
            // argument, since it is invoked with none.
            for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> type : c.getInterfaces()) {
                    if (type != IInterface.class && IInterface.class.isAssignableFrom(type)) {
                        type.getDeclaredMethods()[0].invoke(listener);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Both fields are set by openMap(), which each test calls before using them.
     */
    private MapSearchFragment screen;
    private MapRenderer renderer;

    /** Opens the map from the drawer as a V2 client, syncing the definitions it asks for. */
    private void openMap() throws Exception {
        // V2 is switched on before the drawer item is chosen, so the menu treats the user as a V2
        // client.
        useV2Client();

        menu.onNavigationDrawerItemSelected(8, 8, "Assets near me");
        waitFor(() -> dialogShowing(menu.getString(R.string.synchronize_defs_message)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen = (MapSearchFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
        // The child fragment tagged "map" has to exist before onMapReady is called.
        waitFor(() -> screen.getChildFragmentManager().findFragmentByTag("map") != null);

        renderer = new MapRenderer();
        // The proxied map is passed to the screen directly, and then the map-loaded callback it
        // registered is fired.
        screen.onMapReady(renderer.map());
        MapRenderer.fire(renderer.mapLoadedCallback);
    }

    /** Asset number to position of every asset the screen has put on the map. */
    private Map<String, LatLng> plotted() {
        // TreeMap keeps asset numbers in order; an item with a repeated number overwrites the
        // earlier one.
        Map<String, LatLng> items = new TreeMap<>();
        for (CustomClusterItem item : screen.getmClusterManager().getAllClusterItems()) {
            items.put(item.assetNumber, item.getPosition());
        }
        return items;
    }

    @Test
    public void cameraIdleAndRefreshPlotTheAssetsInTheVisibleBox() throws Exception {
        // The zoom-level preference is written before the map opens, so the screen reads 18.
        menu.getSharedPreferences("NEKTAR", 0).edit().putInt("MapSearch_ZoomLevel", 18).commit();
        openMap();
        MapRenderer.fire(renderer.cameraIdleListener);
        // Camera idle makes the screen fetch the assets in the box; the two seeded ones are
        // expected.
        waitFor(() -> plotted().size() == 2);

        // At zoom 16, within the chosen level 18, the renderer's thread groups the two into a cluster.
        StaticCluster<CustomClusterItem> both = new StaticCluster<>(renderer.visible.getCenter());
        screen.getmClusterManager().getAllClusterItems().forEach(both::add);
        MapSearchFragment.CustomClusterRenderer clusters = (MapSearchFragment.CustomClusterRenderer) screen.getmClusterManager().getRenderer();
        // shouldRenderAsCluster runs on its own thread. FutureTask lets waitFor poll isDone while
        // the main looper keeps running, and get() rethrows anything the call threw.
        FutureTask<Boolean> grouped = new FutureTask<>(() -> clusters.shouldRenderAsCluster(both));
        new Thread(grouped).start();
        waitFor(grouped::isDone);
        assertTrue(grouped.get());
        Map<String, LatLng> plotted = plotted();
        assertEquals(new LatLng(43.6532, -79.3832), plotted.get("10000001001"));
        assertEquals(new LatLng(43.6510, -79.3870), plotted.get("20000002001"));
        assertEquals(2, plotted.size());
        // The status line appends the plotted count to the up-to-date text.
        assertEquals(menu.getString(R.string.up_to_date_text) + " (2 items)", screen.loadingTextView.getText().toString());

        // Settings: auto refresh off.
        screen.requireView().findViewById(R.id.left_button).performClick();
        idle();
        MapSearchSettings settings = (MapSearchSettings) screen.getChildFragmentManager().findFragmentByTag("MapSettings");
        // Row 7 is the row whose tap the preference assertion below shows turned auto refresh off.
        settings.recyclerView.scrollToPosition(7);
        waitFor(() -> settings.recyclerView.findViewHolderForAdapterPosition(7) != null);
        settings.recyclerView.findViewHolderForAdapterPosition(7).itemView.performClick();
        // The toolbar's done action saves the settings.
        settings.toolbar.getMenu().performIdentifierAction(R.id.done_button, 0);
        idle();
        // The default is true, so reading false proves the setting was written.
        assertFalse(menu.getSharedPreferences("NEKTAR", 0).getBoolean(MapSearchSettings.PREF_AUTO_REFRESH_ENABLED, true));

        // Another hydrant is moved into the box: moving the map no longer looks, Refresh does.
        server.store().find("Assets", "AssetNumber", "10000001002").addProperty("Spatial", "POINT (-79.385 43.652)");
        // If this task reference is still the same after camera idle, no new fetch was started.
        MapSearchFragment.AssetsAsyncTask lastFetch = screen.assetsAsyncTask;
        MapRenderer.fire(renderer.cameraIdleListener);
        idle();
        assertTrue(lastFetch == screen.assetsAsyncTask);
        screen.refreshButton.performClick();
        // Refresh fetches again. The WKT point puts longitude first, so POINT (-79.385 43.652)
        // becomes LatLng(43.652, -79.385).
        waitFor(() -> plotted().size() == 3);
        assertEquals(new LatLng(43.652, -79.385), plotted().get("10000001002"));
    }

    /** Taps an option of the marker's option list. */
    private void chooseOption(CustomClusterItem marker, int option) throws InterruptedException {
        // Clicking the info window opens the marker's option list as an AlertDialog.
        screen.onClusterItemInfoWindowClick(marker);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for that position, which is
        // also passed as the id.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        idle();
    }

    @Test
    public void markerOptionsOpenOnlyTheScreensTheUserMayUse() throws Exception {
        // The user may no longer replace tags, and the device has synced its permissions.
        server.store().remove("Permissions", server.store().find("Permissions", "Value", menu.getString(R.string.replace_tag_menu_permission_value)));
        Thread sync = new Thread(() -> new SyncOperations(SyncOperations.SyncType.Permissions).sync(null));
        sync.start();
        sync.join();

        openMap();
        MapRenderer.fire(renderer.cameraIdleListener);
        waitFor(() -> plotted().size() == 2);
        CustomClusterItem hydrant = screen.getmClusterManager().getAllClusterItems().stream()
                .filter(item -> item.assetNumber.equals("10000001001")).findFirst().get();

        // Option 3 must be refused with the bad-permissions message and open no ReplaceTag
        // fragment.
        chooseOption(hydrant, 3);
        assertTrue(dialogShowing(menu.getString(R.string.bad_perms_msg)));
        assertNull(screen.getChildFragmentManager().findFragmentByTag("ReplaceTag"));

        // Option 4 opens the clone screen.
        chooseOption(hydrant, 4);
        CloneTagFragment clone = (CloneTagFragment) screen.getChildFragmentManager().findFragmentByTag("CloneTag");
        // The clone screen opens with the marker's asset as the original.
        waitFor(() -> hydrant.assetID.equals(((PreloadedItem) clone.arrayList.get(1)).getAssetId()));
        assertEquals("6f1c2a9e-1d4b-4c1e-9a51-0c3f2b7d1001", ((PreloadedItem) clone.arrayList.get(1)).getAssetId());
    }
}
