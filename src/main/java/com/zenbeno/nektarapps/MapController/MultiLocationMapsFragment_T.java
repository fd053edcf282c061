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

import com.google.android.gms.maps.CameraUpdateFactory;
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
import com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch.SearchAsset_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Map dialog that shows every search asset as a marker, line or polygon, and offers asset actions
 * from each marker's info window.
 */
public class MultiLocationMapsFragment_T extends BaseMultiMapFragment implements OnMapReadyCallback {
    private static final String TAG = MultiLocationMapsFragment_T.class.getName(); // Log Tag
    protected String mTitle = ""; // The Map Title
    protected List<SearchAsset_T> assetItems; // List of SearchAsset_T that will be displayed on map
    SupportMapFragment mMapFragment; // The google map fragment

    private GoogleMap mMap;  // The GoogleMap
    LatLng mLocation; // The custom LatLng variable
    ArrayList<Marker> markerArray; // The marker array
    boolean isForAssetNumber = false; // A boolean value showing if the user is only being asked to choose a asset number or not

    /** Override method. Called when the fragment is first created. Initializes the mTitle, assetItems and isForAssetNumber variables */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_location_maps, container, false);
        setUpToolbar(view); // Set up the toolbar
        return view;
    }

    /** function that initializes the map */
    @Override
    public void onStart() {
        super.onStart();
        initializeMap(); // Initialize the map
    }

    /** Override method. Handles when the user selects a specific toolbar action */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switch statement to decide which action was chosen
        switch (item.getItemId()) {
            // Consumed with no action; back navigation is handled by the toolbar's navigation
            // listener.
            case android.R.id.home:
                return true;
            case R.id.google_map_type_normal: // The user selected the normal map type
                changeMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.google_map_type_hybrid: // The user selected the hybrid map type
                changeMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            case R.id.google_map_type_satellite: // The user selected the satellite map type
                changeMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.google_map_type_terrain: // The user selected the terrain map type
                changeMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
            default: // none of the listed options were selected
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Runs once the map is ready: restores the saved map type, draws the assets and installs the
     * click and info window handlers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap; //assign mMap as google map
        // mMap is set just above, so changeMapType applies the saved type and writes it back to
        // the preferences.
        changeMapType(NektarApplication.getIntFromSharedPrefs("Map_DefaultMapType", GoogleMap.MAP_TYPE_NORMAL)); // Change the map type
        setUpMap(); // Set up the map with all the items to be displayed
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() { // when a marker's info window is clicked
            @Override
            public void onInfoWindowClick(Marker marker) {
                int index = markerArray.indexOf(marker); // what item we want
                // Call a show dialog of options method that shows different options for that asset
                SearchAsset_T asset = assetItems.get(index);
                // In asset number mode a tap hands the number back to the listener instead of
                // opening the options. A long click still opens the options in either mode.
                if(isForAssetNumber){
                    if(mOnAssetSelectedListener != null){
                        mOnAssetSelectedListener.onSelected(asset.assetNumber);
                    }
                }else{
                    showMarkerOptions(asset); // Show the marker options
                }
            }
        });

        mMap.setOnInfoWindowLongClickListener(new GoogleMap.OnInfoWindowLongClickListener() { // when a marker's info window is long clicked
            @Override
            public void onInfoWindowLongClick(Marker marker) {
                int index = markerArray.indexOf(marker);
                // Call a show dialog of options method that shows different options for that asset
                SearchAsset_T asset = assetItems.get(index);
                showMarkerOptions(asset); // show marker options
            }
        });

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() { // custom contents for the marker info window
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default info window frame and fills it with
                // getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Getting view from the layout file layout_google_map_info_window
                View v = getActivity().getLayoutInflater().inflate(R.layout.layout_google_map_info_window, null);
                // 45dp minimum height so the window keeps its size when the snippet line is
                // hidden.
                v.setMinimumHeight(HelperFunctions.dpToPixels(45));
                // Getting the labels of the info window
                TextView assetNumberLabel = (TextView) v.findViewById(R.id.asset_number_label);
                TextView assetInfoLabel = (TextView) v.findViewById(R.id.asset_info_label);

                // Setting the title and the snippet
                assetNumberLabel.setText(marker.getTitle());
                if(marker.getSnippet() != null && !marker.getSnippet().isEmpty()){
                    assetInfoLabel.setText(marker.getSnippet());
                    assetInfoLabel.setVisibility(View.VISIBLE);
                }else{
                    assetInfoLabel.setVisibility(View.GONE);
                }

                FontAwesomeTextView viewAssetSummaryBtn = v.findViewById(R.id.view_asset_summary_button);
                viewAssetSummaryBtn.setTextColor(Color.BLACK);

                return v;
            }
        });
    }

    /** function that gets the Bundle values and assigns them to the respective class variables */
    private void getBundleParams() {
        Bundle args = this.getArguments();
        if (args != null) {
            mTitle = args.getString("mTitle", "");
            // Get the asset_items from the database
            assetItems = SearchAsset_T.getAllSearchAssets();
            isForAssetNumber = args.getBoolean("isForAssetNumber", false);
        }
    }

    /** function that sets up the toolbar */
    private void setUpToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.top_toolbar);
        toolbar.setTitle(mTitle); //Set the title
        toolbar.inflateMenu(R.menu.menu_map_types); // inflate menu

        // Custom back navigation icon
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Dismissing with state loss allowed avoids the exception dismiss would raise
                // after the state has been saved.
                MultiLocationMapsFragment_T.this.dismissAllowingStateLoss();// go back
            }
        });

        // On Options Item Selected listener
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The menu is inflated on this toolbar, so its item clicks are forwarded to the
                // same handler as the options menu.
                return onOptionsItemSelected(menuItem);
            }
        });
        toolbar.setVisibility(View.VISIBLE);
    }

    /** function that initializes the map and assigns the fragment to a class variable */
    private void initializeMap() {
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("map");
        if (mMapFragment == null) {
            mMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.map_container, mMapFragment, "map");
            fragmentTransaction.commit();
        }
        mMapFragment.getMapAsync(this); // Get the map async and set the mMap to the google map
    }

    /** function that set ups the map with all the marker and polylines and polygons points that will be shown on the map at start up */
    private void setUpMap() {
        // Any failure while parsing or adding shapes stops the loop. Shapes already added stay on
        // the map, and an error dialog is shown.
        try {
            // Enable location on map
            if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED )
                    || (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ){
                mMap.setMyLocationEnabled(true); // enable location on the map
            }

            // last is tagged with the next asset on the following loop iteration, before that
            // asset is processed.
            Marker last = null; // Marker for the last point in the list
            mLocation = null; // LatLng for the last point
            mMap.clear(); // remove markers and shapes drawn by an earlier onMapReady
            markerArray =  new ArrayList<>(); // initialize the marker array
            for (SearchAsset_T asset: assetItems
            ) {
                MarkerOptions markerOptions = new MarkerOptions(); // marker options for the individual asset's marker to be created/added
                if(last != null) {
                    last.setTag(asset);
                }
                if(asset.assetType != null && !asset.assetType.isEmpty()) {
                    // The asset type becomes the marker snippet. getInfoContents hides the second
                    // label when it is empty.
                    markerOptions.snippet(getString(R.string.ltr_formatted_string, asset.assetType));
                }
                String spacialData = asset.spatial;
                if (spacialData != null && !spacialData.isEmpty()) { // If the asset has spatial data
                    // The first word is the geometry type, the rest are the coordinates
                    String[] spacial = spacialData.split(" ");
                    String type = spacial[0];
                    // Strips the geometry word and the brackets, leaving only coordinates. For
                    // example "LINESTRING (1 2, 3 4, 5 6)" becomes "1 2, 3 4, 5 6". The type word
                    // is placed into a regex unescaped.
                    spacialData = spacialData.replaceAll(type+" |\\(|\\)", "");
                    if (type.contains("POINT")) {
                        mLocation = initializePoints(spacialData);
                        // A POINT with either coordinate equal to zero gets no marker, so last
                        // keeps the previous marker.
                        if ( (mLocation.latitude != 0) && (mLocation.longitude != 0)) {
                            last = mMap.addMarker(markerOptions.position(mLocation).title(asset.assetNumber).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_pin_ff332b)));
                        }
                    } else if (type.contains("LINESTRING")) {
                        // Polylines are drawn in red and made clickable, so they can be told apart
                        // by their asset number tag.
                        PolylineOptions polylineOptions = initializePolyLine(spacialData).color(ContextCompat.getColor(getContext(), R.color.red));
                        Polyline polyline = mMap.addPolyline(polylineOptions);
                        polyline.setClickable(true);
                        // Polylines and polygons carry the asset number as their tag, while
                        // markers are tagged with SearchAsset_T objects.
                        polyline.setTag(asset.assetNumber);
                        // mLocation here is the middle vertex that initializePolyLine just set, so
                        // that call must run before this line.
                        last = mMap.addMarker(markerOptions.position(mLocation).title(asset.assetNumber).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polyline_pin_ff332b)));
                    } else if (type.contains("POLYGON")) {
                        PolygonOptions polygonOptions = initializePolygon(spacialData);
                        Polygon polygon = mMap.addPolygon(polygonOptions);
                        polygon.setClickable(true);
                        polygon.setTag(asset.assetNumber);
                        // Polygon markers sit on the first vertex, not on the centre.
                        last = mMap.addMarker(markerOptions.position(polygonOptions.getPoints().get(0)).title(asset.assetNumber).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polygon_pin_ff332b)));
                    }
                } else {  // Otherwise use the asset's latitude and longitude
                    // The fallback has no zero check and no custom icon, unlike the POINT branch.
                    LatLng latLng = mLocation = new LatLng(asset.latitude, asset.longitude);
                    last = mMap.addMarker(markerOptions.position(latLng).title(asset.assetNumber));
                }

                // Exactly one entry is added per asset, even when this asset placed no marker (a
                // zero POINT or an unrecognised type), in which case the previous marker or null
                // is repeated. The info window listeners depend on this: the index found in
                // markerArray is used as the index into assetItems.
                markerArray.add(last);
            }

            // The camera centres on the last marker placed. If none was placed, it uses whatever
            // location was parsed or assigned last, and stays put if there is none.
            if (last != null) {
                mLocation = last.getPosition();
            }
            if (mLocation != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(mLocation));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocation, 15));
            }
        } catch (Exception e){
            Log.e(TAG, "An error occurred in MultiLocationMapsFragment.setUpMap." + getString(R.string.error_position_asset_msg) + ". The error is as follows: " + e, e);
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_position_asset_msg));
        }
    }




    /** function that changes the map value of the map
     * mapType: the value of the map type to change the current map to
     */
    private void changeMapType(int mapType) {
        // Calls made before onMapReady are ignored and not saved to the preferences.
        if (mMap != null) {
            mMap.setMapType(mapType);
            NektarApplication.updateMainSharePreferences("Map_DefaultMapType", mapType); // save map default value
        }
    }

    /** function that returns a LatLng object for a point to mark the point on the map
     * coOrdinateString: a string containing the coordinate to be marked
     */
    private LatLng initializePoints(String coOrdinateString) {
        // The coordinate pair is separated by a single space, so extra spacing would shift the
        // values.
        String delim = " "; // The deliminator between items in the coOrdinateString
        String[] coords = coOrdinateString.split(delim);

        // Well-known text order is longitude then latitude, so "-1.5 52.3" gives LatLng(52.3,
        // -1.5). A malformed number throws NumberFormatException, which ends setUpMap through its
        // catch.
        Double lon = Double.parseDouble(coords[0].trim()); // longitude
        Double lat = Double.parseDouble(coords[1].trim());  // latitude

        LatLng latLng = new LatLng(lat, lon); // Format a LatLng variable to the longitude and latitude

        return latLng;
    }

    /** function that returns a polyline object to enable a close multiple points to be marked as a polyline with full description that can be uses as a data item we can get off
     * coOrdinateString: a string containing all the coordinates needed in creation of the polyline
     */
    private PolylineOptions initializePolyLine(String coOrdinateString) {
        // Vertices are separated by commas and each pair by whitespace, as in "1 2, 3 4".
        String delim = ",";
        String[] coords = coOrdinateString.split(delim);
        PolylineOptions polylineOptions = new PolylineOptions();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // Picks the middle coordinate for the marker. For 5 coordinates it is index 2 (the third);
        // for 4 it is also index 2, the first past the centre.
        int midIndex = (coords.length/2);
        for (int i = 0; i < coords.length; i++) {
            String coord = coords[i].trim();
            coord = coord.trim();
            String[] coordValues = coord.split("\\s+");
            Double lon = Double.parseDouble(coordValues[0].trim());
            Double lat = Double.parseDouble(coordValues[1].trim());
            mLocation = new LatLng(lat, lon);
            polylineOptions.add(mLocation);
            boundsBuilder.include(mLocation);
        }
        boundsBuilder.build();

        // Use the middle coordinate of the line as the marker location
        String[] coordValues = coords[midIndex].trim().trim().split("\\s+");
        Double lon = Double.parseDouble(coordValues[0].trim());
        Double lat = Double.parseDouble(coordValues[1].trim());
        mLocation = new LatLng(lat, lon);

        return polylineOptions;
    }

    /** function that returns a polygon object to enable multiple points to be marked as a polygon with full description that can be used as a data item we can get off
     * coOrdinateString: a string containing all the coordinates needed in creation of the polygon
     */
    private PolygonOptions initializePolygon(String coOrdinateString) {
        String delim = ",";
        String[] coords = coOrdinateString.split(delim);
        PolygonOptions polygonOptions = new PolygonOptions();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (int i = 0; i < coords.length; i++) {
            String coord = coords[i].trim();
            coord = coord.trim();
            String[] coordValues = coord.split("\\s+");
            Double lon = Double.parseDouble(coordValues[0].trim());
            Double lat = Double.parseDouble(coordValues[1].trim());
            // This also overwrites mLocation, leaving it at the last vertex. That value is used
            // for the camera only if no marker was ever placed.
            mLocation = new LatLng(lat, lon);
            polygonOptions.add(mLocation);
            boundsBuilder.include(mLocation);

        }
        boundsBuilder.build();

        // Polygons use a translucent red fill with a solid red outline.
        polygonOptions.fillColor(ContextCompat.getColor(getContext(), R.color.transRed));
        polygonOptions.strokeColor(ContextCompat.getColor(getContext(), R.color.red));

        return polygonOptions;
    }

    /** function that displays the options for an asset on the map
     */
    private void showMarkerOptions(final SearchAsset_T assetItem) {
        assetItem.getTagId(); //Get the asset's tag id
        boolean viewAllPerms = Permission.hasViewAllPermissions(getString(R.string.view_all_menu_permission_id));

        // Create an instance of alert dialog
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            String title = assetItem.assetNumber;
            alertDialogBuilder.setTitle(title);
            // The array positions must match the index checks in onClick below, so reorder both
            // together.
            CharSequence[] choices = new CharSequence[5];
            choices[0] = getString(R.string.menu_title_asset_summary); //view asset summary
            choices[1] = getString(R.string.menu_title_asset_photos); //view asset photos
            choices[2] = getString(R.string.menu_title_record_tasks); //record tasks
            choices[3] = getString(R.string.menu_title_replace_tag); // replace tag
            choices[4] = getString(R.string.menu_title_clone_tag); // clone tag

            alertDialogBuilder.setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // If the user selected to view the asset summary or photos
                    if(i == 0 || i == 1){
                        // Check if the user has permission to view the asset summary
                        boolean canView = Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));

                        // View-all permission overrides the per-item permission for every choice.
                        if(!canView && !viewAllPerms) { // if there are no permission for viewing
                            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                        } else{
                            // Summary type is TYPE_VIEW_ASSET_SUMMARY if i = 0; Summary type is
                            // TYPE_VIEW_ASSET_PHOTOS if i = 1
                            int summaryType = (i == 0) ? AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_SUMMARY : AssetSummaryTabControllerFragment.TYPE_VIEW_ASSET_PHOTOS;
                            NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetItem.getAssetId(), assetItem.assetNumber, summaryType);
                            // show asset summary
                        }
                    } else if(i == 2) { // if the user wants to record
                        boolean canRecord = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
                        boolean mustRecordWithSpecificTag = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));
                        // The forced scan permission blocks recording from the map even for users
                        // who hold view-all permissions.
                        if(mustRecordWithSpecificTag){
                            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_preloaded_asset_msg));
                        }else if(!canRecord && !viewAllPerms) { // if there are no permission for recording
                            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                        }else{
                            MapSearchFragment.showRecordTasks(getChildFragmentManager(), assetItem.assetNumber, true); //Show record tasks
                        }
                    } else if (i == 3) { // replace tag
                        boolean canReplace = Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
                        if(!canReplace && !viewAllPerms) { // if there are no permission for replacing
                            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                        }else{
                            MapSearchFragment.showReplaceTag(getChildFragmentManager(), assetItem.assetNumber, true); //Show replace tag form
                        }
                    } else if (i == 4) { // cloning tag
                        boolean canClone = Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value), getString(R.string.view_all_menu_permission_id), getString(R.string.menu_permission_id));
                        if(!canClone && !viewAllPerms) { // if there are no permission for cloning
                            showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
                        }else{
                            MapSearchFragment.showCloneTag(getChildFragmentManager(), assetItem.assetNumber, true); //Show clone tag form
                        }
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.negative_button_text),null);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show(); // show the alert dialog options
        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: " + e, e);
        }
    }
}
