package com.obdator.wsam.core.scoring.repository

import android.content.Context

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.scoring.data.ScoresDatabase
import com.obdator.wsam.core.scoring.model.Scores
import com.obdator.wsam.core.scoring.model.ScoresUpdate

import kotlinx.coroutines.flow.Flow

/**
 * The stored feature scores; the safety score is the sum of the scores whose status is on.
 */
class ScoresRepository(context: Context) {
    private val scoresDao = ScoresDatabase.getDatabase(context).scoresDao()
    private val format: IPrettyTime by Injection.Registry.inject()

    fun totalScore(): Flow<Float> = scoresDao.totalScore()

    fun deleteAllScores() = scoresDao.deleteAllScores()

    /**
     * A feature already stored under the same name is written over, so it keeps one row.
     */
    suspend fun saveOrUpdateScore(scores: Scores) {
        val uid = scoresDao.getUID(scores.name)
        if (uid == null) {
            scoresDao.insert(scores)
        } else {
            scoresDao.updateScore(
                ScoresUpdate(uid, scores.name, scores.status, scores.score, scores.created, scores.updated)
            )
        }
    }

    fun updateStatus(feature: String, status: Boolean) =
        scoresDao.updateStatus(feature, status, format.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
}
