/*
 * Serves as the scan listener and as both dispatcher interfaces by forwarding every call to one
 * private dispatcher. A caller registers an event through addEvent and keeps the returned id.
 * Progress, success and fail dispatches then reach that event, until the caller passes the id to
 * removeListener. The same object can be handed out as IProtectionScanDispatcher or
 * IActiveProtectionDispatcher, and both views share one set of registered events.
 */
package com.obdator.sdk.internal.protection.event

import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.event.ProtectionProgress
import com.obdator.sdk.internal.event.EventDispatcher
import com.obdator.sdk.internal.event.EventListener
import com.obdator.sdk.internal.event.IBaseEvent

internal class ProtectionScanListener : EventListener<ProtectionProgress, ProtectionAlert, ProtectionFail>(), IProtectionScanDispatcher,
    IActiveProtectionDispatcher {

    /**
     * Holds all registered events; it is created once per listener, so separate listeners never
     * share handlers.
     */
    private val dispatcher = ProtectionDispatcher()

    override fun addEvent(event: IBaseEvent<ProtectionProgress, ProtectionAlert, ProtectionFail>): Long {
        // return event listener id to manage dispatch
        return dispatcher.addEvent(event)
    }

    override fun dispatchProgress(progress: ProtectionProgress) {
        dispatcher.dispatchProgress(progress)
    }

    override fun dispatchSuccess(alert: ProtectionAlert) {
        dispatcher.dispatchSuccess(alert)
    }

    override fun dispatchFail(fail: ProtectionFail) {
        dispatcher.dispatchFail(fail)
    }

    override fun removeListener(listenerId: Long) {
        dispatcher.removeListener(listenerId)
    }

    override fun removeListenerAll() {
        dispatcher.removeListenerAll()
    }

    /**
     * Binds EventDispatcher's type arguments to the protection progress, alert and fail types and
     * adds no behaviour of its own.
     */
    private class ProtectionDispatcher : EventDispatcher<ProtectionProgress, ProtectionAlert, ProtectionFail>() {

    }
}
