package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * A data centre of the inventory, with the address it is pinged at; reachable and responseTime hold the
 * last ping's result.
 */
public class InventoryDataCenter {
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

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPingIpAddress() {
        return pingIpAddress;
    }

    public void setPingIpAddress(String pingIpAddress) {
        this.pingIpAddress = pingIpAddress;
    }

    public boolean getReachable() {
        return reachable;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }
}
