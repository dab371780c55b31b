/*
 * Retrofit interface with one suspending POST to vpnauth, sending an Authorization header and a
 * VPN configuration request and returning a Response that wraps the configuration response.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.components.network.model.VPNConfigurationRequest
import com.obdator.wsam.core.components.network.model.VPNConfigurationResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface VPNConfigurationService {
    @POST("vpnauth")
    suspend fun getVPNConfiguration(
        @Header("Authorization") authToken: String,
        @Body vpnConfigurationRequest: VPNConfigurationRequest
    ): Response<VPNConfigurationResponse>
}
