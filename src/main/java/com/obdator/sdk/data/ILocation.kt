/*
 * Picks one representative location from an implementer's detection locations, then derives from
 * it the file and whether removal is allowed.
 */
package com.obdator.sdk.data

import java.io.File

/**
 * Webroot SDK consolidated data model
 */

interface ILocation {
    var locations : List<DetectionLocation>

    /**
     * An active INSTALLED location wins; otherwise sortedBy puts false before true, so reversing
     * and taking the first yields an active location if any exists, else any inactive one.
     */
    fun primaryLocation() : DetectionLocation? {
        return if (locations.isEmpty()) {
            null
        } else {
            locations.filter { it.active }.firstOrNull { it.source == DetectionLocation.SOURCE.INSTALLED }
                ?: locations.sortedBy { it.active }.reversed().first()
        }
    }

    fun isActive() : Boolean = locations.firstOrNull { it.active } != null

    fun primaryFile() : File? = primaryLocation()?.filePath?.let { File(it) }

    fun canRemove() : Boolean {
        val location = primaryLocation() ?: return false
        val file = primaryFile() ?: return false

        return when (location.source) {
            DetectionLocation.SOURCE.INSTALLED -> {
                // Installed items whose path lies under the system partition are reported as not
                // removable.
                val isSystem = file.path.startsWith("/system")
                !isSystem
            }
            else -> {
                try {
                    // Removal is allowed unless an installed security manager raises an error;
                    // with no manager installed, removal is allowed.
                    System.getSecurityManager()?.checkDelete(file.path)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
    }
}
