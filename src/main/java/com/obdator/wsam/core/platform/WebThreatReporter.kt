/*
 * Records web-threat events by launching a coroutine on Dispatchers.IO that writes to a
 * WebThreatRepository. Each record is stamped with a date string from the injected IPrettyTime. A
 * blocked threat's category name is looked up from its integer code. An unblocked url reuses
 * whatever category the repository already holds for its cleaned form. Every call returns at once,
 * and because each call starts its own coroutine, the writes may finish in any order.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.reports.model.WebThreat
import com.obdator.wsam.core.reports.repository.WebThreatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WebThreatReporter(
    context: Context
) : IWebThreatReporter {
    private val repository = WebThreatRepository(context)
    private val format by Injection.Registry.inject(IPrettyTime::class)

    companion object {
        const val BLANK_PAGE_URL = "webrootmobile.com/protect/blank"
        private const val CATEGORY_UNKNOWN = "Other"
        private const val _ID = 0
        private const val REPORT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        private const val COUNTER_DATE_FORMAT = "yyyy-MM-dd"
    }

    override fun saveWebThreatBlocked(url: String, category: Int?) {
        CoroutineScope(Dispatchers.IO).launch {
            // A null code, or a code the repository cannot name, both fall back to "Other".
            val cat = category?.let { getWebCategory(it) } ?: CATEGORY_UNKNOWN
            repository.insertWebThreat(
                WebThreat(
                    uid = _ID,
                    url = url.cleanURL(),
                    threatState = "BLOCKED",
                    threatCategory = cat,
                    datetime = format.getSimpleDateFormat(REPORT_DATE_TIME_FORMAT)
                )
            )
        }
    }

    override fun saveWebThreatUnblocked(url: String) {
        // Any url containing the blank-page address is dropped here, so no IGNORE record is
        // written for it.
        if (!url.contains(BLANK_PAGE_URL)) {
            CoroutineScope(Dispatchers.IO).launch {
                val cat =
                    repository.threatCategory(url.cleanURL()) ?: CATEGORY_UNKNOWN
                repository.insertWebThreat(
                    WebThreat(
                        uid = _ID,
                        url = url.cleanURL(),
                        threatState = "IGNORE",
                        threatCategory = cat,
                        datetime = format.getSimpleDateFormat(REPORT_DATE_TIME_FORMAT)
                    )
                )
            }
        }
    }

    // Strips the scheme and a leading "www." from the url
    private fun String.cleanURL() = this
        .replaceFirst("https://", "")
        .replaceFirst("http://", "")
        .replaceFirst("www.", "")
        .run {
            if (this.last() == '/') this.replaceAfterLast("", "")
            else this
        }

    override fun incrementWebThreatVisitCount() {
        CoroutineScope(Dispatchers.IO).launch {
            // Only a day-level date string (yyyy-MM-dd) is passed, so every visit on the same day
            // carries the same key.
            repository.webVisitCount(format.getSimpleDateFormat(COUNTER_DATE_FORMAT))
        }
    }

    override fun saveWebThreatReview() {
        CoroutineScope(Dispatchers.IO).launch {
            repository.insertWebThreatReview(format.getSimpleDateFormat(REPORT_DATE_TIME_FORMAT))
        }
    }

    private suspend fun getWebCategory(category: Int): String? {
        return repository.webThreatCategory(category)
    }
}
