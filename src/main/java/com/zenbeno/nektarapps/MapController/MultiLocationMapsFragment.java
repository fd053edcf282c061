/*
 * Shows every stored search asset on a Google map under a toolbar and lets the user act on a
 * tapped asset. onCreate reads the arguments and loads the asset list, onCreateView builds the
 * toolbar, and onStart adds or reuses a child SupportMapFragment whose async callback reaches
 * onMapReady. onMapReady restores the saved map type, draws one marker per asset through setUpMap
 * (parsing WKT-style spatial text into points, lines or polygons), and wires the info-window
 * listeners. Those listeners rely on markerArray and assetItems sharing positions, so a tapped
 * marker's index finds its asset.
 */
package com.zenbeno.nektarapps.MapController;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchAsset;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;

import java.util.ArrayList;
import java.util.List;

public class MultiLocationMapsFragment extends BaseMultiMapFragment implements OnMapReadyCallback
{
    private static final String TAG = MultiLocationMapsFragment.class.getName();

    /**
     * Empty by default, so the toolbar title is blank when no arguments are passed; it must be set
     * before onCreateView because setUpToolbar reads it.
     */
    protected String mTitle = "";
    /**
     * Loaded from SearchAsset.getAllSearchAssets, not from the arguments; its order fixes the
     * order in which markers are drawn, and it stays null when the fragment has no arguments.
     */
    protected List<SearchAsset> assetItems;

