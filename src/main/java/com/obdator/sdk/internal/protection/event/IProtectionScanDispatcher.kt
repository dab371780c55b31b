/*
 * Contract for registering scan event handlers and fanning progress, success alerts and failures
 * out to them. addEvent returns a Long id, which removeListener later takes to detach that one
 * handler; removeListenerAll detaches every handler.
 */
package com.obdator.sdk.internal.protection.event

import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.event.ProtectionProgress
import com.obdator.sdk.internal.event.IBaseEvent

internal interface IProtectionScanDispatcher {
    fun addEvent(event: IBaseEvent<ProtectionProgress, ProtectionAlert, ProtectionFail>): Long
    fun dispatchProgress(progress: ProtectionProgress)
    fun dispatchSuccess(alert: ProtectionAlert)
    fun dispatchFail(fail: ProtectionFail)
    fun removeListener(listenerId: Long)
    fun removeListenerAll()
}
