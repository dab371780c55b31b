package com.obdator.wsam.core.vpn.sdk

import com.obdator.voodoo.platform.ILogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages and monitors VPN traffic statistics and connection status.
 *
 * This class provides observable data streams for:
 * - Connection status (disconnected, connecting, connected, etc.)
 * - Upload/download data usage
 */
class VpnTrafficMonitor(private val logger: ILogger) {
    /**
     * Starts as DISCONNECTED so observers have a defined value before the SDK reports any state.
     */
    private val _vpnConnectionStatus = MutableStateFlow(VpnConnectionStatus.DISCONNECTED)
    val vpnConnectionStatus: StateFlow<VpnConnectionStatus> = _vpnConnectionStatus.asStateFlow()

    private val _uploadedData = MutableStateFlow("0 KB")
    val uploadedData: StateFlow<String> = _uploadedData.asStateFlow()

    private val _downloadedData = MutableStateFlow("0 KB")
    val downloadedData: StateFlow<String> = _downloadedData.asStateFlow()

    /**
     * Updates the VPN connection status.
     *
     * @param status New connection status
     */
    fun updateStatus(status: VpnConnectionStatus) {
        logger.debug { "[VPN] Updating VPN connection status to $status" }
        // StateFlow drops an update equal to its current value, so repeating the same status does
        // not re-notify collectors.
        _vpnConnectionStatus.value = status
    }

    /**
     * Updates VPN traffic statistics.
     *
     * @param upload Formatted upload data string (e.g., "1.5 MB")
     * @param download Formatted download data string (e.g., "500 KB")
     */
    fun updateTraffic(upload: String?, download: String?) {
        // A null value resets the display to "0 KB" rather than keeping the previous figure.
        _uploadedData.value = upload ?: "0 KB"
        _downloadedData.value = download ?: "0 KB"
    }
}
