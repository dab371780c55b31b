/*
 * Contract for retrying a suspending block with growing delays; the defaults give 100 attempts,
 * starting at one second and doubling up to a twenty-second cap.
 */
package com.obdator.wsam.core.platform

interface IExponentialBackOff {
    suspend fun <T> retry(
        times: Int = ExponentialBackOff.MAX_ATTEMPT,
        initialDelay: Long = ExponentialBackOff.ONE_SECOND,
        maxDelay: Long = ExponentialBackOff.TWENTY_SECONDS,
        factor: Double = 2.0,
        failLogMessage : String,
        block: suspend () -> T
    ) : T
}
