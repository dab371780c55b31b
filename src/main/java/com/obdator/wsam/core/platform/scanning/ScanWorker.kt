/*
 * Runs an antivirus scan as a WorkManager coroutine job. The input flag picks a full scan or a
 * quick scan, and a foreground notification is shown while the job runs. runScan suspends until
 * the SDK's ProtectionEvent callback fires, then resumes the worker with success or failure. After
 * resuming, it hands the scan result to the injected IAVController.
 */
package com.obdator.wsam.core.platform.scanning

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.obdator.sdk.Webroot
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionEvent
import com.obdator.sdk.event.ProtectionFail
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ScanWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    /**
     * Fetched from the injection registry when the worker is constructed, so IAVController must
     * already be registered by then.
     */
    val avController: IAVController = Injection.Registry.get(IAVController::class)

    companion object {
        const val KEY_IS_FULL_SCAN = "is_full_scan"
    }

    suspend override fun doWork(): ListenableWorker.Result {
        // If the flag is missing, the default of false means a quick scan runs.
        return runScan(inputData.getBoolean(KEY_IS_FULL_SCAN, false))
    }

    /**
     * The notification channel is created here, before ForegroundInfo is returned, because a
     * notification posted on Android 8 and later needs a channel that exists.
     */
    suspend override fun getForegroundInfo(): ForegroundInfo {

        val scanningNotification = WrNotification.Scanning(applicationContext)
        val builder: NotificationCompat.Builder = scanningNotification.builder
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(scanningNotification.title)
        builder.setContentText(scanningNotification.message)

        val notification: Notification = builder.build()
        Injection.Registry.get(INotificationController::class)
            .createNotificationChannel(
                scanningNotification,
                applicationContext.getSystemService(NotificationManager::class.java)
            )

        return ForegroundInfo(
            144,
            notification
        )
    }

    /**
     * doWork passes only isFullScan, so complete and fail are always null on that path and go to
     * avController as null.
     */
    private suspend fun runScan(
        isFullScan: Boolean,
        complete: ((ProtectionAlert) -> Unit)? = null,
        fail: ((ProtectionFail) -> Unit)? = null
    ): ListenableWorker.Result = suspendCancellableCoroutine { continuation ->
        val protectionEvent = object : ProtectionEvent() {
            // The coroutine is resumed first, and the alert is then forwarded together with the
            // optional callback.
            override fun onSuccess(result: ProtectionAlert) {
                // Resume coroutine execution when a scan finishes
                continuation.resume(ListenableWorker.Result.success())
                avController.onScanSuccess(result, complete)
            }

            override fun onFail(result: ProtectionFail) {
                // Any scan failure reported by the SDK turns into Result.failure(), and
                // WorkManager does not retry after that result.
                continuation.resume(ListenableWorker.Result.failure())
                avController.onScanFail(result, fail)
            }
        }

        // The scan call only registers the callback, and the suspended coroutine waits for
        // onSuccess or onFail to resume it.
        if (isFullScan) Webroot.startProtectionScan(protectionEvent)
        else Webroot.startProtectionQuickScan(protectionEvent)
    }
}
