/*
 * Decodes the Base64 credential string to UTF-8 JSON and parses it into VPNCredentialsDecoded.
 */
package com.obdator.wsam.core.components.network.model

import android.util.Base64
import com.google.gson.Gson
import kotlin.text.Charsets

/**
 * VPN Credentials response
 */
data class VPNConfigurationResponse(
    val cred: String
) {
    fun decodeCredentials(gson: Gson = Gson()): VPNCredentialsDecoded? {
        return try {
            val bytes = Base64.decode(cred, Base64.DEFAULT)
            val credStr = String(bytes, Charsets.UTF_8)
            gson.fromJson(credStr, VPNCredentialsDecoded::class.java)
        } catch (e: Exception) {
            // Bad Base64 or malformed JSON gives null instead of throwing, so callers must check
            // for null.
            null
        }
    }
}
