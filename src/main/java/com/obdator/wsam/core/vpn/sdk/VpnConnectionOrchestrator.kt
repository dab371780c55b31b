/*
 * Drives a VPN connection through the SDK manager and remembers the latest connect request so a
 * failed attempt can be replayed with the next protocol in the list. connect stores the request,
 * then either runs performConnection at once or waits for the initialization callback to report
 * success. performConnection loads the stored credentials, picks the protocol at the current index
 * and starts the SDK connection on ioScope. retryWithNextProtocol advances that index and replays
 * the stored request. clearPendingConnection resets the shared state after failed attempts, failed
 * initialization or when no protocols are left, and disconnect acts on the status string the SDK
 * reports.
 */
package com.obdator.wsam.core.vpn.sdk

import android.content.Context
import com.lorrovia.core.models.Location
import com.lorrovia.core.models.Protocol
import com.lorrovia.sdk.android.AtomManager
import com.lorrovia.sdk.android.VPNCredentials
import com.lorrovia.sdk.android.VPNProperties
import com.obdator.voodoo.platform.ILogger
import com.obdator.wsam.core.vpn.IVpnConfigurationStore
import com.obdator.wsam.core.vpn.error.VpnError
import com.obdator.wsam.core.vpn.error.VpnErrorCode
import com.obdator.wsam.core.vpn.error.VpnSdkErrorMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VpnConnectionOrchestrator(
    private val logger: ILogger,
    private val ioScope: CoroutineScope,
    private val vpnConfigurationStore: IVpnConfigurationStore,
    private val atomManagerProvider: () -> AtomManager?,
    private val isSdkReady: () -> Boolean,
    private val protocolsProvider: () -> List<Protocol>,
    private val onInitializationNeeded: (callback: (Boolean) -> Unit) -> Unit,
    private val onError: (VpnError) -> Unit = {},
    private val onProtocolSelected: (String?) -> Unit = {},
) {
    // Index into the protocolsProvider() list for the current attempt; connect and
    // clearPendingConnection set it back to 0, and only retryWithNextProtocol moves it forward.
    private var currentProtocolIndex = 0
    // These three fields hold the request last passed to connect, so retryWithNextProtocol can
    // replay it; the Context stays referenced until clearPendingConnection runs.
    private var pendingLocation: Location? = null
    private var pendingContext: Context? = null
    private var pendingStateHandler: VpnStateHandler? = null

    fun connect(
        context: Context,
        location: Location?,
        vpnStateHandler: VpnStateHandler
    ) {
        // Each new connect starts again from the first protocol, even if an earlier attempt had
        // moved the index forward.
        currentProtocolIndex = 0
        pendingLocation = location
        pendingContext = context
        pendingStateHandler = vpnStateHandler

        if (!isSdkReady()) {
            logger.warn { "[VPN] VPN SDK not ready, ensuring initialization before connection" }
            // connect returns right away and the attempt runs inside the callback; if
            // initialization fails, only the pending state is cleared and onError is not called.
            onInitializationNeeded { success ->
                if (success) {
                    logger.debug { "[VPN] SDK initialization completed, proceeding with connection" }
                    performConnection(context, location, vpnStateHandler)
                } else {
                    logger.error { "[VPN] SDK initialization failed, cannot connect" }
                    clearPendingConnection()
                }
            }
            return
        }

        logger.debug { "[VPN] SDK is ready, connecting immediately" }
        performConnection(context, location, vpnStateHandler)
    }

    private fun performConnection(
        context: Context,
        location: Location?,
        vpnStateHandler: VpnStateHandler
    ) {
        logger.debug { "[VPN] performConnection() called - location: ${location?.country?.name}" }

        // The manager is checked before any coroutine starts, so this error is reported without
        // launching work.
        val atomManager = atomManagerProvider()
        if (atomManager == null) {
            logger.warn { "[VPN] AtomManager not available for connection" }
            onError(VpnError.simple(VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE))
            clearPendingConnection()
            return
        }

        ioScope.launch {
            try {
                // The handler is registered on every attempt, each retry included.
                AtomManager.addVPNStateListener(vpnStateHandler)

                // Credentials are read again on each attempt, so a retry uses whatever the store
                // holds at that moment.
                val credentials = vpnConfigurationStore.getVpnConfig()
                if (credentials == null) {
                    logger.warn { "[VPN] Cannot connect - VPN credentials not available" }
                    onError(
                        VpnError.withDetails(
                            VpnErrorCode.ERR_INVALID_CREDENTIAL,
                            "VPN credentials are missing from storage"
                        )
                    )
                    clearPendingConnection()
                    return@launch
                }

                atomManager.setVPNCredentials(
                    VPNCredentials(
                        credentials.userName,
                        credentials.passcode
                    )
                )

                val country = location?.country
                val city = location?.city
                // getOrNull turns an index past the end, or an empty list, into null; for example,
                // with two protocols index 1 gives the second one and index 2 gives null.
                val protocol = protocolsProvider().getOrNull(currentProtocolIndex)

                if (country == null || protocol == null) {
                    logger.warn { "[VPN] Cannot connect - missing required data: country=$country, protocol=$protocol" }
                    // If both values are missing, the country error code wins; the detail text
                    // reports both as true/false flags.
                    onError(
                        VpnError.withDetails(
                            if (country == null) VpnErrorCode.ERR_LOCATION_NOT_FOUND
                            else VpnErrorCode.ERR_COUNTRY_PROTOCOL_NOT_FOUND,
                            "Missing connection data: country=${country != null}, protocol=${protocol != null}"
                        )
                    )
                    clearPendingConnection()
                    return@launch
                }
                // The selected protocol name is reported before connecting; clearPendingConnection
                // later reports null.
                onProtocolSelected(protocol.protocol)

                // A city gives a more specific target; otherwise connect by country
                val vpnProperties = if (city != null) {
                    VPNProperties.Builder(city, protocol).build()
                } else {
                    VPNProperties.Builder(country, protocol).build()
                }

                // The connection result is not awaited here; the coroutine ends after logging.
                atomManager.connect(context, vpnProperties)
                if (city != null) {
                    logger.debug { "[VPN] Initiating VPN connection to ${country.name} - ${city.name} with protocol ${protocol.protocol}" }
                } else {
                    logger.debug { "[VPN] Initiating VPN connection to ${country.name} with protocol ${protocol.protocol}" }
                }
            } catch (e: Exception) {
                // Any exception from the store or SDK calls ends the attempt and clears the
                // pending state, so a later retry has nothing to replay.
                logger.error(e) { "[VPN] VPN connection failed: ${e.message}" }
                onError(VpnError.fromGenericException(e, VpnErrorCode.ERR_FAILED_CONNECTION))
                clearPendingConnection()
            }
        }
    }

    fun disconnect(context: Context) {
        // Unlike connect, disconnect does not start initialization; it fails at once.
        if (!isSdkReady()) {
            logger.warn { "[VPN] VPN SDK not ready for disconnection" }
            onError(VpnError.simple(VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE))
            return
        }

        val atomManager = atomManagerProvider()
        if (atomManager == null) {
            logger.warn { "[VPN] AtomManager not available for disconnection" }
            onError(VpnError.simple(VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE))
            return
        }

        ioScope.launch {
            try {
                // The status is compared as a plain string: "CONNECTED" disconnects, "CONNECTING"
                // cancels, and any other value, null included, does nothing. The pending retry
                // state is left untouched.
                val vpnStatus = atomManager.getCurrentVpnStatus(context)
                logger.debug { "[VPN] Current VPN status: $vpnStatus" }
                if (vpnStatus == "CONNECTED") {
                    logger.debug { "[VPN] Disconnecting VPN" }
                    atomManager.disconnect(context)
                } else if (vpnStatus == "CONNECTING") {
                    logger.debug { "[VPN] Cancelling VPN connection" }
                    atomManager.cancel(context)
                } else {
                    logger.debug { "[VPN] VPN not in a state that requires disconnection" }
                }
            } catch (e: Exception) {
                logger.error(e) { "[VPN] VPN disconnection failed: ${e.message}" }
                onError(VpnError.fromGenericException(e, VpnErrorCode.ERR_DISCONNECT_FAILED))
            }
        }
    }

    fun retryWithNextProtocol(sdkErrorCode: Int?): Boolean {
        // Only codes the mapper accepts go forward; any other code returns false and keeps the
        // pending state.
        if (!VpnSdkErrorMapper.isRetryableWithDifferentProtocol(sdkErrorCode)) {
            logger.debug { "[VPN] Error code $sdkErrorCode is not retryable" }
            return false
        }

        val protocols = protocolsProvider()
        // Example: with three protocols at index 2, nextIndex is 3, which is not less than 3, so
        // the state is cleared and false is returned; at index 0, nextIndex 1 retries with the
        // second protocol.
        val nextIndex = currentProtocolIndex + 1
        if (nextIndex >= protocols.size) {
            logger.warn { "[VPN] No more protocols available for retry (tried ${currentProtocolIndex + 1}/${protocols.size})" }
            clearPendingConnection()
            return false
        }

        val context = pendingContext
        val location = pendingLocation
        val stateHandler = pendingStateHandler

        // A null location is allowed here, and performConnection then reports
        // ERR_LOCATION_NOT_FOUND; this branch returns false without clearing the state.
        if (context == null || stateHandler == null) {
            logger.warn { "[VPN] Cannot retry - missing pending connection data" }
            return false
        }

        // The index must change before performConnection, because its coroutine reads
        // currentProtocolIndex to choose the protocol.
        currentProtocolIndex = nextIndex
        val nextProtocol = protocols[currentProtocolIndex]

        logger.debug { "[VPN] Retrying connection with protocol: ${nextProtocol.protocol} (attempt ${nextIndex + 1}/${protocols.size})" }

        // true means the attempt was started, not that it succeeded; failures inside still go to
        // onError.
        performConnection(context, location, stateHandler)
        return true
    }

    // After this reset, a retry finds no context and returns false until connect is called again.
    private fun clearPendingConnection() {
        currentProtocolIndex = 0
        pendingLocation = null
        pendingContext = null
        pendingStateHandler = null
        onProtocolSelected(null)
    }
}
