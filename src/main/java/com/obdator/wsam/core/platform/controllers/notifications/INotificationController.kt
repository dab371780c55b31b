package com.obdator.wsam.core.platform.controllers.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

/**
 * This interface is used to send and manage [IWrNotification]s.
 * Notifications are queued and each channel shows only a limited number at a time.
 */
interface INotificationController {

    /**
     * A list of all [IWrNotification]s that
     * are asking to be shown to the user.
     */
    val notifyQueue: MutableList<IWrNotification>

    /**
     * A callback that is invoked when there are no
     * more [IWrNotification]s left to be shown.
     */
    var onComplete: () -> Unit

    /**
     * Adds the [IWrNotification] to the queue and tries to send it to the user.
     *
     * If the tag belonging to the notification has already been
     * enqueued, the queued entry is replaced with this [IWrNotification].
     *
     * @param contents - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     */
    fun sendNotification(contents: IWrNotification) {
        // The entry is queued first because processNextNotification looks it up by identity and
        // would index -1 if it were missing.
        updateQueue(contents)
        // Only this notification is tried; if its channel is already at its limit it stays queued
        // unsent until a later event processes it.
        processNextNotification(contents)
    }

    /**
     * Translates an intent fired by the receiver
     * [WrNotificationReceiver]
     * into an event which will process further
     * [IWrNotification]s that have been queued.
     *
     * @param intent - the [Intent] that caused the
     * [WrNotificationReceiver] to activate
     */
    fun onNotificationEvent(intent: Intent) {
        val tag = intent.getStringExtra(KEY_TAG)
        // Nothing happens when no queued entry has the intent's tag, for
        // example after the entry was already cancelled.
        notifyQueue.firstOrNull { it.tag == tag }?.also {
            cancelNotification(it.context, it)
            // The cancel above removed every entry with this tag, so this checks what is left for
            // the next send.
            if (notifyQueue.isNotEmpty()) {
                notifyQueue.filter { !it.isSent }.forEach { processNextNotification(it) }
            } else {
                onComplete()
            }
        }
    }

    /**
     * Cancels the notification and removes every queued
     * notification with the same tag.
     *
     * @param context - application [Context]
     * which is required in order to access system [NotificationManager]
     * @param contents - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     */
    fun cancelNotification(context: Context, contents: IWrNotification) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel number doubles as the notification id, so tag plus channel identify the
        // shown notification.
        notificationManager.cancel(contents.tag, contents.channel)
        val removableNotifications = mutableListOf<IWrNotification>()

        // Matches are collected first and removed afterwards, so the list is not changed while
        // forEach iterates it.
        notifyQueue.forEach { if (it.tag == contents.tag) removableNotifications.add(it) }

        notifyQueue.removeAll(removableNotifications)
    }

    /**
     * Builds the [receiver intent][WrNotificationReceiver].
     *
     * @param type - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     */
    fun buildReceiverIntent(type: IWrNotification): PendingIntent {
        val intent =
            Intent(type.context, WrNotificationReceiver::class.java).putExtra(KEY_TAG, type.tag)
                .setData(Uri.fromParts("notification", type.tag, null))
        // The channel is used as the request code and the tag is set as the data, so each tag
        // on a channel gets its own PendingIntent with its own tag extra.
        return PendingIntent.getBroadcast(
            type.context,
            type.channel,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Creates a [channel][IWrNotification.channel]
     * to show a [IWrNotification] to the user.
     *
     * @param type - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     * @param manager - [NotificationManager]
     */
    fun createNotificationChannel(type: IWrNotification, manager: NotificationManager) {
        // The tag is the channel id and the channel number, as text, is its visible name;
        // recreating an existing channel id does not change its importance.
        manager.createNotificationChannel(
            NotificationChannel(type.tag, type.channel.toString(), NotificationManager.IMPORTANCE_HIGH)
        )
    }

    /**
     * Applies notification builder properties to a [IWrNotification].
     *
     * @param type - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     */
    fun applyBuilderProperties(type: IWrNotification): IWrNotification {
        // Built before the builder chain so setDeleteIntent fires the receiver when the user
        // dismisses the notification, which drives onNotificationEvent.
        val intent = buildReceiverIntent(type)
        // builderDefaults runs first; the title set next overwrites its default title.
        type.builder
            .builderDefaults(type.context)
            .setContentTitle(type.title)
            .setContentText(type.message)
            .setTicker(type.message)
            .setDeleteIntent(intent)
            .setStyle(
                NotificationCompat
                    .BigTextStyle()
                    .bigText(type.message)
            )

        return type

    }

    /**
     * Delegates notification work to the channel.
     * Alerts the user of the notification's event.
     *
     * If a [notification channel][IWrNotification.channel] already has
     * 1 sent [notification][IWrNotification] in the queue (2 for channel 3),
     * the [notification][IWrNotification] is not displayed.
     *
     * @param context - application [Context]
     * which is required in order to access system [NotificationManager]
     * @param type - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     */
    fun send(context: Context, type: IWrNotification) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channel 3 allows two sent notifications at once, every other channel allows one; a
        // blocked notification stays queued with isSent false.
        if (type.channel == 3) {
            // Only an exact count of 2 blocks, so this relies on the count never passing 2.
            if (notifyQueue.count { type.channel == it.channel && it.isSent } == 2) return
        } else if (notifyQueue.any { type.channel == it.channel && it.isSent }) {
            return
        }

        createNotificationChannel(type, manager)
        applyBuilderProperties(type)
        manager.notify(type.tag, type.channel, type.builder.build())
        // Set only after notify, so a blocked notification never counts toward its channel's
        // limit.
        type.isSent = true
    }

    /**
     * Looks up the given [IWrNotification] in the notification queue
     * and sends it.
     *
     * @param contents - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     */
    fun processNextNotification(contents: IWrNotification): IWrNotification {
        // indexOf uses equals; an item not in the queue gives -1 and the lookup below throws
        // IndexOutOfBoundsException.
        val indexOf = notifyQueue.indexOf(contents)
        val notification = notifyQueue[indexOf]
        return notification.also { send(it.context, it) }
    }

    /**
     * Adds a [IWrNotification] to the notification queue.
     * If a notification with the same tag is already in the queue,
     * it is replaced with the given notification.
     *
     * @param notification - [IWrNotification] which is delegated to update
     * the notification UI that was displayed to the user.
     */
    fun updateQueue(notification: IWrNotification) {
        val index = notifyQueue.indexOfFirst { it.tag == notification.tag }

        if (index != -1) {
            // Replacing keeps the old queue position, so a resent tag does not move to the back.
            notifyQueue[index] = notification
        } else {
            notifyQueue.add(notification)
        }
    }

    /**
     * Applies default notification builder properties.
     * Properties set after this call overwrite the defaults.
     *
     * @param context - application [Context]
     */
    fun NotificationCompat.Builder.builderDefaults(context: Context): NotificationCompat.Builder

    companion object {
        const val KEY_TAG = "TAG"
    }
}
