package com.obdator.wsam.core.platform.controllers.permissions

import android.app.Activity
import android.app.PendingIntent

import com.obdator.wsam.core.platform.controllers.notifications.WrNotification

/**
 * A permission request tied to an activity, its queued notification and the preference that marks
 * it blocked.
 */
interface IWrPermission {
    /**
     * The activity from which the permission is requested.
     */
    val activity: Activity

    /**
     * The intent attached to the permission's notification.
     */
    val contentIntent: PendingIntent

    /**
     * The manifest name of the permission.
     */
    val permission: String

    /**
     * The request code used when requesting the permission.
     */
    val requestCode: Int

    /**
     * Identifies this permission in the queue and in the preferences.
     */
    val tag: String

    /**
     * Invoked with the outcome of the permission request.
     */
    val onEvent: (WrPermissionEvent) -> Unit

    /**
     * Requests the [permission] from the user.
     */
    fun requestPermission()

    /**
     * The notification to display while this permission is requested.
     */
    val notificationType: WrNotification

    /**
     * Returns whether the permission is granted.
     */
    fun permissionGranted(): Boolean
}
