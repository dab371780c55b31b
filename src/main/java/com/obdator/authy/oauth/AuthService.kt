package com.obdator.authy.oauth

import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.auth.IAuthorizationRequest
import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.core.IStateManagement
import com.obdator.voodoo.platform.ILogger

/**
 * Service interface that builds the authorization response from an authorization request
 * and stores it in the state manager.
 */
interface AuthService : IOauthService {
    val logger: ILogger
    val stateManager: IStateManagement

    /**
     * The response is decoded from the request's own generated URL rather than from a network
     * reply, so no I/O happens here and the call returns synchronously.
     */
    override fun authorize(request: IAuthorizationRequest): IAuthorizationResponse {
        val verified = request.generate().url.buildString()
        val response = AuthorizationResponse.decodeFromString(verified, request)
        // State is updated before returning, so callers can read the stored response as soon as
        // this returns.
        stateManager.updateAuth(response)
        return response
    }
}
