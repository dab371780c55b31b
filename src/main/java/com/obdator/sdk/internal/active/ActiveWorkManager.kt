/*
 * Wraps WorkManager so callers can enqueue, cancel and query unique work by name, fetching the
 * WorkManager instance for the stored context on every call. Periodic work is always enqueued with
 * KEEP, so a new periodic request is dropped while unfinished work already exists under that name.
 * One-time work uses whatever policy the caller passes. isWorkActive blocks the calling thread
 * once for each name it checks.
 */
package com.obdator.sdk.internal.active

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger

/**
 * Provider client for sending/canceling/querying work to WorkManager
 */
internal class ActiveWorkManager(
    val context: Context
) : IActiveWorkManager, IComponent {
    private val log: ILogger by Resources.inject(ILogger::class.java)

    override fun enqueueUniquePeriodicWork(
        uniqueWorkName: String,
        periodicWork: PeriodicWorkRequest
    ): Operation = WorkManager
        .getInstance(context)
        .enqueueUniquePeriodicWork(
            uniqueWorkName,
            ExistingPeriodicWorkPolicy.KEEP,
            periodicWork
        )

    /**
     * The returned Operation tracks only the enqueue itself, not the completion of the work.
     */
    override fun enqueueUniqueWork(
        uniqueWorkName: String,
        request: OneTimeWorkRequest,
        existingWorkPolicy: ExistingWorkPolicy
    ): Operation = WorkManager
        .getInstance(context)
        .beginUniqueWork(
            uniqueWorkName,
            existingWorkPolicy,
            request
        ).enqueue()

    /**
     * isWorkActive
     * Returns true if any work for the given unique names is not yet finished
     * We do a getWorkInfosForUniqueWork(uniqueWorkName).get() here which blocks until the result is available
     */
    override fun isWorkActive(vararg uniqueWorkName: String): Boolean {
        try {
            // If no names are passed, the loop is skipped and the result is false.
            for (work in uniqueWorkName) {
                @Suppress("BlockingMethodInNonBlockingContext")
                val workInfoList = WorkManager
                    .getInstance(context)
                    .getWorkInfosForUniqueWork(work)
                    .get()
                workInfoList.forEach { workInfo ->
                    log.debug { "ActiveWorkManager::isWorkActive: item state = ${workInfo.state}" }
                    // ENQUEUED, RUNNING and BLOCKED count as unfinished. With names a and b, a
                    // RUNNING item under a returns true before b is ever queried.
                    if (!workInfo.state.isFinished) return true
                }
            }
        } catch (e: Exception) {
            // Any failure during a query, including an interrupted or failed get, is logged and
            // reported as no active work.
            log.error(e) { "ActiveWorkManager::isWorkActive error: $e" }
        }
        // Also reached when every entry under every name has SUCCEEDED, FAILED or been CANCELLED.
        return false
    }

    /**
     * Cancels WorkManager for a given unique work name
     */
    override fun cancelWorkByName(uniqueWorkName: String): Operation = WorkManager
        .getInstance(context)
        .cancelUniqueWork(uniqueWorkName)
}
