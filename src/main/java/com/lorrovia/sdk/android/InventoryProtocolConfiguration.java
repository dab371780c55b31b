/*
 * Read-only holder for one protocol entry of the inventory, with the protocol name, its
 * configuration text and an int number, all mapped from JSON keys by Gson or Moshi.
 */
package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * A class to hold the protocol configuration details in the Inventory
 */
class InventoryProtocolConfiguration {
    @SerializedName("protocol")
    @Json(name = "protocol")
    private String protocol;

    @SerializedName("configuration")
    @Json(name = "configuration")
    private String configuration;

    @SerializedName("number")
    @Json(name = "number")
    private int number;

    public String getConfiguration() {
        return configuration;
    }

    public int getNumber() {
        return number;
    }

    public String getProtocol() {
        return protocol;
    }
}
