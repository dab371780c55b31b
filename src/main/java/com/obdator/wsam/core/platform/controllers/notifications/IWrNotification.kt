package com.obdator.wsam.core.platform.controllers.notifications

import android.content.Context

import androidx.core.app.NotificationCompat

/**
 * This interface allows you to model a notification.
 * The notification will be sent when its
 * controller queues and pushes the notification.
 */
interface IWrNotification {

    /**
     * The title of the notification to be displayed to the user.
     */
    val title: String

    /**
     * The message body of the notification to be displayed to the user.
     */
    val message: String

    /**
     * The notification channel used when triggering the notification.
     */
    val channel: Int

    /**
     * Used to describe this notification.
     * For clearing the contents from the UI service.
     */
    val tag: String

    /**
     * Specifies if the notification is dismissed automatically when tapped.
     */
    val autoCancel: Boolean get() = false

    /**
     * The [Context] used to access system
     * components such as the notification manager.
     */
    val context: Context

    /**
     * The Notification Builder. Use to create notification with
     * customizable properties.
     */
    val builder: NotificationCompat.Builder

    /**
     * Set once this notification has been sent; used to limit
     * how many notifications a channel shows.
     */
    var isSent: Boolean
}
