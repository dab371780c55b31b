/*
 * Retrofit interface with one suspending POST to validateOtp, sending an Authorization header and
 * a ValidateOtpRequestModel and returning a Response that wraps a ValidateOtpResponseModel.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.components.network.model.ValidateOtpRequestModel
import com.obdator.wsam.core.components.network.model.ValidateOtpResponseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ValidateOtpService {

    @POST("validateOtp")
    suspend fun validateOtp(
        @Header("Authorization") authToken: String,
        @Body validateOtpRequestModel: ValidateOtpRequestModel
    ): Response<ValidateOtpResponseModel>

}
