/*
 * Tracks how many subscription days an account has left, keeps that count in default shared
 * preferences and publishes it to observers, then turns it into Chrome-blocking, notification and
 * upgrade actions. checkAccountStatus is the entry point. Offline it does nothing; within a day of
 * the last refresh it republishes the stored count; otherwise makeSubscriptionRequest asks IAuthy,
 * normally retrying once before a failure path estimates the days from the stored count. A
 * successful answer persists the days, the expiry time and a Subscription row built from the
 * feature map, then marks the request COMPLETE. receiveUpgradeSuccess handles the "wsam" deep
 * links that come back from the upgrade and profile flows.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.obdator.authy.Authy
import com.obdator.authy.IAuthy
import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.core.IStateManagement
import com.obdator.authy.subscription.EpochTime
import com.obdator.authy.subscription.SubscriptionInfo
import com.obdator.authy.upgrade.UpgradeResponse
import com.obdator.internal.platform.Preferences
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.IState
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.R
import com.obdator.wsam.core.account.data.AccountDatabase
import com.obdator.wsam.core.account.model.Subscription
import com.obdator.wsam.core.account.model.SubscriptionFeatures
import com.obdator.wsam.core.account.repository.SubscriptionRepository
import com.obdator.wsam.core.browsing.ICustomTabBrowser
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.model.ExpirationState
import com.obdator.wsam.core.platform.controllers.notifications.IExpirationNotification
import com.obdator.wsam.core.platform.deviceCheck.IDeviceActivationStatus
import com.obdator.wsam.core.platform.skyEvent.SkyEvent
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Collaborators are fetched lazily from Injection.Registry on first use, while the preferences and
 * the SubscriptionRepository are bound to the given context at construction.
 */
open class WrSubscriptionCoordinator(val context: Context) : IWrSubscriptionCoordinator, ICustomTabBrowser {
    /**
     * Progress of the latest subscription request; this class only ever sets COMPLETE, either when
     * a request fails or after a successful result has been saved to the repository.
     */
    enum class SubscriptionStatus {
        IDLE,
        COMPLETE
    }

    private val appConfig: IAppConfigs by Injection.Registry.inject()
    private val authy: IAuthy by Injection.Registry.inject()
    private val expNotifController: IExpirationNotification by Injection.Registry.inject()
    private val format: IPrettyTime by Injection.Registry.inject()
    private val formLaunch: IAuthFormLaunch by Injection.Registry.inject()
    /**
     * Holds the days-left count, last-refresh time, expiry time, retry flag and both
     * Chrome-blocking keys; the readers below go back to it on every call instead of caching
     * values.
     */
    private val localPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val logger: ILogger by Injection.Registry.inject()
    private val vpnSdkManager: IVpnSdkManager by Injection.Registry.inject()

    /**
     * Row storage for the last successful subscription answer; its saves and deletes run on
     * Dispatchers.IO coroutines that no caller waits for, and isAccountTypeTrial reads from it.
     */
    private var subscriptionRepository: SubscriptionRepository = SubscriptionRepository(AccountDatabase.getDatabase(context))

    override val subscriptionStatusObservable: Observable<SubscriptionStatus> = Observable(SubscriptionStatus.IDLE)

    /**
     * Receives the keycode from each successful status answer through postValue, so the IAuthy
     * callback thread does not have to be the main thread.
     */
    override val keycode: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * In-memory days-left value that observers watch; it starts at UNINITIALIZED_DAYS until the
     * first check publishes a real count.
     */
    private val accountStatus = WrObservable(UNINITIALIZED_DAYS)
    /**
     * Read from preferences on each access and 0 when nothing was stored, so it always reflects
     * the latest persistSubscriptionDaysLeft call.
     */
    private val lastSubscriptionDays: Int get() = localPreferences.getInt(KEY_SUBSCRIPTION_DAYS_LEFT, DEFAULT_DAYS_LEFT)

