/*
 * Provides shared coroutine helpers: an IO scope that logs uncaught exceptions, a backoff delay
 * that grows with the square of the count up to a maximum, and a concurrency count derived from
 * the number of processors.
 */
package com.obdator.sdk.internal.background

import android.util.Log
import com.obdator.sdk.internal.injection.IComponent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.plus
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlin.math.pow

internal object Async : IComponent {
    enum class TIMEOUT(val timeout: Long) {
        LOW(1000 * 2),
        MEDIUM(1000 * 20),
        HIGH(1000 * 200),
        NONE(0),
        WORKER(1000 * 60 * 8)
    }

    private val numProcessors = Runtime.getRuntime().availableProcessors()

    /**
     * Computed once when the object is initialized. For example, 8 processors give 9, and 1 or 2
     * processors give 3.
     */
    val concurrency = generateConcurrency()

    const val DEFAULT_INITIAL_DELAY = 1000.0
    const val DEFAULT_MAX_DELAY = 20000.0

    private const val BACKGROUND_POOL_NAME = "Background"

    private val loggingExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Log.e("Async Error:", exception.message, exception)
            }
        }

    /**
     * Builds a new scope on each call, so cancelling one scope does not cancel the others.
     * Failures in coroutines launched there go to the logging handler.
     */
    fun scope(): CoroutineScope {
        return CoroutineScope(Dispatchers.IO) + loggingExceptionHandler
    }

    /**
     * Waits before invoking the callback, so a count of 0 calls it with no delay.
     */
    suspend fun exponentialBackoff(count: Int, callback: () -> Unit) {
        val backoff = generateBackoff(count, DEFAULT_INITIAL_DELAY, DEFAULT_MAX_DELAY)
        delay(backoff.toLong())
        callback()
    }

    fun generateBackoff(count: Int, initial: Double, max: Double): Double {
        // Count 3 gives 1000 * 9 = 9000. Count 5 gives 25000, which min caps at 20000.
        val temp = initial * count.toDouble().pow(2.0)
        return min(temp, max)
    }

    private const val minimumProcessorRelation = 2

    private fun generateConcurrency(): Int {
        val processorCount = numProcessors
        return if (processorCount <= minimumProcessorRelation) {
            minimumProcessorRelation + 1
        } else {
            processorCount + 1
        }
    }
}
