/*
 * Checks an incoming SMS body with the injected URL determination and, when it is judged bad,
 * posts a threat notification through the injected notification controller. The controller's
 * notify queue is the shared state here: its sent channel 3 entries are counted to choose between
 * a single notification and a group one, and building the group first cancels those entries from
 * the tray. Each notification gets a content intent that opens the dashboard with extras for its
 * origin, tag and channel, plus a red shield large icon, before it is sent.
 */
package com.obdator.wsam.core.platform

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.obdator.internal.platform.getApplication
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.messageProtection.IURLDetermination
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.IWrNotification
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.views.activities.DashboardActivity
import java.security.SecureRandom

/**
 * The class responsible for notify user for threats.
 */
class ThreatNotifier : IThreatNotifier {
    /**
     * Delegated to the injection registry; every queue read and every send below goes through this
     * controller.
     */
    private val notificationController: INotificationController by Injection.Registry.inject()

    override suspend fun notifyOnSMSThreat(sms: SmsMessage, context: Context) {
        val detection = Injection.Registry.get<IURLDetermination>()

        val smsBody = sms.messageBody
        if (detection.isBadDetermination(smsBody)) {
            // A random suffix gives each single notification a distinct tag; the group case swaps
            // it for the fixed group tag.
            var tag = "$BAD_SMS_TAG${SecureRandom().nextDouble()}"
            val notification: WrNotification

            val channel: Int

            // decide between a single and a group notification
            var sentNotifications = notificationQueue().count { filterSMSNotifications(it) }
            // Only sent channel 3 entries count, so with MAX_SMS_NOTIFICATIONS at 2 the first and
            // second bad SMS each get a single notification, and a third, seeing a count of 2,
            // gets the group notification on channel 4 instead.
            if (sentNotifications == MAX_SMS_NOTIFICATIONS) {
                //if max single notifications sent one more
                // show a group notification
                notification = badSMSGroupNotification(context)
                tag = BAD_SMS_GROUP_TAG
                channel = 4
            } else {
                // show single notification
                notification = badSMSNotification(context, sms, tag)
                channel = 3
            }

            val intent = Intent(context, DashboardActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(FROM, BAD_SMS_TAG)
                putExtra(NOTIFICATION_TAG, tag)
                putExtra(CHANNEL_NAME, channel)
            }

            // A time-based request code keeps each PendingIntent separate, so a new one is not
            // matched to an earlier intent carrying another tag and channel in its extras.
            val pendingIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_IMMUTABLE)
            notification.builder.apply {
                setContentIntent(pendingIntent)
                setLargeIcon(AppCompatResources.getDrawable(context, R.drawable.ic_dashboard_shield_red)?.toBitmap())
            }

            notificationController.sendNotification(notification)
        }
    }

    private fun badSMSNotification(context: Context, sms: SmsMessage, tag: String): WrNotification.BadSMSNotification {
        val title = context.getString(R.string.threat_notification_title)
        val message = context.getString(R.string.sms_threat_notification_message, getSmsDetails(sms))
        return WrNotification.BadSMSNotification(context, title, message, tag)
    }

    private fun badSMSGroupNotification(context: Context): WrNotification.BadSMSGroupNotification {
        // Every sent channel 3 notification is cancelled before the group one is built, so the
        // group takes their place in the tray.
        val allSMSNotifications = notificationQueue().filter { filterSMSNotifications(it) }
        allSMSNotifications.forEach {
            clearExistingNotification(context, it)
        }

        val title = context.getString(R.string.threat_notification_title)
        val message = context.getString(R.string.sms_threat_notification_message_group)
        return WrNotification.BadSMSGroupNotification(context, title, message, BAD_SMS_GROUP_TAG)
    }

    private fun notificationQueue() = notificationController.notifyQueue

    private fun filterSMSNotifications(it: IWrNotification) = it.channel == 3 && it.isSent

    private fun clearExistingNotification(context: Context, notification: IWrNotification) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification's channel value is passed as the notification id, alongside its tag.
        nm.cancel(notification.tag, notification.channel)
    }

    private fun getSmsDetails(sms: SmsMessage): String {
        val sender = sms.displayOriginatingAddress
        val smsBody = sms.messageBody
        // Keeps at most the first SMS_BODY_INDEX_50 characters, which is 10: a 25-character body
        // is cut to 10, while a 6-character body stays whole.
        val bodyTruncated = smsBody.substring(SMS_START_INDEX, minOf(SMS_BODY_INDEX_50, smsBody.length))
        // The result is the sender, a colon, the shortened body, then a dash and the suspicious
        // link string.
        return "$sender: $bodyTruncated" + "- ${getApplication().getString(R.string.suspicious_link)}".trim()
    }

    companion object {
        const val FROM = "From"
        const val BAD_SMS_TAG = "BAD_SMS"
        const val NOTIFICATION_TAG = "notification_tag"
        const val BAD_SMS_GROUP_TAG = "BAD_GROUP_SMS"
        const val MAX_SMS_NOTIFICATIONS = 2
        private const val SMS_START_INDEX = 0
        private const val SMS_BODY_INDEX_50 = 10
        const val CHANNEL_NAME = "notification_Channel"
    }
}
