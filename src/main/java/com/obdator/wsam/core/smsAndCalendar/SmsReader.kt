/*
 * Reads the device SMS store through the content resolver and records, in SMSThreatsRepository,
 * one pending entity for each web-URL match found in a message body. readPhoneSMS and
 * readRecentSMS both turn a query into a cursor for processSmsCursor, which collects the entities
 * and inserts them in one batch. Incremental reads pick up rows whose ID is above the last SMS ID
 * stored in the repository. Afterwards, retrieveUrlsFromSMSBodies writes URL hashes for the given
 * IDs, and retrieveSmsThreats builds display items for them.
 */
package com.obdator.wsam.core.smsAndCalendar

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.Telephony
import android.util.Patterns
import androidx.core.content.ContextCompat
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatEntity
import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatItem
import com.obdator.wsam.core.smsAndCalendar.repository.SMSThreatsRepository
import java.util.Calendar
import java.util.Date

class SmsReader(val context: Context) : ISmsReader {
    private val logger: ILogger = Injection.resolve()
    private val smsThreatsRepository: SMSThreatsRepository = SMSThreatsRepository(context)
    private val prettyTime by Injection.Registry.inject<IPrettyTime>()

    /**
     * Only READ_SMS is checked, and every query below reads the SMS provider.
     */
    override fun isSmsPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_SMS
        ) == PackageManager.PERMISSION_GRANTED
    }

    override suspend fun readPhoneSMS() {
        logger.debug { "Scanning SMS" }
        val cursor = queryInitialSms()
        processSmsCursor(cursor)
    }

    private fun queryInitialSms(): Cursor? {
        val isSmsFirstScan = Injection.resolve<IAppConfigs>().isSMSFirstScan()
        // When the config flag is false, a bounded scan runs and the flag is set to true, so every
        // later call takes the incremental branch instead.
        return if (!isSmsFirstScan) {
            logger.debug { "First SMS Scan " }
            // Restrict SMS query to the past 3 months
            val calendar = Calendar.getInstance()
            // Calendar.add rolls the year back when needed, so a January date becomes October of
            // the previous year.
            calendar.add(Calendar.MONTH, -3) // Subtract 3 months
            val threeMonthsAgo = calendar.timeInMillis

            val initialScanSms = context.contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                arrayOf(Telephony.Sms._ID, Telephony.Sms.BODY, Telephony.Sms.DATE),
                "${Telephony.Sms.DATE} >= ?",
                arrayOf(threeMonthsAgo.toString()),
                "${Telephony.Sms.DATE} DESC LIMIT 500"
            )
            // The flag is stored before the cursor is read, so if processing fails, the next call
            // still takes the incremental branch.
            Injection.resolve<IAppConfigs>().setSMSFirstScan(true)
            initialScanSms
        } else {
            queryRecentSms(smsThreatsRepository.getTheLastStoredSmsId())
        }
    }

    private suspend fun processSmsCursor(cursor: Cursor?) {
        // use closes the cursor; a null cursor skips processing and the final log line.
        cursor?.use {
            val smsThreatEntityList = mutableListOf<SMSThreatEntity>()
            if (it.moveToFirst()) {
                do {
                    val body = it.getString(it.getColumnIndexOrThrow(Telephony.Sms.BODY))
                    smsThreatEntityList.apply {
                        val smsId = it.getLong(it.getColumnIndexOrThrow(Telephony.Sms._ID))
                        // A NULL body column comes back as null and that row adds no entities.
                        if (body != null) {
                            processSmsData(body, smsId, this)
                        }
                    }
                } while (it.moveToNext())
            }
            // An empty list is never sent to the repository.
            if (smsThreatEntityList.isNotEmpty()) {
                insertAllSmsWithUrlHashes(smsThreatEntityList)
            }
            logger.debug { "Insertion of sms data is done" }
        }
    }

    private fun processSmsData(
        messageBody: String,
        smsId: Long,
        smsThreatEntityList: MutableList<SMSThreatEntity>,
    ) {
        // Each WEB_URL match adds one entity, so a body with two links yields two rows sharing the
        // same smsId. The matched text itself is not kept: hash and reputation start empty and
        // scannedStatus starts false.
        val matcher = Patterns.WEB_URL.matcher(messageBody)
        while (matcher.find()) {
            val smsThreatEntity = SMSThreatEntity(
                uid = 0,
                smsId = smsId,
                scannedStatus = false,
                reputation = "",
                urlHash = "",
                created = prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
                updated = prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            )
            smsThreatEntityList.add(smsThreatEntity)
        }
    }

    private suspend fun insertAllSmsWithUrlHashes(smsThreatEntityList: List<SMSThreatEntity>) {
        smsThreatsRepository.insertAllSmsWithUrlHashes(smsThreatEntityList)
    }

    override suspend fun readRecentSMS() {
        logger.debug { "Reading recent SMS" }
        // Unlike readPhoneSMS, this ignores the first-scan flag and always runs the incremental
        // query.
        val lastReadID =
            smsThreatsRepository.getTheLastStoredSmsId();
        val cursor = queryRecentSms(lastReadID)
        processSmsCursor(cursor)
    }

    private fun queryRecentSms(recentReadID: Long): Cursor? {
        logger.debug { "Querying recent messages after ID: $recentReadID" }
        // No row limit is applied, so every message with a higher ID is returned; for a stored ID
        // of 120, rows 121 and above come back, newest first.
        return context.contentResolver.query(
            Telephony.Sms.CONTENT_URI,
            arrayOf(Telephony.Sms._ID, Telephony.Sms.BODY, Telephony.Sms.DATE),
            "${Telephony.Sms._ID} > ?",
            arrayOf(recentReadID.toString()),
            "${Telephony.Sms.DATE} DESC"
        )
    }

    override suspend fun retrieveUrlsFromSMSBodies(smsIds: List<Long>): List<String> {
        val urls = mutableListOf<String>()
        val smsIdToUrlMap = mutableMapOf<Long, String>()
        // Build the query to fetch only messages with the specified IDs
        val uri: Uri = Telephony.Sms.CONTENT_URI
        val projection = arrayOf(Telephony.Sms._ID, Telephony.Sms.BODY)
        // The IDs are joined straight into the clause, so [5, 9] becomes "_id IN (5,9)" and no
        // selection arguments are passed.
        val selection = "${Telephony.Sms._ID} IN (${smsIds.joinToString(",")})"
        val cursor = context.contentResolver.query(uri, projection, selection, null, null)

        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    val smsId = it.getLong(it.getColumnIndexOrThrow(Telephony.Sms._ID))
                    val body = it.getString(it.getColumnIndexOrThrow(Telephony.Sms.BODY))
                    Injection.resolve<ILogger>().debug { "***SMS ID: $smsId***" }

                    // Rows with a null body add neither a URL nor a hash update. Each non-null
                    // body adds one entry, which is empty when parseUrlFromSms finds no URL.
                    body?.let { smsBody ->
                        val url = Injection.resolve<IURLDetermination>().parseUrlFromSms(smsBody)
                        urls.add(url)
                        // The map holds one URL per SMS ID, and it alone drives the hash update.
                        smsIdToUrlMap[smsId] = url
                    }
                } while (it.moveToNext())
            }
        }

        // Get current formatted date and time
        val formatted = prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // All rows in one call share a single timestamp taken after the cursor has been read.
        val smsUrlData = smsIdToUrlMap.map { (smsId, url) ->
            Triple(smsId, URLHasher.hashUrl(url), formatted)
        }
        smsThreatsRepository.updateURLHashes(smsUrlData)

        // The list follows cursor order, not the order of smsIds, and it may contain empty strings
        // and duplicates.
        return urls
    }

    override suspend fun retrieveSmsThreats(smsThreatIds: List<Long>): List<SMSThreatItem> {
        val smsThreats = mutableListOf<SMSThreatItem>()
        val uri: Uri = Telephony.Sms.CONTENT_URI
        val projection = arrayOf(
            Telephony.Sms._ID,
            Telephony.Sms.BODY,
            Telephony.Sms.ADDRESS,
            Telephony.Sms.DATE,
            Telephony.Sms.READ
        )
        // The IN list is built the same way as in retrieveUrlsFromSMSBodies.
        val selection: String = "${Telephony.Sms._ID} IN (${smsThreatIds.joinToString(",")})"
        val cursor = context.contentResolver.query(uri, projection, selection, null, null)

        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    val smsId = it.getLong(it.getColumnIndexOrThrow(Telephony.Sms._ID))
                    val body = it.getString(it.getColumnIndexOrThrow(Telephony.Sms.BODY))
                    val sender = it.getString(it.getColumnIndexOrThrow(Telephony.Sms.ADDRESS))
                    val dateTimeMilli = it.getLong(it.getColumnIndexOrThrow(Telephony.Sms.DATE))
                    // READ is stored as an integer flag and passed through unchanged.
                    val readStatus = it.getInt(it.getColumnIndexOrThrow(Telephony.Sms.READ))
                    // The date pattern comes from a string resource, so the displayed format
                    // follows the app's resources.
                    val formattedDateTime = Injection.Registry.get<IPrettyTime>()
                        .formatDate(Date(dateTimeMilli), context.getString(R.string.report_time_format))

                    // IDs that are missing from the provider or have a null body are left out, so
                    // the result can be shorter than smsThreatIds.
                    body?.let { smsBody ->
                        val smsThreat = SMSThreatItem(
                            smsId,
                            sender,
                            smsBody,
                            formattedDateTime,
                            readStatus
                        )
                        smsThreats.add(smsThreat)
                    }
                } while (it.moveToNext())
            }
        }

        return smsThreats
    }
}
