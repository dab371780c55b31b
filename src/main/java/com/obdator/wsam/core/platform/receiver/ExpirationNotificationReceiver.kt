/*
 * Handles a tap on the expiration notification by dismissing that notification and then taking one
 * of two branches. If the account is a trial and the intent is not flagged "EXPIRED", it shows a
 * short toast with the "TRIAL_LABEL" text, or a fallback error string when that extra is missing.
 * Otherwise it hands off to the subscription coordinator to start the account upgrade flow.
 */
package com.obdator.wsam.core.platform.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.browsing.ICustomTabBrowser
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification

class ExpirationNotificationReceiver : BroadcastReceiver(), ICustomTabBrowser {

    override fun onReceive(context: Context, intent: Intent) {
        val controller: INotificationController by Injection.Registry.inject(INotificationController::class)
        controller.cancelNotification(context, WrNotification.Expiration(context))
        // A missing "EXPIRED" extra reads as false, so an intent without the flag is treated as
        // not expired.
        val isExpiration = if (intent.hasExtra("EXPIRED")) intent.getBooleanExtra("EXPIRED", false) else false
        val subManager: IWrSubscriptionCoordinator = Injection.Registry.get(IWrSubscriptionCoordinator::class)
        if (subManager.isAccountTypeTrial() && !isExpiration) {
            Toast.makeText(context,
                if (intent.hasExtra("TRIAL_LABEL")) intent.getStringExtra("TRIAL_LABEL")
                else context.getString(R.string.error_title), Toast.LENGTH_SHORT).show()
        } else {
            launchIDPAccountUpgrade(context, isExpiration)
        }
    }

    /**
     * Logs the call and passes isExpiration to launchAccountUpgrade unchanged. It is public, so
     * code outside onReceive can also start the upgrade flow.
     */
    fun launchIDPAccountUpgrade(context: Context, isExpiration: Boolean) {
        val logger: ILogger = Injection.Registry.get(ILogger::class)
        logger.debug { "***DebugExpiration was called from: Expiration Notification" }
        val subManager: IWrSubscriptionCoordinator by Injection.Registry.inject(IWrSubscriptionCoordinator::class)
        subManager.launchAccountUpgrade(context, isExpiration)
    }
}
