/*
 * Parses a refresh-token reply given as URL-style text into a serializable response holding the
 * access token, its lifetime, token type and refresh token; the companion object does the parsing.
 */
package com.obdator.authy.token

import com.obdator.authy.oauth.IOauthResponse
import io.ktor.http.URLBuilder
import kotlinx.serialization.Serializable

@Serializable
data class RefreshResponse(
    override val access_token: String,
    override val expires_in: Long,
    override val token_type: String,
    override val refresh_token: String
) : IRefreshResponse {

    companion object : IOauthResponse<IRefreshRequest, IRefreshResponse> {

        const val PARAM_ACCESS_TOKEN = "access_token"
        const val PARAM_EXPIRES_IN = "expires_in"
        const val PARAM_TOKEN_TYPE = "token_type"
        const val PARAM_REFRESH_TOKEN = "refresh_token"

        override fun decodeFromString(response: String, request: IRefreshRequest): IRefreshResponse? {

            // The whole reply is read as a URL, so fields must arrive as query parameters, e.g.
            // ?access_token=a&token_type=b&refresh_token=c.
            val url = URLBuilder(response)

            // expires_in is optional: if absent it becomes 0, and a non-numeric value makes toLong
            // throw.
            if (url.parameters.contains(PARAM_ACCESS_TOKEN) &&
                url.parameters.contains(PARAM_TOKEN_TYPE) &&
                url.parameters.contains(PARAM_REFRESH_TOKEN)
            ) {

                return RefreshResponse(
                    expires_in = url.parameters[PARAM_EXPIRES_IN]?.toLong() ?: 0L,
                    access_token = url.parameters[PARAM_ACCESS_TOKEN]!!,
                    token_type = url.parameters[PARAM_TOKEN_TYPE]!!,
                    refresh_token = url.parameters[PARAM_REFRESH_TOKEN]!!
                )
            }
            return null

        }

        /**
         * Reports no error for any input.
         */
        override fun verify(response: String, request: IRefreshRequest): Error? = null
    }
}
