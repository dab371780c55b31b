/*
 * Runs repeated ping sessions and reports an averaged summary after every three finished pings.
 * startSession launches a coroutine that waits the current interval and then starts a ping. The
 * listener stores each finished ping, and on the third one the callback gets calculateSummary's
 * result. scheduleSessionPing then clears the data, stops the ping and starts the next session
 * with a grown interval. currentPingCount, statsList and sessionIntervalInSecond are shared by
 * these steps, and stopAllActiveSession ends the ping session and cancels the coroutine scope.
 */
package com.lorrovia.sdk.android.utb

import com.lorrovia.sdk.android.common.logD
import com.lorrovia.sdk.android.common.logE
import com.soltebex.UTBChecker
import com.soltebex.event.PingListener
import com.soltebex.event.UtbPingHostType
import com.soltebex.ping.Ping
import com.soltebex.ping.PingConfiguration
import com.soltebex.ping.model.PingResult
import com.soltebex.ping.model.UtbPingsStats
import com.soltebex.util.error.PingException
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SessionUTBChecker(
    private val pingSession: PingSession,
    private val pingConfiguration: PingConfiguration,
    private val callback: (UtbPingsStats) -> Unit
) : UTBChecker {

    /**
     * Counts finished pings in the current round; clearSessionData resets it to zero.
     */
    private var currentPingCount = 0
    private val TAG = SessionUTBChecker::class.java.name

    private var job: Job? = null

    /**
     * Logs and prints any uncaught exception from coroutines launched in scope, so a failure there
     * is reported here instead of reaching the default handler.
     */
    private val coroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logE("coroutineExceptionHandler, ${exception.message}", TAG)
                exception.printStackTrace()
            }
        }

    /**
     * Holds the current round's results, which calculateSummary averages and every stopSession
     * empties.
     */
    val statsList: ArrayList<UtbPingsStats> = ArrayList()
    /**
     * Created on first use, which may be a stopSession call before any ping has started.
     */
    private val ping: Ping by lazy { Ping.newInstance() }
    /**
     * Grows on every rescheduled round; stopSession does not reset it.
     */
    private var sessionIntervalInSecond = pingSession.sessionIntervalInSeconds
    /**
     * Pings and delays run on the IO dispatcher; cancelling this scope cancels every job launched
     * from it.
     */
    private val scope = CoroutineScope(Dispatchers.IO + coroutineExceptionHandler)

    private val pingListener = object : PingListener {
        override fun onFinish(utbPingsStats: UtbPingsStats) {
            logD("$ping ${this@SessionUTBChecker}: STATS ${utbPingsStats}")
            handlePingStats(utbPingsStats)
        }

        override fun onResult(pingResult: PingResult?) {
            logD("$ping ${this@SessionUTBChecker}: RESULT ${pingResult}")
        }
    }

    private fun clearSessionData() {
        currentPingCount = 0
        statsList.clear()
    }

    /**
     * The summary is built before scheduleSessionPing clears statsList, so the callback sees every
     * result stored in this round.
     */
    private fun handlePingStats(utbPingsStats: UtbPingsStats) {
        currentPingCount++
        statsList.add(utbPingsStats)
        if (currentPingCount >= 3) {
            callback.invoke(calculateSummary())
            scheduleSessionPing()
        }
    }

    /**
     * With a 5 second interval and factor 2, rounds wait 5, 10, then 20 seconds; with factor 0 the
     * interval becomes 0 and the launched coroutine does nothing, ending the cycle.
     */
    private fun scheduleSessionPing() {
        try {
            stopSession()
            // A zero or negative interval stops rescheduling.
            if (sessionIntervalInSecond > 0) {
                sessionIntervalInSecond *= pingSession.sessionReInitiateFactor
                startSession()
            }

        } catch (e: CancellationException) {
            // Cancellation is logged and rethrown so coroutine cancellation still propagates.
            e.printStackTrace()
            logE("scheduleNextPing cancelled. ${e.message}")
            throw e
        }
    }

    private fun startPing() {
        ping.startPing(pingConfiguration, pingListener)
    }

    private fun stopPing() {
        ping.stopPing()
    }

    @Throws(PingException::class)
    override fun startSession() {
        // Each call replaces job with a new coroutine; the delay converts seconds to milliseconds
        // (5 becomes 5000 ms) before a single ping starts.
        logE("Starting session..$sessionIntervalInSecond")
        job = scope.launch {
            if (sessionIntervalInSecond > 0 && isActive) {
                logE("Started session..${sessionIntervalInSecond}")
                delay(sessionIntervalInSecond * 1000L)
                startPing()
            }
        }
    }

    /**
     * Ends the ping session as well as the current round; after the scope is cancelled, later
     * startSession calls launch into a cancelled scope.
     */
    override fun stopAllActiveSession() {
        stopSession()
        ping.endPingSession()

        if (scope.isActive) {
            scope.cancel()
        }
    }

    /**
     * Clears the round's counters and results, stops the ping and cancels the pending delayed
     * start if it is still active.
     */
    override fun stopSession() {
        logE("Stopping session..${sessionIntervalInSecond} s")
        clearSessionData()
        stopPing()
        job?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }


    /**
     * Sums packet counts, averages loss, timing and deviation over statsList, and takes host and
     * host type from the last entry. Three entries with average round trips 10, 20 and 30 and four
     * packets sent each give 20 and 12. With an empty list the divisions give NaN for the averaged
     * fields.
     */
    fun calculateSummary(): UtbPingsStats {

        var packetsSent = 0
        var packetsReceived = 0
        var packetsLoss = 0.0
        var roundTripTimeMin = 0.0
        var roundTripTimeMax = 0.0
        var roundTripTimeAvg = 0.0
        var standardDeviation = 0.0
        var pingHost: String? = ""
        var utbPingHostType = UtbPingHostType.NONE
        for (pingsStat in statsList) {
            // Sum up the packet data
            packetsSent += pingsStat.packetsSent
            packetsReceived += pingsStat.packetsReceived
            packetsLoss += pingsStat.packetsLoss
            roundTripTimeMin += pingsStat.roundTripTimeMin
            roundTripTimeMax += pingsStat.roundTripTimeMax
            roundTripTimeAvg += pingsStat.roundTripTimeAvg
            standardDeviation += pingsStat.standardDeviation
            pingHost = pingsStat.pingHost
            utbPingHostType = pingsStat.utbPingHostType
        }

        return UtbPingsStats(
            packetsSent,
            packetsReceived,
            packetsLoss / statsList.size,
            roundTripTimeMin / statsList.size,
            roundTripTimeMax / statsList.size,
            roundTripTimeAvg / statsList.size,
            standardDeviation / statsList.size,
            pingHost,
            utbPingHostType
        )
    }

    companion object {
        fun newInstance(
            pingSession: PingSession,
            pingConfiguration: PingConfiguration,
            listener: (UtbPingsStats) -> Unit
        ): SessionUTBChecker {
            return SessionUTBChecker(pingSession, pingConfiguration, listener)
        }
    }
}
