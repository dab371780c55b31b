package com.obdator.wsam.core.messageProtection.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.Telephony
import android.provider.Telephony.Mms
import androidx.core.content.ContextCompat
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.messageProtection.IURLDetermination
import com.obdator.wsam.core.messageProtection.URLHasher
import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem
import com.obdator.wsam.core.messageProtection.repository.RCSThreatsRepository
import com.obdator.wsam.core.messageProtection.service.MessageExtractUtil.Companion.containsURL
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.remoteConfig.RemoteConfigManager
import java.util.Calendar
import java.util.Date

/**
 * Reads the device MMS store, in which RCS messages appear, and keeps entries whose body holds a
 * URL in RCSThreatsRepository. Every public entry point returns an empty result when RCS scanning
 * is off in Remote Config or READ_SMS is not granted.
 */
class RcsReader(val context: Context) : IRcsReader {
    private val analytics by Injection.Registry.inject<IWrAnalyticsTracker>()
    private val logger by Injection.Registry.inject<ILogger>()
    private val prettyTime: IPrettyTime by Injection.Registry.inject<IPrettyTime>()
    private val repository = RCSThreatsRepository(context)

    /**
     * Checks if SMS permissions are granted
     */
    override fun isSmsPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_SMS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns a cursor over MMS entries to scan: on the first scan the most recent messages of the
     * last months, otherwise the messages newer than the last stored RCS ID
     */
    override suspend fun queryInitialRCS(): Cursor? {
        if (!isSmsPermissionGranted()) {
            logger.debug { "SMS permissions not granted, cannot query RCS messages" }
            return null
        }

        val appConfig = Injection.Registry.get<IAppConfigs>()
        /* Scan if first scan or not yet scanned */
        if (!appConfig.isRCSFirstScan()) {
            logger.debug { "First RCS Scan " }
            /* Calculate cutoff time (3 months ago) */

            val calendar = Calendar.getInstance()
            // For example, a scan on 15 May sets the cutoff at 15 February of that year, same time
            // of day.
            calendar.add(Calendar.MONTH, -MONTHS_BACK_FOR_INITIAL_SCAN)
            /* MMS dates are stored in seconds */
            val threeMonthsAgo = calendar.timeInMillis / TIME_IN_SECONDS

            return createMmsScanCursor(threeMonthsAgo).also {
                appConfig.setRCSFirstScan(true)
            }
        } else {
            // For subsequent runs, only scan new messages since last scan
            /* Determine the last stored RCS ID to scan from */
            val recentReadID = repository.getTheLastStoredRcsId()
            // The selection keeps only IDs strictly above the stored one, so the last stored
            // message itself is not read again.
            return queryRecentRcs(recentReadID)
        }
    }

    override suspend fun processRCSCursor(cursor: Cursor?): Int {
        // A null cursor comes from a missing permission or a failed query and counts as nothing
        // inserted.
        if (cursor == null) {
            return 0
        }
        var rcsInsertCount = 0

        // use closes the cursor on every path, including when getColumnIndexOrThrow or extraction
        // throws, so callers must not reuse it after this call.
        cursor.use {
            val messageThreatList = mutableListOf<MessageThreatEntity>()
            var scannedCount = 0
            if (it.moveToFirst()) {
                do {
                    val msgThreatId = it.getLong(it.getColumnIndexOrThrow(Telephony.Mms._ID))

                    /* SMS Parsing for Links*/
                    val rcsMessage = MessageExtractUtil.extractFullMessageBody(context, msgThreatId)
                    rcsMessage.plainText?.let { text ->
                        if (text.containsURL()) {
                            // Only messages whose plain text contains a URL are stored. The two
                            // hash fields start empty and both timestamps take the same format.
                            messageThreatList.add(
                                MessageThreatEntity(
                                    0,
                                    "RCS",
                                    msgThreatId,
                                    false,
                                    "",
                                    "",
                                    prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
                                    prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                )

                            )
                        }
                    }
                    scannedCount++
                } while (scannedCount < INITIAL_SCAN_LIMIT && it.moveToNext())
            }
            if (messageThreatList.isNotEmpty()) {
                logger.debug { "RCS message found total ${messageThreatList.size}" }
                insertAllRcsWithUrlHashes(messageThreatList)
                // The returned count is the number of URL-bearing messages handed to the
                // repository, not the number of rows scanned.
                rcsInsertCount = messageThreatList.size
            }
            logger.debug { "Insertion of rcs data is done. Count: ${rcsInsertCount}" }
        }
        return rcsInsertCount
    }

