/*
 * Mutable holder for one computed risk score, starting at 0.0.
 */
package com.obdator.sdk.internal.risk.data

class RiskScoreDataOut {

    var riskScore: Double = 0.0

}
