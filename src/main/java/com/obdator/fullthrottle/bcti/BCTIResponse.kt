/*
 * Models a decoded response whose integer status is required, while results, request id and error
 * details are optional and default to null.
 */
package com.obdator.fullthrottle.bcti

import kotlinx.serialization.Serializable

/**
 * The generated serializer requires status when decoding, but the other properties may be absent
 * because they have defaults.
 */
@Serializable
data class BCTIResponse(
    val status: Int,
    val type: String? = null,
    val results: List<INFO>? = null,
    val status_description: String? = null,
    val requestid: String? = null,
    val errormsg: String? = null,
    val error_code: Int? = null,
    val error_code_description: String? = null,
    val value: String? = null
)
