package com.obdator.sdk.internal.feature

import com.obdator.sdk.event.Event
import com.obdator.sdk.event.InitializationSuccess

/**
 * These are the calls a feature uses to end or redo its own run; start is driven by the workflow.
 */
interface IFeature {
    /**
     * To be invoked by your feature class, not the workflow.
     * Tells the feature's flow it has failed.
     */

    fun fail(event: Event.Fail)

    /**
     * Refreshes the authorization and reports the result through the callbacks
     */
    suspend fun authorize(onCompleteCallback: (InitializationSuccess) -> Unit, onFailCallback: (Event.Fail) -> Unit)

    /**
     * To be invoked by your feature class, not the workflow.
     * Tells the feature's flow it is retrying.
     */
    fun retry(failure: Event.Fail?)

    /**
     * Invoke authorization workflow token refresh and send in the callback
     * @param failure that was received when feature failed
     */
    fun reauthorize(failure: Event.Fail?)

}
