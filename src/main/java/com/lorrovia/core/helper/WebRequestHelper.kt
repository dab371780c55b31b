/*
 * Builds one Retrofit service over OkHttp when constructed and exposes suspend post and get calls
 * through it. The client uses 60-second connect, read and write timeouts, adds a user-agent
 * interceptor and the ServiceRedirect interceptor, disables the response cache, and passes through
 * Tls12SocketFactory before being built. Each call awaits the result of an INetworkApi method and
 * converts any exception into AtomAPIException with the web-client error code, keeping the cause.
 */
package com.lorrovia.core.helper

import android.content.Context

import com.lorrovia.core.authentication.UserAgentInterceptor
import com.lorrovia.core.errors.Errors
import com.lorrovia.core.errors.Errors.NetworkErrorCodes
import com.lorrovia.core.exceptions.AtomAPIException
import com.lorrovia.core.iNetwork.INetworkApi
import com.obdator.internal.platform.ServiceRedirect
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import org.koin.core.component.KoinComponent

import retrofit2.Response
import retrofit2.Retrofit

internal class WebRequestHelper(context: Context): KoinComponent {
    private val networkApi: INetworkApi
    /**
     * The service is created eagerly, so constructing this class builds the HTTP client.
     */
    init {
        networkApi=makeRetrofitServiceForAtomCore(context)
    }

    private fun makeRetrofitServiceForAtomCore(context: Context): INetworkApi {
        // Application interceptors run in the order added: the user-agent one first, then
        // ServiceRedirect.
        val okHttpClientBuilder = OkHttpClient().newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor(context,"Core", "1.20.3"))
            .addInterceptor(ServiceRedirect)
            .cache(null)

        // Retrofit refuses to build without a base URL.
        val retrofit =  Retrofit.Builder()
            .baseUrl("http://google.com")
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(
                Tls12SocketFactory.enableTls12OnPreLollipop(
                    okHttpClientBuilder
                ).build()
            )
            .build()
        return retrofit.create(INetworkApi::class.java)
    }

    /**
     * Calls callPostRequest with url and params; await suspends until the response arrives, and
     * HTTP error statuses come back inside the Response rather than as an exception.
     */
    suspend fun post(
        url: String,
        params: HashMap<String, String>,
        header: HashMap<String, String>
    ): Response<ResponseBody> {
        return try {
            val service = networkApi.callPostRequest(url, params)
            service.await()
        } catch (e: Exception) {
            // Any failure, such as a timeout after 60 seconds, becomes AtomAPIException with code
            // 1003 and the original exception as cause.
            throw AtomAPIException(
                NetworkErrorCodes.web_Client_Exception_1003,
                Errors.getNetworkErrorMessage(
                    NetworkErrorCodes.web_Client_Exception_1003
                ),
                e
            )
        }
    }

    /**
     * Follows the same flow as post, but also forwards the header map to callGetRequest.
     */
    suspend fun get(
        url: String,
        params: HashMap<String, String>,
        header: HashMap<String, String>
    ): Response<ResponseBody> {
        return try {
            val service = networkApi.callGetRequest(url, params, header)
            service.await()
        } catch (e: Exception) {
            throw AtomAPIException(
                NetworkErrorCodes.web_Client_Exception_1003,
                Errors.getNetworkErrorMessage(
                    NetworkErrorCodes.web_Client_Exception_1003
                ),
                e
            )
        }
    }
}
