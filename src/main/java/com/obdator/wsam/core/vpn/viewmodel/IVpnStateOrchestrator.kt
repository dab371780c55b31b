package com.obdator.wsam.core.vpn.viewmodel

import android.content.Context
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.vpn.error.VpnError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for orchestrating VPN state management and error handling.
 * Coordinates between different managers and maintains unified UI state.
 */
internal interface IVpnStateOrchestrator {
    /**
     * StateFlow emitting the current VPN UI state.
     */
    val uiState: StateFlow<VpnUiState>

    /**
     * StateFlow emitting the formatted upload data usage string.
     */
    val uploadedData: StateFlow<String>

    /**
     * StateFlow emitting the formatted download data usage string.
     */
    val downloadedData: StateFlow<String>

    /**
     * StateFlow emitting the list of pinged countries.
     */
    val pingedCountries: StateFlow<List<Country>>

    /**
     * StateFlow emitting the current recommended VPN location.
     */
    val recommendedLocation: StateFlow<Location?>

    /**
     * Sets the ViewModel scope for this orchestrator.
     *
     * @param scope The CoroutineScope to use for async operations
     */
    fun setViewModelScope(scope: CoroutineScope)

    /**
     * Sets the manager instances used by this orchestrator.
     *
     * @param timerManager The timer manager instance
     * @param locationManager The location manager instance
     * @param sessionManager The session manager instance
     */
    fun setManagers(
        timerManager: IVpnConnectionTimerManager,
        locationManager: IVpnLocationManager,
        sessionManager: IVpnSessionManager
    )

    /**
     * Initializes the orchestrator.
     * Must be called after managers are set.
     */
    fun initialize()

    /**
     * Handles credential errors by updating UI state with error information.
     *
     * @param error The VpnError that occurred
     */
    fun handleCredentialError(error: VpnError)

    /**
     * Dismisses the connection error dialog.
     */
    fun dismissConnectionDialog()

    /**
     * Dismisses the error dialog.
     */
    fun dismissErrorDialog()

    /**
     * Verifies the VPN connection status and syncs the UI state with it.
     *
     * @param context The context used to query the VPN status
     */
    fun verifyAndSyncVpnStatus(context:Context)
}
