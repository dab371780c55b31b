/*
 * Holds the data nested in an auth request. NEED defaults to a space-separated list of the items
 * requested.
 */
package com.obdator.wsam.core.platform.skyEvent.model

data class SkyRequestData(
    val CLIENTVERSION: String,
    val KEYCODE: String,
    val NEED: String = "TOKEN TOKENEXPIRE ALLOWEDLICMODS EXPIRYDATE SEATCOUNT AGENTBITS",
    val OS: String,
)
