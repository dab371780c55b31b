/*
 * Requests a subscription for the stored token, ignoring the incoming refresh response.
 * processSubscription wraps the token in a SubscriptionRequest, awaits the service's asynchronous
 * subscription call and wraps the result as a status.
 */
package com.obdator.authy.feature

import com.obdator.authy.core.IStateManagement
import com.obdator.authy.oauth.IAuthenticationRequest
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.subscription.ISubscriptionResponse
import com.obdator.authy.subscription.SubscriptionRequest
import com.obdator.authy.token.IRefreshResponse
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status

class SubscriptionFeature : Feature<IRefreshResponse, ISubscriptionResponse, Fail>() {


    val service: IOauthService by Injection.Registry.inject()

    val stateManager: IStateManagement by Injection.Registry.inject()

    override suspend fun onStart(dataIn: Either<IRefreshResponse, Fail>): Either<Status.Comply<ISubscriptionResponse>, Status.Deny<Fail>> {
        return processSubscription()
    }

    /**
     * The token comes from a direct registry lookup of IStateManagement rather than the
     * stateManager field. When token() returns null, no request is sent and noTokenFailure is
     * returned instead.
     */
    suspend fun processSubscription(): Either<Status.Comply<ISubscriptionResponse>, Status.Deny<Fail>> =
        Injection.Registry[IStateManagement::class].token()?.let { token ->
            SubscriptionRequest(token)
                .let { request ->
                    Status.standard(service.subscriptionAsync(request).await())
                }
        } ?: Status.fail(IAuthenticationRequest.noTokenFailure())
}
