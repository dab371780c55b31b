package com.obdator.wsam.core.views.activities

import android.content.Intent
import android.os.Bundle

import com.obdator.authy.Authy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IProcessor
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.oneTrust.IOneTrustController
import com.obdator.wsam.core.platform.scanning.IAVController
import com.obdator.wsam.core.platform.state.AuthorizationState
import com.obdator.wsam.core.views.fragments.WelcomeFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry activity that routes the app start based on the current authorization state.
 */
class SetupActivity : WsamFragmentActivity(), WelcomeFragment.WelcomeFragmentListener {
    // Dependency Injection
    private val processor: IProcessor by Injection.Registry.inject(IProcessor::class)
    private val subscriptionCoordinator: IWrSubscriptionCoordinator by Injection.Registry.inject(IWrSubscriptionCoordinator::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val appConfig : IAppConfigs by Injection.Registry.inject(IAppConfigs::class)
    private val oneTrustController : IOneTrustController by Injection.Registry.inject(IOneTrustController::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Upgrade and deeplink data are read before routing so the state handling below can see
        // them.
        handleAccountUpgrade(intent)

        // Pull data from incoming deeplinks
        handleDeeplinkWithAccountInformation()

        // Just start the Dashboard for other processes
        if (processor.isMainProcess) {
            setContentView(R.layout.activity_setup)
            handleAppState(intent)
        } else {
            // This posts to the UI thread, so finish() runs after onCreate returns rather than
            // inside it.
            runOnUiThread {
                startActivity(when {
                    // Non-main processes skip the layout and state routing and just relaunch
                    // either the dashboard or this activity.
                    Authy.isAuthorized() -> Intent(this@SetupActivity, DashboardActivity::class.java)
                    else -> Intent(this@SetupActivity, SetupActivity::class.java)
                })
                finish()
            }
        }

        Injection.Registry.get(IWrAnalyticsTracker::class).logAnalyticsEvent("wms_launch_activity")

        //Register One trust Consent Callback Receiver
        oneTrustController.registerOtCategoryConsentReceiver(applicationContext)

        //Show the One trust consent banner
        oneTrustController.triggerConsentBanner(this)
    }

    /**
     * Stores the account information from the deeplink's query parameter (if it exists)
     * in the app configs.
     */
    private fun handleDeeplinkWithAccountInformation() {
        // This is a no-op when the launch intent has no URI or the URI lacks the "data" query
        // parameter.
        intent.data?.let { data ->
            data.getQueryParameter(ACCOUNT_CREDS_DEEPLINK_PARAM)?.let {
                appConfig.setDeeplinkData(it)
            }
        }
    }


    private fun handleAppState(intent: Intent) {
        // Routing depends on both authorization and the launch intent; each state then drives this
        // activity itself.
        val currentState = AuthorizationState.determineCurrentAppState(Authy.isAuthorized(), intent)
        currentState.handleCurrentState(this)
    }

    fun handleAccountUpgrade(intent: Intent) {
        subscriptionCoordinator.receiveUpgradeSuccess(intent)
    }

    /** Handle onclick events from the {@link WelcomeFragment} */
    override fun onGoButtonClicked() {
        val connChecker = Injection.Registry.get(IConnChecker::class)
        // When offline, the user is alerted and nothing else starts, so this screen stays open.
        if (!connChecker.isNetworkConnected(this)) {
            connChecker.showAlertBecauseUserIsOffline(this)
            return
        }
        checkSubscription()
        Injection.Registry.get(IAVController::class).start()
        // Going on from the welcome screen completes the app setup, so the next start opens the
        // dashboard.
        appConfig.markAppSetupCompletion(true)

        // Note: the symbol :: refers to the KClass, versus instance
        startActivity( if (Authy.isAuthorized()) Intent(this, DashboardActivity::class.java) else Intent(this, SetupActivity::class.java) )
        finish()
    }

    private fun checkSubscription() {
        // The subscription check runs off the main thread because the activity finishes right
        // after this call.
        CoroutineScope(Dispatchers.IO).launch {
            // Subscribing before the check ensures the first status result reaches
            // onAccountStatusChange.
            subscriptionCoordinator.subscribeToAccountStatus(ACCOUNT_SUBSCRIPTION_IDENTIFIER, ::onAccountStatusChange)
            subscriptionCoordinator.checkAccountStatus()
        }
    }

    /***
     * Handles an account status change by passing the new expiration days to the subscription
     * coordinator, then stops listening for further changes.
     */
    internal fun onAccountStatusChange(oldValue: Int, newValue: Int) {
        logger.debug { "Expiration was called from: SetupActivity with $newValue days" }
        // Only the new expiry value is used; after one change the listener unsubscribes, so it
        // fires at most once per subscription.
        subscriptionCoordinator.handleExpirationStatus(newValue)
        subscriptionCoordinator.unsubscribeToAccountStatus(ACCOUNT_SUBSCRIPTION_IDENTIFIER)
    }

    companion object {
        const val ACCOUNT_CREDS_DEEPLINK_PARAM = "data"
        const val TAG_WELCOME = "WelcomeFragment"
        const val CHROMIUM_ACTIVITY_ALIAS = "com.google.android.apps.chrome.IntentDispatcher"
        private const val ACCOUNT_SUBSCRIPTION_IDENTIFIER = "ACCOUNT_SUBSCRIPTION_IDENTIFIER"
    }

    /**
     * This releases the consent receiver registered in onCreate on the application context, so it
     * doesn't outlive this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        //Un-Register One trust Consent Callback Receiver
        oneTrustController.unRegisterOtCategoryConsentReceiver(applicationContext)
    }
}
