package com.obdator.wsam.core.scoring.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One feature of the safety score: its weight counts toward the score while status is true.
 * created and updated are "yyyy-MM-dd HH:mm:ss".
 */
@Entity(tableName = "scores")
data class Scores(
    @PrimaryKey(autoGenerate = true) val uid: Int,
    val name: String,
    val status: Boolean,
    val score: Float,
    val created: String,
    val updated: String
)