    /**
     * Without a network connection nothing is published, so observers keep whatever value they
     * already had.
     */
    override fun checkAccountStatus() {
        val isConnected = Injection.Registry.get(IConnChecker::class).isNetworkConnected(context)
        if (!isConnected)
            return

        // A missing last-refresh time falls back to -1, which isAccountCheckConstrained never
        // treats as constrained, so the first check always goes to the network.
        val isConstrained = isAccountCheckConstrained(localPreferences.getLong(KEY_SUBSCRIPTION_LAST_REFRESH, DEFAULT_LAST_REFRESH))
        if (isConstrained) {
            logger.debug { "***DebugWrSubscriptionCoordinator::checkAccountStatus::constrained and $lastSubscriptionDays" }
            // Inside the 24-hour window the stored count is republished without a request, so
            // observers still get a value on every online check.
            setSubscription(lastSubscriptionDays)
            return
        }

        makeSubscriptionRequest()
    }

    /**
     * Estimates days left when the status service could not answer. Example: 5 stored days become
     * 4, while 0 or a negative count becomes 0 if KEY_USER_CONTROLLED is set and NOT_EXPIRED_DAYS
     * (20) otherwise. The result is persisted with the current time as last refresh, so the next
     * check within a day republishes it instead of asking again.
     */
    override fun handleAccountStatusCheckFailure(lastSubscriptionDays: Int): Int {
        logger.debug { "***DebugWrSubscriptionCoordinator::handleAccountStatusCheckFailure::lastSubscriptionDays=$lastSubscriptionDays" }
        val isUserControlled = localPreferences.getBoolean("KEY_USER_CONTROLLED", false)

        val returnDays: Int = when {
            lastSubscriptionDays > 0 -> lastSubscriptionDays - 1
            isUserControlled -> 0
            else -> NOT_EXPIRED_DAYS
        }

        persistSubscriptionDaysLeft(returnDays, System.currentTimeMillis())
        return returnDays
    }

    /**
     * Constrained means a real refresh time exists and the absolute hour distance from
     * EpochTime.hoursUntilDate is at most DAY_IN_HOURS. Example: a distance of 10 hours gives 10
     * <= 24 and blocks the request, 30 hours allows it, and -1 never blocks. Because of abs, a
     * time ahead of the clock is judged by its distance too.
     */
    override fun isAccountCheckConstrained(lastRefresh: Long): Boolean {
        val date = EpochTime.Milliseconds(lastRefresh)
        val difference = Math.abs(EpochTime.hoursUntilDate(date).value)
        return lastRefresh != -1L && difference <= DAY_IN_HOURS
    }

    /**
     * Publishes daysLeft on a Main coroutine, so observers hear of it after this method returns,
     * then maps it to an ExpirationState. NotExpired restores Chrome blocking, Expired turns it
     * off and launches the upgrade flow, and Expiring clears the upgrade-success mark and shows an
     * expiring notification. Any other state is only logged; the state is returned either way.
     */
    override fun handleExpirationStatus(daysLeft: Int): IState {
        CoroutineScope(Dispatchers.Main).launch {
            setSubscription(daysLeft)
        }
        val newState = ExpirationState.determineStateFromDays(daysLeft)
        logger.debug { "***DebugWrSubscriptionCoordinator::handleExpirationStatus::newState = $newState" }

        when (newState) {
            is ExpirationState.NotExpired -> {
                enableSubscription()
            }

            is ExpirationState.Expired -> {
                disableSubscription()
            }

            is ExpirationState.Expiring -> {
                appConfig.markUpgradeSuccess(false)
                notifyExpiringStatus(daysLeft)
            }
            else -> logger.debug { "DebugWrSubscriptionCoordinator $newState" }
        }
        return newState
    }

    /**
     * Chrome blocking is switched off before the upgrade flow starts, so the user's previous
     * setting is recorded first and enableSubscription can restore it later.
     */
    override fun disableSubscription() {
        //reset chromeblockingfeature back to default
        handleWsamChromeBlocking(false)

        //launch trial account upgrade flow to re-enable user
        launchAccountUpgrade(context, expired = true)
    }

