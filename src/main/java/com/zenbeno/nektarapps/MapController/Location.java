/*
 * Turns coordinates and WKT-style spatial strings such as "POINT (lng lat)", "LINESTRING (...)" or
 * "POLYGON ((...))" into Google Static Maps image URLs and Google Maps search and directions URLs.
 * Spatial text first passes through getSpatialString, which replaces null or empty input with the
 * device's current location. It then goes to one of two parsers, which swap the longitude-first
 * order of the text into the latitude-first order the URLs use.
 */
package com.zenbeno.nektarapps.MapController;

import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.Locale;

public class Location {
	public static final int TYPE_POINT = 0;
	public static final int TYPE_LINE = 1;
	public static final int TYPE_POLYGON = 2;
	
	public double latitude = 0, longitude = 0;
	
	public Location() {}
	
	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
		
	
	public static String constructStaticMapUrl(double latitude, double longitude) {
		// Locale.ENGLISH keeps a dot as the decimal separator, and %f prints six decimals, so 51.5
		// becomes 51.500000 in both the center and the marker.
		return String.format(Locale.ENGLISH,"http://maps.googleapis.com/maps/api/staticmap?key=%s&center=%f,%f&zoom=15&scale=2&size=300x200&format=png&visual_refresh=true&markers=icon:https://cdn.mapicons.example/icons/map-icons/point-pin.png|size:small|color:0xff0000|label:|%f,%f", NektarApplication.getResourceString(R.string.google_static_maps_key), latitude, longitude, latitude, longitude);
	}
	
	public static String constructWideStaticMapUrl(double latitude, double longitude) {
		// The image width here is the screen width from HelperFunctions, so a width of 1080 gives
		// size=1080x200.
		return String.format(Locale.ENGLISH,"http://maps.googleapis.com/maps/api/staticmap?key=%s&center=%f,%f&zoom=15&scale=2&size=%dx200&format=png&visual_refresh=true&markers=icon:https://cdn.mapicons.example/icons/map-icons/point-pin.png|size:small|color:0xff0000|label:|%f,%f", NektarApplication.getResourceString(R.string.google_static_maps_key), latitude, longitude, HelperFunctions.getScreenWidth(), latitude, longitude);
	}
	
	
	public static String constructStaticMapUrl(String spatialString) {
		// The first %s gets the center-and-marker part built for a point and the second gets the
		// vertex list for a line or polygon; the unused slot is an empty string.
		String mapsUrl = "http://maps.googleapis.com/maps/api/staticmap?key=" + NektarApplication.getResourceString(R.string.google_static_maps_key) + "&scale=false&size=300x200&format=png&visual_refresh=true&%s&path=color:0xff0000ff|weight:2|%s";

		Object[] params = convertSpatialStringToPathString(getSpatialString(spatialString));
		return String.format(Locale.ENGLISH,mapsUrl, params);

	}
	
	public static String constructWideStaticMapUrl(String spatialString) {
		String mapsUrl = "http://maps.googleapis.com/maps/api/staticmap?key=" + NektarApplication.getResourceString(R.string.google_static_maps_key) + "&scale=false&size=" + HelperFunctions.getScreenWidth() + "x200&format=png&visual_refresh=true&%s&path=color:0xff0000ff|weight:2|%s";

		Object[] params = convertSpatialStringToPathString(getSpatialString(spatialString));
		return String.format(Locale.ENGLISH,mapsUrl, params);
	}
	
	/*
	 * Builds a URL that opens a search in Google Maps, using api=1 and the query parameter.
	 */
	public static String constructGoogleMapUrl(String spatialString) {
		String mapsUrl = "https://www.google.com/maps/search/?api=1&query=%s,%s";

		Object[] params = getFirstCoordinatesFromSpatial(getSpatialString(spatialString));
		return String.format(Locale.ENGLISH,mapsUrl, params);
	}
	
	
	/**
	 * The empty string makes getSpatialString build a point from the current location.
	 */
	public static String getLastLatLongAsSpatial() {
		return getSpatialString("");
	}
	
	public static String getSpatialPointForLatLong(double latitude, double longitude) {
		// Longitude comes first, as in WKT, so latitude 20.25 and longitude 10.5 give "POINT (10.5
		// 20.25)".
		return String.format("POINT (%s %s)", String.valueOf(longitude), String.valueOf(latitude));
	}
	
