/*
 * Supplies a default token exchange: the generated request goes through the API client on a
 * background coroutine, a successful response is stored via the state manager and returned, and a
 * failure is wrapped in Fail.
 */
package com.obdator.authy.oauth

import com.obdator.authy.core.IStateManagement
import com.obdator.authy.token.ITokenRequest
import com.obdator.authy.token.ITokenResponse
import com.obdator.internal.IAPIClient
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal interface TokenService : IOauthService {
    val logger: ILogger
    val client: IAPIClient
    val stateManager: IStateManagement

    override fun exchangeTokenAsync(request: ITokenRequest): Deferred<Either<ITokenResponse, Fail>> =
        CoroutineScope(Dispatchers.Default).async {
            client.requestTokenExchange(request.generate()).then<ITokenResponse> {
                // Storing runs inside the async block, before the Deferred completes with the
                // response.
                stateManager.updateToken(it)
                it
            }.onFail {
                Fail(it)
            }
        }
}
