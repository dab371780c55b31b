package com.obdator.wsam.core.platform

import com.obdator.wsam.core.model.dashboard.OptionSelection

class SandboxAppConfig: IAppConfigs {

    override fun licenseCategory(): String? {
        return null
    }

    override fun markLicenseCategory(value: String) {
    }

    override fun upgradeSuccess(): Boolean {
        return false
    }

    override fun setOneTrustFeatureFlag(value: Boolean) {

    }

    override fun oneTrustFeatureFlag(): Boolean {
        return false
    }

    override fun markUpgradeSuccess(value: Boolean) {

    }

    override fun isUpgradeUser(): Boolean {
        return false
    }

    override fun isSMSFirstScan(): Boolean {
        return false
    }

    override fun setSMSFirstScan(value: Boolean) {

    }

    override fun isRCSFirstScan(): Boolean {
        return false
    }

    override fun setRCSFirstScan(value: Boolean) {

    }

    override fun chromeSecurityEnabled(): Boolean {
        return false
    }

    override fun markChromeSecurityValue(value: Boolean) {
    }

    override var analyticsUserId: String
        get() {
            return ""
        }
        set(_) {
        }

    override fun featureFlag(): Boolean {
        return false
    }

    override fun markFeatureFlag(value: Boolean) {
    }

    override fun isFeatureDiscovered(feature: OptionSelection): Boolean {
        return false
    }

    override fun markFeatureDiscovered(feature: OptionSelection) {
    }

    override fun legacyKeycode(): String? {
        return null
    }

    override var smsEnabledState: Boolean
        get() {
            return false
        }
        set(value) {

        }

    override fun deviceRooted(): Boolean {
        return false
    }
    override fun markDeviceRooted(value: Boolean) {
    }
    override fun isBadSMSDetected(): Boolean {
        return false
    }
    override fun markBadSMSDetected(value: Boolean) {
    }

    override var vpnConnectionStartTime: Long
        get() {
            return 0L
        }
        set(_) {
        }
    override fun clearVpnConnectionStartTime() {
    }
    override fun markAppSetupCompletion(value: Boolean) {
    }

    override fun appSetupComplete(): Boolean {
        return false
    }

    override fun showUpgradeNotification(): Boolean {
        return false
    }

    override fun markSetupNotificationCompletion(value: Boolean) {
    }

    override fun showAllFilesAccessPermission(): Boolean {
        return false
    }

    override fun setupNotificationsComplete(): Boolean {
        return false
    }

    override fun initialScanComplete(): Boolean {
        return false
    }

    override fun markInitialScanCompletion(value: Boolean) {
    }

    override fun markPermissionDisplayed(value: Boolean) {
    }

    override var deeplinkData: String
        get() {
            return ""
        }
        set(_) {
        }
    override var keycodeAddedDeeplinkData: String
        get() {
            return ""
        }
        set(_) {
        }

    override var redBullFlag: Boolean
        get() {
            return false
        }
        set(_) {
        }
    override fun userControlled(): Boolean {
        return false
    }

    override fun markUserControlled(value: Boolean) {
    }

    override fun permissionDisplayed(): Boolean {
        return false
    }

    override fun clearDeeplinkData() {
    }

    override fun clearKeycodeAddedDeeplinkData() {
    }

}
