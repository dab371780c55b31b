package com.obdator.wsam.core.scoring.repository

import android.content.Context

import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.data.ThreatState

import kotlinx.coroutines.flow.Flow

/**
 * The report counts the safety score is judged on.
 */
class ReportScoreRepository(context: Context) {
    private val database = ThreatReportDatabase.getDatabase(context)

    /**
     * Harmful apps still on the device: detected and left alone, or ignored.
     */
    val malwareCountWithNoAction: Flow<Int> =
        database.appThreatDao().getCountWithThreatStates(listOf(ThreatState.NONE.name, ThreatState.IGNORED.name))

    /**
     * Dangerous websites the user went on to anyway, past the block page.
     */
    val webThreatCountProceeded: Flow<Int> = database.webThreatDao().getCountByThreatState("IGNORE")
}
