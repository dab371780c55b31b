/*
 * Models a token response and converts between it and the refresh-response form. The companion
 * decodes a response string by parsing it as a URL with Ktor's URLBuilder and reading its query
 * parameters, returning null unless both access_token and token_type are present. Its verify
 * accepts every response by always returning null. toRefresh and the IRefreshResponse constructor
 * copy the same four fields in either direction, and toRefresh returns null when there is no
 * usable refresh token.
 */
package com.obdator.authy.token

import com.obdator.authy.oauth.IOauthResponse
import io.ktor.http.URLBuilder
import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(
    override val access_token: String,
    override val expires_in: Long,
    override val token_type: String,
    override val refresh_token: String?
) : ITokenResponse {

    constructor(refresh: IRefreshResponse) : this(
        refresh.access_token,
        refresh.expires_in,
        refresh.token_type,
        refresh.refresh_token
    )

    companion object : IOauthResponse<ITokenRequest, ITokenResponse> {

        const val PARAM_ACCESS_TOKEN = "access_token"
        const val PARAM_EXPIRES_IN = "expires_in"
        const val PARAM_TOKEN_TYPE = "token_type"
        const val PARAM_REFRESH_TOKEN = "refresh_token"

        override fun decodeFromString(response: String, request: ITokenRequest): ITokenResponse? {
            val urlBuilder = URLBuilder(response)
            return if (urlBuilder.parameters.contains(PARAM_ACCESS_TOKEN)
                && urlBuilder.parameters.contains(PARAM_TOKEN_TYPE)) {

                // A missing expires_in becomes 0, while a non-numeric value makes toLong throw
                // instead of yielding null.
                val expires_in = urlBuilder.parameters[PARAM_EXPIRES_IN]?.toLong() ?: 0
                val access_token = urlBuilder.parameters[PARAM_ACCESS_TOKEN]!!
                val token_type = urlBuilder.parameters[PARAM_TOKEN_TYPE]!!
                val refresh_token = urlBuilder.parameters[PARAM_REFRESH_TOKEN]

                TokenResponse(
                    access_token, expires_in, token_type, refresh_token
                )
            } else {
                null
            }
        }

        override fun verify(response: String, request: ITokenRequest): Error? {
            // no verification is done
            return null
        }
    }

    override fun toString(): String {
        return "{$PARAM_ACCESS_TOKEN:$access_token,$PARAM_EXPIRES_IN:$expires_in,$PARAM_TOKEN_TYPE:$token_type,$PARAM_REFRESH_TOKEN:$refresh_token}"
    }

    /**
     * A null or empty refresh_token yields null, so "" produces no RefreshResponse.
     */
    fun toRefresh(): IRefreshResponse? =
        if (!refresh_token.isNullOrEmpty()) {
            RefreshResponse(
                access_token, expires_in, token_type, refresh_token
            )
        } else {
            null
        }

}
