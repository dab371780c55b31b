/*
 * Removes a detected application as a mitigation step. After the base mitigate check passes, the
 * stored mitigation state decides the outcome: an earlier removal reports success, and quarantine
 * or ignore report failure code 1005. Any other state goes on to uninstall the app or to complete
 * the mitigation directly.
 */
package com.obdator.sdk.internal.mitigation

import android.content.Context
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.event.Event

internal class MitigationRemove(context: Context) : Mitigation(context), IMitigationRemove {
    override suspend fun mitigate(detectionId: String, event: Event): Boolean {
        // A false result from the base check ends here without notifying the event.
        if (super.mitigate(detectionId, event).not()) {
           return false
        }

        // The when has no else branch, so a stored value outside these four also falls through to
        // the uninstall step.
        when (detectionStorage().mitigation)
        {
            IMitigation.MITIGATION.REMOVED.value     ->
            {
                event.onSuccess(Event.Success())
                return true
            }

            IMitigation.MITIGATION.QUARANTINED.value ->
            {
                event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1005))
                return true
            }

            IMitigation.MITIGATION.IGNORED.value     ->
            {
                event.onFail(Event.Fail(Event.Fail.ERROR.CODE_1005))
                return true
            }
            IMitigation.MITIGATION.NONE.value        ->
            {
                log.debug{NORMAL_MITIGATION_FLOW}
            }
        }

        val source = detection().primaryLocation()?.source
        val packageName = detection().applicationPackageName

        // A blank package name skips the installed check, and both branches end by returning true.
        if (source == DetectionLocation.SOURCE.INSTALLED || (packageName.isNotBlank() && isApplicationInstalled(packageName))) {
            uninstallApplication(false)
        }
        else {
            completeMitigation()
            return true
        }
        return true
    }

    internal companion object {
        private const val NORMAL_MITIGATION_FLOW = "Mitigation has not been acted against already."
    }
}
