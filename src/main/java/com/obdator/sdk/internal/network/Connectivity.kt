/*
 * Reports whether the device has a network of a chosen kind and whether a remote HTTP endpoint
 * answers. connectivityStatus checks the transports of the active network against the CONNECTIVITY
 * mode given at construction. getAxisConnectivityStatus performs a blocking GET through one lazily
 * created OkHttpClient. As a feature it completes immediately on start without doing any work.
 */
package com.obdator.sdk.internal.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.RemoteException
import com.obdator.sdk.internal.feature.Feature
import okhttp3.OkHttpClient
import okhttp3.Request

@SuppressLint("StaticFieldLeak")
internal class Connectivity(
    val context: Context,
    private val connection: CONNECTIVITY
) : Feature<Any, Any>(TAG, Any::class) {

    override fun onStart(dataIn: Any) {
        complete()
    }

    val connectivityStatus: Boolean get() {
        var connected = false

        try {
            context.getSystemService(Context.CONNECTIVITY_SERVICE).let { connectivityManager ->
                val connectivityManagerCast = connectivityManager as ConnectivityManager

                val network = connectivityManagerCast.activeNetwork

                // getNetworkCapabilities yields null when there is no active network, which falls
                // through to false.
                connected = connectivityManagerCast.getNetworkCapabilities(network)?.let {
                    isConnected(connection, it)
                } ?: false

            }
        } catch (e: RemoteException) {
            log.error(e) { "No network information" }
        }

        return connected
    }

    // check for wifi | cellular | either
    fun isConnected(connection: CONNECTIVITY, networkCapabilities: NetworkCapabilities) : Boolean {
        return when (connection) {
            CONNECTIVITY.WIFI -> networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            CONNECTIVITY.CELLULAR -> networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            // Only Wi-Fi and cellular count, so a network whose only transport is Ethernet gives
            // false under every mode.
            CONNECTIVITY.ALL -> networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) or networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
    }

    fun isConnectedLegacy(connection: CONNECTIVITY, networkInfo: NetworkInfo): Boolean {
        return when (connection) {
            CONNECTIVITY.WIFI -> networkInfo.type == ConnectivityManager.TYPE_WIFI
            CONNECTIVITY.CELLULAR -> networkInfo.type == ConnectivityManager.TYPE_MOBILE
            CONNECTIVITY.ALL -> (networkInfo.type == ConnectivityManager.TYPE_WIFI) or (networkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }
    }

    fun getAxisConnectivityStatus(url: String = HEALTH_CHECK_URL): Boolean {

        val request = Request.Builder().url(url).get().build()
        return try {
            // execute() blocks the calling thread until the response arrives, so this cannot run
            // on Android's main thread.
            client.newCall(request).execute().let {
                log.debug { "Axis health check body: ${it.body}"  }
                // isSuccessful is true only for 2xx status codes; any other status, or an
                // exception such as a timeout, yields false.
                it.isSuccessful
            }
        } catch (ex:Exception) {
            log.debug { "Was unable to health check AXIS: ${ex.localizedMessage}"  }
            false
        }

    }

    enum class CONNECTIVITY {
        WIFI, CELLULAR, ALL
    }

    companion object {
        const val TAG = "Connectivity"
        private const val HEALTH_CHECK_URL = "https://google.com"

    }

    /**
     * Created on the first health check and reused for later ones.
     */
    private val client: OkHttpClient by lazy { OkHttpClient() }
}
