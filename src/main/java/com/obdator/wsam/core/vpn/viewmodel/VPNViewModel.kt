package com.obdator.wsam.core.vpn.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorrovia.core.models.Location
import com.obdator.internal.platform.application
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager
import com.obdator.wsam.core.vpn.view.VpnSearchTab
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds no VPN logic of its own; it wires the injected managers together in init and forwards UI
 * actions to them.
 */
class VPNViewModel : ViewModel() {
    // region Dependencies
    private val vpnSdkManager: IVpnSdkManager by Injection.Registry.inject(IVpnSdkManager::class)
    internal val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val connChecker: IConnChecker by Injection.Registry.inject(IConnChecker::class)
    private val timerManager: IVpnConnectionTimerManager by Injection.Registry.inject(IVpnConnectionTimerManager::class)
    private val locationManager: IVpnLocationManager by Injection.Registry.inject(IVpnLocationManager::class)
    private val sessionManager: IVpnSessionManager by Injection.Registry.inject(IVpnSessionManager::class)
    private val credentialsManager: IVpnCredentialsManager by Injection.Registry.inject(IVpnCredentialsManager::class)
    private val stateOrchestrator: IVpnStateOrchestrator by Injection.Registry.inject(IVpnStateOrchestrator::class)
    // endregion

    // region Public State
    val uiState = stateOrchestrator.uiState
    /**
     * These properties forward the managers' own StateFlows; the ViewModel keeps no copy, so the
     * UI sees manager updates directly.
     */
    val connectionDuration = timerManager.connectionDuration
    val uploadedData = stateOrchestrator.uploadedData
    val downloadedData = stateOrchestrator.downloadedData
    val pingedCountries = stateOrchestrator.pingedCountries
    val searchQuery = locationManager.searchQuery
    val selectedTab = locationManager.selectedTab
    val favoriteIdentifiers = locationManager.favoriteIdentifiers
    val recentConnections = locationManager.recentConnections
    val snackbarMessage = locationManager.snackbarMessage
    val recommendedLocation = stateOrchestrator.recommendedLocation
    val currentProtocol = vpnSdkManager.currentProtocol
    val lastSession = sessionManager.lastSession
    // endregion

    // region Internal State
    internal val _countries = MutableStateFlow<List<String?>?>(emptyList())
    // endregion

    init {
        logger.debug { "[VPN] VPNViewModel initialized" }

        // Initialize managers with viewModelScope
        timerManager.setViewModelScope(viewModelScope)
        locationManager.setViewModelScope(viewModelScope)
        // The application context is passed rather than an Activity context, so the location
        // manager cannot hold on to a destroyed screen.
        locationManager.setContext(application)
        sessionManager.setViewModelScope(viewModelScope)
        // Every manager gets viewModelScope before any of its coroutine work starts, so that work
        // is cancelled when the ViewModel is cleared.
        credentialsManager.setViewModelScope(viewModelScope)

        // Set up credential error callback to update UI state with error information
        credentialsManager.setErrorCallback { error ->
            stateOrchestrator.handleCredentialError(error)
        }

        // Initialize orchestrator with all dependencies
        stateOrchestrator.setViewModelScope(viewModelScope)
        // The orchestrator receives the same injected timer, location and session instances that
        // the ViewModel configured above, so their scopes and context are already set.
        stateOrchestrator.setManagers(timerManager, locationManager, sessionManager)
        // Called only after setManagers, as the orchestrator contract requires.
        stateOrchestrator.initialize()

        // Load initial data
        locationManager.loadRecentConnections()
        locationManager.loadFavorites()

        // Observe VPN SDK countries for UI display
        observeVpnCountries()
    }

    // region Public Actions - Location Management
    fun toggleFavorite(location: Location) {
        locationManager.toggleFavorite(location)
    }

    fun clearSnackbarMessage() {
        locationManager.clearSnackbarMessage()
    }
    // endregion

    // region Public Actions - UI Event Handlers
    fun onSearchQueryChange(query: String) {
        locationManager.updateSearchQuery(query)
    }

    fun onTabSelected(tab: VpnSearchTab) {
        locationManager.selectTab(tab)
    }

    fun onConnectionDialogDismissed() {
        stateOrchestrator.dismissConnectionDialog()
    }

    fun onErrorDialogDismissed() {
        stateOrchestrator.dismissErrorDialog()
    }
    // endregion

    // region Public Actions - VPN Connection Management
    fun performConnection(location: Location?, onNoInternet: () -> Unit = {}) {
        // Without a network the SDK is never called and only the callback runs, so the caller
        // decides how to tell the user.
        if (!connChecker.isNetworkConnected(application)) {
            onNoInternet()
            return
        }
        try {
            // A null location is passed through to the SDK, which chooses the server itself.
            vpnSdkManager.connect(application, location)
        } catch (e: Exception) {
            // Connection failures are only logged here; the UI learns of connection state through
            // the orchestrator flows, not from this call.
            logger.error { "[VPN] Failed to connect VPN: ${e.message}" }
        }
    }

    fun performDisconnection(onNoInternet: () -> Unit = {}) {
        // When offline the caller is told so, and the SDK disconnect still runs.
        if (!connChecker.isNetworkConnected(application)) {
            onNoInternet()
        }
        try {
            vpnSdkManager.disconnect(application)
        } catch (e: Exception) {
            logger.error { "[VPN] Failed to disconnect VPN: ${e.message}" }
        }
    }

    /**
     * Prefetches the recommended location without establishing a VPN connection.
     */
    fun prefetchRecommendedLocation() {
        try {
            // Failures are logged and swallowed so a failed prefetch never crashes the screen.
            vpnSdkManager.prefetchRecommendedLocation()
        } catch (e: Exception) {
            logger.error { "[VPN] Failed to prefetch recommended location: ${e.message}" }
        }
    }
    // endregion

    // region Public Actions - Credentials Management
    /**
     * Ensures VPN credentials are available and valid throughout the VPN lifecycle.
     * This delegates to IVpnCredentialsManager which handles credential acquisition,
     * validation, and rotation.
     *
     * @param keycode The username for credential fetching
     */
    fun ensureVpnCredentialsAvailable(keycode: String) {
        // Uses the default forceRefresh of false and no completion callback; errors reach the UI
        // through the error callback set in init.
        credentialsManager.ensureCredentialsAvailable(keycode)
    }
    // endregion

    // region Lifecycle Management
    /**
     * Verifies and synchronizes the VPN connection status with the UI state.
     */
    fun verifyVpnStatus() {
        stateOrchestrator.verifyAndSyncVpnStatus(application)
    }
    // endregion

    /**
     * Observes VPN SDK countries.
     * Exposes country names for UI display through the _countries StateFlow.
     */
    private fun observeVpnCountries() {
        viewModelScope.launch {
            // The collector lives as long as viewModelScope and stops when the ViewModel is
            // cleared.
            vpnSdkManager.pingedCountries.collect { countries ->
                _countries.value = countries.mapNotNull { it.name }
                logger.debug { "Fetched enriched countries: ${_countries.value}" }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        logger.debug { "[VPN] VPNViewModel cleared" }
    }
}
