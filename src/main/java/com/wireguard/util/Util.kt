/*
 * Detects an Amazon TV device: the UI mode service must report television mode and the build
 * manufacturer must equal "amazon", ignoring case.
 */
package com.wireguard.util

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

object Util {

    private fun isRunningOnTV(context: Context): Boolean {
        // A missing service counts as not a TV.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    fun isAmazonTV(context: Context): Boolean = isRunningOnTV(context) && Build.MANUFACTURER.equals(
        "amazon", ignoreCase = true
    )

}
