/*
 * Builds the reusable Compose pieces of the VPN screens: a back-and-home navigation row, a card
 * for the recommended location, a label-and-value row, an expandable card for the last session,
 * and a card that opens location selection. Each function gets its data and callbacks only through
 * parameters. The one piece of internal state is the expand flag inside the last-session card. All
 * the cards share one look: a 0.6 dp disabledView border, spacing_sm rounded corners and the
 * background container color. The last-session card builds its header from CountryFlagImage and
 * its detail lines from ConnectionDetailRow.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.model.VpnSessionData

/**
 * Navigation bar component for VPN screens
 * Contains back button and home icon
 */
@Composable
fun VpnNavigationBar(
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole row, both icons included, is a single click target that calls onNavigateBack.
    // wrapContentWidth lets the row measure at the icons' own width instead of stretching to a
    // minimum width set by the parent, so the touch area stays around the icons.
    Row(
        modifier = modifier
            .wrapContentWidth()
            .clickable { onNavigateBack() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back arrow sits in an icon_lg box and the home icon in an icon_sm box. Because each
        // Box centers its image and the row centers vertically, the two icons line up on one
        // center line even though their sizes differ.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.icon_lg)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_back_navigation_arrow),
                contentDescription = stringResource(id = R.string.vpn_back_description)
            )
        }
        // The home icon has no click handler of its own, so tapping it runs the same
        // onNavigateBack as the arrow.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.icon_sm)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_navigation_home),
                contentDescription = stringResource(id = R.string.vpn_home_description)
            )
        }
    }
}

/**
 * Recommended location card display
 * Shows country flag and city information
 */
@Composable
fun VpnLocationCard(
    recommendedLocation: Location?,
    modifier: Modifier = Modifier
) {
    // The label is "City, ISO" only when both the city name and the country isoCode are non-null.
    // If the location, its city, its country or either field is null, the label is the literal
    // "NA". Example: city name Berlin with isoCode DE gives "Berlin, DE", while a null country
    // gives "NA".
    val locationName = when {
        // When the left check passes, recommendedLocation must be non-null. That is why the right
        // check can use plain dot access on recommendedLocation.
        recommendedLocation?.city?.name != null && recommendedLocation.country?.isoCode != null -> {
            "${recommendedLocation.city?.name}, ${recommendedLocation.country?.isoCode}"
        }
        else -> "NA"
    }

    // The border and the card get the same RoundedCornerShape, so the outline follows the rounded
    // corners. A border with a different shape would be drawn square over the rounded card.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 0.6.dp,
                color = colorResource(id = R.color.disabledView),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm))
            ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.background)
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = R.dimen.spacing_md),
                    vertical = dimensionResource(id = R.dimen.spacing_sm),
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The flag is looked up from country.country, while the text uses country.isoCode. A
            // null location or country passes a null code to CountryFlagImage.
            CountryFlagImage(
                countryCode = recommendedLocation?.country?.country,
                contentDescription = stringResource(id = R.string.vpn_country_flag_description)
            )

            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing_sm)))

            // weight(1f) gives the text column all the width left over after the flag and the
            // spacer, so a long location name wraps inside the card instead of pushing past it.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = locationName,
                    color = colorResource(id = R.color.largeSizeTextColor),
                    fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                )
            }
        }
    }
}

/**
 * Connection detail row for session information
 * Displays label and value in a horizontal layout
 */
@Composable
fun ConnectionDetailRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier
) {
    // SpaceBetween pins the label to the left edge and the value to the right edge, with all free
    // width between them. This lines up the values of stacked rows on the right.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Label and value share the same color, size and font, so only their position tells them
        // apart.
        Text(
            text = label,
            color = colorResource(id = R.color.mediumSizeTextColor),
            fontSize = dimensionResource(id = R.dimen.text_sm).value.sp,
            fontFamily = FontFamily(Font(R.font.open_sans))
        )
        Text(
            text = value,
            color = colorResource(id = R.color.mediumSizeTextColor),
            fontSize = dimensionResource(id = R.dimen.text_sm).value.sp,
            fontFamily = FontFamily(Font(R.font.open_sans))
        )
    }
}

/**
 * Last session section showing connection history
 * Displays last session details with expand/collapse functionality
 */
