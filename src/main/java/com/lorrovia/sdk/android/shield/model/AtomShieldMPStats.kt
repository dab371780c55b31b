/*
 * Immutable record of socket address, response, error code and messages, and feature types; each
 * field defaults to empty, zero or null.
 */
package com.lorrovia.sdk.android.shield.model

import com.lorrovia.sdk.android.shield.states.AtomShieldFeature

data class AtomShieldMPStats(
    val socketIP: String? = "",
    val socketPort: String = "0",
    val socketResponse: String? = null,
    val socketErrorCode: Int = 0,
    val socketErrorMessage: String? = null,
    val socketErrorInnerMessage: String? = null,
    val featureType: List<AtomShieldFeature>? = mutableListOf()
)
