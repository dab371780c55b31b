/*
 * Runs a suspending block up to a given number of times, waiting after each failure with a delay
 * that grows by a factor and is capped at a maximum.
 */
package com.obdator.wsam.core.platform

import android.content.Context

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

import kotlinx.coroutines.delay

class ExponentialBackOff(
    val context: Context,
) : IExponentialBackOff {

    private val logger by Injection.Registry.inject<ILogger>()

    override suspend fun <T>retry(
        times: Int,
        initialDelay: Long,
        maxDelay: Long,
        factor: Double,
        failLogMessage: String,
        block: suspend () -> T
    ): T {
        var currentDelay = initialDelay

        // The first times-1 attempts catch and log any Exception, and the final call after the
        // loop has no catch, so its exception reaches the caller. With the defaults the waits run
        // 1000, 2000, 4000, 8000, 16000, then 20000 ms, since 32000 is capped. When times is 1 or
        // less, the loop does not run and the block runs once.
        repeat(times - 1) {
            try {
                return block()
            } catch (e: Exception) {
                logger.debug { "retrying after:$currentDelay--> ${e.message}" }
            }

            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }

        return block()
    }

    companion object{
        const val ONE_SECOND = 1000L
        const val MAX_ATTEMPT = 100
        const val TWENTY_SECONDS =  20000L
    }
}