    /**
     * Turns Chrome blocking off (recording the prior setting), then resets IStateManagement and
     * clears a named Preferences store right away, while the stored subscription row is removed
     * later on an IO coroutine.
     */
    override fun logoutUser() {
        handleWsamChromeBlocking(false)
        Injection.Registry.inject<IStateManagement>().value.reset()
        Preferences("RED_BULL").clear()
        CoroutineScope(Dispatchers.IO).launch {
            subscriptionRepository.removeSubscription()
        }
    }

    /**
     * Restores the Chrome-security preference that the last disable recorded, through the marker
     * kept by handleWsamChromeBlocking.
     */
    override fun enableSubscription() {
        handleWsamChromeBlocking(true)
    }

    /**
     * Runs on the caller's thread. handleExpirationStatus and setProvisionalDays call it from a
     * Main coroutine, while the status-request paths call it straight from the IAuthy callbacks.
     */
    private fun setSubscription(days: Int) { accountStatus.value = days }
    // The status is not known before the first check, so an observer hears of it from then on.
    override fun subscribeToAccountStatus(identifier: Any, onUpdate: (Int, Int) -> Unit) =
        accountStatus.addObserver(identifier) { old, new -> if (new != UNINITIALIZED_DAYS) onUpdate(old, new) }

    override fun unsubscribeToAccountStatus(identifier: Any) = accountStatus.removeObserver(identifier)

    /**
     * The last successful answer's epochDate multiplied by 1000, or 0 if no answer was stored.
     */
    override fun getSubscriptionExpiryTime(): Long {
        return localPreferences.getLong(KEY_SUBSCRIPTION_EXPIRY_TIME, 0)
    }

    /**
     * Keeps KEY_CHROME_SECURITY and the marker in KEY_EXPIRED_CHROME_BLOCKING in step, so that
     * turning blocking off and on again restores the user's setting. Example: with security on, an
     * expiry stores the "enabled" marker and turns security off. A second disable sees security
     * off but the marker already "enabled", and leaves it. Renewal then turns security back on and
     * empties the marker.
     */
    override fun handleWsamChromeBlocking(isActive: Boolean) {
        val prefVal = localPreferences.getString(KEY_EXPIRED_CHROME_BLOCKING, "")
        val wasChromeBlockingEnabled = prefVal == CHROME_BLOCKING_ENABLED
        val previousSetting = localPreferences.getBoolean(KEY_CHROME_SECURITY, false)
        // Re-enabling applies the marker and then clears it; with an empty marker, as when no
        // disable came first, the security preference stays as it is.
        if (isActive) {
            if (prefVal == CHROME_BLOCKING_ENABLED) {
                setChromeBlockPreference(true)
            } else if (prefVal == CHROME_BLOCKING_DISABLED) {
                setChromeBlockPreference(false)
            }

            //reset the preference value to empty string
            persistChromeBlockingState("")

            return
        }

        // Record the previous Chrome-security setting when switching from enabled to disabled
        if (previousSetting) {
            persistChromeBlockingState(CHROME_BLOCKING_ENABLED)
            setChromeBlockPreference(false)
        } else {
            //preserve previous value in the local preference to avoid being overwritten by later switches
            if (!wasChromeBlockingEnabled) {
                // "disabled" is written only when the marker is not already "enabled", so a
                // repeated disable cannot lose the earlier "enabled" record.
                persistChromeBlockingState(CHROME_BLOCKING_DISABLED)
            }
            setChromeBlockPreference(false)
        }
    }

    /**
     * Starts the IAuthy upgrade; a response goes to processUpgrade, while a failure is only logged
     * and changes nothing else.
     */
    override fun launchAccountUpgrade(context: Context, expired: Boolean) {
        logger.debug { "***DebugWrSubscriptionCoordinator::launchAccountUpgrade" }

        authy.upgradeAccount(
            complete = { upgrade ->
                processUpgrade(upgrade)
            }, fail = { fail ->
                logger.error { "launchAccountUpgrade Error: ${fail.code.description}" }
            }
        )
    }

