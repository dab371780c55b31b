/*
 * Event class with empty risk score handlers that always passes true to BaseEvent.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent

open class RiskScoreEvent : BaseEvent<RiskScoreProgress, RiskScoreSuccess, RiskScoreFailure>(true) {
    override fun onSuccess(result: RiskScoreSuccess) {}
    override fun onProgress(result: RiskScoreProgress) {}
    override fun onFail(result: RiskScoreFailure) {}
}
