/*
 * Pairs a device identifier with a response string; both are required and read-only.
 */
package com.obdator.wsam.core.model.integrity

data class IntegrityRequestModel(
    val deviceID: String,
    val response: String,
)
