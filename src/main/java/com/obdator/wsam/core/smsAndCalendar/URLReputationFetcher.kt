/*
 * Sends URLs for reputation lookup in batches of up to 80 and stores the answers in
 * SMSThreatsRepository, keyed by the URL's SHA-256 hash from URLHasher. Each batch refreshes the
 * IAuthy token first and then runs its request in its own coroutine on Dispatchers.IO. onComplete
 * runs once for each batch whose request is attempted, whether the call succeeds, returns another
 * status or throws.
 */
package com.obdator.wsam.core.smsAndCalendar

import android.content.Context
import com.obdator.authy.IAuthy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.network.client.BulkUrlReputationClient
import com.obdator.wsam.core.components.network.model.BulkUrlReputationRequestModel
import com.obdator.wsam.core.components.network.model.BulkUrlReputationResponseModel
import com.obdator.wsam.core.smsAndCalendar.repository.SMSThreatsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

class URLReputationFetcher(val context: Context) : IURLReputationFetcher {

    internal val logger : ILogger by Injection.Registry.inject(ILogger::class)
    private val authy : IAuthy by Injection.Registry.inject(IAuthy::class)
    private val smsThreatsRepository = SMSThreatsRepository(context);

    override fun sendUrlsInBatches(urls: List<String>, onComplete: suspend () -> Unit) {
        // ToDo: change factor from here and subsequent fuctions that within the same current class
        for(i in IntRange(0, urls.size - 1).step(80)){
            val urlsList = urls.subList(i, kotlin.math.min(i + 80, urls.size))
            logger.debug { "Sending URLs in batches: $urlsList" }
            val requestBody = BulkUrlReputationRequestModel(urlsList)
            // The request starts only from the refresh success callback. If the refresh fails, the
            // error is only logged and onComplete is not called for that batch.
            authy.refreshToken({ response-> getTheReputationOfUrls("Bearer ${response.access_token}", requestBody, onComplete) }, { e -> logger.error { e.message } })
        }
    }

    private fun getTheReputationOfUrls(accessToken: String, requestBody: BulkUrlReputationRequestModel, onComplete: suspend () -> Unit) {
        // A new scope is created for each batch, so batches may run at the same time and finish in
        // any order.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = BulkUrlReputationClient.getBulkUrlReputationService().sendUrls(accessToken, "application/json", requestBody)
                if (response.status == 200) {
                    parseTheJsonResponseAndUpdateDb(response, onComplete)
                } else {
                    // A status other than 200 skips the database update but still signals
                    // completion.
                    onComplete()
                }
            } catch (e: retrofit2.HttpException) {
                logger.error { "HTTP error: ${e.message}" }
                onComplete()
            } catch (e: IOException) {
                logger.error { "Network error: ${e.message}" }
                onComplete()
            } catch (e: Exception) {
                // This catch-all ensures onComplete still runs for any other failure.
                logger.error { "Unexpected error: ${e.message}" }
                onComplete()
            }
        }
    }

    internal suspend fun parseTheJsonResponseAndUpdateDb(response: BulkUrlReputationResponseModel, onComplete: suspend () -> Unit) {
        val results = response.results
        val updates = mutableListOf<Triple<String, String, String>>()
        for (i in results) {
            val hashedUrl = URLHasher.hashUrl(i.url)
            val reputation = ReputationAssessor.assessTheReputationValue(i.queries.getinfo.reputation)
            // The timestamp is taken for each result, so rows in one batch may differ by a second.
            val timestamp = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            updates.add(Triple(hashedUrl, reputation, timestamp))
        }

        // All rows of the batch are written in one bulk call before completion is signalled.
        smsThreatsRepository.updateSmsScanStatusAndReputationInBulk(updates)
        onComplete()
    }
}
