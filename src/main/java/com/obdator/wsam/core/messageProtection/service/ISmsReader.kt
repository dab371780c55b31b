package com.obdator.wsam.core.messageProtection.service

import com.obdator.wsam.core.messageProtection.model.MessageThreatItem

/**
 * SMS data reader contract
 *
 * Interface for reading message related data (SMS)
 */
interface ISmsReader {

    fun isSmsPermissionGranted() : Boolean

    /**
     * Returns a count from reading the phone's SMS messages.
     */
    suspend fun readPhoneSMS(): Int

    suspend fun retrieveSmsThreats(smsThreatIds: List<Long>): List<MessageThreatItem>

    suspend fun retrieveUrlsFromSMSBodies(smsIds: List<Long>): List<String>

}
