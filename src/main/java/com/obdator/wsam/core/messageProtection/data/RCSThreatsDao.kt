package com.obdator.wsam.core.messageProtection.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity

/**
 * The RCS rows of messageThreats (messageSource 'RCS'); the same operations as SMSThreatsDao.
 */
@Dao
interface RCSThreatsDao {

    /**
     * IGNORE skips a message that is already stored, so it keeps its hash and scan status.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAllRcsWithUrlHashes(messageThreatEntities: List<MessageThreatEntity>)

    // Applies each (urlHash, reputation, updated) triple in one transaction
    @Transaction
    suspend fun updateMessageScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>) {
        updates.forEach { (urlHash, reputation, updated) ->
            updateMessageScanStatusAndReputation(urlHash, reputation, updated)
        }
    }

    // Applies each (rcsId, urlHash, updated) triple in one transaction
    @Transaction
    suspend fun updateUrlHashes(urlHashes: List<Triple<Long, String, String>>) {
        urlHashes.forEach { (rcsId, urlHash, updated) ->
            updateUrlHash(rcsId, urlHash, updated)
        }
    }

    /**
     * 0 when no RCS message is stored yet.
     */
    @Query("SELECT IFNULL(MAX(messageId), 0) FROM messageThreats where messageSource = 'RCS'")
    fun getTheLastStoredRcsId(): Long

    @Query("SELECT messageId FROM messageThreats WHERE scannedStatus = 0 and messageSource = 'RCS'")
    suspend fun getUnScannedRcsIds(): List<Long>

    @Query("SELECT messageId FROM messageThreats WHERE reputation = 'BAD' and messageSource = 'RCS'")
    suspend fun getRcsIdsWithBadReputation(): List<Long>

    @Query("UPDATE messageThreats SET scannedStatus = 1, reputation = :reputation, updated = :updated WHERE urlHash = :urlHash and messageSource = 'RCS'")
    suspend fun updateMessageScanStatusAndReputation(urlHash: String, reputation: String, updated: String)

    @Query("UPDATE messageThreats SET urlHash = :urlHash, updated = :updated WHERE messageId = :rcsId and messageSource = 'RCS'")
    suspend fun updateUrlHash(rcsId: Long, urlHash: String, updated: String)
}
