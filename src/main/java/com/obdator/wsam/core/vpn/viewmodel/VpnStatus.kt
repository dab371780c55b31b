package com.obdator.wsam.core.vpn.viewmodel

/**
 * Represents the state of the VPN connection.
 */
sealed class VpnStatus {
    /**
     * Objects, so states compare by identity and exhaustive when needs no else branch.
     */
    object Disconnected : VpnStatus()
    object Connecting : VpnStatus()
    object Connected : VpnStatus()
    object Disconnecting : VpnStatus()
    object Error : VpnStatus()
}
