/*
 * A suspending event report that returns whether it was sent.
 */
package com.obdator.wsam.core.platform.skyEvent

interface ISkyEvent {
    suspend fun logSkyEvent(): Boolean
}
