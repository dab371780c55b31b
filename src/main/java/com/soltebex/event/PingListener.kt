/*
 * Receives each ping result, which may be null, and then the statistics when a round finishes.
 */
package com.soltebex.event

import com.soltebex.ping.model.PingResult
import com.soltebex.ping.model.UtbPingsStats

interface PingListener {
    fun onResult(pingResult: PingResult?)

    fun onFinish(utbPingsStats: UtbPingsStats)
}
