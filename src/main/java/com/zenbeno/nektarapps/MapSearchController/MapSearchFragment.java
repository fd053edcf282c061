/*
 * Shows the assets that lie inside the visible Google Map area, fetched from the server as JSON,
 * and draws them as clustered, icon-tinted markers, with lines and polygons as well. Camera idle
 * events, the refresh button or the settings dialog call fetchMapData, which runs AssetsAsyncTask;
 * on success it starts PlotMapDataAsync, whose background call to setUpMapData parses each asset's
 * spatial text and hands a cluster item to getAssetIcon. getAssetIcon adds the item to the cluster
 * manager once its icon request ends. The task fields and the tagIds set are shared state: each
 * new task cancels an unfinished one of its kind, and tagIds stops an asset being plotted twice.
 * Tapping a marker stores its item in mClusterItem, which the info window adapter and the options
 * dialog then read.
 */
package com.zenbeno.nektarapps.MapSearchController;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.decode.SvgDecoder;
import coil.request.CachePolicy;
import coil.request.ImageRequest;
import coil.target.Target;
import coil.util.CoilUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.zenbeno.nektarapps.CloneTagController.CloneTagFragment;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.MapScaleBar;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.ColorUtils;
import com.zenbeno.nektarapps.CustomUtils.Utils.DrawableUtils;
import com.zenbeno.nektarapps.DataCollectionController.RecordTasksFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T;
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.MapSearchController.MapsClusteringController.CustomClusterItem;
import com.zenbeno.nektarapps.MapSearchController.MapsClusteringController.CustomClusterManager;
import com.zenbeno.nektarapps.MapSearchController.MapsClusteringController.NonHierarchicalDistanceBasedAlgorithm;
import com.zenbeno.nektarapps.MapSearchController.MapsClusteringController.PreCachingAlgorithmDecorator;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ReplaceTagController.ReplaceTagFragment;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;

/**
 * The fragment is its own camera idle listener and its own cluster, item and info window click
 * listener; setUpClustering registers it on the map and on the cluster manager.
 */
