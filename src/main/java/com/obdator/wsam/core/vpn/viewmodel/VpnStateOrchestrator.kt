/*
 * Turns the VPN SDK manager's flows into a single view state, plus traffic text flows for the UI.
 * The order of calls matters: setViewModelScope and setManagers must run before initialize,
 * because the observers and the restore step use the lateinit scope and managers. Each connection
 * status goes to a handler that updates the UI state, the timer and the saved session. Location
 * updates are collected only between a CONNECTED status and the next disconnect, and they decide
 * when the connected dialog appears. A credential-type SDK error first gets one forced credential
 * refresh and reconnect; only if that is impossible or fails is the error published.
 */
package com.obdator.wsam.core.vpn.viewmodel

import android.content.Context

import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.internal.platform.getApplication
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.vpn.error.VpnError
import com.obdator.wsam.core.vpn.error.VpnSdkErrorMapper
import com.obdator.wsam.core.vpn.model.VpnSessionData
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager
import com.obdator.wsam.core.vpn.sdk.VpnConnectionStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Orchestrates VPN state observations and coordinates the vpn view state.
 */
internal class VpnStateOrchestrator : IVpnStateOrchestrator {
    private val vpnSdkManager by Injection.Registry.inject<IVpnSdkManager>()
    private val logger by Injection.Registry.inject<ILogger>()
    private val credentialsManager by Injection.Registry.inject<IVpnCredentialsManager>()
    private val subscriptionCoordinator by Injection.Registry.inject<IWrSubscriptionCoordinator>()

    /**
     * Set by setViewModelScope; reading it before that throws
     * UninitializedPropertyAccessException, so initialize must come after it.
     */
    private lateinit var scope: CoroutineScope

    /**
     * These three are filled by setManagers, which must also run before initialize, because
     * restorePersistedState and the status handlers call them.
     */
    private lateinit var timerManager: IVpnConnectionTimerManager
    private lateinit var locationManager: IVpnLocationManager
    private lateinit var sessionManager: IVpnSessionManager

    override fun setViewModelScope(scope: CoroutineScope) {
        this.scope = scope
    }

    override fun setManagers(
        timerManager: IVpnConnectionTimerManager,
        locationManager: IVpnLocationManager,
        sessionManager: IVpnSessionManager,
    ) {
        this.timerManager = timerManager
        this.locationManager = locationManager
        this.sessionManager = sessionManager
    }

    // region StateFlows

    private val _uiState = MutableStateFlow(VpnUiState())
    override val uiState: StateFlow<VpnUiState> = _uiState.asStateFlow()

    /**
     * Shows "0 KB" until the SDK's uploaded-data flow emits its first value; the download flow
     * below works the same way.
     */
    private val _uploadedData = MutableStateFlow("0 KB")
    override val uploadedData: StateFlow<String> = _uploadedData.asStateFlow()

    private val _downloadedData = MutableStateFlow("0 KB")
    override val downloadedData: StateFlow<String> = _downloadedData.asStateFlow()

    /**
     * These getters forward to the SDK manager's flows on each access and keep no copy here.
     */
    override val pingedCountries: StateFlow<List<Country>>
        get() = vpnSdkManager.pingedCountries
    override val recommendedLocation: StateFlow<Location?>
        get() = vpnSdkManager.recommendedLocation

    // endregion

    // region State

    private var shouldShowConnectionDialogOnConnect = false
    /**
     * Kept so that a new CONNECTED status cancels the previous location collector instead of
     * running a second one.
     */
    private var locationObservationJob: Job? = null
    /**
     * hasRetriedCredentialRefresh allows one automatic refresh per user-started connection.
     * isAutoCredentialRetry marks the next CONNECTING as coming from that retry, so
     * handleConnectingState leaves hasRetriedCredentialRefresh set and a second credential error
     * is shown to the user.
     */
    private var hasRetriedCredentialRefresh = false
    private var isAutoCredentialRetry = false

    // endregion

