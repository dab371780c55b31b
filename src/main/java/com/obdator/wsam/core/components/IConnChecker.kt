package com.obdator.wsam.core.components

import android.content.Context

/**
 * Tells whether the device is online, and tells the user when it is not.
 */
interface IConnChecker {
    fun isNetworkConnected(context: Context): Boolean

    /**
     * Shows the offline alert when the device has no network.
     *
     * @return true when the user is offline (the alert was shown), false when online.
     */
    fun showAlertBecauseUserIsOffline(context: Context): Boolean
}
