/*
 * Gives a default subscriptionAsync that starts work at once on the Default dispatcher in a new
 * scope and returns the pending Deferred. The request is generated and handed to the API client; a
 * success is cast to ISubscriptionResponse and a failure is wrapped in Fail.
 */
package com.obdator.authy.oauth

import com.obdator.authy.subscription.ISubscriptionRequest
import com.obdator.authy.subscription.ISubscriptionResponse
import com.obdator.internal.IAPIClient
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

interface ISubscriptionService: IOauthService {
    val client: IAPIClient
    val logger: ILogger
    override fun subscriptionAsync(request: ISubscriptionRequest): Deferred<Either<ISubscriptionResponse, Fail>> =
        CoroutineScope(Dispatchers.Default).async {
            client.requestSubscription(request.generate()).then { it as ISubscriptionResponse }.onFail { Fail(it) }
        }
}
