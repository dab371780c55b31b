/*
 * Retrofit interface that POSTs a bulk URL request to Reputation with caller-supplied
 * Authorization and Content-Type headers.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.components.network.model.BulkUrlReputationRequestModel
import com.obdator.wsam.core.components.network.model.BulkUrlReputationResponseModel

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface BulkUrlReputationService {

    /**
     * This returns the body type directly, not a Response, so with Retrofit a non-2xx reply is
     * thrown as an exception instead of being returned.
     */
    @POST("Reputation")
    suspend fun sendUrls(
        @Header("Authorization") authToken: String,
        @Header("Content-Type") contentType: String,
        @Body urls: BulkUrlReputationRequestModel,
    ): BulkUrlReputationResponseModel
}
