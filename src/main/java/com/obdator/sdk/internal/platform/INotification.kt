/*
 * Posts and cancels a single SDK notification through default interface methods. sendNotification
 * fills in any missing text from string resources and builds a NotificationCompat builder, then
 * updateNotification registers the channel and posts it. Every post and cancel uses the same fixed
 * notification ID, so a new notification replaces the one already shown. The returned builder can
 * be passed back to updateNotification to refresh that notification. The channel is created before
 * every notify, with the current title as its name.
 */
package com.obdator.sdk.internal.platform

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.obdator.sdk.R

internal interface INotification {

    /**
     * Cancels only the notification with DEFAULT_NOTIFICATION_ID, which is the one slot this
     * interface posts to.
     */
    fun cancelNotifications(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(DEFAULT_NOTIFICATION_ID)
    }

    fun sendNotification(
            context: Context,
            notificationTitle: String? = null,
            notificationMessage: String? = null,
            notificationDescription: String? = null,
            pendingIntent: PendingIntent? = null,
            ongoing: Boolean = false,
            stackable: Boolean = false
    ): NotificationCompat.Builder {
        // Only null arguments fall back to resource strings; an empty string is kept as it is.
        val title = notificationTitle
                ?: context.getString(R.string.webroot_notification_default_title)
        val message = notificationMessage
                ?: context.getString(R.string.webroot_notification_default_message)
        val description = notificationDescription
                ?: context.getString(R.string.webroot_notification_default_description)
        val notificationBuilder = generateNotification(
                context, title, message, description, pendingIntent, ongoing
        )
        // The title is passed on again because it also names the notification channel.
        updateNotification(context, title, notificationBuilder)
        return notificationBuilder
    }

    fun updateNotification(
            context: Context,
            notificationTitle: String,
            notificationBuilder: NotificationCompat.Builder
    ) {
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose ID already exists does not add a second channel; Android
        // updates that channel's name and description instead.
        addNotificationChannel(notificationManager, notificationTitle)
        notificationManager.notify(DEFAULT_NOTIFICATION_ID, notificationBuilder.build())
    }

    private fun addNotificationChannel(
            notificationManager: NotificationManager,
            notificationTitle: String
    ) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel(
                WR_NOTIFICATION_CHANNEL_ID, notificationTitle, importance
        )
        notificationChannel.apply {
            description = notificationTitle
            // The channel has no sound and no badge, in line with setSound(null) on the builder.
            setSound(null, null)
            setShowBadge(false)
        }
        notificationManager.createNotificationChannel(notificationChannel)
    }

    private fun generateNotification(
            context: Context,
            notificationTitle: String,
            notificationMessage: String,
            notificationDescription: String,
            pendingIntent: PendingIntent?,
            ongoing: Boolean
    ): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, WR_NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true)
                .setSound(null)
                .setSmallIcon(R.drawable.webroot_notification_icon_small)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setOngoing(ongoing)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
        // An empty description, unlike a null one, skips the expanded BigTextStyle view.
        if (notificationDescription.isNotEmpty()) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationDescription))
        }
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        // The accent colour is read from resources and set directly on the builder's color
        // property.
        builder.color = ContextCompat.getColor(context, R.color.webroot_primary_color)
        return builder
    }

    private companion object {
        const val WR_NOTIFICATION_CHANNEL_ID = "3823"
        const val DEFAULT_NOTIFICATION_ID = 108
    }
}
