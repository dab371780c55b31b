package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel

/**
 * Composable for displaying the list of VPN locations based on selected tab.
 *
 * This function renders the appropriate list (countries, favorites or recent locations)
 * based on the selected tab and shows empty state when no data is available.
 *
 * @param vpnViewModel The ViewModel providing favorites, passed on to the list items
 * @param countries List of countries
 * @param selectedTab The currently selected tab (All, Favorites, or Recent)
 * @param recentConnections List of recent VPN connections
 * @param searchQuery The current search query
 * @param connectedLocation The currently connected location
 * @param onLocationSelected Callback when a location is selected
 * @param onEmptyState Callback to render when list is empty
 */
@Composable
fun VpnLocationList(
    vpnViewModel: VPNViewModel,
    countries: List<Country>,
    selectedTab: VpnSearchTab,
    recentConnections: List<Location>,
    searchQuery: String,
    connectedLocation: Location?,
    onLocationSelected: (Location) -> Unit,
    onEmptyState: @Composable (message: String) -> Unit
) {
    // Get favorite identifiers from ViewModel
    val favoriteIdentifiers by vpnViewModel.favoriteIdentifiers.collectAsState()

    // Get all cities from SDK flow
    val sdkManager = Injection.Registry.get(IVpnSdkManager::class)
    // The initial empty list covers the time before the SDK flow emits. Until then, city-based
    // search matches and city rows cannot appear.
    val allCities by sdkManager.vpnCities.collectAsState(emptyList())

    // State to show the "Already Connected" dialog
    var showAlreadyConnectedDialog by remember { mutableStateOf(false) }

    // Check if countries list is empty
    if (countries.isEmpty()) {
        onEmptyState(stringResource(R.string.vpn_no_countries_available))
        // Returning early skips every tab, so an empty country list takes priority over the
        // favorites and recent messages. The dialog state above is still remembered, but the
        // dialog is not shown on this path.
        return
    }

    // Every branch shares one dialog flag, so a tap on any tab's row can raise the same
    // already-connected dialog.
    when (selectedTab) {
        VpnSearchTab.All -> {
            // The result is cached on countries, query and cities, so a new emission of vpnCities
            // recomputes the filter even if the query has not changed.
            val filteredCountries = remember(countries, searchQuery, allCities) {
                VpnLocationHelpers.filterBySearch(countries, searchQuery, allCities)
            }
            // The filter here only decides between the empty message and the list.
            // AllLocationsList filters again itself, so the search rules must stay the same in
            // both places or the empty check and the rendered rows will disagree.
            if (searchQuery.isNotBlank() && filteredCountries.isEmpty()) {
                onEmptyState(stringResource(R.string.vpn_no_search_results))
            } else {
            // The full, unfiltered country list is passed on; filtering and sorting by latency
            // happen inside AllLocationsList.
            AllLocationsList(
                countries = countries,
                vpnCities = allCities,
                searchQuery = searchQuery,
                vpnViewModel = vpnViewModel,
                connectedLocation = connectedLocation,
                onLocationSelected = onLocationSelected,
                onShowAlreadyConnectedDialog = {
                    showAlreadyConnectedDialog = true
                }
            )
            }
        }

        VpnSearchTab.Favorites -> {
            // Check if favorites list is empty
            if (favoriteIdentifiers.isEmpty()) {
                // This check uses the raw favorite identifiers. Identifiers that match no country
                // or city still count as non-empty here, and then reach the builder.
                onEmptyState(stringResource(R.string.vpn_no_favorites))
            } else {
                // Build the favorites list using builder function
                val favoritesList = remember(
                    favoriteIdentifiers,
                    countries,
                    allCities,
                    searchQuery
                ) {
                    VpnLocationListBuilder.buildFavoritesList(
                        favoriteIdentifiers = favoriteIdentifiers,
                        countries = countries,
                        vpnCities = allCities,
                        searchQuery = searchQuery
                    )
                }
                // A blank query never shows "no search results", so an empty built list with no
                // query renders an empty LazyColumn instead of a message.
                if (searchQuery.isNotBlank() && favoritesList.isEmpty()) {
                    onEmptyState(stringResource(R.string.vpn_no_search_results))
                } else {
                    VpnLocationItemsList(
                        items = favoritesList,
                        vpnViewModel = vpnViewModel,
                        connectedLocation = connectedLocation,
                        onLocationSelected = onLocationSelected,
                        onShowAlreadyConnectedDialog = {
                            showAlreadyConnectedDialog = true
                        }
                    )
                }
            }
        }

        VpnSearchTab.Recent -> {
            // Check if recent connections list is empty
            if (recentConnections.isEmpty()) {
                onEmptyState(stringResource(R.string.vpn_no_recent_connections))
            } else {
                // Build the list using builder function
                val recentsList = remember(
                    recentConnections,
                    countries,
                    allCities,
                    searchQuery
                ) {
                    VpnLocationListBuilder.buildRecentsList(
                        recentConnections = recentConnections,
                        countries = countries,
                        vpnCities = allCities,
                        searchQuery = searchQuery
                    )
                }

                // This is the same rule as on the Favorites tab: the search-results message
                // appears only when a non-blank query removes every entry.
                if (searchQuery.isNotBlank() && recentsList.isEmpty()) {
                    onEmptyState(stringResource(R.string.vpn_no_search_results))
                } else {
                    // Use common composable to render the list
                    VpnLocationItemsList(
                        items = recentsList,
                        vpnViewModel = vpnViewModel,
                        connectedLocation = connectedLocation,
                        onLocationSelected = onLocationSelected,
                        onShowAlreadyConnectedDialog = {
                            showAlreadyConnectedDialog = true
                        }
                    )
                }
            }
        }
    }

    // Show "Already Connected" dialog
    if (showAlreadyConnectedDialog) {
        // The dialog sits outside the when block, so it stays visible when the user switches tabs,
        // until it is dismissed.
        VpnAlreadyConnectedDialog(
            onDialogDismiss = { showAlreadyConnectedDialog = false }
        )
    }
}

