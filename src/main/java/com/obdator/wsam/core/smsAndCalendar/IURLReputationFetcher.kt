/*
 * Contract for submitting URL lists in batches with a suspending onComplete callback.
 */
package com.obdator.wsam.core.smsAndCalendar

interface IURLReputationFetcher {
    fun sendUrlsInBatches(urls: List<String>, onComplete : suspend () -> Unit)
}
