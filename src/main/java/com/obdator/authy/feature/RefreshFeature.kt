/*
 * Produces a refresh response for the current session and ignores its input. processRefreshStatus
 * first requires a stored refresh token. It then reuses the state manager's cached refresh while
 * the token is unexpired, and otherwise sends a RefreshRequest through the service and awaits the
 * result.
 */
package com.obdator.authy.feature

import com.obdator.authy.core.IStateManagement
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.OAuthErrors
import com.obdator.authy.token.IRefreshResponse
import com.obdator.authy.token.RefreshRequest
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

open class RefreshFeature : Feature<Any, IRefreshResponse, Fail>() {


    companion object {
        val INVALID_TOKEN = Fail(OAuthErrors.INVALID_VALIDATION_VERIFICATION_REFRESH_TOKEN_EXIST)
    }


    val service: IOauthService by Injection.Registry.inject()

    val stateManager: IStateManagement by Injection.Registry.inject()

    override suspend fun onStart(dataIn: Either<Any, Fail>): Either<Status.Comply<IRefreshResponse>, Status.Deny<Fail>> = processRefreshStatus()

    suspend fun processRefreshStatus(): Either<Status.Comply<IRefreshResponse>, Status.Deny<Fail>> {
        val token = stateManager.token()?.refresh_token
        // Null and "" are denied with INVALID_TOKEN, but a whitespace-only token passes, since
        // only isEmpty is checked.
        if (token == null || token.isEmpty()) {
            return Status.fail(INVALID_TOKEN)
        }
        val refresh = stateManager.refresh()
        // Both conditions must hold. An expired token, or a missing cached refresh, falls through
        // to a new service call.
        if (!stateManager.isTokenExpired && refresh != null) {
            return Status.complete(refresh)
        }
        val request = RefreshRequest.Builder {
            refreshToken = token
        }.build()

        // await suspends this coroutine until the asynchronous refresh call finishes.
        return Status.standard(service.refreshTokenAsync(request).await())
    }
}
