package com.obdator.wsam.core.platform.controllers.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obdator.voodoo.structure.Injection

/**
 * Receives the delete intent of a sent notification (extra TAG) and lets the controller take it
 * off the queue and send the next one.
 */
class WrNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Injection.Registry.get(INotificationController::class).onNotificationEvent(intent)
    }
}
