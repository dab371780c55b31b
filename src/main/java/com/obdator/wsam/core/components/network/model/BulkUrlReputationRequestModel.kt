/*
 * Wraps a list of URL strings in one object.
 */
package com.obdator.wsam.core.components.network.model

data class BulkUrlReputationRequestModel(
    val urls: List<String>
)
