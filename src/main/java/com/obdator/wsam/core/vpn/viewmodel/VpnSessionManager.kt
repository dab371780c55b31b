/*
 * Keeps the last VPN session in a StateFlow that mirrors an injected store. A coroutine scope must
 * be supplied first. Each load, save or clear then launches a coroutine in that scope, calls the
 * store and updates the flow only if the call succeeds. Exceptions are logged, not rethrown.
 */
package com.obdator.wsam.core.vpn.viewmodel

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.vpn.IVpnSessionStore
import com.obdator.wsam.core.vpn.model.VpnSessionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages VPN session persistence.
 *
 * Handles saving and loading of the last VPN session
 * through the injected IVpnSessionStore.
 */
internal class VpnSessionManager : IVpnSessionManager {

    private val sessionStore: IVpnSessionStore by Injection.Registry.inject<IVpnSessionStore>()
    private val logger: ILogger by Injection.Registry.inject<ILogger>()

    /**
     * Must be set through setViewModelScope before any other method runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope

    /**
     * Starts as null, so observers see no session until a load or save completes.
     */
    private val _lastSession = MutableStateFlow<VpnSessionData?>(null)
    override val lastSession: StateFlow<VpnSessionData?> = _lastSession.asStateFlow()

    override fun setViewModelScope(scope: CoroutineScope) {
        this.scope = scope
    }

    override fun loadLastSession() {
        scope.launch {
            try {
                val session = sessionStore.getLastSession()
                // A null from the store is published too, so a load can replace a session saved
                // earlier with no session.
                _lastSession.value = session
                if (session != null) {
                    logger.debug { "[VPN] Loaded last session: ${session.cityName}" }
                }
            } catch (e: Exception) {
                logger.error { "[VPN] Failed to load last session: ${e.message}" }
            }
        }
    }

    override fun saveSession(session: VpnSessionData) {
        scope.launch {
            try {
                sessionStore.saveLastSession(session)
                // Set only after the store write returns, so a failed write leaves the flow
                // unchanged.
                _lastSession.value = session
                logger.debug { "[VPN] Saved session: ${session.cityName}, duration: ${session.durationMillis}ms" }
            } catch (e: Exception) {
                logger.error { "[VPN] Failed to save session: ${e.message}" }
            }
        }
    }

    override fun clearSession() {
        scope.launch {
            try {
                sessionStore.clearLastSession()
                _lastSession.value = null
                logger.debug { "[VPN] Session cleared" }
            } catch (e: Exception) {
                logger.error { "[VPN] Failed to clear session: ${e.message}" }
            }
        }
    }
}