    /**
     * When the response reports a reset, the stored count drops to 0 with a fresh refresh time and
     * the stored row is removed asynchronously; then the activation URL built from redirectTo is
     * opened in a custom tab.
     */
    private fun processUpgrade(upgrade: UpgradeResponse) {
        logger.debug { "***DebugWrSubscriptionCoordinator::processUpgrade::upgrade.hasBeenReset = ${upgrade.hasBeenReset}" }
        if (upgrade.hasBeenReset) {
            persistSubscriptionDaysLeft(DEFAULT_DAYS_LEFT, System.currentTimeMillis())
            deleteAccountDatabase()
        }
        val redirectUrl = formLaunch.buildUrlForActivation(upgrade.redirectTo)
        formLaunch.launchUrlInCustomTab(context, redirectUrl)
    }

    private fun deleteAccountDatabase() {
        logger.debug { "Database was deleted since the trial account is expired" }
        CoroutineScope(Dispatchers.IO).launch {
            subscriptionRepository.removeSubscription()
        }
    }

    /**
     * Always shows the expired notification, with the type computed for EXPIRED_DAYS and a title
     * chosen by whether the stored account is a trial, and always returns true.
     */
    override fun notifyExpirationStatus(): Boolean {
        val titlePrefix: String
        if (isAccountTypeTrial()) {
            titlePrefix = context.getString(R.string.expiration_notifiy_trial_expired)
        } else {
            titlePrefix = context.getString(R.string.expiration_notify_status_expired)
        }

        val notifyDays = EXPIRED_DAYS
        val notifyType = expNotifController.determineExpiringNotificationType(notifyDays)
        expNotifController.showNotification(
            titlePrefix,
            notifyType.name,
            true
        )
        return true
    }

    override fun notifyExpiringStatus(numDaysLeft: Int) {
        val titlePrefix: String
        if (isAccountTypeTrial()) {
            titlePrefix = context.getString(R.string.expiration_trial_label)
        } else {
            titlePrefix = context.getString(R.string.expiration_status_label_notification)
        }
        // Uses the single-day string only when exactly one day is left, and the plural format
        // otherwise; for example, 3 days gives the trial or status label followed by the formatted
        // plural text.
        val expirationPrefix: String =
            context.getString(
                if (numDaysLeft == 1) {
                R.string.expiration_status_day
            } else R.string.expiration_status_days_notification, numDaysLeft)
        val contentText = "$titlePrefix $expirationPrefix"

        val notifyType = expNotifController.determineExpiringNotificationType(numDaysLeft)
        expNotifController.showNotification(
            contentText,
            notifyType.name,
            false
        )
    }

