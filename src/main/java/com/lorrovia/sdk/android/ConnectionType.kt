/*
 * Lists the connection types. Each constant has a Gson JSON name and a toString result, and for
 * every constant except the last the two give the same text, so serialized and displayed forms
 * match.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName

public enum class ConnectionType {

    @SerializedName("PSK")
    PSK {
        override fun toString() = "PSK"
    },

    @SerializedName("Country")
    COUNTRY {
        override fun toString() = "Country"
    },

    @SerializedName("City")
    CITY {
        override fun toString() = "City"
    },

    @SerializedName("Channel")
    CHANNEL {
        override fun toString() = "Channel"
    },

    @SerializedName("SmartConnect")
    SMART_CONNECT {
        override fun toString(): String = "SmartConnect"
    },

    @SerializedName("Manual")
    MANUAL {
        override fun toString(): String = "Manual"
    },

    @SerializedName("ManualWithConfig")
    MANUAL_WITH_CONFIG {
        override fun toString(): String = "ManualWithConfig"
    },

    @SerializedName("ManualWithDedicatedDNS")
    MANUAL_WITH_DEDICATED_DNS {
        override fun toString(): String = "ManualWithDedicatedDNS"
    },

    /**
     * Unlike the others, this JSON name is DedicatedVPS while toString gives
     * ManualWithDedicatedVPS, so the serialized and displayed forms differ.
     */
    @SerializedName("DedicatedVPS")
    MANUAL_WITH_DEDICATED_VPS {
        override fun toString(): String = "ManualWithDedicatedVPS"
    }
}
