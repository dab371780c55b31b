/*
 * Retrofit interface with one suspending POST to resendOtp, using the same request and response
 * models as the generateOtp call plus an Authorization header.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.components.network.model.OtpResponseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ResendOtpService {

    @POST("resendOtp")
    suspend fun resendOtp(
        @Header("Authorization") authToken: String,
        @Body otpRequestModel: OtpRequestModel
    ): Response<OtpResponseModel>
}
