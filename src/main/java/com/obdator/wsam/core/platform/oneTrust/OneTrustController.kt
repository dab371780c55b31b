package com.obdator.wsam.core.platform.oneTrust

import android.content.Context
import android.content.IntentFilter

import androidx.fragment.app.FragmentActivity

import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.components.LocaleUtility
import com.obdator.wsam.core.platform.IAppConfigs

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

class OneTrustController : IOneTrustController {
    /**
     * Resolved lazily, so the registry must hold an ILogger before the first log call.
     */
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    /**
     * Only set in initOneTrustSdk; calling triggerPreferenceCenterBanner or a SUCCESS callback
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var otPublishersHeadlessSDK: OTPublishersHeadlessSDK
    /**
     * Moves from IDLE to SUCCESS or FAILURE once the SDK callback fires.
     */
    private val oneTrustState = Observable(OneTrustState.IDLE)
    private val otCategoryConsentReceiver = OtCategoryConsentReceiver()
    private val mainScope = MainScope()

    private fun getTheLocaleLanguage(): String {
        return if (LocaleUtility.isJapaneseLocale()) {
            JAPANESE_STRING
        } else {
            ENGLISH_STRING
        }
    }

    /**
     * Function to initialize the OneTrust SDK
     *
     * @param context Context
     * @return true if SDK initialization was started else false
     */
    override fun initOneTrustSdk(context: Context): Boolean {
        // Returning false here leaves the SDK unset, so later callers must also check the flag.
        if (!isOneTrustEnabled()) return false
        otPublishersHeadlessSDK = OTPublishersHeadlessSDK(context)
        // Start is asynchronous; true only means it began, and the outcome arrives via
        // oneTrustState.
        otPublishersHeadlessSDK.startSDK(
            DOMAIN_URL, DOMAIN_ID, getTheLocaleLanguage(), null, false,
            object : OTCallback {
                override fun onSuccess(otSuccessResponse: OTResponse) {
                    // Triggered if SDK has successfully fetched the data.
                    val responseData = otSuccessResponse.responseData
                    logger.debug { "OneTrust:: OneTrust initialized successfully $responseData" }
                    this@OneTrustController.oneTrustState.set(OneTrustState.SUCCESS)
                }

                override fun onFailure(otErrorResponse: OTResponse) {
                    // Triggered if SDK has failed to fetch the data.
                    logger.debug { "OneTrust:: Failed to initialize OneTrust $otErrorResponse" }
                    this@OneTrustController.oneTrustState.set(OneTrustState.FAILURE)
                }
            })
        return true
    }

    /**
     * Function to trigger the consent banner
     *
     * @param activity FragmentActivity
     */
    override fun triggerConsentBanner(activity: FragmentActivity): Boolean {
        if (!isOneTrustEnabled()) return false

        // Subscribing instead of showing at once lets the banner wait until startup succeeds; each
        // call adds another subscription keyed on this controller.
        val activityRef = WeakReference(activity)
        oneTrustState.subscribe(this) { _, otState ->
            mainScope.launch {
                val currentActivity = activityRef.get()
                if (otState == OneTrustState.SUCCESS && currentActivity != null &&
                    !currentActivity.isFinishing && !currentActivity.isDestroyed
                ) {
                    otPublishersHeadlessSDK.setupUI(currentActivity, 0)
                }
            }
        }
        return true
    }

    /**
     * Function to trigger the preference center banner
     *
     * @param activity FragmentActivity
     */
    override fun triggerPreferenceCenterBanner(activity: FragmentActivity): Boolean {
        if (!isOneTrustEnabled()) return false
        // Called directly with no state check, so it assumes init already ran.
        otPublishersHeadlessSDK.showPreferenceCenterUI(activity)
        return true
    }

    /**
     * Function to register consent receiver for OT
     *
     * @param context Context
     * @return true if receiver is registered else false
     */
    override fun registerOtCategoryConsentReceiver(context: Context): Boolean {
        if (!isOneTrustEnabled()) return false
        // Not exported, so only broadcasts from this app reach the receiver;
        // Context.RECEIVER_NOT_EXPORTED needs API 33 or later.
        context.registerReceiver(
            otCategoryConsentReceiver, IntentFilter(PERFORMANCE_PREFERENCE_CATEGORY_ID),
            Context.RECEIVER_NOT_EXPORTED
        )
        return true
    }

    /**
     * Function to unregister consent receiver for OT
     *
     * @param context Context
     * @return true if OneTrust is enabled else false
     */
    override fun unRegisterOtCategoryConsentReceiver(context: Context): Boolean {
        if (!isOneTrustEnabled()) return false

        // Unregistering a receiver that was never registered throws IllegalArgumentException; it
        // is logged and true is still returned.
        try {
            context.unregisterReceiver(otCategoryConsentReceiver)
        } catch (e: IllegalArgumentException) {
            logger.error { e.message }
        }
        return true
    }

    override fun isOneTrustEnabled(): Boolean {
        return Injection.Registry.get(IAppConfigs::class).oneTrustFeatureFlag()
    }

    private companion object {
        private const val DOMAIN_URL = "cdn.cookielaw.org"
        private const val DOMAIN_ID = "YOUR_ONETRUST_DOMAIN_ID"
        private const val ENGLISH_STRING = "en"
        private const val JAPANESE_STRING = "ja"

        // the preference id of the analytics category from the OneTrust console
        private const val PERFORMANCE_PREFERENCE_CATEGORY_ID = "C0002"
    }
}
