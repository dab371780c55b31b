package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import java.util.List;

/**
 * A protocol as a country, city or channel of the inventory offers it, with the DNS names of its servers.
 */
public class InventoryProtocolMap {
    @SerializedName("protocol")
    @Json(name = "protocol")
    private String protocol;

    @SerializedName("name")
    @Json(name = "name")
    private String name;

    @SerializedName("dns")
    @Json(name = "dns")
    private List<InventoryDns> dns;

    public String getProtocol() {
        return protocol;
    }

    public String getName() {
        return name;
    }

    public List<InventoryDns> getDns() {
        return dns;
    }
}
