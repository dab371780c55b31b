package com.obdator.wsam.core.accessibility

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners of the accessibility service, each with the package and the event types it was
 * added for. Listeners are added and removed from other threads than the one dispatching.
 */
class AccessibilityEventListeners {

    private class Entry(
        val listener: IAccessibilityEventListener,
        val packageName: String,
        val eventTypes: List<Int>
    )

    private val entries = CopyOnWriteArrayList<Entry>()

    /**
     * False when the listener is already added (its first package and event types stay).
     */
    @Synchronized
    fun addListener(listener: IAccessibilityEventListener, packageName: String, eventTypes: List<Int>): Boolean {
        if (entries.any { it.listener === listener }) return false
        return entries.add(Entry(listener, packageName, eventTypes.toList()))
    }

    /**
     * False when the listener was not added.
     */
    @Synchronized
    fun removeListener(listener: IAccessibilityEventListener): Boolean =
        entries.removeAll { it.listener === listener }

    fun removeAllListeners() {
        entries.clear()
    }

    /**
     * Hands the event to each listener added for its package and its type.
     */
    fun dispatchEventToListeners(event: IAccessibilityEventAdapter, rootRetriever: IAccessibilityRootRetriever) {
        for (entry in entries) {
            if (entry.packageName == event.packageName && event.eventType in entry.eventTypes) {
                entry.listener.onAccessibilityEvent(event, rootRetriever)
            }
        }
    }
}
