/*
 * Serializable record carrying a user name, passcode and expiry date as text.
 */
package com.obdator.wsam.core.vpn.model

import kotlinx.serialization.Serializable

@Serializable
data class VpnConfigResponse(val userName: String, val passcode: String, val expiryDate: String)
