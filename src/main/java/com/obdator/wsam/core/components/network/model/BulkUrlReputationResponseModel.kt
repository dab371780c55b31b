/*
 * Pairs an integer status with a required list of UrlResult entries.
 */
package com.obdator.wsam.core.components.network.model

data class BulkUrlReputationResponseModel(
    val status: Int,
    val results: List<UrlResult>
)
