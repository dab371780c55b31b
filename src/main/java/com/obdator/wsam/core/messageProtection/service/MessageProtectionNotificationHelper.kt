/*
 * Builds the two notifications shown around a message scan: an ongoing, indeterminate-progress one
 * returned as ForegroundInfo for a WorkManager worker, and a dismissible one posted when the scan
 * completes. Both tap through the same deep-link PendingIntent. Each method registers its
 * notification type's channel through the injected INotificationController before the notification
 * is used.
 */
package com.obdator.wsam.core.messageProtection.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context

import androidx.navigation.NavDeepLinkBuilder
import androidx.work.ForegroundInfo

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.views.activities.DashboardActivity

/**
 * Message protection notification helper .
 *
 */
class MessageProtectionNotificationHelper(
    private val context: Context
) {

    /**
     * Built once when the helper is constructed and shared by both notifications. Tapping opens
     * DashboardActivity at smsScanDetailsFragment within the dashboard_navigation graph.
     */
    val pendingIntent: PendingIntent = NavDeepLinkBuilder(context)
        .setComponentName(DashboardActivity::class.java)
        .setGraph(R.navigation.dashboard_navigation)
        .setDestination(R.id.smsScanDetailsFragment)
        .createPendingIntent()

    /**
     * create message scanning notification and return ForegroundInfo
     * with updated and ongoing notification.
     *
     * @return foregroundInfo [ForegroundInfo].
     */
    fun createMessageScanningNotification(): ForegroundInfo {
        val messageScanning = WrNotification.MessageScanning(context)
        val builder = messageScanning.builder.apply {
            setSmallIcon(R.drawable.ic_notification)
            setContentTitle(context.getString(R.string.text_scam_protection))
            setContentText(context.getString(R.string.text_scam_protection_details))
            // Ongoing, so the user cannot swipe the notification away while the scan runs.
            setOngoing(true)
            // A max of 0 with indeterminate set to true shows a spinning bar rather than a
            // percentage.
            setProgress(0, 0, true)
            addAction(
                0,
                context.getString(R.string.open_webroot),
                pendingIntent
            )
        }
        val notification = builder.build()

        // The channel is registered before the notification is handed back, because Android 8+
        // drops notifications posted to a channel that does not exist.
        Injection.Registry.get(INotificationController::class).createNotificationChannel(
            type = messageScanning,
            manager = context.getSystemService(NotificationManager::class.java)
        )

        // Posting again with id 144 updates the existing notification instead of adding a second
        // one.
        return ForegroundInfo(
            144,
            notification,
            NOTIFICATION_TYPE_SYNC
        )
    }

    /**
     * message scanning complete notification.
     */
    fun messageScanningCompletedNotification() {
        val messageScanningComplete = WrNotification.MessageScanningComplete(context)

        val builder = messageScanningComplete.builder.apply {
            setSmallIcon(R.drawable.ic_notification)
            setContentTitle(context.getString(R.string.text_scanning_complete))
            setContentText(context.getString(R.string.text_scanning_completed_details))
            setOngoing(false)
            // Auto-cancel removes the notification once the user taps it.
            setAutoCancel(true)
            setContentIntent(pendingIntent)
        }
        builder.build()

        Injection.Registry.get(INotificationController::class).createNotificationChannel(
            type = messageScanningComplete,
            manager = context.getSystemService(NotificationManager::class.java)
        )
        // Posts the MessageScanningComplete contents, whose builder was configured above.
        notificationController.sendNotification(
            contents = messageScanningComplete
        )
    }

    companion object {
        // Foreground service type passed to ForegroundInfo (data sync)
        private const val NOTIFICATION_TYPE_SYNC = 1
        /**
         * Held in the companion, so every helper instance shares one controller obtained through
         * the registry delegate.
         */
        private val notificationController: INotificationController by Injection.Registry.inject(INotificationController::class)
    }

}
