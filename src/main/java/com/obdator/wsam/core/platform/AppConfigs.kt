/*
 * Persists app state flags and small values in the default SharedPreferences, with a read method
 * and a write method for each key. When a key is absent, each reader returns a default: false for
 * booleans, 0 for the timestamp, and an empty string for the string values. Most boolean writes go
 * through the private edit helper, which commits synchronously. String, long and several boolean
 * writes use apply instead. A few answers combine keys, such as whether the user is an upgrade
 * user or whether the all-files permission screen should show.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment

import androidx.preference.PreferenceManager

import com.obdator.wsam.core.model.dashboard.OptionSelection

class AppConfigs(val context: Context) : IAppConfigs {

    /**
     * Every key below lives in this one default preferences file, so methods that share a key
     * constant read and write the same value.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        // Keys not marked private can be read by other code. Changing any key string leaves
        // earlier stored values unreachable, and the readers then fall back to their defaults.
        const val KEY_USER_CONTROLLED = "KEY_USER_CONTROLLED"
        private const val APP_SETUP_COMPLETE = "KEY_APP_SETUP_COMPLETE"
        private const val SCANNING_COMPLETE = "KEY_INITIAL_SCAN"
        private const val SMS_DETERMINATION = "SMS_DETERMINATION"
        private const val FEATURE_DISCOVERED_SUFFIX = "_feature_discovered"
        private const val RCS_READING = "rcs_reading"
        private const val SMS_READING = "sms_reading"
        private const val KEY_DEVICE_ROOTED = "isDeviceRooted"
        private const val KEY_LICENSE_TYPE = "license_type"
        private const val KEY_UPGRADE_SUCCESS = "upgrade_success"
        private const val KEY_SETUP_NOTIFICATION = "hasSetupNotificationDisplayed"
        private const val CHROME_SECURITY = "chrome_security"
        const val KEY_PERMISSION_DISPLAYED = "hasPermissionsActivityDisplayed"
        private const val KEY_ANALYTICS_USER_ID = "analyticsUserId"
        const val VPN_INFO_SHOWN = "vpn_info_shown"
        private const val KEY_FEATURE_FLAG = "featureFlag"
        const val KEY_DEEPLINK_DATA: String = "deeplinkData"
        const val KEY_NEW_KEYCODE_ADDED: String = "newKeycodeAdded"
        const val KEY_BAD_SMS_DETECTED: String = "badsmsdetected"
        private const val KEY_ONE_TRUST_FEATURE_FLAG = "oneTrustFlag"
        const val KEY_VPN_CONNECTION_START_TIME = "vpn_connection_start_time"

        // These three keys are only tested for presence in isUpgradeUser; this class never reads
        // their values.
        const val UPGRADE_LICENSE_INFO: String = "PREF_LICENSE_INFO"
        const val UPGRADE_LICENSE_INFO_STORED: String = "PREF_LICENSE_INFO_STORED"
        const val UPGRADE_EULA_ACCEPTED: String = "eula.accepted.2"
    }

    override fun appSetupComplete(): Boolean {
        return prefs.getBoolean(APP_SETUP_COMPLETE, false)
    }

    override fun markAppSetupCompletion(value: Boolean) {
        edit(APP_SETUP_COMPLETE, value)
    }

    override fun initialScanComplete(): Boolean {
       return prefs.getBoolean(SCANNING_COMPLETE, false)
    }

    override fun markInitialScanCompletion(value: Boolean) {
        edit(SCANNING_COMPLETE, value)
    }

    override fun setupNotificationsComplete(): Boolean {
        return prefs.getBoolean(KEY_SETUP_NOTIFICATION , false)
    }

    override fun markSetupNotificationCompletion(value: Boolean) {
        edit(KEY_SETUP_NOTIFICATION, value)
    }

    override fun chromeSecurityEnabled(): Boolean {
        return prefs.getBoolean(CHROME_SECURITY , false)
    }

    override fun markChromeSecurityValue(value: Boolean) {
        edit(CHROME_SECURITY, value)
    }

    override fun permissionDisplayed(): Boolean {
        return prefs.getBoolean(KEY_PERMISSION_DISPLAYED , false)
    }

    override fun markPermissionDisplayed(value: Boolean) {
        edit(KEY_PERMISSION_DISPLAYED, value)
    }

    override fun deviceRooted(): Boolean {
        return prefs.getBoolean(KEY_DEVICE_ROOTED , false)
    }

    override fun markDeviceRooted(value: Boolean) {
        edit(KEY_DEVICE_ROOTED, value)
    }

    override fun licenseCategory(): String {
        return prefs.getString(KEY_LICENSE_TYPE, "")
    }

    /**
     * apply makes the value visible in memory at once but writes it to disk later, unlike the
     * boolean setters that go through edit.
     */
    override fun markLicenseCategory(value: String) {
        prefs.edit().putString(KEY_LICENSE_TYPE, value).apply()
    }

    override fun upgradeSuccess(): Boolean {
        return prefs.getBoolean(KEY_UPGRADE_SUCCESS , false)
    }

    override fun markUpgradeSuccess(value: Boolean) {
        prefs.edit().putBoolean(KEY_UPGRADE_SUCCESS, value).apply()
    }

    override fun getAnalyticsUserId(): String {
        return prefs.getString(KEY_ANALYTICS_USER_ID, "").orEmpty()
    }

    override fun setAnalyticsUserId(id: String) {
        prefs.edit().putString(KEY_ANALYTICS_USER_ID, id).apply()
    }

    override fun getSmsEnabledState(): Boolean {
        return prefs.getBoolean(SMS_DETERMINATION, false)
    }

    override fun setSmsEnabledState(value: Boolean) {
        prefs.edit().putBoolean(SMS_DETERMINATION, value).apply()
    }

    override fun isSMSFirstScan(): Boolean {
        return prefs.getBoolean(SMS_READING, false)
    }

    override fun setSMSFirstScan(value: Boolean) {
        prefs.edit().putBoolean(SMS_READING, value).apply()
    }

    override fun isRCSFirstScan(): Boolean {
        return prefs.getBoolean(RCS_READING, false)
    }

    override fun setRCSFirstScan(value: Boolean) {
        edit(RCS_READING, value)
    }

    override fun isUpgradeUser(): Boolean {
        val laiExists = prefs.contains(UPGRADE_LICENSE_INFO)
        val eulaExists = prefs.contains(UPGRADE_EULA_ACCEPTED)
        val liStoredExists = prefs.contains(UPGRADE_LICENSE_INFO_STORED)
        // The EULA key is required, plus at least one license key. With the EULA key and only the
        // stored-license key present the result is true. License info without the EULA key gives
        // false.
        return eulaExists && (laiExists || liStoredExists)
    }

    override fun showAllFilesAccessPermission(): Boolean {
        // True unless the permission screen was shown and the initial scan also finished; for
        // example, shown = true and scan = false still gives true.
        return (!permissionDisplayed()).or(!initialScanComplete())
    }

    override fun legacyKeycode(): String {
        return ""
    }

    override fun showUpgradeNotification(): Boolean {
        val permissionKey = "WRITE_EXTERNAL_PERMISSION"
        // The permission key is only checked for presence, so any stored value, even false,
        // suppresses the notification once all-files access is missing.
        return !Environment.isExternalStorageManager() && !prefs.contains(permissionKey)
    }

    override fun featureFlag(): Boolean {
        return prefs.getBoolean(KEY_FEATURE_FLAG , false)
    }

    override fun markFeatureFlag(value: Boolean) {
       edit(KEY_FEATURE_FLAG, value)
    }

    override fun setDeeplinkData(deeplinkKeycode: String) {
        prefs.edit().putString(KEY_DEEPLINK_DATA, deeplinkKeycode).apply()
    }

    override fun getDeeplinkData(): String {
        return prefs.getString(KEY_DEEPLINK_DATA, "").orEmpty()
    }

    override fun clearDeeplinkData() {
        prefs.edit().remove(KEY_DEEPLINK_DATA).apply()
    }

    override fun setKeycodeAddedDeeplinkData(value: String) {
        prefs.edit().putString(KEY_NEW_KEYCODE_ADDED, value).apply()
    }

    override fun getKeycodeAddedDeeplinkData(): String {
        return prefs.getString(KEY_NEW_KEYCODE_ADDED, "").orEmpty()
    }

    override fun clearKeycodeAddedDeeplinkData() {
        prefs.edit().remove(KEY_NEW_KEYCODE_ADDED).apply()
    }

    override fun markBadSMSDetected(value: Boolean) {
        edit( KEY_BAD_SMS_DETECTED, value)
    }

    override fun isBadSMSDetected(): Boolean {
        return prefs.getBoolean( KEY_BAD_SMS_DETECTED, false)
    }

    override fun oneTrustFeatureFlag(): Boolean {
        return prefs.getBoolean(KEY_ONE_TRUST_FEATURE_FLAG, false)
    }

    override fun setOneTrustFeatureFlag(value: Boolean) {
        edit(KEY_ONE_TRUST_FEATURE_FLAG, value)
    }

    override fun userControlled(): Boolean {
        return prefs.getBoolean(KEY_USER_CONTROLLED , false)
    }

    override fun markUserControlled(value: Boolean) {
        edit(KEY_USER_CONTROLLED, value)
    }

    override fun getVpnConnectionStartTime(): Long {
        return prefs.getLong(KEY_VPN_CONNECTION_START_TIME, 0L)
    }

    override fun setVpnConnectionStartTime(time: Long) {
        prefs.edit().putLong(KEY_VPN_CONNECTION_START_TIME, time).apply()
    }

    /**
     * After removal the getter returns 0, so a cleared start time looks the same as a stored 0.
     */
    override fun clearVpnConnectionStartTime() {
        prefs.edit().remove(KEY_VPN_CONNECTION_START_TIME).apply()
    }

    override fun getRedBullFlag(): Boolean {
        return false
    }

    override fun setRedBullFlag(flag: Boolean) {
    }

    override fun isFeatureDiscovered(feature: OptionSelection): Boolean {
        // The key is the option's name plus the suffix, so an option named SCAN maps to
        // SCAN_feature_discovered. Renaming an option resets its discovered state to false.
        return prefs.getBoolean("${feature.name}$FEATURE_DISCOVERED_SUFFIX", false)
    }

    override fun markFeatureDiscovered(feature: OptionSelection) {
        // This only ever stores true; nothing in this class resets a discovered option.
        prefs.edit().putBoolean("${feature.name}$FEATURE_DISCOVERED_SUFFIX", true).apply()
    }

    /**
     * commit writes synchronously on the calling thread and returns a success flag, which is
     * ignored here; apply would return before the disk write.
     */
    private fun edit(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).commit()
    }
}
