package com.obdator.wsam.core.platform.controllers.notifications

import android.content.Context

import androidx.core.app.NotificationCompat

import com.obdator.wsam.core.R

/**
 * The app's notifications. Each kind has its own tag, which is also its notification channel id,
 * and its own channel number, which is the id it is posted under; so cancelling a kind by a fresh
 * instance of it reaches the one shown. The single SMS alerts (channel 3) carry a tag of their own
 * each, and the SMS group alert (channel 4) stands in for them.
 */
sealed class WrNotification(
    final override val context: Context,
    final override val title: String,
    final override val message: String,
    final override val channel: Int,
    final override val tag: String,
) : IWrNotification {

    final override val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, tag)

    final override var isSent: Boolean = false

    /**
     * Stands for no notification: a permission that is asked for without one.
     */
    class None(context: Context) : WrNotification(context, "", "", 0, "WSAM_NONE")

    /**
     * Asks for the storage permission while it is missing.
     */
    class Permissions(context: Context) : WrNotification(
        context,
        context.getString(R.string.permissionExternalMediaAlertTitle),
        context.getString(R.string.permissionExternalMediaRationale),
        1,
        "WSAM_PERMISSIONS"
    )

    /**
     * The setup notification that leads to turning on web protection in Chrome.
     */
    class ChromeBlocking(context: Context) : WrNotification(
        context,
        context.getString(R.string.webroot_for_chrome),
        context.getString(R.string.webroot_chrome_description),
        2,
        "WSAM_CHROME_BLOCKING"
    )

    class BadSMSNotification(context: Context, title: String, message: String, tag: String) :
        WrNotification(context, title, message, 3, tag)

    class BadSMSGroupNotification(context: Context, title: String, message: String, tag: String) :
        WrNotification(context, title, message, 4, tag)

    /**
     * A threat that needs the user; tapping it opens the mitigation screen.
     */
    class Mitigation(context: Context, title: String, message: String) :
        WrNotification(context, title, message, 5, "WSAM_MITIGATION")

    /**
     * A file that active protection found safe.
     */
    class NotificationSafety(context: Context, message: String, title: String) :
        WrNotification(context, title, message, 6, "WSAM_SAFETY")

    /**
     * The subscription's expiry; the label says how long is left.
     */
    class Expiration(
        context: Context,
        title: String = context.getString(R.string.webroot_notification_default_message),
        label: String = "",
    ) : WrNotification(context, title, label, 7, "WSAM_EXPIRATION")

    /**
     * Shown while a scan runs in the foreground.
     */
    class Scanning(context: Context) : WrNotification(
        context,
        context.getString(R.string.dashboard_scanstatus_scanning),
        context.getString(R.string.dashboard_lastscan_progress),
        8,
        "WSAM_SCANNING"
    )

    class MessageScanning(context: Context) : WrNotification(
        context,
        context.getString(R.string.text_scam_protection),
        context.getString(R.string.text_scam_protection_details),
        9,
        "WSAM_MESSAGE_SCANNING"
    )

    class MessageScanningComplete(context: Context) : WrNotification(
        context,
        context.getString(R.string.text_scanning_complete),
        context.getString(R.string.text_scanning_completed_details),
        10,
        "WSAM_MESSAGE_SCANNING_COMPLETE"
    )
}
