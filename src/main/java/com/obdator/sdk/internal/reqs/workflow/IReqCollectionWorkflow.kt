/*
 * Declares the contract for starting and stopping the req collection workflow; both calls suspend
 * and report their outcome through optional success and failure callbacks.
 */
package com.obdator.sdk.internal.reqs.workflow

import com.obdator.sdk.event.Event

internal interface IReqCollectionWorkflow {

    /**
     * Controls the req data collection workflow.
     * - Pre-checks: Connectivity, Authorization
     */
    suspend fun start(
        onCompleteCallback: ((Event.Success) -> Unit)?,
        onFailCallback: ((Event.Fail) -> Unit)?
    )

    suspend fun stop(
        onCompleteCallback: ((Event.Success) -> Unit)?,
        onFailCallback: ((Event.Fail) -> Unit)?
    )
}
