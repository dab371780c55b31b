package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * A data centre as a city of the inventory lists it.
 */
public class InventoryDataCenterMap {
    @SerializedName("id")
    @Json(name = "id")
    private Integer id;

    @SerializedName("name")
    @Json(name = "name")
    private String name;

    @SerializedName("host_name")
    @Json(name = "host_name")
    private String hostName;

    @SerializedName("ping_ip_address")
    @Json(name = "ping_ip_address")
    private String pingIpAddress;

    @SerializedName("reachable")
    @Json(name = "reachable")
    private boolean reachable;

    @SerializedName("response_time")
    @Json(name = "response_time")
    private int responseTime;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHostName() {
        return hostName;
    }

    public String getPingIpAddress() {
        return pingIpAddress;
    }

    public boolean getReachable() {
        return reachable;
    }

    public int getResponseTime() {
        return responseTime;
    }
}
