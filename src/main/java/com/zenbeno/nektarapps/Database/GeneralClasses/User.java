package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user: the user details reply, and each entry of the message contacts reply.
 */
public class User {

    @SerializedName("UserID")
    public int userId;

    @SerializedName("UserName")
    public String username;

    @SerializedName("Email")
    public String email;

    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("PhoneNumber")
    public String phone;

    @SerializedName("Address")
    public String address;

    @SerializedName("City")
    public String city;

    @SerializedName("ProvState")
    public String province;

    @SerializedName("Country")
    public String country;

    /**
     * Whether the contact is picked in the contact selector; not part of the reply.
     */
    public boolean isSelected;

    public User() {
    }

    public User(int userId, String username, String email, boolean isSelected) {
        this.userId = userId;
        this.username = username;
        this.email = email;
        this.isSelected = isSelected;
    }

}
