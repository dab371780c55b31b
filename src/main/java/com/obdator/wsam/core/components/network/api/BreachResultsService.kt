/*
 * Retrofit interface with one suspending POST to scanEmail, sending an Authorization header and a
 * request model and returning a Response that wraps a list of breach threat items.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem
import com.obdator.wsam.core.components.network.model.BMResultsRequestModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface BreachResultsService {

    @POST("scanEmail")
    suspend fun scanEmail(
        @Header("Authorization") authToken: String,
        @Body bmResultsRequest: BMResultsRequestModel
    ): Response<List<BreachThreatItem>>
}
