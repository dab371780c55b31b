/*
 * Sealed states of a paused VPN service, where Resumed records whether the resume was automatic.
 */
package com.lorrovia.sdk.android.state

sealed class PauseVPNServiceState{
    data class Resumed(val isAutoResume: Boolean) :PauseVPNServiceState()
    data object Paused :PauseVPNServiceState()
    data object Disconnect :PauseVPNServiceState()
}
