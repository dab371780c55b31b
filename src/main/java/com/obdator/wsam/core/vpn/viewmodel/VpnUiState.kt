package com.obdator.wsam.core.vpn.viewmodel

import com.lorrovia.core.models.Location
import com.obdator.wsam.core.vpn.error.VpnError

/**
 * UI state for VPN-related UI components.
 *
 * @property status Current VPN connection status
 * @property showConnectedDialog Whether to show the connection dialog
 * @property connectedLocation Location of the active connection
 * @property shouldShowConnectingDialog General loading state
 * @property isSdkInitializing Whether SDK is being initialized
 * @property vpnError Current error if any
 * @property hasVpnError Whether to show the error dialog
 */
data class VpnUiState(
    val status: VpnStatus = VpnStatus.Disconnected,
    val showConnectedDialog: Boolean = false,
    val connectedLocation: Location? = null,
    val shouldShowConnectingDialog: Boolean = false,
    val isSdkInitializing: Boolean = false,
    val vpnError: VpnError? = null,
    val hasVpnError: Boolean = false
)
