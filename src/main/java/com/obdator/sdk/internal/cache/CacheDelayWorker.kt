/*
 * Runs as a background job that registers the periodic cache sync. It builds a request for
 * CacheWorker that repeats every REPEAT_INTERVAL hours and runs only while a network connection is
 * available. It enqueues that request under the unique name WORK_TAG_CACHE_SYNC and reports
 * success or failure to the work system.
 */
package com.obdator.sdk.internal.cache

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.background.BackgroundWorker
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger
import java.util.concurrent.TimeUnit

/**
 * Implementation of a BackgroundWorker that schedules the CacheWorker to run every 6 hours.
 */
class CacheDelayWorker(
    context: Context,
    parameters: WorkerParameters
) : BackgroundWorker(context, parameters) {

    companion object {
        /**
         * CacheEnqueuer cancels the periodic sync by this same name.
         */
        const val WORK_TAG_CACHE_SYNC = "cacheSync"
        const val REPEAT_INTERVAL = 6L
    }

    private val workManager by Resources.inject<IActiveWorkManager>()
    private val log by Resources.inject<ILogger>()
    private val timer by Resources.inject<ITimer>()

    override suspend fun doWork(): Result {
        val constraints: Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val request = PeriodicWorkRequest.Builder(
            CacheWorker::class.java,
            REPEAT_INTERVAL,
            TimeUnit.HOURS
        ).setConstraints(constraints).build()

        return try {
            // Blocking on the enqueue operation's result makes an enqueue error surface here as an
            // exception, so the worker returns failure instead of success.
            workManager.enqueueUniquePeriodicWork(WORK_TAG_CACHE_SYNC, request).result.get()
            log.debug { "$WORK_TAG_CACHE_SYNC Enqueue ${timer.currentTime()}" }
            Result.success()
        } catch (e: Exception) {
            log.error(e) { e.message }
            Result.failure()
        }
    }
}
