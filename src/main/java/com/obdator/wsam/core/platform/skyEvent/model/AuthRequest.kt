/*
 * Holds the authentication request fields, all nullable, with the token request data nested in
 * IDATA.
 */
package com.obdator.wsam.core.platform.skyEvent.model

data class AuthRequest(
    private val IDATA: SkyRequestData?,
    private val CLIENTHOST: String?,
    private val MID1: String?,
    private val MID2: String?,
    private val MID3: String?,
    private val SV: String?,
    private val TRANS: String?,
)
