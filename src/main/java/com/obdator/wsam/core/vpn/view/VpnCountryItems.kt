/*
 * Renders VPN country entries as bordered Compose cards, in an expandable form with nested city
 * rows and in a plain form without them. Both forms collect the view model's favoriteIdentifiers
 * flow to draw the star state, and pass the favorite toggle, expand toggle and selection to the
 * shared CountryHeaderRow as callbacks. On a selection tap, a country-only Location is checked
 * against connectedLocation with isAlreadyConnected. If the check reports true, the
 * already-connected dialog callback runs instead of onLocationSelected. City rows get the same
 * callbacks unchanged, together with the search query.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel

/**
 * Expandable country list item with cities.
 * Displays a country with an expand/collapse arrow to show cities.
 * Also displays a country marked as favorite.
 */
@Composable
fun ExpandableCountryItem(
    vpnViewModel: VPNViewModel,
    country: Country,
    vpnCities: List<City>,
    searchQuery: String,
    connectedLocation: Location?,
    onLocationSelected: (Location) -> Unit,
    onShowAlreadyConnectedDialog: () -> Unit = {}
) {
    val favoriteIdentifiers by vpnViewModel.favoriteIdentifiers.collectAsState()
    // A country counts as favorite when its isoCode is in the collected set, so each emission of
    // favoriteIdentifiers recomposes this item with the new star state.
    val isFavorite = favoriteIdentifiers.contains(country.isoCode)

    // Create a Location wrapper for this country (for favorite toggle)
    val countryLocation = remember(country) {
        // This is keyed on country, so toggleFavorite gets the same Location instance across
        // recompositions, and a different country rebuilds it.
        Location().apply {
            this.country = country
        }
    }

    // Get cities for this country
    val cities = VpnLocationHelpers.getCitiesFor(country, vpnCities)

    // hasCities gates both the arrow button in the header and the AnimatedVisibility below, so a
    // country with an empty city list can never show an expanded section.
    val hasCities = cities.isNotEmpty()
    val isSearchMatch = VpnLocationHelpers.matchesCountrySearch(country, searchQuery)
    // This is true only when the query matches one of this country's cities and not the country
    // itself. For example, a query that matches a city name but not the country name gives
    // isSearchResult = true, so the card starts expanded.
    val isSearchResult = VpnLocationHelpers.matchesCitySearch(country, searchQuery, vpnCities) && !isSearchMatch

    // Keying on isSearchResult resets the manual expand state whenever the query flips that value.
    // A user's toggle holds only until the next change of isSearchResult.
    var expanded by remember(isSearchResult) {
        mutableStateOf(isSearchResult)
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                0.6.dp,
                colorResource(id = R.color.disabledView),
                RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm))
            ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.dimen_8dp)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.background)
        )
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Country row header
            CountryHeaderRow(
                country = country,
                isFavorite = isFavorite,
                hasCities = hasCities,
                isExpanded = expanded,
                onLocationSelected = {
                    val tempLocation = Location()
                    tempLocation.country = country
                    if (VpnLocationHelpers.isAlreadyConnected(tempLocation, connectedLocation)) {
                        // A fresh country-only Location is built on each tap. When
                        // isAlreadyConnected returns true, only the dialog callback runs and
                        // onLocationSelected is not called.
                        onShowAlreadyConnectedDialog()
                    } else {
                        // This passes the tap-time Location, not the remembered countryLocation
                        // used for favorites.
                        onLocationSelected(tempLocation)
                    }
                },
                onToggleExpand = { expanded = !expanded },
                onToggleFavorite = { vpnViewModel.toggleFavorite(countryLocation) }
            )

            // The divider is drawn even when the country has no cities or is collapsed.
            HorizontalDivider(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.spacing_md)),
                thickness = 1.dp,
                color = colorResource(id = R.color.disabledView)
            )

            // City rows (when expanded)
            AnimatedVisibility(
                visible = expanded && hasCities,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // The visible flag requires both expanded and hasCities. A stale expanded = true
                // on a country with an empty city list therefore renders nothing.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    for (city in cities) {
                        // Every city row gets the same connectedLocation, searchQuery and
                        // callbacks as the country, so city selection reports through the caller's
                        // onLocationSelected.
                        CityRow(
                            vpnViewModel = vpnViewModel,
                            cityLocation = city,
                            country = country,
                            connectedLocation = connectedLocation,
                            searchQuery = searchQuery,
                            onLocationSelected = onLocationSelected,
                            onShowAlreadyConnectedDialog = onShowAlreadyConnectedDialog
                        )
                    }
                }
            }
        }
    }
}

