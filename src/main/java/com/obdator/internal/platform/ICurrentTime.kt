/*
 * Clock abstraction returning UTC epoch milliseconds, implemented by CurrentTime.
 */
package com.obdator.internal.platform

interface ICurrentTime {
    fun currentUtcMillis(): Long
}
