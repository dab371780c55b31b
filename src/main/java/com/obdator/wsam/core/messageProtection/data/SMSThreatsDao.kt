package com.obdator.wsam.core.messageProtection.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity

/**
 * The SMS rows of messageThreats (messageSource 'SMS').
 */
@Dao
interface SMSThreatsDao {

    /**
     * IGNORE skips a message that is already stored, so it keeps its hash and scan status.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAllSmsWithUrlHashes(messageThreatEntities: List<MessageThreatEntity>)

    // Applies each (urlHash, reputation, updated) triple in one transaction
    @Transaction
    suspend fun updateMessageScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>) {
        updates.forEach { (urlHash, reputation, updated) ->
            updateMessageScanStatusAndReputation(urlHash, reputation, updated)
        }
    }

    // Applies each (smsId, urlHash, updated) triple in one transaction
    @Transaction
    suspend fun updateUrlHashes(urlHashes: List<Triple<Long, String, String>>) {
        urlHashes.forEach { (smsId, urlHash, updated) ->
            updateUrlHash(smsId, urlHash, updated)
        }
    }

    /**
     * 0 when no SMS is stored yet.
     */
    @Query("SELECT IFNULL(MAX(messageId), 0) FROM messageThreats where messageSource = 'SMS'")
    fun getTheLastStoredSmsId(): Long

    @Query("SELECT messageId FROM messageThreats WHERE scannedStatus = 0 and messageSource = 'SMS'")
    suspend fun getUnScannedSmsIds(): List<Long>

    @Query("SELECT messageId FROM messageThreats WHERE reputation = 'BAD' and messageSource = 'SMS'")
    suspend fun getSmsIdsWithBadReputation(): List<Long>

    @Query("UPDATE messageThreats SET scannedStatus = 1, reputation = :reputation, updated = :updated WHERE urlHash = :urlHash")
    suspend fun updateMessageScanStatusAndReputation(urlHash: String, reputation: String, updated: String)

    @Query("UPDATE messageThreats SET urlHash = :urlHash, updated = :updated WHERE messageId = :smsId and messageSource = 'SMS'")
    suspend fun updateUrlHash(smsId: Long, urlHash: String, updated: String)
}
