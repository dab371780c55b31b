/*
 * Runs two ping sessions side by side, one to the VPN server and one to a public address, and
 * compares their packet loss to decide whether the internet is reachable. preparePingRequest
 * builds one PingSession from RemoteConfig and starts both checkers. Each checker's callback
 * stores its summary, sets its received flag, forwards the stats to the listener and calls
 * checkUTBOccurrence, which compares only once both flags are set. disconnectAllUtbSession reports
 * any collected stats, stops both sessions and drops the checkers. initialize must run before
 * getInstance.
 */
package com.lorrovia.sdk.android.utb

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.sdk.android.ConnectionDetails
import com.lorrovia.sdk.android.Errors
import com.lorrovia.sdk.android.RemoteConfig
import com.lorrovia.sdk.android.common.logE
import com.soltebex.UTBChecker
import com.soltebex.event.UtbPingHostType
import com.soltebex.ping.PingConfiguration
import com.soltebex.ping.model.UtbPingsStats
import com.soltebex.util.error.PingException

class UtbManager private constructor() {

    private val TAG = UtbManager::class.java.name
    /**
     * Both checkers are non-null only between the start methods and disconnectAllUtbSession, which
     * sets them back to null.
     */
    private var vpnServerUTBChecker: UTBChecker? = null
    private var publicServerUTBChecker: UTBChecker? = null
    /**
     * Set true when either session starts and false only on disconnect, so it does not show
     * whether both sessions are running.
     */
    var isRunning = false
    private var mUTBListener: UtbListener? = null
    private var vpnUtbSummary: UtbPingsStats? = null
    private var publicUtbSummary: UtbPingsStats? = null
    /**
     * Each flag is set by its checker's callback, and checkUTBOccurrence clears both together, so
     * a comparison needs a fresh summary from each side.
     */
    private var isVpnSummaryReceived = false
    private var isPublicSummaryReceived = false

    companion object {
        @JvmStatic
        private var utbManager: UtbManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): UtbManager {
            // Throws NullPointerException if initialize has not run yet or clear has run since.
            utbManager.let {
                return it
                    ?: throw NullPointerException(UtbManager::class.java.name + " should not be null, please initialize first.")
            }
        }

        @JvmStatic
        @Synchronized
        fun initialize() {
            // Repeated calls keep the existing instance and its state.
            if (utbManager == null) utbManager = UtbManager()
        }

