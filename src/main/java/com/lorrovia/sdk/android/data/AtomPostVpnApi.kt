/*
 * Retrofit API whose single call takes a full URL per request and sends the access token in the
 * X-AccessToken header.
 */
package com.lorrovia.sdk.android.data

import com.lorrovia.sdk.android.LocationResponse
import com.lorrovia.sdk.android.data.model.Envelope
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

internal interface AtomPostVpnApi {

    /**
     * To hit the location API
     */
    @GET
    suspend fun getConnectedLocationInfo(
        @Url url: String,
        @Header("X-AccessToken") accessToken: String,
    ): Response<Envelope<LocationResponse>>

}
