/*
 * Keeps a visit count per date in webVisits, raises it on each recorded visit, and trims the table
 * to the 100 newest dates.
 */
package com.obdator.wsam.core.reports.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.obdator.wsam.core.reports.model.WebVisitCount

import kotlinx.coroutines.flow.Flow

@Dao
interface WebVisitDao {
    @Query("select * from webVisits Order By uid DESC LIMIT 100")
    fun getWebVisitList(): Flow<List<WebVisitCount>>

    @Query("Select COUNT(*) from webVisits where date=:date")
    fun visitCountExist(date: String): Int

    @Insert
    fun insertVisitCount(visitCount: WebVisitCount)

    @Insert
    fun insertAll(visitCount: List<WebVisitCount>)

    @Query("SELECT COUNT(*) FROM webVisits")
    fun getCount(): Flow<Int>

    @Query("select uid  from webVisits order by date desc limit :limitValue")
    fun getThreshold(limitValue: Int): List<Int>

    @Query("delete from webVisits where uid NOT IN (:ids)")
    fun deleteWebVisits(ids: List<Int>): Int

    @Query("Update webVisits SET count =count+1 where date==:date")
    fun updateCount(date: String)

    /**
     * Checks first, then writes. An existing date gets its count raised by one; otherwise a row
     * with count 1 is inserted, so the first visit on a date reads 1.
     */
    suspend fun upsertVisitCount(date: String) {
        if(visitCountExist(date) > 0) {
            updateCount(date)
        } else {
            insertVisitCount( WebVisitCount(0, count = 1, date = date))
        }
    }

    @Query("delete from webVisits")
    fun deleteVisitCount()

    /**
     * Trims the same way as for threats, but orders by the date text. It runs only once 100 or
     * more rows exist, and it removes every uid outside the newest 100.
     */
    fun deleteThresholdWebVisits() {
        val threshold = getThreshold(THRESHOLD_VALUE)
        if(threshold.isNotEmpty() && threshold.size == THRESHOLD_VALUE) {
            deleteWebVisits(threshold)
        }
    }

    companion object {
        const val THRESHOLD_VALUE = 100
    }
}
