/*
 * Describes the settings the SDK is configured with and derives two flags from them.
 */
package com.obdator.sdk.data

import android.content.Context
import android.os.Environment
import com.obdator.voodoo.platform.ILogger

/**
 * Webroot SDK consolidated data model
 */

interface IWebrootConfig {
    val context : Context
    val apiKey : String
    val deepLinkSchema : String?
    val deepLinkHost : String?
    val pathActiveProtection : String?
    val logger : ILogger?
    val activeProtectionBroadcastResponse : IProtectionBroadcast?

    fun activeProtectionDeepLinkEnabled() = deepLinkSchema != null &&
            deepLinkHost != null &&
            pathActiveProtection != null

    /**
     * Reflects whether all-files storage access has been granted; this platform call exists only
     * from Android 11 onward.
     */
    fun isFullScan() = Environment.isExternalStorageManager()
}
