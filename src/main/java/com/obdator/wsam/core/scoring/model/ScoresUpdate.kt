package com.obdator.wsam.core.scoring.model

/**
 * A whole [Scores] row written over the stored row with the same uid.
 */
data class ScoresUpdate(
    val uid: Int,
    val name: String,
    val status: Boolean,
    val score: Float,
    val created: String,
    val updated: String
)
