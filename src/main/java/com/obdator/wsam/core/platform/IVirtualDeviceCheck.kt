/*
 * Reports whether the app runs on a virtual device, such as an emulator.
 */
package com.obdator.wsam.core.platform

interface IVirtualDeviceCheck {

    fun isDeviceVirtual(): Boolean
}
