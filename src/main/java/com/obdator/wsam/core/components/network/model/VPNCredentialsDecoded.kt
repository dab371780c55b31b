package com.obdator.wsam.core.components.network.model

/**
 * VPN credentials decoded once credentials are decoded
 */
data class VPNCredentialsDecoded(
    val vpnUsername: String,
    val vpnPassword: String,
    val expiryDate: String
)
