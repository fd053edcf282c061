/*
 * Each instance carries one search hit as plain public fields, filled by Gson from JSON or set
 * through the constructors and setters. Its id and the ids of the element and definition where the
 * value was found sit beside the element name and an HTML rendering.
 * getSearchValueOccurrenceDaoInstance hands out the table's DAO from the application session for
 * reads and writes.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.AssetSearch;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * One place where a searched value was found in an asset, stored in SEARCH_VALUE_OCCURRENCES.
 * itemId holds the asset id, which links the row to its SearchAsset_T.
 */
public class SearchValueOccurrence {
    /**
     * id has no SerializedName, so Gson matches it only under the key "id". Being a boxed Long it
     * can stay null, while the int fields below default to 0.
     */
    public Long id;
    /**
     * On reading, Gson accepts either "ElementID" or "elementID". On writing, it always emits
     * "ElementID". The same holds for every annotated field below.
     */
    @SerializedName(value = "ElementID", alternate = "elementID")
    public int elementId;
    @SerializedName(value = "ElementDefID", alternate = "elementDefID")
    public int elementDefId;
    @SerializedName(value = "Value", alternate = "value")
    public String value = "";
    @SerializedName(value = "ItemID", alternate = "itemID")
    public String itemId = "";
    @SerializedName(value = "SubstituteKey", alternate = "substituteKey")
    public String substituteKey = "";
    @SerializedName(value = "ElementName", alternate = "elementName")
    public String elementName = "";
    @SerializedName(value = "HtmlString", alternate = "htmlString")
    public String htmlString = "";

    /**
     * Gson can use this no-arg constructor, so keys missing from the JSON leave the string fields
     * at "" rather than null.
     */
    public SearchValueOccurrence() {
    }

    /**
     * Every argument is stored as given, null strings included, so this path keeps none of the ""
     * defaults.
     */
    public SearchValueOccurrence(Long id, int elementId, int elementDefId, String value, String itemId,
                                 String substituteKey, String elementName, String htmlString) {
        this.id = id;
        this.elementId = elementId;
        this.elementDefId = elementDefId;
        this.value = value;
        this.itemId = itemId;
        this.substituteKey = substituteKey;
        this.elementName = elementName;
        this.htmlString = htmlString;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public int getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(int elementDefId) {
        this.elementDefId = elementDefId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSubstituteKey() {
        return substituteKey;
    }

    public void setSubstituteKey(String substituteKey) {
        this.substituteKey = substituteKey;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getHtmlString() {
        return htmlString;
    }

    public void setHtmlString(String htmlString) {
        this.htmlString = htmlString;
    }

    /**
     * The DAO is fetched from the application's shared session on each call; nothing is cached
     * here.
     */
    public static SearchValueOccurrenceDao getSearchValueOccurrenceDaoInstance() {
        return NektarApplication.getDaoSession().getSearchValueOccurrenceDao();
    }
}
