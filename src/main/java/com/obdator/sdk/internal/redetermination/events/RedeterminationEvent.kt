/*
 * Gives redetermination a listener over BaseEvent with its progress, success and failure results,
 * where each handler does nothing until a subclass overrides it.
 */
package com.obdator.sdk.internal.redetermination.events

import com.obdator.sdk.internal.event.BaseEvent

/**
 * Event for redetermination operations.
 */
internal open class RedeterminationEvent : BaseEvent<
    RedeterminationProgress,
    RedeterminationSuccess,
    RedeterminationFailure>() {
    override fun onProgress(result: RedeterminationProgress) {}
    override fun onSuccess(result: RedeterminationSuccess) {}
    override fun onFail(result: RedeterminationFailure) {}
}
