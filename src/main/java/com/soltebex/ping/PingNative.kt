/*
 * Runs the system ping once for a host and parses its text output into a PingResult. doPing
 * chooses ping6 for IPv6 addresses and ping otherwise, waits for the process to exit, and reads
 * stdout only on exit code 0. It hands that text to analysisCurrentPingResult, which sets the
 * average round-trip time and reachability, or an error message.
 */
package com.soltebex.ping

import com.soltebex.ping.model.PingResult
import java.io.BufferedReader
import java.io.InputStreamReader

internal class PingNative private constructor() {

    private val TAG = PingNative::class.java.name

    /**
     * Returns a copy of pingResult, so the host set by the caller is kept. Returns null when
     * resultData is null or when pingResult is null.
     */
    private fun analysisCurrentPingResult(pingResult: PingResult?, resultData: String?): PingResult? {
        resultData?.let {
            val failMessage = when {
                it.contains("0% packet loss") -> {
                    val start = it.indexOf("/mdev = ")
                    val end = it.indexOf(" ms\n", start)
                    if (start != -1 && end != -1) {
                        // Skips the 8 characters of "/mdev = ". For "rtt min/avg/max/mdev =
                        // 12.3/14.5/16.7/1.2 ms\n" this gives "12.3/14.5/16.7/1.2", and index 1 of
                        // the split is 14.5.
                        val info = it.substring(start + 8, end)
                        val infoGroup = info.split("/")
                        return pingResult?.copy(
                            timeTaken = infoGroup[1].toFloat(), // 平均 RTT
                            isReachable = true
                        )
                    } else {
                        "Error: $it"
                    }
                }

                it.contains("100% packet loss") -> "100% packet loss"
                // The when takes the first branch that matches, so the order of these checks
                // decides which message applies.
                it.contains("% packet loss") -> "partial packet loss"
                it.contains("unknown host") -> "unknown host"
                else -> "unknown error in analysisCurrentPingResult"
            }
            return pingResult?.copy(
                errorInfo = failMessage
            )
        }
        return null
    }

    companion object {
        @Synchronized
        fun newInstance() = PingNative()
    }

    internal fun doPing(host: String?): PingResult? {
        if (host == null) return PingResult(errorInfo = TAG + " : host is null")
        val result = StringBuilder()
        // The host is passed as a single argument so it cannot add options to the ping command
        val processBuilder = Runtime.getRuntime().exec(
            arrayOf(if (IPUtil.isIPv6Address(host)) "ping6" else "ping", "-c", "1", host)
        )
        // Blocks until ping exits, since exitValue throws while the process is still running.
        processBuilder.waitFor()
        return when (processBuilder.exitValue()) {
            0 -> {
                val reader = BufferedReader(InputStreamReader(processBuilder.inputStream))
                var inputLine: String?
                while (reader.readLine().also { inputLine = it } != null) {
                    result.append(inputLine).append("\n")
                }
                analysisCurrentPingResult(PingResult(host = host), result.toString())
            }

            1 -> PingResult(host = host, errorInfo = "failed, exit = 1")
            else -> PingResult(host = host, errorInfo = "error, exit = 2")
        }
    }
}
