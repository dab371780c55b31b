package com.obdator.wsam.core.components.network.client

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.internal.platform.ServiceRedirect
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.network.api.IntegrityService

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's Retrofit clients over the mobile services. The hosts come from the account
 * configuration that authy holds (IServiceConfig), so each service is built on first use, after
 * the app's start has configured authy.
 */
object RetrofitClient {
    private val config by Injection.Registry.inject<IServiceConfig>()

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(ServiceRedirect)
            .build()
    }

    /** The account services, e.g. https://account.<host>/v1/. */
    internal fun accountsUrl(): String = "https://${config.accountsHost()}/${IServiceConfig.VERSION}/"

    internal fun bulkUrlReputationUrl(): String = "https://${config.bulkUrlApiHost()}/"

    internal fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val integrityService: IntegrityService by lazy {
        retrofit(accountsUrl()).create(IntegrityService::class.java)
    }
}
