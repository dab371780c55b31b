package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;
import java.util.List;

/**
 * One version of the OpenVPN configurations, one per protocol.
 */
public class InventoryOvpnConfiguration {
    @SerializedName("configuration_version")
    @Json(name = "configuration_version")
    private String configurationVersion;

    @SerializedName("protocol")
    @Json(name = "protocol")
    private List<InventoryProtocolConfiguration> protocol;

    public String getConfigurationVersion() {
        return configurationVersion;
    }

    public List<InventoryProtocolConfiguration> getProtocol() {
        return protocol;
    }
}
