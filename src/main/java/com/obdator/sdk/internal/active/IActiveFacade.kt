/*
 * Forwards active-protection commands to workflow objects fetched from Resources, which are looked
 * up on each call. Every command method launches a coroutine in Async.scope() and returns right
 * away, so the work runs after the call. Start, stop and restart requests, in normal and legacy
 * form, go to IActiveDetectionWorkflow, while file scans go to IActiveProtectionWorkflow. Only the
 * running check works synchronously.
 */
package com.obdator.sdk.internal.active

import android.util.Log
import com.obdator.sdk.event.ActiveProtectionEvent
import com.obdator.sdk.internal.active.workflow.IActiveDetectionWorkflow
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.protection.workflow.IActiveProtectionWorkflow
import kotlinx.coroutines.launch

internal interface IActiveFacade {

    fun startActiveProtection(request: ActiveProtectionEvent) {
        // The workflow is fetched inside the launched coroutine, not at call time, so a failed
        // lookup never reaches the caller.
        Async.scope().launch {
            Resources
                .get(IActiveDetectionWorkflow::class.java)
                .start(request)
        }
    }

    fun startLegacyActiveProtection(request: ActiveProtectionEvent) {
        Async.scope().launch {
            Resources
                .get(IActiveDetectionWorkflow::class.java)
                .startLegacy(request)
        }
    }

    /**
     * The paths go to startWorkflow unchanged.
     */
    fun scanFiles(paths: List<String>) {
        Async.scope().launch {
            Resources
                .get(IActiveProtectionWorkflow::class.java)
                .startWorkflow(paths)
        }
    }

    fun stopActiveProtection(request: ActiveProtectionEvent) {
        Async.scope().launch {
            Resources
                .get(IActiveDetectionWorkflow::class.java)
                .stop(request)
        }
    }

    fun restartActiveProtection(request: ActiveProtectionEvent) {
        Async.scope().launch {
            Resources
                .get(IActiveDetectionWorkflow::class.java)
                .restart(request)
        }
    }

    fun restartLegacyActiveProtection(request: ActiveProtectionEvent) {
        Async.scope().launch {
            Resources
                .get(IActiveDetectionWorkflow::class.java)
                .restartLegacy(request)
        }
    }

    /**
     * Runs on the caller's thread: any Exception from the lookup or from isActive() is logged and
     * reported as false, so false can mean "not running" or "workflow unavailable".
     */
    fun isActiveProtectionRunning() = try {
        Resources
            .get(IActiveDetectionWorkflow::class.java)
            .isActive()
    } catch (e: Exception) {
        Log.d("Injection", "Cannot access Active Detection Workflow")
        false
    }

}
