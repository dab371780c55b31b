/*
 * Detects version changes since the last save and records the current version.
 */
package com.obdator.wsam.core.platform.skyEvent

interface ICheckUpgrade {
    fun isAppOrOsUpdated(versionName: String): Boolean
    fun saveVersion(preferenceName: String)
}
