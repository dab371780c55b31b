/*
 * Lists the network transport kinds: Wi-Fi, cellular and VPN.
 */
package com.lorrovia.sdk.android.data.model

enum class NetworkType {
    WIFI,
    CELLULAR,
    VPN
}
