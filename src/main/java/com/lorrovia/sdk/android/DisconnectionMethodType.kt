/*
 * Names the ways a disconnection can happen. For each constant the Gson JSON name, the toString
 * result and the constant's own name are the same text, so serialized, displayed and enum-name
 * forms all agree.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName

enum class DisconnectionMethodType {

    @SerializedName("AutoDisconnected")
    AutoDisconnected {
        override fun toString() = "AutoDisconnected"
    },

    @SerializedName("ManualDisconnected")
    ManualDisconnected {
        override fun toString() = "ManualDisconnected"
    },

    @SerializedName("COCDisconnected")
    COCDisconnected {
        override fun toString() = "COCDisconnected"
    },

    @SerializedName("Cancelled")
    Cancelled {
        override fun toString() = "Cancelled"
    },

    @SerializedName("DisconnectedFromNotification")
    DisconnectedFromNotification {
        override fun toString() = "DisconnectedFromNotification"
    }
}
