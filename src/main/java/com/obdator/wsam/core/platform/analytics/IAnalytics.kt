/*
 * Contract for recording analytics screen views and named events.
 */
package com.obdator.wsam.core.platform.analytics

interface IAnalytics {
    fun recordScreen(screenName: String, screenClass: String)
    fun recordEvent(event: String)
}
