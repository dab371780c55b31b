/*
 * Shows the authorization start screen and sends the user to the login form in a custom tab. This
 * happens right away when deeplink data is stored, or when the Go button is pressed. Each launch
 * clears stored deeplink data and resets the Authy flow before building the activation URL. The
 * screen also watches the integrity check: it subscribes to state changes while the check is not
 * done, shows dialogs on failure or network errors, checks connectivity and integrity again on
 * every resume, and unsubscribes in onDestroy.
 */
package com.obdator.wsam.core.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.obdator.authy.Authy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.browsing.ICustomTabBrowser
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.model.integrity.IntegrityState
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IAuthFormLaunch
import com.obdator.wsam.core.platform.IIntegrityCheck
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.securityProvider.SecurityProviderUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AuthorizingFragment : Fragment(), ICustomTabBrowser {

    private val appConfig by Injection.Registry.inject(IAppConfigs::class)
    private val connChecker by Injection.Registry.inject(IConnChecker::class)
    private val integrityCheck by Injection.Registry.inject(IIntegrityCheck::class)
    private val logger by Injection.Registry.inject(ILogger::class)

    /**
     * Nullable because the view exists only after onCreateView; looked up from the current view on
     * each access.
     */
    private val goButton: Button? get() = view?.findViewById(R.id.authorizationGoButton)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_authorization, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Continue authorization right away when deeplink data is pending
        redirectToLoginPage()

        // Runs before the subscription and before onResume, which both use these integrity
        // dialogs.
        integrityCheck.initIntegrityDialogs(requireContext())

        // Once the integrity check has finished, no subscription is made, so no state-change
        // dialogs are shown from this fragment.
        if (!integrityCheck.isIntegrityDone())
            subscribeToIntegrity()

        goButton?.setOnClickListener {
            // MainScope dispatches on the main thread. No deeplink is passed, so the default empty
            // string is used.
            MainScope().launch {
                launchAuthorization()
            }
        }

        // Logged on each view creation, including when a stored deeplink has already started
        // authorization above.
        Injection.Registry.get(IWrAnalyticsTracker::class).logAnalyticsEvent("auth_start")
    }

    private fun redirectToLoginPage() {
        // Null and empty deeplink data are both skipped, so only a stored URL starts authorization
        // without a click.
        appConfig.getDeeplinkData().takeIf { !it.isNullOrEmpty() }?.let { deeplinkUrl ->
            launchAuthorization(deeplinkUrl)
        }
    }

    /** SUBSCRIPTIONS **/
    private fun subscribeToIntegrity() {
        // The fragment is the subscriber key, and the same reference is passed to unSubscribe in
        // onDestroy. Only FAILED and NETWORK_ERROR lead to a dialog; every other state, including
        // null, is logged as an error.
        integrityCheck.currentState.subscribe(this) { _, newState ->
            when (newState) {
                IntegrityState.FAILED -> integrityCheck.showIntegrityDialog()
                IntegrityState.NETWORK_ERROR -> connChecker.showAlertBecauseUserIsOffline(requireContext())
                else -> logger.error { "Non-subscribed IntegrityState::${newState?.name}" }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // check network connectivity
        if (!connChecker.isNetworkConnected(requireContext())) {
            connChecker.showAlertBecauseUserIsOffline(requireContext())
        }

        // Handling of the integrity response is skipped while the Play services dialog is already
        // showing.
        if (!integrityCheck.playServiceDialog.isShowing)
            integrityCheck.handleIntegrityCheckResponse()

        // The Play services security provider is updated on every resume, off the main thread as
        // the updater requires.
        val appContext = requireContext().applicationContext
        // The application context is read before launching, so the IO job never calls
        // requireContext, which throws once the fragment is detached.
        CoroutineScope(Dispatchers.IO).launch { SecurityProviderUpdater.updateSecurityProviderSync(appContext) }
    }

    override fun onDestroy() {
        // Unsubscribing with the same fragment reference stops the state callbacks, which call
        // requireContext.
        integrityCheck.currentState.unSubscribe(this)
        integrityCheck.tamperAppAlert.dismiss()
        super.onDestroy()
    }

    /*  **  AUTHORIZATION    */
    private fun launchAuthorization(deeplinkUrl: String = "") {
        // Deeplink data is cleared first, so a later view creation does not start authorization
        // again with the same URL.
        appConfig.clearDeeplinkData()
        Authy.resetAuthorizationFlow()
        // A null response ends the method and no custom tab opens. Otherwise its authorizationURL
        // is turned into an activation URL and opened in a custom tab.
        val response = authorize(deeplinkUrl)
        val authFormLaunch = Injection.Registry.get(IAuthFormLaunch::class)
        response?.let {
            authFormLaunch.launchUrlInCustomTab(
                requireContext(),
                authFormLaunch.buildUrlForActivation(it.authorizationURL)
            )
        }
    }
}
