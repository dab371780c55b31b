/*
 * Room DAO for the smsThreats table, which holds one row per SMS with its URL hash, scan status
 * and reputation. The bulk helpers call single-row update queries one at a time, with no enclosing
 * transaction. A failure partway through therefore leaves the earlier updates applied.
 */
package com.obdator.wsam.core.smsAndCalendar.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatEntity

@Dao
interface SMSThreatsDao {
    /**
     * With the unique smsId index, IGNORE keeps the existing row when an already stored SMS is
     * inserted again.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAllSmsWithUrlHashes(smsThreatEntities: List<SMSThreatEntity>)

    // Applies each (smsId, urlHash, updated) triple one by one
    suspend fun updateUrlHashes(urlHashes: List<Triple<Long, String, String>>) {
        urlHashes.forEach {
            updateUrlHash(it.first, it.second, it.third)
        }
    }

    @Query("UPDATE smsThreats SET urlHash = :urlHash, updated = :updated WHERE smsId = :smsId")
    suspend fun updateUrlHash(smsId: Long, urlHash: String, updated: String)

    @Query("SELECT MAX(smsId) FROM smsThreats")
    fun getTheLastStoredSmsId(): Long

    @Query("SELECT smsId FROM smsThreats WHERE scannedStatus = 0")
    suspend fun getUnScannedSmsIds(): List<Long>

    // Applies each (urlHash, reputation, updated) triple one by one
    suspend fun updateSmsScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>) {
        updates.forEach { (urlHash, reputation, updated) ->
            updateSmsScanStatusAndReputation(urlHash, reputation, updated)
        }
    }

    /**
     * The update matches on urlHash, so every SMS that shares a hash receives the same reputation
     * and scanned flag.
     */
    @Query("UPDATE smsThreats SET scannedStatus = 1, reputation = :reputation, updated = :updated WHERE urlHash = :urlHash")
    suspend fun updateSmsScanStatusAndReputation(urlHash: String, reputation: String, updated: String)

    /**
     * Any reputation text other than exactly 'good' is included.
     */
    @Query("SELECT smsId FROM smsThreats WHERE reputation IS NOT 'good'")
    suspend fun getSmsIdsWithBadReputation(): List<Long?>?
}
