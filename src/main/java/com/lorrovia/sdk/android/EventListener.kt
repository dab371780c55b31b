/*
 * Defines the callback for analytics events, in which the exception and the connection details may
 * be null. The event parameter is marked with AtomAnalyticsEvent, which is kept at runtime so
 * reflection can see it. The event names it carries are listed as constants in the companion.
 */
package com.lorrovia.sdk.android

import com.lorrovia.core.exceptions.AtomException
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

interface EventListener {
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.ANNOTATION_CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AtomAnalyticsEvent

    fun onAnalyticsEvent(
        @AtomAnalyticsEvent event: String,
        atomException: AtomException?,
        connectionDetails: ConnectionDetails?
    )

    /**
     * Each constant's value equals its own name, so an event string can be compared directly
     * against these constants.
     */
    companion object{
        const val AnalyticsConnectEvent = "AnalyticsConnectEvent"
        const val AnalyticsConnectedEvent="AnalyticsConnectedEvent"
        const val AnalyticsRecommendedLocationEvent = "AnalyticsRecommendedLocationEvent"
        const val AnalyticsVPNConnectedSpeed = "AnalyticsVPNConnectedSpeed"
        const val AnalyticsVPNAttemptFailed = "AnalyticsVPNAttemptFailed"
        const val AnalyticsDisconnectedEvent = "AnalyticsDisconnectedEvent"
        const val AnalyticsPausedEvent = "AnalyticsPausedEvent"
        const val AnalyticsResumeEvent = "AnalyticsResumeEvent"
        const val AnalyticsCancelledEvent = "AnalyticsCancelledEvent"
        const val AnalyticsCancelFailedEvent = "AnalyticsCancelFailedEvent"
        const val AnalyticsUnableToConnectEvent = "AnalyticsUnableToConnectEvent"
        const val AnalyticsUnableToBrowseEvent = "AnalyticsUnableToBrowseEvent"

        const val AnalyticsApiErrorEvent = "AnalyticsApiErrorEvent"
    }
}