    override fun initialize() {
        // The observers start before the restore step. restorePersistedState reads the current
        // status value directly instead of waiting for an emission.
        observeConnectionStatus()
        observeNetworkTraffic()
        observeSdkInitializationState()
        observeVpnErrors()
        restorePersistedState()
    }

    private fun restorePersistedState() {
        // Only a CONNECTED snapshot counts, so a timer is restored just for a session that is
        // still live.
        val isConnected = vpnSdkManager.vpnConnectionStatus.value == VpnConnectionStatus.CONNECTED
        timerManager.restoreTimerIfNeeded(isConnected)
        sessionManager.loadLastSession()
    }

    // region Observation Setup

    private fun observeConnectionStatus() {
        scope.launch {
            // Consecutive equal statuses are dropped, so each handler runs once per status change.
            vpnSdkManager.vpnConnectionStatus
                .distinctUntilChangedBy { it }
                .collect { status ->
                    handleConnectionStatusChange(status)
                }
        }
    }

    private fun observeNetworkTraffic() {
        scope.launch {
            vpnSdkManager.uploadedData
                .distinctUntilChangedBy { it }
                .collect { _uploadedData.value = it }
        }
        scope.launch {
            vpnSdkManager.downloadedData
                .distinctUntilChangedBy { it }
                .collect { _downloadedData.value = it }
        }
    }

    private fun observeSdkInitializationState() {
        scope.launch {
            vpnSdkManager.isSdkInitializing
                .distinctUntilChangedBy { it }
                .collect { isInitializing ->
                    logger.debug { "[VPN] SDK initializing: $isInitializing" }
                    updateUiState { it.copy(isSdkInitializing = isInitializing) }
                }
        }
    }

    private fun observeVpnErrors() {
        scope.launch {
            vpnSdkManager.vpnError
                .distinctUntilChangedBy { it?.code }
                .collect { error ->
                    if (error != null) {
                        logger.debug { "[VPN] Error received: ${error.code}" }
                        if (shouldAttemptCredentialRecovery(error)) {
                            attemptCredentialRecoveryAndRetry(error)
                        } else {
                            publishVpnError(error)
                        }
                    }
                }
        }
    }

    // endregion

    // region State Handlers

    private fun handleConnectionStatusChange(status: VpnConnectionStatus) {
        // PAUSED and PAUSING reuse the disconnect handlers, so pausing also saves the session,
        // stops the timer and ends location observation.
        when (status) {
            VpnConnectionStatus.CONNECTING -> handleConnectingState()
            VpnConnectionStatus.CONNECTED -> handleConnectedState()
            VpnConnectionStatus.DISCONNECTING -> handleDisconnectingState()
            VpnConnectionStatus.DISCONNECTED -> handleDisconnectedState()
            VpnConnectionStatus.ERROR -> handleErrorState()
            VpnConnectionStatus.PAUSED -> handleDisconnectedState()
            VpnConnectionStatus.PAUSING -> handleDisconnectingState()
        }
    }

    private fun handleConnectingState() {
        // Reset state from previous connection
        vpnSdkManager.clearConnectedLocation()

        // This flag keeps a CONNECTED status showing Connecting until
        // handleConnectedLocationUpdate gets a location with a country name.
        shouldShowConnectionDialogOnConnect = true

        // If the retry flag is set, this CONNECTING came from attemptCredentialRecoveryAndRetry:
        // the retry flag is consumed and the retry limit stays in place. Otherwise the connect was
        // user-started, so another refresh is allowed.
        if (isAutoCredentialRetry) {
            isAutoCredentialRetry = false
        } else {
            hasRetriedCredentialRefresh = false
        }

        _uiState.update {
            it.copy(
                status = VpnStatus.Connecting,
                showConnectedDialog = false,
                connectedLocation = null,
                shouldShowConnectingDialog = true
            )
        }
    }

    private fun handleConnectedState() {
        // A start time of 0 means no timer is running; a timer restored from persisted time keeps
        // its original start.
        if (timerManager.getConnectionStartTime() == 0L) {
            timerManager.startTimer()
        }

        _uiState.update {
            it.copy(
                status = if (shouldShowConnectionDialogOnConnect) {
                    VpnStatus.Connecting
                } else {
                    VpnStatus.Connected
                },
                showConnectedDialog = false,
                shouldShowConnectingDialog = shouldShowConnectionDialogOnConnect
            )
        }

        startLocationObservation()
    }

