package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * A class to hold the account details of the user
 */
public class InventoryDefaultAccount {
    /**
     * Field names follow the JSON keys so that both Gson and Moshi map them the same way.
     */
    @SerializedName("vpn_username")
    @Json(name = "vpn_username")
    private String vpnUsername;
    @SerializedName("vpn_password")
    @Json(name = "vpn_password")
    private String vpnPassword;

    String getVpnPassword() {
        return vpnPassword;
    }

    String getVpnUsername() {
        return vpnUsername;
    }
}
