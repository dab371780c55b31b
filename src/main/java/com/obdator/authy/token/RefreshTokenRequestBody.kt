/*
 * Serializable request body carrying client, device, grant type and refresh token.
 */
package com.obdator.authy.token

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenRequestBody(
    val client_id: String,
    val device_id: String,
    val grant_type: String,
    val refresh_token: String
)
