package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * A protocol to switch to when the dialed one fails (first the secondary, then the tertiary).
 */
public class InventoryProtocolSwitch {
    @SerializedName("protocol")
    @Json(name = "protocol")
    private String protocol;

    public String getProtocol() {
        return protocol;
    }
}
