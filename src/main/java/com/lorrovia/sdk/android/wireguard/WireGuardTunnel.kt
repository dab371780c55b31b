/*
 * Wraps a WireGuard Config as a backend Tunnel. changeState asks the shared backend, on the global
 * controller's coroutine scope, to move this tunnel to a new state, and the backend's
 * onStateChange callback records that state and forwards it to the listener.
 */
package com.lorrovia.sdk.android.wireguard

import com.lorrovia.sdk.android.AtomManager
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import kotlinx.coroutines.launch

class WireGuardTunnel (private var name: String, val config: Config, var state: Tunnel.State, var wireGuardStateChangeListener: WireguardStateChangeListener?): Tunnel {

    override fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun changeState(newState: Tunnel.State) {
        try {
            val scope = WireguardGlobalController.coroutineScope
            // launch returns at once, so the catch below sees only errors raised while starting
            // the coroutine, not failures inside setState.
            scope.launch {
                val backend = WireguardGlobalController.getBackend()
                backend.setState(this@WireGuardTunnel, newState, this@WireGuardTunnel.config)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun onStateChange(state: Tunnel.State) {
        this.state = state
        if (AtomManager.getInstance() != null && wireGuardStateChangeListener != null) {
            wireGuardStateChangeListener!!.onWireGuardStateChanged(state)
        }
    }
}
