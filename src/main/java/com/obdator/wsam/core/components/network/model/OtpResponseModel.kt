/*
 * Holds an optional status, message and remaining attempt count, all defaulting to null;
 * remainingAttempt is read from the key remaining_attempt.
 */
package com.obdator.wsam.core.components.network.model

import com.google.gson.annotations.SerializedName

data class OtpResponseModel(
    val status: String? = null,
    val message: String? = null,
    @SerializedName("remaining_attempt")
    val remainingAttempt: Int? = null
)
