/*
 * Base receiver for mitigation broadcasts. It reads a file name and a reputation from query
 * parameters on the intent's data URI, builds a notification and posts it through the shared
 * notification controller. A reputation equal to SAFE_TAG gives a safety notification with a green
 * shield, and tapping it sends a broadcast to WrSafetyNotificationReceiver. Any other reputation
 * gives a mitigation notification with a red shield, and tapping it opens MitigationActivity. A
 * non-safe broadcast is dropped while a notification tagged "WSAM_MITIGATION" is already queued.
 */
package com.obdator.wsam.core.platform.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.IWrNotification
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.platform.receiver.WrMitigationReceiver.Companion.DEFAULT_FILE_NAME
import com.obdator.wsam.core.platform.receiver.WrMitigationReceiver.Companion.DETERMINATION_VALUE
import com.obdator.wsam.core.platform.receiver.WrMitigationReceiver.Companion.REMEDIATION_QUERY_PARAM
import com.obdator.wsam.core.platform.receiver.WrMitigationReceiver.Companion.SAFE_TAG
import com.obdator.wsam.core.views.activities.MitigationActivity
import kotlin.reflect.KClass

abstract class IWrReceiver : BroadcastReceiver() {



    val notifController: INotificationController by Injection.Registry.inject(INotificationController::class)
    val logger: ILogger by Injection.Registry.inject(ILogger::class)


    /**
     * Both fields are set afresh by each onReceive. Calling buildNotification before any broadcast
     * has arrived reads them uninitialized and throws.
     */
    private lateinit var malwareName: String
    private lateinit var reputation: String

    /**
     * called after the broadcast has been received
     */
    override fun onReceive(context: Context, intent: Intent) {
        logger.info { "WrMitigationReceiver: onReceive triggered with action: ${intent.action}" }
        // With no data URI or no such parameter, the name falls back to "Unknown" and the
        // reputation falls back to SAFE_TAG. As a result, a broadcast that carries no
        // determinationValue is handled as a safe file.
        malwareName = intent.data?.getQueryParameter(REMEDIATION_QUERY_PARAM) ?: DEFAULT_FILE_NAME
        reputation = intent.data?.getQueryParameter(DETERMINATION_VALUE) ?: SAFE_TAG
        
        logger.info { "WrMitigationReceiver: Received mitigation broadcast. Malware: $malwareName, Reputation: $reputation" }
        processReputedNotifications(context)
    }

    /**
     * Uses the fields set by onReceive, and subclasses may override it. For example, reputation
     * "safe" with name "a.apk" gives a message made of scanned_text followed by " 'a.apk'".
     */
    open fun buildNotification(context: Context): IWrNotification {
        return if (reputation == SAFE_TAG) {
            val title = context.getString(R.string.file_safe_msg)
            val message = context.resources.getString(R.string.scanned_text) + " '" + malwareName + "'"
            val n = WrNotification.NotificationSafety(context, message, title)
            n
        } else {
            //build a Malware notification
            val title = context.getString(R.string.webroot_notification_default_message);
            // The mitigationMalwareDetected resource is used as a format string, with the file
            // name substituted into it.
            val message = String.format(context.resources.getString(R.string.mitigationMalwareDetected), malwareName)
            // The notification title is the application name, and the body joins the default
            // message and the detection text with " - ".
            val n = WrNotification.Mitigation(context, context.getString(R.string.applicationName), "$title - $message")
            n
        }
    }

    private fun processReputedNotifications(context: Context) {
        val notifyQueue: MutableList<IWrNotification> = notifController.notifyQueue
        // This is an exact string match on the queued notifications' tags. A queued safety
        // notification does not block anything here.
        val hasQueuedMitigation = notifyQueue.any { it.tag == "WSAM_MITIGATION" }
        logger.info { "WrMitigationReceiver: processReputedNotifications. hasQueuedMitigation=$hasQueuedMitigation, reputation=$reputation" }

        // If we already have a Malware notification in progress, don't overwrite it with another Malware one
        if (hasQueuedMitigation && reputation != SAFE_TAG) {
            logger.info { "WrMitigationReceiver: Skipping notification. Already queued." }
            return
        }
        logger.info { "WrMitigationReceiver: Processing notification." }
        
        val bitMap: Bitmap?
        val notificationCompat: IWrNotification = buildNotification(context)
        val intent: PendingIntent?

        if(reputation == SAFE_TAG){
            // getDrawable can return null, and in that case a null bitmap is passed to
            // setLargeIcon.
            bitMap = AppCompatResources.getDrawable(context, R.drawable.ic_dashboard_shield_green)?.toBitmap()
            intent = buildReceiverIntent(notificationCompat);
        }else{
            bitMap = AppCompatResources.getDrawable(context, R.drawable.ic_dashboard_shield_red)?.toBitmap()
            // Malware notifications open an activity instead of a receiver, so tapping one leads
            // the user to the mitigation screen.
            intent = buildActivityIntent(context, MitigationActivity::class)
        }

        notificationCompat.builder.setLargeIcon(bitMap)
        notificationCompat.builder.setContentIntent(intent)

        logger.info { "WrMitigationReceiver: Sending notification to controller." }
        notifController.sendNotification(notificationCompat)
    }

    /**
     * The notification's channel value serves as the request code. The notification tag is
     * attached as the "TAG" extra.
     */
    private fun buildReceiverIntent(type: IWrNotification): PendingIntent {
        val intent = Intent(type.context, WrSafetyNotificationReceiver::class.java)
            .putExtra("TAG", type.tag)
        return PendingIntent.getBroadcast(type.context, type.channel, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun buildActivityIntent(context: Context, clazz: KClass<*>) : PendingIntent{
        val intent = Intent()
            .setClass(context, clazz.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with no update flag means an equal existing PendingIntent is reused as it
        // is.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

}
