package com.obdator.wsam.core.platform.remoteConfig

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.isDebugBuild
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker

/**
 * Manages Firebase Remote Config for feature flags and configuration.
 *
 * Currently manages:
 * - IS_RCS_SCANNING_ENABLED: Kill switch for RCS scanning
 * - REDBULL_ACTIVATION_DELAY_MS
 * - SUBSCRIPTION_VERIFY_MAX_ATTEMPTS
 * - SUBSCRIPTION_VERIFY_DELAY_MS
 */
object RemoteConfigManager {

    private const val KEY_IS_RCS_SCANNING_ENABLED = "IS_RCS_SCANNING_ENABLED"
    private const val KEY_REDBULL_ACTIVATION_DELAY_MS = "REDBULL_ACTIVATION_DELAY_MS"
    private const val KEY_SUBSCRIPTION_VERIFY_MAX_ATTEMPTS = "SUBSCRIPTION_VERIFY_MAX_ATTEMPTS"
    private const val KEY_SUBSCRIPTION_VERIFY_DELAY_MS = "SUBSCRIPTION_VERIFY_DELAY_MS"

    /**
     * Both calls are async and not awaited, so reads right after first access may briefly see
     * static defaults rather than the XML defaults.
     */
    private val remoteConfig = Firebase.remoteConfig.apply {
        // Set defaults from XML resource
        setDefaultsAsync(R.xml.remote_config_defaults)

        // Zero interval lets every debug fetch hit the server; release builds reuse cached values
        // for up to 3600 seconds.
        val minimumFetchInterval = if (isDebugBuild()) 0L else 3600L // 1 hour in release, 0 (immediate) in debug

        // Configure fetch settings from build configuration
        val configSettings = remoteConfigSettings {
            this.minimumFetchIntervalInSeconds = minimumFetchInterval
        }
        setConfigSettingsAsync(configSettings)
    }

    /**
     * Checks if RCS scanning is enabled.
     * This is the KILL SWITCH for the feature.
     */
    fun isRcsScanningEnabled(): Boolean {
        // A blank, missing or malformed value keeps scanning on, so only a strict "false" or
        // "FALSE" from the server turns the feature off.
        val rawValue = remoteConfig.getString(KEY_IS_RCS_SCANNING_ENABLED)
        // Note: returns false only if the value is exactly "false", true otherwise (including empty/blank)
        return rawValue.isBlank() || rawValue.toBooleanStrictOrNull() != false
    }

    /**
     * Gets the delay in milliseconds before entitlements should be verified after a Red Bull redemption.
     */
    fun getRedbullActivationDelayMs(): Long {
        // Falls back to the XML default, or 0 when the key is absent there too or the value isn't
        // a number.
        return remoteConfig.getLong(KEY_REDBULL_ACTIVATION_DELAY_MS)
    }

    /**
     * Gets the maximum number of retry attempts for subscription verification.
     */
    fun getSubscriptionVerifyMaxAttempts(): Long {
        return remoteConfig.getLong(KEY_SUBSCRIPTION_VERIFY_MAX_ATTEMPTS)
    }

    /**
     * Gets the delay in milliseconds between subscription verification retry attempts.
     */
    fun getSubscriptionVerifyDelayMs(): Long {
        return remoteConfig.getLong(KEY_SUBSCRIPTION_VERIFY_DELAY_MS)
    }

    /**
     * Fetches new values from Firebase and activates them.
     *
     * @param onComplete Callback invoked when fetch completes (success or failure)
     */
    fun fetchAndActivate(onComplete: (Boolean) -> Unit = {}) {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                val activated = task.isSuccessful && task.result == true
                val rawValue = remoteConfig.getString(KEY_IS_RCS_SCANNING_ENABLED)
                // Same parse as isRcsScanningEnabled so the analytics event matches what callers
                // see; "False" or "no" also count as enabled because strict parsing yields null
                // for them.
                val isEnabled = rawValue.isBlank() || rawValue.toBooleanStrictOrNull() != false

                if (task.isSuccessful) {
                    Injection.Registry.get<ILogger>().debug {
                        "RemoteConfigManager: fetchAndActivate success=true " +
                                "activated=$activated IS_RCS_SCANNING_ENABLED=$rawValue " +
                                "REDBULL_ACTIVATION_DELAY_MS=${remoteConfig.getLong(KEY_REDBULL_ACTIVATION_DELAY_MS)} " +
                                "SUBSCRIPTION_VERIFY_MAX_ATTEMPTS=${remoteConfig.getLong(KEY_SUBSCRIPTION_VERIFY_MAX_ATTEMPTS)} " +
                                "SUBSCRIPTION_VERIFY_DELAY_MS=${remoteConfig.getLong(KEY_SUBSCRIPTION_VERIFY_DELAY_MS)}"
                    }
                } else {
                    // Exception can be null on a failed task, hence the fallbacks.
                    val errorMessage = task.exception?.message ?: "Unknown error"
                    val errorType = task.exception?.javaClass?.simpleName ?: "Exception"
                    Injection.Registry.get<ILogger>().debug {
                        "RemoteConfigManager: fetchAndActivate failed with $errorType: $errorMessage " +
                                "Using cached config IS_RCS_SCANNING_ENABLED=$rawValue " +
                                "REDBULL_ACTIVATION_DELAY_MS=${remoteConfig.getLong(KEY_REDBULL_ACTIVATION_DELAY_MS)} " +
                                "SUBSCRIPTION_VERIFY_MAX_ATTEMPTS=${remoteConfig.getLong(KEY_SUBSCRIPTION_VERIFY_MAX_ATTEMPTS)} " +
                                "SUBSCRIPTION_VERIFY_DELAY_MS=${remoteConfig.getLong(KEY_SUBSCRIPTION_VERIFY_DELAY_MS)}"
                    }
                }

                // Log analytics event for feature flag state
                val eventName = if (isEnabled) {
                    "rcs_scanning_enabled"
                } else {
                    "rcs_scanning_disabled"
                }
                // Sent on every completion, including failures, reflecting whichever values are
                // active at that moment.
                Injection.Registry.get<IWrAnalyticsTracker>().logAnalyticsEvent(eventName)

                // Reports fetch success, not whether new values were activated.
                onComplete(task.isSuccessful)
            }
    }
}
