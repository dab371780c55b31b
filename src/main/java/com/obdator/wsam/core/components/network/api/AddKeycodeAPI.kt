/*
 * Builds the URL string for the accounts upgrade page, using the host, client id and device id
 * from the injected IServiceConfig plus the caller's keycode, token and expiry.
 */
package com.obdator.wsam.core.components.network.api

import android.net.Uri

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.structure.Injection

object AddKeycodeAPI {
    private val config by Injection.Registry.inject<IServiceConfig>()
    /**
     * Because BASE_URL is lazy, the accounts host is read once, on first use, and reused after
     * that.
     */
    private val BASE_URL: String by lazy { "https://${config.accountsHost()}/v1/ui/upgrade" }
    private const val PAGE_CONTEXT = "?context=profile"
    private const val CLIENT_ID = "client_id"
    private const val DEVICE_ID = "device_id"
    private const val CURRENT_KEYCODE = "current_keycode"
    private const val EXPIRY = "expiry"
    private const val REDIRECT_URI = "redirect_uri"
    private const val TOKEN = "token"

    fun buildAddKeycodeAPI(
        accessToken: String,
        currentKeycode: String,
        numberOfDaysLeft: String
    ): String {
        // appendQueryParameter encodes each key and value, so the "?" and "=" inside the redirect
        // value come out percent-encoded. Parameters appear in the order they are appended.
        return Uri.parse(BASE_URL).buildUpon()
            .appendQueryParameter(CLIENT_ID, config.clientId())
            .appendQueryParameter(DEVICE_ID, config.deviceId)
            .appendQueryParameter(CURRENT_KEYCODE, currentKeycode)
            .appendQueryParameter(
                REDIRECT_URI,
                "wsam://com.obdator.authy.authorization.receiver$PAGE_CONTEXT"
            )
            .appendQueryParameter(TOKEN, accessToken)
            .appendQueryParameter(EXPIRY, numberOfDaysLeft)
            .build()
            .toString()
    }
}
