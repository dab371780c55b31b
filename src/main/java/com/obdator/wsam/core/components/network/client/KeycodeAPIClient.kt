package com.obdator.wsam.core.components.network.client

import com.obdator.wsam.core.components.network.api.KeycodeService

object KeycodeAPIClient {
    private val service: KeycodeService by lazy {
        RetrofitClient.retrofit(RetrofitClient.accountsUrl()).create(KeycodeService::class.java)
    }

    fun getKeyCodeApiService(): KeycodeService = service
}
