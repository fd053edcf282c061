/*
 * Shows one asset on a map, working from the geometry text that getSpatialString returns. The
 * first word of that text picks point, line or polygon handling, and the rest is stripped down to
 * "lon lat" pairs. The shape is drawn in red with a labelled marker, and the camera is moved to
 * fit it. getBundleParameters supplies currentAsset, and setUpMap reads it along with the map
 * field mMap. Each drawing helper stores a position in assetLocation, which the point branch then
 * reads for the camera.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.MapTab;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;

public class MapViewFragment extends NektarMapFragment  {
    private static final String TAG = MapViewFragment.class.getName();

    /**
     * Read from the "currentAsset" argument. It stays null when no arguments were passed, and
     * setUpMap then falls into its error alert.
     */
    WorkingAsset currentAsset;
    /**
     * Overwritten by each drawing helper with the parsed point, the middle vertex of a line, or
     * the first vertex of a polygon. Only the point branch of setUpMap reads it back.
     */
    LatLng assetLocation;

    //region Override Methods

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpTopToolbar(true);
    }

    //endregion

    //region Base Methods

    @Override
    public void getBundleParameters() {
        // Initialize the bundle
        Bundle bundle = getArguments();

        if (bundle != null) {
            currentAsset = (WorkingAsset) bundle.getSerializable("currentAsset");
        }
    }

    @Override
    public void setUpTopToolbar(final boolean backButtonVisible) {
        super.setUpTopToolbar(backButtonVisible);

        // The base set-up runs first because it is what may provide topToolbar. When the toolbar
        // is still null, no title, menu or listeners are set.
        if (topToolbar == null) {
            return;
        }

        topToolbar.setTitle("");
        topToolbar.setNavigationIcon(R.drawable.ic_back);
        topToolbar.inflateMenu(R.menu.menu_map_types);
        // Menu taps are forwarded to onOptionsItemSelected, so the handling for the menu_map_types
        // items lives there.
        topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });

        topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still closes after the instance state has been saved,
                // where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void setUpMap() {
        try {
            // A null currentAsset throws here, and the catch below turns that into the error
            // alert.
            String assetId = currentAsset.assetNumber;
            String mobileLabel = currentAsset.assetIdentifier;
            String spatialValue = currentAsset.getSpatialString();
            MarkerOptions options = new MarkerOptions();

            if (mobileLabel != null && !mobileLabel.isEmpty()) {
                options.snippet(getString(R.string.ltr_formatted_string, mobileLabel));
            }

            if(spatialValue != null && !spatialValue.isEmpty()) {
                // The first space-separated word is the geometry type, so "LINESTRING (1 2, 3 4)"
                // gives "LINESTRING".
                String[] spatialValues = spatialValue.split(" ");
                String initialValue = spatialValues[0];

                // Clean up the co-ordinates and add to the marker
                String coOrdinates =  spatialValue.replaceAll(initialValue + " |\\(|\\)", "");

                // After cleaning, "POLYGON ((1 2, 3 4, 5 6, 1 2))" becomes "1 2, 3 4, 5 6, 1 2",
                // because the type word, its following space and every parenthesis are removed.
                // The type is matched with contains. Text matching none of the three draws nothing
                // and leaves the camera where it is.
                if (initialValue.contains("POINT")) {
                    /*
                    *
                    *   Operation with a single point
                    *
                    * */

                    initializePoints(coOrdinates, options, assetId);

                    // Change the position of the map to this point
                    moveToPosition(assetLocation);
                } else if (initialValue.contains("LINESTRING")) {
                    /*
                     *
                     *   Initialize a LineString
                     *
                     * */

                    LatLngBounds polylineBounds = initializePolyLine(coOrdinates, options, assetId);

                    // Change the position of the map to this polyline
                    moveToPosition(polylineBounds, 14);
                } else if (initialValue.contains("POLYGON")) {
                    /*
                     *
                     *   Initialize a Polygon
                     *
                     * */

                    LatLngBounds polygonBounds = initializePolygon(coOrdinates, options, assetId);

                    // Change the position of the map to this polygon
                    moveToPosition(polygonBounds, 14);
                }
            }
        } catch (Exception ex) {
            // Parsing and drawing failures end up here, including number-format and index errors
            // from malformed coordinates. Shapes added before the failure stay on the map.
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_position_asset_msg));
            Log.e(TAG, "An error occurred in MapViewFragment.addMarkerForAssetLocation." + getString(R.string.error_position_asset_msg) + ". The error is as follows: " + ex, ex);
        }

        // Placed after the try, so the base set-up runs whether or not drawing worked.
        super.setUpMap();
    }

    private void moveToPosition(LatLng location) {
        // A single point always uses zoom 15.
        CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(location, 15);
        mMap.animateCamera(cam);
    }

    private void moveToPosition(LatLng location, float zoomValue) {
        CameraUpdate cam = CameraUpdateFactory.newLatLngZoom(location, zoomValue);
        mMap.animateCamera(cam);
    }

    /**
     * If the bounds update cannot be created or applied, the camera centres on the bounds at zoom 12.
     */
    private void moveToPosition(LatLngBounds bounds, int margin) {
        CameraUpdate cam;
        try {
            // The margin is padding in pixels around the bounds; both callers pass 14.
            cam = CameraUpdateFactory.newLatLngBounds(bounds, margin);
            mMap.animateCamera(cam);
        } catch (Exception ex) {
            cam = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 12);
            mMap.animateCamera(cam);
        }
    }

    private void initializePoints(String coOrdinates, MarkerOptions initialMarkerOptions, String assetId) {
        String[] coOrdinateValues = coOrdinates.split(" ");

        // Coordinates arrive longitude first, so the second value becomes the latitude: "10.5
        // 20.25" gives LatLng(20.25, 10.5). Fewer than two values throws, and setUpMap catches it.
        Double longitude = Double.parseDouble(coOrdinateValues[0].trim());
        Double latitude = Double.parseDouble(coOrdinateValues[1].trim());

        // Kept in the field because setUpMap centres the camera on it after this returns.
        assetLocation = new LatLng(latitude, longitude);
        mMap.addMarker(initialMarkerOptions
                .position(assetLocation)
                .title(assetId)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_pin_ff332b))); // Default Red
    }

    private LatLngBounds initializePolyLine(String coOrdinates, MarkerOptions initialMarkerOptions, String assetId) {
        // Vertices are comma-separated, and each is "lon lat" with any amount of whitespace
        // between. Trimming removes the space that follows each comma.
        String[] lineStringCoOrdinates = coOrdinates.split(",");
        PolylineOptions lineOptions = new PolylineOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (String value : lineStringCoOrdinates) {
            String[] coOrdinateValues = value.trim().trim().split("\\s+");

            Double longitude = Double.parseDouble(coOrdinateValues[0].trim());
            Double latitude = Double.parseDouble(coOrdinateValues[1].trim());

            assetLocation = new LatLng(latitude, longitude);
            lineOptions.add(assetLocation);

            // Every vertex widens the bounds that are returned for the camera.
            builder.include(assetLocation);
        }

        LatLngBounds polylineBounds = builder.build();

        // Identify the point to place the marker
        int midPoint = lineStringCoOrdinates.length / 2;
        // The marker sits on the vertex at index length / 2. For example, 3 vertices give index 1
        // and 4 vertices give index 2, the later of the two middle ones.
        String[] coOrdinateMidValues = lineStringCoOrdinates[midPoint].trim().trim().split("\\s+");

        Double longitude = Double.parseDouble(coOrdinateMidValues[0].trim());
        Double latitude = Double.parseDouble(coOrdinateMidValues[1].trim());

        assetLocation = new LatLng(latitude, longitude);

        // Set the color of the polyline to red.
        lineOptions.color(ContextCompat.getColor(getContext(), R.color.red));

        // Get back the mutable Polyline
        Polyline polyline = mMap.addPolyline(lineOptions);

        // Set the polyline properties and tag
        polyline.setClickable(true);
        // The shape is clickable and tagged with the asset number, which getTag returns for a
        // clicked polyline.
        polyline.setTag(assetId);

        mMap.addMarker(initialMarkerOptions
                .position(assetLocation)
                .title(assetId)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polyline_pin_ff332b))); // Default Red

        return polylineBounds;
    }

    private LatLngBounds initializePolygon(String coOrdinates, MarkerOptions initialMarkerOptions, String assetId) {
        // Parsing matches the polyline case. A closing vertex repeated in the text is added as
        // given.
        String[] lineStringCoOrdinates = coOrdinates.split(",");
        PolygonOptions polygonOptions = new PolygonOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (String value : lineStringCoOrdinates) {
            String[] coOrdinateValues = value.trim().trim().split("\\s+");

            Double longitude = Double.parseDouble(coOrdinateValues[0].trim());
            Double latitude = Double.parseDouble(coOrdinateValues[1].trim());

            assetLocation = new LatLng(latitude, longitude);
            polygonOptions.add(assetLocation);
            builder.include(assetLocation);
        }

        LatLngBounds polygonBounds = builder.build();

        // Set the fill color of the polygon to translucent red.
        polygonOptions.fillColor(ContextCompat.getColor(getContext(), R.color.transRed));

        // Set the color of the polygon border to red.
        polygonOptions.strokeColor(ContextCompat.getColor(getContext(), R.color.red));

        // The marker goes on the first vertex, unlike the polyline's middle vertex. This also
        // replaces the last vertex that the loop left in assetLocation.
        assetLocation = polygonOptions.getPoints().get(0);

        // Get back the mutable Polygon, we need to show the asset at "coOrdinateValues[0]"
        Polygon polygon = mMap.addPolygon(polygonOptions);

        // Allow the shape to be clicked and set the shape tag
        polygon.setClickable(true);
        // The shape is clickable and tagged with the asset number, as with the polyline.
        polygon.setTag(assetId);

        mMap.addMarker(initialMarkerOptions
                .position(assetLocation)
                .title(assetId)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polygon_pin_ff332b))); // Default Red

        return polygonBounds;
    }

    //endregion
}
