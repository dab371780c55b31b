package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import java.util.List;

/**
 * A smart-connect server name: its protocol, DNS name and tags.
 */
public class InventorySmartConnect {
    @SerializedName("name")
    @Json(name = "name")
    private String name;

    @SerializedName("protocol")
    @Json(name = "protocol")
    private String protocol;

    @SerializedName("dns")
    @Json(name = "dns")
    private String dns;

    @SerializedName("tags")
    @Json(name = "tags")
    private List<String> tags;

    @SerializedName("configuration_version")
    @Json(name = "configuration_version")
    private String configurationVersion;

    @SerializedName("is_multiport")
    @Json(name = "is_multiport")
    private int isMultiPort;

    public String getName() {
        return name;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getDns() {
        return dns;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getConfigurationVersion() {
        return configurationVersion;
    }

    public int isMultiPort() {
        return isMultiPort;
    }
}
