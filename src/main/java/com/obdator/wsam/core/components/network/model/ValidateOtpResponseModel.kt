package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

/**
 * Response to an OTP validation request; every property may be absent.
 */
data class ValidateOtpResponseModel(
    val status: String? = null,
    val message: String? = null,
    @SerializedName("unique_key") val uniqueKey: String? = null,
)
