package com.obdator.wsam.core.reports.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.obdator.wsam.core.reports.model.ApplicationThreatCount

import kotlinx.coroutines.flow.Flow

/**
 * The number of apps scanned, newest row last; the report shows the newest count.
 */
@Dao
interface AppThreatCountDao {
    companion object {
        const val THRESHOLD_VALUE = 100
    }

    @Insert
    suspend fun insert(appThreatCount: ApplicationThreatCount)

    /**
     * Keeps the [THRESHOLD_VALUE] newest rows.
     */
    @Query("delete from appThreatCount where id NOT IN (select id from appThreatCount order by id desc limit :limitValue)")
    suspend fun deleteThresholdAppThreatCount(limitValue: Int = THRESHOLD_VALUE)

    @Query("Update appThreatCount SET total_scanned = :totalScanned, date = :date where id = (select max(id) from appThreatCount)")
    suspend fun updateTotalScannedAppCount(totalScanned: Int, date: String)

    /**
     * 0 when no count is stored yet (both forms); blocking, so it runs off the main thread.
     */
    @Query("select total_scanned from appThreatCount order by id desc limit 1")
    fun getTotalScannedAppCount(): Int

    @Query("select total_scanned from appThreatCount order by id desc limit 1")
    fun getTotalScannedAppCountForReport(): Flow<Int>
}
