/*
 * Exposes one ping entry point that tries the native process ping first. It falls back to PingJava
 * when the native ping throws anything other than an interruption. Each backend is created lazily,
 * on first use.
 */
package com.soltebex.ping

import android.util.Log
import com.soltebex.ping.model.PingResult

class PingTools {

    private val TAG = PingTools::class.java.name

    private val pingNative by lazy { PingNative.newInstance() }
    private val pingJava by lazy { PingJava.newInstance() }

    private fun doNativePing(host: String?): PingResult? = pingNative.doPing(host)

    private fun doJavaPing(host: String?): PingResult? = pingJava.doPing(host)

    internal fun doPing(host: String?): PingResult? {
        return try {
            doNativePing(host)
        } catch (e: InterruptedException) {
            PingResult(host = host, errorInfo = "Interrupted during native ping: ${e.message}")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Exception during native ping: ${e.message}") // Log the error message
            doJavaPing(host) // Retry using Java ping
        }
    }

    companion object {
        @Synchronized
        fun newInstance() = PingTools()
    }
}
