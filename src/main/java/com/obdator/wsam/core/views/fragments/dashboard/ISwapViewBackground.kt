/*
 * Lets an implementer swap a background resource for a given ThreatDetectionState.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import com.obdator.wsam.core.model.dashboard.ThreatDetectionState

interface ISwapViewBackground {
    fun updateBackgroundResourceFromThreatDetectionState(state: ThreatDetectionState)
}
