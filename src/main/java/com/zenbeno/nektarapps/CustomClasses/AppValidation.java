package com.zenbeno.nektarapps.CustomClasses;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the app version check, read by Gson from the result's Value.
 */
public class AppValidation {

    @SerializedName("Title")
    public String title;

    @SerializedName("Message")
    public String message;

    @SerializedName("IsValid")
    public boolean isValid;

    public boolean isAppValid() {
        return isValid;
    }

    public String getDisplayMessage() {
        return (message == null) ? "" : message;
    }
}
