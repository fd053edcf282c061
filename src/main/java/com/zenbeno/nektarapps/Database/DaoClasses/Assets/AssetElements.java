/*
 * Gson fills the annotated fields from the server's column JSON. For keys the JSON omits, the
 * no-arg constructor's initializers leave the text fields at "" and listItemID at -1. The full
 * constructor and the setters store values as given, null included, and the text getters turn a
 * null back into "". The int getters return their raw values. The two static helpers reach the
 * table through the application's shared DAO session.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * Legacy asset element definition, one row of ASSET_ELEMENTS. Used when V2 functions are off;
 * WorkingAssetElement copies are built from these rows.
 */
public class AssetElements {
    /**
     * id carries no SerializedName, so Gson maps it only from the key "id", and it stays null
     * until set.
     */
    public Long id;

    @SerializedName("ColumnName")
    public String columnName = "";

    @SerializedName("ColumnCaption")
    public String columnCaption = "";

    @SerializedName("ColumnType")
    public String columnType = "";

    @SerializedName("ColumnOrder")
    public int columnOrder;

    @SerializedName("Rows")
    public int rows;

    @SerializedName("DefaultValue")
    public String defaultValue = "";

    @SerializedName("LastModified")
    public String lastModified = "";

    /**
     * Starts at -1 rather than 0, so an element read from JSON without a ListItemID key keeps -1.
     */
    @SerializedName("ListItemID")
    public int listItemID = -1;

    public AssetElements() {
    }

    /**
     * Unlike the getters, this constructor applies no null check, so a null text argument is
     * stored as null.
     */
    public AssetElements(Long id, String columnName, String columnCaption, String columnType, int columnOrder,
                         int rows, String defaultValue, String lastModified, int listItemID) {
        this.id = id;
        this.columnName = columnName;
        this.columnCaption = columnCaption;
        this.columnType = columnType;
        this.columnOrder = columnOrder;
        this.rows = rows;
        this.defaultValue = defaultValue;
        this.lastModified = lastModified;
        this.listItemID = listItemID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The text columns are NOT NULL, so the text getters read a null field as "".
     */
    public String getColumnName() {
        return columnName == null ? "" : columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnCaption() {
        return columnCaption == null ? "" : columnCaption;
    }

    public void setColumnCaption(String columnCaption) {
        this.columnCaption = columnCaption;
    }

    public String getColumnType() {
        return columnType == null ? "" : columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public int getColumnOrder() {
        return columnOrder;
    }

    public void setColumnOrder(int columnOrder) {
        this.columnOrder = columnOrder;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getDefaultValue() {
        return defaultValue == null ? "" : defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getLastModified() {
        return lastModified == null ? "" : lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getListItemID() {
        return listItemID;
    }

    public void setListItemID(int listItemID) {
        this.listItemID = listItemID;
    }

    public static AssetElementsDao getAssetElementDaoInstance() {
        return NektarApplication.getDaoSession().getAssetElementsDao();
    }

    /**
     * Runs a row count over the whole table through the DAO and returns 0 when the table is empty.
     */
    public static long getAssetElementsCount() {
        return getAssetElementDaoInstance().count();
    }
}
