/*
 * Lazily builds a Retrofit SkyService for the SkyNet base URL. Its OkHttp client sets a JSON
 * content-type header and then applies ServiceRedirect, and Retrofit reads responses with lenient
 * Gson. Nothing is built until skyService is first read.
 */
package com.obdator.wsam.core.platform.skyEvent.api

import com.google.gson.GsonBuilder
import com.obdator.internal.platform.ServiceRedirect
import com.obdator.wsam.core.components.api.SkyService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SkyClient {
    val Base_URL = "https://sn.threat-lookup.example/SkyNet/"

    private val skyClient by lazy {
        val client = OkHttpClient.Builder()
        // Interceptors run in the order they are added, so ServiceRedirect sees the request with
        // this header already set.
        client.addInterceptor { chain ->
            val request = chain.request()
                .newBuilder()
                .header("content-type", "application/json")
                .build()
            chain.proceed(request)
        }
        client.addInterceptor(ServiceRedirect)

        val gson = GsonBuilder()
            .setLenient()
            .create()

        Retrofit.Builder()
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
    }

    val skyService: SkyService by lazy {
        skyClient
            .baseUrl(Base_URL)
            .build()
            .create(SkyService::class.java)
    }
}
