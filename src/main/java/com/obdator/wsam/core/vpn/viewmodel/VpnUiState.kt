package com.obdator.wsam.core.vpn.viewmodel

import com.lorrovia.core.models.Location
import com.obdator.wsam.core.vpn.error.VpnError

/**
 * UI state for VPN-related UI components.
 *
 * @property status Current VPN connection status
 * @property showConnectionDialog Whether to show the connection dialog
 * @property connectedLocation Location of the active connection
 * @property isLoading General loading state
 * @property isSdkInitializing Whether SDK is being initialized
 * @property error Current error if any
 * @property showErrorDialog Whether to show the error dialog
 */
data class VpnUiState(
    val status: VpnStatus = VpnStatus.Disconnected,
    val showConnectionDialog: Boolean = false,
    val connectedLocation: Location? = null,
    val isLoading: Boolean = false,
    val isSdkInitializing: Boolean = false,
    val error: VpnError? = null,
    val showErrorDialog: Boolean = false
)
