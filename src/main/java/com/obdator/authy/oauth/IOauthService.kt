/*
 * Lists the five OAuth operations a service offers. authorize runs synchronously and returns its
 * response directly. The other four return a Deferred that completes with an Either of the typed
 * response or a Fail, so callers await it and then branch. AuthService, ISubscriptionService and
 * IUpgradeService each supply a default body for one of these.
 */
package com.obdator.authy.oauth

import com.obdator.authy.auth.IAuthorizationRequest
import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.subscription.ISubscriptionRequest
import com.obdator.authy.subscription.ISubscriptionResponse
import com.obdator.authy.token.IRefreshRequest
import com.obdator.authy.token.IRefreshResponse
import com.obdator.authy.token.ITokenRequest
import com.obdator.authy.token.ITokenResponse
import com.obdator.authy.upgrade.IUpgradeRequest
import com.obdator.authy.upgrade.IUpgradeResponse
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail

import kotlinx.coroutines.Deferred

interface IOauthService {
    fun authorize(request: IAuthorizationRequest): IAuthorizationResponse
    fun exchangeTokenAsync(request: ITokenRequest): Deferred<Either<ITokenResponse, Fail>>
    fun refreshTokenAsync(request: IRefreshRequest): Deferred<Either<IRefreshResponse, Fail>>
    fun subscriptionAsync(request: ISubscriptionRequest): Deferred<Either<ISubscriptionResponse, Fail>>
    fun upgradeAsync(request: IUpgradeRequest): Deferred<Either<IUpgradeResponse, Fail>>
}
