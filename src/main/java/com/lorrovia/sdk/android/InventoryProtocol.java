package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import java.util.List;

/**
 * A protocol of the inventory: its slug ("UDP", "TCP", "IKEV", "WireGuard"), name, default port, the
 * port ranges it may use, and the protocols to switch to when it fails.
 */
public class InventoryProtocol {
    @SerializedName("protocol")
    @Json(name = "protocol")
    private String protocol;

    @SerializedName("name")
    @Json(name = "name")
    private String name;

    @SerializedName("number")
    @Json(name = "number")
    private int number;

    @SerializedName("default_port_number")
    @Json(name = "default_port_number")
    private Integer defaultPortNumber = 0;

    @SerializedName("is_multiport")
    @Json(name = "is_multiport")
    private int isMultiPort;

    @SerializedName("multiport_range")
    @Json(name = "multiport_range")
    private String multiportRange;

    @SerializedName("protocol_switch")
    @Json(name = "protocol_switch")
    private List<InventoryProtocolSwitch> protocolSwitch;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public Integer getDefaultPortNumber() {
        return defaultPortNumber;
    }

    public void setDefaultPortNumber(Integer defaultPortNumber) {
        this.defaultPortNumber = defaultPortNumber;
    }

    public int isMultiPort() {
        return isMultiPort;
    }

    public void setMultiport(int isMultiPort) {
        this.isMultiPort = isMultiPort;
    }

    public String getMultiportRange() {
        return multiportRange;
    }

    public void setMultiportRange(String multiportRange) {
        this.multiportRange = multiportRange;
    }

    public List<InventoryProtocolSwitch> getProtocolSwitch() {
        return protocolSwitch;
    }
}
