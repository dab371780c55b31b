package com.obdator.wsam.core.accessibility

import android.view.accessibility.AccessibilityEvent

/**
 * Reads the event as it is when read; the service recycles the event after the listeners return.
 */
class AccessibilityEventAdapter(private val event: AccessibilityEvent) : IAccessibilityEventAdapter {
    override val eventType: Int get() = event.eventType
    override val packageName: String get() = event.packageName?.toString() ?: ""
    override val fromIndex: Int get() = event.fromIndex
    override val toIndex: Int get() = event.toIndex
}
