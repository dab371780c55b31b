/*
 * Connects an email breach-monitor screen to EmailRepository. Most reads and writes run on
 * Dispatchers.IO inside viewModelScope and report back through callbacks invoked on the main
 * thread. The init block starts a collector that mirrors the repository's available-email stream
 * into availableEmails, while add-email decisions are emitted once through navigationEvent. All
 * work is tied to viewModelScope, so a pending callback never runs once the ViewModel is cleared.
 */
package com.obdator.wsam.core.breachMonitor.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import com.obdator.wsam.core.breachMonitor.repository.EmailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext

class EmailViewmodel : ViewModel() {

    private val emailRepository = EmailRepository()

    private val _availableEmails = MutableLiveData<List<EmailEntity>>()
    /**
     * Filled by the collector started in init, which posts each list the repository emits.
     */
    val availableEmails: MutableLiveData<List<EmailEntity>> = _availableEmails

    // SharedFlow to emit one-off navigation events
    private val _navigationEvent = MutableSharedFlow<NavigationDecision>()
    /**
     * A MutableSharedFlow with no replay drops events emitted while no collector is active, so the
     * screen must be collecting before a click can be handled.
     */
    val navigationEvent: SharedFlow<NavigationDecision> = _navigationEvent

    // Navigates while fewer than 3 emails exist or an old soft-deleted one is available, otherwise shows the limit dialog
    fun onAddAnotherEmailClicked() {
        viewModelScope.launch {
            val total = emailRepository.getTotalEmailsCount()

            // Example: a total of 2 navigates at once, while a total of 3 navigates only when
            // get30DayOldSoftDeletedEmail returns a non-null entry.
            if (total < 3) {
                _navigationEvent.emit(NavigationDecision.Navigate)
            } else {
                val deletedOld = emailRepository.get30DayOldSoftDeletedEmail()

                if (deletedOld != null) {
                    _navigationEvent.emit(NavigationDecision.Navigate)
                } else {
                    _navigationEvent.emit(NavigationDecision.ShowLimitDialog)
                }
            }
        }
    }

    fun insertEmailWithSoftDeleteCheck(emailEntity: EmailEntity, isInsertDone: (Boolean) -> Unit) {
        // The repository call runs on IO, then the callback is switched to Main so it can update
        // views.
        viewModelScope.launch(Dispatchers.IO) {
            val isEmailAdded = emailRepository.insertEmailWithSoftDeleteCheck(emailEntity)
            withContext(Dispatchers.Main) {
                isInsertDone(isEmailAdded)
            }
        }
    }

    private fun getAllAvailableEmails() {
        viewModelScope.launch(Dispatchers.IO) {
            emailRepository.getAllAvailableEmails().collect {
                // postValue is needed because this collector runs off the main thread; rapid
                // emissions may be merged, so observers see only the latest list.
                _availableEmails.postValue(it)
            }
        }
    }

    fun isAnyEmailAdded(onResult: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val isAnyEmailAdded = emailRepository.isAnyEmailAdded()
            withContext(Dispatchers.Main) {
                onResult(isAnyEmailAdded)
            }
        }
    }

    // Returns whether the email is already added, was verified before, or is new
    suspend fun checkEmailStatus(email: String): EmailStatus {
        // With no dispatcher switch, this runs in the caller's context; an existing email is
        // reported as Exists before verification is checked.
        return if (emailRepository.isEmailExists(email)) {
            EmailStatus.Exists
        } else {
            val verified = emailRepository.isEmailAlreadyVerified(email)
            // Comparing with true treats a null answer as unverified, giving New.
            if (verified == true) EmailStatus.Verified else EmailStatus.New
        }
    }

    fun updateIsVerified(email: String,isVerified : Boolean,uniqueKey : String,isUpdateDone: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val isupdated = emailRepository.updateIsVerified(email, isVerified,uniqueKey)
            withContext(Dispatchers.Main) {
                isUpdateDone(isupdated)
            }
        }
    }

    fun softDeleteEmail(email: String, isUpdateDone: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val isDeleted = emailRepository.softDeleteEmail(email)
            withContext(Dispatchers.Main) {
                isUpdateDone(isDeleted)
            }
        }
    }

    fun updateSoftDeletedEmail(email: String, isDeleted: Boolean, isUpdateDone: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val isUpdated = emailRepository.updateSoftDeletedEmail(email, isDeleted)
            withContext(Dispatchers.Main) {
                isUpdateDone(isUpdated)
            }
        }
    }

    fun isEmailPresentButNotVerified(email: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val isPresent = emailRepository.isEmailPresentButNotVerified(email)
            withContext(Dispatchers.Main) {
                onResult(isPresent)
            }
        }
    }

    /**
     * This call is fire-and-forget: no result is reported and failures are not surfaced.
     */
    fun updateLastScannedTime(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            emailRepository.updateLastScannedTime(email)
        }
    }

    /**
     * Init runs after the property initializers above, so the repository and the LiveData exist
     * when collection starts.
     */
    init {
        getAllAvailableEmails()
    }
}
