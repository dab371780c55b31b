package com.obdator.wsam.core.accessibility

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

class AccessibilityQuerent : IAccessibilityQuerent {

    /**
     * On when accessibility is on and the user's list of enabled services holds one of this app's
     * services (the app has one, WsamAccessibilityService).
     */
    override fun isAccessibilityEnabled(context: Context): Boolean {
        val resolver = context.contentResolver
        if (Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) return false
        val enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        return enabled.split(SERVICE_SEPARATOR).any {
            ComponentName.unflattenFromString(it.trim())?.packageName == context.packageName
        }
    }

    private companion object {
        const val SERVICE_SEPARATOR = ':'
    }
}
