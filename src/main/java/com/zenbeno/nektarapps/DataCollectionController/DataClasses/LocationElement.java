/*
 * Location carrying extra form data: a permission flag, a spatial string, a static map URL and a
 * selected type.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.MapController.Location;

public class LocationElement extends Location {
    public boolean hasPermission;
    public String spatialString;

    public LocationElement(double lat, double lon, String staticMapUrl) {
        super(lat, lon);
        this.staticMapUrl = staticMapUrl;
    }

    public String staticMapUrl;
    public String selectedType;

    /**
     * Calls the no-argument Location constructor and sets no coordinates; the isMapLatLong flag is
     * kept in hasPermission.
     */
    public LocationElement(String spatialString, boolean isMapLatLong) {
        this.hasPermission = isMapLatLong;
        this.spatialString = spatialString;
    }

    public LocationElement(){}

    /**
     * Serializes only staticMapUrl and selectedType as pretty-printed JSON; coordinates and the
     * other fields are left out.
     */
    public String toString() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("staticMapUrl",staticMapUrl);
        jsonObject.addProperty("selectedType",selectedType);
        
        return new GsonBuilder()
                .setPrettyPrinting()
                .create()
                .toJson(jsonObject);
    }

}
