/*
 * Stores and reads subscription and license records through two DAOs taken from the account
 * database. saveSubscription inserts when no uid is stored yet, and otherwise copies the fields
 * into a SubscriptionUpdate that carries the stored uid. saveLicenseInformation gives the incoming
 * record the stored uid when there is one, then saves it. updateDaysLeft reads the first usage
 * snapshot, subtracts the days used and writes the new count. Most getters return the DAO result
 * directly, while isAccountTrial blocks until a trial flow yields its first value.
 */
package com.obdator.wsam.core.account.repository

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.account.data.AccountDatabase
import com.obdator.wsam.core.account.model.DaysLeft
import com.obdator.wsam.core.account.model.LicenseInformation
import com.obdator.wsam.core.account.model.Subscription
import com.obdator.wsam.core.account.model.SubscriptionUpdate
import com.obdator.wsam.core.components.IPrettyTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

class SubscriptionRepository(database: AccountDatabase) {

    companion object {
        /**
         * Days used must be greater than this value (0) before updateDaysLeft writes anything, so
         * a snapshot with no days used causes no write.
         */
        const val THRESHOLD_DAY_TO_UPDATE = 0
        /**
         * Passed to the DAO trial query by isAccountTrial.
         */
        private const val TRIAL = "TRIAL"
    }

    private val subscriptionDao = database.subscriptionDao()
    private val licenseInfoDao = database.licenseInfoDao()

    /**
     * Resolved from the injection registry on first use.
     */
    private val logger: ILogger by Injection.Registry.inject()

    suspend fun saveSubscription(subscription: Subscription) {
        // A null uid means no subscription row is stored yet, so the record is inserted instead of
        // updated.
        val uid = subscriptionDao.getUID()

        if (uid == null) {
            logger.debug { "SaveSubscription: saving" }
            subscriptionDao.insert(subscription)
        } else {
            logger.debug { "SaveSubscription: updating" }
            // Copies each field of the incoming subscription, keeping the uid that was read above.
            subscriptionDao.updateSubscription(
                SubscriptionUpdate(
                    uid,
                    subscription.daysLeft,
                    subscription.isActive,
                    subscription.modified,
                    subscription.secureWeb,
                    subscription.chromeSecurity,
                    subscription.passwordManager,
                    subscription.activityReporting,
                    subscription.activityReportPro,
                    subscription.vpn,
                    subscription.smsProtection,
                    subscription.calendarProtection,
                    subscription.breachMonitor,
                    subscription.allState,
                    subscription.licenseType
                )
            )
        }
    }

    suspend fun saveLicenseInformation(licenseInfo: LicenseInformation) {
        val uid = licenseInfoDao.getUID()

        // When a record is stored, saveLicense receives that record's uid; otherwise licenseInfo
        // keeps its own uid.
        if (uid != null) licenseInfo.uid = uid

        licenseInfoDao.saveLicense(licenseInfo)
    }

    suspend fun updateDaysLeft() {
        // Only the first emission is read, and a flow that ends empty or emits null skips the
        // update.
        subscriptionDao.getUsageDays().firstOrNull()?.let { usageDays ->
            logger.debug { "Days used is ${usageDays.daysToBeReduced} and lastSubscribedDays is ${usageDays.daysLeft}" }

            if (usageDays.daysToBeReduced > THRESHOLD_DAY_TO_UPDATE) {
                // For example, daysLeft 30 with daysToBeReduced 5 gives 25.
                val daysLeft = usageDays.daysLeft - usageDays.daysToBeReduced
                // Writes the uid, the new count and a string from IPrettyTime formatted with the
                // pattern "yyyy-MM-dd HH:mm:ss".
                subscriptionDao.updateDaysLeft(DaysLeft(usageDays.uid, daysLeft, Injection.Registry.get<IPrettyTime>().getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")))
            }
        }
    }

    fun getLicenseCategory() = subscriptionDao.getLicenseCategory()

    fun getLicenseType() = subscriptionDao.getLicenseType()

    fun getDaysLeft() = subscriptionDao.getDaysLeft()

    fun isAccountTrial(): Boolean? = getFlowResponseForTrialAccount(subscriptionDao.isTrial(TRIAL))

    fun getSecureWeb() = subscriptionDao.isSecureWebAllowed()

    fun getChromeSecurity() = subscriptionDao.isChromeSecurityAllowed()

    fun getPasswordManager() = subscriptionDao.isPasswordManagerAllowed()

    fun getActivityReporting() = subscriptionDao.isActivityReportingAllowed()

    fun getActivityReportPro() = subscriptionDao.isActivityReportProAllowed()

    fun getVPN() = subscriptionDao.isVPNAllowed()

    fun getSmsProtection() = subscriptionDao.isSmsProtectionAllowed()

    fun getCalendarProtection() = subscriptionDao.isCalendarProtectionAllowed()

    fun getBreachMonitor() = subscriptionDao.isBreachMonitorAllowed()

    fun isAllStateLicense() = subscriptionDao.isAllStateLicense()

    fun removeSubscription() = subscriptionDao.removeSubscription()

    // Blocks the caller until the first value of the flow is available
    private fun getFlowResponseForTrialAccount(trialResponse: Flow<Boolean?>): Boolean? =
        runBlocking(Dispatchers.IO) { CoroutineScope(Dispatchers.IO).async { trialResponse.firstOrNull() }.await() }
}
