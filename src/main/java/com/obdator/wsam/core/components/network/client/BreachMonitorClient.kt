package com.obdator.wsam.core.components.network.client

import com.obdator.wsam.core.components.network.api.BreachResultsService
import com.obdator.wsam.core.components.network.api.GenerateOtpService
import com.obdator.wsam.core.components.network.api.ResendOtpService
import com.obdator.wsam.core.components.network.api.ValidateOtpService

import retrofit2.Retrofit

/**
 * The breach monitor's calls on the account services: e-mail verification by one-time code and
 * the breach results of verified addresses.
 */
object BreachMonitorClient {
    private val retrofit: Retrofit by lazy { RetrofitClient.retrofit(RetrofitClient.accountsUrl()) }

    val generateOtpService: GenerateOtpService by lazy { retrofit.create(GenerateOtpService::class.java) }
    val resendOtpService: ResendOtpService by lazy { retrofit.create(ResendOtpService::class.java) }
    val validateOtpService: ValidateOtpService by lazy { retrofit.create(ValidateOtpService::class.java) }
    val breachResults: BreachResultsService by lazy { retrofit.create(BreachResultsService::class.java) }
}
