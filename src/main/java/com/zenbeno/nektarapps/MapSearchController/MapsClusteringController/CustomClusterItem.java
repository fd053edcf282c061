package com.zenbeno.nektarapps.MapSearchController.MapsClusteringController;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One asset on the search map. The marker title is the asset number and the snippet is the
 * asset identifier, which is fetched when the info window first opens.
 */
public class CustomClusterItem implements ClusterItem {
    /**
     * 0 marker, 1 polyline, 2 polygon.
     */
    public int type;
    public String assetNumber;
    public String tagID;
    public String assetID;
    public long assetDefId;
    public int iconRes;
    public String colorHex;
    public Drawable iconDrawable;
    public String markerSubTitle;
    public String markerImageUrl;
    private final LatLng position;

    public CustomClusterItem(int type, String assetNumber, String tagID, String assetID,
                             long assetDefId, LatLng position, int iconRes) {
        this.type = type;
        this.assetNumber = assetNumber;
        this.tagID = tagID;
        this.assetID = assetID;
        this.assetDefId = assetDefId;
        this.position = position;
        this.iconRes = iconRes;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return assetNumber;
    }

    @Override
    public String getSnippet() {
        return markerSubTitle;
    }

    public boolean hasSnippet() {
        return markerSubTitle != null && !markerSubTitle.isEmpty();
    }
}
