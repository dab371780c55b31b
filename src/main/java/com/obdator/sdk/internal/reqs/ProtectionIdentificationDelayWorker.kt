/*
 * Runs once and registers periodic work that runs ProtectionIdentificationWorker every four hours,
 * only on unmetered networks. It builds the network constraint, then the periodic request, then
 * submits it under a fixed name and waits on the returned future. Success is reported only after
 * that wait returns, and any exception from submitting or waiting is logged and becomes a failure
 * result.
 */
package com.obdator.sdk.internal.reqs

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
 * L2 Worker to enqueue the periodic reputation collection work.
 *
 * Enqueue delay: one hour, see [ReqsEnqueuer].
 */
internal class ProtectionIdentificationDelayWorker(context: Context, parameters : WorkerParameters)
    : BackgroundWorker(context, parameters) {

    /** Work manager. */
    private val workManager by Resources.inject<IActiveWorkManager>(IActiveWorkManager::class.java)

    /** Logger. */
    private val log by Resources.inject<ILogger>(ILogger::class.java)

    /** Timer used for log timestamps. */
    private val timer by Resources.inject<ITimer>(ITimer::class.java)

    /**
     * Enqueue the periodic reputation data collection worker on unmetered networks.
     * Note: This only enqueues the request.
     */
    override suspend fun doWork(): Result {
        val enqueueConstraints : Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()

        val periodicReqs = PeriodicWorkRequest.Builder(
            ProtectionIdentificationWorker::class.java,
            REPEAT_INTERVAL,
            TimeUnit.HOURS)
            .setConstraints(enqueueConstraints)
            .build()

        return try {
            // ReqsEnqueuer.cancel passes this same name to cancelWorkByName, so stopping REQS also
            // removes this periodic work.
            val future = workManager.enqueueUniquePeriodicWork(WORK_TAG_ACTIVE_IDENTIFICATION, periodicReqs)
            // Blocking here makes the enqueue outcome decide this worker's result, because a
            // failed future throws into the catch below.
            future.result.get()

            log.debug { "$WORK_TAG_ACTIVE_IDENTIFICATION Enqueue ${timer.currentTime()}" }

            Result.success()
        } catch (e: Exception) {
            log.error (e) { e.message }
            Result.failure()
        }

    }

    companion object {
        const val WORK_TAG_ACTIVE_IDENTIFICATION = "activeIdentification"
        const val REPEAT_INTERVAL = 4L
    }
}