public class MapSearchFragment extends NektarMapFragment
		implements GoogleMap.OnCameraIdleListener, ClusterManager.OnClusterClickListener,
		ClusterManager.OnClusterItemClickListener, ClusterManager.OnClusterItemInfoWindowClickListener {

	private static final String TAG = MapSearchFragment.class.getName();

	/**
	 * Built in onViewCreated and used by every getAssetIcon request, so icons can only be
	 * requested after the view exists.
	 */
	ImageLoader imageLoader;

	/**
	 * Holds the prefixed tag of every asset already turned into a map item; setUpMapData skips any
	 * asset whose tag is present, so overlapping fetches add nothing twice, and its size is shown
	 * as the item count after a decluster.
	 */
	HashSet<String> tagIds = new HashSet<>();
	/**
	 * Created on first need by setUpClustering, either from setUpMap or through
	 * getmClusterManager.
	 */
	private CustomClusterManager<CustomClusterItem> mClusterManager = null;
	/**
	 * The item last tapped; onClusterItemClick sets it before the map builds the info window, and
	 * getInfoContents reads it.
	 */
	private CustomClusterItem mClusterItem = null;

	/**
	 * Read from shared preferences in onCreate; both are empty strings when no value is saved.
	 */
	String clientID     = "";
	String userID       = "";

	/**
	 * Handles to the running background tasks, kept so a newer request can cancel an unfinished
	 * one and the lifecycle methods can cancel them.
	 */
	AssetsAsyncTask assetsAsyncTask = null;
	PlotMapDataAsync plotMapDataAsync = null;
	FetchAssetIdentifier fetchAssetIdentifier = null;
	DeclusterMapAsyncTask declusterMapAsyncTask = null;

	/**
	 * Found in setUpBottomToolbar and left null when the toolbar is absent or hidden, which is why
	 * every task checks them before use.
	 */
	protected FontAwesomeTextView refreshButton;
	protected TextView loadingTextView;
	protected ProgressBar loadingProgressBar;

	MapScaleBar mMapScaleBar;

	/**
	 * While true, onCameraMoved skips the automatic fetch; the cluster zoom callbacks in
	 * onClusterClick set it back to false.
	 */
	private boolean wasClusterClick = false;

	/**
	 * True only while refreshInfoWindow re-shows the info window, so getInfoContents returns the
	 * filled view as it is instead of starting the loads again.
	 */
	private boolean mRefreshingInfoWindow;
	/**
	 * The marker whose info window was last built; the identifier task and the image callbacks
	 * re-show its window.
	 */
	private Marker mSelectedMarker;

	/**
	 * These defaults are replaced by getMapSettingsPrefs during onCreate.
	 */
	private boolean isClusterEnabled = true;
	private boolean isAutoRefreshEnabled = true;
	private boolean isScaleEnabled = false;

	/**
	 * Replaced in onCreate by the saved values, whose defaults there are zoom 14 and range -1.
	 */
	private int selectedZoomLevel = 1;
	private int selectedRange = 200;

	/**
	 * The settings are read here, before the map exists, so setUpMap can use the saved zoom level
	 * and range.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// we need the options menu for this fragment
		setHasOptionsMenu(true);

		clientID = sharedPrefs.getString("Client_ClientID", "");
		userID = sharedPrefs.getString("User_UserID", "");

		shouldCheckForSync = true;

		// Get any saved settings for the map settings fragment
		this.getMapSettingsPrefs();
	}

	/**
	 * The toolbar controls are added first, then the icon loader is built; getAssetIcon needs the
	 * loader to exist.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setUpBottomToolbar(true);

		// image loader for the asset icons, with SVG support and a disk cache
		imageLoader = new ImageLoader.Builder(requireContext())
				.componentRegistry(new ComponentRegistry.Builder().add(new SvgDecoder(requireContext()))
						.build())
				.okHttpClient(new OkHttpClient.Builder()
						.cache(CoilUtils.createDefaultCache(requireActivity().getApplicationContext()))
						.build())
				.build();
	}

	/**
	 * Cancelling with true interrupts each task's worker thread, which setUpMapData checks between
	 * assets.
	 */
	@Override
	public void onDestroy() {
		if (assetsAsyncTask != null) {
			assetsAsyncTask.cancel(true);
		}

		if (plotMapDataAsync != null) {
			plotMapDataAsync.cancel(true);
		}

		if (declusterMapAsyncTask != null) {
			declusterMapAsyncTask.cancel(true);
		}

		super.onDestroy();
	}

	/**
	 * Only the network fetch is cancelled on stop, so a plot or decluster task that is already
	 * running can still finish.
	 */
	@Override
	public void onStop() {
		if (assetsAsyncTask != null) {
			assetsAsyncTask.cancel(true);
		}

		super.onStop();
	}

	/**
	 * Inflates the bottom bar controls into the toolbar, wires the settings and refresh buttons,
	 * and keeps the loading label and spinner for the tasks to update.
	 */
	@Override
	public void setUpBottomToolbar(boolean isVisible) {
		super.setUpBottomToolbar(isVisible);

		// With no toolbar or a hidden one, the button and loading fields stay null and the tasks
		// skip their status updates.
		if (bottomToolbar == null || !isVisible) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(requireContext());
		// Inflating with the toolbar as root attaches the cell and returns the toolbar, so the
		// lookups below search inside it.
		View bottomLayoutInflater = inflater.inflate(R.layout.cell_bottom_loading_text, bottomToolbar);

		// the left button opens the map settings
		TextView settingsButton = (TextView) ButterKnife.findById(bottomLayoutInflater, R.id.left_button);
		settingsButton.setText(getString(R.string.fa_gears));

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchMapSettings();
			}
		});

		refreshButton = (FontAwesomeTextView) ButterKnife.findById(bottomLayoutInflater, R.id.right_button);
		refreshButton.setText(getString(R.string.fa_repeat));

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshMap();
			}
		});

		loadingTextView = (TextView) ButterKnife.findById(bottomLayoutInflater, R.id.textView2);
		loadingProgressBar = (ProgressBar) ButterKnife.findById(bottomLayoutInflater, R.id.progressBar3);

		// The padding is 5 px above and below, and zero content insets let the cell use the full
		// toolbar width.
		bottomToolbar.setPadding(0, 5, 0, 5);
		bottomToolbar.setContentInsetsAbsolute(0, 0);
		bottomToolbar.setContentInsetsRelative(0, 0);
	}

	/**
	 * Clearing first removes items that other menus placed, so only the map type menu shows.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_map_types, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// show the menu button if it has been hidden
		((MenuActivity)requireActivity()).showMenuButton();
	}

	/**
	 * Defaults are clustering on, auto refresh on, scale bar off, zoom level 14, and range -1,
	 * which setUpClustering reads as no saved range.
	 */
	public void getMapSettingsPrefs() {
		isClusterEnabled = sharedPrefs.getBoolean("MapSearch_ClusterEnabled", true);
		isAutoRefreshEnabled = sharedPrefs.getBoolean("MapSearch_AutoRefreshEnabled", true);
		isScaleEnabled = sharedPrefs.getBoolean("MapSearch_ScaleBarEnabled", false);

		selectedZoomLevel = sharedPrefs.getInt("MapSearch_ZoomLevel", 14);
		selectedRange = sharedPrefs.getInt("MapSearch_Range", -1);
	}

	/**
	 * The dialog gets the map's own zoom limits, so mMap must already exist; on done, the listener
	 * applies only the values that changed.
	 */
	public void launchMapSettings() {

		MapSearchSettings settingsFragmentDialog = MapSearchSettings.newInstance();
		settingsFragmentDialog.setMaxZoomLevel((int)mMap.getMaxZoomLevel());
		settingsFragmentDialog.setMinZoomLevel((int)mMap.getMinZoomLevel());

		settingsFragmentDialog.setOnDoneActionListener(new MapSearchSettings.OnDoneActionListener() {
			@Override
			public void onDone(boolean isClusterEnabledLocal, boolean isAutoRefreshEnabledLocal,
							   boolean isScaleEnabledLocal, int zoomLevelLocal, int mapRangeLocal) {

				/**
				 * update the auto refresh setting when it has changed
				 */
				if (refreshButton != null && isAutoRefreshEnabled != isAutoRefreshEnabledLocal) {

					// Only the flag changes; the next camera idle event reads it in onCameraMoved.
					isAutoRefreshEnabled = isAutoRefreshEnabledLocal;
				}

				/**
				 * show or hide the map scale bar when the setting has changed
				 */
				if (mMapScaleBar != null && isScaleEnabled != isScaleEnabledLocal) {

					isScaleEnabled = isScaleEnabledLocal;
					mMapScaleBar.setVisibility(isScaleEnabledLocal ? View.VISIBLE : View.INVISIBLE);
				}

				/**
				 * We need to clear and re-add the markers that we have rendered so they get clustered again
				 */
				if (mClusterManager != null && (isClusterEnabled != isClusterEnabledLocal || selectedZoomLevel != zoomLevelLocal)) {

					// Both values are set before the decluster task starts, so
					// shouldRenderAsCluster sees them when it clusters again.
					selectedZoomLevel = zoomLevelLocal;
					isClusterEnabled = isClusterEnabledLocal;

					// An unfinished decluster is cancelled so that only one clear-and-add pass
					// runs at a time.
					if (declusterMapAsyncTask != null && declusterMapAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
						declusterMapAsyncTask.cancel(true);
					}

					declusterMapAsyncTask = new DeclusterMapAsyncTask();
					declusterMapAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				// A new range moves the camera through setMapZoom, and the camera idle event that
				// follows may trigger a fetch.
				if (mMap != null && selectedRange != mapRangeLocal) {

					selectedRange = mapRangeLocal;
					setMapZoom();
				}
			}
		});

		settingsFragmentDialog.show(getChildFragmentManager(), "MapSettings");
	}

	/**
	 * Fetches for the current camera whether or not auto refresh is on.
	 */
	public void refreshMap() {
		// re-run the center request
		fetchMapData(mMap.getCameraPosition());

	}

	/**
	 * Adds the scale bar, moves the camera to the device location at the saved zoom level, then
	 * sets up clustering.
	 */
	@Override
	public void setUpMap() {
		super.setUpMap();

		// The scale bar sits at the top left of the map and shows while the scale bar setting is on.
		mMapScaleBar = new MapScaleBar(requireContext(), mMap);
		((android.widget.FrameLayout) requireView().findViewById(R.id.map_container)).addView(mMapScaleBar,
				new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		mMapScaleBar.setVisibility(isScaleEnabled ? View.VISIBLE : View.INVISIBLE);

		Location location = MenuActivity.getCurrentLocation();
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

		// With the default zoom level of 14 the map opens at street level around the user.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, selectedZoomLevel));

		setUpClustering();
	}

	/**
	 * The manager is reused when it exists, but its algorithm, renderer and listeners are set
	 * again on each call. The distance-based algorithm is wrapped by the pre-caching decorator.
	 */
	private void setUpClustering() {

		if (mClusterManager == null)
			mClusterManager = new CustomClusterManager<>(requireContext(), mMap);

		mClusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<>(new NonHierarchicalDistanceBasedAlgorithm<>()));
		mClusterManager.setRenderer(new CustomClusterRenderer(requireContext(), mMap, mClusterManager));
		mClusterManager.setOnClusterClickListener(this);
		mClusterManager.setOnClusterItemClickListener(this);
		mClusterManager.setOnClusterItemInfoWindowClickListener(this);

		// The map's marker and info window clicks go to the cluster manager, which passes them on
		// to this fragment's cluster and item callbacks.
		mMap.setOnCameraIdleListener(this);
		mMap.setOnMarkerClickListener(mClusterManager);
		mMap.setOnInfoWindowClickListener(mClusterManager);
		// The marker manager passes info window requests on to each collection's adapter, so
		// cluster markers and single markers both use a CustomInfoWindow.
		mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

		mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new CustomInfoWindow());
		mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoWindow());

		// zoom to the saved range, and fetch the data once when auto refresh is disabled
		if (selectedRange != -1) {
			// Runs only when a range was saved, because -1 is the preference default.
			setMapZoom();
		}

		// With auto refresh off, camera idle events never fetch, so one fetch is made here for the
		// starting view.
		if (!isAutoRefreshEnabled) {
			fetchMapData(mMap.getCameraPosition());
		}
	}

	/**
	 * Called from onCameraIdle; it may fetch for the new view and always lets the cluster manager
	 * work out the clusters again.
	 */
	private void onCameraMoved(CameraPosition cameraPosition) {
		// re-run the center request only when auto refresh has been enabled
		if (isAutoRefreshEnabled && !wasClusterClick) {
			fetchMapData(cameraPosition);
		}

		if (mClusterManager != null) {
			// we want to redraw the clusters bases on the new camera positions
			mClusterManager.onCameraMove();
		}
	}

	/**
	 * Runs on PlotMapDataAsync's worker thread; synchronized so two plot tasks cannot interleave
	 * their checks and updates of tagIds. Input that is not a JSON array gives an empty loop, and
	 * because the try wraps the whole loop, an exception on one asset ends the pass, though items
	 * already queued stay.
	 */
	private synchronized void setUpMapData(JsonElement mapData) {
		try {
			JsonArray assetsArray = new JsonArray();

			if (mapData.isJsonArray()) {
				assetsArray = mapData.getAsJsonArray();
			}

			for (JsonElement jsonElement : assetsArray) {
				// cancel(true) interrupts this worker thread, so a cancelled plot stops between
				// assets.
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				JsonObject assetMap = jsonElement.getAsJsonObject();

				// Each asset must carry AssetDefID, AssetNumber, AssetID and Spatial; a missing
				// field makes these calls throw into the catch below.
				long assetDefId = assetMap.get("AssetDefID").getAsLong();
				final String assetNumber = assetMap.get("AssetNumber").getAsString();
				// The tag is a fixed prefix plus the asset number, e.g. number A12 gives the
				// prefix followed by A12; showMarkerOptions strips the same prefix to get the
				// number back.
				String tagID = "QR0000ADFAB77" + assetNumber;
				final String assetId = assetMap.get("AssetID").getAsString();
				String netSpatialString = assetMap.get("Spatial").getAsString();

				// An asset already plotted by an earlier fetch is skipped.
				if (tagIds.contains(tagID)) {
					continue;
				}

				// The type is the first space-separated word; e.g. "POINT (3.33 6.57)" gives
				// "POINT", and the replace below removes "POINT " and the parentheses to leave
				// "3.33 6.57".
				String spatialTypeString = "";
				if (netSpatialString != null && !netSpatialString.isEmpty()) {
					spatialTypeString = netSpatialString.split(" ")[0];
				}

				String spatialCoordinatesString = "";
				// For "LINESTRING (1 2, 3 4)" this leaves "1 2, 3 4", and for "POLYGON ((1 2, 3 4,
				// 1 2))" it leaves "1 2, 3 4, 1 2", so the comma split below yields one "lng lat"
				// pair per vertex.
				if (netSpatialString != null) {
					spatialCoordinatesString = netSpatialString.replaceAll(spatialTypeString + " |\\(|\\)", "");
				}
				Log.test("SPATIAL TYPE: ", spatialTypeString + " from spatial string: " + netSpatialString + ">>>>>>>>> \n And the co-ordinates String is: " + spatialCoordinatesString);
				// expected coordinates string for Point comes in the form:
				// [Longitude Latitude] example: 3.339580865014146 6.571074411109252

				if (spatialTypeString.startsWith("POINT")) {
					// this is a POINT/MARKER spatial type
					String[] coordinates = spatialCoordinatesString.split(" ");
					// The text gives longitude first, so the two values are swapped into LatLng's
					// latitude, longitude order.
					Double dLongitude = Double.parseDouble(coordinates[0].trim());
					Double dLatitude = Double.parseDouble(coordinates[1].trim());

					LatLng latLngItem = new LatLng(dLatitude, dLongitude);
					// type 0: marker
					getAssetIcon(new CustomClusterItem(0, assetNumber, tagID, assetId,
							   assetDefId, latLngItem, R.drawable.map_point_pin_ff332b));
					// The tag is recorded as soon as the icon request is queued; the item joins
					// the cluster manager later in an icon callback, or never when getAssetIcon
					// finds no asset definition.
					tagIds.add(tagID);
				} else if (spatialTypeString.startsWith("LINESTRING")) {
					// this is a POLYLINE spatial type
					String[] coordinates = spatialCoordinatesString.split(",");

					final PolylineOptions polylineOptions = new PolylineOptions();

					for (String cStr : coordinates) {
						// Pairs after the first start with a space after the comma, and the trim
						// plus whitespace split takes that into account.
						String[] thisCoordinate = cStr.trim().trim().split("\\s+");
						Double dLongitude = Double.parseDouble(thisCoordinate[0].trim());
						Double dLatitude = Double.parseDouble(thisCoordinate[1].trim());
						LatLng latLngPointItem = new LatLng(dLatitude, dLongitude);
						polylineOptions.add(latLngPointItem);
					}

					// The marker sits on the vertex at index length / 2; e.g. with 5 or 4 vertices
					// it is index 2, the third point.
					String[] middleCoordinates = coordinates[coordinates.length / 2].trim().trim().split("\\s+");
					Double dLongitude = Double.parseDouble(middleCoordinates[0].trim());
					Double dLatitude = Double.parseDouble(middleCoordinates[1].trim());

					LatLng latLngItem = new LatLng(dLatitude, dLongitude);

					/**
					 * Add middle point to clusters (type 1: polyline)
					 */
					getAssetIcon(new CustomClusterItem(1, assetNumber, tagID, assetId,
							   assetDefId, latLngItem, R.drawable.map_polyline_pin_ff332b));

					tagIds.add(tagID);

					// Each line is drawn in the red colour resource.
					polylineOptions.color(ContextCompat.getColor(requireContext(), R.color.red));

					// Map shapes must be added on the main thread, while this method runs on a
					// worker thread; the asset number is set as the shape's tag.
					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Polyline mPolyLine = mMap.addPolyline(polylineOptions);
							mPolyLine.setClickable(true);
							mPolyLine.setTag(assetNumber);
						}
					});
				} else if (spatialTypeString.startsWith("POLYGON")) {
					String[] coordinates = spatialCoordinatesString.split(",");

					final PolygonOptions polygonOptions = new PolygonOptions();

					for (String cStr : coordinates) {
						String[] thisCoordinate = cStr.trim().trim().split("\\s+");
						Double dLongitude = Double.parseDouble(thisCoordinate[0].trim());
						Double dLatitude = Double.parseDouble(thisCoordinate[1].trim());
						LatLng latlngPointItem = new LatLng(dLatitude, dLongitude);
						polygonOptions.add(latlngPointItem);

					}

					// The fill uses the transRed colour and the outline uses red.
					polygonOptions.fillColor(ContextCompat.getColor(requireContext(), R.color.transRed));
					polygonOptions.strokeColor(ContextCompat.getColor(requireContext(), R.color.red));

					// type 2: polygon, placed at its first point
					getAssetIcon(new CustomClusterItem(2, assetNumber, tagID, assetId,
							   assetDefId, polygonOptions.getPoints().get(0), R.drawable.map_polygon_pin_ff332b));

					// As with the line branch, the tag is recorded before the icon callback adds
					// the item.
					tagIds.add(tagID);

					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The polygon is added on the main thread, for the same reason as the
							// line above, and tagged with the asset number.
							Polygon polygon = mMap.addPolygon(polygonOptions);
							polygon.setClickable(true);
							polygon.setTag(assetNumber);
						}
					});
				} else {
					/**
					 * We have not been able to recognise the spatial type returned by the server
					 * if this asset does not have a latitude and longitude then ignore it
					 */
					if (assetMap.has("Latitude")) {
						// An asset with a latitude but no longitude is skipped and not recorded,
						// so a later fetch checks it again.
						if (!assetMap.has("Longitude")) {
							continue;
						}
						// This fallback plots the asset as a point marker from its separate
						// Latitude and Longitude fields.
						Double dLatitude = assetMap.get("Latitude").getAsDouble();
						Double dLongitude = assetMap.get("Longitude").getAsDouble();

						LatLng latLngItem = new LatLng(dLatitude, dLongitude);
						getAssetIcon(new CustomClusterItem(0, assetNumber, tagID, assetId,
								   assetDefId, latLngItem, R.drawable.map_point_pin_ff332b));

						tagIds.add(tagID);
					}
				}
			}
		} catch (Exception ex) {
			// Logged only; the items already queued before the failure remain.
			Log.e(TAG, "An error occurred in MapSearchFragment.setUpMapData. " +
					   "The error is as follows: " + ex, ex);
		}
	}

	/**
	 * Cancels an unfinished decluster and an unfinished fetch before starting the new fetch; the
	 * search area itself is read from the visible region in onPreExecute.
	 */
	private void fetchMapData(CameraPosition cameraPosition) {
		if (declusterMapAsyncTask != null &&
				   declusterMapAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			declusterMapAsyncTask.cancel(true);
		}

		if (assetsAsyncTask != null && assetsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			assetsAsyncTask.cancel(true);
		}

		assetsAsyncTask = new AssetsAsyncTask(cameraPosition);
		assetsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Construct the BBOX for this search
	 *
	 * @return String searchArea
	 */
	private String constructSearchAreaString() {
		// Builds a closed ring of five "lng lat" pairs from the visible bounds: north-east,
		// north-west, south-west, south-east, then north-east again. E.g. south-west (6.5, 3.3)
		// and north-east (6.6, 3.4) give "3.4 6.6, 3.3 6.6, 3.3 6.5, 3.4 6.5, 3.4 6.6". It reads
		// the projection, so it must run on the main thread.
		LatLngBounds mapLatLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;

		LatLng northEast = mapLatLngBounds.northeast;
		LatLng southWest = mapLatLngBounds.southwest;

		String northString = String.format("%s %s", northEast.longitude, northEast.latitude);

		String northWestString = String.format("%s %s", southWest.longitude, northEast.latitude);

		String southWestString = String.format("%s %s", southWest.longitude, southWest.latitude);

		String southEastString = String.format("%s %s", northEast.longitude, southWest.latitude);

		return String.format("%s, %s, %s, %s, %s", northString, northWestString,
								   southWestString, southEastString, northString);
	}

	/**
	 * Returning true consumes the click, so the map shows no info window for the cluster marker.
	 */
	@Override
	public boolean onClusterClick(Cluster cluster) {
		// Zoom in so that all the items of the cluster are visible
		LatLngBounds.Builder builder = LatLngBounds.builder();
		// Every item in the cluster is added to the bounds, so the zoom frames the whole group.
		for (Object item : cluster.getItems()) {
			// Extend the boundaries of the view
			builder.include(((ClusterItem) item).getPosition());
		}

		// Get the LatLngBounds
		final LatLngBounds bounds = builder.build();
		// The padding is 100 px. wasClusterClick is cleared when the zoom animation completes or
		// is interrupted. While it is set, camera idle events skip the auto fetch.
		mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), new GoogleMap.CancelableCallback() {
			@Override
			public void onFinish() {
				wasClusterClick = false;
			}

			@Override
			public void onCancel() {
				wasClusterClick = false;
			}
		});

		return true;
	}

	/**
	 * Storing the item lets the info window and the options dialog read it; returning false keeps
	 * the map's default marker click, which opens the info window.
	 */
	@Override
	public boolean onClusterItemClick(ClusterItem clusterItem) {
		mClusterItem = (CustomClusterItem) clusterItem;

		return false;
	}

	/**
	 * Tapping an item's info window opens the action dialog for that item.
	 */
	@Override
	public void onClusterItemInfoWindowClick(ClusterItem clusterItem) {

		showMarkerOptions((CustomClusterItem) clusterItem);

	}

	/**
	 * Fires after every camera movement ends, including the animations started by setMapZoom and
	 * onClusterClick.
	 */
	@Override
	public void onCameraIdle() {
		if (mMap != null) {
			// re-run the center request
			onCameraMoved(mMap.getCameraPosition());
		}
	}

	/**
	 * The view-all permission is read once when the dialog is built; each option's own permission
	 * is checked again when it is tapped. Option indices follow the item array: 0 summary, 1
	 * photos, 2 record tasks, 3 replace tag, 4 clone tag.
	 */
	private void showMarkerOptions(final CustomClusterItem marker) {
		final boolean hasViewAllPermissions = Permission.hasViewAllPermissions(getString(R.string.view_all_menu_permission_id));

		// Removing the fixed prefix gives back the asset number that setUpMapData used to build
		// the tag.
		final String assetNumber = marker.tagID.replaceAll("QR0000ADFAB77", "");

		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setItems(new CharSequence[]{getString(R.string.menu_title_asset_summary), getString(R.string.menu_title_asset_photos),
								   getString(R.string.menu_title_record_tasks), getString(R.string.menu_title_replace_tag),
								   getString(R.string.menu_title_clone_tag)},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int option) {
						// The dialog can outlive the fragment, and getString and
						// getChildFragmentManager need an attached fragment.
						if (!isAdded()) {
							return;
						}

						// Option 0 has no break, so the summary and photos share one permission
						// check.
						switch (option) {
							case 0:
								// check again to see that they have the right permissions
							case 1:
								if (!Permission.hasPermissionsForValue(getString(R.string.view_asset_summary_menu_permission_value),
										   getString(R.string.view_all_menu_permission_id),
										   getString(R.string.menu_permission_id)) && !hasViewAllPermissions) {

									//  perms don't exist, alert the user
									showAlertDialog(getString(R.string.bad_perms_text),
											getString(R.string.bad_perms_msg));
								} else {
									// 1 for the summary, 2 for the photos
									int assetViewType = option == 0 ? 1 : 2;
									NektarURLHandler.showAssetSummary(getChildFragmentManager(),
											marker.assetID, assetNumber, assetViewType);
								}
								break;
							case 2:
								// check again to see that they have the right permissions
								boolean hasRecordTaskPerms = Permission.hasPermissionsForValue(getString(R.string.record_tasks_menu_permission_value),
										   getString(R.string.view_all_menu_permission_id),
										   getString(R.string.menu_permission_id));

								//check permission for tag scan
								boolean hasForceScan = Permission.hasPermissionsForDefId(getString(R.string.force_scan_tag_for_record_task_permission_id));

								// The force-scan check comes first, so it blocks recording even
								// for users with view-all permission.
								if (hasForceScan) {
									// tasks must be recorded by scanning the tag
									showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_task_preloaded_asset_msg));

								} else if (!hasRecordTaskPerms && !hasViewAllPermissions) {
									//  perms don't exist, alert the user
									showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
								} else {
									// The full prefixed tag is passed as the preloaded tag, and
									// the same holds for the replace and clone actions below.
									showRecordTasks(getChildFragmentManager(), marker.tagID, true);
								}
								break;
							case 3:
								if (!Permission.hasPermissionsForValue(getString(R.string.replace_tag_menu_permission_value),
										   getString(R.string.view_all_menu_permission_id),
										   getString(R.string.menu_permission_id)) && !hasViewAllPermissions) {
									//  perms don't exist, alert the user
									showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));
								} else {
									showReplaceTag(getChildFragmentManager(), marker.tagID, true);
								}
								break;
							case 4:
								if (!Permission.hasPermissionsForValue(getString(R.string.clone_tag_menu_permission_value),
										   getString(R.string.view_all_menu_permission_id),
										   getString(R.string.menu_permission_id)) && !hasViewAllPermissions) {

									//  perms don't exist, alert the user
									showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.bad_perms_msg));

								} else {
									showCloneTag(getChildFragmentManager(), marker.tagID, true);
								}
								break;
						}
					}
				}
		).setNegativeButton(getString(R.string.negative_button_text), null);

		// The negative button has no listener, so it only closes the dialog.
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Zoom the map to the selected range around the current location
	 */
	private void setMapZoom() {

		// Any range below 100, including the unsaved value -1, is raised to 100 metres, and the
		// box spans that distance in total, half on each side of the user. With markers on the
		// map, the camera fits all single markers, the user and the box with 50 dp padding; with
		// none, it fits the box alone.
		Location location = MenuActivity.getCurrentLocation();
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

		int distance = selectedRange;

		if (selectedRange < 100) {
			distance = 100;
		}

		/**
		 * Compute a LatLngBounds object centered on the given location
		 * spanning this distance in latitude and longitude.
		 */
		LatLngBounds llBounds = boundsWithCenterAndLatLngDistance(latLng, distance, distance);

		// Without a cluster manager, the camera is left unchanged.
		if (null == mClusterManager) {
			return;
		}

		// Only single markers are read here; cluster markers sit in a separate collection.
		Collection<Marker> allMarkersMap = getmClusterManager().getMarkerCollection().getMarkers();

		/**
		 * make sure we have markers on the map before animating camera
		 */
		if (!allMarkersMap.isEmpty()) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker marker : allMarkersMap) {
				builder.include(marker.getPosition());
			}

			builder.include(latLng);
			builder.include(llBounds.northeast);
			builder.include(llBounds.southwest);

			LatLngBounds bounds = builder.build();
			int padding = HelperFunctions.dpToPixels(50);
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			// moveCamera applies the bounds at once, and animateCamera then targets the same
			// bounds.
			mMap.moveCamera(cu);
			mMap.animateCamera(cu);
		} else {
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(llBounds, 0);
			mMap.moveCamera(cu);
			mMap.animateCamera(cu);
		}
	}

	/**
	 * Halves both distances, then for east, north and south searches for the degree offset whose
	 * geodesic distance from the centre is within 1% of that half. Longitude is applied to east
	 * and west alike, while north and south are searched separately. E.g. 200 m gives 100 m, which
	 * near the equator is about 0.0009 degrees. setMapZoom passes at least 100 metres.
	 */
	public static LatLngBounds boundsWithCenterAndLatLngDistance(LatLng center, float latDistanceInMeters, float lngDistanceInMeters) {
		latDistanceInMeters /= 2;
		lngDistanceInMeters /= 2;
		LatLngBounds.Builder builder = LatLngBounds.builder();
		float[] distance = new float[1];

		{
			boolean foundMax = false;
			double foundMinLngDiff = 0;
			double lngDiff = 1;

			// Starting from 1 degree, the offset doubles while it falls short; after the first
			// overshoot, each step moves by half the gap to the last offset that fell short, so
			// the steps keep shrinking.
			do { // search the lng diff matching the distance
				Location.distanceBetween(center.latitude, center.longitude, center.latitude, center.longitude + lngDiff, distance);
				float distanceDiff = distance[0] - lngDistanceInMeters;
				// For a 100 m target, any distance from 99 to 101 m is accepted.
				if (Math.abs(distanceDiff) <= lngDistanceInMeters * 0.01f) {
					break;
				}
				if (distanceDiff < 0) {
					double previousLngDiff = lngDiff;
					if (!foundMax) {
						lngDiff *= 2;
					} else {
						lngDiff += (lngDiff - foundMinLngDiff) / 2;
					}
					foundMinLngDiff = previousLngDiff;
				} else { // distanceDiff >= 0
					// An overshoot pulls the offset back halfway toward the last offset that was
					// too short.
					lngDiff -= (lngDiff - foundMinLngDiff) / 2;
					foundMax = true;
				}

			}
			while (Math.abs(distance[0] - lngDistanceInMeters) > lngDistanceInMeters * 0.01f);

			// The same offset is added east and west of the centre.
			builder.include(new LatLng(center.latitude, center.longitude + lngDiff));
			builder.include(new LatLng(center.latitude, center.longitude - lngDiff));
		}

		{
			boolean foundMax = false;
			double foundMinLatDiff = 0;
			double latDiff = 1;

			// Degrees of latitude cover slightly different distances north and south, so each side
			// gets its own search.
			do { // search the lat diff to the north matching the distance
				Location.distanceBetween(center.latitude, center.longitude, center.latitude + latDiff, center.longitude, distance);
				float distanceDiff = distance[0] - latDistanceInMeters;
				if (Math.abs(distanceDiff) <= latDistanceInMeters * 0.01f) {
					break;
				}
				if (distanceDiff < 0) {
					double previousLatDiff = latDiff;
					if (!foundMax) {
						latDiff *= 2;
					} else {
						latDiff += (latDiff - foundMinLatDiff) / 2;
					}
					foundMinLatDiff = previousLatDiff;
				} else { // distanceDiff >= 0
					latDiff -= (latDiff - foundMinLatDiff) / 2;
					foundMax = true;
				}
			}
			while (Math.abs(distance[0] - latDistanceInMeters) > latDistanceInMeters * 0.01f);

			builder.include(new LatLng(center.latitude + latDiff, center.longitude));
		}

		{
			boolean foundMax = false;
			double foundMinLatDiff = 0;
			double latDiff = 1;

			do { // search the lat diff to the south matching the distance
				Location.distanceBetween(center.latitude, center.longitude, center.latitude - latDiff, center.longitude, distance);
				float distanceDiff = distance[0] - latDistanceInMeters;
				if (Math.abs(distanceDiff) <= latDistanceInMeters * 0.01f) {
					break;
				}
				if (distanceDiff < 0) {
					double previousLatDiff = latDiff;
					if (!foundMax) {
						latDiff *= 2;
					} else {
						latDiff += (latDiff - foundMinLatDiff) / 2;
					}
					foundMinLatDiff = previousLatDiff;
				} else { // distanceDiff >= 0
					latDiff -= (latDiff - foundMinLatDiff) / 2;
					foundMax = true;
				}
			}
			while (Math.abs(distance[0] - latDistanceInMeters) > latDistanceInMeters * 0.01f);

			builder.include(new LatLng(center.latitude - latDiff, center.longitude));
		}

		// The bounds hold four points, at east, west, north and south, each about half the
		// distance from the centre.
		return builder.build();
	}

	/**
	 * Get the icons
	 *
	 * @param items The cluster item to be added to the map
	 */
	public void getAssetIcon(final CustomClusterItem items) {
		// With no asset definition for the item's id, the method returns and the item never
		// reaches the map. Otherwise the item takes the definition's colour, and its icon is
		// fetched from the CDN address formed from the definition's icon path.
		final AssetDefinition_T assetDef = AssetDefinition_T.getAssetDefinitionByDefId(items.assetDefId);

		if (assetDef == null) {
			return;
		}

		items.colorHex = assetDef.color;
		String imageURL = getString(R.string.nektar_cdn_url, assetDef.iconUrl);
		Log.test("ICON PATH>>>>>>>>>>>>>>>>>>", assetDef.iconUrl + " " + imageURL);
		// The memory cache is bypassed, so each item gets its own drawable to tint; the item's pin
		// resource serves as placeholder and as fallback on error, and the image is requested at
		// 40 by 40 px.
		ImageRequest imageRequest = new ImageRequest.Builder(requireContext())
				   .data(imageURL)
				   .memoryCachePolicy(CachePolicy.DISABLED)
				   .placeholder(items.iconRes)
				   .error(items.iconRes)
				   .size(40, 40)
				   .target(new Target() {
			   @Override
			   public void onStart(Drawable drawable) {
				   Log.v(TAG, String.format("Starting asset icon fetch (%s)", assetDef.iconUrl));
			   }

			   @Override
			   public void onError(Drawable drawable) {
				   Log.v(TAG, String.format("Error fetching asset icon (%s)", assetDef.iconUrl));

				   // On failure the item is still added, with the error drawable, which is the
				   // item's default pin.
				   items.iconDrawable = drawable;
				   getmClusterManager().addItem(items);
			   }

			   @Override
			   public void onSuccess(Drawable drawable) {
				   Log.v(TAG, "Asset icon successfully fetched");

				   // SRC_ATOP paints the icon's visible pixels white so it shows on the coloured
				   // background.
				   drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

				   final Drawable markerBackground;
				   // we want round marker background for asset marker types only, otherwise, use teardrop marker background
				   // (type 1: polyline, type 2: polygon)
				   boolean isCircleMarker = items.type != 1 &&
												   items.type != 2;

				   if (isCircleMarker) {
					   markerBackground = ContextCompat.getDrawable(requireContext(), R.drawable.round_circle_white);
				   } else {
					   markerBackground = ContextCompat.getDrawable(requireContext(), R.drawable.round_teardrop_white);
				   }

				   // An invalid or missing hex colour leaves the background white.
				   if (markerBackground != null && ColorUtils.Companion.isValidHexColor(assetDef.color)) {
					   markerBackground.setColorFilter(Color.parseColor(assetDef.color), PorterDuff.Mode.SRC_IN);
				   }

				   // The background is layer 0 and the icon is layer 1, which the size, gravity
				   // and inset calls below refer to.
				   Drawable[] layers = { markerBackground, drawable };
				   LayerDrawable layerDrawable = new LayerDrawable(layers);

				   // Layer size and gravity exist only from API 23; older devices rely on the
				   // insets alone.
				   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					   // size and center the icon layer
					   int markerIconSize = HelperFunctions.dpToPixels(12);
					   layerDrawable.setLayerSize(1, markerIconSize, markerIconSize);
					   layerDrawable.setLayerGravity(1, Gravity.CENTER);
				   }

				   // Insets are in pixels: 10 on every side centres the icon in the circle, while
				   // the teardrop gets 10 at the bottom only, keeping the icon in the round upper
				   // part above the tip.
				   if (isCircleMarker) {
					   layerDrawable.setLayerInset(1, 10,
							   10, 10, 10);
				   } else {
					   layerDrawable.setLayerInset(1, 0,
							   0, 0, 10);
				   }

				   items.iconDrawable = layerDrawable;
				   getmClusterManager().addItem(items);
			   }
		   }).build();

			// The request runs asynchronously; Coil delivers target callbacks on the main thread,
			// so items join the cluster manager there.
			imageLoader.enqueue(imageRequest);
	}

	/**
	 * This function accepts one bitmap and adds it onto the center of another
	 *
	 * @param base {@link Bitmap} Resource
	 * @param overlay {@link Bitmap} Resource
	 * @return Bitmap
	 */
	public Bitmap bitmapOverlayToCenter(Bitmap base, Bitmap overlay) {
		// Draws the overlay centred on a copy of the base with the base's size and config; e.g.
		// base 60x80 and overlay 20x20 give left 20 and top 30. An overlay larger than the base
		// gets negative offsets and is clipped.
		int width  = base.getWidth();
		int height = base.getHeight();

		int overlayWidth  = overlay.getWidth();
		int overlayHeight = overlay.getHeight();

		double left = 0.5 * width - 0.5 * overlayWidth;
		double top  = 0.5 * height - 0.5 * overlayHeight;

		Bitmap combined = Bitmap.createBitmap(width, height, base.getConfig());
		Canvas canvas = new Canvas(combined);
		canvas.drawBitmap(base, new Matrix(), null);
		canvas.drawBitmap(overlay, (float) left, (float) top, null);
		return combined;
	}

	/**
	 * Return a bitmap equivalent for a drawable
	 *
	 * @param drawable the drawable to convert
	 * @return image
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// A BitmapDrawable's existing bitmap is returned as is; any other drawable, such as the
		// LayerDrawable built in getAssetIcon, is drawn into a new ARGB_8888 bitmap at its
		// intrinsic size.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;

		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
											   Bitmap.Config.ARGB_8888);
		} else { // Single color bitmap will be created of 1x1 pixel
			// Drawables with no intrinsic size, such as a plain colour, give a 1x1 bitmap.
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// setBounds changes the drawable's own bounds to the bitmap size, so it is drawn filling
		// the whole canvas.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Shows the record tasks fragment as a dialog for the given tag
	 *
	 * @param fragmentManager FragmentManager handling the fragment
	 */
	public static void showRecordTasks(FragmentManager fragmentManager, String tagIDMenu, boolean animated) {
		// Waits 500 ms on the calling thread before showing; called from the options dialog, that
		// is the main thread. An interruption ends the wait early, and the interrupt flag is
		// restored.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		RecordTasksFragment recordTasksFragment = RecordTasksFragment.newInstance(true);

		Bundle bundle = new Bundle();
		bundle.putBoolean("loadedFromMenu", true);
		bundle.putBoolean("showAsDialog", true);
		bundle.putString("preloadedTag", tagIDMenu);
		recordTasksFragment.setArguments(bundle);
		// The animated argument decides whether a back press or a tap outside dismisses the
		// dialog.
		recordTasksFragment.setCancelable(animated);

		recordTasksFragment.show(fragmentManager, "RecordTasks");
	}

	/**
	 * Shows the replace tag fragment as a dialog for the given tag
	 *
	 * @param fragmentManager FragmentManager handling the fragment
	 */
	public static void showReplaceTag(FragmentManager fragmentManager, String tagIDMenu, boolean animated) {
		// Same 500 ms wait and interrupt handling as showRecordTasks, then shows the replace
		// dialog with the tag preloaded.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		Bundle bundle = new Bundle();
		bundle.putString("preloadedTag", tagIDMenu);

		ReplaceTagFragment replaceTagFragment = ReplaceTagFragment.newInstance(true);
		replaceTagFragment.setArguments(bundle);
		// As in showRecordTasks, animated sets whether the dialog can be dismissed.
		replaceTagFragment.setCancelable(animated);

		replaceTagFragment.show(fragmentManager, "ReplaceTag");
	}

	/**
	 * Shows the clone tag fragment as a dialog for the given tag
	 *
	 * @param fragmentManager FragmentManager handling the fragment
	 */
	public static void showCloneTag(FragmentManager fragmentManager, String tagIDMenu, boolean animated) {
		// Same 500 ms wait and interrupt handling as showRecordTasks, then shows the clone dialog
		// with the tag preloaded.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		Bundle bundle = new Bundle();
		bundle.putString("preloadedTag", tagIDMenu);

		CloneTagFragment cloneTagFragment = CloneTagFragment.newInstance(true);
		cloneTagFragment.setArguments(bundle);
		cloneTagFragment.setCancelable(animated);

		cloneTagFragment.show(fragmentManager, "CloneTag");
	}

	/**
	 * Creating the manager here also runs the rest of setUpClustering, including listener set-up
	 * and possibly a first fetch, so mMap must already exist.
	 */
	public CustomClusterManager<CustomClusterItem> getmClusterManager() {
		if (mClusterManager == null) {
			setUpClustering();
		}
		return mClusterManager;
	}

	/**
	 * Asynchronous call to fetch the assets in a given area
	 */
	public class AssetsAsyncTask extends AsyncTask<Void, Void, JsonElement> {
		/**
		 * Field initialisers run when fetchMapData builds the task, so reachability is checked at
		 * that moment on the calling thread.
		 */
		boolean isNetworkReachable = isNetworkReachable();
		String  searchArea         = "";
		boolean wasOom             = false;
		CameraPosition cameraPosition;

		public AssetsAsyncTask(CameraPosition cameraPosition) {
			this.cameraPosition = cameraPosition;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isAdded()) {
				// we want to show that the map is currently being loaded
				if (loadingProgressBar != null) {
					loadingProgressBar.setVisibility(View.VISIBLE);
				}

				if (loadingTextView != null) {
					loadingTextView.setText(getString(R.string.loading_msg));
				}
			}

			// When offline, the task cancels itself and alerts the user, so no request is made;
			// otherwise the search area is built here because the map projection must be read on
			// the main thread.
			try {
				if (!isNetworkReachable) {
					cancel(true);

					// show the user an alert message
					showAlertDialog(getString(R.string.network_status_text),
							getString(R.string.error_active_internet_msg));
					return;
				}

				searchArea = constructSearchAreaString();
			} catch (Exception e) {
				Log.e(TAG, "An error occurred in MapSearchFragment.AssetsAsyncTask.onPreExecute " +
						   "while checking for reachability. The error is as follows: " + e, e);
			}
		}

		@Override
		protected void onCancelled(JsonElement jsonElement) {
			// After trying to abort the call, it passes the result to onPostExecute, which resets
			// the loading views; since the task is cancelled, no plot task starts.
			super.onCancelled(jsonElement);
			try {

				// Aborts the HTTP call held by CoreDataFunctions, unless a newer task has taken it
				// over. Any failure here is only logged.
				if (assetsAsyncTask == this) {
					CoreDataFunctions.mCall.cancel();
				}

			} catch (Exception ex) {
				Log.v(TAG, "An error occurred in MapSearchFragment.AssetsAsyncTask.onCancelled " +
						   "while calling cancel on previous http call. The error is as follows: " + ex, ex);
			}

			onPostExecute(jsonElement);
		}

		@Override
		protected JsonElement doInBackground(Void... params) {
			// Also returns null when the fragment detached before the worker started.
			if (!isAdded() || isCancelled()) {
				return null;
			}

			try {
				if (isNetworkReachable) {
					String requestURL;

					// The request path depends on whether V2 functions are allowed, and the
					// visible area goes in the searchArea query parameter.
					Uri.Builder requestURLBuilder = new Uri.Builder()
							   .scheme("https")
							   .authority(UserConstants.getApiHostname())
							   .appendPath(getString(UserConstants.allowV2Functions() ?
								  R.string.fetch_assets_in_area_t_get_beta
								  : R.string.assets_in_gps_area_get_beta));

					requestURL = requestURLBuilder
							   .appendQueryParameter("searchArea", searchArea)
							   .build()
							   .toString();

					// The body is read as raw JSON and then as a NektarResult; only a successful
					// result's value is returned, and every other case gives null.
					JsonElement json = new GsonBuilder().serializeNulls().create().fromJson(CoreDataFunctions.makeGetJsonRequest(requestURL), JsonElement.class);

					if (json != null){
						NektarResult result = new GsonBuilder().serializeNulls().create().fromJson(json, NektarResult.class);
						if (result.isSuccess()){
							return result.value;
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "An exception occurred in MapSearchFragment.AssetsAsyncTask. " +
						   "The error is as follows: " + e, e);
			} catch (Error error) {
				Log.e(TAG, "An error occurred in MapSearchFragment.AssetsAsyncTask. " +
						   "The error is as follows: " + error, error);
				// A thrown Error, such as running out of memory on a large response, is marked so
				// that onPostExecute zooms in.
				wasOom = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(JsonElement netAssetMapData) {
			if (!isAdded()) {
				return;
			}

			// A failed or cancelled fetch clears the spinner and shows the up-to-date text; the
			// item count appears only for a cancelled task that still carried an array.
			if (isCancelled() || netAssetMapData == null) {
				if (loadingProgressBar != null) {
					loadingProgressBar.setVisibility(View.GONE);
				}
				if (loadingTextView != null) {
					if (netAssetMapData != null && netAssetMapData.isJsonArray()) {
						loadingTextView.setText(String.format("%s (%s items)", getString(R.string.up_to_date_text),
								   netAssetMapData.getAsJsonArray().size()));
					} else {
						loadingTextView.setText(getString(R.string.up_to_date_text));
					}
				}
			}

			// After an Error, the camera zooms in two levels around the same centre, e.g. zoom 12
			// to 14, so the visible area and the next fetch cover fewer assets; the task then
			// marks itself cancelled.
			if (!isCancelled() && wasOom && mMap != null) {
				float zoomLevel = mMap.getCameraPosition().zoom;
				LatLng latLng = mMap.getCameraPosition().target;

				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel + 2));

				cancel(true);
			}

			// A good result replaces any unfinished plot task with a new one for this data.
			if (!isCancelled() && netAssetMapData != null) {
				// re-fetch the plotMapDataAsync Async Task
				if (plotMapDataAsync != null &&
						   plotMapDataAsync.getStatus() != AsyncTask.Status.FINISHED) {
					plotMapDataAsync.cancel(true);
				}

				plotMapDataAsync = new PlotMapDataAsync(netAssetMapData);
				plotMapDataAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Asynchronous call to plot the fetched assets
	 */
	public class PlotMapDataAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * The response array from AssetsAsyncTask; its size is the item count shown when plotting
		 * ends.
		 */
		JsonElement mapData;

		public PlotMapDataAsync(JsonElement mapData) {
			this.mapData = mapData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// The parsing and shape building run on this worker thread inside setUpMapData.
				setUpMapData(mapData);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			if (!isAdded()) {
				return;
			}

			if (!isCancelled()) {
				// Items whose icons are still loading are added later by the getAssetIcon
				// callbacks.
				getmClusterManager().cluster();
			}

			if (loadingProgressBar != null) {
				loadingProgressBar.setVisibility(View.GONE);
			}

			if (loadingTextView != null) {
				// The count shows the assets in this response, e.g. 37 entries give the up-to-date
				// text followed by "(37 items)", not the total on the map.
				if (mapData != null && mapData.isJsonArray()) {
					loadingTextView.setText(String.format("%s (%s items)", getString(R.string.up_to_date_text),
							   mapData.getAsJsonArray().size()));
				} else {
					loadingTextView.setText(getString(R.string.up_to_date_text));
				}
			}
		}
	}

	/**
	 * Asynchronous call to clear the cluster items and render them again
	 */
	public class DeclusterMapAsyncTask extends AsyncTask<Void, Void, Void> {


		/**
		 * Shows the loading state on the main thread before the clear-and-add pass runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// show that the map is being reloaded
			if (loadingProgressBar != null) {
				loadingProgressBar.setVisibility(View.VISIBLE);
			}

			if (loadingTextView != null) {
				loadingTextView.setText(getString(R.string.loading_msg));
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			/**
			 * Remove all items and add them back, then re-cluster
			 */

			getmClusterManager().clearItems();

			// Clears the manager's items and adds back what getAllClusterItems returns, so
			// cluster() in onPostExecute groups them again under the current settings.
			getmClusterManager().addItems(getmClusterManager().getAllClusterItems());

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			// Re-clustering applies the isClusterEnabled and selectedZoomLevel values already set
			// by the settings listener.
			getmClusterManager().cluster();

			if (loadingProgressBar != null) {
				loadingProgressBar.setVisibility(View.GONE);
			}

			if (loadingTextView != null) {
				// The count here is every tag recorded in tagIds, not the size of a single
				// response.
				if (tagIds == null || tagIds.isEmpty()) {
					loadingTextView.setText(getString(R.string.up_to_date_text));
				} else {
					loadingTextView.setText(String.format(
							   "%s (%s items)",
							   getString(R.string.up_to_date_text),
							   tagIds.size()));
				}
			}
		}
	}

	/**
	 * Looks up an item's identifier on a worker thread, stores it as the item's marker subtitle,
	 * then re-shows the selected marker's info window so the text can update.
	 */
	public class FetchAssetIdentifier extends AsyncTask<Void, Void, Void> {
		CustomClusterItem clusterItem;

		public FetchAssetIdentifier(CustomClusterItem clusterItem) {
			this.clusterItem = clusterItem;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * This will do a non blocking fetch for the asset identifier
		 * @param voids
		 * @return null
		 */
		@Override
		protected Void doInBackground(Void... voids) {
			if (!isCancelled()) {
				// The identifier is looked up from the item's asset id and formatted with the
				// ltr_formatted_string resource.
				String identifierString = AssetSummaryClass.getAssetIdentifierByAssetId(clusterItem.assetID);

				clusterItem.markerSubTitle = getString(R.string.ltr_formatted_string, identifierString);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// we need to refresh the info window
			if (!isCancelled() && mSelectedMarker != null) {
				mSelectedMarker.showInfoWindow();
			}
		}
	}

	/**
	 * Custom info window
	 */
	private class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {

		/**
		 * One view is inflated per adapter and reused for every marker; setUpClustering creates
		 * one adapter for cluster markers and another for single markers.
		 */
		View mView;

		public CustomInfoWindow() {
			mView = requireActivity().getLayoutInflater().inflate(R.layout.layout_google_map_info_window, null);
			mView.setMinimumHeight(HelperFunctions.dpToPixels(40));
		}

		@Override
		public View getInfoWindow(
				   final Marker marker) { // if you return null here, the getInfoContent method will be called with the same marker.
			// Returning null keeps the map's default frame and asks getInfoContents for the inner
			// view.
			return null;
		}

		@Override
		public View getInfoContents(final Marker marker) {
			// The map draws an info window as a snapshot, so text or images that arrive later need
			// showInfoWindow again; during that re-show the filled view is returned unchanged.
			if (!mRefreshingInfoWindow) {
				mSelectedMarker = marker;

				TextView infoLabel = mView.findViewById(R.id.asset_info_label);
				infoLabel.setText(getString(R.string.loading_msg));

				infoLabel.setVisibility(View.VISIBLE);
				// With no snippet yet, the identifier is fetched in the background, and any
				// unfinished fetch for a different item is cancelled first.
				if (mClusterItem.hasSnippet()) {
					infoLabel.setText(mClusterItem.getSnippet());
				} else {
					// cancel a running fetch for a different item
					if (fetchAssetIdentifier != null &&
							   !fetchAssetIdentifier.clusterItem.equals(mClusterItem) &&
							   fetchAssetIdentifier.getStatus() != AsyncTask.Status.FINISHED) {
						fetchAssetIdentifier.cancel(true);
					}

					fetchAssetIdentifier = new FetchAssetIdentifier(mClusterItem);
					fetchAssetIdentifier.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				// The photo URL is looked up only when the item has none and is then kept on the
				// item.
				if (mClusterItem.markerImageUrl == null || mClusterItem.markerImageUrl.isEmpty()) {
					mClusterItem.markerImageUrl = AssetSummaryClass.getAssetPhotoURLByAssetID(mClusterItem.assetID);
				}

				ImageView markerImage = mView.findViewById(R.id.data_image);
				markerImage.setVisibility(View.VISIBLE);
				// Picasso loads the photo, shows a checkerboard placeholder and a no-photo image
				// on error; both callbacks re-show the window so the snapshot includes the result.
				RequestCreator requestCreator = Picasso.with(requireContext())
						   .load(mClusterItem.markerImageUrl)
						   .error(R.drawable.icon_no_photo);
				DrawableUtils drawableUtils = new DrawableUtils();
				requestCreator.placeholder(DrawableUtils.getVectorDrawableByResId(requireContext(), R.drawable.ic_checkerboard_pattern))
						   .fit().centerInside().into(markerImage, new com.squareup.picasso.Callback() {
					@Override
					public void onSuccess() {
						refreshInfoWindow();
					}

					@Override
					public void onError() {
						refreshInfoWindow();
					}
				});

				// The title label is filled from the item's title.
				TextView assetNumberLabel = mView.findViewById(R.id.asset_number_label);
				assetNumberLabel.setText(mClusterItem.getTitle());

				FontAwesomeTextView viewAssetSummaryButton = mView.findViewById(R.id.view_asset_summary_button);
				viewAssetSummaryButton.setTextColor(Color.BLACK);
			}

			return mView;
		}

		/**
		 * Setting the flag around showInfoWindow stops the image callbacks from starting a new
		 * load and looping.
		 */
		private void refreshInfoWindow() {
			if (mSelectedMarker == null) {
				return;
			}

			// we need to re-render the info window to refresh the image contents
			mRefreshingInfoWindow = true;
			mSelectedMarker.showInfoWindow();
			mRefreshingInfoWindow = false;
		}
	}

	/**
	 * Draws single items with their prepared icons and clusters with a count badge whose size
	 * grows with the number of digits.
	 */
	public class CustomClusterRenderer extends DefaultClusterRenderer<CustomClusterItem>  {

		/**
		 * The badge layout is inflated once and reused for every cluster icon.
		 */
		private final View clusterIconLayout;
		private final GoogleMap map;
		private final IconGenerator mClusterIconGenerator = new IconGenerator(requireContext().getApplicationContext());

		public CustomClusterRenderer(Context context, GoogleMap map,
				   ClusterManager<CustomClusterItem> clusterManager) {
			super(context, map, clusterManager);
			this.map = map;

			// Inflate the view given the layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					   Context.LAYOUT_INFLATER_SERVICE);
			clusterIconLayout = inflater.inflate(R.layout.layout_cluster_icon, null, false);

			// setup cluster icon generator
			mClusterIconGenerator.setTextAppearance(R.style.iconGenText);
			// With no background set, the generated icon shows only the badge layout.
			mClusterIconGenerator.setBackground(null);

		}

		@Override
		protected boolean shouldRenderAsCluster(Cluster cluster) {
			// A detached fragment cannot reach its activity for the camera read below, so every
			// item then renders on its own.
			if (!isAdded()) {
				return false;
			}

			// We only want to render clusters for when clustering is enabled
			if (!isClusterEnabled) {
				return false;
			}

			// One-element arrays let the runnable on the main thread pass the zoom values back to
			// this thread.
			final float[] currentZoom = {0};
			final float[] currentMaxZoom = {0};

			// The camera is read through the UI thread because map calls must be made there, and
			// the renderer's thread waits for that read. Clusters are drawn only when clustering
			// is enabled, the zoom is more than 2 below the map's maximum, the zoom is at or below
			// the chosen zoom level, and the group holds more than one item. Example: with a
			// maximum of 21 and a chosen level of 14, clusters appear only at zoom 14 and below.
			FutureTask<Void> readCamera = new FutureTask<>(new Runnable() {
				@Override
				public void run() {
					currentZoom[0] = map.getCameraPosition().zoom;
					currentMaxZoom[0] = map.getMaxZoomLevel();
				}
			}, null);
			requireActivity().runOnUiThread(readCamera);
			try {
				readCamera.get();
			} catch (Exception e) {
				// If the camera read fails or is interrupted, the group is drawn as separate
				// items.
				return false;
			}

			return currentZoom[0] < (currentMaxZoom[0] - 2)
					   && currentZoom[0] <= selectedZoomLevel
					   && cluster.getSize() > 1;
		}

		@Override
		protected void onBeforeClusterItemRendered(CustomClusterItem item, MarkerOptions markerOptions) {
			// Items with a prepared drawable use a bitmap of it; the others fall back to their pin
			// resource. Title and snippet come from the item.
			markerOptions.icon(item.iconDrawable == null ?
					   BitmapDescriptorFactory.fromResource(item.iconRes) :
					   BitmapDescriptorFactory.fromBitmap(drawableToBitmap(item.iconDrawable)))
					   .title(item.getTitle())
					   .snippet(item.getSnippet());
		}

		@Override
		protected void onBeforeClusterRendered(Cluster<CustomClusterItem> cluster, MarkerOptions markerOptions) {

			// The badge is a square whose side depends on the count's digits: 1 digit 30 dp, 2
			// digits 36 dp, 3 digits 48 dp, 4 digits 60 dp, 5 digits 70 dp, and 6 or more 80 dp
			// with the label 10,000+. E.g. 7 items give a 30 dp badge reading 7, and 123456 give
			// an 80 dp badge reading 10,000+.
			if (clusterIconLayout != null) {
				String assetIconTitle = String.valueOf(cluster.getSize());

				TextView assetCount = (TextView) clusterIconLayout.findViewById(R.id.text);

				int iconOldWidth;
				switch (assetIconTitle.length()) {
					case 1:
						iconOldWidth = HelperFunctions.dpToPixels(30);
						break;
					case 2:
						iconOldWidth = HelperFunctions.dpToPixels(36);
						break;
					case 3:
						iconOldWidth = HelperFunctions.dpToPixels(48);
						break;
					case 4:
						iconOldWidth = HelperFunctions.dpToPixels(60);
						break;
					case 5:
						iconOldWidth = HelperFunctions.dpToPixels(70);
						break;
					default:
						iconOldWidth = HelperFunctions.dpToPixels(80);
						assetIconTitle = "10,000+";
				}
				assetCount.setLayoutParams(new LinearLayout.LayoutParams(iconOldWidth, iconOldWidth));
				assetCount.setText(assetIconTitle);

				mClusterIconGenerator.setContentView(clusterIconLayout);
				mClusterIconGenerator.makeIcon(assetIconTitle);
				// makeIcon without text renders the badge layout as it now stands into the marker
				// bitmap.
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon()));
			} else {
				// Without the inflated layout, the library's default cluster icon is used.
				super.onBeforeClusterRendered(cluster, markerOptions);
			}
		}
	}
}
