/*
 * Declares suspend network calls for token refresh, token exchange, upgrade, subscription and
 * reputation lookups. Each takes a prepared ktor HttpRequestBuilder and yields an Either holding
 * either the parsed response type or a Fail.IFailCode, so callers branch on the result.
 */
package com.obdator.internal

import com.obdator.authy.subscription.SubscriptionResponse
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import com.obdator.authy.upgrade.UpgradeResponse
import com.obdator.fullthrottle.bcti.BCTIResponse
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import io.ktor.client.request.HttpRequestBuilder

public interface IAPIClient {

    public suspend fun requestTokenRefresh(request: HttpRequestBuilder): Either<RefreshResponse, Fail.IFailCode>
    public suspend fun requestTokenExchange(request: HttpRequestBuilder): Either<TokenResponse, Fail.IFailCode>
    public suspend fun requestUpgrade(request: HttpRequestBuilder): Either<UpgradeResponse, Fail.IFailCode>
    public suspend fun requestSubscription(request: HttpRequestBuilder): Either<SubscriptionResponse, Fail.IFailCode>
    public suspend fun requestReputation(request: HttpRequestBuilder): Either<BCTIResponse, Fail.IFailCode>
}
