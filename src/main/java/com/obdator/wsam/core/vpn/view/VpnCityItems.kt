/*
 * Renders one VPN city entry with a favorite star in two layouts: CityRow is a plain padded row
 * that pulses when its name matches the search text, and CityListItem is a bordered card with the
 * country flag. Both collect the view model's favoriteIdentifiers and look up a key built from the
 * country code and the city's display name, so the star follows whatever set the view model
 * publishes after toggleFavorite. A click on either layout sends the city to onLocationSelected,
 * or calls onShowAlreadyConnectedDialog when VpnLocationHelpers.isAlreadyConnected reports it is
 * the current connection.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.keyframes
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel

import kotlinx.coroutines.delay

/**
 * Row form of a city entry used with a search query; it adds the highlight pulse that CityListItem
 * lacks but has no flag or card.
 */
@Composable
fun CityRow(
    vpnViewModel: VPNViewModel,
    cityLocation: Location,
    country: Country,
    connectedLocation: Location?,
    searchQuery: String,
    onLocationSelected: (Location) -> Unit,
    onShowAlreadyConnectedDialog: () -> Unit = {}
) {
    // Collecting the flow as state recomposes this row whenever the favorites set changes, so the
    // star updates after a toggle without any local state.
    val favoriteIdentifiers by vpnViewModel.favoriteIdentifiers.collectAsState()
    val cityWithoutCountry = VpnLocationHelpers.getCityDisplayName(cityLocation)
    // Favorites are keyed as "<isoCode>:<city name>"
    val identifier = "${country.isoCode}:$cityWithoutCountry"
    // The lookup only succeeds if the set holds keys in this exact form, e.g. code "DE" and
    // display name "Berlin" give "DE:Berlin".
    val isFavorite = favoriteIdentifiers.contains(identifier)

    // A blank query never highlights, so clearing the search stops every row from pulsing;
    // otherwise any case-insensitive substring counts, e.g. "ber" matches "Berlin".
    val isHighlighted = searchQuery.isNotBlank() && cityWithoutCountry.contains(searchQuery, ignoreCase = true)

    // Rows matching the search query get a short pulse animation
    val scale = remember { Animatable(1f) }
    // Keyed on isHighlighted, so the effect restarts only when the match state flips; flipping to
    // false cancels a running pulse and the false branch starts nothing.
    LaunchedEffect(isHighlighted) {
        if (isHighlighted) {
            // The pulse waits 400 ms after the match appears and then runs for 800 ms, so it ends
            // about 1200 ms after the query matches.
            delay(400)
            // The target equals the starting value 1f, so only the keyframes move the scale: down
            // to 0.92 at 150 ms, up to 1.05 at 400 ms, 0.98 at 600 ms, back to 1 at 800 ms.
            scale.animateTo(
                targetValue = 1f,
                animationSpec = keyframes {
                    durationMillis = 800
                    1f at 0
                    0.92f at 150 using FastOutSlowInEasing
                    1.05f at 400 using FastOutSlowInEasing
                    0.98f at 600 using FastOutSlowInEasing
                    1f at 800 using FastOutSlowInEasing
                }
            )
        }
    }

    // graphicsLayer comes after clickable, so the pulse scales only how the row is drawn; its
    // measured size and click area stay the same.
    Row(
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.dimen_20dp), vertical = dimensionResource(R.dimen.dimen_8dp))
            .fillMaxWidth()
            .clickable(
                onClick = remember(cityLocation, connectedLocation, onShowAlreadyConnectedDialog, onLocationSelected) {
                    {
                        // The click lambda is remembered against the city, the connected location
                        // and both callbacks, so a change in connection builds a new lambda
                        // instead of checking a stale value; tapping the connected city opens the
                        // dialog rather than selecting it again.
                        if (VpnLocationHelpers.isAlreadyConnected(cityLocation, connectedLocation))
                            onShowAlreadyConnectedDialog()
                        else
                            onLocationSelected(cityLocation)
                    }
                }
            )
            .graphicsLayer(
                scaleX = scale.value,
                scaleY = scale.value
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all width left over, which pushes the star button to the
        // row's end.
        Column(
            modifier = Modifier.weight(1f),
            Arrangement.Top,
            Alignment.Start
        )
        {
            // Label is the display name followed by the country code, e.g. "Berlin, DE".
            Text(
                text = "$cityWithoutCountry, ${country.isoCode}",
                color = colorResource(id = R.color.largeSizeTextColor),
                fontSize = dimensionResource(R.dimen.text_md).value.sp,
                fontFamily = FontFamily(Font(R.font.open_sans))
            )
        }

        // The button only asks the view model to toggle; the icon changes once favoriteIdentifiers
        // emits a new set.
        IconButton(
            onClick = remember(vpnViewModel, cityLocation) { { vpnViewModel.toggleFavorite(cityLocation) } },
            modifier = Modifier.size(dimensionResource(R.dimen.icon_lg))
        ) {
            // Color.Unspecified keeps the drawable's own colors, and the content description names
            // the action a tap would perform.
            Icon(
                painter = painterResource(
                    if (isFavorite) R.drawable.ic_star_filled else R.drawable.ic_star_outlined
                ),
                modifier = Modifier.size(dimensionResource(R.dimen.dimen_20dp)),
                contentDescription = stringResource(
                    if (isFavorite) R.string.vpn_remove_from_favorites else R.string.vpn_add_to_favorites
                ),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Card form of a city entry: same favorite key, star and click rule as CityRow, plus a flag, but
 * with no search highlight or pulse.
 */
@Composable
fun CityListItem(
    vpnViewModel: VPNViewModel,
    cityLocation: Location,
    country: Country,
    connectedLocation: Location?,
    onLocationSelected: (Location) -> Unit,
    onShowAlreadyConnectedDialog: () -> Unit = {}
) {
    val favoriteIdentifiers by vpnViewModel.favoriteIdentifiers.collectAsState()
    val cityWithoutCountry = VpnLocationHelpers.getCityDisplayName(cityLocation)
    // Favorites are keyed as "<isoCode>:<city name>"
    val identifier = "${country.isoCode}:$cityWithoutCountry"
    val isFavorite = favoriteIdentifiers.contains(identifier)

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(0.6.dp, colorResource(id = R.color.disabledView), shape = RoundedCornerShape(dimensionResource(R.dimen.spacing_sm))),
        shape = RoundedCornerShape(dimensionResource(R.dimen.dimen_8dp)),
        colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.background))
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.spacing_md), vertical = dimensionResource(R.dimen.dimen_8dp))
                .fillMaxWidth()
                .clickable(
                    onClick = remember(cityLocation, connectedLocation, onShowAlreadyConnectedDialog, onLocationSelected) {
                        {
                            // Same rule as CityRow: the connected city shows the dialog, any other
                            // city is passed to onLocationSelected.
                            if (VpnLocationHelpers.isAlreadyConnected(cityLocation, connectedLocation))
                                onShowAlreadyConnectedDialog()
                            else
                                onLocationSelected(cityLocation)
                        }
                    }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The flag is chosen from the country's ISO code, the same code used in the favorite
            // key and the label.
            CountryFlagImage(countryCode = country.isoCode)

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.dimen_12dp)))

            Column(
                modifier = Modifier.weight(1f),
                Arrangement.Top,
                Alignment.Start
            ) {
                Text(
                    text = "$cityWithoutCountry, ${country.isoCode}",
                    color = colorResource(id = R.color.largeSizeTextColor),
                    fontSize = dimensionResource(R.dimen.text_md).value.sp,
                    fontFamily = FontFamily(Font(R.font.open_sans))
                )
            }

            // Toggling works as in CityRow; the star reflects the view model's set, not local
            // state.
            IconButton(
                onClick = remember(vpnViewModel, cityLocation) { { vpnViewModel.toggleFavorite(cityLocation) } },
                modifier = Modifier.size(dimensionResource(R.dimen.icon_lg))
            ) {
                Icon(
                    painter = painterResource(
                        if (isFavorite) R.drawable.ic_star_filled else R.drawable.ic_star_outlined
                    ),
                    modifier = Modifier.size(dimensionResource(R.dimen.dimen_20dp)),
                    contentDescription = stringResource(
                        if (isFavorite) R.string.vpn_remove_from_favorites else R.string.vpn_add_to_favorites
                    ),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
