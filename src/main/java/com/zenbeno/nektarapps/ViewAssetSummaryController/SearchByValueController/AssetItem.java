/*
 * Holds one asset search result as public string fields and lets it travel between Android
 * components as a Parcelable. writeToParcel and readFromParcel walk the same twelve string fields
 * in the same order, so a new field must go into both at the same place in the sequence. CREATOR
 * rebuilds an item through the private Parcel constructor.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbeno.nektarapps.CustomUtils.Log;

public class AssetItem implements Parcelable {
    public AssetItem(String assetID, String tagID, String columnOccurred, String columnValue, String assetNumber, String assetType, String latitude, String longitude, String spatial, String distance, String photoData) {
        this.assetID = assetID;
        this.tagID = tagID;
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

    public String assetID, assetNumber, assetType, tagID, columnOccurred, columnValue, latitude, longitude, spatial, distance;
    /**
     * Empty by default, and the eleven-argument constructor leaves it empty; it is written last to
     * the parcel.
     */
    public String assetIdentifier = "";
    public String photoData;
    /**
     * Not written to the parcel, so an item rebuilt by CREATOR always starts unselected.
     */
    public boolean isSelected = false;

    public static final Parcelable.Creator<AssetItem> CREATOR
            = new Parcelable.Creator<AssetItem>() {
        public AssetItem createFromParcel(Parcel in) {
            return new AssetItem(in);
        }

        public AssetItem[] newArray(int size) {
            return new AssetItem[size];
        }
    };

    private AssetItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fills only the ID, number, identifier and photo, leaving the other string fields null;
     * Parcel.writeString accepts null, so such an item still parcels.
     */
    public AssetItem(String assetID, String assetNumber, String assetIdentifier, String photoData) {
        this.assetID = assetID;
        this.assetNumber = assetNumber;
        this.assetIdentifier = assetIdentifier;
        this.photoData = photoData;
        Log.test("PHOTO DATA>>>>>>>>>>>>>>>>>>>>>>>", photoData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetID);
        dest.writeString(tagID);
        dest.writeString(columnOccurred);
        dest.writeString(columnValue);
        dest.writeString(assetNumber);
        dest.writeString(assetType);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(spatial);
        dest.writeString(distance);
        dest.writeString(photoData);
        // assetIdentifier follows photoData here and in readFromParcel; the position in the
        // sequence, not the name, ties each value to its field.
        dest.writeString(assetIdentifier);
    }

    private void readFromParcel(Parcel in) {
        assetID = in.readString();
        tagID = in.readString();
        columnOccurred = in.readString();
        columnValue = in.readString();
        assetNumber = in.readString();
        assetType = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        spatial = in.readString();
        distance = in.readString();
        photoData = in.readString();
        assetIdentifier = in.readString();
    }
}
