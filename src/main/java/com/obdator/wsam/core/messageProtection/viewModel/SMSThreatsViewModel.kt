/*
 * Runs a one-off MessageProtectionWorker, then loads SMS and RCS threat items and exposes them as
 * LiveData for a UI. processPhoneSms enqueues the work and watches its WorkInfo. On success it
 * posts the status and an optional offline event, then starts a coroutine that fetches both
 * repositories at once. The two posted lists feed a MediatorLiveData that concatenates them into
 * allThreatsList.
 */
package com.obdator.wsam.core.messageProtection.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem
import com.obdator.wsam.core.messageProtection.observer.Event
import com.obdator.wsam.core.messageProtection.repository.RCSThreatsRepository
import com.obdator.wsam.core.messageProtection.repository.SMSThreatsRepository
import com.obdator.wsam.core.messageProtection.service.MessageProtectionWorker
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SMSThreatsViewModel(context: Context) : ViewModel() {

    private val smsThreatsRepository = SMSThreatsRepository(context)
    private val rcsThreatsRepository = RCSThreatsRepository(context)
    private val workManager = WorkManager.getInstance(context)
    private val logger: ILogger = Injection.Registry.get(ILogger::class)

    private val _smsThreatsList = MutableLiveData<List<MessageThreatItem>>()
    private val _rcsThreatsList = MutableLiveData<List<MessageThreatItem>>()
    private val _workStatus = MutableLiveData<WorkInfo>()
    /**
     * Holds an Event wrapping Unit, posted only when the succeeded work reports being offline.
     */
    private val _offlineAlert = MutableLiveData<Event<Unit>>()

    // Mediator that combines SMS + RCS results
    private val _allThreatsList = MediatorLiveData<List<MessageThreatItem>>()
    val allThreatsList: LiveData<List<MessageThreatItem>> = _allThreatsList

    val smsThreatsList: LiveData<List<MessageThreatItem>> get() = _smsThreatsList
    val rcsThreatsList: LiveData<List<MessageThreatItem>> get() = _rcsThreatsList
    val workStatus: LiveData<WorkInfo> get() = _workStatus
    val offlineAlert: LiveData<Event<Unit>> get() = _offlineAlert

    /**
     * The mediator forwards source changes only while allThreatsList has an active observer, and a
     * change in either source rebuilds the whole combined list.
     */
    init {
        // Observe both SMS and RCS and rebuild the combined list
        _allThreatsList.addSource(smsThreatsList) { updateCombinedList() }
        _allThreatsList.addSource(rcsThreatsList) { updateCombinedList() }
    }

    private fun updateCombinedList() {
        val sms = smsThreatsList.value ?: emptyList()
        val rcs = rcsThreatsList.value ?: emptyList()
        // SMS items come first, then RCS items. A source with no value yet counts as empty, so 2
        // SMS items and no RCS value give a 2-item list.
        val combined = sms + rcs
        logger.debug { "SMSThreatsViewModel: lists changed, sms=${sms.size}, rcs=${rcs.size}, combined=${combined.size}" }
        _allThreatsList.value = combined
    }

    fun processPhoneSms() {
        logger.debug { "SMSThreatsViewModel: processPhoneSms called" }
        val workRequest = OneTimeWorkRequest.Builder(MessageProtectionWorker::class.java).build()
        workManager.enqueue(workRequest)
        // The LiveData is looked up by the request's id after enqueueing. observeForever ties it
        // to no lifecycle, so the observer stays registered until it removes itself on success.
        val workInfoLiveData = workManager.getWorkInfoByIdLiveData(workRequest.id)
        workInfoLiveData.observeForever(object : Observer<WorkInfo?> {
            override fun onChanged(value: WorkInfo?) {
                // WorkManager gives null while it has no info for the id yet.
                val workInfo = value ?: return
                logger.debug { "SMSThreatsViewModel: workInfo state=${workInfo.state}" }
                // postValue hands the status to the main thread, and posts made before the main
                // thread runs collapse to the last one.
                _workStatus.postValue(workInfo)
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    // A missing key reads as false, so no alert is raised unless the worker sets
                    // it to true.
                    val isOffline = workInfo.outputData.getBoolean("KEY_IS_OFFLINE", false)
                    if (isOffline) {
                        _offlineAlert.postValue(Event(Unit))
                    }
                    // The fetch runs in viewModelScope, so it is cancelled if the view model is
                    // cleared first.
                    viewModelScope.launch {
                        logger.debug { "SMSThreatsViewModel: work SUCCEEDED, fetching threats" }
                        fetchAndDisplayMessageThreats()
                    }
                    // Removing from the LiveData this observer was registered on lets it remove
                    // itself after the first success, so later emissions cannot trigger another
                    // fetch.
                    workInfoLiveData.removeObserver(this)
                }
            }
        })
    }

    private suspend fun fetchAndDisplayMessageThreats() {
        // SMS and RCS threats are fetched concurrently
        val smsDeferred = viewModelScope.async { smsThreatsRepository.fetchThreatItems() }
        val rcsDeferred = viewModelScope.async { rcsThreatsRepository.fetchThreatItems() }
        val smsThreats = smsDeferred.await()
        val rcsThreats = rcsDeferred.await()
        logger.debug { "SMSThreatsViewModel: fetchAndDisplayMessageThreats sms=${smsThreats.size}, rcs=${rcsThreats.size}" }
        // Each post triggers its own rebuild, so allThreatsList can briefly show new SMS items
        // next to the previous RCS items.
        _smsThreatsList.postValue(smsThreats)
        _rcsThreatsList.postValue(rcsThreats)
    }
}
