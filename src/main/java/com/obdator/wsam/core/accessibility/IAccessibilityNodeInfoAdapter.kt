package com.obdator.wsam.core.accessibility

/**
 * The parts of a window's node that the listeners read. Each node a caller gets must be recycled
 * by that caller.
 */
interface IAccessibilityNodeInfoAdapter {
    /**
     * The nodes under this one with the fully qualified view id ("package:id/name").
     */
    fun findAccessibilityNodeInfosByViewId(viewId: String): List<IAccessibilityNodeInfoAdapter>
    val text: CharSequence?
    val childCount: Int

    /**
     * Throws when the child cannot be fetched.
     */
    fun getChild(index: Int): IAccessibilityNodeInfoAdapter

    /**
     * The ids of the node's actions (AccessibilityNodeInfo.ACTION_*).
     */
    val actionList: List<Int>
    fun recycle()
}
