/*
 * Contract for the deactivated-device alert, which offers a single logout action.
 */
package com.obdator.wsam.core.platform

interface IDeviceDeactivatedAlert {
    fun logoutUser()
}
