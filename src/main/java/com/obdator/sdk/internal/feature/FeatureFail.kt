package com.obdator.sdk.internal.feature

import com.obdator.sdk.event.Event

/**
 * This is the internal counterpart of [Event.Fail].
 * It holds a reference to the variable [feature] so that we may use it internally.
 *
 * @property feature Feature that was last used.
 * @constructor Invoke FeatureFail
 *
 * @param status result of event from some flow event onFail.
 */
internal class FeatureFail(val feature: Feature<*, *>, status: Event.Fail) : Event.Fail() {
    init {
        // Copies message and code so consumers of Event.Fail see the same values as the wrapped
        // status.
        message = status.message
        code = status.code
    }
}
