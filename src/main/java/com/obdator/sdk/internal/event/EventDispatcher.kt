/*
 * Keeps listeners in a concurrent map keyed by random non-negative ids and passes each progress,
 * success or fail value to all of them. addEvent wraps an event and returns the id that
 * removeListener takes later. Soft listeners are dropped after their first success or fail, but
 * not after progress.
 */
package com.obdator.sdk.internal.event

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

open class EventDispatcher<T, U, V> {
    
    private val listeners = ConcurrentHashMap<Long, IEventListener<T, U, V>>()

    fun addEvent(event: IBaseEvent<T, U, V>): Long {
        EventListener(event, generateUUID()).apply {
            // An id that is already present replaces the listener stored under it.
            listeners[this.listenerId] = this
            return this.listenerId
        }
    }

    fun removeListener(listenerId: Long) {
        listeners.remove(listenerId)
    }

    fun removeListenerAll() {
        listeners.clear()
    }

    fun dispatchProgress(progress: T) {
        listeners.values.forEach { listener ->
            listener.onProgress(progress)
        }
    }

    fun dispatchSuccess(success: U) {
        listeners.values.forEach { listener ->
            listener.onSuccess(success).also { checkAsSoft(listener) }
        }
    }

    fun dispatchFail(fail: V) {
        listeners.values.forEach { listener ->
            listener.onFail(fail).also { checkAsSoft(listener) }
        }
    }

    private fun checkAsSoft(
        listener: IEventListener<T, U, V>
    ) {
        if (listener.isSoftListener) {
            listeners.remove(listener.listenerId)
        }
    }

    companion object {
        // Masks off the sign bit so the ID is never negative
        fun generateUUID(): Long =
            UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE
    }
}
