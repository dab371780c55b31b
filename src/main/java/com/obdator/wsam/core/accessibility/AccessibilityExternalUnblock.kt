package com.obdator.wsam.core.accessibility

import android.view.accessibility.AccessibilityEvent
import com.obdator.fullthrottle.blockpage.BlockPage
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.browsing.ChromeBrowserConfig
import com.obdator.wsam.core.browsing.IAllowlist

/**
 * Lets the user leave a block page for the blocked site: a tap in Chrome while its URL bar shows
 * the block page allows the next URL once (IAllowlist.externalAllowedNext, for a short window),
 * so the page the block page continues to is not blocked again.
 */
class AccessibilityExternalUnblock {
    private val allowlist: IAllowlist by Injection.Registry.inject(IAllowlist::class)
    private val blockPage = BlockPage()
    private val chrome = ChromeBrowserConfig()

    fun handleExternalUnblock(event: AccessibilityEvent) {
        if (event.eventType != AccessibilityEvent.TYPE_VIEW_CLICKED ||
            event.packageName?.toString() != chrome.browserPackageName
        ) {
            return
        }
        // The window's top node, reached from the tapped node through its parents.
        val root = event.source?.let { source -> AccessibilityNodeInfoAdapter(generateSequence(source) { it.parent }.last()) } ?: return
        try {
            val url = chrome.accessibilityIds.firstNotNullOfOrNull { id ->
                val nodes = root.findAccessibilityNodeInfosByViewId("${chrome.browserPackageName}:$id")
                try {
                    nodes.firstOrNull()?.text?.toString()
                } finally {
                    nodes.forEach { it.recycle() }
                }
            }
            if (url != null && blockPage.isBlockpage(url)) {
                allowlist.externalAllowedNext()
            }
        } finally {
            root.recycle()
        }
    }
}
