/*
 * Runs a malware scan as a WorkManager job. doWork calls startSynchronousScan, which starts a
 * ProtectionWorkflow for the active source and waits on an AtomicBoolean that either workflow
 * callback sets. It then makes sure the content observer worker is enqueued again. The result is
 * always success, whether the workflow reported success or failure.
 */
package com.obdator.sdk.internal.active.workflow

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.active.content.ActiveContentUriObserver
import com.obdator.sdk.internal.background.BackgroundWorker
import com.obdator.sdk.internal.feature.FeatureSuccess
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import com.obdator.sdk.internal.protection.workflow.ProtectionWorkflow
import java.util.concurrent.atomic.AtomicBoolean

internal class ProtectionWorker(val context: Context, workerParams: WorkerParameters) :
    BackgroundWorker(context, workerParams) {

    val config: IWebrootConfig by Resources.inject(IWebrootConfig::class.java)

    companion object {
        // Can be called without a worker instance. The scan type comes from the injected config:
        // full when isFullScan is true, quick otherwise.
        suspend fun startSynchronousScan(context: Context): ListenableWorker.Result {
            val config by Resources.inject(IWebrootConfig::class.java)
            // Shared by the two callbacks below and the wait loop. It is atomic because the
            // callbacks may run on a different thread from this coroutine.
            val completion = AtomicBoolean(false)

            val protectionWorkflow =
                ProtectionWorkflow(
                    context,
                    { _: FeatureSuccess -> completion.set(true)},
                    { _: Event.Fail -> completion.set(true)},
                    true
                )

            if (config.isFullScan()) {
                protectionWorkflow.startWorkflow(
                    DetectionLocationDataOut.SCAN.FULL,
                    IDetermine.SOURCE.ACTIVE
                )
            } else {
                protectionWorkflow.startWorkflow(
                    DetectionLocationDataOut.SCAN.QUICK,
                    IDetermine.SOURCE.ACTIVE
                )
            }

            // Block until the workflow reports either success or failure
            while (completion.get() != true) {}

            // Returned even after an Event.Fail callback, since both callbacks only set the same
            // flag.
            return ListenableWorker.Result.success()
        }
    }

    override suspend fun doWork(): Result {
        checkSDKInitialization()

        Log.d("activeSystemObserver", "Enqueue Started")
        val result = startSynchronousScan(context)
        Log.d("activeSystemObserver", "Enqueue Complete")
        // Reached only after the wait loop ends. It re-enqueues the observer worker only when
        // isContextObserverWorkerEnqueued reports false.
        checkRequeueActiveContent()
        return result
    }

    private fun checkRequeueActiveContent() {
        if (!ActiveContentUriObserver.instance.isContextObserverWorkerEnqueued()) {
            Log.d("activeSystemObserver", "Active Detection was not active--requeueing")
            ActiveContentUriObserver.instance.ensureEnqueueContentObserverWorker()
        }
    }

}
