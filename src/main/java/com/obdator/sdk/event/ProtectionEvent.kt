/*
 * Event class with empty handlers; success delivers a ProtectionAlert and progress a
 * ProtectionProgress, with isSoftEvent defaulting to true.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent

open class ProtectionEvent(isSoftEvent: Boolean = true) : BaseEvent<ProtectionProgress, ProtectionAlert, ProtectionFail>(isSoftEvent) {
    override fun onSuccess(result: ProtectionAlert) {}
    override fun onProgress(result: ProtectionProgress) {}
    override fun onFail(result: ProtectionFail) {}
}
