/*
 * Supplies a default token refresh: the request is generated and sent through the API client on a
 * background coroutine, a successful response is saved to the state manager and returned, and a
 * failure is wrapped in Fail.
 */
package com.obdator.authy.oauth

import com.obdator.authy.core.IStateManagement
import com.obdator.authy.token.IRefreshRequest
import com.obdator.authy.token.IRefreshResponse
import com.obdator.internal.IAPIClient
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal interface RefreshService : IOauthService {
    val logger: ILogger
    val client: IAPIClient
    val stateManager: IStateManagement

    override fun refreshTokenAsync(request: IRefreshRequest): Deferred<Either<IRefreshResponse, Fail>> =
        CoroutineScope(Dispatchers.Default).async {
            client.requestTokenRefresh(request.generate()).then<IRefreshResponse> {
                stateManager.updateRefreshToken(it)
                it
            }.onFail {
                Fail(it)
            }
        }
}
