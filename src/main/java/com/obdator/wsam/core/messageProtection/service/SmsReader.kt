package com.obdator.wsam.core.messageProtection.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.Telephony
import androidx.core.content.ContextCompat
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.messageProtection.IURLDetermination
import com.obdator.wsam.core.messageProtection.URLHasher
import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem
import com.obdator.wsam.core.messageProtection.repository.SMSThreatsRepository
import com.obdator.wsam.core.platform.IAppConfigs
import java.util.Calendar
import java.util.Date

/**
 * Reads SMS messages from the device's SMS provider.
 *
 * This class retrieves and filters SMS messages, detecting URLs within SMS bodies
 * and storing the matching messages as threat entries.
 *
 * @param context Context used for content provider, permission and resource access
 * @property smsThreatsRepository Repository for threat data operations
 * @property prettyTime Pretty time utility for formatting timestamps
 */
class SmsReader(val context: Context) : ISmsReader {
    private val logger: ILogger = Injection.Registry.get(ILogger::class)
    private val smsThreatsRepository = SMSThreatsRepository(context)
    private val prettyTime: IPrettyTime by Injection.Registry.inject(IPrettyTime::class)


    /**
     * Checks if the application has SMS read permission.
     *
     * @return True if READ_SMS permission is granted
     */
    override fun isSmsPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_SMS
        ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Retrieves SMS messages and returns the count of inserted records.
     *
     * @return The number of SMS records inserted into the database
     */
    override suspend fun readPhoneSMS(): Int {
        logger.debug { "Scanning SMS" }
        // Step 1: Query the SMS content provider
        val cursor = queryInitialSms()

        // Step 2: Process the SMS data
        val smsCount = processSmsCursor(cursor)

        return smsCount
    }


    /**
     * Queries the SMS content provider for relevant messages.
     * The first scan covers the last three months; later scans continue after the last stored SMS ID.
     *
     * @return Cursor containing SMS data or null if no messages found
     */
    private suspend fun queryInitialSms(): Cursor? {
        // The first-scan branch runs when isSMSFirstScan() is false; the flag is set to true right
        // after the query, so every later call takes the ID-based branch even if the first scan
        // stored nothing.
        return if (Injection.Registry.get(IAppConfigs::class).isSMSFirstScan().not()) {
            logger.debug { "First SMS Scan " }
            // Three calendar months back from now; Calendar clamps the day, so a scan on 31 May
            // starts from 28 or 29 February.
            val threeMonthsAgo = Calendar.getInstance().apply {
                add(Calendar.MONTH, -3)
            }.timeInMillis

            val uri = Telephony.Sms.CONTENT_URI
            val projection = arrayOf("_id", "body", "date")
            val selection = "date >= ?"
            val selectionArgs = arrayOf(threeMonthsAgo.toString())
            // LIMIT is appended to the sort order because the provider passes sortOrder into the
            // SQL, so the first scan reads at most the 100 newest messages from the last three
            // months.
            val sortOrder = "date DESC LIMIT 100"
            val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
            // The flag is set after the query returns, not after processing, so a failure while
            // reading or inserting rows still marks the first scan as done.
            Injection.Registry.get(IAppConfigs::class).setSMSFirstScan(true)
            cursor
        } else {
            // Later scans continue from the highest stored ID, which relies on provider IDs only
            // growing; this query has no row limit.
            val recentReadID = smsThreatsRepository.getTheLastStoredSmsId()
            queryRecentSms(recentReadID)
        }
    }



    /**
     * Processes the SMS cursor and inserts relevant messages into the database.
     *
     * @param cursor Cursor containing SMS data to process
     * @return The number of SMS records successfully processed
     */
    private suspend fun processSmsCursor(cursor: Cursor?): Int {
        if (cursor == null) return 0

        var smsCount = 0
        // use closes the cursor even when getColumnIndexOrThrow throws on a missing column.
        cursor.use { c ->
            val emailMessagesWithUrls = mutableListOf<MessageThreatEntity>()
            if (c.moveToFirst()) {
                // The loop stops once 100 messages with URLs are collected, so a large incremental
                // batch stores at most 100 per call and later rows wait for the next scan.
                do {
                    val body = c.getString(c.getColumnIndexOrThrow("body"))
                    val id = c.getLong(c.getColumnIndexOrThrow("_id"))

                    // Messages without a body or without a WEB_URL match are skipped and never
                    // stored, so they are not rescanned by the ID-based query only if a later
                    // message with a URL is stored.
                    if (!body.isNullOrEmpty() && containsURL(body))
                        emailMessagesWithUrls.add(
                            MessageThreatEntity(
                                messageSource = "SMS",
                                messageId = id,
                                scannedStatus = false,
                                reputation = "",
                                urlHash = "",
                                created = prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
                                updated = prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            )
                        )

                } while (emailMessagesWithUrls.size < 100 && c.moveToNext())
            }

            // The count returned is the number of entries handed to the repository, not a count
            // confirmed by the insert.
            if (emailMessagesWithUrls.isNotEmpty()) {
                insertAllSmsWithUrlHashes(emailMessagesWithUrls)
                smsCount = emailMessagesWithUrls.size
            }

            logger.debug { "Insertion of sms data is done. Count: $smsCount" }
        }

        return smsCount
    }
    

