/*
 * Gathers shared constants and small helpers for the report screens: argument keys, report type
 * codes, a date-time pattern and TextView and String extensions.
 */
package com.obdator.wsam.core.reports.views

import android.widget.TextView

object ReportUtils {

    private val webThreatNoAction = Pair(0, "")
    private val malwareThreatNoAction = Pair("", "")

    // Property getters
    fun getWebThreatNoAction() = webThreatNoAction
    fun getMalwareThreatNoAction() = malwareThreatNoAction

    const val REPORT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

    // Types of reports
    const val MALWARE_THREAT_LIST = 0
    const val WEB_THREAT_LIST = 1

    const val MITIGATION_PACKAGE_ID = "mitigationPackageId"
    const val MALWARE_THREAT_STATE = "malwareThreatState"
    const val REPORT_TYPE = "reportType"

    /**
     * This returns true when the laid-out text differs from the full text, for example when the
     * text is ellipsized.
     */
    fun TextView.isTruncated(): Boolean = layout.text.toString() != text.toString()
    fun String.formatURL() = "https://$this"

}
