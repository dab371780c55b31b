package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for validating an OTP for an [email] on a given device.
 */
data class ValidateOtpRequestModel(
    val email: String,
    @SerializedName("device_id") val deviceId: String,
    val otp: String,
)
