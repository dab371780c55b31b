package com.obdator.wsam.core.accessibility

import android.os.Build
import android.view.accessibility.AccessibilityNodeInfo

class AccessibilityNodeInfoAdapter(private val node: AccessibilityNodeInfo) : IAccessibilityNodeInfoAdapter {

    override fun findAccessibilityNodeInfosByViewId(viewId: String): List<IAccessibilityNodeInfoAdapter> =
        node.findAccessibilityNodeInfosByViewId(viewId).map { AccessibilityNodeInfoAdapter(it) }

    override val text: CharSequence? get() = node.text

    override val childCount: Int get() = node.childCount

    override fun getChild(index: Int): IAccessibilityNodeInfoAdapter =
        AccessibilityNodeInfoAdapter(node.getChild(index) ?: throw IllegalStateException("no child at $index"))

    override val actionList: List<Int> get() = node.actionList.map { it.id }

    override fun recycle() {
        // Nodes are no longer pooled from Android 13 (TIRAMISU); recycle() is deprecated there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            node.recycle()
        }
    }
}
