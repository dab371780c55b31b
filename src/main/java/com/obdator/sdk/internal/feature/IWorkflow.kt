package com.obdator.sdk.internal.feature

/**
 * A small interface for creating a workflow type object which has a defined "start" point. Depending on your
 * pattern, however, it may have more than one "start" point.
 */
interface IWorkflow {
    /**
     * Suspending, so callers must be in a coroutine.
     */
    suspend fun start()

    suspend fun stop()
}
