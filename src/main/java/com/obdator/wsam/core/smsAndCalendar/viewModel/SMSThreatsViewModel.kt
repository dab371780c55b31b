package com.obdator.wsam.core.smsAndCalendar.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.smsAndCalendar.ISmsReader
import com.obdator.wsam.core.smsAndCalendar.IURLReputationFetcher
import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatItem
import com.obdator.wsam.core.smsAndCalendar.repository.SMSThreatsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SMSThreatsViewModel(val context: Context) : ViewModel() {

    private val smsThreatsRepository = SMSThreatsRepository(context)
    private val smsReader: ISmsReader by Injection.Registry.inject(ISmsReader::class)

    private val _smsThreatsList = MutableLiveData<List<SMSThreatItem>>()
    val smsThreatsList : LiveData<List<SMSThreatItem>>
        get() = _smsThreatsList

    /**
     * Returns the Ids of all un-scanned SMS from DB
     */
    private suspend fun fetchUnScannedSmsIds() : List<Long> {
        return smsThreatsRepository.getUnScannedSmsIds()
    }

    /**
     * Returns the Ids of the sms with bad reputation from DB
     */
    private suspend fun getSmsIdsWithBadReputation(): List<Long> {
        return smsThreatsRepository.getSmsIdsWithBadReputation()
    }

    /**
     * Processes SMS data by reading the phone SMS and checking their URLs.
     */
    fun processPhoneSms() {
        val connChecker = Injection.Registry.get(IConnChecker::class)
        // Runs on the IO dispatcher because reading the device SMS and the database calls must
        // stay off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            //Read user SMS from the device
            smsReader.readPhoneSMS()

            /** If there is no network conn, alert the user and display the threats already in DB,
             * otherwise proceed with URLs that are not scanned yet **/
            if(!connChecker.isNetworkConnected(context)) {
                // The offline alert touches UI, so it is switched to the main thread; the IO work
                // resumes afterwards.
                withContext(Dispatchers.Main) {
                    connChecker.showAlertBecauseUserIsOffline(context)
                }
                // Offline, nothing new can be scanned, so only threats already flagged in the DB
                // are shown.
                fetchAndDisplaySmsThreats()
            } else { // If online, proceed retrieving un-sent URLs
                retrieveAndProcessUnScannedUrls()
            }
        }
    }

    /**
     * Retrieves the URLs of un-scanned SMS and sends them for reputation lookup,
     * displaying the SMS threats once done or when nothing is left to scan.
     */
    private suspend fun retrieveAndProcessUnScannedUrls() {
        val unScannedSMSIds: List<Long> = fetchUnScannedSmsIds()
        val urlList = smsReader.retrieveUrlsFromSMSBodies(unScannedSMSIds)
        if (urlList.isNotEmpty()) {
            // The display runs as a callback once the batches are sent, so the list reflects the
            // updated reputations rather than stale ones.
            Injection.Registry.get(IURLReputationFetcher::class).sendUrlsInBatches(urlList , this::fetchAndDisplaySmsThreats)
        } else { // All available URLs are already scanned, proceed with retrieving SMS from DB
            // With nothing to scan, the list is still refreshed so the UI always receives a value.
            fetchAndDisplaySmsThreats()
        }
    }

    /**
     * Method retrieves any SMS from DB that has risk and displays them.
     */
    private
    suspend fun fetchAndDisplaySmsThreats() {
        val smsIdsWithBadReputations: List<Long> = getSmsIdsWithBadReputation()
        val getSMSList = smsReader.retrieveSmsThreats(smsIdsWithBadReputations)
        // postValue is used because this runs on a background thread; setValue would throw off the
        // main thread.
        _smsThreatsList.postValue(getSMSList)
    }

}
