/*
 * Runs the main dashboard screen, but only when authorization succeeded as the instance was built;
 * otherwise it sends the user to SetupActivity and finishes. On create it fetches threat
 * categories when online, starts a subscription request, shows the consent banner, registers the
 * consent receiver, imports the safety-score configuration and handles a tapped SMS notification.
 * On start it begins the state flow, runs the root check, builds the deactivation alert and
 * watches device status, where "Inactive" shows the alert. When the subscription status reaches
 * COMPLETE, the days-left flow from SubscriptionViewModel is collected. Each value shows the
 * expiration fragment and goes to the coordinator, and isSubscriptionAPICallCompleted lets
 * inflateFragments restart that collection later.
 */
package com.obdator.wsam.core.views.activities

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.obdator.authy.Authy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModel
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModelFactory
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.platform.DeviceDeactivatedAlert
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IDeviceDeactivatedAlert
import com.obdator.wsam.core.platform.IDeviceRootCheck
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.WrSubscriptionCoordinator
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.platform.deviceCheck.IDeviceActivationStatus
import com.obdator.wsam.core.platform.oneTrust.IOneTrustController
import com.obdator.wsam.core.platform.state.IWrStateManager
import com.obdator.wsam.core.reports.repository.WebThreatRepository
import com.obdator.wsam.core.scoring.ISafetyScore
import com.obdator.wsam.core.views.fragments.ExpirationFragment
import com.obdator.wsam.core.views.fragments.RootDetectionFragment
import com.obdator.wsam.core.views.fragments.dashboard.IInflateFragments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class DashboardActivity : AppCompatActivity(), IInflateFragments, IDeviceDeactivatedAlert {
    private var numberOfDaysObserver: Job? = null
    /**
     * Read once when the instance is constructed, so an authorization change while the activity
     * lives is not seen until a new instance is created.
     */
    private val mAuthorized = Authy.isAuthorized()
    private val mConnCheck: IConnChecker by Injection.Registry.inject()
    private val wrStateManager: IWrStateManager by Injection.Registry.inject()
    private val wrSubscriptionCoordinator: IWrSubscriptionCoordinator by Injection.Registry.inject()
    private val subscriptionVM: SubscriptionViewModel by viewModels {
        SubscriptionViewModelFactory(this@DashboardActivity)
    }

   private val deviceStatus: IDeviceActivationStatus by Injection.Registry.inject()
   val logger: ILogger by Injection.Registry.inject()
   /**
    * Set only by the COMPLETE subscription callback; until then inflateFragments does not start
    * the days-left collection.
    */
   private var isSubscriptionAPICallCompleted : Boolean = false
   private val oneTrustController: IOneTrustController by Injection.Registry.inject()
   /**
    * Rebuilt on every onStart, so each start replaces the previous alert object; onDestroy
    * dismisses whichever one is current.
    */
   private var deviceDeactivationAlert: DeviceDeactivatedAlert? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        if (mAuthorized) {
            if (mConnCheck.isNetworkConnected(this)) {
                WebThreatRepository(this).threatCategoryFromBCTI()
            }
            observeRefreshState()
            oneTrustController.triggerConsentBanner(this)
            this.oneTrustController.registerOtCategoryConsentReceiver(this)
            importSafetyScoreConfiguration()
            listenForThreatNotificationClick(intent)
        } else {
            // Unauthorized path; recordPageTitleForAnalytics below still runs for both branches.
            startActivity(Intent(this, SetupActivity::class.java))
            finish()
        }

        recordPageTitleForAnalytics()
    }

    private fun listenForThreatNotificationClick(mIntent: Intent) {
        val fromNotification = mIntent.extras?.getString("From")
        // Notifications are cleared before the "From" check, so the clearing happens whatever that
        // extra holds.
        clearSMSNotifications(mIntent)
        if (fromNotification == "BAD_SMS") {
            Injection.Registry.get(IAppConfigs::class).markBadSMSDetected(true)
            Injection.Registry.get(IAnalytics::class).recordEvent("sms_notification_click")
        }
    }

    private fun clearSMSNotifications(mIntent: Intent) {
        val notificationTag = mIntent.extras?.getString("notification_tag")
        // A tag containing "BAD_SMS" cancels that single notification; any other tag, or none,
        // cancels the group notification, e.g. a missing tag becomes "" for the group.
        if (notificationTag?.contains("BAD_SMS") == true) {
            Injection.Registry.get(INotificationController::class)
                .cancelNotification(
                    this,
                    WrNotification.BadSMSNotification(
                        this,
                        "",
                        "",
                        notificationTag
                    )
                )
        } else {
            Injection.Registry.get(INotificationController::class)
                .cancelNotification(
                    this,
                    WrNotification.BadSMSGroupNotification(
                        this,
                        "",
                        "",
                        notificationTag ?: "",
                    )
                )
        }
    }

    override fun onStart() {
        super.onStart()
        // Skipped when unauthorized, since onCreate already started finishing the activity.
        if (mAuthorized){
            wrStateManager.startStateFlow(this)
            // The result of the root check is not used here.
            Injection.Registry.get(IDeviceRootCheck::class).isDeviceRooted()
            createDeviceDeactivationDialog()
            observeDeviceStatus()
        }
    }

    private fun createDeviceDeactivationDialog(){
        deviceDeactivationAlert = DeviceDeactivatedAlert(this@DashboardActivity,this@DashboardActivity )
    }

    private fun observeDeviceStatus(){
        // Only a status equal to "Inactive" ignoring case acts, e.g. "INACTIVE" matches; null or
        // any other value does nothing.
        deviceStatus.deviceStatus.subscribe(this) { _: String?, status: String? ->
            if (status.equals("Inactive", ignoreCase = true)) {
                // Runs on a scope not tied to this lifecycle; after the alert is shown the status
                // is set to "Active", a value this callback ignores.
                CoroutineScope(Dispatchers.Main).launch {
                    showDeviceDeactivationDialog()
                    deviceStatus.deviceStatus.set("Active")
                }
            }
        }
    }

    private fun showDeviceDeactivationDialog() {
        // Showing can fail once the activity window is gone; both failures are only logged and the
        // alert is not shown.
        try {
            deviceDeactivationAlert?.show()
        } catch (ignored: WindowManager.BadTokenException) {
            logger.debug { "Activity no longer exists, we will show the Dialog later"}
        } catch (ignored: java.lang.IllegalStateException) {
            logger.debug { "Activity no longer exists since it was finished"}
        }
    }

    private fun observeRefreshState() {
        // The request is started before the status is subscribed to.
        wrSubscriptionCoordinator.makeSubscriptionRequest()
        wrSubscriptionCoordinator.subscriptionStatusObservable.subscribe(this) { _, newState ->
            if (newState == WrSubscriptionCoordinator.SubscriptionStatus.COMPLETE) {
                // Every COMPLETE event starts a new collection and stores the new job in
                // numberOfDaysObserver.
                observeAccountsDatabase()
                isSubscriptionAPICallCompleted = true
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The result goes to the state manager first, then to the default handling.
        wrStateManager.permissionsResponse(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        super.onStop()
        // Stops the days-left collection; it restarts only on a later COMPLETE event or through
        // inflateFragments once the flag is set.
        numberOfDaysObserver?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        oneTrustController.unRegisterOtCategoryConsentReceiver(this)
        deviceDeactivationAlert?.dismiss()
    }

    private fun observeAccountsDatabase() {
        numberOfDaysObserver = lifecycleScope.launch {
            // Upstream work runs on the IO dispatcher, and repeated equal values are dropped, e.g.
            // 5, 5, 3 yields 5 then 3; a null value is logged but triggers nothing.
            subscriptionVM.daysLeft.cancellable().flowOn(Dispatchers.IO).distinctUntilChanged().collect {
                logger.debug { "DaysLeft as per database: $it" }
                it?.let { days ->
                    inflateMessageFragment()
                    logger.debug { "Expiration was called from: Dashboard with $days days" }
                    wrSubscriptionCoordinator.handleExpirationStatus(days)
                }

            }
        }
    }

    private fun inflateMessageFragment() {
        // If the layout has no such container, no fragment is added.
        val frameLayout: FrameLayout? = findViewById(R.id.expiration_status_container)

        if (frameLayout != null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.expiration_status_container,
                ExpirationFragment::class.java,
                null,
                null
            )
            // Allows the commit even after the activity state was saved, at the cost of that
            // change possibly not being restored.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Same pattern as the expiration fragment, for the root-status container.
     */
    private fun inflateRootDetectionFragment() {
        val frameLayout: FrameLayout? = findViewById(R.id.root_status_container)

        if (frameLayout != null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.root_status_container,
                RootDetectionFragment::class.java,
                null,
                null
            )
            fragmentTransaction.commitAllowingStateLoss()
        }

    }

    private fun recordPageTitleForAnalytics() =
        Injection.Registry.get(IWrAnalyticsTracker::class).logAnalyticsEvent("home_page")

    /**
     * The root detection fragment is added even when unauthorized; the subscription steps run only
     * for an authorized user.
     */
    override fun inflateFragments() {
        inflateRootDetectionFragment()

        if(mAuthorized) {
           // The database is refreshed offline first; observation resumes only if a subscription
           // request has already completed.
           subscriptionVM.offlineRefreshDatabaseWithDaysLeft()
           if (isSubscriptionAPICallCompleted){
               observeAccountsDatabase()
           }
        }
    }

    private fun importSafetyScoreConfiguration() {
        Injection.Registry.get(ISafetyScore::class).importScoreConfiguration()
    }

    /**
     * Runs from the deactivation alert: the coordinator logs the user out, then setup opens and
     * this activity finishes.
     */
    override fun logoutUser(){
        wrSubscriptionCoordinator.logoutUser()
        startActivity(Intent(this, SetupActivity::class.java))
        finish()
        logger.debug { "User logged out due to Device deactivated"}
    }
}
