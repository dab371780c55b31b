/*
 * Holds the device activation state as an observable string, using enum constant names as its
 * values, and it starts as Active.
 */
package com.obdator.wsam.core.platform.deviceCheck

import android.content.Context

import com.obdator.voodoo.ui.Observable

class DeviceDeactivationStatus(val context: Context) : IDeviceActivationStatus {
    /**
     * Observers compare against DEVICE_ACTIVATION_STATUS names, not enum values.
     */
    override val deviceStatus: Observable<String> = Observable(DEVICE_ACTIVATION_STATUS.Active.name)

    enum class DEVICE_ACTIVATION_STATUS {
        Active,
        Inactive,
        NA
    }
}
