/*
 * Runs repeated ping rounds against one configured host on an IO coroutine scope and reports to a
 * PingListener. startPing stores the configuration and launches doPing. doPing sends
 * packetRequestCount pings through PingTools and tallies replies, losses and times in shared
 * fields. It then calls onFinish with getPingStats, clears the tallies and relaunches itself after
 * the interval. stopPing cancels the current round, and endPingSession cancels the whole scope.
 */
package com.soltebex.ping

import com.soltebex.event.PingListener
import com.soltebex.event.UtbPingHostType
import com.soltebex.ping.model.UtbPingsStats
import com.soltebex.util.error.PingErrorCodes
import com.soltebex.util.error.PingException
import com.soltebex.util.logE
import java.net.InetAddress
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.pow
import kotlin.math.sqrt

class Ping private constructor() {
    private var pingJob: Job? = null
    private var pingTools: PingTools = PingTools.newInstance()
    private var pingConfiguration: PingConfiguration? = null
    private var inetAddress: InetAddress? = null
    private var packetsSent = 0
    private var packetsReceived = 0
    private var packetsLoss = 0.0
    private var roundTripTimeMin = 0.0
    private var roundTripTimeMax = 0.0
    private var roundTripTimeAvg = 0.0
    private var standardDeviation = 0.0
    /**
     * Round-trip times in milliseconds of the replies in the current round; losses add nothing
     * here.
     */
    private val timeTakenList: ArrayList<Double> = arrayListOf()
    val TAG = Ping::class.java.name
    /**
     * Blocks a second concurrent run; only stopPing sets it back to false.
     */
    private var isAlreadyPinging = false

    private val coroutineExceptionHandler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            // Logs any exception that escapes a ping coroutine, then resets the tallies and drops
            // the configuration.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logE("coroutineExceptionHandler, ${exception.message}", TAG)
                exception.printStackTrace()
                clearPingResult()
                this@Ping.pingConfiguration = null
            }
        }
    private val scope = CoroutineScope(Dispatchers.IO + coroutineExceptionHandler)


    companion object {
        @Synchronized
        fun newInstance(): Ping {
            return Ping()
        }
    }

    /**
     * Resets the tallies and the guard so startPing can run again, then cancels the running round,
     * which then skips onFinish and rescheduling.
     */
    fun stopPing() {
        clearPingResult()
        pingConfiguration = null
        isAlreadyPinging = false
        pingJob?.takeIf{
            it.isActive
        }?.cancel()
    }

    @Throws(PingException::class)
    fun startPing(pingConfiguration: PingConfiguration, pingListener: PingListener?) {
        // A call while a run is in progress throws PingException 10004, with the message
        // PingErrorCodes gives for it.
        if (isAlreadyPinging) {
            throw PingException(
                10004,
                PingErrorCodes.getErrorMessage(10004)
            )
        }
        this.pingConfiguration = pingConfiguration
        doPing(pingListener)
        isAlreadyPinging = true
    }

    private fun doPing(pingListener: PingListener?) {
        pingJob = scope.launch {
            pingConfiguration?.also {
                // With a count of 0 or less, nothing is sent and onFinish gets zeroed stats.
                var pingRequestCount = it.packetRequestCount
                while (pingRequestCount > 0 && isActive) {
                    packetsSent++
                    val pingResult = pingTools.doPing(it.host)
                    // If the run was cancelled during the request, the result is dropped without
                    // tallying it or notifying the listener.
                    if (!isActive) break
                    val errorInfo = pingResult?.errorInfo
                    // A null or empty errorInfo counts as a reply and its time is recorded; any
                    // other value counts as a loss.
                    if (errorInfo.isNullOrEmpty()) {
                        packetsReceived++
                        val timeTakenMillis = (pingResult?.timeTaken ?: 0f).toDouble()
                        timeTakenList.add(timeTakenMillis)
                    } else {
                        packetsLoss++
                    }
                    pingRequestCount--
                    pingListener?.onResult(pingResult)
                }
            }
            // A cancelled run ends here, with no onFinish and no next round.
            if (!isActive) return@launch
            pingListener?.onFinish(getPingStats())
            // The tallies must be cleared first because getPingStats adds onto the current field
            // values, such as standardDeviation.
            clearPingResult()
            scheduleNextPing(pingListener)
        }
    }

    // Starts the next ping round after the configured interval (in seconds) while the job is still active.
    private suspend fun scheduleNextPing(pingListener: PingListener?) {
        try {
            pingJob?.takeIf {
                it.isActive
            } ?: return

            // An interval of 0 or less stops after one round. For example, an interval of 5 waits
            // 5000 ms and then launches a new job that replaces pingJob.
            pingConfiguration?. takeIf{
                it.pingRequestInterval>0
            }?.also {
                val nextDelay = it.pingRequestInterval * 1000L
                delay(nextDelay)
                doPing(pingListener)
            }

        } catch (e: CancellationException) {
            // It is rethrown so that cancellation still ends this coroutine instead of being
            // swallowed.
            e.printStackTrace()
            logE("scheduleNextPing Cancelled. ${e.message}", TAG)
            throw e
        }
    }

    private fun getPingStats(): UtbPingsStats {
        logE("time taken to individual ping: $timeTakenList", TAG)
        // Turns the loss count into a percentage of packets sent, so 1 lost of 4 gives 25.0, and 0
        // sent gives 0.0.
        packetsLoss = if (packetsSent > 0) (packetsLoss / packetsSent) * 100 else 0.0
        roundTripTimeMin = timeTakenList.minOrNull() ?: 0.0
        roundTripTimeMax = timeTakenList.maxOrNull() ?: 0.0
        if (timeTakenList.isNotEmpty()) {
            roundTripTimeAvg = timeTakenList.sum() / timeTakenList.size
            // This is the population deviation: times 10 and 20 give a mean of 15, squared
            // deviations of 25 + 25 = 50, then 50 / 2 = 25, whose square root is 5.
            for (i in timeTakenList) {
                standardDeviation += (i - roundTripTimeAvg).pow(2)
            }
            standardDeviation = sqrt(standardDeviation / timeTakenList.size)
        }
        return UtbPingsStats(
            packetsSent = packetsSent,
            packetsReceived = packetsReceived,
            packetsLoss = packetsLoss,
            roundTripTimeMin = roundTripTimeMin,
            roundTripTimeMax = roundTripTimeMax,
            roundTripTimeAvg = roundTripTimeAvg,
            standardDeviation = standardDeviation,
            pingHost = pingConfiguration?.host,
            utbPingHostType = pingConfiguration?.utbPingHostType ?: UtbPingHostType.NONE
        )
    }

    fun clearPingResult() {
        packetsSent = 0
        packetsReceived = 0
        packetsLoss = 0.0
        roundTripTimeMin = 0.0
        roundTripTimeMax = 0.0
        roundTripTimeAvg = 0.0
        standardDeviation = 0.0
        timeTakenList.clear()
    }

    /**
     * Cancelling the scope's Job also cancels pingJob, and anything launched in this scope
     * afterwards starts out cancelled.
     */
    fun endPingSession() {
        clearPingResult()
        if (scope.isActive) {
            (scope.coroutineContext[Job] ?: error("Scope cannot be cancelled because it does not have a job: $scope")).cancel()
        }
    }

}
