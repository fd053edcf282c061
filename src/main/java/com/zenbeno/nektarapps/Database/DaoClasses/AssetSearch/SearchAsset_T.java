package com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch;

import android.database.Cursor;
import android.os.Build;
import android.text.Html;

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
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * Entity searchAsset_T
 */
@Entity(
        nameInDb = "SEARCH_ASSETS_T",
        active = true)
public class SearchAsset_T {
    @Id(autoincrement = true)
    public Long     id;
    @SerializedName(value = "Query", alternate = "query")
    public String   query           = "";
    @SerializedName(value = "AssetID", alternate = "assetID")
    public String   assetId         = "";
    @SerializedName(value = "AssetDefID", alternate = "assetDefID")
    public int      assetDefId      = -1;
    @SerializedName(value = "AssetNumber", alternate = "assetNumber")
    public String   assetNumber     = "";
    @SerializedName(value = "ProjectID", alternate = "projectID")
    public int      projectId       = -1;
    @SerializedName(value = "Identifier", alternate = "identifier")
    public String   identifier      = "";
    @SerializedName(value = "AssetClass", alternate = "assetClass")
    public String   assetClass      = "";
    @SerializedName(value = "AssetType", alternate = "assetType")
    public String   assetType       = "";
    @SerializedName(value = "AssetSubType", alternate = "assetSubType")
    public String   assetSubType    = "";
    @SerializedName(value = "Created", alternate = {"created", "CreatedDate"})
    public String   created         = "";
    @SerializedName(value = "LastModified", alternate = "lastModified")
    public String   lastModified    = "";
    @SerializedName(value = "Distance", alternate = "distance")
    public String   distance         = "";
    @SerializedName(value = "DistanceString", alternate = "distanceString")
    public String   distanceString  = "";
    @SerializedName(value = "Spatial", alternate = "spatial")
    public String   spatial         = "";
    @SerializedName(value = "Latitude", alternate = "latitude")
    public double   latitude       = 0;
    @SerializedName(value = "Longitude", alternate = "longitude")
    public double   longitude      = 0;
    @SerializedName(value = "PhotoData", alternate = "photoData")
    public String   photoData      = "";
    @SerializedName(value = "SearchValueOccurrences", alternate = "searchValueOccurrences")
    public List<SearchValueOccurrence> searchValueOccurrences;

    @Keep
    public boolean  isSelected;

    /**
     * Used to resolve relations
     */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    @Generated(hash = 955808115)
    private transient SearchAsset_TDao myDao;

    public SearchAsset_T() {
    }

    public SearchAsset_T(Long id, String query, String assetId, int assetDefId, String assetNumber,
                         int projectId, String identifier, String assetClass, String assetType,
                         String assetSubType, String created, String lastModified, String distance,
                         String distanceString, String spatial, double latitude, double longitude, String photoData) {
        this.id = id;
        this.query = query;
        this.assetId = assetId;
        this.assetDefId = assetDefId;
        this.assetNumber = assetNumber;
        this.projectId = projectId;
        this.identifier = identifier;
        this.assetClass = assetClass;
        this.assetType = assetType;
        this.assetSubType = assetSubType;
        this.created = created;
        this.lastModified = lastModified;
        this.distance = distance;
        this.distanceString = distanceString;
        this.spatial = spatial;
        this.latitude = latitude;
        this.longitude = longitude;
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

    public int getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(int assetDefId) {
        this.assetDefId = assetDefId;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getIdentifier() {
        return identifier == null ? "" : identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAssetClass() {
        return assetClass;
    }

    public void setAssetClass(String assetClass) {
        this.assetClass = assetClass;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetSubType() {
        return assetSubType;
    }

    public void setAssetSubType(String assetSubType) {
        this.assetSubType = assetSubType;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceString() {
        return distanceString;
    }

    public void setDistanceString(String distanceString) {
        this.distanceString = distanceString;
    }

    public String getSpatial() {
        return spatial;
    }

    public void setSpatial(String spatial) {
        this.spatial = spatial;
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

    public String getPhotoData() {
        return photoData;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }
    public String getTagId() {
        if (assetNumber != null)
            return "QR0000ADFAB77" + assetNumber;

        return assetNumber;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1651245503)
    public List<SearchValueOccurrence> getSearchValueOccurrences() {
        if (searchValueOccurrences == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SearchValueOccurrenceDao targetDao = daoSession.getSearchValueOccurrenceDao();
            List<SearchValueOccurrence> searchValueOccurrencesNew = targetDao
                    ._querySearchAsset_T_SearchValueOccurrences(assetId);
            synchronized (this) {
                if (searchValueOccurrences == null) {
                    searchValueOccurrences = searchValueOccurrencesNew;
                }
            }
        }
        return searchValueOccurrences;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 1416922858)
    public synchronized void resetSearchValueOccurrences() {
        searchValueOccurrences = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 939170380)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public static SearchAsset_TDao getSearchAsset_TDaoInstance(){
        DaoSession daoSession = NektarApplication.getDaoSession();
        return daoSession.getSearchAsset_TDao();
    }

    public static List<SearchAsset_T> getAllSearchAssets(){

        List<SearchAsset_T> result = getSearchAsset_TDaoInstance().queryBuilder().list();

        return result;
    }

    public static String getSearchQuery(){
        String result = "";

        SearchAsset_TDao dao = getSearchAsset_TDaoInstance();
        String query = "SELECT Query FROM SEARCH_ASSETS_T LIMIT 1";

        Cursor cursor = dao.getDatabase().rawQuery(query, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();

        return result;
    }

    public static class SearchAssetDeserializer implements JsonDeserializer<List<SearchAsset_T>> {
        private String query;

        public SearchAssetDeserializer(String query){
            this.query = query;
        }

        @Override
        public List<SearchAsset_T> deserialize(JsonElement element, Type type,
                                               JsonDeserializationContext ctx) throws JsonParseException {

            if (element == null) {
                return null;
            }

            List<SearchAsset_T> result = new ArrayList<>();

            JsonArray jsonArray = element.getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {

                SearchAsset_T searchAsset = ctx.deserialize(jsonElement, SearchAsset_T.class);
                searchAsset.query = this.query;
                searchAsset.photoData = AssetSummaryClass.getAssetPhotoURLByAssetID(searchAsset.assetId);
                result.add(searchAsset);

                List<SearchValueOccurrence> searchValueOccurenceDataList = searchAsset.searchValueOccurrences;
                SearchValueOccurrence.getSearchValueOccurrenceDaoInstance().insertInTx(searchValueOccurenceDataList);
            }

            return result;
        }
    }
    public String getSearchCaption2(){

        String result = "";

        List<SearchValueOccurrence> searchValueOccurrenceList = getSearchValueOccurrences();
        if (searchValueOccurrenceList != null && !searchValueOccurrenceList.isEmpty()) {
            SearchValueOccurrence searchValueOccurrence = searchValueOccurrenceList.get(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = String.format("%s: %s",searchValueOccurrence.getElementName(), Html.fromHtml(searchValueOccurrence.getHtmlString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                result = String.format("%s: %s",searchValueOccurrence.getElementName(), Html.fromHtml(searchValueOccurrence.getHtmlString()));
            }
        }

        return result;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 745886879)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSearchAsset_TDao() : null;
    }
}
