/*
 * Wraps the SMS threats DAO from the shared SMSAndCalendarDatabase singleton together with an
 * injected ISmsReader. Most methods pass their arguments straight to the DAO and return its
 * result. fetchThreatItems is the one method that links the two sources: the DAO supplies the IDs
 * marked with bad reputation, and the reader turns those IDs into MessageThreatItem objects.
 */
package com.obdator.wsam.core.messageProtection.repository

import android.content.Context
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.messageProtection.data.SMSAndCalendarDatabase
import com.obdator.wsam.core.messageProtection.data.SMSThreatsDao
import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem
import com.obdator.wsam.core.messageProtection.service.ISmsReader

/**
 * SMS threats repository Layer
 *
 * Repository layer for SMS threat records.
 * Handles data operations for SMS.
 *
 * @param context - caller context
 */
class SMSThreatsRepository(context: Context) {

    private val database: SMSAndCalendarDatabase = SMSAndCalendarDatabase.getInstance(context)
    private val smsThreatsDao: SMSThreatsDao = database.smsThreatsDao()
    /**
     * Supplied by the Injection delegate, so an ISmsReader binding must exist; only
     * fetchThreatItems reads it.
     */
    private val smsReader: ISmsReader by Injection.inject()

    suspend fun insertAllSmsWithUrlHashes(messageThreatEntities: List<MessageThreatEntity>) {
        smsThreatsDao.insertAllSmsWithUrlHashes(messageThreatEntities)
    }

    /**
     * This accessor is not a suspend function, so it runs on the caller's thread.
     */
    fun getTheLastStoredSmsId(): Long {
        return smsThreatsDao.getTheLastStoredSmsId()
    }

    suspend fun getUnScannedSmsIds(): List<Long> {
        return smsThreatsDao.getUnScannedSmsIds()
    }

    suspend fun getSmsIdsWithBadReputation(): List<Long> {
        return smsThreatsDao.getSmsIdsWithBadReputation()
    }

    suspend fun updateMessageScanStatusAndReputationInBulk(updates: List<Triple<String, String, String>>) {
        smsThreatsDao.updateMessageScanStatusAndReputationInBulk(updates)
    }

    suspend fun updateURLHashes(urlHashes: List<Triple<Long, String, String>>) {
        smsThreatsDao.updateUrlHashes(urlHashes)
    }

    /**
     * Runs sequentially in one coroutine; an empty ID list still goes to the reader.
     */
    suspend fun fetchThreatItems(): List<MessageThreatItem> {
        val smsThreatIds = getSmsIdsWithBadReputation()
        return smsReader.retrieveSmsThreats(smsThreatIds)
    }
}
