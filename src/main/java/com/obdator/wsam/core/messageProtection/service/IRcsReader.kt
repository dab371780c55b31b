/*
 * Defines RCS message access: a permission check, a full read and cursor processing that each
 * return an Int, a cursor query, URL extraction from message bodies, and threat items built from
 * IDs.
 */
package com.obdator.wsam.core.messageProtection.service

import android.database.Cursor
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem

/**
 * RCS data reader contract
 *
 * Interface for reading message related data (RCS)
 */
interface IRcsReader {

    fun isSmsPermissionGranted() : Boolean

    suspend fun readPhoneRCS(): Int

    suspend fun retrieveMessageThreats(msgThreatIds: List<Long>): List<MessageThreatItem>

    suspend fun queryInitialRCS(): Cursor?

    suspend fun processRCSCursor(cursor: Cursor?): Int

    suspend fun retrieveUrlsFromRCSBodies(mmsIds: List<Long>): List<String>

}
