/*
 * Shows a Google map inside a fragment that can also act as a dialog, hosting a child
 * SupportMapFragment tagged "NektarMap" in R.id.map_container. setupMapFragment reuses that child
 * or creates it, then asks for the map asynchronously. onMapReady stores the map and applies the
 * saved map type. It then turns on the location layer and gestures only when a location permission
 * is granted. changeGoogleMapType writes its value to preferences, so the last chosen type becomes
 * the default for the next map.
 */
package com.zenbeno.nektarapps.MapsController

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.zenbeno.nektarapps.MapSearchController.MapInfoBottomSheetDialog
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.FragmentMapViewBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListenerDialogFragment

class NektarMapsFragment<T : FragmentMapViewBinding, E : NektarBaseClass> : NektarListenerDialogFragment<T, E>(),
    OnMapReadyCallback {

    override fun getTAG(): String = NektarMapsFragment::class.java.simpleName
    /**
     * This stays null until onMapReady, and changeGoogleMapType ignores calls while it is null.
     */
    var googleMap: GoogleMap? = null
    var supportMapFragment: SupportMapFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast to T is unchecked. It matches because newInstance fixes T to
        // FragmentMapViewBinding.
        _binding = FragmentMapViewBinding.inflate(inflater) as T
        return _binding?.root
    }

    fun setupMapFragment() {
        // childFragmentManager throws while detached, so unattached calls stop here.
        if (!isAdded)
            return
        // Looking up the tag first keeps a second map from being added when setup runs again or
        // the child fragment was restored.
        supportMapFragment = childFragmentManager.findFragmentByTag("NektarMap") as? SupportMapFragment
        if (supportMapFragment == null) {
            // useViewLifecycleInFragment ties the map's lifecycle to the child fragment's view.
            supportMapFragment = SupportMapFragment.newInstance(
                GoogleMapOptions()
                    .compassEnabled(true)
                    .useViewLifecycleInFragment(true)
            )
            childFragmentManager
                .beginTransaction()
                .add(R.id.map_container, supportMapFragment!!, "NektarMap")
                .commit()
        }
        // Runs for both a found and a new child, and onMapReady is called once the map is ready.
        supportMapFragment?.getMapAsync(this)
    }

    override fun onMapReady(_googleMap: GoogleMap) {
        googleMap = _googleMap
        // Type 1 (GoogleMap.MAP_TYPE_NORMAL) is the fallback when nothing is saved. Since
        // googleMap is already set, the value is also written back.
        changeGoogleMapType(NektarApplication.getIntFromSharedPrefs("Map_DefaultMapType",1))
        // Either fine or coarse location is enough. With neither, a toast is shown and the map
        // keeps its type but gets no my-location layer or the settings below.
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(requireContext(), "Location unavailable or not supported", Toast.LENGTH_SHORT).show()
            return
        }
        googleMap?.let { googleMap ->
            googleMap.isMyLocationEnabled = true
            googleMap.isBuildingsEnabled = true
            googleMap.isIndoorEnabled = true
            googleMap.uiSettings.setAllGesturesEnabled(true)
            googleMap.setOnMapLoadedCallback {
            }
        }
    }

    /**
     * Before onMapReady nothing is applied or saved. Afterwards, passing 4 (MAP_TYPE_HYBRID) shows
     * hybrid and stores 4, which the next onMapReady restores.
     */
    fun changeGoogleMapType(mapType: Int) {
        if (googleMap != null) {
            googleMap?.mapType = mapType
            NektarApplication.updateMainSharePreferences("Map_DefaultMapType", mapType)
        }
    }

    fun showInfoDialog(type: MapInfoBottomSheetDialog.Type, mapShapeObject: Any?, title: String?) {
        // The sheet is shown through childFragmentManager, so it belongs to this fragment rather
        // than the activity.
        MapInfoBottomSheetDialog.newInstance().setType(type)
            .setMapShapeObject(mapShapeObject).setTitle(title)
            .show(childFragmentManager, "MapInfo")
    }

    companion object 
    {
        // Both flags go to init right after construction, with T and E fixed to the concrete
        // binding and base types.
        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean)= NektarMapsFragment<FragmentMapViewBinding, NektarBaseClass>().apply {
            init(_isDialog,_isFullScreen)
        }
    }
}
