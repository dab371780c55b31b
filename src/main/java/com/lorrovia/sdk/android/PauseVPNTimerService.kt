/*
 * Foreground service that holds a VPN pause and reports Paused, Resumed or Disconnect to a
 * callback kept in the companion object. onStartCommand dispatches on the intent action. A pause
 * can start a coroutine timer on Dispatchers.IO that resumes automatically. Resume, disconnect and
 * stop all end in shutdownService, which cancels the timer, clears the saved VPNProperties and
 * removes the notification. The callback must be set through setCallback before actions arrive,
 * because events are skipped while it is null.
 */
package com.lorrovia.sdk.android

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.lorrovia.sdk.android.common.NotificationHelper
import com.lorrovia.sdk.android.common.logD
import com.lorrovia.sdk.android.delegete.AtomCallback
import com.lorrovia.sdk.android.state.PauseVPNServiceState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

internal class PauseVPNTimerService : Service(), CoroutineScope {

    private val tag: String = "PauseVPNTimerService"

    companion object {
        /**
         * Static, so the value outlives any single service instance; shutdownService resets it to
         * null.
         */
        private var vpnProperties: VPNProperties? = null

        fun getLastSavedVpnProperties(): VPNProperties? = vpnProperties

        fun keepLastVpnProperties(vpnProperties: VPNProperties?) {
            this.vpnProperties = vpnProperties
        }

        /**
         * Unlike vpnProperties, this is not cleared on shutdown, so it stays registered for later
         * service starts.
         */
        private var atomCallback: AtomCallback<PauseVPNServiceState>? = null

        fun setCallback(callback: AtomCallback<PauseVPNServiceState>) {
            atomCallback = callback
        }
    }

    /**
     * At most one pending auto-resume timer; each pause action cancels and replaces it.
     */
    private var mPauseVPNTimerJob: Job? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    override fun onCreate() {
        super.onCreate()

        // Uses the configured notification id when it is positive, otherwise 99999.
        // shutdownService falls back to the same 99999, so it cancels the matching notification.
        val id = if (AtomManager.getInstance()?.atomConfiguration?.atomNotification != null
            && AtomManager.getInstance()?.atomConfiguration?.atomNotification!!.notificationId > 0
        ) {
            AtomManager.getInstance()?.atomConfiguration!!.atomNotification!!.notificationId
        } else {
            99999
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            startForeground(
                id,
                NotificationHelper.createPauseVpnNotification(this, AtomManager.getInstance()?.atomConfiguration),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } else {
            startForeground(
                id, NotificationHelper.createPauseVpnNotification(this,AtomManager.getInstance()?.atomConfiguration)
            )
        }
    }

    override fun onDestroy() {
        shutdownService()
        super.onDestroy()
    }

    private fun shutdownService() {
        mPauseVPNTimerJob?.cancel()
        mPauseVPNTimerJob = null
        vpnProperties = null
        // The explicit cancel below also covers the configured id, and any exception it throws is
        // swallowed so that shutdown always completes.
        stopForeground(true)
        stopSelf()
        try {
            val notificationManager = NotificationManagerCompat.from(this@PauseVPNTimerService)
            notificationManager.cancel(AtomManager.getInstance()?.atomConfiguration?.atomNotification?.notificationId ?: 99999)
        } catch (ignored: Exception) {}
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when (intent.action) {
            "com.lorrovia.sdk.android.DISCONNECT_VPN" -> startDisconnectingVPN()
            "com.lorrovia.sdk.android.PAUSE_VPN" -> {
                // If the intent has no duration extra, the pause defaults to 5 minutes.
                val duration = intent.getIntExtra(
                    "com.lorrovia.sdk.android.PAUSE_VPN_DURATION",
                    PauseVPNTimer.MINUTES_5.timeInMinutes
                )
                mPauseVPNTimerJob?.cancel()
                // Worked value: 15 becomes 15 * 60 * 1000 = 900000 ms. A duration of 0 or MANUAL's
                // -1 schedules nothing.
                if (duration > 0){
                    mPauseVPNTimerJob = scheduleTaskWithDelay(duration * 60 * 1000L) {
                        startResumingVPN(true)
                    }
                }
                startPausingVPN()
                logD("$tag started for $duration minutes")
            }
            "com.lorrovia.sdk.android.RESUME_VPN" -> startResumingVPN(false)
            "com.lorrovia.sdk.android.STOP_PAUSE_VPN_SERVICE" -> shutdownService()
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so a
        // pending timer is lost with the process.
        return START_NOT_STICKY
    }

    private fun startPausingVPN() {
        atomCallback?.onAtomCallbackInvoked(PauseVPNServiceState.Paused)
    }

    private fun startDisconnectingVPN() {
        atomCallback?.onAtomCallbackInvoked(PauseVPNServiceState.Disconnect)
        // The callback fires before shutdown, while the service and its state still exist.
        shutdownService()
    }

    private fun startResumingVPN(isAutoResumed: Boolean) {
        atomCallback?.onAtomCallbackInvoked(PauseVPNServiceState.Resumed(isAutoResumed))
        shutdownService()
    }
}
