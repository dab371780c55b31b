/*
 * Watches the WireGuard backend's logcat output to decide whether a tunnel's handshake succeeded
 * or failed, and reports the result to the tunnel. startWGLogDetection resets the shared flags and
 * launches one IO coroutine that runs logcat, parses each line into a LogLine and matches its
 * message against the WgConstant texts. stopWGLogDetection can be called from outside or by the
 * coroutine itself. It clears the log buffer, kills the process, cancels the job and resets the
 * singleton fields these calls share.
 */
package com.wireguard.util

import android.util.Log
import com.wireguard.android.backend.Tunnel
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WgLogDetector {

    /** Begin Log Detection Variable Declarations */
    private var job: Job? = null // Job for the coroutine, if needed
    private val scope = CoroutineScope(Dispatchers.IO)
    private var shouldRunLogDetector: Boolean = false // Flag to determine if logDetector should run or not
    private var isTunnelUp: Boolean = false // Flag to keep track of whether the handshake succeeded
    private var process: Process? = null
    /**
     * Counts handshake error lines seen in the current run; it is reset on start, on stop and on
     * exit.
     */
    private var handshakeFailedCount = 0
    private const val WGLogTAG = "WireGuardGoBackendLogs"
    private val TAG = "WgLogDetect"
    /** End Log Detection Variable Declarations */

    /**
     * This code segment looks for logs tagged as WireGuardGoBackendLogs. It specifically looks for logs containing
     * "Received handshake response" which indicates that encrypted tunnel section of the established VPN is alive.
     */
    private fun getWGLogsForAwaitedKeyPair(tunnel: Tunnel) {
        job = scope.launch {
            Log.d(TAG, "shouldRunLogDetector $shouldRunLogDetector")
            if (!shouldRunLogDetector) {
                return@launch
            }

            try {
                // Follows the main buffer in threadtime format, showing only the backend tag at
                // debug level and above; *:S silences all other tags.
                process = Runtime.getRuntime().exec("logcat -b main -v threadtime $WGLogTAG:D *:S")
                process?.let { process ->
                    if (isActive) {
                        val wgLoggerLines = BufferedReader(InputStreamReader(process.inputStream, StandardCharsets.UTF_8))
                        while (shouldRunLogDetector) {
                            (wgLoggerLines.readLine() ?: break).let {
                                val logLine = parseLine(it)

                                logLine?.let {
                                    if (it.tag.contains(WGLogTAG)) {
                                        // The isTunnelUp check keeps a repeated success line from
                                        // reporting UP twice.
                                        if (it.msg.contains(WgConstant.HANDSHAKE_SUCCESS, ignoreCase = true) && !isTunnelUp) {
                                            // WG is alive
                                            Log.d(TAG, "handshake success!")
                                            isTunnelUp = true
                                            withContext(Dispatchers.Main) {
                                                tunnel.onStateChange(Tunnel.State.UP)
                                                // Stopping from here clears the stop flag and
                                                // cancels this job, so the loop ends once UP is
                                                // reported.
                                                stopWGLogDetection()
                                            }

                                        } else if (it.msg.contains(WgConstant.HANDSHAKE_ERROR)) {
                                            // keep track of how many failures
                                            if (handshakeFailedCount < 3) {
                                                handshakeFailedCount++
                                                Log.d(TAG, "handshake failed! count = $handshakeFailedCount")

                                            } else {
                                                handshakeFailedCount = 0
                                                withContext(Dispatchers.Main) {
                                                    tunnel.onStateChange(Tunnel.State.HANDSHAKE_FAILED)
                                                }
                                                stopWGLogDetection()
                                                return@launch
                                            }

                                        }
                                    }

                                }

                            }

                        }

                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Resets state on exit while this run is still the current one, so a later start
                // begins from zero.
                if (job === coroutineContext[Job]) {
                    isTunnelUp = false
                    handshakeFailedCount = 0
                    process?.destroy()
                    process = null
                }

                Log.e(TAG,"wg log destroy")
            }

        }

    }

    /**
     * Safely instigates WG log detection which looks for logs containing "Received handshake response" which indicates
     * that encrypted tunnel section of the established VPN is alive.
     */
    fun startWGLogDetection(tunnel: Tunnel) {
        // Set before launching, since the coroutine checks this flag first and returns at once
        // when it is false.
        shouldRunLogDetector = true
        isTunnelUp = false
        handshakeFailedCount = 0
        getWGLogsForAwaitedKeyPair(tunnel)

    }

    /**
     * Safely kills WG log detection process.
     */
    fun stopWGLogDetection() {
        try {
            // Clears the logcat buffers with -c so that a later run, which first reads what is
            // already buffered, does not see old handshake lines.
            Runtime.getRuntime().exec("logcat -b main -v threadtime *:V -c")
            Log.d(TAG,"wg logs cleared!")

        } catch (e: Exception) {
            e.printStackTrace()
        }

        process?.destroy()
        process = null
        shouldRunLogDetector = false
        isTunnelUp = false
        handshakeFailedCount = 0
        // Destroying the process lets a blocked read end, and cancel stops the coroutine. Nulling
        // job makes the stopped run's finally block skip its reset.
        job?.cancel()
        job = null

    }

    /**
     * Holds one parsed threadtime line; only tag and msg are read by the detector.
     */
    private class LogLine(
        var pid: Int,
        var tid: Int,
        var time: Date?,
        var level: String,
        var tag: String,
        var msg: String
    )

    /**
     * threadtime stamps carry no year, so the current year is prefixed before parsing. An
     * unparseable stamp yields null rather than failing the line.
     */
    private fun parseTime(timeStr: String): Date? {
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        return try {
            format.parse("${getYear()}-$timeStr")

        } catch (e: ParseException) {
            null

        }

    }

    private fun getYear(): String {
        val dateFormat: DateFormat = SimpleDateFormat("yyyy", Locale.US)

        return dateFormat.format(Date())

    }

    private fun parseLine(line: String): LogLine? {
        // The groups are: 1 the month-day time stamp, 2 pid, 3 tid, 4 the one-letter level, 5 the
        // tag up to the colon with trailing spaces trimmed, and 6 the message. An optional
        // alphanumeric token may sit between the time stamp and pid.
        val pattern =
            Pattern.compile("^(\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.\\d{3})(?:\\s+[0-9A-Za-z]+)?\\s+(\\d+)\\s+(\\d+)\\s+([A-Z])\\s+(.+?)\\s*: (.*)\$")
        val matcher = pattern.matcher(line)

        // Lines that do not match, such as logcat's buffer headers, give null and are skipped by
        // the caller.
        if (matcher.matches()) {
            try {
                val pid = matcher.group(2).toInt()
                val tid = matcher.group(3).toInt()
                val time: Date? = parseTime(matcher.group(1))
                val level = matcher.group(4)
                val tag = matcher.group(5)
                val msg = matcher.group(6)

                return LogLine(pid, tid, time, level, tag, msg)

            } catch (e: Exception) {
                return null

            }

        }

        return null

    }

}
