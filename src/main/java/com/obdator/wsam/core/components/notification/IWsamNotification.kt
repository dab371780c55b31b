package com.obdator.wsam.core.components.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obdator.wsam.core.R

/**
 * Utility helper interface responsible for creating and updating
 * persistent and temporary notifications across the WSAM core libraries.
 */
interface IWsamNotification {
    companion object {
        const val NOTIFICATION_CHANNEL = "3823"
        const val NOTIFICATION_ID = 144
    }

    /**
     * Configures and updates a new [NotificationCompat.Builder] from the given
     * parameters, and fires it to the system notification bar.
     *
     * @param ongoing sticky notification that cannot be swiped away by the user.
     * @param notificationPriority priority level of the notification (defaults to [NotificationCompat.PRIORITY_MAX]).
     * @return the [NotificationCompat.Builder] that was constructed and fired.
     */
    fun sendNotification(
        context: Context,
        notificationTag: String = context.getString(R.string.applicationName),
        notificationTitle: String = notificationTag,
        notificationMessage: String = context.getString(R.string.webroot_notification_default_message),
        notificationDescription: String = notificationMessage,
        notificationPriority: Int = NotificationCompat.PRIORITY_MAX,
        pendingIntent: PendingIntent? = null,
        ongoing: Boolean = false,
    ): NotificationCompat.Builder {
        val builder = generateNotification(
            context,
            notificationTitle,
            notificationMessage,
            notificationDescription,
            pendingIntent,
            ongoing,
            notificationPriority
        )
        // Posting is skipped when a notification with this tag and NOTIFICATION_ID is already
        // showing, so a second call with the same tag leaves the old content on screen and the
        // returned builder is never posted.
        updateNotification(context, notificationTag, notificationTitle, builder)

        return builder
    }

    /**
     * Cancels the notification with the given [tag] and [id].
     */
    fun cancelNotifications(
        context: Context,
        tag: String = context.getString(R.string.applicationName),
        id: Int = NOTIFICATION_ID
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling only reaches a notification posted with the same tag, because the ID is the
        // same for all of them.
        notificationManager.cancel(tag, id)
    }

    /**
     * Creates the notification channel and posts the notification
     * unless one with the same tag and ID is already showing.
     */
    fun updateNotification(
        context: Context,
        notificationTag: String,
        notificationTitle: String,
        notificationBuilder: NotificationCompat.Builder,
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel is created on every post; recreating one with the same ID does not reset a
        // channel the user has changed. Its name takes the title of whichever notification first
        // creates it.
        addNotificationChannel(context, notificationManager, notificationTitle)
        if (!notificationAlreadyActive(context, notificationTag)) {
            // Every notification shares NOTIFICATION_ID, so the tag alone tells them apart.
            // Posting with an existing tag replaces that notification.
            notificationManager.notify(
                notificationTag,
                NOTIFICATION_ID,
                notificationBuilder.build()
            )
        }
    }

    /**
     * Iterates over active notifications to check if a notification with the given
     * [notificationTag] (and ID) is already displayed.
     */
    fun notificationAlreadyActive(
        context: Context, notificationTag: String, id: Int = NOTIFICATION_ID
    ): Boolean {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Matching needs both ID and tag, so notifications with the same ID but different tags
        // count as distinct. An empty active list gives false.
        return notificationManager.activeNotifications.toMutableList()
            .any { it.id == id && it.tag == notificationTag }
    }

    /**
     * Creates a [NotificationChannel] with high importance, no sound, and no badge.
     */
    fun addNotificationChannel(
        context: Context,
        notificationManager: NotificationManager,
        notificationTitle: String = context.getString(R.string.applicationName)
    ) {
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL, notificationTitle, NotificationManager.IMPORTANCE_HIGH
        )

        channel.apply {
            description = notificationTitle
            // Both sound and badge are turned off at channel level, so a builder cannot add them
            // back.
            setSound(null, null)
            setShowBadge(false)
        }

        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Constructs a new notification builder using the provided content and configuration.
     *
     * @return the configured [NotificationCompat.Builder] for further customization or display.
     */
    fun generateNotification(
        context: Context,
        notificationTitle: String = context.getString(R.string.applicationName),
        notificationMessage: String = notificationTitle,
        notificationDescription: String = notificationMessage,
        pendingIntent: PendingIntent? = null,
        ongoing: Boolean = false,
        notificationPriority: Int = NotificationCompat.PRIORITY_MAX
    ): NotificationCompat.Builder {

        // The value -1 in setDefaults turns on every default, including sound. Calling
        // setSound(null) just after it clears the sound again while keeping the other defaults.
        val notificationBuilder =
            NotificationCompat.Builder(context, NOTIFICATION_CHANNEL).setDefaults(-1)
                .setSound(null)
                .setSmallIcon(com.obdator.sdk.R.drawable.webroot_notification_icon_small)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage).setTicker(notificationMessage)
                .setOngoing(ongoing).setPriority(notificationPriority).setAutoCancel(false)

                // Expandable big-text (pull-down shows the full description)
                .apply {
                    // An empty description keeps the plain single-line style.
                    if (notificationDescription.isNotEmpty()) {
                        setStyle(NotificationCompat.BigTextStyle().bigText(notificationDescription))
                    }
                    pendingIntent?.let { setContentIntent(it) }
                    setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }

        return notificationBuilder
    }
}
