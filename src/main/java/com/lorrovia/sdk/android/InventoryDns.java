/*
 * Read-only holder for one DNS entry of the inventory, filled from JSON by Gson or Moshi using the
 * annotated key names. No setters exist; all values come from deserialization and are only read
 * back through the getters.
 */
package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold DNS details in the Inventory
 */
class InventoryDns {
    @SerializedName("name")
    @Json(name = "name")
    private String name;

    @SerializedName("port_number")
    @Json(name = "port_number")
    private int portNumber;

    @SerializedName("acknowledgement_server")
    @Json(name = "acknowledgement_server")
    private String acknowledgementServer;

    @SerializedName("configuration_version")
    @Json(name = "configuration_version")
    private String configurationVersion;

    /**
     * Kept as an int flag, not a boolean, and returned unchanged by both getIsMultiPort and
     * isMultiPort.
     */
    @SerializedName("is_multiport")
    @Json(name = "is_multiport")
    private int isMultiPort;

    /**
     * Starts as an empty list, so getTags returns a list rather than null when the JSON has no
     * tags key.
     */
    @SerializedName("tags")
    @Json(name = "tags")
    private List<String> tags = new ArrayList<>();

    @SerializedName("ip_translation")
    @Json(name = "ip_translation")
    private String ipTranslation;

    @SerializedName("type")
    @Json(name = "type")
    private String type;

    /**
     * Some getters are package-private and others public, which limits where each value can be
     * read.
     */
    String getAcknowledgementServer() {
        return acknowledgementServer;
    }

    String getConfigurationVersion() {
        return configurationVersion;
    }

    public String getIpTranslation() {
        return ipTranslation;
    }

    public int getIsMultiPort() {
        return isMultiPort;
    }

    public String getName() {
        return name;
    }

    int getPortNumber() {
        return portNumber;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    int isMultiPort() {
        return isMultiPort;
    }
}
