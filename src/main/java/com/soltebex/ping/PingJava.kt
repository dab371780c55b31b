/*
 * Times one reachability check through InetAddress with a 2000 ms timeout. The timing covers both
 * the name lookup and the check. An empty errorInfo marks success.
 */
package com.soltebex.ping

import com.soltebex.ping.model.PingResult
import java.io.IOException
import java.net.InetAddress

/**
This class is used to get ping results using Java ping.
 */
class PingJava private constructor() {
    private val TAG = PingJava::class.java.name

    companion object {
        @Synchronized
        fun newInstance(): PingJava {
            return PingJava()
        }
    }

    internal fun doPing(host: String?): PingResult {
        // A null host yields an unreachable result with zero time and an error text that names
        // this class.
        if (host == null) {
            return PingResult(
                null, 0.0f, false, null,
                "$TAG : host is null"
            )
        }
        var timeTaken = 0.0f
        var isReachable: Boolean
        var errorInfo = ""
        try {
            val start = System.nanoTime()
            isReachable = InetAddress.getByName(host).isReachable(2000)
            // Converts nanoseconds to milliseconds, so 1,500,000 ns gives 1.5.
            timeTaken =
                ((System.nanoTime() - start) * 1.0 / 1e6).toFloat()
            if (!isReachable) {
                errorInfo = "Timeout during Java-ping"
            }
        } catch (e: IOException) {
            isReachable = false
            errorInfo = e.toString()
        }
        return PingResult(host,
            timeTaken, isReachable, "", errorInfo)
    }
}
