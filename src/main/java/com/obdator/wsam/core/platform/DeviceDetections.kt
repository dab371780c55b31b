/*
 * Reports ChromeOS when the whole device name matches the ARC pattern; a null name counts as
 * false.
 */
package com.obdator.wsam.core.platform

import android.os.Build

class DeviceDetections: IDeviceDetections {
    override fun isDeviceChromeOS(): Boolean = Build.DEVICE?.matches(Regex(IDeviceDetections.ARC_DEVICE_PATTERN)) ?: false
}
