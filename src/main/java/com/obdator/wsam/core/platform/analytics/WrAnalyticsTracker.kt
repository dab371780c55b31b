/*
 * Logs Firebase Analytics events and sets default event parameters, but only while isCompliant()
 * holds, meaning appConfigs.featureFlag() and packageFilter.isWMS() are both true; otherwise each
 * method returns false and does nothing. initAnalytics must succeed first, because it alone
 * assigns the lateinit firebaseAnalytics that every logging method reads. It also starts a
 * background collector that keeps licenseType current, and logAnalyticsEvent attaches that value
 * to each event. bundleAnalytics builds a descriptive bundle without any compliance check.
 */
package com.obdator.wsam.core.platform.analytics

import android.content.Context
import android.os.Build
import android.os.Bundle

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.account.data.AccountDatabase
import com.obdator.wsam.core.account.repository.SubscriptionRepository
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IAppVersionInfo
import com.obdator.wsam.core.platform.IPackageFilterHelper

import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn

class WrAnalyticsTracker(val context: Context) : IWrAnalyticsTracker {

    private val appConfigs: IAppConfigs by Injection.inject()
    private val packageFilter: IPackageFilterHelper by Injection.inject()

    /**
     * Stays "Not Set" until the collector first emits, so events logged right after initAnalytics
     * carry the default.
     */
    private var licenseType: String = DEFAULT_LICENSE_TYPE
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun initAnalytics(context: Context): Boolean {
        return if (isCompliant()) {
            FirebaseApp.initializeApp(context)
            firebaseAnalytics = Firebase.analytics
            // Launches the collection and returns at once; initAnalytics does not wait for a
            // license value.
            getLicenseType()
            true
        } else {
            false
        }
    }

    override fun bundleAnalytics(): Bundle {
        return Bundle().apply {
            putString("id", generateUserId())
            putString("app_version", getApplicationVersion())
            // Reports the numeric SDK level, for example "34", not a release name.
            putString("os", Build.VERSION.SDK_INT.toString())
            putString("date", Injection.get<IPrettyTime>().getSimpleDateFormat(REPORT_DATE_TIME_FORMAT))
            putString("region", Locale.getDefault().displayCountry)
        }
    }

    override fun logAnalyticsEvent(event: String): Boolean {
        return if (isCompliant()) {
            // The license type is the only parameter attached to these events.
            val params = ParametersBuilder().apply { param("license_type", licenseType) }
            firebaseAnalytics.logEvent(event, params.bundle)
            true
        } else {
            false
        }
    }

    override fun logScreenViewEvent(screenName: String, screenClass: String): Boolean {
        return if (isCompliant()) {
            val params = ParametersBuilder().apply {
                param("screen_name", screenName)
                param("screen_class", screenClass)
            }
            firebaseAnalytics.logEvent("screen_view", params.bundle)
            true
        } else {
            false
        }
    }

    /**
     * Returns false without touching Firebase when not compliant, so the given params are dropped.
     */
    override fun setDefaultEventParams(params: Bundle): Boolean {
        return if (isCompliant()) {
            firebaseAnalytics.setDefaultEventParameters(params)
            true
        } else {
            false
        }
    }

    private fun generateUserId(): String {
        val uuid = UUID.randomUUID().toString()

        // Returns the stored id when it is non-blank; otherwise it saves the new UUID and returns
        // it, so later calls reuse that id. A UUID is created on every call even when the stored
        // one is used.
        return appConfigs.getAnalyticsUserId().takeIf { it.isNullOrBlank() == false }
            ?: uuid.also {
                appConfigs.setAnalyticsUserId(it)
            }
    }

    private fun getApplicationVersion() : String {
        val appVersionInfo = Injection.get<IAppVersionInfo>()
        // For example, name "2.1" and code 45 give "2.1.45".
        return "${appVersionInfo.getName()}.${appVersionInfo.getCode()}"
    }

    private fun getLicenseType() {
        // Each call creates a new IO scope that keeps collecting, so every emission overwrites
        // licenseType and a null emission resets it to the default.
        CoroutineScope(Dispatchers.IO).launch {
            SubscriptionRepository(AccountDatabase.getDatabase(context))
                .getLicenseCategory()
                .flowOn(Dispatchers.IO)
                .collect {
                    licenseType = it ?: DEFAULT_LICENSE_TYPE
                }
        }
    }

    private fun isCompliant(): Boolean = (appConfigs.featureFlag() && packageFilter.isWMS())

    companion object {
        private const val REPORT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
        private const val DEFAULT_LICENSE_TYPE = "Not Set"
    }
}
