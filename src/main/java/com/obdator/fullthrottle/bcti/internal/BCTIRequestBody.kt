package com.obdator.fullthrottle.bcti.internal

import kotlinx.serialization.Serializable

/**
 * The JSON body of a BCTI lookup; the property names are the wire names.
 */
@Serializable
internal data class BCTIRequestBody(
    val oemId: String,
    val deviceId: String,
    val uid: String,
    val category: String,
    val reputation: String,
    val queries: List<String>,
    val urls: List<String>
)