    override suspend fun readPhoneRCS(): Int {
        // Check if RCS scanning is enabled via Remote Config
        if (!RemoteConfigManager.isRcsScanningEnabled()) {
            logger.debug { "RCS scanning is disabled via Remote Config, skipping readPhoneRCS" }
            return 0
        }

        val cursor = queryInitialRCS()
        return processRCSCursor(cursor)
    }

    /**
     * Retrieves the URLs from the bodies of the given RCS messages and stores their hashes
     *
     * @return List of URL strings found in RCS messages
     */
    override suspend fun retrieveUrlsFromRCSBodies(mmsIds: List<Long>): List<String> {
        // Check if RCS scanning is enabled via Remote Config
        if (!RemoteConfigManager.isRcsScanningEnabled()) {
            logger.debug { "RCS scanning is disabled via Remote Config, skipping URL retrieval" }
            return emptyList()
        }

        /* Return early if SMS permissions are not granted */
        if (!isSmsPermissionGranted()) {
            logger.debug { "SMS permissions not granted, cannot retrieve URLs from RCS bodies" }
            return emptyList()
        }

        val urlList = mutableListOf<String>()
        // Collects every ID and URL pair seen so far in this call. Each row's pass hashes and
        // sends the whole map with one shared timestamp, so earlier pairs are sent again.
        val idToUrlHash = mutableMapOf<Long, String>()

        val mmsEntriesUri = Mms.CONTENT_URI
        val mmsProjection = arrayOf(
            Mms._ID,
            Mms.MESSAGE_BOX,
            Mms.DATE,
            Mms.READ
        )

        // Get the provided MMS IDs
        val selection = "${Mms._ID} IN (${mmsIds.joinToString(",")})"

        context.contentResolver.query(
            mmsEntriesUri,
            mmsProjection,
            selection,
            null,
            null
        )?.use { mmsCursor ->
            if (mmsCursor.moveToFirst()) {
                do {
                    try {
                        // Get MMS ID
                        val mmsId = mmsCursor.getLong(mmsCursor.getColumnIndexOrThrow(Mms._ID))

                        // Extract the full message body
                        val messageBody =
                            MessageExtractUtil.extractFullMessageBody(context, mmsId).plainText
                                ?: ""
                        // Messages with no plain text get no URL entry, but the repository update
                        // still runs for the pairs already collected.
                        if (messageBody.isNotEmpty()) {
                            val parsedUrl =
                                Injection.Registry.get<IURLDetermination>().parseUrlFromSms(
                                    messageBody
                                )
                            urlList.add(parsedUrl)
                            idToUrlHash[mmsId] = parsedUrl
                        }

                        val currentTime = prettyTime.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val mappedListOfHashes = idToUrlHash.map {
                            Triple(it.key, URLHasher.hashUrl(it.value), currentTime)
                        }
                        repository.updateURLHashes(mappedListOfHashes)
                    } catch (e: Exception) {
                        logger.warn(e) {
                            "Failed to process MMS ID: ${
                                mmsCursor.getLong(
                                    mmsCursor.getColumnIndexOrThrow(Mms._ID)
                                )
                            }"
                        }
                        analytics.logAnalyticsEvent("Exception in retrieveUrlsFromRCSBodies")
                    }
                } while (mmsCursor.moveToNext())
            }
        }

