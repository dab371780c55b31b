/*
 * Runs one cache sync as a background job by launching the injected workflow on the Async scope
 * and waiting until it finishes.
 */
package com.obdator.sdk.internal.cache

import android.content.Context
import androidx.work.WorkerParameters
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.background.BackgroundWorker
import com.obdator.sdk.internal.cache.workflow.ICacheWorkflow
import com.obdator.sdk.internal.injection.Resources
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * Implementation of a [BackgroundWorker] to synchronize the cache.
 */
class CacheWorker(
    context: Context,
    parameters: WorkerParameters
) : BackgroundWorker(context, parameters) {

    private val cacheWorkflow by Resources.inject<ICacheWorkflow>()

    override suspend fun doWork(): Result {

        checkSDKInitialization()

        val isCompleted = AtomicBoolean(false)
        Async.scope().launch {
            cacheWorkflow.start({
                isCompleted.set(true)
            }) {
                isCompleted.set(true)
            }
        }
        // This spins until either callback passed to start sets the flag, so doWork returns
        // success after whichever of the two callbacks fires.
        do {
            continue
        } while (!isCompleted.get())

        return Result.success()
    }
}
