/*
 * Retrofit interface with one suspending POST to the relative path auth, sending a raw RequestBody
 * and returning the unparsed response.
 */
package com.obdator.wsam.core.components.api

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SkyService {
    @POST("auth")
    suspend fun skyAuth(@Body authBody: RequestBody): Response<ResponseBody>
}
