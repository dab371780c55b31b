/*
 * Exposes the device activation state as an observable string for subscribers.
 */
package com.obdator.wsam.core.platform.deviceCheck

import com.obdator.voodoo.ui.Observable

interface IDeviceActivationStatus {
    val deviceStatus: Observable<String>
}
