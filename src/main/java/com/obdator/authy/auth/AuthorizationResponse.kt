/*
 * Holds the result of the authorization step: the client and device ids read from the
 * authorization URL's query, the URL itself and the request that produced it. The companion parses
 * a URL string into this type and separately checks its ids against the request. Decoding only
 * checks that the ids are present, so verify is the step that compares them.
 */
package com.obdator.authy.auth

import com.obdator.authy.oauth.IOauthResponse
import io.ktor.http.URLBuilder
import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationResponse(
    override val clientId: String,
    override val deviceId: String,
    override val authorizationURL: String,
    override val request: AuthorizationRequest
) : IAuthorizationResponse {

    override fun toString(): String {
        return "{client_id:$clientId,device_id:$deviceId,authorizationURL:$authorizationURL,request:$request}"
    }

    internal companion object : IOauthResponse<IAuthorizationRequest, IAuthorizationResponse> {

        const val PARAM_CLIENT_ID = "client_id"
        const val PARAM_DEVICE_ID = "device_id"

        const val THROW_EXCEPTION_AUTHORIZATION_URL_decodeFromString_ERROR = "Error parsing Authorization URL: "

        /**
         * Throws when either the client_id or the device_id parameter is absent, which makes the
         * non-null assertions below hold. The request must be an AuthorizationRequest, or the cast
         * throws.
         */
        override fun decodeFromString(response: String, request: IAuthorizationRequest): IAuthorizationResponse {
            val url = URLBuilder(response)
            if (!(url.parameters.contains(PARAM_CLIENT_ID) && url.parameters.contains(PARAM_DEVICE_ID)))
                throw Exception("$THROW_EXCEPTION_AUTHORIZATION_URL_decodeFromString_ERROR${url.buildString()}")
            return AuthorizationResponse(
                clientId = url.parameters[PARAM_CLIENT_ID]!!,
                deviceId = url.parameters[PARAM_DEVICE_ID]!!,
                authorizationURL = response,
                request = request as AuthorizationRequest
            )
        }

        /**
         * Returns null only when both ids are present and equal the request's, otherwise an Error
         * for the first problem found. For example, client_id=a against request clientId b returns
         * "Client Id must match" before device_id is read.
         */
        override fun verify(response: String, request: IAuthorizationRequest): Error? {
            val url = URLBuilder(response)
            val clientId = url.parameters[PARAM_CLIENT_ID] ?: return Error("Invalid response format: $response")

            if (clientId != request.clientId) return Error("Client Id must match")

            val deviceId = url.parameters[PARAM_DEVICE_ID] ?: return Error("Invalid response format: $response")

            if (deviceId != request.deviceId) return Error("Device Id must match")

            return null
        }

    }

}
