package com.obdator.wsam.core.components.notification

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import com.obdator.wsam.core.R
import com.obdator.wsam.core.views.activities.MitigationActivity

/**
 * Notification helper interface used to notify the user when
 * the scan has detected a threat and awaits mitigation.
 */
interface IMitigationNotification : IWsamNotification {
    companion object {
        const val MITIGATION_TAG = "WSAM_MITIGATION"
    }

    /**
     * Sends an ongoing notification that opens [MitigationActivity]
     * for the identified threat type.
     */
    fun sendMitigationNotification(context: Context, threatType: String) {
        val notificationIntent = Intent(context, MitigationActivity::class.java)
        // Building the intent with its parent stack means Back from MitigationActivity returns to
        // its declared parent rather than leaving the app.
        val pendingIntent = TaskStackBuilder.create(context).run {
            addNextIntentWithParentStack(notificationIntent)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so later calls
            // replace its extras. FLAG_IMMUTABLE is required on newer Android versions.
            getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        // The notification is ongoing under MITIGATION_TAG, so it stays until it is cancelled with
        // that tag. While it is showing, later threats do not update the text.
        sendNotification(
            context,
            MITIGATION_TAG,
            context.getString(R.string.applicationName),
            "${context.resources.getString(R.string.webroot_notification_default_message)} - ${
                String.format(
                    context.resources.getString(R.string.mitigationMalwareDetected), threatType
                )
            }",
            pendingIntent = pendingIntent,
            ongoing = true
        )
    }
}
