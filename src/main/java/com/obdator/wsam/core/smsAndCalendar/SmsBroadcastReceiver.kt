/*
 * Reacts to the system SMS_RECEIVED broadcast by handing each decoded message to the threat
 * notifier and then signalling in-app listeners through a local broadcast.
 */
package com.obdator.wsam.core.smsAndCalendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IThreatNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SmsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Check for SMS received action
        if (intent.action == "android.provider.Telephony.SMS_RECEIVED") {
            // Extract SMS messages
            val smsMessages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            // getMessagesFromIntent returns one SmsMessage per PDU, so a message split into
            // several parts is handled, and broadcast, once per part.
            for (sms in smsMessages) {
                // The enabled flag is read per message; when it is off, nothing is notified or
                // broadcast.
                if (Injection.resolve<IAppConfigs>().getSmsEnabledState()) {
                    // The work runs in a new IO-dispatcher scope, so onReceive returns before the
                    // notifier finishes.
                    CoroutineScope(Dispatchers.IO).launch {
                        Injection.resolve<IThreatNotifier>().notifyOnSMSThreat(sms, context)
                        // The local broadcast is sent only after notifyOnSMSThreat returns, so
                        // listeners see it after the threat has been handled.
                        val broadcastIntent = Intent("com.obdator.wms.SMS_RECEIVED")
                        broadcastIntent.putExtra(Constants.NEW_SMS_RECEIVED, true)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                    }
                }
            }
        }
    }
}
