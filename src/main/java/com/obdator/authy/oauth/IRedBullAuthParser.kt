/*
 * Reads client and device IDs out of redirect URLs and records a flag from a redirect URL for
 * later checks.
 */
package com.obdator.authy.oauth

interface IRedBullAuthParser {

    fun getDecodedClientId(redirectUrl: String): String

    fun decodeAndSetRedBullFlag(redirectUrl: String)

    fun isRedBull(): Boolean

    fun getClientIdBasedOnRedBullFlag(clientId: String): String
    fun getDecodedDeviceId(redirectUrl: String): String
}
