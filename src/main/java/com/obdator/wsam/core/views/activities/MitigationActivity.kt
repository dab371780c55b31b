/*
 * Handles a tap on the malware mitigation notification by showing the mitigation dialog over this
 * activity and rescanning the device. onCreate starts a quick scan, cancels the mitigation
 * notification, shows MitigationFragment and logs which notification path led here. The fragment
 * then calls back through onMitigationFinish. That callback resets the AV state to READY and
 * clears the notification only when no remediation is still needed, then sets a result, starts
 * another quick scan and finishes. Scan outcomes are only logged, so neither scan changes this
 * activity's flow.
 */
package com.obdator.wsam.core.views.activities

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.obdator.sdk.Webroot
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionEvent
import com.obdator.sdk.event.ProtectionFail
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.notification.IMitigationNotification
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.platform.scanning.AvState
import com.obdator.wsam.core.platform.scanning.IAVController
import com.obdator.wsam.core.views.fragments.mitigation.MitigationFragment

class MitigationActivity: FragmentActivity(), IMitigationNotification,
    MitigationFragment.MitigationFragmentListener {
    
    /**
     * avController holds the shared AV state that onMitigationFinish resets; notifController
     * cancels the mitigation notification.
     */
    private val avController: IAVController by Injection
    private val notifController: INotificationController by Injection

    companion object {
        const val TAG_MITIGATION_FRAGMENT = "TAG_MITIGATION_FRAGMENT"
        /**
         * Result code returned to the caller through setResult when mitigation finishes.
         */
        private const val RESULT_MITIGATION_FINISHED = 555
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startQuickScan()
        // The Mitigation value is built with an empty title and message only to name which
        // notification to cancel.
        notifController.cancelNotification(
            this.applicationContext,
            WrNotification.Mitigation(
                applicationContext,
                title = "",
                message = ""
            )
        )

        // Launch the dialog to mitigate malware device upon receiving the notification
        MitigationFragment().also {
            // The dialog is added under TAG_MITIGATION_FRAGMENT, so it can be found again in the
            // fragment manager.
            it.show(supportFragmentManager, TAG_MITIGATION_FRAGMENT)
        }

        recordEventsForAnalytics(intent.extras)
    }

    override fun onMitigationFinish() {
        // Once no remediation is required, reset the AV state and clear the mitigation notification
        if (!avController.isRemediationRequired()) {
            avController.currentState.set(AvState.READY)
            notifController.cancelNotification(
                this.applicationContext,
                WrNotification.Mitigation(
                    applicationContext,
                    title = "",
                    message = ""
                )
            )
        }

        setResult(RESULT_MITIGATION_FINISHED)

        // Rescan to check whether the device is still infected
        startQuickScan()

        finish()
    }

    private fun startQuickScan() {
        // Both callbacks only log. For example, a success listing 2 apps that need remediation
        // logs "2 Malware Apps" at error level.
        object : ProtectionEvent() {
            override fun onSuccess(result: ProtectionAlert) {
                Log.e(TAG_MITIGATION_FRAGMENT, "Webroot SDK scanning complete: ${result.requiresRemediation.size} Malware Apps"
                )

            }

            override fun onFail(result: ProtectionFail) {
                Log.e(TAG_MITIGATION_FRAGMENT, "Webroot SDK scanning failed: ${result.message}"
                )
            }
        }.also {
            // The anonymous event object is handed to the SDK, which reports back through
            // onSuccess or onFail.
            Webroot.startProtectionQuickScan(it)
        }
    }

    /**
     * Logs at most one source event, then always mitigation_dialog. A present, non-empty
     * takeActionClick extra logs take_action_click, and a present but empty or non-string value
     * logs nothing extra. A missing key or null extras logs malware_notif_click.
     */
    private fun recordEventsForAnalytics(extras: Bundle?) {
        val wrAnalyticsTracker : IWrAnalyticsTracker by Injection
        if (extras != null && extras.containsKey("takeActionClick")) {
            val takeActionClick = intent.getStringExtra("takeActionClick")
            if (takeActionClick != null && takeActionClick.isNotEmpty()) {
                wrAnalyticsTracker.logAnalyticsEvent("take_action_click")
            }
        }
        else {
            wrAnalyticsTracker.logAnalyticsEvent("malware_notif_click")
        }
        wrAnalyticsTracker.logAnalyticsEvent("mitigation_dialog")
    }
}
