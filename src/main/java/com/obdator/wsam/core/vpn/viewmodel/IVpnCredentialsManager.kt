package com.obdator.wsam.core.vpn.viewmodel

import com.obdator.wsam.core.vpn.error.VpnError
import kotlinx.coroutines.CoroutineScope

/**
 * Interface for managing VPN credentials throughout the lifecycle.
 * Handles credential acquisition, validation, and rotation.
 */
internal interface IVpnCredentialsManager {
    /**
     * Sets the ViewModel scope for coroutine management.
     * Must be called before using the manager.
     *
     * @param scope The CoroutineScope to use for credential operations
     */
    fun setViewModelScope(scope: CoroutineScope)

    /**
     * Sets a callback to be invoked when a credential error occurs.
     * This allows the ViewModel to update UI state with error information.
     *
     * @param onError Function to invoke with error details
     */
    fun setErrorCallback(onError: (error: VpnError) -> Unit)

    /**
     * Ensures VPN credentials are available and valid.
     * Checks existing credentials, refreshes if needed, and handles errors.
     *
     * @param keycode The username for credential fetching
     * @param forceRefresh If true, forces credentials to be refreshed even if existing ones are valid
     * @param onComplete Optional callback that is called when credentials operation completes (success or failure)
     */
    fun ensureCredentialsAvailable(keycode: String, forceRefresh: Boolean = false, onComplete: ((Boolean) -> Unit)? = null)
}
