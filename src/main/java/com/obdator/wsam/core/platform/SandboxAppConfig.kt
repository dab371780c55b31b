/*
 * Supplies an app configuration that stores nothing. Every getter returns a fixed default (false,
 * an empty string, null or 0L), and every set, mark and clear method ignores its argument. Writes
 * are therefore never visible to later reads, so callers always see a state that was never set up.
 */
package com.obdator.wsam.core.platform

import com.obdator.wsam.core.model.dashboard.OptionSelection

class SandboxAppConfig: IAppConfigs {

    /**
     * Returns an empty string rather than null, so callers get no category without needing a null
     * check.
     */
    override fun licenseCategory(): String {
        return ""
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

    /**
     * Calling markUpgradeSuccess(true) and then upgradeSuccess() still yields false.
     */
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

    override fun getAnalyticsUserId(): String {
        return ""
    }

    override fun setAnalyticsUserId(id: String) {
    }

    override fun featureFlag(): Boolean {
        return false
    }

    override fun markFeatureFlag(value: Boolean) {
    }

    /**
     * Reports every feature as undiscovered, whatever option is passed.
     */
    override fun isFeatureDiscovered(feature: OptionSelection): Boolean {
        return false
    }

    override fun markFeatureDiscovered(feature: OptionSelection) {
    }

    /**
     * Unlike the other string getters, this one returns null instead of an empty string.
     */
    override fun legacyKeycode(): String? {
        return null
    }

    override fun getSmsEnabledState(): Boolean {
        return false
    }

    override fun setSmsEnabledState(value: Boolean) {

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

    /**
     * Returns 0L even after setVpnConnectionStartTime, since that setter keeps nothing.
     */
    override fun getVpnConnectionStartTime(): Long {
        return 0L
    }

    override fun setVpnConnectionStartTime(time: Long) {
    }
    override fun clearVpnConnectionStartTime() {
    }
    override fun markAppSetupCompletion(value: Boolean) {
    }

    /**
     * Setup is always reported as incomplete, even after markAppSetupCompletion(true).
     */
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

    /**
     * Both deeplink getters return an empty string, whatever set or clear calls came before.
     */
    override fun getDeeplinkData(): String {
        return ""
    }

    override fun setDeeplinkData(deeplinkKeycode: String) {
    }

    override fun getKeycodeAddedDeeplinkData(): String {
        return ""
    }

    override fun setKeycodeAddedDeeplinkData(value: String) {
    }

    override fun getRedBullFlag(): Boolean {
        return false
    }

    override fun setRedBullFlag(flag: Boolean) {
    }
    /**
     * Returns false even after markUserControlled(true).
     */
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
