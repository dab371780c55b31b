/*
 * Retrofit interface with one suspending POST to keycodes that sends the access token in the body,
 * not a header, and returns a list of keycode models.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.model.dashboard.AccessToken
import com.obdator.wsam.core.platform.licensePicker.KeycodeModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface KeycodeService {
    @POST("keycodes")
    suspend fun getKeycode(
        @Body accessToken: AccessToken,
    ): Response<List<KeycodeModel>>
}
