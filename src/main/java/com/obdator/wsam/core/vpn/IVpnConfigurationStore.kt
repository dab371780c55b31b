package com.obdator.wsam.core.vpn

import com.obdator.wsam.core.vpn.model.VpnConfigResponse

/**
 * Interface for VPN configuration storage operations.
 */
interface IVpnConfigurationStore {

    /**
     * Stores the VPN configuration.
     *
     * @param config VPN configuration to store
     */
    suspend fun saveVpnConfig(config: VpnConfigResponse)

    /**
     * Retrieves the stored VPN configuration.
     *
     * @return Stored VPN configuration or null if not available
     */
    suspend fun getVpnConfig(): VpnConfigResponse?

    /**
     * Removes the stored VPN configuration.
     */
    suspend fun deleteVpnConfig()
}
