/*
 * Retrofit interface with one suspending POST to generateOtp, sending an Authorization header and
 * an OtpRequestModel and returning a Response that wraps an OtpResponseModel.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.components.network.model.OtpResponseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GenerateOtpService {
    @POST("generateOtp")
    suspend fun generateOtp(
        @Header("Authorization") authToken: String,
        @Body otpRequestModel: OtpRequestModel
    ): Response<OtpResponseModel>
}
