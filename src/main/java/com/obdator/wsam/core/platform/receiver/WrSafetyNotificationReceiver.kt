/*
 * Receives the safety notification's tap intent and dismisses that notification through the shared
 * controller.
 */
package com.obdator.wsam.core.platform.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification

internal class WrSafetyNotificationReceiver: BroadcastReceiver() {


    private val notifController: INotificationController by Injection.Registry.inject(INotificationController::class)

    override fun onReceive(context: Context, intent: Intent?) {
        // The empty strings only serve to build an instance that identifies the notification to
        // cancel. Neither the intent nor its "TAG" extra is read.
        notifController.cancelNotification(context, WrNotification.NotificationSafety(context, "", ""))
    }
}
