package com.obdator.sdk.internal.feature

import com.obdator.sdk.event.Event

/**
 * This is the internal counterpart of [Event.Progress].
 * It holds a reference to the variable [feature] so that we may use it internally.
 *
 * @property feature Feature that is being used.
 * @constructor Invoke FeatureProgress
 */
internal class FeatureProgress(val feature: Feature<*, *>) : Event.Progress()
