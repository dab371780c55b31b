package com.obdator.wsam.core.vpn.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for managing VPN connection timer functionality.
 * Tracks connection duration and provides formatted time updates.
 */
internal interface IVpnConnectionTimerManager {
    /**
     * StateFlow emitting the formatted connection duration string.
     */
    val connectionDuration: StateFlow<String>

    /**
     * Returns the current elapsed timer duration in milliseconds.
     */
    fun getElapsedDuration(): Long

    /**
     * Returns the VPN connection start time used for timer calculations.
     */
    fun getConnectionStartTime(): Long

    /**
     * Sets the ViewModel scope for coroutine management.
     * Must be called before starting the timer.
     *
     * @param scope The CoroutineScope to use for timer operations
     */
    fun setViewModelScope(scope: CoroutineScope)

    /**
     * Starts the connection timer.
     *
     * @param startTimeMillis Optional start time in milliseconds. If null, uses current system time.
     */
    fun startTimer(startTimeMillis: Long? = null)

    /**
     * Stops the connection timer.
     */
    fun stopTimer()

    /**
     * Clears any persisted timer duration.
     */
    fun clearPersistedTime()

    /**
     * Restores the timer if needed after app restart or configuration change.
     *
     * @param isConnected Whether the VPN is currently in connected state
     */
    fun restoreTimerIfNeeded(isConnected: Boolean)
}
