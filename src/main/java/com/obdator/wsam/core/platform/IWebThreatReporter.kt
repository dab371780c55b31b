/*
 * Records web threat events: blocked URLs with an optional category, unblocks, reviews and visit
 * counts.
 */
package com.obdator.wsam.core.platform

interface IWebThreatReporter {

    fun saveWebThreatBlocked(url: String, category: Int?)
    fun saveWebThreatUnblocked(url: String)
    fun saveWebThreatReview()
    fun incrementWebThreatVisitCount()
}
