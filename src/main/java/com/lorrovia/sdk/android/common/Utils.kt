package com.lorrovia.sdk.android.common

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.lorrovia.sdk.android.data.model.NetworkData
import com.lorrovia.sdk.android.data.model.NetworkType
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls
import com.lorrovia.sdk.android.shield.states.AtomShieldFeature
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

private const val MODULE_NAME = "AtomSDK"

/**
 * Debug log of the SDK; the tag is "AtomSDK:" plus [tag].
 */
fun logD(msg: String, tag: String = "") {
    Log.d("$MODULE_NAME:$tag", msg)
}

fun logE(msg: String, tag: String = "") {
    Log.e("$MODULE_NAME:$tag", msg)
}

/**
 * Replaces the last part of an IPv4 address with 1 ("10.8.0.23" gives "10.8.0.1"): the gateway of the client's
 * subnet. Anything else comes back as it is.
 */
fun replaceLastHostOfIPAddress(ipAddress: String): String {
    val lastDot = ipAddress.lastIndexOf('.')
    if (ipAddress.count { it == '.' } != 3 || lastDot == ipAddress.length - 1) return ipAddress
    return ipAddress.substring(0, lastDot + 1) + "1"
}

/**
 * Helpers of the SDK: connectivity, error texts, process and host names.
 */
object Utils {

    /**
     * Whether the device has a network with internet, and of which kinds.
     */
    fun getInternetInfo(context: Context): NetworkData {
        val networkData = NetworkData()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return networkData
        @Suppress("DEPRECATION")
        networkData.isConnected = manager.activeNetworkInfo?.isConnected == true
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return networkData
        val types = arrayListOf<NetworkType>()
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) types.add(NetworkType.WIFI)
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add(NetworkType.CELLULAR)
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add(NetworkType.VPN)
        networkData.networkTypes = types
        return networkData
    }

    /**
     * The throwable's message, or its class name when it has none.
     */
    fun getLocalizedMessage(throwable: Throwable?): String =
        throwable?.localizedMessage ?: throwable?.javaClass?.simpleName ?: "Unknown error"

    /**
     * True when a JSON parser failed (the answer was not the JSON expected).
     */
    fun isJsonException(throwable: Throwable?): Boolean =
        throwable is JsonParseException || throwable is JSONException || throwable is JsonDataException ||
                throwable is JsonEncodingException || throwable is IllegalStateException && throwable.message?.contains("JSON") == true

    /**
     * Serializes [any] to JSON off the main thread and hands the text to [callback] on the main thread.
     */
    fun objectToString(any: Any?, callback: (String) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val json = withContext(Dispatchers.Default) { runCatching { Gson().toJson(any) }.getOrDefault("") }
            callback(json)
        }
    }

    /**
     * Name of the process this code runs in.
     */
    fun getCurrentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val pid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    /**
     * The features' names for messages: "Tracker Blocker, Ad Blocker".
     */
    fun getAtomShieldFeatures(features: List<AtomShieldFeature>?): String =
        features?.joinToString(", ") { it.toString() } ?: ""

    /**
     * Host of the SDK's base URL.
     */
    fun primaryHost(context: Context?): String = hostOf(ApiUrls.getInstance(context).baseUrl)

    /**
     * Host of the SDK's fallback base URL, or "" when there is none.
     */
    fun secondaryHost(context: Context?): String = hostOf(ApiUrls.getInstance(context).secondaryBaseUrl)

    private fun hostOf(url: String): String = runCatching { URI(url).host }.getOrNull() ?: ""
}
