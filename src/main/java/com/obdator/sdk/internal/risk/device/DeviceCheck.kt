/*
 * Reads two device settings: whether ADB debugging is on and whether this app may request package
 * installs.
 */
package com.obdator.sdk.internal.risk.device

import android.content.Context
import android.provider.Settings

class DeviceCheck(val context: Context) {



    fun isUSBDebuggingEnabled(): Boolean {
        // A missing setting falls back to 0 and reads as disabled, since only exactly 1 counts as
        // enabled.
        return Settings.Global.getInt(
                context.contentResolver,
                Settings.Global.ADB_ENABLED,
                0
        ) == 1
    }

    fun canInstallFromUnkownSources(): Boolean {
        return context.packageManager.canRequestPackageInstalls()
    }

}
