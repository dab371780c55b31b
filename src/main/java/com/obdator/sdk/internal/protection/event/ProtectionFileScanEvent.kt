/*
 * Base file-scan event whose three callbacks all do nothing, so subclasses override only the ones
 * they need; isSoftEvent defaults to true and is passed straight to BaseEvent.
 */
package com.obdator.sdk.internal.protection.event

import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.event.BaseEvent

internal open class ProtectionFileScanEvent(isSoftEvent: Boolean = true) : BaseEvent<Event.Progress, ProtectionFileScanSuccess, Event.Fail>(isSoftEvent) {
    override fun onProgress(result: Event.Progress) {}
    override fun onSuccess(result: ProtectionFileScanSuccess) {}
    override fun onFail(result: Event.Fail) {}
}
