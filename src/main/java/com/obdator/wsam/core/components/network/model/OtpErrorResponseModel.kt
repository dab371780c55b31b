/*
 * Same shape as APIErrorResponseModel, with nullable error text and timestamp, both defaulting to
 * null.
 */
package com.obdator.wsam.core.components.network.model

data class OtpErrorResponseModel(
    val error: String? = null,
    val timestamp: String? = null
)
