/*
 * Pairs a risk-score event listener with its own dispatcher. Each IRiskDispatcher call is
 * forwarded unchanged to that dispatcher, which holds the registered events and their ids.
 */
package com.obdator.sdk.internal.risk.event

import com.obdator.sdk.event.RiskScoreFailure
import com.obdator.sdk.event.RiskScoreProgress
import com.obdator.sdk.event.RiskScoreSuccess
import com.obdator.sdk.internal.event.EventDispatcher
import com.obdator.sdk.internal.event.EventListener
import com.obdator.sdk.internal.event.IBaseEvent

/**
 * RiskListener implementation of the [EventListener]
 *
 * forwards risk score events to its internal dispatcher
 */
class RiskListener: EventListener<RiskScoreProgress, RiskScoreSuccess, RiskScoreFailure>(), IRiskDispatcher {

    /**
     * Fixes the generic dispatcher to the three risk-score event types and declares no members of
     * its own.
     */
    private class RiskDispatcher: EventDispatcher<RiskScoreProgress, RiskScoreSuccess, RiskScoreFailure>()

    /**
     * One dispatcher per listener, shared by all registrations and dispatches.
     */
    private val dispatcher = RiskDispatcher()

    override fun addEvent(event: IBaseEvent<RiskScoreProgress, RiskScoreSuccess, RiskScoreFailure>) = dispatcher.addEvent(event)

    override fun dispatchProgress(progress: RiskScoreProgress) = dispatcher.dispatchProgress(progress)

    override fun dispatchSuccess(success: RiskScoreSuccess) = dispatcher.dispatchSuccess(success)

    override fun dispatchFail(fail: RiskScoreFailure) = dispatcher.dispatchFail(fail)

    override fun removeListener(listenerId: Long) = dispatcher.removeListener(listenerId)

    override fun removeListenerAll() = dispatcher.removeListenerAll()
}
