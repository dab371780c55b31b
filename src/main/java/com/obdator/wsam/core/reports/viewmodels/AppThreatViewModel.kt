/*
 * Exposes report figures on scanned apps and malware to the UI as LiveData, each made from a
 * repository Flow when the view model is built. Every property reads from one repository created
 * from the given Context, so all counts and lists share one data source, and nothing needs to be
 * called in any order.
 */
package com.obdator.wsam.core.reports.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.obdator.wsam.core.reports.model.ApplicationThreat
import com.obdator.wsam.core.reports.repository.AppThreatRepository

class AppThreatViewModel(context: Context) : ViewModel() {

    private val appThreatRepository = AppThreatRepository(context)

    val totalScannedAppCount: LiveData<Int> = appThreatRepository.getTotalScannedAppCountForReport().asLiveData()

    val totalMalwareCount: LiveData<Int> = appThreatRepository.getTotalMalwareCount().asLiveData()

    val removedCount: LiveData<Int> = appThreatRepository.getRemovedMalwareCount().asLiveData()

    val ignoredCount: LiveData<Int> = appThreatRepository.getIgnoredMalwareCount().asLiveData()

    val reviewedCount: LiveData<Int> = appThreatRepository.getReviewedMalwareCount().asLiveData()

    val malwareList : LiveData<List<ApplicationThreat>> = appThreatRepository.appThreatList.asLiveData()

    companion object {
        // Threat states still counted as active
        val activeThreatState = listOf("REVIEWED", "NONE")
    }
    /**
     * The companion list is set up with the class, so it is ready here even though it is declared
     * below the earlier properties.
     */
    val activeMalwareList : LiveData<List<ApplicationThreat>> = appThreatRepository.activeMalwareList(activeThreatState).asLiveData()

}