/**
 * This is the stateless header shared by both public items. It draws the flag, the name, an
 * optional expand arrow and the favorite star, and all of its behavior arrives through the three
 * callbacks.
 */
@Composable
private fun CountryHeaderRow(
    country: Country,
    isFavorite: Boolean,
    hasCities: Boolean,
    isExpanded: Boolean,
    onLocationSelected: () -> Unit,
    onToggleExpand: () -> Unit,
    onToggleFavorite: () -> Unit
) {
    // The whole row is clickable for selection. The arrow and star IconButtons sit inside it and
    // take their own taps, so pressing them toggles state rather than selecting the country.
    Row(
        modifier = Modifier
            .padding(
                horizontal = dimensionResource(id = R.dimen.spacing_md),
                vertical = dimensionResource(id = R.dimen.dimen_8dp)
            )
            .fillMaxWidth()
            .clickable(onClick =  onLocationSelected),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The flag is looked up from the same isoCode that decides favorite membership.
        CountryFlagImage(countryCode = country.isoCode)
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.dimen_12dp)))
        // weight(1f) makes the name column take the leftover width, which pushes the arrow and
        // star to the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null country name renders as empty text rather than failing.
            Text(
                text = country.name ?: "",
                color = colorResource(id = R.color.largeSizeTextColor),
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.open_sans))
            )
        }
        // With hasCities false, no arrow is drawn, and onToggleExpand can never fire.
        if (hasCities) {
            IconButton(onClick = onToggleExpand) {
                // The icon and its content description both switch on isExpanded, so the arrow and
                // its accessibility label stay in step.
                Icon(
                    painter = painterResource(
                        if (isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
                    ),
                    contentDescription = stringResource(
                        if (isExpanded) R.string.vpn_collapse_description else R.string.vpn_expand_description
                    ),
                    modifier = Modifier.size(dimensionResource(id = R.dimen.icon_sm)),
                    tint = colorResource(id = R.color.mediumSizeTextColor)
                )
            }
        }
        // The star button is always present, whatever the value of hasCities.
        IconButton(
            onClick = onToggleFavorite,
            modifier = Modifier.size(dimensionResource(id = R.dimen.icon_lg))
        ) {
            // Color.Unspecified keeps the drawable's own colors instead of tinting the filled and
            // outlined stars.
            Icon(
                painter = painterResource(
                    if (isFavorite) R.drawable.ic_star_filled else R.drawable.ic_star_outlined
                ),
                contentDescription = stringResource(
                    if (isFavorite) R.string.vpn_remove_from_favorites else R.string.vpn_add_to_favorites
                ),
                modifier = Modifier.size(dimensionResource(id = R.dimen.dimen_20dp)),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Simple country list item without cities.
 * Displays a country with a favorite toggle.
 */
@Composable
fun CountryListItem(
    vpnViewModel: VPNViewModel,
    country: Country,
    connectedLocation: Location?,
    onLocationSelected: (Location) -> Unit,
    onShowAlreadyConnectedDialog: () -> Unit = {}
) {
    // Favorite state is derived the same way as in ExpandableCountryItem, by isoCode membership in
    // the collected set.
    val favoriteIdentifiers by vpnViewModel.favoriteIdentifiers.collectAsState()
    val isFavorite = favoriteIdentifiers.contains(country.isoCode)

    // Here the one remembered Location serves both the favorite toggle and selection, so the
    // caller receives the same instance on each tap until country changes.
    val countryLocation = remember(country) {
        Location().apply {
            this.country = country
        }
    }

    // The card border, shape and container color match ExpandableCountryItem, so both kinds of
    // item look alike in one list.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                0.6.dp,
                colorResource(id = R.color.disabledView),
                RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm))
            ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.dimen_8dp)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.background)
        )
    ) {
        // Passing hasCities = false and isExpanded = false hides the arrow, which makes the empty
        // onToggleExpand unreachable.
        CountryHeaderRow(
            country = country,
            isFavorite = isFavorite,
            hasCities = false,
            isExpanded = false,
            onLocationSelected = {
                if (VpnLocationHelpers.isAlreadyConnected(countryLocation, connectedLocation)) {
                    // When isAlreadyConnected returns true, only the dialog callback runs.
                    // Otherwise the remembered countryLocation goes to onLocationSelected.
                    onShowAlreadyConnectedDialog()
                } else {
                    onLocationSelected(countryLocation)
                }
            },
            onToggleExpand = { },
            onToggleFavorite = { vpnViewModel.toggleFavorite(countryLocation) }
        )
    }
}
