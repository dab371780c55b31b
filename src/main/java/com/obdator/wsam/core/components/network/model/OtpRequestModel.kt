/*
 * Carries an email and a device id; Gson writes deviceId under the key device_id.
 */
package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

data class OtpRequestModel(
    val email: String,
    @SerializedName("device_id")
    val deviceId: String
)
