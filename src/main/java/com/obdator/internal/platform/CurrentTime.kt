/*
 * Supplies UTC epoch milliseconds from System.currentTimeMillis.
 */
package com.obdator.internal.platform

internal class CurrentTime : ICurrentTime {
    override fun currentUtcMillis(): Long {
        return System.currentTimeMillis()
    }
}
