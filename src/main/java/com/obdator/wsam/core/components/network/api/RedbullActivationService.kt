/*
 * Retrofit interface that POSTs an activation request with an Authorization header; the
 * Response<Unit> type means callers can read only status and headers, not a body.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.components.network.model.RedbullRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface RedbullActivationService {
    @POST("activation")
    suspend fun activate(
        @Header("Authorization") accessToken: String,
        @Body redbullRequest: RedbullRequest
    ): Response<Unit>
}