        @JvmStatic
        fun clear() {
            // After this, getInstance throws until initialize runs again.
            utbManager = null
        }
    }

    private fun calculateSummaryOnDisconnect() {
        publicServerUTBChecker?.let {
            // The cast relies on the start methods having created every checker through
            // SessionUTBChecker.newInstance.
            val utbChecker = it as SessionUTBChecker
            // Only a session that has collected stats reports. The public session reports before
            // the VPN session.
            if (utbChecker.statsList.isNotEmpty()) {
                this.mUTBListener?.let { utbListener ->
                    utbListener.onPingStats(
                        getPingStats(utbChecker.calculateSummary()),
                        ConnectionDetails.getConnectionDetails()
                    )
                }
            }
        }
        vpnServerUTBChecker?.let {
            val utbChecker = it as SessionUTBChecker
            if (utbChecker.statsList.isNotEmpty()) {
                this.mUTBListener?.let { utbListener ->
                    utbListener.onPingStats(
                        getPingStats(utbChecker.calculateSummary()),
                        ConnectionDetails.getConnectionDetails()
                    )
                }
            }
        }
    }

    fun disconnectAllUtbSession() {
        // Summaries must be taken before the checkers are stopped and nulled, because afterwards
        // their stats can no longer be reached.
        calculateSummaryOnDisconnect()
        publicServerUTBChecker?.stopAllActiveSession()
        vpnServerUTBChecker?.stopAllActiveSession()
        publicServerUTBChecker = null
        vpnServerUTBChecker = null
        isRunning = false
    }

    // Once both summaries are in, compares their packet loss and reports when it exceeds the threshold.
    @Synchronized
    private fun checkUTBOccurrence(pingSession: PingSession) {
        // Clearing the flags first means the next pair of summaries starts a new comparison, even
        // if one summary here is null.
        if (isVpnSummaryReceived.and(isPublicSummaryReceived)) {
            isVpnSummaryReceived = false
            isPublicSummaryReceived = false
            if (null != vpnUtbSummary && null != publicUtbSummary) {
                logE("VPN Loss: ${vpnUtbSummary?.packetsLoss}, Public Loss: ${publicUtbSummary?.packetsLoss}",
                        TAG)
                // For example, public loss 40, VPN loss 10 and threshold 20 reports with the
                // public stats. Public 15, VPN 10 and threshold 20 matches no branch, so nothing
                // is reported.
                if (publicUtbSummary?.packetsLoss!! > vpnUtbSummary?.packetsLoss!!
                    && publicUtbSummary?.packetsLoss!! > pingSession.packetLossThreshold
                ) {
                    this.mUTBListener?.let { utbListener ->
                        utbListener.onUnableToAccessInternet(
                            exception = AtomException(
                                5097,
                                Errors.getErrorMessage(5097)
                            ),
                            getPingStats(publicUtbSummary!!),
                            ConnectionDetails.getConnectionDetails()
                        )
                    }
                    // The summaries are cleared here because the early return skips the shared
                    // reset at the end of the method.
                    vpnUtbSummary = null
                    publicUtbSummary = null
                    return
                } else if (vpnUtbSummary!!.packetsLoss > publicUtbSummary!!.packetsLoss
                    && vpnUtbSummary!!.packetsLoss > pingSession.packetLossThreshold
                ) {

                    this.mUTBListener?.let { utbListener ->
                        utbListener.onUnableToAccessInternet(
                            exception = AtomException(
                                5097,
                                Errors.getErrorMessage(5097)
                            ),
                            getPingStats(vpnUtbSummary!!),
                            ConnectionDetails.getConnectionDetails()
                        )
                    }
                    vpnUtbSummary = null
                    publicUtbSummary = null
                    return
                } else if (publicUtbSummary?.packetsLoss == vpnUtbSummary?.packetsLoss
                    && (publicUtbSummary?.packetsLoss!! > pingSession.packetLossThreshold
                            && vpnUtbSummary!!.packetsLoss > pingSession.packetLossThreshold)
                ) {
                    // When the losses are equal, for example both 30 with threshold 20, the public
                    // stats are reported. Control then falls through to the shared reset below.
                    this.mUTBListener?.let { utbListener ->
                        utbListener.onUnableToAccessInternet(
                            exception = AtomException(
                                5097,
                                Errors.getErrorMessage(5097)
                            ),
                            getPingStats(publicUtbSummary!!),
                            ConnectionDetails.getConnectionDetails()
                        )
                    }
                }
            }
            // Runs after the equal-loss branch or when no branch matched, so a stale summary never
            // carries into the next comparison.
            vpnUtbSummary = null
            publicUtbSummary = null
        }
    }

    /**
     * Copies each field into the SDK's PingsStats and maps the host-type enum one to one.
     */
    private fun getPingStats(stats: UtbPingsStats): PingsStats {
        val sent = stats.packetsSent
        val received = stats.packetsReceived
        val loss = stats.packetsLoss
        val rttMin = stats.roundTripTimeMin
        val rttMax = stats.roundTripTimeMax
        val rttAvg = stats.roundTripTimeAvg
        val sd = stats.standardDeviation
        val endpoint = stats.pingHost
        val pingHostType = when (stats.utbPingHostType) {
            UtbPingHostType.LOCAL -> {
                PingHostType.LOCAL
            }
            UtbPingHostType.SERVER -> {
                PingHostType.SERVER
            }
            UtbPingHostType.NONE -> {
                PingHostType.NONE
            }
        }
        return PingsStats(sent, received, loss, rttMin, rttMax, rttAvg, sd, endpoint, pingHostType)
    }

    @Throws(PingException::class)
    private fun startPublicServerPing(pingSession: PingSession, pingConfiguration: PingConfiguration) {
        // The callback runs each time the session produces a summary. The listener gets raw stats
        // on every round, even when no loss is reported.
        val checker = SessionUTBChecker.newInstance(pingSession, pingConfiguration) {
            isPublicSummaryReceived = true
            publicUtbSummary = it
            this.mUTBListener?.let { utbListener ->
                utbListener.onPingStats(getPingStats(it), ConnectionDetails.getConnectionDetails())
            }
            checkUTBOccurrence(pingSession)
        }
        // The checker is stored before it starts, so disconnectAllUtbSession can reach it even if
        // the session is still running.
        this.publicServerUTBChecker = checker
        isRunning = true
        checker.startSession()
    }

    @Throws(PingException::class)
    private fun startVPNServerPing(pingSession: PingSession, pingConfiguration: PingConfiguration) {
        val checker = SessionUTBChecker.newInstance(pingSession, pingConfiguration) {
            isVpnSummaryReceived = true
            vpnUtbSummary = it

            this.mUTBListener?.let { utbListener ->
                utbListener.onPingStats(getPingStats(it), ConnectionDetails.getConnectionDetails())
            }

            checkUTBOccurrence(pingSession)
        }
        this.vpnServerUTBChecker = checker

        isRunning = true
        checker.startSession()
    }

    @Throws(PingException::class)
    fun preparePingRequest(remoteConfig: RemoteConfig, vpnServer: String?) {
        // Both sessions share this PingSession, so both comparisons use the same packet-loss
        // threshold.
        val pingSession = PingSession(
            remoteConfig.sessionIntervalInSeconds, remoteConfig.sessionReinitiateFactor,
            remoteConfig.thresholdLevelForDataLossPercentage
        )
        // The VPN session starts first. If it throws PingException, the public session is never
        // started.
        startVPNServerPing(
            pingSession, PingConfiguration(
                vpnServer, remoteConfig.packetCount,
                remoteConfig.pingIntervalInSeconds, UtbPingHostType.SERVER
            )
        )

        // The public address is tagged LOCAL and the VPN server SERVER, and that tag carries
        // through getPingStats into the reported PingHostType.
        startPublicServerPing(
            pingSession,
            PingConfiguration(
                remoteConfig.publicServerPingAddress, remoteConfig.packetCount,
                remoteConfig.pingIntervalInSeconds, UtbPingHostType.LOCAL
            )
        )
    }

    fun setUtbListener(listener: UtbListener) {
        // Replaces any earlier listener. Without one, summaries are still compared but nothing is
        // delivered.
        this.mUTBListener = listener
    }
}