    private fun handleDisconnectingState() {
        _uiState.update {
            it.copy(
                status = VpnStatus.Disconnecting,
                showConnectedDialog = false,
                shouldShowConnectingDialog = true
            )
        }
    }

    private fun handleDisconnectedState() {
        // The session is saved first, because resetConnectionState clears connectedLocation and
        // clearPersistedTime would lose the duration the record needs.
        saveCurrentSessionIfValid()
        resetConnectionState()
        timerManager.stopTimer()
        stopLocationObservation()
        timerManager.clearPersistedTime()
        shouldShowConnectionDialogOnConnect = false
    }

    private fun handleErrorState() {
        _uiState.update {
            it.copy(
                status = VpnStatus.Error,
                showConnectedDialog = false,
                shouldShowConnectingDialog = false
            )
        }
        // Only the persisted time is cleared here; the timer and the location observation keep
        // running until a disconnect status arrives.
        timerManager.clearPersistedTime()
    }

    // endregion

    // region Location Observation

    private fun startLocationObservation() {
        // Cancels the previous collector before replacing it.
        locationObservationJob?.cancel()
        locationObservationJob = scope.launch {
            // Updates are compared by ISO code and city name only, so changes to other fields are
            // ignored; a null field becomes the text "null" in the key.
            vpnSdkManager.vpnConnectedLocation
                .distinctUntilChangedBy { location ->
                    "${location.country?.isoCode}:${location.city?.name}"
                }
                .collect { location -> handleConnectedLocationUpdate(location) }
        }
    }

    private fun handleConnectedLocationUpdate(location: Location) {
        // A country counts as valid only if it is non-null and its name is non-empty; other
        // updates cannot finish a pending connect.
        val hasValidCountry = !location.country?.name.isNullOrEmpty()
        val isCurrentlyConnecting = _uiState.value.status is VpnStatus.Connecting

        // With a connect pending, the first update that arrives while Connecting and has a country
        // name switches to Connected, shows the dialog and saves a recent connection. Updates
        // before that are ignored.
        if (shouldShowConnectionDialogOnConnect) {
            if (isCurrentlyConnecting && hasValidCountry) {
                logger.debug { "[VPN_DIALOG] Valid location arrived - showing dialog" }

                _uiState.update {
                    it.copy(
                        status = VpnStatus.Connected,
                        showConnectedDialog = true,
                        connectedLocation = location,
                        shouldShowConnectingDialog = false
                    )
                }

                locationManager.saveToRecentConnections(location)
                // Once cleared, later location updates only refresh connectedLocation, with no
                // dialog and no new recent-connection entry.
                shouldShowConnectionDialogOnConnect = false
            } else {
                logger.debug { "[VPN_DIALOG] Ignoring location update" }
            }
        } else {
            // With no connect pending (for example, a connection that was already up at startup),
            // a valid location only fills in connectedLocation.
            if (hasValidCountry) {
                logger.debug { "[VPN_DIALOG] Restored connection - updating location" }
                _uiState.update { it.copy(connectedLocation = location) }
            }
        }
    }

    private fun stopLocationObservation() {
        locationObservationJob?.cancel()
        locationObservationJob = null
    }

    // endregion

    // region Session Management

    private fun saveCurrentSessionIfValid() {
        val state = _uiState.value
        val location = state.connectedLocation

        // Both a known location and a running timer are needed. Example: a connect that
        // disconnects before any valid location arrives has no connectedLocation, so no session is
        // recorded.
        if (location != null && timerManager.getConnectionStartTime() > 0) {
            sessionManager.saveSession(
                VpnSessionData(
                    cityName = location.city?.name ?: "Unknown",
                    countryIsoCode = location.country?.isoCode ?: "",
                    durationMillis = timerManager.getElapsedDuration(),
                    uploadedData = _uploadedData.value,
                    downloadedData = _downloadedData.value,
                    disconnectedAtMillis = System.currentTimeMillis()
                )
            )
        } else {
            logger.debug { "[VPN] Session save aborted - missing data" }
        }
    }

