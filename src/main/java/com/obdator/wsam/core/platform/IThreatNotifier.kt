/*
 * Suspending hook called with an incoming SmsMessage and a context to give notice of a threat.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.telephony.SmsMessage

interface IThreatNotifier {

    suspend fun notifyOnSMSThreat(sms: SmsMessage, context: Context)
}
