package com.obdator.wsam.core.components.network.client

import com.obdator.wsam.core.components.network.api.RedbullActivationService

object RedbullActivationAPIClient {
    private val service: RedbullActivationService by lazy {
        RetrofitClient.retrofit(RetrofitClient.accountsUrl()).create(RedbullActivationService::class.java)
    }

    fun getRedbullActivationService(): RedbullActivationService = service
}