    private fun resetConnectionState() {
        _uiState.update {
            it.copy(
                status = VpnStatus.Disconnected,
                showConnectedDialog = false,
                connectedLocation = null,
                shouldShowConnectingDialog = false
            )
        }
        shouldShowConnectionDialogOnConnect = false
    }

    // endregion

    // region Public Actions

    override fun dismissConnectionDialog() {
        updateUiState {
            it.copy(
                showConnectedDialog = false
            )
        }
    }

    override fun dismissErrorDialog() {
        // The error is cleared in the SDK as well as in the UI state, so the dialog does not rely
        // only on local fields.
        vpnSdkManager.clearError()
        updateUiState {
            it.copy(
                vpnError = null,
                hasVpnError = false
            )
        }
    }

    /**
     * Sets the same fields as publishVpnError, for credential failures reported from outside this
     * class.
     */
    override fun handleCredentialError(error: VpnError) {
        updateUiState {
            it.copy(
                shouldShowConnectingDialog = false,
                isSdkInitializing = false,
                vpnError = error,
                hasVpnError = true
            )
        }
    }

    override fun verifyAndSyncVpnStatus(context: Context) {
        logger.debug { "[VPN] Verifying and syncing VPN status from AtomManager" }
        // Any return value of the SDK call is not used here.
        vpnSdkManager.getCurrentVpnStatus(context)
    }

    // endregion

    // region Helpers

    private fun updateUiState(update: (VpnUiState) -> VpnUiState) {
        _uiState.update(update)
    }

    // endregion

    private fun publishVpnError(error: VpnError) {
        updateUiState {
            it.copy(
                shouldShowConnectingDialog = false,
                isSdkInitializing = false,
                hasVpnError = true,
                vpnError = error
            )
        }
    }

    private fun shouldAttemptCredentialRecovery(error: VpnError): Boolean {
        // True only when no automatic refresh has run since the last user-started connect and the
        // mapper marks the SDK code as fixable by a credential refresh.
        return !hasRetriedCredentialRefresh &&
            VpnSdkErrorMapper.shouldRetryWithCredentialRefresh(error.sdkErrorCode)
    }

    private fun attemptCredentialRecoveryAndRetry(error: VpnError) {
        val keycode = subscriptionCoordinator.keycode.value
        // A refresh needs a keycode. Without one the error is shown at once, and neither retry
        // flag is set.
        if (keycode.isNullOrBlank()) {
            logger.warn { "[VPN] Credential refresh retry skipped - keycode unavailable" }
            publishVpnError(error)
            return
        }

        // Both flags are set before the disconnect and reconnect, so the CONNECTING caused by the
        // retry keeps hasRetriedCredentialRefresh true.
        hasRetriedCredentialRefresh = true
        isAutoCredentialRetry = true
        logger.debug {
            "[VPN] Credential error ${error.sdkErrorCode}; clearing cached credentials and retrying once"
        }

        // The error is cleared before the disconnect, so that the next error can be published.
        vpnSdkManager.clearError()
        vpnSdkManager.disconnectVpnAndClearCredentials()

        // The forced refresh ignores cached credentials; the callback then decides between
        // reconnecting and showing the original error.
        credentialsManager.ensureCredentialsAvailable(
            keycode = keycode,
            forceRefresh = true
        ) { success ->
            if (!success) {
                logger.warn { "[VPN] Credential refresh failed during retry" }
                // Resetting this flag lets the next user-started CONNECTING reset the retry limit.
                isAutoCredentialRetry = false
                publishVpnError(error)
                return@ensureCredentialsAvailable
            }

            val locationResult = vpnSdkManager.vpnSelectedLocation.value
            // A selected location without a country is passed as null.
            val location = locationResult.takeIf { it.country != null }

            logger.debug { "[VPN] Credential refresh succeeded - retrying VPN connection" }
            vpnSdkManager.connect(getApplication(), location)
        }
    }
}
