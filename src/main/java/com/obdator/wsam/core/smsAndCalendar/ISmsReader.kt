/*
 * Contract for the SMS scanner: a permission check, full and incremental scans, and lookups of
 * URLs and threat details by SMS ID.
 */
package com.obdator.wsam.core.smsAndCalendar

import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatItem

interface ISmsReader {

    fun isSmsPermissionGranted(): Boolean

    suspend fun readPhoneSMS()

    suspend fun readRecentSMS()

    suspend fun retrieveUrlsFromSMSBodies(smsIds:List<Long>) : List<String>

    suspend fun retrieveSmsThreats(smsThreatIds: List<Long>): List<SMSThreatItem>
}
