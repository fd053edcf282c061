/*
 * Shows a map dialog with one pin at coordinates taken from the arguments, centred and zoomed to
 * level 15. getBundleParameters fills the fields; "task" builds the title from operation and task
 * names and keeps the last-modified text. Other types use the map title and "N/A". The toolbar
 * reads mTitle and mLastModified, so it shows bundle values only once getBundleParameters has run.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;

@SuppressWarnings("ConstantConditions")
public class MapViewerDialog extends NektarMapFragment {
    private static final String TAG = "com.zenbeno.nektarapps.CustomDialogsController.MapViewerDialog";
    /**
     * Without a "latitude" or "longitude" argument the pin is placed at 0,0.
     */
    protected double mLatitude = 0.0;
    protected double mLongitude = 0.0;
    protected String mLastModified = "N/A", mType = "tracking", mTaskID = "N/A", mOperationName = "N/A", mTaskName = "N/A", mTitle = "";

    /**
     * Create a new instance of MapViewerDialog, with no starting parameters
     *
     * @return MapViewerDialog. Extends NektarMapFragment
     */
    public static MapViewerDialog newInstance() {
        return new MapViewerDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpTopToolbar(true);
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        if (args != null) {
            mLatitude = args.getDouble("latitude", 0.0);
            mLongitude = args.getDouble("longitude", 0.0);
            mLastModified = args.getString("last_modified", "");
            mType = args.getString("type", "");
            // Example: operation "Inspection" and task "Pump check" give the title
            // "Inspection-Pump check".
            if (mType != null && mType.equals("task")) {
                mTaskID = args.getString("task_id", "");
                mTaskName = args.getString("task_name", "");
                mOperationName = args.getString("operation_name", "");
                mTitle = mOperationName + "-" + mTaskName;
            } else {
                mTitle = getString(R.string.menu_item_title_map);
                // Any non-task type shows "N/A" as subtitle, whatever "last_modified" held.
                mLastModified = "N/A";
            }
        }
    }

    @Override
    public void setUpTopToolbar(boolean shouldShowToolbar) {
        super.setUpTopToolbar(shouldShowToolbar);
        topToolbar.setTitle(mTitle);
        topToolbar.setSubtitle(mLastModified);
        topToolbar.setNavigationIcon(R.drawable.ic_back);
        topToolbar.inflateMenu(R.menu.menu_map_types);
        // Map-type menu clicks go to onOptionsItemSelected; the back icon dismisses the dialog.
        topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });
        topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void setUpMap() {
        super.setUpMap();
        try {
            LatLng thisPoint = new LatLng(mLatitude, mLongitude);
            MarkerOptions thisMarker = new MarkerOptions()
                    .position(thisPoint);
            thisMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_pin_ff332b));

            // A task pin gets the task name as title and, when present, the operation name as
            // snippet; a "location_pick" pin is made draggable.
            if (mType != null && mType.equals("task")) {
                if (mOperationName != null && !mOperationName.isEmpty()) {
                    thisMarker.snippet(getString(R.string.ltr_formatted_string, mOperationName));
                }
                thisMarker.title(mTaskName);
            } else if (mType != null && mType.equals("location_pick")) {
                thisMarker.draggable(true);
            }
            mMap.addMarker(thisMarker);

            // The camera jumps to the point first, then animates to zoom 15 on the same point.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(thisPoint));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(thisPoint, 15.0F));

        } catch (Exception exception) {
            // Any exception while placing the marker or moving the camera is logged and shown as
            // an error alert instead of closing the dialog.
            Log.e(TAG, "Location maps encountered an error while viewing " + mType + " . Error is as follows " + exception, exception);
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_position_asset_msg));
        }
    }
}