    //Watch for Authorization callback value ( upgrade_success | profile )
    override fun receiveUpgradeSuccess(intent: Intent): Boolean {
        logger.debug { "***DebugWrSubscriptionCoordinator::receiveUpgradeSuccess with days: $lastSubscriptionDays" }
        // Runs for any intent, so provisional days are stored even when the scheme is not "wsam".
        setProvisionalDays()
        // Every "wsam" link disconnects the VPN and clears its credentials before the context
        // parameter is read; a missing or unknown context falls through to false.
        if (intent.scheme == "wsam") {
            // Force VPN reset
            vpnSdkManager.disconnectVpnAndClearCredentials()

            val queryContext: String? = intent.data?.getQueryParameter(QUERY_PARAM_CONTEXT)
            if (queryContext != null) {
                logger.debug { "***DebugWrSubscriptionCoordinator::receiveUpgradeSuccess::queryContext = $queryContext" }
                when (queryContext) {
                    QUERY_KEY_UPGRADE_SUCCESS -> {
                        logger.debug { "***DebugWrSubscriptionCoordinator::receiveUpgradeSuccess::queryContext = $queryContext" }
                        val currentTimeMillis = System.currentTimeMillis()

                        // NOT_EXPIRED_DAYS is stored with the current time, so checks within the
                        // next 24 hours republish it instead of asking the service.
                        persistSubscriptionDaysLeft(NOT_EXPIRED_DAYS, currentTimeMillis)

                        logger.debug { "***DebugWrSubscriptionCoordinator::receiveUpgradeSuccess::daysLeftAfterUpgrade = $lastSubscriptionDays" }
                        appConfig.markUpgradeSuccess(true)
                        expNotifController.cancelNotification() //cancel notification when upgrade is successful
                        return true
                    }

                    QUERY_KEY_PROFILE -> {
                        // The profile link returns true whether or not it carries a keycode; only
                        // a keycode that is present is passed to appConfig.
                        val queryKey: String? = intent.data?.getQueryParameter(QUERY_PARAM_KEYCODE)
                        queryKey?.let {
                            logger.debug { "***DebugWrSubscriptionCoordinator::receiveNewKeycodeAdded::keycode = $queryKey" }
                            appConfig.setKeycodeAddedDeeplinkData(queryKey)
                        }
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Only a stored count below 1 is replaced by NOT_EXPIRED_DAYS, in memory on a Main coroutine
     * and in preferences with the current time; a positive count is left alone.
     */
    private fun setProvisionalDays() {
        //if daysLeft is less than 1, set days for provisional state only
        if (lastSubscriptionDays < 1) {
            CoroutineScope(Dispatchers.Main).launch {
                setSubscription(NOT_EXPIRED_DAYS)
            }

            val currentTimeMillis = System.currentTimeMillis()
            persistSubscriptionDaysLeft(NOT_EXPIRED_DAYS, currentTimeMillis)
        }
    }

    /**
     * A first failure normally retries once through retrySubscriptionStatus. The retry's failure,
     * or any failure while the retry flag is still set, goes to handleSubscriptionStatusFailure.
     * Both success paths end in recordSubscriptionCheckSuccess.
     */
    override fun makeSubscriptionRequest() {
        logger.debug { "***DebugWrSubscriptionCoordinator::makeSubscriptionRequest" }
        // Snapshot taken before the request, so the first failure is judged by the count as it was
        // when the request started.
        val lastSubscriptionDays: Int = lastSubscriptionDays

        authy.subscriptionStatus(complete = { info ->
            recordSubscriptionCheckSuccess(info)
        }, fail = { fail ->
            logger.debug { "***DebugWrSubscriptionCoordinator::makeSubscriptionRequest::authy.subscriptionStatus::onFail::${fail.code.code}" }

            subscriptionStatusObservable.set(SubscriptionStatus.COMPLETE)
            if (subscriptionStatusRetried()) {
                // COMPLETE has already been set at this point, so a failed request is reported as
                // done even while its retry is still pending.
                handleSubscriptionStatusFailure(fail, lastSubscriptionDays)
            } else {
                retrySubscriptionStatus()
            }
        })
    }

    /**
     * Written with commit, so the flag is stored before the retry request goes out.
     */
    private fun markSubscriptionStatusRetried(value: Boolean): Boolean {
        return localPreferences.edit().putBoolean(SUBSCRIPTION_STATUS_RETRY, value).commit()
    }

    private fun subscriptionStatusRetried(): Boolean {
        return localPreferences.getBoolean(SUBSCRIPTION_STATUS_RETRY, false)
    }

    /**
     * Clears the retry flag first, so the next request again gets one retry. Example: a 401 with 0
     * or fewer days resets authorization, and a 401 with 3 days records 2. A 400 only logs and
     * leaves both the stored and the published count untouched. Any other code records a failure.
     */
    private fun handleSubscriptionStatusFailure(fail: Fail, lastSubscriptionDays: Int) {
        markSubscriptionStatusRetried(false)

        val failCode = fail.code.code
        when (failCode) {
            Fail.CODE.ERROR_401.code -> {
                if (lastSubscriptionDays <= 0) {
                    handleAuthorizationReset(fail, lastSubscriptionDays)
                } else {
                    recordSubscriptionCheckFailure(fail, lastSubscriptionDays)
                }
            }

            Fail.CODE.ERROR_400.code -> {
                logger.debug { "Device is not connected to Internet" }
            }

            else -> {
                recordSubscriptionCheckFailure(fail, lastSubscriptionDays)
            }
        }
    }

    /**
     * The failure here passes the lastSubscriptionDays property, which is read again from
     * preferences at failure time, not the snapshot taken in makeSubscriptionRequest.
     */
    private fun retrySubscriptionStatus() {
        markSubscriptionStatusRetried(true)

        authy.subscriptionStatus(complete = { info ->
            recordSubscriptionCheckSuccess(info)
        }, fail = { fail ->
            handleSubscriptionStatusFailure(fail, lastSubscriptionDays)
        })
    }

    /**
     * Days and refresh time are written in one editor commit, so the two keys change together.
     */
    private fun persistSubscriptionDaysLeft(daysLeft: Int, lastRefresh: Long) {
        localPreferences.edit()
            .putInt(KEY_SUBSCRIPTION_DAYS_LEFT, daysLeft)
            .putLong(KEY_SUBSCRIPTION_LAST_REFRESH, lastRefresh)
            .commit()
    }

    private fun persistSubscriptionExpiryTime(expiryTime: Long) {
        localPreferences.edit().putLong(KEY_SUBSCRIPTION_EXPIRY_TIME, expiryTime).commit()
    }


    /**
     * The injected IAuthy must be an Authy, or the cast throws ClassCastException. The stored
     * count is forced to 0 and handleExpirationStatus(0) runs. Then authorize with the legacy
     * keycode (empty when null) decides the next step: a response opens its authorization URL,
     * while null falls back to recordSubscriptionCheckFailure, which for daysLeft <= 0 yields 0 or
     * NOT_EXPIRED_DAYS.
     */
    private fun handleAuthorizationReset(info: Fail, daysLeft: Int) {
        (authy as Authy).resetAuthorizationFlow()
        persistSubscriptionDaysLeft(DEFAULT_DAYS_LEFT, System.currentTimeMillis())
        logger.debug { "Expiration was called from: Unauthorized with $DEFAULT_DAYS_LEFT days" }
        handleExpirationStatus(DEFAULT_DAYS_LEFT)

        val authorizationResponse: AuthorizationResponse? = authorize(appConfig.legacyKeycode().orEmpty())
        if (authorizationResponse != null)
            formLaunch.launchUrlInCustomTab(context, authorizationResponse.authorizationURL)
        else
            recordSubscriptionCheckFailure(info, daysLeft)
    }

    /**
     * Persists the estimated count through handleAccountStatusCheckFailure and then publishes that
     * same value.
     */
    private fun recordSubscriptionCheckFailure(info: Fail, daysLeft: Int) {
        val days: Int = handleAccountStatusCheckFailure(daysLeft)
        setSubscription(days)
    }

    /**
     * Only an "Active" keycode status supplies days from expires, the feature map and the
     * category. Any other status keeps 0 days, an empty map (so every feature flag becomes false)
     * and a null category, and it also disconnects the VPN and clears its credentials.
     */
    private fun recordSubscriptionCheckSuccess(info: SubscriptionInfo) {
        val status: String = info.keycodeStatus
        var days = DEFAULT_DAYS_LEFT
        var subFeaturesMap: Map<String, Boolean>? = mapOf()
        var cat: String? = null
        if (status == KEYCODE_STATUS_ACTIVE) {
            days = info.expires.toInt()
            subFeaturesMap = SubscriptionFeatures.mapSubscriptionFeatures(info.features)
            cat = info.categoryName
        } else {
            logger.debug { "[VPN] Keycode is not active ($status); clearing cached VPN credentials" }
            vpnSdkManager.disconnectVpnAndClearCredentials()
        }

        val keycode: String? = info.keycode
        keycode?.let {
            // Each keycode present in the answer is also logged through logApplicationToSky on an
            // IO coroutine.
            this.keycode.postValue(it)
            logApplicationToSky(it)
        }

        //persist response in shared preferences and in-memory
        persistSubscriptionDaysLeft(days, System.currentTimeMillis())
        // epochDate is multiplied by 1000 here and read back unchanged by
        // getSubscriptionExpiryTime.
        persistSubscriptionExpiryTime(info.epochDate * 1000)
        setSubscription(days)

        // COMPLETE is set only after saveSubscription returns, so an observer reacting to it can
        // already read the new row, for example through isAccountTypeTrial.
        CoroutineScope(Dispatchers.IO).launch {
            subscriptionRepository.saveSubscription(
                generateSubscriptionTable(
                    days = days,
                    isActive = info.keycodeStatus,
                    subFeaturesMap = subFeaturesMap,
                    categoryName = cat
                )
            )
            subscriptionStatusObservable.set(SubscriptionStatus.COMPLETE)
        }

        // Mark the device as inactive when the service reports it so
        val deviceStatus: String? = info.deviceStatus
        // Only the exact string "Inactive" updates IDeviceActivationStatus; any other or null
        // device status leaves it unchanged.
        if (deviceStatus == "Inactive") {
            Injection.Registry.get(IDeviceActivationStatus::class).run {
                this.deviceStatus.set("Inactive")
            }
        }
    }

    /**
     * The SkyEvent is created and logged off the main thread, and the caller does not wait for it.
     */
    private fun logApplicationToSky(keycode: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val skyEvent = SkyEvent(context, keycode)
            skyEvent.logSkyEvent()
        }
    }

    /**
     * Sets shared preferences for chrome secure browsing feature
     */
    private fun setChromeBlockPreference(isEnabled: Boolean) {
        // apply updates memory at once and writes to disk in the background, unlike the commit
        // used for the day count.
        localPreferences.edit().putBoolean(KEY_CHROME_SECURITY, isEnabled).apply()
    }

    private fun persistChromeBlockingState(state: String) {
        localPreferences.edit().putString(KEY_EXPIRED_CHROME_BLOCKING, state).apply()
    }

    /**
     * A null map or a missing key gives false for that feature, so a non-active answer produces a
     * row with every feature off. created and modified both come from IPrettyTime formatted with
     * LICENSE_DATE_TIME_FORMAT.
     */
    private fun generateSubscriptionTable(
        days: Int,
        isActive: String,
        subFeaturesMap: Map<String, Boolean>?,
        categoryName: String?,
    ): Subscription {
        val secureBrowser = subFeaturesMap?.get("SecureBrowser") ?: false
        val chromeSecurity = subFeaturesMap?.get("ChromeSecurity") ?: false
        val passwordManager = subFeaturesMap?.get("PasswordManager") ?: false
        val activityReporting = subFeaturesMap?.get("ActivityReporting") ?: false
        val activityReportPro = subFeaturesMap?.get("ActivityReportPro") ?: false
        val vpn = subFeaturesMap?.get("VPN") ?: false
        val smsProtection = subFeaturesMap?.get("SMSProtection") ?: false
        val calendarProtection = subFeaturesMap?.get("CalendarProtection") ?: false
        val breachMonitor = subFeaturesMap?.get("BreachMonitor") ?: false
        val allState = subFeaturesMap?.get("AllState") ?: false

        logger.debug {
            "***DebugWrSubscriptionCoordinator::generateSubscriptionTable::" +
            "\nsecureWeb = " + secureBrowser +
                "\nchromeSecurity = " + chromeSecurity +
                "\npasswordManager = " + passwordManager +
                "\nactivityReporting = " + activityReporting +
                "\nactivityReportPro = " + activityReportPro +
                "\nVPN = " + vpn +
                "\nsmsProtection = " + smsProtection +
                "\ncalendarProtection = " + calendarProtection +
                "\nbreachMonitor = " + breachMonitor +
                "\nallState = " + allState
        }

        return Subscription(
            uid = 0,
            daysLeft = days,
            isActive = isActive,
            created = format.getSimpleDateFormat(LICENSE_DATE_TIME_FORMAT),
            modified = format.getSimpleDateFormat(LICENSE_DATE_TIME_FORMAT),
            secureWeb = secureBrowser,
            chromeSecurity = chromeSecurity,
            passwordManager = passwordManager,
            activityReporting = activityReporting,
            activityReportPro = activityReportPro,
            vpn = vpn,
            smsProtection = smsProtection,
            calendarProtection = calendarProtection,
            breachMonitor = breachMonitor,
            allState = allState,
            licenseType = categoryName
        )

                }

    /**
     * A null answer from the repository counts as not a trial.
     */
    override fun isAccountTypeTrial() = subscriptionRepository.isAccountTrial() ?: false

    companion object {
        const val KEYCODE_STATUS_ACTIVE = "Active"

        // Shared preference key for chrome security subscription feature.
        const val KEY_CHROME_SECURITY = "chrome_security"
        /**
         * Marker key read by handleWsamChromeBlocking; it holds CHROME_BLOCKING_ENABLED,
         * CHROME_BLOCKING_DISABLED or an empty string.
         */
        const val KEY_EXPIRED_CHROME_BLOCKING = "KEY_EXPIRED_CHROME_BLOCKING"
        //default chrome blocking state values
        const val CHROME_BLOCKING_ENABLED = "Expired: CB enabled"
        const val CHROME_BLOCKING_DISABLED = "Expired: CB disabled"

        /**
         * Set when a first status request fails, and cleared by handleSubscriptionStatusFailure.
         */
        const val SUBSCRIPTION_STATUS_RETRY = "SUBSCRIPTION_STATUS_RETRY"

        // How many hours expiration checks/request are constrained
        private const val DAY_IN_HOURS = 24

        const val KEY_SUBSCRIPTION_EXPIRY_TIME = "KEY_SUBSCRIPTION_EXPIRY_TIME"
        const val KEY_SUBSCRIPTION_ACTIVE = "KEY_SUBSCRIPTION_ACTIVE"
        const val KEY_SUBSCRIPTION_DAYS_LEFT = "KEY_SUBSCRIPTION_DAYS_LEFT"
        const val KEY_SUBSCRIPTION_LAST_REFRESH = "KEY_SUBSCRIPTION_LAST_REFRESH"
        /**
         * Sentinel for a refresh time that was never stored; isAccountCheckConstrained rejects it
         * explicitly.
         */
        private const val DEFAULT_LAST_REFRESH = -1L
        private const val DEFAULT_DAYS_LEFT = 0
        /**
         * Count stored on upgrade success and for provisional state, and used as the failure
         * estimate when no positive count exists and the account is not user-controlled.
         */
        private const val NOT_EXPIRED_DAYS = 20
        private const val EXPIRY_OFFSET = 1000
        /**
         * Must differ from any real count, because subscribeToAccountStatus drops updates whose
         * new value equals it.
         */
        const val UNINITIALIZED_DAYS = -20
        const val ACCOUNT_TYPE_TRIAL = "trial"
        const val ACCOUNT_TYPE = "account_type"
        const val LICENSE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

        private const val QUERY_PARAM_CONTEXT = "context"
        private const val QUERY_KEY_UPGRADE_SUCCESS = "upgrade_success"
        private const val QUERY_KEY_PROFILE = "profile"
        private const val QUERY_PARAM_KEYCODE = "keycode"
        /**
         * Day count used only to pick the notification type in notifyExpirationStatus.
         */
        private const val EXPIRED_DAYS = 0
    }
}
