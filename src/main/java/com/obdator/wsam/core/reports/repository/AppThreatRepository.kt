/*
 * Wraps the threat report database's app threat and app threat count DAOs for callers that record
 * scan results and read report figures. Reads come back as Flows, except the scanned total, which
 * is a plain Int. Threat writes run on the caller's thread. Count writes are launched on the IO
 * dispatcher and return before they finish.
 */
package com.obdator.wsam.core.reports.repository

import android.content.Context
import com.obdator.wsam.core.reports.data.ThreatReportDatabase
import com.obdator.wsam.core.reports.model.ApplicationThreat
import com.obdator.wsam.core.reports.model.ApplicationThreatCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

class AppThreatRepository(context: Context) {
    private val database = ThreatReportDatabase.getDatabase(context)

    private val appThreatDao = database.appThreatDao()
    private val appThreatCountDao = database.appThreatCountDao()

    val appThreatList: Flow<List<ApplicationThreat>> = appThreatDao.getAppThreats()

    fun activeMalwareList(activeThreatState: List<String>): Flow<List<ApplicationThreat>> {
        return appThreatDao.getActiveAppThreats(activeThreatState)
    }

    /**
     * Both DAO calls run on the caller's thread, upsert first, so the threshold delete also sees
     * the row just written.
     */
    fun upsertAppThreat(appThreat: ApplicationThreat) {
        appThreatDao.upsert(appThreat)
        appThreatDao.deleteThresholdAppThreats()
    }

    fun insertAppThreatCount(appThreatCount: ApplicationThreatCount) {
        // Each call creates a new scope on Dispatchers.IO, so the insert and trim finish after
        // this method returns, and a read made right after may not see them yet.
        CoroutineScope(Dispatchers.IO).launch {
            appThreatCountDao.insert(appThreatCount)
            appThreatCountDao.deleteThresholdAppThreatCount()
        }
    }

    fun updateTotalScannedAppCount(totalScanned: Int, date: String) {
        CoroutineScope(Dispatchers.IO).launch {
            appThreatCountDao.updateTotalScannedAppCount(totalScanned, date)
        }
    }

    /**
     * This is a blocking read on the caller's thread, unlike the Flow-based report variant below.
     */
    fun getTotalScannedAppCount(): Int = appThreatCountDao.getTotalScannedAppCount()

    fun getTotalScannedAppCountForReport(): Flow<Int> =
        appThreatCountDao.getTotalScannedAppCountForReport()

    fun getIgnoredMalwareCount(): Flow<Int> =
        appThreatDao.getThreatStateCountByState("IGNORED")

    fun getRemovedMalwareCount(): Flow<Int> =
        appThreatDao.getThreatStateCountByState("REMOVED")

    fun getReviewedMalwareCount(): Flow<Int> =
        appThreatDao.getThreatStateCountByState("REVIEWED")

    fun getTotalMalwareCount(): Flow<Int> = appThreatDao.getAppThreatsCount()
}
