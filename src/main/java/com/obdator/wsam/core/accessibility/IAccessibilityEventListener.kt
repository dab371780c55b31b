package com.obdator.wsam.core.accessibility

/**
 * Receives the accessibility events of the package and event types it was added for (see
 * [AccessibilityEventListeners.addListener]).
 */
interface IAccessibilityEventListener {
    fun onAccessibilityEvent(event: IAccessibilityEventAdapter, rootRetriever: IAccessibilityRootRetriever)
}
