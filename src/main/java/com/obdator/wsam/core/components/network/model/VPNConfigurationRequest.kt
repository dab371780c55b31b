package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

/**
 * VPN Configuration request for VPN credentials
 */
data class VPNConfigurationRequest(
    @SerializedName("device_id")
    val deviceId: String,
    val keycode: String
)
