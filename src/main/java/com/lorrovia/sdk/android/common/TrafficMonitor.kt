package com.lorrovia.sdk.android.common

import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.lifecycle.MutableLiveData

/**
 * Measures the VPN session's traffic: while a session runs it reads the app's byte counters every second and
 * posts a [TrafficUpdate] (totals since the session started, speeds over the last second).
 */
class TrafficMonitor(private val context: Context) {

    private val handler = Handler(Looper.getMainLooper())
    private val trafficStatus = MutableLiveData<TrafficUpdate>()
    private var sessionRunning = false
    private var startRx = 0L
    private var startTx = 0L
    private var lastRx = 0L
    private var lastTx = 0L

    private val tick = object : Runnable {
        override fun run() {
            if (!sessionRunning) return
            val rx = rxBytes()
            val tx = txBytes()
            trafficStatus.value = TrafficUpdate(rx - startRx, tx - startTx, (rx - lastRx).coerceAtLeast(0), (tx - lastTx).coerceAtLeast(0))
            lastRx = rx
            lastTx = tx
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    /**
     * Starts measuring at once when the VPN is already connected (the SDK started inside a running session).
     */
    fun init(vpnStatus: String?) {
        if ("CONNECTED".equals(vpnStatus, ignoreCase = true)) startSession()
    }

    fun startSession() {
        if (sessionRunning) return
        sessionRunning = true
        startRx = rxBytes()
        startTx = txBytes()
        lastRx = startRx
        lastTx = startTx
        handler.postDelayed(tick, INTERVAL_MS)
    }

    fun endSession() {
        sessionRunning = false
        handler.removeCallbacks(tick)
    }

    fun getTrafficStatus(): MutableLiveData<TrafficUpdate> = trafficStatus

    private fun rxBytes(): Long = TrafficStats.getUidRxBytes(Process.myUid()).coerceAtLeast(0)

    private fun txBytes(): Long = TrafficStats.getUidTxBytes(Process.myUid()).coerceAtLeast(0)

    companion object {
        private const val INTERVAL_MS = 1000L
    }
}