        return urlList
    }

    /**
     * Processes a list of message threats to extract message details including body and sender
     * 
     * @param msgThreatIds List of message threat IDs to process
     * @return List of MessageThreatItem objects containing processed message details
     */
    override suspend fun retrieveMessageThreats(msgThreatIds: List<Long>): List<MessageThreatItem> {
        // Check if RCS scanning is enabled via Remote Config
        if (!RemoteConfigManager.isRcsScanningEnabled()) {
            logger.debug { "RCS scanning is disabled via Remote Config, skipping threat retrieval" }
            return emptyList()
        }

        // An empty ID list would produce an IN () selection, so it returns early before querying.
        if (msgThreatIds.isEmpty()) {
            return emptyList()
        }

        /* Return early if SMS permissions are not granted */
        if (!isSmsPermissionGranted()) {
            return emptyList()
        }

        val messageThreatsList = mutableListOf<MessageThreatItem>()
        // MMS URI for querying
        val mmsEntriesUri = Mms.CONTENT_URI
        val mmsProjection = arrayOf(
            Mms._ID,
            Mms.MESSAGE_BOX,
            Mms.DATE,
            Mms.READ
        )

        // Get the provided MMS IDs
        val selection = "${Mms._ID} IN (${msgThreatIds.joinToString(",")})"
        
        // The outer catch covers the query itself, for example a SecurityException when access is
        // revoked. The list built so far is then returned.
        try {
            context.contentResolver.query(
                mmsEntriesUri,
                mmsProjection,
                selection,
                null,
                null
            )?.use { mmsCursor ->
                if (mmsCursor.moveToFirst()) {
                    do {
                        // The inner catch drops only the failing row, and the remaining messages
                        // are still added.
                        try {
                            // Get MMS ID
                            val mmsId = mmsCursor.getLong(mmsCursor.getColumnIndexOrThrow(Mms._ID))
                            
                            // Extract the message body and sender
                            val messageBody = MessageExtractUtil.extractFullMessageBody(context, mmsId).plainText ?: ""
                            val sender = MessageExtractUtil.extractSenderAddress(context, mmsId) ?: ""
                            
                            // Get the date
                            val dateReceivedTS = mmsCursor.getLong(mmsCursor.getColumnIndexOrThrow(Mms.DATE))
                            val isRead = mmsCursor.getInt(mmsCursor.getColumnIndexOrThrow(Mms.READ))

                            // Create the MessageThreatItem
                            messageThreatsList.add(
                                MessageThreatItem(
                                    messageID = mmsId,
                                    sender = sender,
                                    messageBody = messageBody,
                                    messageReceivedTime = Injection.Registry.get<IPrettyTime>().formatDate(Date(dateReceivedTS * TIME_IN_SECONDS), context.getString(R.string.report_time_format)),
                                    isMessageRead = isRead
                                )
                            )
                        } catch (e: Exception) {
                            logger.warn(e) { "Failed to process MMS ID in retrieveMessageThreats" }
                            analytics.logAnalyticsEvent("Exception in retrieveMessageThreats")
                        }
                    } while (mmsCursor.moveToNext())
                }
            }
        } catch (securityException: SecurityException) {
            logger.warn(securityException) { "SecurityException in retrieveMessageThreats" }
            analytics.logAnalyticsEvent("SecurityException in retrieveMessageThreats")
        } catch (exception: Exception) {
            logger.warn(exception) { "Exception in retrieveMessageThreats" }
            analytics.logAnalyticsEvent("Exception in retrieveMessageThreats")
        }
        return messageThreatsList
    }

    /**
     * Inserts all rcs messages to the database
     */
    private suspend fun insertAllRcsWithUrlHashes(messageThreatEntities: List<MessageThreatEntity>) {
        // The repository result is only logged. Nothing here checks it or retries on failure.
        repository.insertAllRcsWithUrlHashes(messageThreatEntities)
            .also {
                logger.debug { "RCS Insert was $it" }
            }
    }

    /**
     * Queries MMS (Multimedia Messaging Service) entries from the system database
     * whose IDs are greater than the given last stored ID
     * @return Cursor containing MMS entries matching the ID criteria
     */
    private fun queryRecentRcs(recentReadID: Long): Cursor? {
        logger.debug { "Querying recent messages after ID: $recentReadID" }

        val mmsUri = Mms.CONTENT_URI
        val projection = arrayOf(Mms._ID, Mms.MESSAGE_BOX, Mms.DATE)
        // Only query for messages with IDs higher than our stored ID
        val selection = "${Mms._ID} > ?"
        // The ID is passed as a bound argument rather than concatenated into the selection.
        val selectionArgs = arrayOf(recentReadID.toString())
        val sortOrder = "${Mms.DATE} DESC"

        return context.contentResolver.query(
            mmsUri,
            projection,
            selection,
            selectionArgs,
            sortOrder
        )
    }

    private fun createMmsScanCursor(threeMonthsAgo: Long): Cursor? {
        val mmsUri = Mms.CONTENT_URI
        val projection = arrayOf(Mms._ID, Mms.MESSAGE_BOX, Mms.DATE)
        val minDateSelection = "${Mms.DATE} >= ?"
        val minDateSelectionArgs = arrayOf(threeMonthsAgo.toString())
        // The content resolver query has no separate limit argument, so LIMIT is appended to the
        // sort order. With DESC it keeps the 100 newest messages since the cutoff.
        val sortOrder = "${Mms.DATE} DESC LIMIT $INITIAL_SCAN_LIMIT"
        return context.contentResolver.query(
            mmsUri,
            projection,
            minDateSelection,
            minDateSelectionArgs,
            sortOrder
        )
    }

    companion object {
        private const val MONTHS_BACK_FOR_INITIAL_SCAN = 3
        /**
         * Factor between the milliseconds used by Calendar and Date and the seconds stored in
         * Mms.DATE. For example, 1_700_000_000_000 ms / 1000 gives 1_700_000_000 s, and
         * multiplying by it converts back.
         */
        private const val TIME_IN_SECONDS = 1000
        /**
         * Caps rows read per scan in processRCSCursor, whichever query produced the cursor. The
         * first-scan query also applies it in SQL.
         */
        const val INITIAL_SCAN_LIMIT = 100
    }
}
