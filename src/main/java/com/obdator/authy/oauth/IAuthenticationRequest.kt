/*
 * Describes a request that holds a token response and can give the stored bearer token. Its
 * companion builds the 403 failure used when no token is stored locally.
 */
package com.obdator.authy.oauth

import com.obdator.authy.token.ITokenResponse
import com.obdator.voodoo.standard.Fail

interface IAuthenticationRequest {
    val token: ITokenResponse

    /**
     * Obtain the currently stored bearer token.
     */
    fun bearerToken(): String

    companion object {
        val NO_AUTH_TOKEN = "No Token persisted locally: ${Fail.CODE.ERROR_403.description}"
        fun noTokenFailure() = Fail.CODE.ERROR_403.fail(NO_AUTH_TOKEN)
    }
}
