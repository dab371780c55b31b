/*
 * Serves web-visit and web-threat report data to the UI and runs deletions off the main thread.
 * Counts and the threat list are repository Flows turned into LiveData when the view model is
 * built. Deletes launch in viewModelScope on Dispatchers.IO, so they return at once and stop if
 * the view model is cleared.
 */
package com.obdator.wsam.core.reports.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.obdator.wsam.core.reports.model.WebThreat
import com.obdator.wsam.core.reports.repository.WebThreatRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn

class WebThreatViewModel(val context: Context) : ViewModel() {

     private val webThreatRepository = WebThreatRepository(context)

     val totalWebVisitCount = webThreatRepository.totalWebVisitCount.asLiveData()

     val totalWebThreatCount = webThreatRepository.totalWebThreatCount.asLiveData()

     val blockedWebThreatCount = webThreatRepository.webThreatCountByState("BLOCKED").asLiveData()

     val ignoredWebThreatCount = webThreatRepository.webThreatCountByState("IGNORE").asLiveData()

     val reviewedWebThreatCount = webThreatRepository.webThreatCountByState("REVIEW").asLiveData()

     val webThreatList = webThreatRepository.webThreatList.asLiveData()

     fun deleteWebThreatRecord(id: Int) {
          viewModelScope.launch(Dispatchers.IO) {
               webThreatRepository.deleteWebThreatRecord(id)
          }
     }

     /**
      * Each call builds a new LiveData over a fresh Flow; flowOn moves the repository's upstream
      * work to Dispatchers.IO, while values still reach observers on the main thread.
      */
     fun getDismissedWebThreats(): LiveData<List<WebThreat>> {
          return webThreatRepository.getDismissedWebThreats().flowOn(Dispatchers.IO).asLiveData()
     }

     fun deleteThresholdWebThreats() {
          viewModelScope.launch(Dispatchers.IO) {
                webThreatRepository.deleteThresholdWebRecords()
          }
     }
}
