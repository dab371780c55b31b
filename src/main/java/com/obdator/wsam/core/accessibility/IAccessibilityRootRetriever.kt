package com.obdator.wsam.core.accessibility

/**
 * Hands out the root node of the active window (the accessibility service).
 */
interface IAccessibilityRootRetriever {
    /**
     * Null when there is no active window or its content cannot be read.
     */
    fun getRootInActiveWindowAdapter(): IAccessibilityNodeInfoAdapter?
}
