/*
 * Success carrying a RiskScore that is fixed at construction.
 */
package com.obdator.sdk.event

import com.obdator.sdk.data.RiskScore

class RiskScoreSuccess(val riskScore: RiskScore) : Event.Success()