@Composable
fun LastSessionSection(
    lastSession: VpnSessionData?,
    modifier: Modifier = Modifier
) {
    // remember keeps the expand flag only for this call site. It starts collapsed, resets to
    // collapsed whenever the section leaves composition, and cannot be set by the caller.
    var isExpanded by remember { mutableStateOf(false) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A fixed dimen_40dp gap sits above the heading. Any padding in the caller's modifier is
        // added on top of this gap.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dimen_40dp)))

        Text(
            text = stringResource(id = R.string.vpn_last_session),
            modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.spacing_xs)),
            color = colorResource(id = R.color.mediumSizeTextColor),
            fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
            fontFamily = FontFamily(Font(R.font.open_sans)),
        )

        // The toggle sits on the whole card, so a tap anywhere flips isExpanded, including on the
        // expanded detail rows. Tapping the details therefore collapses the card again.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 0.6.dp,
                    color = colorResource(id = R.color.disabledView),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm))
                )
                .clickable { isExpanded = !isExpanded },
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm)),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.background)
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.spacing_md),
                        vertical = dimensionResource(id = R.dimen.spacing_sm),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header row is always visible. Only the block under it takes part in the
                // expand animation.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CountryFlagImage(
                        countryCode =  lastSession?.countryIsoCode,
                        contentDescription = stringResource(id = R.string.vpn_country_flag_description)
                    )

                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing_sm)))

                    // weight(1f) makes the text take up the free width, which keeps the arrow icon
                    // at the right end of the row whatever the length of the city name.
                    Text(
                        text = "${lastSession?.cityName}, ${lastSession?.countryIsoCode}",
                        modifier = Modifier.weight(1f),
                        color = colorResource(id = R.color.largeSizeTextColor),
                        fontSize = dimensionResource(id = R.dimen.text_md).value.sp,
                        fontFamily = FontFamily(Font(R.font.open_sans)),
                    )

                    // The icon and its accessibility description both follow isExpanded. When
                    // expanded it shows the up arrow with the collapse description; when collapsed
                    // it shows the down arrow with the expand description.
                    Icon(
                        painter = painterResource(id = if (isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down),
                        contentDescription = stringResource(id = if (isExpanded) R.string.vpn_collapse_description else R.string.vpn_expand_description),
                        modifier = Modifier.size(dimensionResource(id = R.dimen.icon_sm)),
                        tint = colorResource(id = R.color.mediumSizeTextColor)
                    )
                }

                // While collapsed, the detail block is removed from the layout rather than hidden.
                // Toggling fades it and grows or shrinks it vertically, so the card's height
                // animates with it.
                AnimatedVisibility(
                    visible = isExpanded,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = dimensionResource(id = R.dimen.spacing_sm)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The divider and the spacer below it separate the always-visible header
                        // from the details, and they appear and disappear together with them.
                        HorizontalDivider(
                            thickness = 1.dp,
                            color = colorResource(id = R.color.disabledView)
                        )

                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_sm)))

                        // The duration is shown as given, an already formatted string. If the
                        // session or its duration is null, the fixed text 00:00:00 appears
                        // instead.
                        ConnectionDetailRow(
                            label = stringResource(id = R.string.vpn_duration_label),
                            value = lastSession?.duration ?: "00:00:00"
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_xs)))

                        // Uploaded and downloaded traffic are also shown as given. Each falls back
                        // to 0 KB on its own when the session or that field is null, so one
                        // missing value does not hide the others.
                        ConnectionDetailRow(
                            label = stringResource(id = R.string.vpn_uploaded_label),
                            value = lastSession?.uploadedData ?: "0 KB"
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_xs)))

                        ConnectionDetailRow(
                            label = stringResource(id = R.string.vpn_downloaded_label),
                            value = lastSession?.downloadedData ?: "0 KB"
                        )
                    }
                }
            }
        }
    }
}

/**
 * Button section for connecting to a different location
 * Clickable card
 */
@Composable
fun ConnectToDifferentLocationSection(
    onSelectLocation: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The card's body is the shared label-and-arrow row; the whole card area triggers
    // onSelectLocation.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 0.6.dp,
                color = colorResource(id = R.color.disabledView),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm))
            )
            .clickable { onSelectLocation() },
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.spacing_sm)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.background)
        ),
        content = ComposableSingletonsVpnCommonComponents.lambda_merged_1
    )
}
