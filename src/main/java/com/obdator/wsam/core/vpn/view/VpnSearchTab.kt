/*
 * Tabs of the VPN location search screen, each with its label resource.
 */
package com.obdator.wsam.core.vpn.view

import com.obdator.wsam.core.R

enum class VpnSearchTab(val labelResId: Int) {
    Favorites(R.string.vpn_tab_favorites),
    Recent(R.string.vpn_tab_recent),
    All(R.string.vpn_tab_all),
}
