package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the advanced options of an asset definition, as the beacon server sends them:
 * whether assets of the definition can carry a beacon and whether they show the telematics row.
 */
public class AssetAdvancedAttributes {

    @SerializedName("BeaconEnabled")
    public boolean beaconEnabled = false;

    @SerializedName("IncludeTelematicsWidget")
    public boolean includeTelematicsWidget = false;
}
