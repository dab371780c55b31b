/*
 * Exposes scan control and listener management as default methods that look up their collaborators
 * from Resources on every call and delegate to them. Starting a scan optionally registers the
 * listener with the scan dispatcher, then launches the workflow on a coroutine from Async.scope().
 * The progress, success and fail callbacks all go to that same scan dispatcher, while
 * active-protection listeners use a separate dispatcher.
 */
package com.obdator.sdk.internal.protection

import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionEvent
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.event.ProtectionProgress
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IApiRequest
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import com.obdator.sdk.internal.protection.event.IActiveProtectionDispatcher
import com.obdator.sdk.internal.protection.event.IProtectionScanDispatcher
import com.obdator.sdk.internal.protection.workflow.IProtectionWorkflow
import kotlinx.coroutines.launch

internal interface IProtectionFacade : IApiRequest {

    /**
     * Starts the protection workflow
     */
    fun startProtectionWorkflow(eventListener: ProtectionEvent?, quickScan: Boolean = false) {
        // Add event listener if not null
        eventListener?.let {
            // Registration runs synchronously, so the listener is in place before the workflow
            // coroutine is launched.
            addProtectionEvent(it)
        }
        // Because quickScan defaults to false, a caller that omits it gets a FULL scan.
        val scanType =
                if (quickScan)
                    DetectionLocationDataOut.SCAN.QUICK
                else
                    DetectionLocationDataOut.SCAN.FULL
        // Start workflow
        Async.scope().launch {
            // Every scan started through this method is tagged with the MANUAL source.
            Resources.get(IProtectionWorkflow::class.java).startWorkflow(scanType, IDetermine.SOURCE.MANUAL)
        }
    }

    /**
     * Stops the protection workflow
     */
    fun stopProtectionWorkflow() {
        // Stopping is also launched asynchronously, so the workflow may still be running when this
        // method returns.
        Async.scope().launch {
            Resources.get(IProtectionWorkflow::class.java).stop()
        }
    }

    fun addProtectionEvent(protectionEvent: ProtectionEvent): Long {
        // The id returned here is the value that removeProtectionEvent expects.
        return Resources.get(IProtectionScanDispatcher::class.java)
                .addEvent(protectionEvent)
    }

    fun removeProtectionEvent(protectionEventId: Long) {
        Resources.get(IProtectionScanDispatcher::class.java)
                .removeListener(protectionEventId)
    }

    fun onProtectionProgress(progressEvent: ProtectionProgress) {
        Resources.get(IProtectionScanDispatcher::class.java)
                .dispatchProgress(progressEvent)
    }

    fun onProtectionSuccess(alertEvent: ProtectionAlert) {
        Resources.get(IProtectionScanDispatcher::class.java)
                .dispatchSuccess(alertEvent)
    }

    fun onProtectionFail(failEvent: ProtectionFail) {
        Resources.get(IProtectionScanDispatcher::class.java)
                .dispatchFail(failEvent)
    }

    fun addActiveProtectionEvent(activeEvent: ProtectionEvent): Long {
        // Listeners added here go to the active-protection dispatcher, not the scan dispatcher
        // used above.
        return Resources.get(IActiveProtectionDispatcher::class.java)
                .addEvent(activeEvent)
    }

}
