/*
 * Declares a VPN SDK wrapper contract in which read-only StateFlows expose the initialization,
 * connection, error, traffic and location state, and commands connect, disconnect or reset that
 * state.
 */
package com.obdator.wsam.core.vpn.sdk

import android.content.Context
import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.vpn.error.VpnError
import kotlinx.coroutines.flow.StateFlow

@Suppress("TooManyFunctions")
interface IVpnSdkManager {
    val isSdkInitializing: StateFlow<Boolean>
    val vpnConnectionStatus: StateFlow<VpnConnectionStatus>
    val vpnError: StateFlow<VpnError?>
    /**
     * Traffic totals are exposed as preformatted strings, not numbers.
     */
    val uploadedData: StateFlow<String>
    val downloadedData: StateFlow<String>
    val currentProtocol: StateFlow<String?>
    val recommendedLocation: StateFlow<Location?>
    val pingedCountries: StateFlow<List<Country>>
    val vpnCities: StateFlow<List<City>>
    /**
     * Unlike the recommended location, the selected and connected locations are never null.
     */
    val vpnSelectedLocation: StateFlow<Location>
    val vpnConnectedLocation: StateFlow<Location>

    fun initializeSdk()
    /**
     * The location parameter is nullable.
     */
    fun connect(context: Context, location: Location?)
    fun disconnect(context: Context)
    fun getCurrentVpnStatus(context: Context): VpnConnectionStatus
    fun disconnectVpnAndClearCredentials()
    fun clearError()
    fun clearConnectedLocation()
    fun prefetchRecommendedLocation()
}
