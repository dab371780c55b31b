package com.lorrovia.sdk.android.data

import com.lorrovia.sdk.android.PolicyJsonResponse
import com.lorrovia.sdk.android.data.model.Envelope
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Calls made before connecting; every URL is passed in at runtime, so no base path applies.
 */
internal interface AtomPreVPNApi {

    /**
     * To get all the urls dynamically
     */
    @GET
    suspend fun getApiUrl(
        @Url url : String
    ): Response<Envelope<ApiUrls>>

    /**
     * To get the policy json
     */
    @GET
    suspend fun getPolicyJson(
        @Url url : String
    ): Response<Envelope<PolicyJsonResponse>>

    /**
     * To get the local data json
     */
    @GET
    suspend fun getLocaldataJson(
        @Url url : String
    ): Response<Any>


    /**
     * To get the remote config json
     */
    @GET
    suspend fun getRemoteConfigJson(
        @Url url : String
    ): Response<Any>
}
