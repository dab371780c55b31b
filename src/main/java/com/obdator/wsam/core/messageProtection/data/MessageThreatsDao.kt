/*
 * Room queries over the messageThreats table: one write that replaces on conflict, and reads that
 * select rows by scan state, reputation, or source and id.
 */
package com.obdator.wsam.core.messageProtection.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity

@Dao
interface MessageThreatsDao {

    /**
     * REPLACE deletes any row that clashes on the unique (messageSource, messageId) index and
     * inserts this one, so rescanning a message overwrites its record. A uid of 0 is sent as NULL,
     * which gets a fresh id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: MessageThreatEntity)

    @Query(
        "SELECT messageId " +
                "FROM messageThreats " +
                "WHERE scannedStatus = 0 and messageSource = 'SMS'"
    )
    /**
     * Returns SMS rows only; pending returns unscanned rows from every source.
     */
    suspend fun getUnScannedMessageIds(): List<Long>

    @Query("SELECT * FROM messageThreats WHERE scannedStatus = 0")
    suspend fun pending(): List<MessageThreatEntity>

    @Query("SELECT * FROM messageThreats WHERE scannedStatus = 1 and reputation = 'BAD'")
    suspend fun messageThreatList(): List<MessageThreatEntity>

    @Query("SELECT * FROM messageThreats WHERE messageSource = :source AND messageId = :id LIMIT 1")
    suspend fun findBySourceAndId(source: String, id: Long): MessageThreatEntity?
}
