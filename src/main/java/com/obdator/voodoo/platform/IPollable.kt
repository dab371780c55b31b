package com.obdator.voodoo.platform

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Platform-specific pollable
 */
interface IPollable {
    /**
     * Will keep polling a specific work
     *
     * @param pollDelay delay between polls
     * @param work the work to run on each poll
     */
    fun poll(pollDelay: Long, work: suspend () -> Unit)

    /**
     * Dispatcher the poll work runs on.
     */
    val dispatcher: CoroutineDispatcher

    /**
     * Stops further polling.
     */
    fun close()
}
