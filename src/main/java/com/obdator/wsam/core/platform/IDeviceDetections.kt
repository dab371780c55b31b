/*
 * Declares the ChromeOS check and the ARC device-name pattern its implementation matches.
 */
package com.obdator.wsam.core.platform

interface IDeviceDetections {
    fun isDeviceChromeOS(): Boolean

    companion object {
        const val ARC_DEVICE_PATTERN = ".+_cheets|cheets_.+"
    }
}
