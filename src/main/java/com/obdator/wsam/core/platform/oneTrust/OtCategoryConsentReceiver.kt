/*
 * Receives the consent broadcast for the registered OneTrust category, logs the status, and passes
 * it on as a feature flag to IAppConfigs.
 */
package com.obdator.wsam.core.platform.oneTrust

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppConfigs

class OtCategoryConsentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // If the extra is absent, the default -1 is used, which toBoolean maps to true.
        val eventStatus = intent.getIntExtra("OTT_EVENT_STATUS", -1)
        Injection.Registry.get(ILogger::class)
            .debug { "OneTrust:: User Consent Updated to : $eventStatus, hence setting the firebase flag to ${toBoolean(eventStatus)}" }
        Injection.Registry.get(IAppConfigs::class).markFeatureFlag(toBoolean(eventStatus))
    }

    /**
     * Only zero maps to false, and every other value maps to true.
     */
    private fun toBoolean(num: Int) = num != 0
}
