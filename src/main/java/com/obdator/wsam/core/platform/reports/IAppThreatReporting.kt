package com.obdator.wsam.core.platform.reports

/**
 * Each method registers an asynchronous callback and returns before any data is stored.
 */
interface IAppThreatReporting {
    /**
     * Store threat items into reports table.
     */
    fun setScannedAndUnmitigatedResults()

    fun upsertScannedAppResults()
    fun upsertUnmitigatedThreatResults()
}
