/*
 * Declares the contract for registering risk-score event handlers, sending them progress, success
 * and failure results, and unregistering them by the id that addEvent returns.
 */
package com.obdator.sdk.internal.risk.event

import com.obdator.sdk.event.RiskScoreFailure
import com.obdator.sdk.event.RiskScoreProgress
import com.obdator.sdk.event.RiskScoreSuccess
import com.obdator.sdk.internal.event.IBaseEvent

interface IRiskDispatcher {

    fun addEvent(event: IBaseEvent<RiskScoreProgress, RiskScoreSuccess, RiskScoreFailure>): Long

    fun dispatchProgress(progress: RiskScoreProgress)

    fun dispatchSuccess(success: RiskScoreSuccess)

    fun dispatchFail(fail: RiskScoreFailure)

    fun removeListener(listenerId: Long)

    fun removeListenerAll()
}
