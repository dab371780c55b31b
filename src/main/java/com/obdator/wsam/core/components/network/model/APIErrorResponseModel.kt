/*
 * Holds an error text and a timestamp, both nullable and defaulting to null.
 */
package com.obdator.wsam.core.components.network.model

data class APIErrorResponseModel(
    val error: String? = null,
    val timestamp: String? = null
)