    private GoogleMap mMap;
    /**
     * Scratch position shared with the shape parsers: initializePolyLine leaves it on the line's
     * middle coordinate, which setUpMap then uses for that line's marker.
     */
    LatLng mLocation;
    SupportMapFragment mMapFragment;
    /**
     * Holds one entry per asset in assetItems order, so markerArray.indexOf(marker) gives the
     * asset's index in assetItems.
     */
    ArrayList<Marker> markerArray;
    /**
     * When true, a tap on an info window hands the asset number to mOnAssetSelectedListener
     * instead of opening the action menu; a long tap opens the menu either way.
     */
    boolean isForAssetNumber = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so mTitle and assetItems are ready before onCreateView builds the
        // toolbar and before the map is drawn.
        this.getBundleParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_location_maps, container, false);
        this.setUpToolbar(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the fragment becomes visible, so each run requests the map again
        // and onMapReady redraws all assets.
        this.initializeMap();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's navigation click already dismisses the fragment, so home is only
            // consumed here.
            case android.R.id.home:
                return true;
            // Each map type choice is applied and saved as the new default through changeMapType;
            // before the map is ready these choices are ignored.
            case R.id.google_map_type_normal:
                this.changeMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.google_map_type_satellite:
                this.changeMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.google_map_type_terrain:
                this.changeMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
            case R.id.google_map_type_hybrid:
                this.changeMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap mMap)
    {
        this.mMap = mMap;
        // Restores the type saved by the last changeMapType call, falling back to the normal map
        // when none is stored; mMap is assigned first so the null check in changeMapType passes.
        this.changeMapType(NektarApplication.getIntFromSharedPrefs("Map_DefaultMapType", GoogleMap.MAP_TYPE_NORMAL));
        this.setUpMap();
        this.mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                // indexOf returns the first matching position; because setUpMap adds one
                // markerArray entry per asset in the same order, that position is the asset's
                // index in assetItems.
                int index = markerArray.indexOf(marker);
                SearchAsset assetItem = assetItems.get(index);

                if(isForAssetNumber)
                {
                    if(mOnAssetSelectedListener != null)
                    {
                        mOnAssetSelectedListener.onSelected(assetItem.assetNumber);
                    }
                }
                else
                {
                    showMarkerOptions(assetItem);
                }
            }
        });

        this.mMap.setOnInfoWindowLongClickListener(new GoogleMap.OnInfoWindowLongClickListener() {
            @Override
            public void onInfoWindowLongClick(Marker marker)
            {
                int index = markerArray.indexOf(marker);
                SearchAsset assetItem = assetItems.get(index);

                showMarkerOptions(assetItem);
            }
        });

        this.mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default info-window frame and makes the map call
                // getInfoContents for the inner view.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();

                // Getting view from the layout file
                View v = inflater.inflate(R.layout.layout_google_map_info_window, null);
                v.setMinimumHeight(HelperFunctions.dpToPixels(45));

                TextView tv = (TextView) v.findViewById(R.id.asset_number_label);
                TextView assetInfoLabel = v.findViewById(R.id.asset_info_label);
                tv.setText(marker.getTitle());

                // A snippet is set only for assets with an asset type, so for the rest the second
                // label is hidden rather than left blank.
                if(marker.getSnippet() != null && !marker.getSnippet().isEmpty())
                {
                    assetInfoLabel.setText(marker.getSnippet());
                    assetInfoLabel.setVisibility(View.VISIBLE);
                }
                else
                {
                    assetInfoLabel.setVisibility(View.GONE);
                }

                FontAwesomeTextView summaryButton = (FontAwesomeTextView) v.findViewById(R.id.view_asset_summary_button);
                summaryButton.setTextColor(Color.BLACK);
                return v;
            }
        });
    }

    private void getBundleParams()
    {
        Bundle args = this.getArguments();

        // Without arguments the title stays empty, assetItems stays null and isForAssetNumber
        // stays false.
        if(args != null)
        {
            this.mTitle = args.getString("mTitle", "");
            assetItems = SearchAsset.getAllSearchAssets();

            this.isForAssetNumber = args.getBoolean("isForAssetNumber", false);
        }
    }

    private void setUpToolbar(View v)
    {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.top_toolbar);
        toolbar.setTitle(this.mTitle);
        toolbar.inflateMenu(R.menu.menu_map_types);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // dismissAllowingStateLoss lets the back icon close the fragment even after its
                // state has been saved.
                MultiLocationMapsFragment.this.dismissAllowingStateLoss();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Routes toolbar menu items through onOptionsItemSelected so map-type handling
                // lives in one place.
                return MultiLocationMapsFragment.this.onOptionsItemSelected(item);
            }
        });

        toolbar.setVisibility(View.VISIBLE);
    }

    private void initializeMap()
    {
        // The map fragment is added to the child fragment manager under the tag "map"
        this.mMapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentByTag("map");
        // Looking up the existing fragment by tag first stops each onStart from adding another map
        // to map_container, for example when the app returns from the background.
        if (this.mMapFragment == null)
        {
            this.mMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
            ft.add(R.id.map_container, this.mMapFragment, "map");
            ft.commit();
        }

        // getMapAsync calls onMapReady once the map is ready, which is where all drawing starts.
        this.mMapFragment.getMapAsync(this);
    }

    private void setUpMap()
    {
        try
        {
            // Only the my-location layer needs fine or coarse location permission; the assets are
            // drawn without it.
            if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                this.mMap.setMyLocationEnabled(true);
            }

            // mMarker carries the marker from the previous iteration until this iteration replaces
            // it.
            Marker mMarker = null;
            mLocation = null;

            // Rebuilt on every setUpMap call so that indexes always match the current assetItems.
            // Shapes and markers drawn by an earlier call are removed first.
            this.mMap.clear();
            this.markerArray = new ArrayList<>();

            for (SearchAsset assetItem: this.assetItems)
            {
                MarkerOptions mopt = new MarkerOptions();

                if(mMarker != null)
                {
                    mMarker.setTag(assetItem);
                }

                if(assetItem.assetType != null && !assetItem.assetType.isEmpty())
                {
                    mopt.snippet(this.getString(R.string.ltr_formatted_string, assetItem.assetType));
                }

                String spatial = assetItem.spatial;
                if(spatial != null && !spatial.isEmpty())
                {
                    // The first space-separated token names the shape: "POINT (30 10)" gives type
                    // "POINT", and the regex then strips that word with its space and every
                    // parenthesis, leaving "30 10".
                    String type = spatial.split(" ")[0];
                    String _temp1 = spatial.replaceAll(type + " |\\(|\\)","");
                    if(type.contains("POINT"))
                    {
                        // initializePoints reads x then y, so "30 10" becomes LatLng(10, 30):
                        // latitude 10, longitude 30.
                        mLocation = this.initializePoints(_temp1);
                        mMarker = this.mMap.addMarker(mopt.position(mLocation).title(assetItem.assetNumber)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_pin_ff332b)));
                    }
                    else if(type.contains("LINESTRING"))
                    {
                        // Must run before the marker is added: it draws nothing itself but leaves
                        // mLocation on the middle coordinate, which the marker call below uses as
                        // its position.
                        PolylineOptions polyOpt = this.initializePolyLine(_temp1);
                        polyOpt.color(ContextCompat.getColor(this.getContext(), R.color.red));
                        Polyline polyline = this.mMap.addPolyline(polyOpt);
                        polyline.setClickable(true);
                        polyline.setTag(assetItem.assetNumber);

                        mMarker = this.mMap.addMarker(mopt.position(mLocation).title(assetItem.assetNumber)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polyline_pin_ff332b)));
                    }
                    else if(type.contains("POLYGON"))
                    {
                        PolygonOptions polOpt = this.initializePolygon(_temp1);
                        Polygon polygon = this.mMap.addPolygon(polOpt);
                        polygon.setClickable(true);
                        polygon.setTag(assetItem.assetNumber);
                        // A polygon's marker sits on its first vertex; for "POLYGON ((30 10, 40
                        // 40, 20 40, 30 10))" that is LatLng(10, 30).
                        mMarker = this.mMap.addMarker(mopt.position(polOpt.getPoints().get(0))
                                .title(assetItem.assetNumber)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polygon_pin_ff332b)));
                    }
                }
                else
                {
                    // Assets without spatial text fall back to their latitude and longitude fields
                    // and get the default pin icon, since no icon is set.
                    mLocation = new LatLng(assetItem.latitude, assetItem.longitude);
                    mMarker = this.mMap.addMarker(mopt.position(mLocation).title(assetItem.assetNumber));
                }

                // One entry per asset, even when the spatial type matched no branch, keeps
                // positions in markerArray equal to positions in assetItems.
                markerArray.add(mMarker);
            }
        }
        catch (Exception e)
        {
            // Any parse or map failure ends the loop: assets drawn so far stay on the map and in
            // markerArray, later ones are not drawn, and the user sees an error dialog.
            Log.e(TAG, "An error occurred in MultiLocationMapsFragment.setUpMap."
                    + this.getString(R.string.error_position_asset_msg)
                    + ". The error is as follows: " + e, e);
            this.showAlertDialog(this.getString(R.string.error_text), this.getString(R.string.error_position_asset_msg));
        }
    }

    /* Sets the map type and stores it as the default map type */
    private void changeMapType(int mapType)
    {
        // Before onMapReady assigns mMap, the call does nothing and the preference is not updated.
        if(this.mMap != null)
        {
            this.mMap.setMapType(mapType);

            // Saved under the same key onMapReady reads, so the last chosen type is restored on
            // the next map load.
            NektarApplication.updateMainSharePreferences("Map_DefaultMapType", mapType);
        }
    }

    private LatLng initializePoints(String _temp1)
    {

        // Splits on a single space and reads only the first two values, longitude then latitude;
        // any third value is ignored.
        String[] coordinates = _temp1.split(" ");
        Double lgt = Double.parseDouble(coordinates[0].trim());
        Double lat = Double.parseDouble(coordinates[1].trim());

        LatLng latlng = new LatLng(lat, lgt);

        return latlng;
    }

    private PolylineOptions initializePolyLine(String _temp1)
    {
        // Coordinates arrive as comma-separated pairs; trimming each pair and splitting on
        // whitespace absorbs the space that follows each comma.
        String[] coordinates = _temp1.split(",");
        PolylineOptions polyOpt = new PolylineOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (String item: coordinates)
        {
            String[] point = item.trim().trim().split("\\s+");
            Double lgt = Double.parseDouble(point[0].trim());
            Double lat = Double.parseDouble(point[1].trim());

            // mLocation is overwritten for each point; only the assignment after the loop matters
            // to setUpMap.
            mLocation = new LatLng(lat, lgt);
            polyOpt.add(mLocation);
            builder.include(mLocation);
        }

        builder.build();

        // use the middle coordinate as the marker position
        String[] coordinate = coordinates[coordinates.length / 2].trim().trim().split("\\s+");
        Double lgt = Double.parseDouble(coordinate[0].trim());
        Double lat = Double.parseDouble(coordinate[1].trim());

        mLocation = new LatLng(lat, lgt);

        return polyOpt;
    }

    private PolygonOptions initializePolygon(String _temp1)
    {
        // Parsed the same way as a polyline, as one list of comma-separated pairs, because
        // setUpMap has already removed every parenthesis.
        String[] coordinates = _temp1.split(",");
        PolygonOptions polyOpt = new PolygonOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(String item: coordinates)
        {
            String[] point = item.trim().trim().split("\\s+");
            Double lgt = Double.parseDouble(point[0].trim());
            Double lat = Double.parseDouble(point[1].trim());

            mLocation = new LatLng(lat, lgt);
            polyOpt.add(mLocation);
            builder.include(mLocation);
        }

        builder.build();

        // Filled with the transRed color and outlined in red, the same red setUpMap gives
        // polylines.
        int colorId = ContextCompat.getColor(this.getContext(), R.color.transRed);
        polyOpt.fillColor(colorId);
        polyOpt.strokeColor(ContextCompat.getColor(this.getContext(), R.color.red));

        return polyOpt;
    }

    private void showMarkerOptions(final SearchAsset assetItem)
    {
        assetItem.getTagId();
        // Read once when the menu opens; this view-all permission admits each menu action that its
        // own permission would deny, except recording tasks when forced scanning is set.
        final boolean isViewAllMenu = Permission.hasViewAllPermissions(this.getString(R.string.view_all_menu_permission_id));

        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setTitle(assetItem.assetNumber);
            // The item order fixes the which values handled below: 0 summary, 1 photos, 2 record
            // tasks, 3 replace tag, 4 clone tag.
            builder.setItems(new CharSequence[]
                            {
                                    this.getString(R.string.menu_title_asset_summary),
                                    this.getString(R.string.menu_title_asset_photos),
                                    this.getString(R.string.menu_title_record_tasks),
                                    this.getString(R.string.menu_title_replace_tag),
                                    this.getString(R.string.menu_title_clone_tag)
                            },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            switch (which) {
                                // Summary and photos share one permission check; which then picks
                                // the page, 0 opening the summary page type and 1 the photos page
                                // type.
                                case 0:
                                case 1:
                                    if (!Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))
                                            && !isViewAllMenu)
                                    {
                                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                                    }
                                    else
                                    {
                                        int assetPageType = (which == 0) ? AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_SUMMARY : AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_PHOTOS;
                                        NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetItem.getAssetId(), assetItem.assetNumber, assetPageType);
                                    }
                                    break;
                                case 2:
                                    boolean hasRecordTasksPermission = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
                                    // Checked before the record-tasks permission, so when this
                                    // permission is set, recording from the map is refused even to
                                    // users with view-all access.
                                    if (Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id))) //option to force user to scan a tag for recording
                                    {
                                        MultiLocationMapsFragment.this.showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_preloaded_asset_msg));
                                    }
                                    else if (!hasRecordTasksPermission && !isViewAllMenu)
                                    {
                                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                                    }
                                    else
                                    {
                                        // Opened on the child fragment manager, as the other
                                        // actions are, so the new screen belongs to this fragment.
                                        MapSearchFragment.showRecordTasks(MultiLocationMapsFragment.this.getChildFragmentManager(), assetItem.assetNumber, true);
                                    }

                                    break;
                                case 3:
                                    if (!Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))
                                            && !isViewAllMenu)
                                    {
                                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                                    }
                                    else
                                    {
                                        MapSearchFragment.showReplaceTag(MultiLocationMapsFragment.this.getChildFragmentManager(), assetItem.assetNumber, true);
                                    }
                                    break;
                                case 4:
                                    if (!Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id))
                                            && !isViewAllMenu)
                                    {
                                        showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                                    }
                                    else
                                    {
                                        MapSearchFragment.showCloneTag(MultiLocationMapsFragment.this.getChildFragmentManager(), assetItem.assetNumber, true);
                                    }
                                    break;
                            }

                        }
                    });
            // A null listener makes the negative button only close the dialog.
            builder.setNegativeButton(this.getString(R.string.negative_button_text), null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        catch (Exception e){
            // Failures while building the dialog are only logged; no message reaches the user.
            Log.e(TAG,"An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
    }
}
