/*
 * Feature step that schedules or cancels the periodic scan chain. When enabled, it enqueues a
 * unique one-time ActiveIntervalScannerDelay request to run after DELAY minutes, and that worker
 * in turn enqueues the periodic scan. When disabled, it cancels both the delayed work and the
 * periodic work by their unique names. Errors are logged and never fail the step, which always
 * completes.
 */
package com.obdator.sdk.internal.active.workflow

import androidx.work.OneTimeWorkRequestBuilder
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import java.util.concurrent.TimeUnit

internal class ActiveIntervalScanner(private val enabled:Boolean) : Feature<Any, Any>(TAG, Any::class) {
    private val workManager: IActiveWorkManager by Resources.inject(IActiveWorkManager::class.java)
    private val timer: ITimer by Resources.inject(ITimer::class.java)
    override fun onStart(dataIn: Any) {
        if (enabled){
            val request = OneTimeWorkRequestBuilder<ActiveIntervalScannerDelay>().setInitialDelay(
                DELAY, TimeUnit.MINUTES).build()
            try {
                // result.get() blocks until the work manager reports the outcome of the enqueue. A
                // failure is logged and the step still completes.
                workManager.enqueueUniqueWork(WORK_TAG_DELAYED_ACTIVE_SYSTEM_OBSERVER, request).result.get()
                log.debug {"$WORK_TAG_DELAYED_ACTIVE_SYSTEM_OBSERVER SStarted ${timer.currentTime()}"}
            }catch (ex : Exception){
                log.error(ex){ex.message}
            }
        }else{
            try {
                // Each cancellation sits in its own try, so a failure cancelling the delayed work
                // does not skip cancelling the periodic work.
                workManager.cancelWorkByName(WORK_TAG_DELAYED_ACTIVE_SYSTEM_OBSERVER).result.get()
                log.debug {"$WORK_TAG_DELAYED_ACTIVE_SYSTEM_OBSERVER Cancelled ${timer.currentTime()}"}
            }catch (ex : Exception){
                log.error(ex){ex.message}
            }
            try {
                workManager.cancelWorkByName(ActiveIntervalScannerDelay.WORK_TAG_ACTIVE_SYSTEM_OBSERVER).result.get()
                log.debug {"${ActiveIntervalScannerDelay.WORK_TAG_ACTIVE_SYSTEM_OBSERVER} Cancelled ${timer.currentTime()}"}
            }catch (ex : Exception){
                log.error(ex){ex.message}
            }
        }
        complete()
    }
    companion object{
        /**
         * In minutes: the periodic scan is set up about 2 minutes after the enabled step runs.
         */
        const val DELAY = 2L
        const val TAG = "Active System Observers"
        const val WORK_TAG_DELAYED_ACTIVE_SYSTEM_OBSERVER = "activeSystemObserverDelayed"
    }
}
