/*
 * Carries an email, a device id and unique_key; Gson writes deviceId under the key device_id.
 */
package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

data class BMResultsRequestModel(
    val email: String,
    @SerializedName("device_id")
    val deviceId: String,
    val unique_key: String
)
