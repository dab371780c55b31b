package com.obdator.wsam.core.messageProtection.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.messageProtection.IURLReputationFetcher
import com.obdator.wsam.core.messageProtection.repository.RCSThreatsRepository
import com.obdator.wsam.core.messageProtection.repository.SMSThreatsRepository

/**
 * Background worker responsible for message protection tasks.
 *
 * Performs the following actions in sequence:
 * 1. Reads SMS and RCS messages from the device.
 * 2. Retrieves unscanned message IDs from local storage.
 * 3. Extracts URLs from message bodies.
 * 4. Sends URLs for reputation checks if internet is available.
 * 5. Fetches and stores any malicious messages found during reputation checks.
 *
 * Notifications are posted to indicate progress and completion status.
 */
class MessageProtectionWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /** Repository for managing SMS-related local data. */
    private val smsThreatsRepository = SMSThreatsRepository(context)

    /** Repository for managing RCS-related local data. */
    private val rcsThreatsRepository = RCSThreatsRepository(context)

    /** DI instance of SMS reader. */
    private val smsReader: ISmsReader by Injection.Registry.inject(ISmsReader::class)

    /** DI instance of RCS reader. */
    private val rcsReader: IRcsReader by Injection.Registry.inject(IRcsReader::class)

    /** Notification helper for showing worker status notifications. */
    private val notificationHelper = MessageProtectionNotificationHelper(context)

    /** Logger for debug messages. */
    private val logger: ILogger = Injection.Registry.get(ILogger::class)

    /**
     * Entry point for the worker execution.
     *
     * @return [Result.success] with offline status data if completed successfully,
     * or [Result.failure] on error.
     */
    override suspend fun doWork(): Result {
        return try {
            logger.debug { "MessageProtectionWorker: doWork started" }

            // Foreground service for scanning notification
            val notification = notificationHelper.createMessageScanningNotification()
            // setForeground is called before any reading so the scan runs as a foreground task
            // with its notification shown for the whole run.
            setForeground(notification)

            // Step 1: Read all messages from device
            val pRcsMessageReadCount = rcsReader.readPhoneRCS()
            // Both readers run whether or not the device is online; their counts later decide if
            // the completion notification is shown.
            val pSmsMessageReadCount = smsReader.readPhoneSMS()

            // Step 2: Check network connectivity
            var isOffline = false
            val connChecker = Injection.Registry.get(IConnChecker::class)
            val isConnected = connChecker.isNetworkConnected(applicationContext)
            // When offline, no URLs are extracted or sent and stored threats are not refreshed;
            // the unscanned IDs stay pending for a later run.
            val newUrlsProcessed = if (!isConnected) {
                logger.debug { "MessageProtectionWorker: offline, skipping URL scan" }
                isOffline = true
                false
            } else {
                logger.debug { "MessageProtectionWorker: network connected, processing unscanned URLs" }
                retrieveAndProcessUnScannedUrls()
            }

            // Step 3: Show completion notification if there was activity (new messages or new URLs)
            val newActivityProcessed = (pRcsMessageReadCount > 0 || pSmsMessageReadCount > 0 || newUrlsProcessed)

            // The notification is skipped when both read counts are zero and no URLs were sent,
            // for example an offline run with no new messages.
            if (newActivityProcessed) {
                logger.debug {
                    "MessageProtectionWorker: New activity found " +
                        "(Sms: $pSmsMessageReadCount, Rcs: $pRcsMessageReadCount, Urls: $newUrlsProcessed). " +
                        "Showing completion notification."
                }
                notificationHelper.messageScanningCompletedNotification()
            } else {
                logger.debug { "MessageProtectionWorker: No new activity or unscanned items. Skipping completion notification." }
            }

            // Step 4: Return result with offline flag
            val output = Data.Builder()
                .put(KEY_IS_OFFLINE, isOffline)
                .build()

            // Success carries KEY_IS_OFFLINE, which is true only when the connectivity check
            // failed, so callers can tell a skipped scan from a completed one.
            Result.success(output)
        } catch (e: Throwable) {
            // Every Throwable, including a failure in setForeground or the reputation fetch, is
            // reported only as Result.failure with no output data.
            logger.debug { "MessageProtectionWorker: doWork failed: ${e.message}" }
            Result.failure()
        }
    }

    /**
     * Retrieves unscanned SMS message IDs from local storage.
     *
     * @return List of SMS IDs pending reputation check.
     */
    private suspend fun fetchUnScannedSmsIds(): List<Long> {
        return smsThreatsRepository.getUnScannedSmsIds()
    }

    /**
     * Retrieves unscanned RCS message IDs from local storage.
     *
     * @return List of RCS IDs pending reputation check.
     */
    private suspend fun fetchUnScannedRcsIds(): List<Long> {
        return rcsThreatsRepository.getUnScannedRcsIds()
    }

    /**
     * Retrieves URLs from unscanned messages and sends them for reputation checks.
     *
     * Steps:
     * 1. Fetches unscanned SMS and RCS IDs.
     * 2. Extracts URLs from corresponding message bodies.
     * 3. Sends the URLs in batches to the reputation service.
     * 4. Updates local storage with any threats detected.
     *
     * @return `true` if new URLs were found and processed, `false` otherwise.
     */
    private suspend fun retrieveAndProcessUnScannedUrls(): Boolean {
        val unScannedSmsIds = fetchUnScannedSmsIds()
        val unScannedRcsIds = fetchUnScannedRcsIds()

        val unScannedUrls = smsReader.retrieveUrlsFromSMSBodies(unScannedSmsIds).toMutableList()
        val unScannedRcsUrls = rcsReader.retrieveUrlsFromRCSBodies(unScannedRcsIds)
        // The RCS URLs are merged into a mutable copy of the SMS list, the single batch sent for
        // reputation checks.
        unScannedUrls.addAll(unScannedRcsUrls)

        if (unScannedUrls.isEmpty()) {
            // Threat lookup still runs with no new URLs, so reputation results stored by an
            // earlier run are still turned into threat records.
            fetchAndPersistThreats() // Attempt to process any pending threats
            return false
        } else {
            logger.debug { "Retrieved URLs for reputation check: $unScannedUrls" }

            // Send URLs in batches to reputation service
            val urlReputationFetcher = Injection.Registry.get(IURLReputationFetcher::class)
            urlReputationFetcher.sendUrlsInBatches(unScannedUrls)

            // This runs after sendUrlsInBatches returns, so the bad-reputation IDs read here can
            // include results for the URLs just sent.
            fetchAndPersistThreats() // Store results in local DB
            return true
        }
    }

    /**
     * Fetches malicious messages (based on local reputation data)
     * and persists them locally for further action or display.
     */
    private suspend fun fetchAndPersistThreats() {
        // IDs are read from local storage, so this depends only on reputation data already saved
        // and not on network access.
        val smsIds = smsThreatsRepository.getSmsIdsWithBadReputation()
        val rcsIds = rcsThreatsRepository.getRcsIdsWithBadReputation()
        smsReader.retrieveSmsThreats(smsThreatIds = smsIds)
        rcsReader.retrieveMessageThreats(msgThreatIds = rcsIds)
    }

    companion object {
        /** Key used to store the offline status in the worker's output [Data]. */
        const val KEY_IS_OFFLINE = "KEY_IS_OFFLINE"
    }
}
