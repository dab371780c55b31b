/*
 * Event class with empty handlers; success carries a MitigationResult and failure uses the plain
 * Event.Fail.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent

open class MitigationEvent(isSoftEvent: Boolean = true) : BaseEvent<Event.Progress, MitigationResult, Event.Fail>(isSoftEvent) {
    override fun onProgress(result: Event.Progress) {}
    override fun onSuccess(result: MitigationResult) {}
    override fun onFail(result: Event.Fail) {}
}
