/*
 * Starts and stops the cache sync chain. enqueue schedules a one-time CacheDelayWorker to run one
 * hour later under a unique name, and that worker in turn registers the six-hour periodic
 * CacheWorker. Both methods block on each work operation's result and log any exception instead of
 * throwing it.
 */
package com.obdator.sdk.internal.cache

import androidx.work.OneTimeWorkRequest
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger
import java.util.concurrent.TimeUnit

/**
 * Implementation of [ICacheEnqueuer]
 * see: [CacheWorker]
 */
class CacheEnqueuer : ICacheEnqueuer {

    companion object {
        const val WORK_TAG_DELAYED_CACHE_SYNC = "cacheSyncDelayed"
    }

    private val workManager by Resources.inject<IActiveWorkManager>()
    private val timer by Resources.inject<ITimer>()
    private val log by Resources.inject<ILogger>()

    override fun enqueue(): Boolean {
        val request: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(CacheDelayWorker::class.java)
                .setInitialDelay(1, TimeUnit.HOURS).build()

        return try {
            workManager.enqueueUniqueWork(WORK_TAG_DELAYED_CACHE_SYNC, request).result.get()
            log.debug { "$WORK_TAG_DELAYED_CACHE_SYNC Started ${timer.currentTime()}" }
            true
        } catch (e: Exception) {
            log.error(e) { e.message }
            false
        }
    }

    override fun cancel(): Boolean {
        // The periodic sync is cancelled first and the pending delayed start second, so both names
        // are cleared whether the chain is still waiting or already repeating; a failed first step
        // is kept in cancelSuccess and is returned only if the second step also throws.
        var cancelSuccess = true
        try {
            workManager.cancelWorkByName(CacheDelayWorker.WORK_TAG_CACHE_SYNC).result.get()
            log.debug { "${CacheDelayWorker.WORK_TAG_CACHE_SYNC} Cancelled ${timer.currentTime()}" }
        } catch (e: Exception) {
            log.error(e) { e.message }
            cancelSuccess = false
        }

        return try {
            workManager.cancelWorkByName(WORK_TAG_DELAYED_CACHE_SYNC).result.get()
            log.debug { "$WORK_TAG_DELAYED_CACHE_SYNC Cancelled ${timer.currentTime()}" }
            true
        } catch (e: Exception) {
            log.error(e) { e.message }
            cancelSuccess
        }
    }
}
