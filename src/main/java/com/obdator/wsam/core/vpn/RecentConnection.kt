package com.obdator.wsam.core.vpn

import kotlinx.serialization.Serializable

/**
 * Individual recent VPN connection entry.
 * Represents a single historical connection with timestamp.
 */
@Serializable
data class RecentConnection(
    val countryName: String?,
    val countryIsoCode: String,
    val cityName: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
