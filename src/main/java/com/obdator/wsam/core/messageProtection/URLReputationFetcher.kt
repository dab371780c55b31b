/*
 * Sends URLs to a bulk reputation service in groups of at most 80 and writes the assessed results
 * to both the SMS and RCS threat stores. sendUrlsInBatches slices the list and refreshes an access
 * token before each group. getAccessToken turns the callback-based refresh into a suspend call
 * that returns an empty string on failure. getTheReputationOfUrls runs the request on the IO
 * dispatcher and logs errors instead of throwing, and parseTheJsonResponseAndUpdateDb turns each
 * result into a database update. Batches run one after another, and a failure drops only its own
 * batch.
 */
package com.obdator.wsam.core.messageProtection

import android.content.Context

import com.obdator.authy.IAuthy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.network.client.BulkUrlReputationClient
import com.obdator.wsam.core.components.network.model.BulkUrlReputationRequestModel
import com.obdator.wsam.core.components.network.model.BulkUrlReputationResponseModel
import com.obdator.wsam.core.messageProtection.repository.RCSThreatsRepository
import com.obdator.wsam.core.messageProtection.repository.SMSThreatsRepository

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class URLReputationFetcher(val context: Context) : IURLReputationFetcher {
    private val logger: ILogger by Injection.Registry.inject()
    private val authy: IAuthy by Injection.Registry.inject()
    private val smsThreatsRepository = SMSThreatsRepository(context)
    private val rcsThreatsRepository = RCSThreatsRepository(context)

    companion object {
        private const val BATCH_SIZE = 80
    }

    override suspend fun sendUrlsInBatches(urls: List<String>) {
        var index = 0
        while (index < urls.size) {
            // The end is clamped to the list size, so 170 URLs give the ranges 0–80, 80–160 and
            // 160–170.
            val batch = urls.subList(index, min(index + BATCH_SIZE, urls.size))
            logger.debug { "Sending URLs in batches: $batch" }
            val accessToken = getAccessToken()

            // An empty token is how getAccessToken signals a failed refresh.
            if (accessToken.isNotEmpty()) {
                val bearerToken = "Bearer $accessToken"
                val requestBody = BulkUrlReputationRequestModel(urls = batch)
                getTheReputationOfUrls(bearerToken, requestBody)
            } else {
                logger.error { "Failed to get access token, skipping batch" }
            }
            // The index advances even when a batch was skipped, so a failed batch is never
            // retried.
            index += BATCH_SIZE
        }
    }

    // Suspend function to get the access token asynchronously
    private suspend fun getAccessToken(): String = suspendCancellableCoroutine { continuation ->
        authy.refreshToken(
            complete = { tokenResponse ->
                if (continuation.isActive) continuation.resume(tokenResponse.access_token)
            },
            fail = { throwable ->
                logger.error { throwable.message }
                if (continuation.isActive) continuation.resume("")
            }
        )
    }

    private suspend fun getTheReputationOfUrls(accessToken: String, requestBody: BulkUrlReputationRequestModel) {
        withContext(Dispatchers.IO) {
            try {
                val response = BulkUrlReputationClient.bulkUrlReputationService.sendUrls(accessToken, "application/json", requestBody)
                // A non-200 status in the response body ends the call without logging, and the
                // database is left unchanged.
                if (response.status != 200) {
                    return@withContext
                }
                parseTheJsonResponseAndUpdateDb(response)
            } catch (e: HttpException) {
                logger.error { "HTTP error: ${e.message}" }
            } catch (e: IOException) {
                logger.error { "Network error: ${e.message}" }
            } catch (e: Exception) {
                logger.error { "Unexpected error: ${e.message}" }
            }
        }
    }

    private suspend fun parseTheJsonResponseAndUpdateDb(response: BulkUrlReputationResponseModel) {
        // Each result becomes a hashed URL, an assessed reputation value and a formatted
        // timestamp, and the timestamp is fetched separately for every result.
        val updateData = response.results.map { result ->
            Triple(
                URLHasher.hashUrl(result.url),
                ReputationAssessor.assessTheReputationValue(result.queries.getinfo.reputation),
                Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            )
        }
        // The same update list goes to both repositories, with SMS first and then RCS.
        smsThreatsRepository.updateMessageScanStatusAndReputationInBulk(updateData)
        rcsThreatsRepository.updateMessageScanStatusAndReputationInBulk(updateData)
    }
}
