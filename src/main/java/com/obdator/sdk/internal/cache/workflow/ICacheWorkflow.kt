/*
 * Contract for starting a cache workflow with optional completion and failure callbacks, and for
 * stopping it.
 */
package com.obdator.sdk.internal.cache.workflow

import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.feature.FeatureSuccess

interface ICacheWorkflow {
    suspend fun start(onCompleteCallback: ((FeatureSuccess) -> Unit)?, onFailCallback: ((Event.Fail) -> Unit)?)
    suspend fun stop()
}
