/*
 * Reads this app's version code and version name once, at construction, from the package manager,
 * then serves the cached values.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.pm.PackageInfoCompat

open class AppVersionInfo(val context: Context) : IAppVersionInfo {

    private val code: Int
    private val name: String

    init {
        code = try {
            // toInt keeps the low 32 bits, which hold the plain versionCode. For example, major 1
            // with versionCode 42 gives the long 4294967338, which becomes 42.
            PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
        } catch (exception: PackageManager.NameNotFoundException) {
            0
        }

        name = try {
            packageInfo.versionName
        } catch (exception: PackageManager.NameNotFoundException) {
            ""
        }
    }

    private val packageInfo: PackageInfo
        get() {
            // API 33 and above use the PackageInfoFlags overload; older versions use the
            // deprecated int-flags call.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )!!
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)!!
            }
        }

    override fun getCode(): Int = code
    override fun getName(): String = name
}
