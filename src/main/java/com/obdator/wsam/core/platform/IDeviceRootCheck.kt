/*
 * Declares a root check whose return type is Unit, not a Boolean result.
 */
package com.obdator.wsam.core.platform

interface IDeviceRootCheck {
    fun isDeviceRooted()
}
