package com.lorrovia.sdk.android.wireguard

import com.wireguard.android.backend.Tunnel

/**
 * Told each time the WireGuard tunnel changes state (up, down, toggling, handshake failed).
 */
interface WireguardStateChangeListener {
    fun onWireGuardStateChanged(state: Tunnel.State)
}
