package com.obdator.sdk.internal.background

import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.voodoo.platform.ILogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel

/** Attempt to process a large number of items in parallel */
internal class BackgroundProcessor<T, V>
    (private val itemsToProcess : List<T>,
    private val itemProcessor: suspend (T) -> V,
    private val itemProgress: (V, Int) -> Unit,
    private val timeout: Async.TIMEOUT = Async.TIMEOUT.NONE) : IComponent {
    private val log : ILogger by Resources.inject(ILogger::class.java)
    private lateinit var jobManageLifecycle : Job


    /**
     * Suspends until every item has produced one result, then cancels the workers; an empty list
     * skips straight to cancelling.
     */
    suspend fun start() {
        // A fresh parent job per call, so cancelAndJoin at the end stops exactly the coroutines
        // launched here.
        jobManageLifecycle = Job()

        // Buffered to Async.concurrency, so workers run ahead of the progress loop by at most that
        // many results before send suspends.
        val channelResult : Channel<V?> = Channel(Async.concurrency)
        val channelWorker : Channel<T> = Channel(Async.concurrency)

        // init processors that wait on worker channel when ready
        for (i in 1 .. Async.concurrency) {
            // suspend if waiting to pull items to process; also wait if all jobs take longer than timeout
            CoroutineScope(jobManageLifecycle).launch {
                while (isActive) {
                    // Suspends when no items remain; the worker ends only when the parent job is
                    // cancelled.
                    val item = channelWorker.receive()
                    try {
                        if (timeout == Async.TIMEOUT.NONE) {
                            val result = itemProcessor(item)
                            channelResult.send(result)
                        } else {
                            try {
                                withTimeout(timeout.timeout) {
                                    val result = itemProcessor(item)
                                    channelResult.send(result)
                                }
                            } catch (e: TimeoutCancellationException) {
                                // A timed-out item still sends one result, so the progress loop still
                                // gets one result per item.
                                log.error(t = e, msg = { e.message })
                                channelResult.send(null)
                            }
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // A failed item also sends one result, so the progress loop still gets one
                        // result per item.
                        log.error(t = e, msg = { e.message })
                        channelResult.send(null)
                    }
                }
            }
        }

        // send new items to process on worker channel
        CoroutineScope(jobManageLifecycle).launch {
            itemsToProcess.forEach {
                channelWorker.send(it)
            }
        }

        // trigger a progress event for every result received; a timed-out item is reported as null
        //
        // This can result in the progress bar never ending if a file fails to process but to prevent
        // this will require a smarter approach
        repeat(itemsToProcess.size) { index ->
            val result = channelResult.receive()
            // Null from a timeout is passed through as V; itemProgress must accept null.
            @Suppress("UNCHECKED_CAST")
            itemProgress(result as V, index + 1)
        }

        // job to resolve will always resolve after underlying jobs have 'all' resolved
        jobManageLifecycle.cancelAndJoin()
    }
}
