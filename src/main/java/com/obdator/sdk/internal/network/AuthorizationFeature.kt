/*
 * Runs authorization as a workflow feature: starting it launches authorize on the shared async
 * scope, which completes the feature on InitializationSuccess and otherwise fails it with the
 * received failure.
 */
package com.obdator.sdk.internal.network

import com.obdator.sdk.event.InitializationSuccess
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.feature.Feature
import kotlinx.coroutines.launch

internal class AuthorizationFeature : Feature<Any, Any>(TAG, Any::class)
{
    override fun onStart(dataIn : Any)
    {
        Async.scope().launch {
            authorize({ _ : InitializationSuccess -> complete() }, {fail -> fail(fail)})
        }
    }

    companion object
    {
        const val TAG = "Authentication Feature"
    }
}
