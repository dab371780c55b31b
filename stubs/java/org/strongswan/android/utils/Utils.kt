/*
 * Stand-in of the VPN SDK's fork of strongSwan's Android app (org.strongswan.android): the subnets that stay out
 * of the tunnel when local traffic may bypass it (the device's own networks). Only the members the SDK calls.
 */
package org.strongswan.android.utils

import android.content.Context
import de.blinkt.openvpn.core.NetworkUtils

object Utils {
    /**
     * The device's local networks, space-separated, as the profile's excluded subnets.
     */
    fun getExcludedIPs(context: Context): String =
        (NetworkUtils.getLocalNetworks(context, false) + NetworkUtils.getLocalNetworks(context, true)).joinToString(" ")
}
