/*
 * Event class with empty initialization handlers; it calls BaseEvent's default constructor instead
 * of passing isSoftEvent.
 */
package com.obdator.sdk.event

import com.obdator.sdk.internal.event.BaseEvent

open class InitializationEvent : BaseEvent<Event.Progress, InitializationSuccess, InitializationFail>() {
    override fun onSuccess(result: InitializationSuccess) {}
    override fun onProgress(result: Event.Progress) {}
    override fun onFail(result: InitializationFail) {}
}
