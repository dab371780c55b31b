/*
 * Suspending steps to authorize with an API key, reauthorize and stop, each given an
 * InitializationEvent.
 */
package com.obdator.sdk.internal.network

import com.obdator.sdk.event.InitializationEvent

interface IAuthWorkflow {
    suspend fun authorize(apiKey: String, status: InitializationEvent)
    suspend fun stop(status: InitializationEvent)
    suspend fun reauthorize(status: InitializationEvent)
}
