/*
 * Records three one-way flags in the default shared preferences: whether the upgrade permission
 * notification was displayed, whether it was clicked, and whether the permission was allowed. Each
 * mark method writes true with commit, which writes synchronously on the calling thread, and each
 * read returns false until its mark has run; nothing in this class sets a flag back to false.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

internal class UpgradeMetrics(
        context: Context
) : IUpgradeMetrics {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    override fun markUpgradePermissionNotificationClicked() {
        prefs.edit().putBoolean(KEY_UPGRADE_NOTIF_CLICKED, true).commit()
    }

    override fun upgradePermissionNotificationClicked(): Boolean {
        return prefs.getBoolean(KEY_UPGRADE_NOTIF_CLICKED, false)
    }

    override fun markUpgradePermissionNotificationDisplayed() {
        prefs.edit().putBoolean(KEY_UPGRADE_NOTIF_DISPLAYED, true).commit()
    }

    override fun upgradePermissionNotificationDisplayed(): Boolean {
        return prefs.getBoolean(KEY_UPGRADE_NOTIF_DISPLAYED, false)
    }

    override fun markUpgradePermissionAllowed() {
        prefs.edit().putBoolean(KEY_UPGRADE_PERMISSION_ALLOWED, true).commit()
    }

    override fun upgradePermissionAllowed() = prefs.getBoolean(KEY_UPGRADE_PERMISSION_ALLOWED, false)

    companion object {
        const val KEY_UPGRADE_PERMISSION_ALLOWED = "upgradePermissionAllowed"
        const val KEY_UPGRADE_NOTIF_CLICKED = "upgradeNotificationClicked"
        const val KEY_UPGRADE_NOTIF_DISPLAYED = "upgradeNotificationDisplayed"
    }
}
