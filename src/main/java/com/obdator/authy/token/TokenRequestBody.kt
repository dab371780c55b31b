/*
 * Serializable body carrying the fields of a token request, with state defaulting to a fixed
 * value.
 */
package com.obdator.authy.token

import kotlinx.serialization.Serializable

@Serializable
data class TokenRequestBody(
    val client_id: String,
    val device_id: String,
    val grant_type: String,
    val code_verifier: String,
    val code: String,
    val redirect_uri: String,
    val state: String = "somestate"
)
