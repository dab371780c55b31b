package com.obdator.wsam.core.platform.state

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obdator.authy.IAuthy
import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.token.ITokenFacade
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.browsing.ICustomTabBrowser
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.views.activities.DashboardActivity
import com.obdator.wsam.core.views.fragments.AuthorizingFragment
import com.obdator.wsam.core.views.fragments.WelcomeFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * AuthorizationState states implement IAuthorizationState.
 * In addition to the IAuthorizationState hierarchy, this class
 * implements ICustomTabBrowser so it can be used anywhere we need to launch a Browser Activity.
 */
sealed class AuthorizationState : IAuthorizationState, ICustomTabBrowser {

    companion object {
        const val SCHEME = "wsam"
        const val CHROMIUM_ACTIVITY_ALIAS = "com.google.android.apps.chrome.IntentDispatcher"
        const val TAG_WELCOME = "WelcomeFragment"
        const val TAG_AUTHORIZING = "AuthorizationFragment"

        /**
         * @param isAuthorized - whether the user is already authorized
         * @param intent - the Intent to inspect for the authorization redirect deeplink.
         */
        fun determineCurrentAppState(isAuthorized: Boolean, intent: Intent): IAuthorizationState {
            val configs = Injection.Registry.get(IAppConfigs::class)
            val appSetupComplete = configs.appSetupComplete()
            // Only the scheme is checked; host and path are not, so any Intent using this scheme
            // counts as the redirect.
            val intentIsRedirectDeeplink = intent.scheme == SCHEME
            return when {
                isAuthorized && appSetupComplete -> ApplicationSetupComplete
                isAuthorized && !appSetupComplete -> AuthorizationFinished
                !isAuthorized && intentIsRedirectDeeplink -> FinishTokenExchange(
                    intent.dataString!!
                )
                !isAuthorized && !intentIsRedirectDeeplink -> NotAuthorized
                else -> NotAuthorized
            }
        }
    }

    /**
     * Shows the authorizing view when the user isn't authorized yet.
     */
    object NotAuthorized : AuthorizationState() {
        override fun handleCurrentState(context: Context) {
            // Posted to the main thread so the fragment transaction runs on the UI thread even if
            // called from elsewhere.
            MainScope().launch {
                // Not added to the back stack, so Back cannot return to a blank setup frame.
                this@NotAuthorized.showSetupView(
                    context,
                    AuthorizingFragment(),
                    TAG_AUTHORIZING,
                    false
                )
            }
        }
    }

    /**
     * state which takes the redirect deeplink, receives a code as a query
     * parameter and uses that to complete authorization and get the tokens
     */
    class FinishTokenExchange(val token: String) : AuthorizationState() {
        override fun handleCurrentState(context: Context) {
            // The facade only needs a service; exchangeAsync comes from the interface, wired to
            // the registry's IOauthService.
            val tokenExchange = object : ITokenFacade {
                override val service = Injection.Registry.get(IOauthService::class)
            }
            CoroutineScope(Dispatchers.Main).launch {
                val either = tokenExchange.exchangeAsync(token)
                when (either) {
                    is Success ->
                        this@FinishTokenExchange.showSetupView(
                            context,
                            WelcomeFragment(),
                            TAG_WELCOME
                        )
                    is Failure -> {
                        // Logs both the numeric code and the full failure before sending the user
                        // back to the authorizing view to retry.
                        logger.error { "***DebugToken Exchange Failure: ${either.value.code.code} ${either.value}" }
                        this@FinishTokenExchange.showSetupView(
                            context,
                            AuthorizingFragment(),
                            TAG_AUTHORIZING
                        )
                    }
                }
            }
        }
    }

    /**
     * provides the UI to finish app setup once authorized.
     */
    object AuthorizationFinished : AuthorizationState() {
        override fun handleCurrentState(context: Context) {
            // Runs synchronously on the caller's thread, unlike the other states.
            this@AuthorizationFinished.showSetupView(
                context,
                WelcomeFragment(),
                TAG_WELCOME
            )
        }
    }

    /**
     * final state when setup is complete; opens the dashboard.
     */
    object ApplicationSetupComplete : AuthorizationState() {
        override fun handleCurrentState(context: Context) {
            MainScope().launch {
                launchActivity<DashboardActivity>(context)
            }
        }
    }

    // Starts T and finishes the current activity; does nothing if context isn't an Activity.
    inline fun <reified T : Activity> launchActivity(context: Context) {
        if (context is Activity) {
            context.startActivity(Intent(context, T::class.java))
            context.finish()
        }
    }

    /**
     * Resolved lazily from the registry on first access, so the registry must be populated before
     * a state uses them.
     */
    protected val authy by Injection.Registry.inject(IAuthy::class)
    protected val logger by Injection.Registry.inject(ILogger::class)


    /**
     * Both supertypes declare authorize; this pins the ICustomTabBrowser implementation.
     */
    override fun authorize(url: String): AuthorizationResponse? = super<ICustomTabBrowser>.authorize(url)

    /**
     * Swaps the fragment in the setup frame; ignored silently when the context isn't a
     * FragmentActivity or is finishing or destroyed, since committing then would throw.
     */
    fun showSetupView(
        fragmentActivity: Context,
        fragment: Fragment,
        tag: String,
        addToBackStack: Boolean = true
    ) {
        (fragmentActivity as? FragmentActivity)?.let { activity ->
            if (activity.isFinishing ||
                activity.supportFragmentManager.isDestroyed
            ) return
            activity.supportFragmentManager.beginTransaction().apply {
                replace(R.id.activitySetupFrame, fragment, tag)
                // The tag doubles as the back stack entry name.
                if (addToBackStack) addToBackStack(tag)
                commit()
            }
        }
    }
}
