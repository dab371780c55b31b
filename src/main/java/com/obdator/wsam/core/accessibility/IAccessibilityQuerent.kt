package com.obdator.wsam.core.accessibility

import android.content.Context

/**
 * Tells whether the app's accessibility service (web protection in Chrome) is turned on.
 */
interface IAccessibilityQuerent {
    fun isAccessibilityEnabled(context: Context): Boolean
}
