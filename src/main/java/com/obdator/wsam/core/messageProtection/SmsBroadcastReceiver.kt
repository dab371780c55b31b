/*
 * Handles incoming SMS broadcasts by running each message part through the registered threat
 * notifier on a background coroutine and then sending a local broadcast so the UI can refresh. The
 * app config and threat notifier are looked up from the Injection registry. The broadcast result
 * from goAsync is finished only after every launched job has completed.
 */
package com.obdator.wsam.core.messageProtection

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
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class SmsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            // The broadcast is kept pending, so the process stays up, until every part's work is done.
            val pendingResult = goAsync()
            val work = mutableListOf<Job>()
            for (smsMessage in Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                // The enabled check runs again for each message part, so a multi-part SMS gets one
                // job per part while the setting is on.
                if (Injection.Registry.get(IAppConfigs::class).getSmsEnabledState()) {
                    work += CoroutineScope(Dispatchers.IO).launch {
                        val threatNotifier = Injection.Registry.get(IThreatNotifier::class)
                        threatNotifier.notifyOnSMSThreat(smsMessage, context)

                        // Tell the UI that a new SMS has been received
                        val uIntent = Intent("com.obdator.wms.SMS_RECEIVED")
                        uIntent.putExtra(Constants.NEW_SMS_RECEIVED, true)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(uIntent)
                    }
                }

            }
            // If nothing was launched, the list is empty, joinAll returns at once and finish is
            // still called; finish must be called in every case so the pending broadcast is
            // released.
            CoroutineScope(Dispatchers.IO).launch {
                work.joinAll()
                pendingResult.finish()
            }
        }
    }
}
