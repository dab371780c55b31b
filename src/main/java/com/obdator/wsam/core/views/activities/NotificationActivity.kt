/*
 * Asks the SDK which detected items still require remediation, sends the mitigation notification
 * with a threat type, and closes itself. The threat type starts as the malware category string and
 * is replaced only when the result list is non-empty. On failure the default is kept, so a
 * notification is sent on both paths.
 */
package com.obdator.wsam.core.views.activities

import android.app.Activity
import android.os.Bundle
import com.obdator.sdk.Webroot
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.MitigationEvent
import com.obdator.sdk.event.MitigationResult
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.notification.IMitigationNotification

class NotificationActivity: Activity(), IMitigationNotification {

    /**
     * Set in onCreate before the SDK request starts, so both callbacks always see a value.
     */
    private lateinit var threatType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Default threat type
        threatType = getString(R.string.webroot_threat_category_name_malware)

        handleMitigationNotification()
    }

    /**
     * Takes the threat type of the first result requiring remediation, if any,
     * sends the mitigation notification and finishes the activity
     */
    private fun handleMitigationNotification(){
        object: MitigationEvent(){
            override fun onSuccess(result: MitigationResult) {
                // With three results, only the first one's threat type is used; with none, the
                // default malware name stays.
                if(result.results.isNotEmpty()){
                    threatType = result.results.first().threatType()
                }
                sendMitigationNotification(this@NotificationActivity, threatType)
                finish()
            }

            override fun onFail(result: Event.Fail) {
                sendMitigationNotification(this@NotificationActivity, threatType)
                finish()
            }
        }.also {
            // The activity stays open without a layout until the SDK calls back, and each callback
            // finishes it.
            Webroot.requiresRemediation(it)
        }
    }
}
