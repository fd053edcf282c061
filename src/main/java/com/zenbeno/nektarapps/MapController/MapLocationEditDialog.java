/*
 * Shows a map inside a dialog fragment where the user either confirms one location or, when
 * editing an asset, draws a point, polyline or polygon, and hands the result back through one of
 * two listener interfaces. The factory methods pack their arguments into a Bundle, which
 * getBundleParameters unpacks. setUpMap then registers the fragment for map events and either
 * moves the camera or parses an existing Well-Known Text string into markers and shapes. Map taps,
 * marker drags and info-window clicks edit the spatialMarkers list, after which the map is cleared
 * and redrawn from it; a polygon edit that makes edges cross is undone once a snackbar closes,
 * with isTransitioning blocking other input meanwhile. The bottom toolbar submits the device
 * position or the drawn shape, turned back into Well-Known Text, and then dismisses the dialog.
 */
package com.zenbeno.nektarapps.MapController;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for map, marker, info-window, toolbar and button events, so all editing
 * state lives in the fields below and is shared by those callbacks.
 */
public class MapLocationEditDialog extends NektarMapFragment
        implements OnMapReadyCallback, Toolbar.OnMenuItemClickListener, GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnInfoWindowLongClickListener, View.OnClickListener
{
    private static final String TAG = MapLocationEditDialog.class.getName();

    //Various types of locations that the class will support
    public static final int TYPE_DEVICE_LOCATION = 1001;
    public static final int TYPE_STATIC_LOCATION = 1002;

    //A location at which this type of dialog will operate. Can be current location or logged location
    Location location;

    //An interface callback to get the location selected.
    onLocationSelectedListener mSelectedListener;
    /**
     * Used only when editingType is ASSET_LOCATION; mSelectedListener serves every other editing
     * type.
     */
    onSpatialSelectedListener mSpatialSelectedListener;

    //Custom image views to make the selection of spatial types easier
    protected ImageButton pointSelector;
    protected ImageButton polylineSelector;
    protected ImageButton polygonSelector;
    /**
     * Centre pin drawn over the map; it is visible only in point mode, where the point submitted
     * is the camera target rather than a placed marker.
     */
    protected ImageView staticMarkerOverlay;

    //Editing types, and the string that can be used to create a predefined spatial object.
    public static final int GENERIC_LOCATION = 2;
    /**
     * editingType is only ever compared with ASSET_LOCATION, so every other value, including
     * GENERIC_LOCATION and TASK_LOCATION, which both equal 2, takes the single-location path.
     */
    public static final int ASSET_LOCATION = 1;
    public static final int TASK_LOCATION = 2;
    /**
     * Existing asset geometry in Well-Known Text, such as "POINT (30 10)"; empty means the asset
     * has none yet and the map opens at the device position.
     */
    String spatialString = "";
    /**
     * Holds one of Location.TYPE_POINT, TYPE_LINE or TYPE_POLYGON and decides how taps, drags,
     * deletions and submission behave.
     */
    int markerType = Location.TYPE_POINT;

    //Some helpful fields
    int draggedMarkerIndex = -1;
    /**
     * Read in onViewCreated, setUpMap, submitDeviceLocation and submitStaticLocation to choose
     * between the asset-shape flow and the single-location flow.
     */
    int editingType = TASK_LOCATION;
    /**
     * Set while markers are being rebuilt or while an invalid polygon edit waits for its snackbar
     * to close; onClick, onMenuItemClick and onMapClick refuse input while it is true.
     */
    boolean isTransitioning = false;

    //An array to hold the polyline and polygon points
    List<Marker> spatialMarkers = new ArrayList<>();
    /**
     * Last accepted vertex positions. The polyline rebuild regenerates it from the markers, while
     * polygon edits update it only when they pass the crossing check, so it is what a rejected
     * polygon edit is rolled back to.
     */
    List<LatLng> spatialPoints = new ArrayList<>();

    /**
     * Set in setUpMap for asset editing only; when it is null, vertex markers fall back to the
     * platform picture_frame drawable.
     */
    BitmapDescriptor bitmapDescriptor = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param location The location to show on the map.
     * @return A new instance of fragment MapLocationEditDialog.
     */
    public static MapLocationEditDialog newInstance(Location location, int markerType, int editingType) {
        // Only latitude and longitude go into the Bundle; getBundleParameters reads them back only
        // when editingType is not ASSET_LOCATION.
        MapLocationEditDialog fragment = new MapLocationEditDialog();
        Bundle args = new Bundle();
        args.putDouble("latitude", location.latitude);
        args.putDouble("longitude", location.longitude);
        args.putInt("type", markerType);
        args.putInt("editingType", editingType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param spatialString A string representing the current spatial object.
     * @return A new instance of fragment MapLocationEditDialog.
     */
    public static MapLocationEditDialog newInstance(String spatialString, int markerType, int editingType) {
        // No coordinates are stored, so if this is used with a non-asset editingType,
        // getBundleParameters builds the location from Bundle.getDouble defaults of 0.0.
        MapLocationEditDialog fragment = new MapLocationEditDialog();
        Bundle args = new Bundle();
        args.putString("spatialString", spatialString);
        args.putInt("type", markerType);
        args.putInt("editingType", editingType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Default no-argument constructor required to create this fragment.
     */
    public MapLocationEditDialog()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The layout supplies the map, the bottom toolbar, the marker type selector and the centre
        // overlay used below.
        View rootView = inflater.inflate(R.layout.fragment_support_maps, container, false);

        // The unbinder is handed to the superclass, which is responsible for releasing the
        // bindings.
        setUnbinder(ButterKnife.bind(this, rootView));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Passing true shows the toolbar and attaches the menu, navigation popup and click
        // handling defined in the override further down.
        setUpBottomToolbar(true);

        // The point, line and polygon selector bar exists for asset editing only; other editing
        // types only confirm a single location.
        if(editingType == ASSET_LOCATION)
            setUpMarkerTypes(view);
    }

    @Override
    public void getBundleParameters()
    {
        // Missing keys fall back to an empty string, a point marker and TASK_LOCATION, so a
        // fragment without arguments behaves as a single-location dialog.
        Bundle args = getArguments();

        if(args != null)
        {
            spatialString = args.getString("spatialString", "");
            markerType = args.getInt("type", Location.TYPE_POINT);
            editingType = args.getInt("editingType", TASK_LOCATION);

            // Asset editing takes its geometry from spatialString, so the location field stays
            // null on that path.
            if(editingType != ASSET_LOCATION)
            {
                // Bundle.getDouble returns 0.0 for an absent key, so a dialog built from the
                // spatial-string factory with a non-asset type centres on 0, 0.
                double lat = args.getDouble("latitude");
                double lng = args.getDouble("longitude");
                location = new Location(lat, lng);
            }
        }
    }

    @Override
    public void setUpMap()
    {
        // The superclass prepares mMap; every call below depends on it being non-null here.
        super.setUpMap();

        // Turns off the Google Maps toolbar that appears for a tapped marker, so tapping a vertex
        // only opens the delete info window.
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Registering this fragment for drag, tap and info-window events is what lets users move,
        // add and delete vertices.
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setOnInfoWindowLongClickListener(this);

        if(editingType == ASSET_LOCATION)
        {
            // Top padding of 130 dp keeps map content, and the camera target used for point
            // submission, clear of the selector bar; the overlay gets the same offsets so the pin
            // sits over that padded centre.
            mMap.setPadding(HelperFunctions.dpToPixels(10), HelperFunctions.dpToPixels(130), 0, 0);
            if(staticMarkerOverlay != null)
                staticMarkerOverlay.setPadding(HelperFunctions.dpToPixels(10),
                        HelperFunctions.dpToPixels(130), 0, HelperFunctions.dpToPixels(48));

            // Built before the geometry is drawn so that the parsed vertices already use the
            // custom icon.
            bitmapDescriptor = getMarkerIconFromDrawable();

            // Returns early so the single-location camera move below is never run for assets.
            addMarkerForAssetLocation(spatialString);
            return;
        }
        // The no-argument overload only moves the camera to the bundled location.
        addMarkerForAssetLocation();
    }

    /**
     * Moves the camera to the location being edited when the pin type is selected
     */
    private void addMarkerForAssetLocation()
    {
        try
        {
            // Only point mode has a position to centre on; for other marker types the camera is
            // left as the superclass set it.
            if(markerType == Location.TYPE_POINT)
                moveToPosition(new LatLng(location.latitude, location.longitude), 15);
        }
        catch (Exception e)
        {
            // A null location or a failed camera call ends up here as a logged error and a
            // user-facing alert rather than a crash.
            Log.e(TAG, "Location maps encountered an error while adding marker. Error is as follows " + e, e);
            showAlertDialog(getString(R.string.error_text),
                    getString(R.string.error_position_asset_msg));
        }
    }

    /**
     * Draws the spatial object of an asset, or moves to the last known location if there is none
     */
    private void addMarkerForAssetLocation(String spatialString)
    {
        try
        {
            // An asset with no geometry opens at the device position in point mode, without
            // clearing the map or showing a hint.
            if(spatialString == null || spatialString.isEmpty())
            {
                // getLastKnownLocation never returns null: without a device fix it returns a
                // Location built with the no-argument constructor.
                Location location = getLastKnownLocation();
                moveToPosition(new LatLng(location.latitude, location.longitude));
                pinSelected(false);
                return;
            }

            // The geometry keyword is the first space-separated token, so "POLYGON ((0 0, 1 0, 0
            // 1, 0 0))" gives "POLYGON".
            String marketType = spatialString != null && !spatialString.isEmpty() ?
                    spatialString.split(" ")[0] : "";

            // The regex removes the keyword and its following space plus every parenthesis, so
            // "LINESTRING (1 2, 3 4)" becomes "1 2, 3 4", ready to split on commas.
            spatialString = spatialString.replaceAll(marketType + " |\\(|\\)", "");

            // contains is used for the keyword checks; a string whose keyword matches none of the
            // three branches draws nothing and shows no message.
            if(marketType.contains("POINT"))
            {
                // For a point, only the camera moves to the stored coordinate; no marker is added
                // and the centre overlay marks the spot.
                initializePoints(spatialString);

                Snackbar.make(bottomToolbar, R.string.pin_selected_info_message, Snackbar.LENGTH_LONG).show();
                pinSelected(false);
            }
            else if(marketType.contains("LINESTRING"))
            {
                // Markers and the polyline are drawn first, then polylineSelected(false) switches
                // mode without clearing what was just drawn.
                initializePolyLine(spatialString);

                Snackbar.make(bottomToolbar, R.string.tap_existing_marker_to_move_msg, Snackbar.LENGTH_LONG).show();
                polylineSelected(false);
            }
            else if(marketType.contains("POLYGON"))
            {
                // As with lines, passing false to polygonSelected keeps the parsed vertices
                // instead of clearing them.
                initializePolygon(spatialString);

                Snackbar.make(bottomToolbar, R.string.tap_existing_marker_to_move_msg, Snackbar.LENGTH_LONG).show();
                polygonSelected(false);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Location maps encountered an error while adding marker. Error is as follows " + e, e);
            showAlertDialog(getString(R.string.error_text),
                    getString(R.string.error_position_asset_msg));
        }
    }

    /**
     * Animates google maps to the chosen position
     * @param pos The geographic position to move the camera to.
     * @param zoom The zoom level to use in the animation.
     */
    private void moveToPosition(LatLng pos, float zoom)
    {
        // Zoom 15 is used by the single-argument overload below and by the bundled-location move.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, zoom);

        mMap.animateCamera(cameraUpdate);
    }

    private void moveToPosition(LatLng pos)
    {
        moveToPosition(pos, 15);
    }

    private void moveToPosition(LatLngBounds bounds)
    {
        // The 50 pixel padding keeps edge vertices off the screen border; this overload needs the
        // map view to have its size, which is why callers post it to the view's queue.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);

        mMap.animateCamera(cameraUpdate);
    }

    /**
     * Get the central location of the map as a Location.
     *
     * @return An object containing map location.
     */
    private Location getMapCenterLocation()
    {
        // The camera target is the centre of the padded map area, the spot the static overlay pin
        // marks.
        if(mMap != null)
        {
            LatLng latLng = mMap.getCameraPosition().target;
            // Overwrites the location field, so later reads of location see the most recently
            // submitted centre.
            location = new Location(latLng.latitude, latLng.longitude);

            Log.v(TAG, "The user dragged the pin to the the following co-ordinates: " +
                    "latitude: " + latLng.latitude + "longitude: " + latLng.longitude);
        }

        // When mMap is null, the previous value is returned unchanged; on the asset path that can
        // be null.
        return location;
    }

    public void setUpMarkerTypes(View rootView)
    {
        // ButterKnife.findById is a typed findViewById; the selector bar is taken from the root
        // view passed in, not from bound fields.
        LinearLayout markerSelectorView = ButterKnife.findById(rootView, R.id.marker_type_selector);
        ((RelativeLayout.LayoutParams)markerSelectorView.getLayoutParams())
                .setMargins(HelperFunctions.dpToPixels(10), HelperFunctions.dpToPixels(10),
                HelperFunctions.dpToPixels(10), HelperFunctions.dpToPixels(10));
        // The bar is only made visible here, so it stays hidden for non-asset editing.
        markerSelectorView.setVisibility(View.VISIBLE);

        if(pointSelector != null)
            pointSelector.setOnClickListener(this);

        if(polylineSelector != null)
            polylineSelector.setOnClickListener(this);

        if(polygonSelector != null)
            polygonSelector.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Switching mode while a rebuild or a pending rollback is in progress would clear markers
        // the rollback still needs to restore.
        if(isTransitioning)
        {
            Toast.makeText(getContext(),
                    "Please wait for the map to complete its processes before initiating this operation!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId())
        {
            case R.id.point_selector:
                pinSelected(true);
                break;
            case R.id.polyline_selector:
                polylineSelected(true);
                break;
            case R.id.polygon_selector:
                polygonSelected(true);
                break;
        }
    }

    /**
     * Also called with showMessage false after parsing existing geometry or when no geometry
     * exists, so the current drawing survives in those cases.
     */
    private void pinSelected(boolean showMessage)
    {
        // markerType TYPE_POINT is a point, TYPE_LINE a polyline, TYPE_POLYGON a polygon. The
        // point is taken from the map centre, so the centre overlay is shown.
        markerType = Location.TYPE_POINT;
        showHideStaticMarkerOverlay(false);

        // Only a user-initiated switch wipes the drawn shape and its marker list; the initial
        // setup call keeps them.
        if(showMessage)
        {
            Snackbar.make(bottomToolbar, R.string.pin_selected_info_message, Snackbar.LENGTH_LONG).show();

            clearMap();
            clearSpatialPointsArray();
        }

        // The same pin_location menu item submits in every mode, so only its title changes here.
        changeBottomToolbar(getString(R.string.use_pin_location_text));

        // The chosen mode is tinted green and the other two blue, using multiply so the icon
        // artwork keeps its shading.
        if(pointSelector != null)
            pointSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.greenHighlight),
                PorterDuff.Mode.MULTIPLY);

        if(polylineSelector != null)
            polylineSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight),
                    PorterDuff.Mode.MULTIPLY);

        if(polygonSelector != null)
            polygonSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight),
                    PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Unlike pinSelected, the selector buttons are used without null checks, so this method
     * assumes setUpMarkerTypes ran with all three present.
     */
    private void polylineSelected(boolean showMessage)
    {
        markerType = Location.TYPE_LINE;
        // Line vertices come from taps, not from the map centre, so the centre pin is hidden.
        showHideStaticMarkerOverlay(true);

        if(showMessage)
        {
            Snackbar.make(bottomToolbar, R.string.polyline_selected_info_message, Snackbar.LENGTH_LONG).show();

            clearMap();
            clearSpatialPointsArray();
        }

        changeBottomToolbar(getString(R.string.use_polyline_location_text));

        pointSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight),
                PorterDuff.Mode.MULTIPLY);

        polylineSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.greenHighlight),
                PorterDuff.Mode.MULTIPLY);

        polygonSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Same flow as polylineSelected; polygon mode additionally empties spatialPoints because
     * polygon edits only append to it and never rebuild it.
     */
    private void polygonSelected(boolean showMessage)
    {
        markerType = Location.TYPE_POLYGON;
        showHideStaticMarkerOverlay(true);

        if(showMessage)
        {
            Snackbar.make(bottomToolbar, R.string.polygon_selected_info_message, Snackbar.LENGTH_LONG).show();

            clearMap();
            clearSpatialPointsArray();
            // spatialPoints must start empty so its indices match spatialMarkers when a crossing
            // edit is rolled back.
            spatialPoints.clear();
        }

        changeBottomToolbar(getString(R.string.use_polygon_location_text));

        pointSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight),
                PorterDuff.Mode.MULTIPLY);

        polylineSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight),
                PorterDuff.Mode.MULTIPLY);

        polygonSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.greenHighlight),
                PorterDuff.Mode.MULTIPLY);
    }

    /**
     *
     * Sets up the bottom toolbar of the map.
     *
     * @param show Boolean indicating whether to show the bottom toolbar or not.
     */
    @Override
    public void setUpBottomToolbar(boolean show)
    {
        // The superclass decides whether bottomToolbar exists; without it there is nothing more to
        // set up.
        super.setUpBottomToolbar(show);

        if(bottomToolbar == null)
            return;

        //Use a menu resource for easy population of the options menu.
        bottomToolbar.inflateMenu(R.menu.menu_maps_dialog_bottom);

        //The navigation button is used to organize a popup menu.
        Drawable navigationIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_more_vert);

        // Multiply with gray tints the more-vert icon without changing its shape.
        navigationIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        bottomToolbar.setNavigationIcon(navigationIcon);

        // The navigation button opens a popup of map types instead of acting as a back button.
        bottomToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapNavigationIconMenu(v);
            }
        });

        // Device-location and pin-location items go through onMenuItemClick below; anything else
        // falls through to onOptionsItemSelected.
        bottomToolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Relabels the submit item with the text for the current mode, such as using the pin or the
     * polygon.
     */
    private void changeBottomToolbar(String usePinLocation)
    {
        try
        {
            // Exceptions are ignored so that a menu without the pin_location item leaves the title
            // unchanged instead of failing the mode switch.
            if(bottomToolbar != null)
                bottomToolbar.getMenu().findItem(R.id.pin_location).setTitle(usePinLocation);
        }
        catch (Exception ignored) {}
    }

    /**
     * Decides what to do when an icon in the toolbar is clicked.
     *
     * @param item  The item that has been clicked by the user.
     * @return  Should return true if the processing has been satisfactory.
     */
    @Override
    public boolean onMenuItemClick(android.view.MenuItem item)
    {
        // Returning true consumes the click, so nothing is submitted while a rebuild or rollback
        // is pending.
        if(isTransitioning)
        {
            Toast.makeText(getContext(),
                    "Please wait for the map to complete its processes before initiating this operation!",
                    Toast.LENGTH_SHORT).show();
            return true;
        }

        switch (item.getItemId())
        {
            case R.id.device_location:
                submitDeviceLocation();
                break;
            case R.id.pin_location:
                submitStaticLocation();
                break;
            default:
                // Items not handled here, for example from a menu added by the superclass, go to
                // the fragment's options handling.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void showMapNavigationIconMenu(View v)
    {
        // The popup is anchored to the navigation button that was tapped.
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_map_types, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Map-type items reuse the fragment's options handler, the same route as unmatched
                // toolbar items.
                return onOptionsItemSelected(item);
            }
        });

        popup.show(); //Don't forget to show the menu to the user.
    }

    /**
     * Without a device fix, no listener is called and the dialog still closes.
     */
    private void submitDeviceLocation()
    {
        Location tempLocation;

        android.location.Location location = MenuActivity.getCurrentLocation();

        // The position comes from MenuActivity's stored current location, not from the map.
        if(location != null)
        {
            // Assets receive a Well-Known Text point; other editing types receive a Location
            // object.
            if(editingType == ASSET_LOCATION)
            {
                if(mSpatialSelectedListener != null)
                {
                    // Builds "POINT (lng lat)", since Well-Known Text lists longitude before
                    // latitude.
                    String deviceSpatial = convertPointMarkerToSpatial(location.getLatitude(),
                            location.getLongitude());

                    Log.v(TAG, "The user chose to use the device location for asset spatial. " +
                            "The device spatial co-ordinates are as follows: " + deviceSpatial);

                    mSpatialSelectedListener.onSpatialSelected(deviceSpatial, TYPE_DEVICE_LOCATION);
                }
            }
            else
            {
                if(mSelectedListener != null)
                {
                    tempLocation = new Location(location.getLatitude(), location.getLongitude());
                    Log.v(TAG, "The user chose to use the device location. " +
                            "The device co-ordinates are as follows: latitude: " + tempLocation.latitude +
                            "longitude: " + tempLocation.longitude);

                    mSelectedListener.onListenerSelected(tempLocation, TYPE_DEVICE_LOCATION);
                }
            }
        }

        // Runs in every case, including when no listener is set or no fix exists.
        dismiss();
    }

    /**
     * Validates the drawn shape before building Well-Known Text; an invalid shape shows an alert
     * and leaves the dialog open so it can be corrected.
     */
    private void submitStaticLocation()
    {
        // Single-location dialogs submit the current map centre, which getMapCenterLocation also
        // stores in the location field.
        if(editingType != ASSET_LOCATION)
        {
            if(mSelectedListener != null)
            {
                Log.v(TAG, "The user chose to use the pin location. The pin co-ordinates are as follows: " +
                        "latitude: " + location.latitude + "longitude: " + location.longitude);
                mSelectedListener.onListenerSelected(getMapCenterLocation(), TYPE_STATIC_LOCATION);
            }
        }
        else
        {
            // A line needs at least 2 vertices and a polygon at least 3; for more than 3 polygon
            // vertices, any pair of crossing edges is rejected. checkForIntersections reports no
            // crossing for 3 or fewer vertices anyway.
            if(markerType == Location.TYPE_LINE && spatialMarkers.size() < 2)
            {
                showAlertDialog(getString(R.string.invalid_polyline_title),
                        getString(R.string.invalid_polyline_msg));
                return;
            }
            else if(markerType == Location.TYPE_POLYGON && spatialMarkers.size() < 3)
            {
                showAlertDialog(getString(R.string.invalid_polygon_title),
                        getString(R.string.invalid_polygon_msg));
                return;
            }
            else if(markerType == Location.TYPE_POLYGON && spatialMarkers.size() > 3 && checkForIntersections())
            {
                showAlertDialog(getString(R.string.invalid_polygon_title),
                        getString(R.string.invalid_intersecting_polygon_msg));
                return;
            }

            // Without a spatial listener the shape is not converted, so the polygon conversion,
            // which changes spatialMarkers, is skipped.
            if(mSpatialSelectedListener != null)
            {
                // Dispatches on markerType; in point mode the result is the map centre, not a
                // placed marker.
                String staticSpatial = convertMarkersToSpatial();

                Log.v(TAG, "The user chose to use the static location for asset spatial. " +
                        "The static co-ordinates are as follows: " + staticSpatial);

                // markerType (TYPE_POINT, TYPE_LINE or TYPE_POLYGON) is passed as the type. A
                // device-location choice passes TYPE_DEVICE_LOCATION instead.
                mSpatialSelectedListener.onSpatialSelected(staticSpatial, markerType);
            }
        }

        // Reached only when the shape passed validation or when editingType is not ASSET_LOCATION.
        dismiss();
    }

    /**
     * Overloads share a name and Java picks one by the listener type passed; each setter replaces
     * the previous listener of that type.
     */
    public void setLocationSelectedListener(onLocationSelectedListener mListener)
    {
        mSelectedListener = mListener;
    }

    /**
     * Setting this listener has no effect unless the dialog was created with ASSET_LOCATION.
     */
    public void setLocationSelectedListener(onSpatialSelectedListener mListener)
    {
        mSpatialSelectedListener = mListener;
    }

    /**
     * Falls back to a Location built with the no-argument constructor when MenuActivity has no
     * current location.
     */
    public Location getLastKnownLocation()
    {
        android.location.Location location = MenuActivity.getCurrentLocation();
        Location tempLocation = new Location();

        if(location != null)
        {
            tempLocation = new Location(location.getLatitude(), location.getLongitude());
        }

        return tempLocation;
    }

    /**
     * An unrecognised markerType yields an empty string, which is still passed to the listener.
     */
    public String convertMarkersToSpatial()
    {
        if(markerType == Location.TYPE_POINT)
            return convertPointMarkerToSpatial();
        else if(markerType == Location.TYPE_LINE)
            return convertLineMarkersToSpatial();
        else if(markerType == Location.TYPE_POLYGON)
            return convertPolygonMarkersToSpatial();

        return "";
    }

    /**
     * Reads the camera target, so the submitted point is wherever the centre overlay sits.
     */
    public String convertPointMarkerToSpatial()
    {
        Location location = getMapCenterLocation();

        return String.format("POINT (%s %s)", String.valueOf(location.longitude),
                String.valueOf(location.latitude));
    }

    /**
     * Static so that device coordinates can be formatted without touching the map; for lat 10, lng
     * 30 it returns "POINT (30.0 10.0)".
     */
    public static String convertPointMarkerToSpatial(double lat, double lng)
    {
        return String.format("POINT (%s %s)", String.valueOf(lng),String.valueOf(lat));
    }

    /**
     * Builds "lng lat," for each marker in list order; at least one marker is needed, otherwise
     * the trailing-comma substring gets a negative end index and throws.
     */
    public String convertLineMarkersToSpatial()
    {
        LatLng pos;
        String lineString = "";

        for (Marker marker : spatialMarkers)
        {
            pos = marker.getPosition();
            // For markers at (lat 2, lng 1) and (lat 4, lng 3), the string grows to "1.0 2.0,3.0
            // 4.0,".
            lineString = String.format("%s%s %s,", lineString, pos.longitude, pos.latitude);
        }

        // Dropping the final comma gives "LINESTRING (1.0 2.0,3.0 4.0)", which initializePolyLine
        // can read back because it splits on commas and then on whitespace.
        return String.format("LINESTRING (%s)", lineString.substring(0, lineString.length() - 1));
    }

    /**
     * Appends the first marker again to close the ring, so spatialMarkers ends one longer than the
     * drawn polygon; submitStaticLocation dismisses the dialog right after calling this.
     */
    public String convertPolygonMarkersToSpatial()
    {
        LatLng pos;
        String polygonString = "";

        //A polygon string must end with the position of the first point. This repeats the first point
        //as the last point.
        spatialMarkers.add(spatialMarkers.get(0));

        // Orientation is judged from the signed area of the whole ring. Otherwise the ring is written
        // in reverse, still starting and ending on the duplicated first marker.
        if(isCounterClockwise())
        {
            // Example: markers at (lng 0, lat 0), (1, 0), (0, 1) give area 1 in
            // isCounterClockwise, so they are written as "0.0 0.0,1.0 0.0,0.0 1.0,0.0 0.0,".
            for (Marker marker : spatialMarkers)
            {
                pos = marker.getPosition();
                polygonString = String.format("%s%s %s,", polygonString, pos.longitude, pos.latitude);
            }
        }
        else
        {
            // The reversed walk starts at the appended copy of the first marker and ends at the
            // original, so the ring is still closed and now runs counter-clockwise.
            for(int i = spatialMarkers.size() - 1; i >= 0; --i)
            {
                pos = spatialMarkers.get(i).getPosition();
                polygonString = String.format("%s%s %s,", polygonString, pos.longitude, pos.latitude);
            }
        }

        // For the triangle example, the result is "POLYGON ((0.0 0.0,1.0 0.0,0.0 1.0,0.0 0.0))".
        return String.format("POLYGON ((%s))", polygonString.substring(0, polygonString.length() - 1));
    }

    /**
     * Expects the text with the keyword and parentheses already removed, such as "30 10", which is
     * longitude 30, latitude 10.
     */
    private void initializePoints(String spatialString)
    {
        // Splits on a single space, so the text must hold exactly two numbers separated by one
        // space; other text raises a parse error that the caller turns into an alert.
        String coOrdinates[] = spatialString.split(" ");

        Double longitude = Double.parseDouble(coOrdinates[0].trim());
        Double latitude = Double.parseDouble(coOrdinates[1].trim());

        moveToPosition(new LatLng(latitude, longitude));
        showHideStaticMarkerOverlay(false);
    }

    /**
     * Adds a draggable marker per vertex, keeps spatialMarkers and spatialPoints in the same
     * order, and frames the camera on the whole line.
     */
    private void initializePolyLine(String spatialString)
    {
        // "1 2, 3 4" splits into "1 2" and " 3 4"; the whitespace split below copes with the extra
        // spaces.
        String coOrdinates[] = spatialString.split(",");

        PolylineOptions mPolylineOptions = new PolylineOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        Double longitude;
        Double latitude;
        LatLng tempLatLng;
        Marker marker;
        MarkerOptions markerOptions;

        for(String coOrd : coOrdinates)
        {
            // Trimming makes "\\s+" split a piece like " 3 4" into exactly two tokens instead of
            // producing an empty first token.
            coOrd = coOrd.trim().trim();
            String firstCoOrd[] = coOrd.split("\\s+");

            // The first token is longitude and the second latitude, following Well-Known Text
            // order.
            longitude = Double.parseDouble(firstCoOrd[0].trim());
            latitude = Double.parseDouble(firstCoOrd[1].trim());
            tempLatLng = new LatLng(latitude, longitude);

            mPolylineOptions.add(tempLatLng);

            markerOptions = new MarkerOptions().position(tempLatLng)
                    .title(getString(R.string.message_delete_title_text))
                    .draggable(true).anchor(0.5f, 0.5f);

            // Every vertex marker is built with the same title, anchor and icon choice here, in
            // both rebuild methods and in onMapClick, so vertices look the same however they were
            // created.
            markerOptions.icon((bitmapDescriptor != null) ? bitmapDescriptor :
                    BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame));

            // The marker is added to the map right away; the polyline through these positions is
            // drawn after the loop.
            marker = mMap.addMarker(markerOptions);

            spatialMarkers.add(marker);
            spatialPoints.add(tempLatLng);

            builder.include(tempLatLng);
        }

        // true lets the camera fit the bounds of every parsed vertex; the rebuild methods pass
        // false so editing does not move the camera.
        createPolyline(mPolylineOptions, builder.build(), true);
    }

    /**
     * Parses the ring the same way as initializePolyLine but without the closing point, so drawn
     * vertices and stored markers hold each corner once.
     */
    private void initializePolygon(String spatialString)
    {
        String coOrdinates[] = spatialString.split(",");

        PolygonOptions mPolygonOptions = new PolygonOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        Double longitude;
        Double latitude;
        LatLng tempLatLng;
        Marker marker;
        MarkerOptions markerOptions;

        // Stops one short because the last coordinate repeats the first: "0 0, 1 0, 0 1, 0 0"
        // splits into 4 pieces and yields 3 markers.
        for(int i = 0; i < coOrdinates.length - 1; i++)
        {
            String coOrd = coOrdinates[i].trim().trim();
            String firstCoOrd[] = coOrd.split("\\s+");

            longitude = Double.parseDouble(firstCoOrd[0].trim());
            latitude = Double.parseDouble(firstCoOrd[1].trim());
            tempLatLng = new LatLng(latitude, longitude);

            mPolygonOptions.add(tempLatLng);

            markerOptions = new MarkerOptions().position(tempLatLng)
                    .title(getString(R.string.message_delete_title_text))
                    .draggable(true).anchor(0.5f, 0.5f);

            markerOptions.icon((bitmapDescriptor != null) ? bitmapDescriptor :
                    BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame));

            marker = mMap.addMarker(markerOptions);

            spatialMarkers.add(marker);
            spatialPoints.add(tempLatLng);

            builder.include(tempLatLng);
        }

        // PolygonOptions closes the outline itself, so no repeated first point is needed on the
        // map.
        createPolygon(mPolygonOptions, builder.build(), true);
    }

    /**
     * Draws a 7 pixel red clickable line; updateCamera chooses whether the view is fitted to
     * bounds.
     */
    private void createPolyline(PolylineOptions mPolylineOptions, final LatLngBounds bounds,
                                final boolean updateCamera)
    {
        // Options are taken as built by the caller; width, colour and clickability are set on the
        // returned Polyline afterwards.
        Polyline polyline = mMap.addPolyline(mPolylineOptions);
        polyline.setWidth(7);
        polyline.setColor(ContextCompat.getColor(getContext(), R.color.red));
        polyline.setClickable(true);

        try
        {
            // Posting to the map view's queue runs the bounds animation after layout, when the map
            // has a size; the ignored exception covers a missing view.
            mMapFragment.getView().post(new Runnable() {
                @Override
                public void run()
                {
                    if(updateCamera)
                        moveToPosition(bounds);
                }
            });
        }
        catch (Exception ignored) {}
    }

    /**
     * Same as createPolyline, with a red stroke and a translucent red fill set on the options
     * before the polygon is added.
     */
    private void createPolygon(PolygonOptions mPolygonOptions, final LatLngBounds bounds,
                               final boolean updateCamera)
    {
        // The styling must go on the options before addPolygon, since the Polygon returned is only
        // made clickable afterwards.
        mPolygonOptions.strokeColor(Color.RED)
                .fillColor(ContextCompat.getColor(getContext(), R.color.transRed))
                .strokeWidth(7);

        Polygon polygon = mMap.addPolygon(mPolygonOptions);
        polygon.setClickable(true);

        try
        {
            // The deferred bounds move mirrors createPolyline and is skipped when updateCamera is
            // false.
            mMapFragment.getView().post(new Runnable() {
                @Override
                public void run()
                {
                    if(updateCamera)
                        moveToPosition(bounds);
                }
            });
        }
        catch (Exception ignored) {}
    }

    /**
     * Redraws the line from the current markers: clears the map, rebuilds spatialPoints in the
     * same order, adds fresh markers and swaps them into spatialMarkers.
     */
    private void recreatePolylineMarkers()
    {
        // Blocks taps and toolbar actions while the map has been cleared but not yet redrawn.
        isTransitioning = true;
        // Clearing removes every marker and shape, so the loop re-adds a marker for each listed
        // position.
        clearMap();
        // For lines, spatialPoints is always regenerated from the markers, so it needs no separate
        // rollback handling.
        spatialPoints.clear();
        LatLng pos;
        Marker marker;
        MarkerOptions markerOptions;

        if(spatialMarkers != null && spatialMarkers.size() > 0)
        {
            // New markers are collected apart from spatialMarkers because the list is still being
            // iterated.
            List<Marker> tempSpatials = new ArrayList<>();
            PolylineOptions mPolylineOptions = new PolylineOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (Marker m : spatialMarkers)
            {
                //Get the latitude and longitude from the marker
                pos = m.getPosition();

                mPolylineOptions.add(pos);
                spatialPoints.add(pos);

                builder.include(pos);

                markerOptions = new MarkerOptions().position(pos)
                        .title(getString(R.string.message_delete_title_text))
                        .draggable(true).anchor(0.5f, 0.5f);

                markerOptions.icon((bitmapDescriptor != null) ? bitmapDescriptor :
                        BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame));

                marker = mMap.addMarker(markerOptions);
                tempSpatials.add(marker);
            }

            // The camera is left alone during edits so the view does not jump after each tap or
            // drag.
            createPolyline(mPolylineOptions, builder.build(), false);

            // Replaces the old marker objects with the freshly added ones, in the same order, so
            // indexOf works for later drags and deletions.
            clearSpatialPointsArray();
            spatialMarkers.addAll(tempSpatials);
        }

        // Reset here; any rollback snackbar shown by the caller sets the flag again after this
        // returns.
        isTransitioning = false;
    }

    /**
     * Same rebuild as for lines, except spatialPoints is left untouched so it keeps the last
     * accepted positions for rolling back a crossing edit.
     */
    private void recreatePolygonMarkers()
    {
        isTransitioning = true;
        // spatialPoints is deliberately not cleared, unlike in recreatePolylineMarkers.
        clearMap();
        LatLng pos;
        Marker marker;
        MarkerOptions markerOptions;

        if(spatialMarkers != null && spatialMarkers.size() > 0)
        {
            List<Marker> tempSpatials = new ArrayList<>();
            PolygonOptions mPolygonOptions = new PolygonOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (Marker m : spatialMarkers)
            {
                //Get the latitude and longitude from the marker
                pos = m.getPosition();

                mPolygonOptions.add(pos);
                builder.include(pos);

                markerOptions = new MarkerOptions().position(pos)
                        .title(getString(R.string.message_delete_title_text))
                        .draggable(true).anchor(0.5f, 0.5f);

                markerOptions.icon((bitmapDescriptor != null) ? bitmapDescriptor :
                        BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame));

                marker = mMap.addMarker(markerOptions);
                tempSpatials.add(marker);
            }

            createPolygon(mPolygonOptions, builder.build(), false);

            clearSpatialPointsArray();
            // Marker order is kept, so index i still matches spatialPoints index i.
            spatialMarkers.addAll(tempSpatials);
        }

        isTransitioning = false;
    }

    /**
     * Used before every redraw and on a user mode switch.
     */
    private void clearMap()
    {
        if(mMap != null)
        {
            // GoogleMap.clear removes markers, shapes and tile overlays alike.
            mMap.clear();

            // The custom tile layer is added back so the base map does not change during edits.
            if(mTileOverlayOptions != null)
                mMap.addTileOverlay(mTileOverlayOptions);
        }
    }

    /**
     * Empties only the marker list; spatialPoints is handled separately by each caller.
     */
    private void clearSpatialPointsArray()
    {
        if(spatialMarkers != null && !spatialMarkers.isEmpty())
            spatialMarkers.clear();
    }

    /**
     * Toggles the centre pin only when its visibility actually changes; true hides it, false shows
     * it.
     */
    public void showHideStaticMarkerOverlay(boolean hide)
    {
        if(staticMarkerOverlay != null)
        {
            // INVISIBLE keeps the overlay's layout space, so showing it again does not shift other
            // views.
            if(hide && staticMarkerOverlay.getVisibility() == View.VISIBLE)
                staticMarkerOverlay.setVisibility(View.INVISIBLE);
            else if(!hide && staticMarkerOverlay.getVisibility() != View.VISIBLE)
            {
                staticMarkerOverlay.setVisibility(View.VISIBLE);
                // Brought to the front when shown so it stays drawn above the map view.
                staticMarkerOverlay.bringToFront();
            }
        }
    }

    /**
     * Renders the marker drawable into a bitmap, since a vector or XML drawable cannot be passed
     * to BitmapDescriptorFactory directly.
     */
    private BitmapDescriptor getMarkerIconFromDrawable()
    {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.marker_drawable);
        Canvas canvas = new Canvas();

        // Uses the drawable's intrinsic size; Bitmap.createBitmap throws if either dimension is
        // not positive, and setUpMap catches nothing here.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        // An immutable copy is handed to the descriptor so the working bitmap can be recycled at
        // once.
        BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(
                bitmap.copy(Bitmap.Config.ARGB_8888, false));
        // Only the drawing buffer is freed; the copy inside the descriptor stays valid.
        bitmap.recycle();

        return markerDescriptor;
    }

    @Override
    public void onMarkerDragStart(Marker marker)
    {
        // Records which vertex is moving; a marker not in the list, such as one left over after a
        // rebuild, gives -1 and the drag end is ignored.
        draggedMarkerIndex = spatialMarkers.indexOf(marker);
    }

    @Override
    public void onMarkerDrag(Marker marker) {}

    @Override
    public void onMarkerDragEnd(Marker marker)
    {
        // A drag that was not on a tracked vertex changes nothing.
        if(draggedMarkerIndex == -1)
            return;

        // The dragged marker object already has its new position, so writing it back at the same
        // index keeps the list order.
        spatialMarkers.set(draggedMarkerIndex, marker);

        // Point mode has no vertex markers, so a drag changes nothing there.
        if(markerType == Location.TYPE_LINE)
        {
            recreatePolylineMarkers();
        }
        else if(markerType == Location.TYPE_POLYGON)
        {
            // The polygon is redrawn first so the crossing test sees the moved vertex in place.
            recreatePolygonMarkers();
            final int tempDraggedMarkerIndex;

            // A crossing edge is shown, not rejected at once; the vertex goes back when the
            // snackbar closes.
            if(checkForIntersections())
            {
                isTransitioning = true;
                // Copied into a final local because draggedMarkerIndex is reset to -1 before the
                // snackbar closes.
                tempDraggedMarkerIndex = draggedMarkerIndex;

                Snackbar.make(bottomToolbar, R.string.adding_marker_intersecting_invalid_polygon_msg,
                         Snackbar.LENGTH_LONG).addCallback(new Snackbar.Callback()
                {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event)
                    {
                        // Moves the rebuilt marker at that index back to its last accepted
                        // position in spatialPoints, then redraws, which also clears
                        // isTransitioning.
                        spatialMarkers.get(tempDraggedMarkerIndex).setPosition(
                                spatialPoints.get(tempDraggedMarkerIndex));
                        recreatePolygonMarkers();
                    }
                }).show();
            }
            else
            {
                // An accepted move becomes the new rollback position for this vertex.
                spatialPoints.set(draggedMarkerIndex, marker.getPosition());
            }
        }

        // Reset so a later drag of an untracked marker is ignored.
        draggedMarkerIndex = -1;
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        // A tap during a rebuild or pending rollback would shift the indices the rollback relies
        // on.
        if(isTransitioning)
        {
            Toast.makeText(getContext(),
                    "Please wait for the map to complete its processes before initiating this operation!",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // In point mode, the map centre is the selection, so taps add no markers.
        if(markerType == Location.TYPE_POINT)
            return;

        // The new vertex goes at the end of the list, so lines grow from their last point and
        // polygons gain a corner between the last and first vertices.
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .title(getString(R.string.message_delete_title_text))
                .draggable(true).anchor(0.5f, 0.5f);

        markerOptions.icon((bitmapDescriptor != null) ? bitmapDescriptor :
                BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame));

        Marker marker = mMap.addMarker(markerOptions);
        // Appended before the rebuild so the redraw and the crossing test include it.
        spatialMarkers.add(marker);

        if(markerType == Location.TYPE_LINE)
        {
            recreatePolylineMarkers();
        }
        else if(markerType == Location.TYPE_POLYGON)
        {
            // Each tap redraws the whole polygon from the marker list.
            recreatePolygonMarkers();

            // With 3 or fewer vertices there is nothing to cross, so the first three taps are
            // always accepted.
            if(checkForIntersections())
            {
                isTransitioning = true;
                Snackbar.make(bottomToolbar, R.string.adding_marker_intersecting_invalid_polygon_msg,
                        Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback()
                {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event)
                    {
                        // The rejected vertex is the last one, so removing the tail and redrawing
                        // restores the previous polygon and clears isTransitioning.
                        spatialMarkers.remove(spatialMarkers.size() - 1);
                        recreatePolygonMarkers();
                    }
                }).show();
            }
            else
            {
                // Only accepted polygon vertices are recorded, keeping spatialPoints in step with
                // spatialMarkers.
                spatialPoints.add(latLng);
            }
        }
    }

    /**
     * Tests every edge of the closed ring against every other edge that shares no corner with it,
     * returning true at the first proper crossing.
     */
    private boolean checkForIntersections()
    {
        // A triangle's three edges each share a corner with the other two, so there is no pair to
        // test.
        if(spatialMarkers == null || spatialMarkers.size() <= 3)
        {
            return false;
        }

        LatLng refPoint1;
        LatLng refPoint2;
        LatLng nextRefPoint1;
        LatLng nextRefPoint2;

        boolean isIntersect;

        for(int i = 0; i < spatialMarkers.size(); i++)
        {
            // Wraps to 0 for the last vertex so the closing edge is tested too; with 4 vertices, i
            // = 3 gives the edge from vertex 3 to vertex 0.
            int j = (i == spatialMarkers.size() - 1) ? 0 : i + 1;
            refPoint1 = spatialMarkers.get(i).getPosition();
            refPoint2 = spatialMarkers.get(j).getPosition();

            for(int k = 0; k < spatialMarkers.size(); k++)
            {
                int l = (k == spatialMarkers.size() - 1) ? 0 : k + 1;

                // Edges that share a corner always meet at that corner, so those pairs, and an
                // edge paired with itself, are skipped.
                if(k == i || k == j || l == i || l == j)
                    continue;

                nextRefPoint1 = spatialMarkers.get(k).getPosition();
                nextRefPoint2 = spatialMarkers.get(l).getPosition();

                // Two segments cross when each one's endpoints lie on opposite sides of the other.
                // Example: edge (0,0)-(1,1) and edge (1,0)-(0,1) in lng, lat give true, false,
                // false, true, so both comparisons differ and the result is true.
                isIntersect = checkCounterClockwiseForPoint(refPoint1, nextRefPoint1, nextRefPoint2)
                        != checkCounterClockwiseForPoint(refPoint2, nextRefPoint1, nextRefPoint2) &&
                        checkCounterClockwiseForPoint(refPoint1, refPoint2, nextRefPoint1)
                                != checkCounterClockwiseForPoint(refPoint1, refPoint2, nextRefPoint2);

                if(isIntersect)
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns true when p1, p2, p3 turn counter-clockwise, taking longitude as x and latitude as
     * y.
     */
    private boolean checkCounterClockwiseForPoint(LatLng p1, LatLng p2, LatLng p3)
    {
        // This is the sign of the cross product of p1 to p2 and p1 to p3. For p1 (0,0), p2 (lng 1,
        // lat 0), p3 (lng 0, lat 1): 1 × 1 > 0 × 0, so true. Collinear points give false.
        return (p3.latitude - p1.latitude) * (p2.longitude - p1.longitude) >
                (p2.latitude - p1.latitude) * (p3.longitude - p1.longitude);
    }

    /**
     * Shoelace test on the marker ring with longitude as x and latitude as y; a positive signed
     * area means counter-clockwise order.
     */
    private boolean isCounterClockwise()
    {
        // Fewer than 3 points enclose no area and count as clockwise.
        if(spatialMarkers == null || spatialMarkers.size() < 3)
            return false;

        // Called after the first marker has been appended again; the extra wrap-around term pairs
        // that point with itself and adds 0, so the sign is unchanged.
        double area = 0;
        for(int i = 0; i < spatialMarkers.size(); i++)
        {
            LatLng a = spatialMarkers.get(i).getPosition();
            LatLng b = spatialMarkers.get((i + 1) % spatialMarkers.size()).getPosition();
            // For (0,0), (1,0), (0,1), the terms are 0, 1 and 0, so the sum is 1.
            area += a.longitude * b.latitude - b.longitude * a.latitude;
        }

        // Only the sign matters; the sum is twice the signed area in degree units.
        return area > 0;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        // Returning null makes Google Maps keep its default window frame and ask getInfoContents
        // for the body.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        // Reuses the asset info window layout, refilled as a delete prompt with a trash icon;
        // clicking the window runs onInfoWindowClick.
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_google_map_info_window, null);
        view.setMinimumHeight(HelperFunctions.dpToPixels(45));
        view.setBackgroundResource(R.color.white);

        ((TextView)view.findViewById(R.id.asset_number_label)).setText(getString(R.string.delete_map_marker_msg));

        TextView infoLabel = view.findViewById(R.id.asset_info_label);

        infoLabel.setText(getString(R.string.long_hold_to_move_marker_msg));
        infoLabel.setEms(10);
        infoLabel.setSingleLine(false);
        infoLabel.setVisibility(View.VISIBLE);

        // The red trash glyph signals that tapping the window deletes this vertex.
        FontAwesomeTextView viewSummaryButton = view.findViewById(R.id.view_asset_summary_button);
        viewSummaryButton.setText(R.string.fa_trash_o);
        viewSummaryButton.setTextColor(Color.RED);

        return view;
    }

    @Override
    public void onInfoWindowClick(final Marker marker)
    {
        // The index is kept so the marker can go back to the same place if the deletion is
        // rejected or undone.
        final int deletedPosition = spatialMarkers.indexOf(marker);

        // Removed from the list before redrawing so the rebuilt shape and crossing check leave
        // this vertex out.
        spatialMarkers.remove(deletedPosition);
        recreateMap();

        // Deleting a vertex can make non-adjacent edges cross; the vertex is put back when the
        // snackbar closes.
        if(markerType == Location.TYPE_POLYGON && checkForIntersections())
        {
            isTransitioning = true;
            Snackbar.make(bottomToolbar, R.string.deleting_marker_intersecting_invalid_polygon_msg,
                    Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback()
            {
                @Override
                public void onDismissed(Snackbar snackbar, int event)
                {
                    // Reinserting at the old index keeps the polygon's vertex order, and the
                    // rebuild then clears isTransitioning.
                    spatialMarkers.add(deletedPosition, marker);
                    recreatePolygonMarkers();
                }
            }).show();

            return;
        }

        // LatLng compares by value, so this removes the first stored point equal to the deleted
        // marker's position.
        spatialPoints.remove(marker.getPosition());

        // UNDO puts the vertex back at its old index in both lists and redraws.
        Snackbar.make(bottomToolbar, "Marker deleted successfully", Snackbar.LENGTH_SHORT)
                .setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Markers and points are inserted at the same index so both lists stay
                        // aligned.
                        spatialMarkers.add(deletedPosition, marker);
                        spatialPoints.add(deletedPosition, marker.getPosition());

                        recreateMap();
                    }
                }).show();
    }

    /**
     * Point mode has no vertex markers, so nothing is redrawn for it.
     */
    public void recreateMap()
    {
        if(markerType == Location.TYPE_LINE)
        {
            recreatePolylineMarkers();
        }
        else if(markerType == Location.TYPE_POLYGON)
        {
            recreatePolygonMarkers();
        }
    }

    @Override
    public void onInfoWindowLongClick(Marker marker)
    {
        // Closes the delete prompt on a long press without removing the vertex.
        marker.hideInfoWindow();
    }

    /**
     * Receives the chosen position with TYPE_DEVICE_LOCATION or TYPE_STATIC_LOCATION for non-asset
     * dialogs.
     */
    public interface onLocationSelectedListener
    {
        void onListenerSelected(Location location, int type);
    }

    /**
     * Receives Well-Known Text with either TYPE_DEVICE_LOCATION for a device point or the
     * markerType the shape was drawn in.
     */
    public interface onSpatialSelectedListener
    {
        void onSpatialSelected(String spatialString, int type);
    }
}
