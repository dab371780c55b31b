/*
 * Contract for an analytics backend that is set up with a Context and default Bundle params, then
 * logs screen views and events, each reporting a Boolean result.
 */
package com.obdator.wsam.core.platform.analytics

import android.content.Context
import android.os.Bundle

interface IWrAnalyticsTracker {

    fun initAnalytics(context: Context): Boolean

    fun setDefaultEventParams(params: Bundle): Boolean

    fun bundleAnalytics(): Bundle

    fun logScreenViewEvent(screenName: String, screenClass: String): Boolean

    fun logAnalyticsEvent(event: String): Boolean
}
