package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the signed-in user's work order counts, shown on the menu's work orders row.
 */
public class WorkOrderCount {

    @SerializedName("TotalCount")
    public int totalCount;

    @SerializedName("OverdueCount")
    public int overdueCount;

}
