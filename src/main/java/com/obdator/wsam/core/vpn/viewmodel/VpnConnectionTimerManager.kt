/*
 * Tracks how long a VPN connection has lasted and publishes the elapsed time as formatted text
 * about once a second. The start time is kept both in memory and in appConfigs, so a later restore
 * can resume from the persisted moment instead of zero. When no start is given, startTimer reads
 * or writes that persisted value, and restoreTimerIfNeeded resolves the same value before calling
 * startTimer. setViewModelScope must be called before any start, because the ticking coroutine is
 * launched in that scope. stopTimer resets the in-memory state and the text but keeps the
 * persisted time, which only clearPersistedTime removes.
 */
package com.obdator.wsam.core.vpn.viewmodel

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.vpn.VpnTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * VPN Connection Timer Manager
 *
 * Responsible for:
 * - Ticking timer (updating connectionDuration every second)
 * - Timer state management (connectionTimerJob)
 * - Timer persistence (appConfigs integration)
 * - Timer restart restoration
 */
class VpnConnectionTimerManager : IVpnConnectionTimerManager {

    // State
    private val _connectionDuration = MutableStateFlow("00:00:00")
    override val connectionDuration: StateFlow<String> = _connectionDuration.asStateFlow()

    private var connectionTimerJob: Job? = null
    private var connectionStartTimeMillis: Long = 0L

    // Dependencies
    private val appConfigs: IAppConfigs by Injection.Registry.inject(IAppConfigs::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    /**
     * Unset until setViewModelScope runs, so launching the timer before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope

    override fun setViewModelScope(scope: CoroutineScope) {
        this.scope = scope
    }

    /**
     * A non-null start time takes priority over anything persisted, and it is not written back to
     * appConfigs.
     */
    override fun startTimer(startTimeMillis: Long?) {
        // Don't restart if timer is already running
        if (connectionTimerJob?.isActive == true) {
            logger.debug { "[VPN_TIMER] Timer already running - skipping duplicate start" }
            return
        }

        // Determine start time: use provided time, or check for persisted time, or use current time
        connectionStartTimeMillis = when {
            startTimeMillis != null -> startTimeMillis
            else -> {
                val persistedTime = persistedConnectionStartTime
                // A stored value of zero or less counts as absent, so the current time is used and
                // saved.
                if (persistedTime > 0) persistedTime
                else System.currentTimeMillis().also { persistedConnectionStartTime = it }
            }
        }

        // The loop ends only when stopTimer cancels the job or the scope is cancelled, with delay
        // as the cancellation point. Example: a start of 10000 ms and a clock of 75000 ms give an
        // elapsed 65000 ms passed to the formatter.
        connectionTimerJob = scope.launch {
            while (true) {
                val elapsed = System.currentTimeMillis() - connectionStartTimeMillis
                _connectionDuration.value = VpnTimeFormatter.formatDuration(elapsed)
                delay(1000) // Update every second
            }
        }

        logger.debug { "[VPN_TIMER] Timer started at $connectionStartTimeMillis" }
    }

    override fun stopTimer() {
        connectionTimerJob?.cancel()
        connectionTimerJob = null
        connectionStartTimeMillis = 0L
        _connectionDuration.value = "00:00:00"
        logger.debug { "[VPN_TIMER] Timer stopped and reset" }
    }

    override fun getConnectionStartTime(): Long {
        return connectionStartTimeMillis
    }

    /**
     * A start of zero means the timer was stopped or never started, so 0 is returned.
     */
    override fun getElapsedDuration(): Long {
        if (connectionStartTimeMillis > 0) {
            return System.currentTimeMillis() - connectionStartTimeMillis
        }
        return 0L
    }

    override fun restoreTimerIfNeeded(isConnected: Boolean) {
        // If connected, restart the timer from the persisted time (or now, if none is persisted)
        if (isConnected) {
            val persistedTime = persistedConnectionStartTime
            val startTime = when {
                persistedTime > 0 -> persistedTime
                else -> System.currentTimeMillis().also { persistedConnectionStartTime = it }
            }
            connectionStartTimeMillis = startTime
            // If a timer is already active, startTimer returns early, but the running loop reads
            // connectionStartTimeMillis on every tick, so it picks up this start time anyway.
            startTimer(startTime)
            logger.debug { "[VPN_TIMER] Timer restored from persisted time: $persistedTime" }
        }
    }

    /**
     * Only the stored value is removed, while the in-memory start time and any running timer stay
     * as they are.
     */
    override fun clearPersistedTime() {
        appConfigs.clearVpnConnectionStartTime()
        logger.debug { "[VPN_TIMER] Persisted time cleared" }
    }

    /**
     * Persisted connection start time, read from and written to appConfigs
     */
    private var persistedConnectionStartTime: Long
        get() = appConfigs.getVpnConnectionStartTime()
        set(value) = appConfigs.setVpnConnectionStartTime(value)

}
