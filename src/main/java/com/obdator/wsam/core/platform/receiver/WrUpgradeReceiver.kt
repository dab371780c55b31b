/*
 * After the app package is replaced, this receiver may post a ChromeBlocking notification and
 * record that it was shown. onReceive only acts on ACTION_MY_PACKAGE_REPLACED, and it reads the
 * show flag from the app config. onIntentReceive does the posting and returns true only when a
 * notification was sent. Tapping the notification opens MediaPermissionsActivity with
 * EXTRA_NOTIF_CLICK set to true.
 */
package com.obdator.wsam.core.platform.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IUpgradeMetrics
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.views.activities.MediaPermissionsActivity

class WrUpgradeReceiver : BroadcastReceiver() {

    /**
     * Holds the result of the most recent broadcast. A null intent or any other action sets it to
     * false.
     */
    var intentReceived: Boolean = false
    private val notificationController: INotificationController by Injection.Registry.inject(INotificationController::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    override fun onReceive(context: Context, intent: Intent?) {
        intentReceived = intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED

        val appConfig: IAppConfigs = Injection.Registry.get(IAppConfigs::class)
        if (intentReceived)
            onIntentReceive(context, appConfig.showUpgradeNotification())
    }

    /**
     * When showUpgrade is false, nothing is posted, metrics stay unchanged and the method returns
     * false.
     */
    fun onIntentReceive(context: Context, showUpgrade: Boolean): Boolean {
        val metrics: IUpgradeMetrics = Injection.Registry.get(IUpgradeMetrics::class)
        if (showUpgrade) {
            val notificationClickIntent = Intent(context, MediaPermissionsActivity::class.java).putExtra(EXTRA_NOTIF_CLICK, true)
            val notification = WrNotification.ChromeBlocking(context)
            // The fixed request code 10000 combined with FLAG_UPDATE_CURRENT makes a later call
            // replace the extras of an equal pending intent instead of creating a second one.
            notification.builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    10000,
                    notificationClickIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            notificationController.sendNotification(notification)
            // The display is recorded only after sendNotification returns, so a throwing send
            // leaves the metric unmarked.
            metrics.markUpgradePermissionNotificationDisplayed()
            logger.debug { "Notification displayed: " + metrics.upgradePermissionNotificationDisplayed() }
            return true
        }
        return false
    }

    companion object {
        /**
         * Extra key that lets MediaPermissionsActivity tell a launch from this notification apart
         * from other launches.
         */
        const val EXTRA_NOTIF_CLICK = "notificationClicked"
    }
}
