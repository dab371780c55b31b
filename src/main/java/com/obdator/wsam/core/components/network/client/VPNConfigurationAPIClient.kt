package com.obdator.wsam.core.components.network.client

import com.obdator.wsam.core.components.network.api.VPNConfigurationService

object VPNConfigurationAPIClient {
    val vpnConfigurationService: VPNConfigurationService by lazy {
        RetrofitClient.retrofit(RetrofitClient.accountsUrl()).create(VPNConfigurationService::class.java)
    }
}
