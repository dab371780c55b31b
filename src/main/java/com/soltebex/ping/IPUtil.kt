package com.soltebex.ping

import java.net.Inet6Address
import java.net.InetAddress

/**
 * Address helpers for the ping commands.
 */
internal object IPUtil {

    /**
     * True for an IPv6 literal such as "2001:db8::1" or "::1"; host names and IPv4 addresses are false. A literal
     * is parsed without a name lookup.
     */
    fun isIPv6Address(address: String): Boolean {
        if (!address.contains(':')) return false
        return try {
            InetAddress.getByName(address) is Inet6Address
        } catch (e: Exception) {
            false
        }
    }
}
