/*
 * Declares the Room queries over the scores table, which holds named score rows and a live total
 * derived from them. Rows are written whole with replace-on-conflict or rewritten by uid, while
 * updateStatus switches rows on or off by name, which changes what totalScore sums. Suspend
 * members go through Room's coroutine support; the others block the calling thread.
 */
package com.obdator.wsam.core.scoring.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obdator.wsam.core.scoring.model.Scores
import com.obdator.wsam.core.scoring.model.ScoresUpdate
import kotlinx.coroutines.flow.Flow

@Dao
interface ScoresDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(scores: Scores)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun bulkInsert(scores: List<Scores>)

    @Update(entity = Scores::class)
    suspend fun updateScore(scoreUpdate: ScoresUpdate)

    @Query("Select uid from scores limit 1")
    suspend fun getUID(): Int?

    @Query("Select uid from scores where :name=name limit 1")
    fun getUID(name: String): Int?

    @Query("Select Count(*) from scores")
    fun scoreCount(): Flow<Int>

    @Query("select SUM(score) from scores where status = 1")
    fun totalScore(): Flow<Float>
    @Query("UPDATE scores SET status = :status, updated = :updated  WHERE name = :name")
    fun updateStatus(name: String, status: Boolean, updated: String)

    @Query("delete from scores")
    fun deleteAllScores()
}
