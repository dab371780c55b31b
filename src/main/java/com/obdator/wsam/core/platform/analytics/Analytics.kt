/*
 * Forwards screen views and events to the IWrAnalyticsTracker looked up in Injection.Registry on
 * each call. A tracker must be registered before use, and its Boolean result is ignored.
 */
package com.obdator.wsam.core.platform.analytics

import com.obdator.voodoo.structure.Injection

class Analytics : IAnalytics {
    override fun recordEvent(event: String) {
        val tracker = Injection.Registry.get(IWrAnalyticsTracker::class)
        tracker.logAnalyticsEvent(event)
    }

    override fun recordScreen(screenName: String, screenClass: String) {
        val tracker = Injection.Registry.get(IWrAnalyticsTracker::class)
        tracker.logScreenViewEvent(screenName, screenClass)
    }
}
