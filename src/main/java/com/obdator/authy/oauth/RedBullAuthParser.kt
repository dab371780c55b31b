/*
 * Reads values from the Base64 JSON carried in a redirect URL's state parameter and stores in
 * preferences whether its authType equals RED_BULL_FLAG. isRedBull and
 * getClientIdBasedOnRedBullFlag read only that stored preference, so they reflect the last
 * decodeAndSetRedBullFlag call.
 */
package com.obdator.authy.oauth

import android.net.Uri
import android.util.Base64
import com.obdator.internal.platform.Preferences
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import org.json.JSONObject

internal class RedBullAuthParser : IRedBullAuthParser {

    private val logger: ILogger by Injection.Registry.inject()

    private val preferences = Preferences(RED_BULL_PREF_NAME)

    override fun decodeAndSetRedBullFlag(redirectUrl: String) {
        // A missing state or any parse failure gives an empty string, so the flag is stored as
        // false rather than left as before.
        val isRedBull = extractValueFromStateParam(redirectUrl, AUTH_TYPE) == RED_BULL_FLAG

        logger.debug {
            "is RedBull: $isRedBull"
        }
        preferences.setBoolean(RED_BULL_KEY_NAME, isRedBull)
    }

    // The state query parameter carries Base64-encoded JSON
    private fun extractValueFromStateParam(
        redirectUrl: String,
        key: String,
    ): String {
        // A URL without a state query parameter returns empty without attempting to decode.
        val encoded = Uri.parse(redirectUrl).getQueryParameter(PARAM_STATE) ?: return ""
        return try {
            // A bad Base64 string, invalid JSON or a missing key throws here, is caught, and
            // yields an empty string.
            JSONObject(String(Base64.decode(encoded, Base64.DEFAULT)))
                .getString(key)
        } catch (e: Exception) {
            logger.debug { "Unable to fetch Red Bull param $e" }
            ""
        }
    }

    /**
     * Swaps in the fixed client id when the stored flag is true; otherwise the given id passes
     * through.
     */
    override fun getClientIdBasedOnRedBullFlag(clientId: String) =
        if (preferences.getBoolean(
                RED_BULL_KEY_NAME
            )
        ) "YOUR_MOBILE_CLIENT_ID" else clientId

    override fun isRedBull(): Boolean = preferences.getBoolean(RED_BULL_KEY_NAME)

    override fun getDecodedClientId(redirectUrl: String): String {
        return extractValueFromStateParam(redirectUrl, "client_id")
    }

    override fun getDecodedDeviceId(redirectUrl: String): String {
        return extractValueFromStateParam(redirectUrl, "device_id")
    }

    companion object {
        const val RED_BULL_PREF_NAME = "RED_BULL"
        const val RED_BULL_KEY_NAME = "redBull"
        private const val RED_BULL_FLAG = "redbull"
        private const val AUTH_TYPE = "authType"
        const val PARAM_STATE = "state"
    }
}
