/*
 * Repeats a suspending job on a coroutine scope, waiting pollDelay milliseconds between runs. A
 * three-value state keeps a single loop running, because poll starts a cycle only from OPEN. close
 * marks the state CANCELED, and the loop checks that mark after each delay.
 */
package com.obdator.voodoo.platform

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Pollable(
    override val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : IPollable {
    private val scope = CoroutineScope(dispatcher)
    private var state = PollingState.OPEN

    override fun poll(
        pollDelay: Long,
        work: suspend () -> Unit,
    ) {
        when (state) {
            // After close, one poll call only reopens the state, and the next poll call starts a
            // new loop.
            PollingState.CANCELED -> setOpen()
            // A call made while a cycle is in flight is ignored, so repeated poll calls do not
            // start parallel loops.
            PollingState.BLOCKING -> {}
            PollingState.OPEN -> {
                setBlocking()
                scope.launch {
                    try {
                        work()
                    } catch (e: Exception) {
                        // a failed cycle does not stop polling; only a cancelled poller ends here
                        ensureActive()
                    }
                    delay(pollDelay) // wait pollDelay ms
                    withContext(dispatcher) {
                        // reopen only if not canceled
                        if (state != PollingState.CANCELED) setOpen()
                        poll(pollDelay, work)
                    }
                }
            }
        }
    }

    private fun setOpen() {
        state = PollingState.OPEN
    }

    private fun setBlocking() {
        state = PollingState.BLOCKING
    }

    override fun close() {
        state = PollingState.CANCELED
    }
}
