package com.obdator.sdk.internal.active.workflow

import com.obdator.sdk.event.ActiveProtectionEvent

/**
 * Each call stores a non-null request as the event for success and failure callbacks; a null
 * request keeps the previous one.
 */
interface IActiveDetectionWorkflow {
    /**
     * Starts the monitoring workflow.
     * @param request The event to be used.
     */
    suspend fun start(request: ActiveProtectionEvent?)
    /**
     * Like start, but schedules no interval scan; it only manages the content observer and
     * receivers.
     */
    suspend fun startLegacy(request: ActiveProtectionEvent?)
    /**
     * Stops the monitoring workflow.
     * @param request The event to be used.
     */
    suspend fun stop(request: ActiveProtectionEvent?)
    /**
     * Stops the monitoring workflow and restart.
     * @param request The event to be used.
     */
    suspend fun restart(request: ActiveProtectionEvent?)
    /**
     * Stops the monitoring workflow and restart.
     * @param request The event to be used.
     */
    suspend fun restartLegacy(request: ActiveProtectionEvent?)

    /**
     * Checks if the workflow is currently active.
     * @return `true` if the workflow is running, `false` otherwise.
     */
    fun isActive(): Boolean
}
