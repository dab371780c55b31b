/*
 * Passes reads and bulk writes of SMS threat records straight to the DAO of the shared
 * SMS-and-calendar database. Only the bad-reputation lookup reshapes its result.
 */
package com.obdator.wsam.core.smsAndCalendar.repository

import android.content.Context
import com.obdator.wsam.core.smsAndCalendar.data.SMSAndCalendarDatabase
import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatEntity

class SMSThreatsRepository(context: Context) {
    private val database = SMSAndCalendarDatabase.getDatabase(context)
    private val smsThreatsDao = database.smsThreatsDao()

    suspend fun insertAllSmsWithUrlHashes(smsThreatEntity : List<SMSThreatEntity>) {
        smsThreatsDao.insertAllSmsWithUrlHashes(smsThreatEntity)
    }

    /**
     * Not suspending, so the DAO query runs synchronously on whichever thread calls this.
     */
    fun getTheLastStoredSmsId(): Long {
        return smsThreatsDao.getTheLastStoredSmsId()
    }

    suspend fun getUnScannedSmsIds() : List<Long> {
        return smsThreatsDao.getUnScannedSmsIds()
    }

    suspend fun getSmsIdsWithBadReputation(): List<Long> {
        // A null result becomes an empty list and null ids are dropped, so callers always get
        // non-null ids.
        return smsThreatsDao.getSmsIdsWithBadReputation().orEmpty().filterNotNull()
    }

    suspend fun updateSmsScanStatusAndReputationInBulk(threatReputations: List<Triple<String, String, String>>) {
        smsThreatsDao.updateSmsScanStatusAndReputationInBulk(threatReputations)
    }

    suspend fun updateURLHashes(updatedURLHashes: List<Triple<Long, String, String>>) {
        smsThreatsDao.updateUrlHashes(updatedURLHashes)
    }
}