    private fun containsURL(text: String): Boolean {
        return android.util.Patterns.WEB_URL.matcher(text).find()
    }


    /**
     * Inserts SMS messages with URL hashes into the database.
     *
     * @param messageThreatEntities SMS threat entries to store
     */
    private suspend fun insertAllSmsWithUrlHashes(
        messageThreatEntities: List<MessageThreatEntity>,
    ) {
        smsThreatsRepository.insertAllSmsWithUrlHashes(messageThreatEntities)
    }

    /**
     * Queries for recent SMS messages after a specified ID.
     *
     * @param recentReadID The most recent SMS message ID already processed
     * @return Cursor containing SMS data or null if no messages found
     */
    private fun queryRecentSms(recentReadID: Long): Cursor? {
        logger.debug { "Querying recent messages after ID: $recentReadID" }
        val uri = Telephony.Sms.CONTENT_URI
        val projection = arrayOf("_id", "body", "date")
        // Only messages with an ID above the last stored one are returned, so messages already
        // scanned are not inserted again.
        val selection = "_id > ?"
        val selectionArgs = arrayOf(recentReadID.toString())
        val sortOrder = "date DESC"
        return context.contentResolver.query(
            uri, projection, selection, selectionArgs, sortOrder
        )
    }

    /**
     * Retrieves URLs from SMS bodies and updates their hash values.
     *
     * @param smsIds List of individual SMS IDs to process for URL extraction
     * @return List of extracted URLs from the specified SMS messages
     */
    override suspend fun retrieveUrlsFromSMSBodies(smsIds: List<Long>): List<String> {
        val urls = mutableListOf<String>()
        val uri = Telephony.Sms.CONTENT_URI
        val projection = arrayOf("_id", "body")
        // IDs are joined straight into the IN clause; an empty list gives "_id IN ()", which
        // SQLite accepts and matches no rows.
        val selection = "_id IN (${smsIds.joinToString(",")})"

        // Map to accumulate URL hashes with their corresponding SMS IDs
        val smsURLHashMap = mutableMapOf<Long, String>()

        val cursor = context.contentResolver.query(uri, projection, selection, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                do {
                    val id = it.getLong(it.getColumnIndexOrThrow("_id")) // Unique SMS ID
                    val body = it.getString(it.getColumnIndexOrThrow("body")) // Body of the message
                    logger.debug { "***SMS ID: $id***" }


                    if (body != null) {
                        // Only one URL is taken per message, so each SMS ID maps to a single
                        // hashed URL.
                        val extractedUrl = (Injection.Registry.get(IURLDetermination::class)).parseUrlFromSms(body)
                        urls.add(extractedUrl)

                        // Keyed by ID, so a duplicate row for the same ID keeps only the last URL.
                        smsURLHashMap[id] = extractedUrl
                    }
                } while (it.moveToNext())
            }
        }
        // Update the URL hashes in the SMS Threats
        val lastUpdatedAt = prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The update runs even when the map is empty, in which case an empty list is passed to the
        // repository.
        smsThreatsRepository.updateURLHashes(smsURLHashMap.map { (id, url) ->
            Triple(
                id,
                URLHasher.hashUrl(url),
                lastUpdatedAt
            )
        })
        return urls
    }

    /**
     * Retrieves SMS details for the given IDs and returns a list of MessageThreatItem objects.
     *
     * @param smsThreatIds List of SMS IDs to retrieve
     * @return List of MessageThreatItem with full SMS details
     */
    override suspend fun retrieveSmsThreats(smsThreatIds: List<Long>): List<MessageThreatItem> {
        val smsThreatsItems = mutableListOf<MessageThreatItem>()
        val uri = Telephony.Sms.CONTENT_URI
        val projection = arrayOf("_id", "body", "address", "date", "read")
        // An empty ID list yields "_id IN ()", so no rows are read and an empty list is returned.
        val selection = "_id IN (${smsThreatIds.joinToString(",")})"

        context.contentResolver.query(uri, projection, selection, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                    val body = cursor.getString(cursor.getColumnIndexOrThrow("body"))
                    val address = cursor.getString(cursor.getColumnIndexOrThrow("address"))
                    // The provider date is epoch milliseconds, which Date takes directly.
                    val date = cursor.getLong(cursor.getColumnIndexOrThrow("date"))
                    val read = cursor.getInt(cursor.getColumnIndexOrThrow("read"))

                    val formattedDate = Injection.Registry.get(IPrettyTime::class).formatDate(
                        Date(date),
                        context.getString(R.string.report_time_format)
                    )

                    // Rows with a null body are dropped, so the result can be shorter than the
                    // requested ID list; a null address is stored as an empty string.
                    if (body != null) {
                        smsThreatsItems.add(
                            MessageThreatItem(id, address ?: "", body, formattedDate, read)
                        )
                    }
                } while (cursor.moveToNext())
            }
        }

        return smsThreatsItems
    }
}
