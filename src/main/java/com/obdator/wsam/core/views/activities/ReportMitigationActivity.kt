/*
 * Starts a protection quick scan and shows a mitigation dialog fragment built from two intent
 * extras. When the fragment reports completion, the activity sets the AV controller back to READY
 * unless remediation is still required. It then returns a result code and closes. The scan outcome
 * is only logged and is never passed to the fragment.
 */
package com.obdator.wsam.core.views.activities

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obdator.sdk.Webroot
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionEvent
import com.obdator.sdk.event.ProtectionFail
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.notification.IMitigationNotification
import com.obdator.wsam.core.platform.scanning.AvState
import com.obdator.wsam.core.platform.scanning.IAVController
import com.obdator.wsam.core.views.fragments.mitigation.ReportMitigationFragment

/**
 * An Activity to report mitigation state to the AV Controller.
 */
class ReportMitigationActivity : FragmentActivity(), ReportMitigationFragment.MitigationFragmentListener, IMitigationNotification {
    private val avController: IAVController by Injection.Registry.inject(IAVController::class)
    private val logger:ILogger by Injection.Registry.inject(ILogger::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The scan starts before super.onCreate, so it is requested even before the fragment
        // exists.
        startQuickScan()

        super.onCreate(savedInstanceState)
        // The string template turns a missing extra or bundle into the text "null" rather than a
        // Kotlin null, so the fragment always gets two non-null strings.
        val threatState = "${intent.extras?.getString("malwareThreatState")}"
        val packageName = "${intent.extras?.getString("mitigationPackageId")}"
        ReportMitigationFragment.newInstance(Pair(threatState, packageName)).show(
            supportFragmentManager,
            TAG_MITIGATION_FRAGMENT
        )
    }

    private fun startQuickScan() {
        Webroot.startProtectionQuickScan(object : ProtectionEvent() {
            override fun onFail(protectionFail: ProtectionFail) {
                logger.debug {  "Webroot SDK scanning failed: ${protectionFail.message}"}
            }

            override fun onSuccess(protectionAlert: ProtectionAlert) {
                logger.debug {  "Webroot SDK scanning complete: ${protectionAlert.requiresRemediation.size} Malware Apps"}
            }
        })
    }

    /** Called from within the Fragment to close the Activity */
    override fun onMitigationFinish() {
        // If remediation is still pending, the controller state is left as it was.
        if (!avController.isRemediationRequired()) {
            avController.currentState.set(AvState.READY)
        }

        // Result code 555 is returned in both branches above.
        setResult(RESULT_MITIGATION_FINISHED)
        finish()
    }
    companion object {
        private const val RESULT_MITIGATION_FINISHED = 555

        const val TAG_MITIGATION_FRAGMENT = "TAG_MITIGATION_FRAGMENT"
    }
}
