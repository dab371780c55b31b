/*
 * Exposes subscription and feature-license values from the account database and decides whether
 * subscription data needs fetching again. The database and repository are built once per view
 * model from the given context, and the license and feature properties are taken from the
 * repository at construction. shouldRefreshDatabase reads the first days-left value on the IO
 * dispatcher and reports a RefreshStates value through a new LiveData.
 * offlineRefreshDatabaseWithDaysLeft asks the repository to update days left in the background.
 */
package com.obdator.wsam.core.account.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.account.data.AccountDatabase
import com.obdator.wsam.core.account.repository.SubscriptionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class SubscriptionViewModel(context: Context) : ViewModel() {
    private val database = AccountDatabase.getDatabase(context)
    private val subscriptionRepository = SubscriptionRepository(database)

    val logger: ILogger by Injection.Registry.inject()
    val daysLeft = subscriptionRepository.getDaysLeft()
    val licenseCategory = subscriptionRepository.getLicenseCategory()

    val secureWeb = subscriptionRepository.getSecureWeb()
    val chromeSecurity = subscriptionRepository.getChromeSecurity()
    val passwordManager = subscriptionRepository.getPasswordManager()
    val activityReporting = subscriptionRepository.getActivityReporting()
    val activityReportPro = subscriptionRepository.getActivityReportPro()
    val vpn = subscriptionRepository.getVPN()
    val smsProtection = subscriptionRepository.getSmsProtection()
    val calendarProtection = subscriptionRepository.getCalendarProtection()
    val breachMonitor = subscriptionRepository.getBreachMonitor()
    val allStateLicense = subscriptionRepository.isAllStateLicense()
    val licenseType = subscriptionRepository.getLicenseType()

    /**
     * Idle holds until the background check posts. Refresh means days left is at or below the
     * threshold or missing, and NoRefresh means more days remain.
     */
    enum class RefreshStates{
        Idle,
        Refresh,
        NoRefresh
    }

    /**
     * Each call makes a new LiveData and starts a new check, so observers must watch the returned
     * instance. For example, 15 days left posts Refresh, 16 posts NoRefresh, and no value posts
     * Refresh. postValue is needed because the coroutine runs off the main thread.
     */
    fun shouldRefreshDatabase(): LiveData<RefreshStates> {
        val refresh = MutableLiveData(RefreshStates.Idle)
        viewModelScope.launch (Dispatchers.IO){
            // firstOrNull takes only the first emission, and a null result is treated as having no
            // stored data.
            val daysLeft = subscriptionRepository.getDaysLeft().firstOrNull()
            if(daysLeft != null) {
                if(daysLeft <= MINIMUM_DAYS_TO_REFRESH){
                    logger.debug { "Refresh state: Fetch from API since Days left is less than threshold" }
                    refresh.postValue(RefreshStates.Refresh)
                }else{
                    refresh.postValue(RefreshStates.NoRefresh)
                }
            }else{
                logger.debug { "Refresh state: Fetch from API since there is no data in Database" }
                refresh.postValue(RefreshStates.Refresh)
            }
        }
        return refresh
    }

    /**
     * The result is not reported back, and the work is cancelled with viewModelScope when the view
     * model is cleared.
     */
    fun offlineRefreshDatabaseWithDaysLeft(){
        viewModelScope.launch (Dispatchers.IO){
            subscriptionRepository.updateDaysLeft()
        }
    }

    companion object{
        /**
         * The comparison is inclusive, so exactly 15 days left already triggers a refresh.
         */
        const val MINIMUM_DAYS_TO_REFRESH = 15
    }
}
