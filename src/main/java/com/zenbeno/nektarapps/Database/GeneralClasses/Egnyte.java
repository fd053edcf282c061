package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the Egnyte credentials stored for the signed-in user.
 */
public class Egnyte {

    @SerializedName("Username")
    public String username;

}
