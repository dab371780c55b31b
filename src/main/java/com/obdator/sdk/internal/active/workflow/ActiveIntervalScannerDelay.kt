/*
 * Background worker that runs once after the initial delay. It checks SDK initialization and then
 * enqueues a unique periodic ProtectionWorker every REPEAT_INTERVAL minutes, restricted to times
 * when the device has a connected network. It returns success once the enqueue has finished.
 */
package com.obdator.sdk.internal.active.workflow

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.background.BackgroundWorker
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger
import java.util.concurrent.TimeUnit

class ActiveIntervalScannerDelay (context: Context, parameters: WorkerParameters): BackgroundWorker(context, parameters){
    private val workManager: IActiveWorkManager by Resources.inject(IActiveWorkManager::class.java)
    private val log: ILogger by Resources.inject(ILogger::class.java)
    private val timer: ITimer by Resources.inject(ITimer::class.java)
    override suspend fun doWork(): Result {
        // This runs before any scheduling, so the periodic work is enqueued only if the check
        // returns.
        checkSDKInitialization()
        val networkConstraint = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // 15 minutes, combined with the CONNECTED network constraint.
        val scheduledScan = PeriodicWorkRequestBuilder<ProtectionWorker>(REPEAT_INTERVAL, TimeUnit.MINUTES)
            .setConstraints(networkConstraint).build()
        // The unique name lets ActiveIntervalScanner cancel this work later. An exception from
        // get() propagates out of doWork instead of returning success.
        workManager.enqueueUniquePeriodicWork(WORK_TAG_ACTIVE_SYSTEM_OBSERVER, scheduledScan).result.get()
        log.debug {"$WORK_TAG_ACTIVE_SYSTEM_OBSERVER Enqueue ${timer.currentTime()}"}
        return Result.success()
    }
    companion object{
        const val REPEAT_INTERVAL = 15L
        const val WORK_TAG_ACTIVE_SYSTEM_OBSERVER = "activeSystemObserver"
    }
}
