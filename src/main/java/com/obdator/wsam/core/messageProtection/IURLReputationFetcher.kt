/*
 * Contract for a suspending call that sends a list of URLs in batches.
 */
package com.obdator.wsam.core.messageProtection

interface IURLReputationFetcher {
    suspend fun sendUrlsInBatches(urls: List<String>)
}
