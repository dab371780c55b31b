/*
 * Retrofit interface with two suspending POSTs. getNonce sends a DeviceId to integritynonce and
 * returns a nonce token model, and verifyServer sends an integrity request model to
 * verifyintegrityresponse and returns the server's verdict model.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.model.integrity.DeviceId
import com.obdator.wsam.core.model.integrity.IntegrityRequestModel
import com.obdator.wsam.core.model.integrity.IntegrityServerResponseModel
import com.obdator.wsam.core.model.integrity.NonceTokenModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface IntegrityService {
    @POST("integritynonce")
    suspend fun getNonce(@Body deviceId: DeviceId): Response<NonceTokenModel>

    @POST("verifyintegrityresponse")
    suspend fun verifyServer(@Body integrityRequest: IntegrityRequestModel): Response<IntegrityServerResponseModel>
}
