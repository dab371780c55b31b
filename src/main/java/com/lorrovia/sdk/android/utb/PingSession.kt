/*
 * Holds the interval, growth factor and loss threshold for a repeating ping session.
 */
package com.lorrovia.sdk.android.utb

data class PingSession(
    val sessionIntervalInSeconds: Int = 0,
    val sessionReInitiateFactor: Int = 0,
    val packetLossThreshold: Int = 0
)
