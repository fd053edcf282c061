/*
 * Shows a Google map in a child SupportMapFragment inside fragment_map_view. When
 * shouldCheckForSync is set before onActivityCreated, a non-cancelable asset sync dialog runs
 * first and its completion starts the map. Otherwise the map starts at once. onMapReady restores
 * the saved map type and checks location permission. After the map loads, polygon and polyline
 * taps open a MapInfoBottomSheetDialog. Options-menu items either switch the Google base map type,
 * which is saved to shared preferences, or lay a tile overlay over an empty base map.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.MapSearchController.MapInfoBottomSheetDialog;
import com.zenbeno.nektarapps.MapsController.MapTypeFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncAlertDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SyncOperations;

@SuppressWarnings({"ConstantConditions", "FieldCanBeLocal"})
public class NektarMapFragment extends NektarAlertFragment implements CoreDataFunctions.SyncDelegate, OnMapReadyCallback,
        GoogleMap.OnPolygonClickListener, GoogleMap.OnPolylineClickListener, MapTypeFunctions {
    // <editor-fold desc="Variables">
    private static final String TAG = "com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment";
    // The overlay last added by changeMapTiles. processMapTileOption removes it before it handles
    // any menu item.
    public TileOverlay mTileOverlay;
    // The options used for the most recent tile overlay.
    public TileOverlayOptions mTileOverlayOptions;
    // Stays null until onMapReady, so the map-type methods check it before use.
    protected GoogleMap mMap;
    protected SupportMapFragment mMapFragment;
    protected AppBarLayout appBarLayoutTop, appBarLayoutBottom;
    // Filled in by NektarMapFragment_ViewBinding from optional ids, so each may be null. The
    // setUp*Toolbar methods check for that.
    protected Toolbar topToolbar, bottomToolbar;
    // </editor-fold>

    // <editor-fold desc="Binding Variables">
    private Unbinder unbinder;
    // </editor-fold>

    // <editor-fold desc="Sync Variables">
    public boolean shouldCheckForSync = false;
    // </editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-op hook here that subclasses override to read their arguments.
        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_view, container, false);
        // The binding is kept so that onDestroyView can release the view references.
        setUnbinder(ButterKnife.bind(this, rootView));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With sync enabled, initializeMap is deferred until definitionSyncComplete runs.
        if (shouldCheckForSync) {
            syncDefinitions(true);
        } else {
            initializeMap();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsetViewBinder();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return processMapTileOption(item);
    }

    // <editor-fold desc="AppBar Config Functions">
    public void setUpTopToolbar(boolean shouldShow) {
        // Does nothing unless both views are bound. Visibility changes only when it differs;
        // hiding uses GONE, so an INVISIBLE bar also becomes GONE.
        if (appBarLayoutTop != null && topToolbar != null) {
            int appBarVisibility = appBarLayoutTop.getVisibility();

            if (shouldShow && (appBarVisibility != View.VISIBLE)) {
                appBarLayoutTop.setVisibility(View.VISIBLE);
            } else if (!shouldShow && (appBarVisibility != View.GONE)) {
                appBarLayoutTop.setVisibility(View.GONE);
            }
        }
    }

    // Follows the same rules as setUpTopToolbar for the bottom bar.
    public void setUpBottomToolbar(boolean shouldShow) {
        if (appBarLayoutBottom != null && bottomToolbar != null) {
            int appBarVisibility = appBarLayoutBottom.getVisibility();

            if (shouldShow && (appBarVisibility != View.VISIBLE)) {
                appBarLayoutBottom.setVisibility(View.VISIBLE);
            } else if (!shouldShow && (appBarVisibility != View.GONE)) {
                appBarLayoutBottom.setVisibility(View.GONE);
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Setup Functions">
    private void initializeMap() {
        // Reuses the child map fragment tagged "map"; otherwise creates one and adds it to
        // R.id.map_container.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("map");
        // A child found under the tag "map" is reused, so a repeated call attaches no second map
        // fragment.
        if (mMapFragment == null) {
            // useViewLifecycleInFragment(true) ties the map's lifecycle to this fragment's view.
            mMapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().useViewLifecycleInFragment(true));

            //First time initialization
            getChildFragmentManager().beginTransaction().add(R.id.map_container, mMapFragment, "map").commit();
        }
        // The GoogleMap arrives later through onMapReady.
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Assigned first so that changeGoogleMapType's null check passes and the saved type is
        // applied.
        mMap = googleMap;
        //Setting default map type
        changeGoogleMapType(sharedPrefs.getInt("Map_DefaultMapType", GoogleMap.MAP_TYPE_NORMAL));

        // The location layer is enabled only if fine or coarse permission is granted. If neither
        // is, the method returns after a toast, so setUpMap never runs and shapes cannot be
        // tapped.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Location unavailable or not supported", Toast.LENGTH_SHORT).show();
            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.setBuildingsEnabled(true);
        mMap.setIndoorEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true);

        if (mMap != null) {
            // Click listeners are registered only once the map has finished loading.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    setUpMap();
                }
            });
        }
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        // The tag becomes the title through String.valueOf. A null tag gives a null title rather
        // than the text "null".
        String dialogTitle = polygon.getTag() == null ? null : String.valueOf(polygon.getTag());
        setupInfoDialog(MapInfoBottomSheetDialog.Type.Polygon, polygon, dialogTitle);
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        String dialogTitle = polyline.getTag() == null ? null : String.valueOf(polyline.getTag());
        setupInfoDialog(MapInfoBottomSheetDialog.Type.Polyline, polyline, dialogTitle);
    }

    public void setUpMap() {
        mMap.setOnPolygonClickListener(this);
        mMap.setOnPolylineClickListener(this);
    }

    // The sheet is shown in the child fragment manager under the tag "MapInfo".
    public void setupInfoDialog(MapInfoBottomSheetDialog.Type type, Object object, String title) {
        MapInfoBottomSheetDialog.newInstance()
                .setType(type)
                .setMapShapeObject(object)
                .setTitle(title)
                .show(getChildFragmentManager(), "MapInfo");
    }
    // </editor-fold>

    // <editor-fold desc="Map Tiles/Types Functions">
    public void changeGoogleMapType(int type) {
        // Before the map is ready this does nothing and saves nothing. Saving here means
        // onMapReady restores the last type that was applied.
        if (mMap != null) {
            mMap.setMapType(type);
            NektarApplication.updateMainSharePreferences("Map_DefaultMapType", type);
        }
    }

    public void changeMapTiles(MapType mapType) {
        if (mMap != null) {
            // The base map is blanked so only the tiles show. This type is not saved, so the next
            // onMapReady restores the last Google type.
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            // Only the reference to the newest overlay is kept. An earlier overlay is removed only
            // by processMapTileOption.
            mTileOverlayOptions = new TileOverlayOptions().tileProvider(mapType.getTileProvider());
            mTileOverlay = mMap.addTileOverlay(mTileOverlayOptions);
        }
    }

    public boolean processMapTileOption(MenuItem item) {
        // Any current overlay is dropped before the id is checked, so even an unmatched item
        // removes it.
        if (mTileOverlay != null) {
            mTileOverlay.remove();
        }

        // For example, google_map_type_satellite sets and saves MAP_TYPE_SATELLITE, while
        // esri_map_type_ocean sets MAP_TYPE_NONE and adds the EsriOcean tile provider.
        switch (item.getItemId()) {
            //Google Map Types
            case R.id.google_map_type_none:
                changeGoogleMapType(GoogleMap.MAP_TYPE_NONE);
                return true;

            case R.id.google_map_type_normal:
                changeGoogleMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;

            case R.id.google_map_type_satellite:
                changeGoogleMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;

            case R.id.google_map_type_terrain:
                changeGoogleMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;

            case R.id.google_map_type_hybrid:
                changeGoogleMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;

            //ESRI Map Types
            case R.id.esri_map_type_nat_geo:
                changeMapTiles(MapType.EsriNatGeo);
                return true;

            case R.id.esri_map_type_ocean:
                changeMapTiles(MapType.EsriOcean);
                return true;

            case R.id.esri_map_type_streets:
                changeMapTiles(MapType.EsriStreets);
                return true;

            case R.id.esri_map_type_imagery:
                changeMapTiles(MapType.EsriImagery);
                return true;

            case R.id.esri_map_type_topo:
                changeMapTiles(MapType.EsriTopo);
                return true;

            case R.id.esri_map_type_shaded:
                changeMapTiles(MapType.EsriShaded);
                return true;

            //OSM Map Types
            case R.id.osm_map_type_standard:
                changeMapTiles(MapType.OSMStandard);
                return true;

            case R.id.osm_map_type_BW:
                changeMapTiles(MapType.OSMBlackWhite);
                return true;
        }

        // A false return lets other handlers process ids not listed here.
        return false;
    }
    // </editor-fold>

    // <editor-fold desc="Binding Functions">
    public void unsetViewBinder() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }
    // </editor-fold>

    // <editor-fold desc="Sync Functions">
    public void syncDefinitions(boolean check) {
        SyncAlertDialog syncDialog = SyncAlertDialog.Companion.newInstance(true, false);
        syncDialog.setShouldCheckSync(check);
        syncDialog.setSyncType(SyncOperations.SyncType.Assets);
        // The dialog cannot be dismissed, so the map waits for the completion listener. That
        // listener ignores the result and always initializes the map.
        syncDialog.setCancelable(false);
        syncDialog.setOnSyncCompleteListener(result -> definitionSyncComplete());
        syncDialog.show(getChildFragmentManager(), "SyncDialog");
    }

    @Override
    public void definitionSyncComplete() {
        // Also called as the SyncDelegate callback, which starts the same map setup.
        initializeMap();
    }
    // </editor-fold>

    // <editor-fold desc="Handler Functions">
    public void getBundleParameters() {
        //To be overridden
    }
    // </editor-fold>
}
