/*
 * Declares the per-email breach result cache: saving, reading and deleting cached results by
 * email, and merging cached results with fresh ones.
 */
package com.obdator.wsam.core.breachMonitor

import com.obdator.wsam.core.breachMonitor.model.BreachThreatItem

interface IBreachResultsCacheManager {
    fun saveEncryptedScanResults(email: String, results: List<BreachThreatItem>)
    fun getEncryptedScanResults(email: String): List<BreachThreatItem>
    fun deleteScanCacheForEmail(email: String)
    fun mergeResults(
        oldResults: List<BreachThreatItem>,
        freshResults: List<BreachThreatItem>
    ): List<BreachThreatItem>
}
