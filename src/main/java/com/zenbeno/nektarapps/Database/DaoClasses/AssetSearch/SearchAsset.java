/*
 * Holds one asset search hit and stores it in the SEARCH_ASSETS table through SearchAssetDao. Hits
 * arrive as a JSON array that SearchAssetDeserializer turns into a list. It stamps each hit with
 * the query string it was built with and replaces photoData with a URL from AssetSummaryClass.
 * Static helpers read stored hits back by exact query match, read all hits, or read the stored
 * query string.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch;

import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchAsset {
    /**
     * Each JSON field has a capitalised primary key and a camelCase alternate, so Gson accepts
     * "Query" or "query". Keys missing from the JSON keep the initialiser defaults: empty strings
     * and 0.0.
     */
    @SerializedName(alternate = { "query" }, value = "Query")
    public String query = "";
    @SerializedName(alternate = { "assetID" }, value = "AssetID")
    public String assetId = "";
    @SerializedName(alternate = { "tagID" }, value = "TagID")
    public String tagId = "";
    @SerializedName(alternate = { "columnOccurred" }, value = "ColumnOccurred")
    public String columnOccurred = "";
    @SerializedName(alternate = { "columnValue" }, value = "ColumnValue")
    public String columnValue = "";
    @SerializedName(alternate = { "assetNumber" }, value = "AssetNumber")
    public String assetNumber = "";
    @SerializedName(alternate = { "assetType" }, value = "AssetType")
    public String assetType = "";
    @SerializedName(alternate = { "latitude" }, value = "Latitude")
    public double latitude = 0.0d;
    @SerializedName(alternate = { "longitude" }, value = "Longitude")
    public double longitude = 0.0d;
    @SerializedName(alternate = { "spatial" }, value = "Spatial")
    public String spatial = "";
    @SerializedName(alternate = { "distance" }, value = "Distance")
    public double distance = 0.0d;
    @SerializedName(alternate = { "photoData" }, value = "PhotoData")
    public String photoData = "";

    /**
     * id and isSelected have no SerializedName. isSelected is not set by the full constructor, so
     * objects built through it start with false.
     */
    public Long id;
    public boolean isSelected;

    public SearchAsset() {
    }

    /**
     * Copies every argument as given, so a null argument stays null instead of taking the field's
     * default.
     */
    public SearchAsset(Long id, String query, String assetId, String tagId, String columnOccurred, String columnValue, String assetNumber, String assetType, double latitude, double longitude, String spatial, double distance, String photoData) {
        this.id = id;
        this.query = query;
        this.assetId = assetId;
        this.tagId = tagId;
        this.columnOccurred = columnOccurred;
        this.columnValue = columnValue;
        this.assetNumber = assetNumber;
        this.assetType = assetType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.spatial = spatial;
        this.distance = distance;
        this.photoData = photoData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getTagId() {
        // Only a null tagId falls back, and only when assetNumber is non-null; the empty-string
        // default is returned as is. For example, with tagId null and assetNumber "1234", the
        // result is the fixed prefix followed by "1234".
        if (tagId == null && assetNumber != null)
            return "QR0000ADFAB77" + assetNumber;
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getColumnOccurred() {
        return columnOccurred;
    }

    public void setColumnOccurred(String columnOccurred) {
        this.columnOccurred = columnOccurred;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSpatial() {
        return spatial;
    }

    public void setSpatial(String spatial) {
        this.spatial = spatial;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPhotoData() {
        return photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    public static SearchAssetDao getSearchAssetDaoInstance() {
        // Looks the DAO up on the application's shared session at every call, so the session must
        // already exist.
        return NektarApplication.getDaoSession().getSearchAssetDao();
    }

    public static List<SearchAsset> getSearchAssetsForQuery(String query) {
        // A null query returns null rather than an empty list, so callers must check before
        // iterating.
        if (query == null)
            return null;
        // Matches the Query column by exact equality, returning hits stored under that query
        // string.
        return SearchAsset.getSearchAssetDaoInstance().queryBuilder().where(SearchAssetDao.Properties.Query.eq(query)).list();
    }

    public static List<SearchAsset> getAllSearchAssets() {
        return SearchAsset.getSearchAssetDaoInstance().queryBuilder().list();
    }

    public static String getSearchQuery() {
        SearchAssetDao searchAssetDao = getSearchAssetDaoInstance();
        // Reads Query from a single row with no ordering. The deserializer gives every hit in one
        // response the same query, so rows stored from one response agree.
        Cursor c = searchAssetDao.getDatabase().rawQuery("SELECT Query FROM SEARCH_ASSETS LIMIT 1", null);
        // The cursor is closed on both paths, and an empty table yields "".
        if (c.moveToFirst()) {
            String query = c.getString(0);
            c.close();
            return query;
        }
        c.close();
        return "";
    }

    public static class SearchAssetDeserializer implements JsonDeserializer<List<SearchAsset>>
    {
        /**
         * Fixed when the deserializer is built and written onto every element it produces,
         * overriding any Query value in the JSON.
         */
        private String query;

        public SearchAssetDeserializer(String query) {
            this.query = query;
        }

        @Override
        public List<SearchAsset> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
        {
            // A null element yields null rather than an empty list.
            if (json == null) {
                return null;
            }

            List<SearchAsset> searchAssets = new ArrayList<SearchAsset>();

            // Gson's getAsJsonArray throws IllegalStateException if the element is not an array.
            JsonArray jsonArray = json.getAsJsonArray();
            Iterator<JsonElement> iterator = jsonArray.iterator();

            while (iterator.hasNext()) {
                JsonElement jsonElement = iterator.next();
                // Default deserialization of SearchAsset applies the SerializedName mappings,
                // including the alternate keys.
                SearchAsset searchAsset = (SearchAsset)context.deserialize(jsonElement, SearchAsset.class);
                // Stamping the query here is what lets getSearchAssetsForQuery find these rows
                // later.
                searchAsset.setQuery(query);

                //always pull latest photoURL
                searchAsset.setPhotoData(AssetSummaryClass.getAssetPhotoURLByAssetID(searchAsset.getAssetId()));

                // Hits keep the array's order, and the photo lookup runs once per element.
                searchAssets.add(searchAsset);
            }

            return searchAssets;
        }
    }

    //Custom search caption
    public String getSearchCaption2(){
        // Joins the column name and value with ": ". For example, "Serial" and "A1" give "Serial:
        // A1", and a null part prints as "null".
        return String.format("%s: %s", getColumnOccurred(), getColumnValue());
    }
}
