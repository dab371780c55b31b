/*
 * Wraps the RCS threats DAO from the shared SMSAndCalendarDatabase singleton together with an
 * injected IRcsReader. Most methods pass their arguments straight to the DAO and return its
 * result. fetchThreatItems is the one method that links the two sources: the DAO supplies the IDs
 * marked with bad reputation, and the reader turns those IDs into MessageThreatItem objects.
 */
package com.obdator.wsam.core.messageProtection.repository

import android.content.Context
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.messageProtection.data.RCSThreatsDao
import com.obdator.wsam.core.messageProtection.data.SMSAndCalendarDatabase
import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem
import com.obdator.wsam.core.messageProtection.service.IRcsReader

/**
 * RCS threats repository Layer
 *
 * Repository layer for RCS threat records.
 * Handles data operations for RCS.
 *
 * @param context - caller context
 */
class RCSThreatsRepository(context: Context) {

    private val database: SMSAndCalendarDatabase = SMSAndCalendarDatabase.getInstance(context)
    private val rcsThreatsDao: RCSThreatsDao = database.rcsThreatsDao()
    /**
     * Supplied by the Injection delegate, so an IRcsReader binding must exist; only
     * fetchThreatItems reads it.
     */
    private val rcsReader: IRcsReader by Injection.inject()

    suspend fun insertAllRcsWithUrlHashes(messageThreatEntities: List<MessageThreatEntity>) {
        rcsThreatsDao.insertAllRcsWithUrlHashes(messageThreatEntities)
    }

    /**
     * This accessor is not a suspend function, so it runs on the caller's thread.
     */
    fun getTheLastStoredRcsId(): Long {
        return rcsThreatsDao.getTheLastStoredRcsId()
    }

    suspend fun getUnScannedRcsIds(): List<Long> {
        return rcsThreatsDao.getUnScannedRcsIds()
    }

    suspend fun getRcsIdsWithBadReputation(): List<Long> {
        return rcsThreatsDao.getRcsIdsWithBadReputation()
    }

    suspend fun updateURLHashes(urlHashes: List<Triple<Long, String, String>>) {
        rcsThreatsDao.updateUrlHashes(urlHashes)
    }

    suspend fun updateMessageScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>) {
        rcsThreatsDao.updateMessageScanStatusAndReputationInBulk(updates)
    }

    /**
     * Runs sequentially in one coroutine; an empty ID list still goes to the reader.
     */
    suspend fun fetchThreatItems(): List<MessageThreatItem> {
        val msgThreatIds = getRcsIdsWithBadReputation()
        return rcsReader.retrieveMessageThreats(msgThreatIds)
    }
}
