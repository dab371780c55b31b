package com.obdator.wsam.core.vpn.view

import androidx.compose.runtime.Composable

import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel

/**
 * Country list column component; renders the location list via [VpnLocationList].
 */
class VpnCountryColumn {
    /**
     * @param vpnViewModel The VPN view model for UI state and actions.
     * @param countries List of available countries.
     * @param selectedTab Currently selected search tab.
     * @param recentConnections List of recent locations.
     * @param searchQuery Current search query string.
     * @param connectedLocation The currently connected location.
     * @param onItemClick Callback for location selection.
     * @param onEmptyState Composable for empty state display.
     */
    @Composable
    fun CountryList(
        vpnViewModel: VPNViewModel,
        countries: List<Country>,
        selectedTab: VpnSearchTab,
        recentConnections: List<Location>,
        searchQuery: String,
        connectedLocation: Location?,
        onItemClick: (Location) -> Unit,
        onEmptyState: @Composable (String) -> Unit
    ) {
        // Pure pass-through: every argument goes unchanged to VpnLocationList, so filtering by
        // tab, query and empty state all happen there.
        VpnLocationList(
            vpnViewModel = vpnViewModel,
            countries = countries,
            selectedTab = selectedTab,
            recentConnections = recentConnections,
            searchQuery = searchQuery,
            connectedLocation = connectedLocation,
            onLocationSelected = onItemClick,
            onEmptyState = onEmptyState
        )
    }
}
