package com.zenbeno.nektarapps.TelematicsController;

import com.google.gson.annotations.SerializedName;

/**
 * The telematics device installed on an asset, as the relationship reply gives it. attached and
 * lastUpdate are set by the app once the device's last update has been fetched.
 */
public class NektarTelematics {

    @SerializedName("DeviceID")
    private String deviceId;

    @SerializedName("AssetID")
    private String assetId;

    private transient String lastUpdate;

    private transient boolean attached = false;

    public NektarTelematics(String deviceId, String assetId) {
        this.deviceId = deviceId;
        this.assetId = assetId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * Back to the state of an asset with no device installed.
     */
    public void resetItem() {
        deviceId = "";
        assetId = null;
        lastUpdate = null;
        attached = false;
    }
}
