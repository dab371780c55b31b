/*
 * Has a single dialing type whose text form is lowercase vpn.
 */
package com.lorrovia.sdk.android

enum class DialingType {
    VPN {
        override fun toString(): String = "vpn"
    },
}
