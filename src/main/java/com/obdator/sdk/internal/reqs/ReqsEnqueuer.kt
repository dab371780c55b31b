package com.obdator.sdk.internal.reqs

import androidx.work.OneTimeWorkRequest
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.reqs.ProtectionIdentificationDelayWorker.Companion.WORK_TAG_ACTIVE_IDENTIFICATION
import com.obdator.voodoo.platform.ILogger
import java.util.concurrent.TimeUnit

/**
 * Enqueue REQS work.
 */
internal class ReqsEnqueuer : IReqsEnqueuer {

    /** Work manager. */
    private val workManager by Resources.inject<IActiveWorkManager>(IActiveWorkManager::class.java)

    /** Timer used for log timestamps. */
    private val timer by Resources.inject<ITimer>(ITimer::class.java)

    /** Logger. */
    private val log by Resources.inject<ILogger>(ILogger::class.java)

    /**
     * Enqueue the delayed L2 REQS worker, which in turn enqueues the collection/processing worker.
     *
     * @see ProtectionIdentificationDelayWorker
     *
     * @return Result of the enqueue request.
     */
    override fun enqueue(): Boolean {
        val enqueueRequest = OneTimeWorkRequest.Builder(
           ProtectionIdentificationDelayWorker::class.java)
                .setInitialDelay(DELAY_TIME, TimeUnit.HOURS)
                .build()

        return try {
            // Unique work is keyed by this name; a second enqueue() call goes through the
            // unique-work path rather than adding an unrelated job.
            val future =  workManager.enqueueUniqueWork(WORK_TAG_DELAYED_ACTIVE_IDENTIFICATION,
                enqueueRequest)

            // Waits for WorkManager's enqueue outcome so the Boolean reflects it; any exception
            // returns false.
            future.result.get()

            log.debug { "$WORK_TAG_DELAYED_ACTIVE_IDENTIFICATION Started ${timer.currentTime()}" }

            true
        } catch (e: Exception) {
            log.error(e) { e.message }
            false
        }
    }

    /**
     * Cancel the periodic and the delayed work.
     *
     * @return true if the delayed work was cancelled, otherwise whether the periodic work was cancelled.
     */
    override fun cancel(): Boolean {
        // two cancel requests, one for the delayed enqueue and one for the periodic work

        var cancelStatus = true

        try {
            val future = workManager.cancelWorkByName(WORK_TAG_ACTIVE_IDENTIFICATION)
            future.result.get()

            log.debug { "$WORK_TAG_ACTIVE_IDENTIFICATION Cancelled ${timer.currentTime()}" }
        } catch (e: Exception) {
            log.error (e) { e.message }
            // This false survives only if the delayed cancel below also fails.
            cancelStatus = false
        }

        // The delayed cancel runs even if the periodic cancel threw. When it succeeds, the result
        // is true whatever the periodic cancel did.
        try {
            val future = workManager.cancelWorkByName(WORK_TAG_DELAYED_ACTIVE_IDENTIFICATION)
            future.result.get()

            log.debug { "$WORK_TAG_DELAYED_ACTIVE_IDENTIFICATION Cancelled ${timer.currentTime()}" }
            cancelStatus = true
        }
        catch (e: Exception)
        {
             log.error (e) { e.message }
        }

        return cancelStatus
    }

    companion object {
        const val WORK_TAG_DELAYED_ACTIVE_IDENTIFICATION = "activeIdentificationDelayed"
        /**
         * Used by enqueue() as an initial delay in hours.
         */
        private const val DELAY_TIME = 1L // 1 Hour
    }
}
