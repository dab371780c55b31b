/*
 * Remembers the app version code and OS SDK level in the default shared preferences, stored as a
 * prefixed string set under a name the caller chooses. isAppOrOsUpdated returns false only when
 * both values are stored and neither has risen since. saveVersion records the current values, so
 * the caller saves after acting and later checks stay false until the next upgrade.
 */
package com.obdator.wsam.core.platform.skyEvent

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.preference.PreferenceManager
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppVersionInfo

open class CheckAppVersionOrOSUpdated(val context: Context) : ICheckUpgrade {

    private val appVersion: IAppVersionInfo by Injection.Registry.inject(IAppVersionInfo::class)
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun saveVersion(preferenceName: String) {
        // commit() writes synchronously, so the new values are in place before this method
        // returns.
        prefs.edit().putStringSet(preferenceName, getVersionInfo().toMutableSet()).commit()
    }

    override fun isAppOrOsUpdated(versionName: String): Boolean {
        // When the key is missing, the empty default falls through to true, so the first run
        // counts as updated.
        val pv = prefs.getStringSet(versionName, setOf())
        if (!pv.isNullOrEmpty()) {
            // The stored set holds the app version code and the OS SDK level, each under its prefix
            // (a set keeps no order, and equal numbers would be one element)
            val appVersionCode = pv.firstOrNull { it.startsWith(APP_PREFIX) }?.removePrefix(APP_PREFIX)
            val osVersion = pv.firstOrNull { it.startsWith(OS_PREFIX) }?.removePrefix(OS_PREFIX)
            // For example, if the stored set is {"app:120","os:33"} and the current code is 121,
            // isAppUpgraded is true and the method returns true. If a prefix is missing, the
            // result is also true.
            if (appVersionCode != null && osVersion != null && !isAppUpgraded(appVersionCode) && !isOSUpgraded(osVersion)) {
                return false
            }
        }
        return true
    }

    private fun isOSUpgraded(strOsVersionCode: String): Boolean {
        // A stored value that is not a number makes toInt throw NumberFormatException.
        return Build.VERSION.SDK_INT > strOsVersionCode.toInt()
    }

    private fun isAppUpgraded(strAppVersionCode: String): Boolean {
        return appVersion.getCode() > strAppVersionCode.toInt()
    }

    /**
     * For example, app code 121 on SDK 34 gives {"app:121","os:34"}.
     */
    private fun getVersionInfo(): Set<String> {
        return setOf(
            APP_PREFIX + appVersion.getCode(),
            OS_PREFIX + Build.VERSION.SDK_INT
        )
    }

    private companion object {
        const val APP_PREFIX = "app:"
        const val OS_PREFIX = "os:"
    }
}
