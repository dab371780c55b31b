package com.obdator.wsam.core.platform.controllers.notifications

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.obdator.wsam.core.R

/**
 * The main notification controller.
 * Applies the default builder properties to every notification it sends.
 */
internal class WrNotificationController : INotificationController {

    /**
     * Title, auto-cancel and the rest set here can be overwritten by later builder calls such as
     * applyBuilderProperties.
     */
    override fun NotificationCompat.Builder.builderDefaults(context: Context): NotificationCompat.Builder {
        return this
            .setDefaults(DEFAULTS)
            .setContentTitle(context.getNotificationDefault())
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(context, R.color.notificationIconBg))
            .setAutoCancel(AUTO_CANCEL)
            .setPriority(PRIORITY)
            .setOngoing(ONGOING)
            .setSound(SOUND)
    }

    private fun Context.getNotificationDefault(): String {
        return this.getString(R.string.webroot_notification_default_message)
    }

    /**
     * These constants apply to every notification this controller sends.
     */
    companion object {
        /**
         * In all configurations, new notifications are NOT automatically cancelled.
         */
        const val AUTO_CANCEL = false

        /**
         * In all configurations, new notifications have a priority of MAX.
         */
        const val PRIORITY = NotificationCompat.PRIORITY_MAX

        /**
         * In all configurations, no explicit sound is set on the notification.
         */
        val SOUND: Nothing? = null

        /**
         * In all configurations, the new notifications are not ongoing.
         */
        const val ONGOING = false

        /**
         * All system default notification properties are used.
         */
        const val DEFAULTS = NotificationCompat.DEFAULT_ALL
    }

    /**
     * A plain list with no locking, so queue access is expected from a single thread.
     */
    override val notifyQueue = mutableListOf<IWrNotification>()
    override var onComplete: () -> Unit = {}
}