	public static String getSpatialString(String spatialString) {
		String finalSpatialString = spatialString;
		if (spatialString == null || spatialString.isEmpty()) {
			android.location.Location loc = MenuActivity.getCurrentLocation();
			finalSpatialString = getSpatialPointForLatLong(loc.getLatitude(), loc.getLongitude());
		}
		return finalSpatialString;
	}
	
	public static Object[] convertSpatialStringToPathString(String spatialString){
		if(spatialString==null) return new Object[]{"",""};
		// The shape is the first space-separated word, such as POINT, LINESTRING or POLYGON.
		String shape = (spatialString!=null&&!spatialString.isEmpty())?spatialString.split(" ")[0]:"";
		// Removes the shape word with its trailing space and every parenthesis, so "LINESTRING (1
		// 2, 3 4)" leaves "1 2, 3 4".
		String geometryPortion = spatialString.replaceAll(shape + " |\\(|\\)", "");

		String[] pathString = {"",""};//params for the geometry opposite of coords
		if(shape.contains("POINT")){
			String[] points = geometryPortion.split(" ");
			String lng = points[0].trim();
			String lat = points[1].trim();
			// For "10.5 20.25" slot 0 becomes center=20.25,10.5 with a marker at 20.25,10.5, and
			// slot 1 stays empty.
			pathString[0] = String.format("center=%s,%s&zoom=15&markers=icon:https://cdn.mapicons.example/icons/map-icons/point-pin.png|size:small|color:0xff0000|label:|%s,%s", lat, lng, lat, lng);
		}else if(shape.contains("LINESTRING") || shape.contains("POLYGON")){
			String geometry = shape.contains("POLYGON")?"fillcolor:red|":"";
			String[] points = geometryPortion.split(",");
			StringBuilder pointString = new StringBuilder(geometry);
			for(String point:points){
				// Splitting on runs of whitespace allows extra spaces between the two numbers of a
				// vertex.
				String[] coordinate = point.trim().trim().split("\\s+");
				String lng = coordinate[0].trim();
				String lat = coordinate[1].trim();
				// Each vertex becomes lat,lng plus a bar, so "1 2, 3 4" builds "2,1|4,3|".
				pointString.append(lat).append(",").append(lng).append("|");
			}
			String finalPointString = pointString.toString();
			// Drops the final bar, giving "2,1|4,3"; a polygon's string starts with
			// fillcolor:red|.
			pathString[1] = finalPointString.substring(0,finalPointString.length()-1);
		}

		return pathString;
	}
	
	
	/**
	 * Returns {latitude, longitude} as strings: the point itself, or only the first vertex of a
	 * line or polygon; any other shape gives two empty strings.
	 */
	public static Object[] getFirstCoordinatesFromSpatial(String spatialString) {
		String shape = (spatialString!=null&&!spatialString.isEmpty())?spatialString.split(" ")[0]:"";
		String geometryPortion = spatialString.replaceAll(shape + " |\\(|\\)", "");

		String[] latLng = {"",""};//params for the geometry opposite of coords
		if(shape.contains("POINT")){
			String[] points = geometryPortion.split(" ");
			String lng = points[0].trim();
			String lat = points[1].trim();
			latLng[0] = lat;
			latLng[1] = lng;
		}else if(shape.contains("LINESTRING") || shape.contains("POLYGON")){
			String[] points = geometryPortion.split(",");
			if(points.length > 0) {
				// For "1 2, 3 4" the first vertex "1 2" gives latitude 2 and longitude 1.
				String coordinate = points[0];
				String[] coordinateParts = coordinate.trim().trim().split("\\s+");
				latLng[1] = coordinateParts[0].trim();
				latLng[0] = coordinateParts[1].trim();
			}
		}

		return latLng;
	}

	/*
        Builds a Google Maps directions URL with the first coordinate of the geometry as destination
	*/
	public static String getGoogleMapsDirectionsUrl(String spatialString){
		String result = "https://www.google.com/maps/dir/?api=1";

		// The input is used as given, with no current-location fallback.
		Object[] coordinates = getFirstCoordinatesFromSpatial(spatialString);
		if(coordinates!=null&&coordinates.length==2){
			result += String.format("&destination=%s,%s", coordinates[0], coordinates[1]);
		}

		return result;
	}
}
