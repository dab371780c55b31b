/*
 * Looks up an installed package by its exact id through the context's package manager, answering
 * whether it is installed and what its label is.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

class EOLMigration(val context: Context) : IEOLMigration {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val logger by Injection.Registry.inject<ILogger>()

    /**
     * Scans the full installed-package list and compares names exactly, so the cost grows with the
     * number of installed apps.
     */
    override fun doesPackageExist(packageId: String): Boolean {
        return context.packageManager.getInstalledPackages(0)
            .firstOrNull { it.packageName == packageId } != null
    }

    override fun getLegacyAppName(packageId: String): String {
        // An id that isn't installed gives an empty string; otherwise the list is fetched a second
        // time and that package's label is loaded.
        return if (doesPackageExist(packageId)){
            context.packageManager.getInstalledPackages(0)
                .firstOrNull { it.packageName == packageId}?.applicationInfo?.loadLabel(context.packageManager) as String
        } else {
            ""
        }
    }

    companion object {
        private const val BACKUP_FLAG = "bookmark_backup"
    }
}
