/*
 * Carries one beacon record between the app and JSON. Gson maps the seven annotated fields to
 * their capitalised keys, and the two flags exist only in memory. Every getter and setter reads or
 * writes its field with no check or conversion.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Beacons;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the beacon attached to an asset, as the beacon server sends and receives it. A
 * beacon is known by its UUID, major and minor numbers. attached and addDeleteAllowed are set by
 * the app and never read from or written to JSON.
 */
public class NektarBeacon {

    /**
     * Stays null when the JSON has no UUID key, because only Gson's reflection ever fills it.
     */
    @SerializedName("UUID")
    private String uuid;

    /**
     * A primitive, so a missing or JSON-null Major leaves 0, which looks the same as a real 0.
     */
    @SerializedName("Major")
    private int major;

    @SerializedName("Minor")
    private int minor;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    /**
     * Stored as sent, with no unit conversion or range check in this class.
     */
    @SerializedName("Distance")
    private double distance;

    /**
     * Kept as the raw JSON string, and nothing here parses it as a time.
     */
    @SerializedName("LastUpdate")
    private String lastUpdate;

    /**
     * Gson runs the no-arg constructor, so a freshly parsed beacon has false here until
     * setAttached is called.
     */
    private transient boolean attached = false;

    private transient boolean addDeleteAllowed = false;

    /**
     * Gson builds the object here and then fills fields by reflection, so keys that are absent
     * keep 0, 0.0 or null.
     */
    public NektarBeacon() {
    }

    /**
     * Leaves attached and addDeleteAllowed at false.
     */
    public NektarBeacon(String uuid, int major, int minor, double latitude, double longitude, double distance, String lastUpdate) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.lastUpdate = lastUpdate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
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

    public boolean isAddDeleteAllowed() {
        return addDeleteAllowed;
    }

    public void setAddDeleteAllowed(boolean addDeleteAllowed) {
        this.addDeleteAllowed = addDeleteAllowed;
    }
}
