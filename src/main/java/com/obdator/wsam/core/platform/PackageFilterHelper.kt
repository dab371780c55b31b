/*
 * Tells which build is running by comparing the context's package name with two fixed ids, and
 * maps the result to a platform label.
 */
package com.obdator.wsam.core.platform

import android.content.Context

class PackageFilterHelper(val context: Context): IPackageFilterHelper {

    companion object {
        const val WMS_APP_ID = "com.obdator.wms"
        const val CHROMEBOOK_APP_ID = "com.obdator.chromebook"
        const val ANDROID = "android"
        const val CHROMEBOOK = "chromebook"
    }

    override fun isWMS(): Boolean = context.packageName == WMS_APP_ID

    override fun isCHROMEBOOK(): Boolean = context.packageName == CHROMEBOOK_APP_ID

    /**
     * Any package other than the WMS id gets the "chromebook" label, not only the chromebook id.
     */
    override fun platform(): String = if (isWMS()) ANDROID else CHROMEBOOK
}
