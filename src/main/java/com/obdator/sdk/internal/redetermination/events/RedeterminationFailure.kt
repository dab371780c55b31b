/*
 * Builds a redetermination failure event, replacing the inherited code or message only with the
 * non-null arguments given.
 */
package com.obdator.sdk.internal.redetermination.events

import com.obdator.sdk.event.Event

internal class RedeterminationFailure(
    code: ERROR? = null,
    message: String? = null
) : Event.Fail() {
    init {
        code?.also {
            this.code = it
        }
        message?.also {
            this.message = it
        }
    }
}
