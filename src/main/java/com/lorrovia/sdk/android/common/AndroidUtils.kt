/*
 * Provides Android helpers used across the SDK: a DNS lookup with a timeout, domain and coordinate
 * checks, view tinting and drawable helpers, HTML color formatting, and device queries for
 * always-on VPN status and WireGuard key generation.
 */
package com.lorrovia.sdk.android.common

import android.content.Context
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import java.net.Inet4Address
import java.net.InetAddress
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Returns as soon as the lookup coroutine is launched on Dispatchers.IO. The callback then runs on
 * that IO coroutine and receives either an address string or null.
 */
internal suspend fun dnsLookupWithTimeout(
    host: String,
    isIPv4OnlySupportedDNS:Boolean,
    callback: (String?) -> Unit
) {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    val coroutineScope = CoroutineScope(dispatcher)
    coroutineScope.launch {

        // If resolution takes longer than 2000 ms, this gives null, so the callback receives null.
        val ipAddress = withTimeoutOrNull(2000) { // 2 seconds timeout
            coroutineScope.async {
            try {

                // In IPv4-only mode, a loopback or IPv6 result falls through to the null below.
                // Otherwise, the first resolved address is returned whatever its family.
                if(isIPv4OnlySupportedDNS) {
                    val address = InetAddress.getByName(host)
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        val hostAddress = address.hostAddress
                        return@async hostAddress
                    }
                }else{
                    val address = InetAddress.getByName(host)
                    return@async address.hostAddress
                }

            } catch (e: Exception) {
                null
            }
            return@async null
            }.await()
        }
        // This runs exactly once per call, after success, failure or timeout.
        callback(ipAddress)
    }
}

internal fun Context.getStringHtmlColorNoAlpha(@ColorRes resource: Int): String =
    ContextCompat.getColor(this, resource).toStringHtmlColorNoAlpha()

/**
 * Needs at least two dot-separated labels. Each label must be 1 to 63 letters, digits, hyphens or
 * underscores and must not start or end with a hyphen. For example, "a.b" passes, while
 * "localhost", "a..b" and "example.com." fail because they have one label or an empty label.
 */
fun isValidDomain(domain: String): Boolean {
    val pattern =
        Pattern.compile("^(?!-)[A-Za-z0-9-_]{1,63}(?<!-)$")
    if (domain.isEmpty()) {
        return false
    }
    val parts = domain.split(".")
    if (parts.size < 2) {
        return false
    }
    for (part in parts) {
        if (!pattern.matcher(part).matches()) {
            return false
        }
    }
    return true
}

fun isValidLatLang(latitude:Double?,longitude:Double?):Boolean{
    // Each value is truncated with toInt before the range check, and the upper bounds are
    // exclusive. For example, latitude 89.9 becomes 89 and passes, 90.0 fails, and -90.7 becomes
    // -90 and passes. A null latitude or longitude gives false.
    if(latitude?.toInt() in -90 until 90 && longitude?.toInt() in -180 until 180){
        return true
    }
    return false
}

internal fun ImageView.setColorTint(@ColorRes colorRes: Int) {
    this.colorFilter =
            BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(
                    ContextCompat.getColor(context, colorRes),
                    BlendModeCompat.SRC_IN
                )
}

internal fun Button.setStartDrawable(id: Int = 0) {
    // Sets the drawable as the left compound drawable and clears the other three sides, since 0
    // means no drawable.
    this.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0)
}

/**
 * Formats a color int as "#RRGGBB", dropping the alpha channel.
 */
internal fun Int.toStringHtmlColorNoAlpha(): String = Integer.toHexString(this).padStart(8, '0').drop(2).let { "#$it" }

/**
 * Device helpers the SDK calls as AndroidUtils.
 */
object AndroidUtils {

    /**
     * True when this app is the device's always-on VPN.
     */
    fun isAlwaysOnActive(context: Context): Boolean =
        Settings.Secure.getString(context.contentResolver, "always_on_vpn_app") == context.packageName

    /**
     * A new WireGuard key pair as (private key, public key), both Base64.
     */
    fun generateKeyPair(): Pair<String, String> {
        val keyPair = com.wireguard.crypto.KeyPair()
        return Pair(keyPair.privateKey.toBase64(), keyPair.publicKey.toBase64())
    }
}
