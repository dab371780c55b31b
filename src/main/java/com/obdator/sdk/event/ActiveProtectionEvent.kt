/*
 * Event class whose success, progress and failure handlers are empty; subclasses override only
 * what they need, and isSoftEvent (default true) goes to BaseEvent.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent

open class ActiveProtectionEvent(isSoftEvent: Boolean = true) : BaseEvent<Event.Progress, ActiveProtectionSuccess, ActiveProtectionError>(isSoftEvent) {
    override fun onSuccess(result: ActiveProtectionSuccess) {}
    override fun onProgress(result: Event.Progress) {}
    override fun onFail(result: ActiveProtectionError) {}
}
