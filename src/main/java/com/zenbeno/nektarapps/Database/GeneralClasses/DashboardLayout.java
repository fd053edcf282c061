package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a dashboard layout in the layout lists.
 */
public class DashboardLayout {

    /**
     * A layout is the user's own (USER) or shared by the client (GLOBAL). RECENT names the list of
     * recently used layouts.
     */
    public enum LayoutType {
        RECENT,
        USER,
        GLOBAL
    }

    @SerializedName("LayoutID")
    public int layoutId;

    @SerializedName("LayoutName")
    public String layoutName;

    @SerializedName("LayoutType")
    public LayoutType layoutType;

    /**
     * True for the layout the user opened last.
     */
    @SerializedName("IsLastLayout")
    public boolean isLastLayout;

    /**
     * Whether the row is the chosen one in the list; not part of the reply.
     */
    public boolean isChecked;

}
