/*
 * Ties the generic listener and dispatcher types to initialization, with Event.Progress for
 * progress and InitializationSuccess or InitializationFail as outcomes.
 */
package com.obdator.sdk.internal.network

import com.obdator.sdk.event.Event
import com.obdator.sdk.event.InitializationEvent
import com.obdator.sdk.event.InitializationFail
import com.obdator.sdk.event.InitializationSuccess
import com.obdator.sdk.internal.event.EventDispatcher
import com.obdator.sdk.internal.event.EventListener

class InitializationListener(initializationEvent: InitializationEvent)
    : EventListener<Event.Progress, InitializationSuccess, InitializationFail>(initializationEvent) {
    /**
     * This dispatcher is what IInitializationFacade fetches from Resources.
     */
    class InitializationDispatcher: EventDispatcher<Event.Progress, InitializationSuccess, InitializationFail>()
}
