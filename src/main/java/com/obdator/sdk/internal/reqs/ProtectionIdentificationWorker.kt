package com.obdator.sdk.internal.reqs

import android.content.Context
import androidx.work.WorkerParameters
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.background.BackgroundWorker
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.reqs.workflow.IReqCollectionWorkflow
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * L2 Worker to execute the reputation data collection/processing.
 */
internal class ProtectionIdentificationWorker(context: Context, parameters : WorkerParameters)
    : BackgroundWorker(context, parameters) {

    /** Reputation data collection workflow. */
    private val reqCollector by Resources.inject<IReqCollectionWorkflow>(IReqCollectionWorkflow::class.java)

    /**
     * Execute the active identification data collection/processing workflow.
     */
    override suspend fun doWork(): Result {
        // Runs before the workflow starts, so the collector is not started unless this check
        // passes.
        checkSDKInitialization()

        // Set by either callback, so doWork returns once the workflow finishes, whether it
        // succeeded or failed.
        val asynchronousJobFinished = AtomicBoolean(false)
        Async.scope().launch {
            reqCollector.start(
                { success ->
                    asynchronousJobFinished.set(true)
                },
                { fail ->
                    asynchronousJobFinished.set(true)
                })
        }

        // busy-wait until the workflow reports success or failure
        while(!asynchronousJobFinished.get()) {}

        // Success is reported even when the workflow calls its failure callback.
        return Result.success()
    }
}
