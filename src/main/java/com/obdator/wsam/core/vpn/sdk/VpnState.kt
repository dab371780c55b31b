package com.obdator.wsam.core.vpn.sdk

/**
 * Represents the current state of the VPN connection.
 */
enum class VpnState(val connectionStatus: VpnConnectionStatus) {
    /**
     * VPN is successfully connected and routing traffic through the selected server
     */
    CONNECTED(VpnConnectionStatus.CONNECTED),
    
    /**
     * VPN connection is being established
     */
    CONNECTING(VpnConnectionStatus.CONNECTING),

    /**
     * VPN is paused
     */
    PAUSED(VpnConnectionStatus.PAUSED),
    /**
     * VPN is being paused
     */
    PAUSING(VpnConnectionStatus.PAUSING),
    /**
     * VPN is disconnected
     */
    DISCONNECTED(VpnConnectionStatus.DISCONNECTED),

    /**
     * Marks a disconnect in progress, the counterpart of PAUSING for PAUSED.
     */
    DISCONNECTING(VpnConnectionStatus.DISCONNECTING),
    /**
     * This is used to indicate reconnection attempt, It maps to CONNECTING state
     * via VpnConnectionStatus.
     */
    REDIALING(VpnConnectionStatus.CONNECTING),   // treat redialing as "Connecting..."
}
