/*
 * Declares the app-wide values other code sets and reads back through one interface. Most are
 * Boolean markers paired with a reader of the same name; a few are String or Long values with
 * their own clear calls. Some readers, such as showUpgradeNotification, isUpgradeUser and
 * showAllFilesAccessPermission, have no setter here.
 */
package com.obdator.wsam.core.platform

import com.obdator.wsam.core.model.dashboard.OptionSelection

interface IAppConfigs {
    fun setDeeplinkData(deeplinkKeycode: String)
    /**
     * Nullable, unlike getKeycodeAddedDeeplinkData, so callers must handle a missing deeplink.
     */
    fun getDeeplinkData(): String?
    fun setKeycodeAddedDeeplinkData(value: String)
    fun clearDeeplinkData()
    fun clearKeycodeAddedDeeplinkData()
    fun getKeycodeAddedDeeplinkData(): String
    fun markAppSetupCompletion(value: Boolean)
    fun markSetupNotificationCompletion(value: Boolean)
    fun initialScanComplete(): Boolean
    fun markInitialScanCompletion(value: Boolean)
    fun setupNotificationsComplete(): Boolean
    fun markDeviceRooted(value: Boolean)
    fun deviceRooted(): Boolean
    fun appSetupComplete(): Boolean
    fun userControlled(): Boolean
    fun markUserControlled(value: Boolean)
    fun markChromeSecurityValue(value: Boolean)
    fun chromeSecurityEnabled(): Boolean
    fun showUpgradeNotification(): Boolean
    fun upgradeSuccess(): Boolean
    fun markUpgradeSuccess(value: Boolean)
    fun isUpgradeUser(): Boolean
    fun permissionDisplayed(): Boolean
    fun markPermissionDisplayed(value: Boolean)
    fun showAllFilesAccessPermission(): Boolean

    fun setSMSFirstScan(value: Boolean)
    fun isSMSFirstScan(): Boolean
    fun setRCSFirstScan(value: Boolean)
    fun isRCSFirstScan(): Boolean
    fun getSmsEnabledState(): Boolean
    fun setSmsEnabledState(value: Boolean)

    fun setRedBullFlag(flag: Boolean)
    fun getRedBullFlag(): Boolean

    fun setOneTrustFeatureFlag(value: Boolean)
    fun oneTrustFeatureFlag(): Boolean


    /**
     * The VPN start time is a Long with its own clear call, separate from the Boolean flags.
     */
    fun setVpnConnectionStartTime(time: Long)
    fun getVpnConnectionStartTime(): Long
    fun clearVpnConnectionStartTime()

    fun featureFlag(): Boolean
    fun markFeatureFlag(value: Boolean)

    /**
     * Discovery is tracked per OptionSelection value rather than as one flag.
     */
    fun markFeatureDiscovered(feature: OptionSelection)
    fun isFeatureDiscovered(feature: OptionSelection): Boolean

    fun markBadSMSDetected(value: Boolean)
    fun isBadSMSDetected(): Boolean
    fun setAnalyticsUserId(id: String)
    fun getAnalyticsUserId(): String
    fun markLicenseCategory(value: String)
    fun licenseCategory(): String
    /**
     * Nullable and with no setter here, unlike licenseCategory, which returns a non-null String.
     */
    fun legacyKeycode(): String?
}
