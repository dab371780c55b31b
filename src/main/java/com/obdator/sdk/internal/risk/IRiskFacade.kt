/*
 * Gives implementers a default method that passes a risk-score event to the IRiskDispatcher looked
 * up from Resources and returns that dispatcher's Long result.
 */
package com.obdator.sdk.internal.risk

import com.obdator.sdk.event.RiskScoreEvent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.risk.event.IRiskDispatcher

interface IRiskFacade {

    fun addRiskScoreEvent(event: RiskScoreEvent): Long {
        return Resources.get(IRiskDispatcher::class.java).addEvent(event)
    }

}
