package com.obdator.wsam.core.platform.skyEvent

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.preference.PreferenceManager
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppVersionInfo

/**
 * Compares the app version code and OS SDK level saved in default shared preferences with the
 * current ones.
 */
open class CheckAppVersionOrOSUpdated(val context: Context) : ICheckUpgrade {

    private val appVersion: IAppVersionInfo by Injection.Registry.inject(IAppVersionInfo::class)
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun saveVersion(preferenceName: String) {
        prefs.edit().putStringSet(preferenceName, getVersionInfo().toMutableSet()).commit()
    }

    /**
     * Returns true when nothing is saved under versionName, or when either the app or the OS
     * version is higher than the saved one.
     */
    override fun isAppOrOsUpdated(versionName: String): Boolean {
        val pv = prefs.getStringSet(versionName, setOf())
        if (!pv.isNullOrEmpty()) {
            // The stored set holds the app version code and the OS SDK level
            val appVersionCode = pv.elementAt(1)
            val osVersion = pv.first()
            if (!isAppUpgraded(appVersionCode) && !isOSUpgraded(osVersion)) {
                return false
            }
        }
        return true
    }

    private fun isOSUpgraded(strOsVersionCode: String): Boolean {
        // Only a higher SDK level counts, so an equal or lower level returns false.
        return Build.VERSION.SDK_INT > strOsVersionCode.toInt()
    }

    private fun isAppUpgraded(strAppVersionCode: String): Boolean {
        return appVersion.code > strAppVersionCode.toInt()
    }

    private fun getVersionInfo(): Set<String> {
        return setOf(
            appVersion.code.toString(),
            Build.VERSION.SDK_INT.toString()
        )
    }
}
