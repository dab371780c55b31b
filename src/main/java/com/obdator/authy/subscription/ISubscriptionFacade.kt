/*
 * Loads subscription information in two steps. A token refresh runs first, and its response feeds
 * the subscription feature whose result is returned. A failure at either step is raised as a Fail,
 * so callers get one Either for the whole chain.
 */
package com.obdator.authy.subscription

import com.obdator.authy.feature.RefreshFeature
import com.obdator.authy.feature.SubscriptionFeature
import com.obdator.authy.token.IRefreshResponse
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail
import com.obdator.voodoo.structure.workflow.Status

public interface ISubscriptionFacade {
    public suspend fun subscriptionStatusAsync(): Either<ISubscriptionResponse, Fail> {
        // Let's get the latest token
        val refreshResult = RefreshFeature().start(Any())
        return when (refreshResult) {
            is Success -> {
                // Now let's get the subscription info
                val refreshResponse = refreshResult.value.data as IRefreshResponse
                processSubscription(refreshResponse)
            }
            is Failure -> {
                // Yikes, return the error
                // The refresh failure is passed through unchanged, and the subscription lookup is
                // never attempted.
                refreshResult.value.failure.raiseFail()
            }
        }
    }

    public suspend fun processSubscription(refreshResponse: IRefreshResponse): Either<ISubscriptionResponse, Fail> {
        // Can be called directly with an existing refresh response to skip the refresh step.
        val subLoadResult = SubscriptionFeature().start(refreshResponse)
        return when (subLoadResult) {
            is Success -> {
                subLoadResult.value.data.raise()
            }
            is Failure -> {
                subLoadResult.value.failure.raiseFail()
            }
        }
    }
}