/**
 * Common composable for rendering a list of location items.
 * Used by Favorites and Recent tabs.
 *
 * @param items List of VPN list items to display
 * @param vpnViewModel The ViewModel passed on to the list items
 * @param connectedLocation The currently connected location (null if disconnected)
 * @param onLocationSelected Callback when a location is selected
 * @param onShowAlreadyConnectedDialog Callback to show already connected dialog
 */
@Composable
private fun VpnLocationItemsList(
    items: List<VpnListItem>,
    vpnViewModel: VPNViewModel,
    connectedLocation: Location?,
    onLocationSelected: (Location) -> Unit,
    onShowAlreadyConnectedDialog: () -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            horizontal = dimensionResource(R.dimen.dimen_16dp),
            vertical = dimensionResource(R.dimen.dimen_8dp)
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dimen_16dp))
    ) {
        // Keys must be unique within the list. Two VpnListItems sharing a key would crash the
        // LazyColumn, so the builders must never emit duplicates.
        items(
            items = items,
            key = { it.key }
        ) { item ->
            when (item) {
                is VpnListItem.Country -> {
                    CountryListItem(
                        vpnViewModel = vpnViewModel,
                        country = item.countryData,
                        connectedLocation = connectedLocation,
                        onLocationSelected = onLocationSelected,
                        onShowAlreadyConnectedDialog = onShowAlreadyConnectedDialog
                    )
                }

                is VpnListItem.City -> {
                    CityListItem(
                        vpnViewModel = vpnViewModel,
                        cityLocation = item.location,
                        country = item.countryData,
                        connectedLocation = connectedLocation,
                        onLocationSelected = onLocationSelected,
                        onShowAlreadyConnectedDialog = onShowAlreadyConnectedDialog
                    )
                }
            }
        }
    }
}

/**
 * All tab: expandable countries list, filtered by the search query and sorted by latency.
 */
@Composable
private fun AllLocationsList(
    countries: List<Country>,
    vpnCities: List<City>,
    searchQuery: String,
    vpnViewModel: VPNViewModel,
    connectedLocation: Location?,
    onLocationSelected: (Location) -> Unit,
    onShowAlreadyConnectedDialog: () -> Unit
) {
    // The filter runs before the sort, so only matching countries get ordered. The result is
    // cached on the same three inputs as the check in VpnLocationList.
    val filteredSortedCountries = remember(countries, searchQuery, vpnCities) {
        VpnLocationHelpers.sortByLatency(VpnLocationHelpers.filterBySearch(countries, searchQuery, vpnCities))
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            horizontal = dimensionResource(R.dimen.dimen_16dp),
            vertical = dimensionResource(R.dimen.dimen_8dp)
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dimen_16dp))
    ) {
        // isoCode is the stable row key, so each country must appear at most once after filtering.
        // Expansion state inside a row stays with its country when latency sorting reorders rows.
        items(
            items = filteredSortedCountries,
            key = { it.isoCode }
        ) { country ->
            ExpandableCountryItem(
                vpnViewModel = vpnViewModel,
                country = country,
                vpnCities = vpnCities,
                searchQuery = searchQuery,
                connectedLocation = connectedLocation,
                onLocationSelected = onLocationSelected,
                onShowAlreadyConnectedDialog = onShowAlreadyConnectedDialog
            )
        }
    }
}
