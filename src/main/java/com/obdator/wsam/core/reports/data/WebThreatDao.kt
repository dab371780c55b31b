/*
 * Keeps web threat records in the webThreats table. Lists and counts come back as Flows, while
 * lookups and writes run blocking. The default methods add rules on top of the queries: they skip
 * a save that repeats the newest record, and they trim the table to its newest entries.
 */
package com.obdator.wsam.core.reports.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.reports.model.WebThreat

import kotlinx.coroutines.flow.Flow

@Dao
interface WebThreatDao {
    @Query("Select * from webThreats order by datetime DESC limit 100")
    fun getWebThreatList(): Flow<List<WebThreat>>

    @Query("Select * from webThreats where threat_state=:threatState order by datetime DESC limit 100")
    fun getFilteredWebThreatList(threatState: String): Flow<List<WebThreat>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveWebThreat(webThreats: WebThreat)

    /**
     * The newest record is chosen by the text order of the datetime column. Returns null only when
     * the table is empty.
     */
    @Query("Select * from webThreats ORDER BY datetime DESC LIMIT 1")
    fun lastWebThreatRecord(): WebThreat?

    @Query("Update webThreats SET threat_state =:threatState , datetime=:dateTime where url ==:url")
    fun updateThreatStateRecord(threatState: String,dateTime: String, url: String)

    @Query("SELECT COUNT(*) FROM webThreats")
    fun getCount(): Flow<Int>

    @Query("Select threat_category from webThreats where url ==:url")
    fun threatCategory(url: String): String?

    @Query("Select DISTINCT Count(*) from webThreats where threat_state = :state")
    fun getCountByThreatState(state: String): Flow<Int>

    @Query("select uid  from webThreats order by datetime desc limit :limitValue")
    fun getThreshold(limitValue: Int): List<Int>


    /**
     * Saves unless the new threat matches the newest stored one on url, state and datetime.
     * Category and uid are not compared, so a record that differs only in category is skipped.
     */
    fun saveDistinctWebThreat(webThreats: WebThreat) {
        val lastWebThreat = lastWebThreatRecord()
        if (lastWebThreat != null) {
            if (canUpdateWebThreat(lastWebThreat, webThreats))
                saveWebThreat(webThreats)
        } else {
            saveWebThreat(webThreats)
        }
    }

    private fun canUpdateWebThreat(lastWebThreat: WebThreat, newWebThreat: WebThreat): Boolean {
        return (lastWebThreat.url != newWebThreat.url ||
                lastWebThreat.threatState != newWebThreat.threatState ||
                lastWebThreat.datetime != newWebThreat.datetime)
    }

    @Query("Delete from webThreats where datetime <= DATETIME('now', '-30 day')")
    fun deleteOlderWebThreats(): Int

    @Query("delete from webThreats where uid NOT IN (:ids)")
    fun deleteThresholdWebThreats(ids: List<Int>): Int

    /**
     * Acts only when the newest-first query returns exactly 100 uids, which means the table holds
     * at least 100 rows. With 150 rows, the other 50 are deleted; with 40 rows, nothing is
     * deleted.
     */
    fun deleteThresholdThreats() {
        val threshold = getThreshold(THRESHOLD_VALUE)
        if(threshold.isNotEmpty() && threshold.size == THRESHOLD_VALUE) {
            deleteThresholdWebThreats(threshold)
        }
    }

    @Query("delete from webThreats where uid =:id")
    fun deleteWebThreatRecord(id: Int)

    /**
     * Copies the newest record with state REVIEW and the given time. The generated insert binds
     * uid 0 as NULL, so the copy is stored as a new row beside the original.
     */
    suspend fun reviewWebThreat(dateTime: String) {
        Injection.Registry.get(ILogger::class).debug{	"record Review"}

        val lastThreat = lastWebThreatRecord()
        lastThreat?.let {
            val webThreat = WebThreat(_ID,
                lastThreat.url, "REVIEW",
                lastThreat.threatCategory,
                datetime = dateTime)
            saveWebThreat(webThreat)
        }
    }

    companion object {
        const val THRESHOLD_VALUE = 100
        const val _ID = 0
    }
}
