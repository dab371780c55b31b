package com.obdator.wsam.core.vpn.viewmodel

import com.obdator.wsam.core.vpn.model.VpnSessionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for managing VPN session data.
 * Handles saving, loading, and clearing session state.
 */
internal interface IVpnSessionManager {
    /**
     * StateFlow emitting the last saved VPN session data.
     */
    val lastSession: StateFlow<VpnSessionData?>

    /**
     * Sets the ViewModel scope for coroutine management.
     * Must be called before starting coroutine operations.
     *
     * @param scope The CoroutineScope to use for async operations
     */
    fun setViewModelScope(scope: CoroutineScope)

    /**
     * Saves or updates the current VPN session state.
     *
     * @param session The VpnSessionData to save
     */
    fun saveSession(session: VpnSessionData)

    /**
     * Loads the last saved VPN session into the StateFlow.
     * Call this to restore the last known session after app restart.
     */
    fun loadLastSession()

    /**
     * Clears the current session.
     */
    fun clearSession()
}
