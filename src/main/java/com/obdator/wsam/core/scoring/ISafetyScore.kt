/*
 * Contract for a safety score exposed as a float flow, with calls that update or import it.
 */
package com.obdator.wsam.core.scoring

import kotlinx.coroutines.flow.Flow

interface ISafetyScore {
    val safetyScore: Flow<Float>
    fun updateThreatScore()
    fun updateScore(feature: String, status: Boolean)
    fun updateWebThreatScore()
    fun importScoreConfiguration()
}
