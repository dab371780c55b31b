/*
 * Turns the VPN SDK's listener callbacks into calls on the constructor's lambdas. Most callbacks
 * report a VpnConnectionStatus, and the redial, dial-error and no-internet callbacks also pass a
 * VpnError, built from the exception's code and message, to onError. onStateChange maps a
 * free-form state name through toVpnState to a status. No state is kept between callbacks, so the
 * last callback fired sets the status a consumer sees.
 */
package com.obdator.wsam.core.vpn.sdk

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.models.AtomConfiguration
import com.lorrovia.sdk.android.ConnectionDetails
import com.lorrovia.sdk.android.VPNProperties
import com.lorrovia.sdk.android.VPNStateListener
import com.obdator.voodoo.platform.ILogger
import com.obdator.wsam.core.vpn.error.VpnError
import java.util.Locale

/**
 * Handles VPN state change events and translates them to our domain models.
 *
 * This class acts as a bridge between Atom SDK's VPNStateListener callbacks
 * and our application's VPN status representation.
 */
@Suppress("TooManyFunctions")
class VpnStateHandler(
    private val logger: ILogger,
    private val onStatusChanged: (VpnConnectionStatus) -> Unit,
    private val onConnectedLocationFetch: () -> Unit,
    private val onTrafficUpdate: (uploadRate: String, downloadRate: String) -> Unit,
    private val onError: (VpnError) -> Unit = {},
) : VPNStateListener {
    override fun onConnected() {
        logger.debug { "[VPN] VPN connected" }
        onStatusChanged(VpnConnectionStatus.CONNECTED)
    }

    // Unlike the no-argument overload, this one also starts onConnectedLocationFetch, after
    // CONNECTED has been reported.
    override fun onConnected(connectionDetails: ConnectionDetails?) {
        logger.debug { "[VPN] VPN connected with IP: ${connectionDetails?.ipAddress}" }
        onStatusChanged(VpnConnectionStatus.CONNECTED)
        onConnectedLocationFetch()
    }

    override fun onConnecting() {
        logger.debug { "[VPN] VPN connecting" }
        onStatusChanged(VpnConnectionStatus.CONNECTING)
    }

    // The properties and configuration are ignored, so the result matches the no-argument
    // overload.
    override fun onConnecting(vpnProperties: VPNProperties?, atomConfiguration: AtomConfiguration?) {
        logger.debug { "[VPN] VPN connecting with properties" }
        onStatusChanged(VpnConnectionStatus.CONNECTING)
    }

    override fun onRedialing(exception: AtomException?, connectionDetails: ConnectionDetails?) {
        // With a null exception, both code and message are null, and fromSdkError receives two
        // nulls.
        val sdkErrorCode = exception?.code
        logger.debug { "[VPN] VPN redialing - error: ${exception?.errorMessage}" }
        // A redial is reported as CONNECTING, not ERROR, while its exception still reaches
        // onError, so a consumer can get an error while the status stays in progress.
        onStatusChanged(VpnConnectionStatus.CONNECTING)
        onError(VpnError.fromSdkError(sdkErrorCode, exception?.errorMessage))
    }

    override fun onDialError(exception: AtomException?, connectionDetails: ConnectionDetails?) {
        val sdkErrorCode = exception?.code
        logger.debug {
            "[VPN] VPN dial error: ${exception?.errorMessage}  ---  Error Code:$sdkErrorCode"
        }
        // ERROR is reported before onError runs, so status observers see the change first.
        onStatusChanged(VpnConnectionStatus.ERROR)
        onError(VpnError.fromSdkError(sdkErrorCode, exception?.errorMessage))
    }

    override fun onStateChange(state: String?) {
        logger.debug { "[VPN] VPN state changed to: $state" }
        // The name may be null or in any letter case: "Connected" maps to CONNECTED, while
        // "reconnecting" or null maps to null.
        updateConnectionStatusFromState(state.toVpnState())
    }

    override fun onPaused(exception: AtomException?, connectionDetails: ConnectionDetails?) {
        // The exception is only logged, because unlike the failure callbacks a pause does not
        // reach onError.
        logger.debug { "[VPN] VPN paused - error: ${exception?.errorMessage}" }
        onStatusChanged(VpnConnectionStatus.PAUSED)
    }

    override fun onDisconnecting(connectionDetails: ConnectionDetails?) {
        logger.debug { "[VPN] VPN disconnecting" }
        onStatusChanged(VpnConnectionStatus.DISCONNECTING)
    }

    override fun onDisconnected(wasUserInitiated: Boolean) {
        // The user-initiated flag only appears in the log, and both disconnect overloads report
        // the same DISCONNECTED status.
        logger.debug { "[VPN] VPN disconnected (user initiated: $wasUserInitiated)" }
        onStatusChanged(VpnConnectionStatus.DISCONNECTED)
    }

    override fun onDisconnected(connectionDetails: ConnectionDetails?) {
        logger.debug { "[VPN] VPN disconnected" }
        onStatusChanged(VpnConnectionStatus.DISCONNECTED)
    }

    override fun onUnableToAccessInternet(exception: AtomException?, connectionDetails: ConnectionDetails?) {
        val sdkErrorCode = exception?.code
        logger.debug {
            "[VPN] VPN unable to access internet: ${exception?.errorMessage}  ---  Error Code:$sdkErrorCode"
        }
        // Handled like a dial error: ERROR is reported first, then the mapped error.
        onStatusChanged(VpnConnectionStatus.ERROR)
        onError(VpnError.fromSdkError(sdkErrorCode, exception?.errorMessage))
    }

    override fun onPacketsTransmitted(
        downloadData: String,
        uploadData: String,
        downloadSpeed: String,
        uploadSpeed: String,
    ) {
        logger.debug { "[VPN] VPN traffic - Upload: $uploadData, Download: $downloadData" }
        // The SDK passes the session totals first (download, then upload); only the totals are
        // forwarded, the speed strings are neither logged nor passed on.
        onTrafficUpdate(uploadData, downloadData)
    }

    /**
     * Updates connection status based on VPN state.
     */
    private fun updateConnectionStatusFromState(state: VpnState?) {
        // Null stands for both a null SDK string and an unrecognized name, and in either case no
        // status is sent, so the previous one stays.
        if (state == null) {
            logger.debug { "[VPN] Unknown VPN state: null" }
            return
        }

        // The status for each state is read from VpnState.connectionStatus.
        val connectionStatus = state.connectionStatus
        logger.debug { "[VPN] VPN state change: $state -> $connectionStatus" }
        onStatusChanged(connectionStatus)
    }

    /**
     * Maps an SDK state name (case-insensitive) to a [VpnState], or null if unknown.
     */
    fun String?.toVpnState(): VpnState? =
        when (this?.lowercase(Locale.ROOT)) {
            "disconnected" -> VpnState.DISCONNECTED
            "paused" -> VpnState.PAUSED
            "pausing" -> VpnState.PAUSING
            "connecting" -> VpnState.CONNECTING
            "connected" -> VpnState.CONNECTED
            "disconnecting" -> VpnState.DISCONNECTING
            "redialing" -> VpnState.REDIALING
            else -> null
        }
}
