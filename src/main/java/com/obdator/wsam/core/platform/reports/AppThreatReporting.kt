/*
 * Pulls scan results from the Webroot SDK and writes them to the local report store through
 * AppThreatRepository. The scanned-apps callback keeps one total-count row, inserting it when the
 * stored total is zero and otherwise replacing it only with a higher count. The remediation
 * callback upserts one threat row per detection. Every write runs in a new Dispatchers.IO
 * coroutine scope, so the public methods return before any write finishes, and this class keeps no
 * handle to await or cancel those writes.
 */
package com.obdator.wsam.core.platform.reports

import android.content.Context
import com.obdator.sdk.Webroot
import com.obdator.sdk.data.Detection
import com.obdator.sdk.event.MitigationEvent
import com.obdator.sdk.event.MitigationResult
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.reports.model.ApplicationThreat
import com.obdator.wsam.core.reports.model.ApplicationThreatCount
import com.obdator.wsam.core.reports.repository.AppThreatRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppThreatReporting(val context: Context) : IAppThreatReporting {
    private val logger: ILogger by Injection.Registry.inject()
    private val prettyTime : IPrettyTime by Injection.Registry.inject()
    internal val repository: AppThreatRepository = AppThreatRepository(context)

    companion object {
        const val TAG_SCAN_REPORT = "SCAN_REPORT"

        // Passed as the id of every threat and count row built here.
        private const val _ID = 0
        // Count rows carry only the day, while threat rows use the full date-time format below.
        private const val COUNTER_DATE_FORMAT = "yyyy-MM-dd"
        const val REPORT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }

    override fun upsertScannedAppResults() {
        Webroot.scanned(object : MitigationEvent() {
            override fun onSuccess(result: MitigationResult) {
                //Stored total is only replaced by a higher count
                logger.debug { "${TAG_SCAN_REPORT}::AppThreatReporting::Scanning results: ${result.results.size}" }
                val totalCount = result.results.size

                CoroutineScope(Dispatchers.IO).launch {
                    // A zero total means no count is stored yet. With a stored 40, a new result of
                    // 35 changes nothing, while 52 overwrites the count and its date.
                    val localTotal = repository.getTotalScannedAppCount()

                    if (localTotal == 0) {
                        // This helper launches its own coroutine, so the write is not finished
                        // when this block ends.
                        insertTotalScannedApps(totalCount)
                    } else {
                        if(totalCount > localTotal) {
                            updateTotalScannedAppCount(totalCount)
                        }
                    }
                }
            }
        })
    }

    override fun upsertUnmitigatedThreatResults() {
        Webroot.requiresRemediation(object : MitigationEvent() {
            override fun onSuccess(result: MitigationResult) {
                logger.debug { "${TAG_SCAN_REPORT}::AppThreatReporting::Unmitigated results: ${result.results.size}" }

                for (detection in result.results) {
                    // Each detection gets its own coroutine, so the upserts run concurrently with
                    // no fixed order.
                    CoroutineScope(Dispatchers.IO).launch {
                        repository.upsertAppThreat(mapDetectionToAppThreat(detection))
                    }
                }
            }
        })
    }

    override fun setScannedAndUnmitigatedResults() {
        // Both calls only register SDK callbacks, and the two results may arrive in either order.
        upsertScannedAppResults()
        upsertUnmitigatedThreatResults()
    }

    /**
     * The third field is always "NONE", and the timestamp is taken when the mapping runs, not when
     * the threat was detected.
     */
    internal fun mapDetectionToAppThreat(detection: Detection) : ApplicationThreat{
        return ApplicationThreat(
            _ID,
            detection.applicationLabel,
            "NONE",
            detection.threatCategory.name,
            getDateForReport()
        )
    }

    internal fun insertTotalScannedApps(totalScanned : Int) {
        CoroutineScope(Dispatchers.IO).launch {
            repository.insertAppThreatCount(
                ApplicationThreatCount(
                    _ID,
                    totalScanned,
                    getDateForReportCount()
                )
            )
        }
    }

    /**
     * Replaces both the stored count and its date with today's.
     */
    internal fun updateTotalScannedAppCount(totalScanned: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            repository.updateTotalScannedAppCount(totalScanned, getDateForReportCount())
        }
    }

    private fun getDateForReportCount(): String {
        return prettyTime.getSimpleDateFormat(COUNTER_DATE_FORMAT)
    }

    private fun getDateForReport(): String {
        return prettyTime.getSimpleDateFormat(REPORT_DATE_TIME_FORMAT)
    }
}
