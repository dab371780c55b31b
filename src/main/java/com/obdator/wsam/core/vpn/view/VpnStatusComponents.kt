/*
 * Jetpack Compose building blocks for a VPN screen: a disconnected panel with a recommended
 * location and a connect button, a connected panel with a timer, location details and traffic
 * counters, and a progress line with animated dots. The connected panel takes its changing values
 * as StateFlow<String> and passes each flow down to the small private composables that show it.
 * Those composables collect the flows themselves, so a new value recomposes them rather than the
 * caller that handed over the flows. User actions leave only through the click lambdas. The only
 * state kept here is the dot counter in the progress view, and every size, color and string comes
 * from resources.
 */
package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow

/**
 * Shows a heading, the recommended location card and a connect button. recommendedLocation is
 * handed to the card unchanged, even when it is null, and a tap only calls onConnectClick with no
 * arguments.
 */
@Composable
fun VpnDisconnectedContent(
    recommendedLocation: Location?,
    onConnectClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.vpn_fastest_location),
            modifier = Modifier.fillMaxWidth().padding(bottom = dimensionResource(R.dimen.spacing_xs)),
            color = colorResource(R.color.largeSizeTextColor),
            fontSize = dimensionResource(R.dimen.text_md).value.sp
        )

        // Recommended location card
        VpnLocationCard(recommendedLocation = recommendedLocation)

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.dimen_12dp)))

        // Full width, with its height taken from the spacing_xxl dimension.
        Button(
            onClick = onConnectClick,
            modifier = Modifier.fillMaxWidth().height(dimensionResource(R.dimen.spacing_xxl)),
            shape = RoundedCornerShape(dimensionResource(R.dimen.spacing_xs)),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.colorPrimary),
                contentColor = Color.White
            )
        ) {
            Text(
                text = stringResource(R.string.connect),
                fontSize = dimensionResource(R.dimen.text_md).value.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Connected layout. The caller gives the duration, traffic and protocol values already formatted
 * as strings. locationName is shown as given, while connectedLocation only supplies the flag code
 * and the IP. The disconnect button is clipped to its rounded shape before the white background is
 * drawn, so the fill matches the outline.
 */
@Composable
fun VpnConnectedContent(
    connectionDurationFlow: StateFlow<String>,
    connectedLocation: Location?,
    locationName: String,
    onDisconnectClick: () -> Unit,
    uploadedDataFlow: StateFlow<String>,
    downloadedDataFlow: StateFlow<String>,
    currentProtocol: String? = null,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Timer display
        ConnectionTimer(durationFlow = connectionDurationFlow)

        // Location card
        Card(
            modifier = Modifier.fillMaxWidth().border(
                width = 0.6.dp,
                color = colorResource(R.color.disabledView),
                shape = RoundedCornerShape(dimensionResource(R.dimen.spacing_sm))
            ),
            shape = RoundedCornerShape(dimensionResource(R.dimen.spacing_sm)),
            colors = CardDefaults.cardColors(
              containerColor = colorResource(R.color.background),
            ),
        ) {
            // Null when there is no location or it has no country; the null is passed on to
            // CountryFlagImage as is.
            val countryCode = connectedLocation?.country?.country
            // Falls back to the literal "NA" when there is no location or its ip is null.
            val ip = connectedLocation?.ip ?: "NA"

            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.spacing_md), vertical = dimensionResource(R.dimen.spacing_sm)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    CountryFlagImage(
                        countryCode = countryCode,
                        contentDescription = stringResource(R.string.vpn_country_flag_description)
                    )

                    Spacer(modifier = Modifier.width(dimensionResource(R.dimen.spacing_sm)))

                    // weight(1f) gives the name all the row width left after the flag and the
                    // spacer.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = locationName,
                            color = colorResource(R.color.largeSizeTextColor),
                            fontSize = dimensionResource(R.dimen.text_md).value.sp
                        )
                    }
                }

                // The divider is inset by the same spacing_md as the card's rows, so its ends line
                // up with their content.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_md)),
                    thickness = 1.dp,
                    color = colorResource(R.color.disabledView)
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.spacing_md))
                ) {
                    // IP, protocol and the two traffic rows are all ConnectionDetailRow calls,
                    // divided by spacing_sm spacers.
                    ConnectionDetailRow(
                        label = stringResource(R.string.vpn_ip_label),
                        value = ip
                    )

                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_sm)))

                    // currentProtocol defaults to null, and null is shown as "NA", the same
                    // placeholder used for the IP.
                    ConnectionDetailRow(
                        label = stringResource(R.string.vpn_protocol_label),
                        value = currentProtocol ?: "NA"
                    )

                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_sm)))

                    // TrafficDataDisplay has no layout of its own, so its two rows and spacer are
                    // placed straight into this Column.
                    TrafficDataDisplay(
                        uploadedFlow = uploadedDataFlow,
                        downloadedFlow = downloadedDataFlow
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_md)))

        // Disconnect button
        OutlinedButton(
            onClick = onDisconnectClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(R.dimen.spacing_xxl))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.spacing_sm)))
                .background(Color.White),
            shape = RoundedCornerShape(dimensionResource(R.dimen.spacing_sm)),
            colors =  ButtonDefaults.outlinedButtonColors(
                contentColor = colorResource(R.color.colorPrimary)
            ),
            border = BorderStroke(1.dp, color = colorResource(R.color.colorPrimary)),
        ) {
            Text(
                text = stringResource(R.string.disconnect),
                fontSize = dimensionResource(R.dimen.text_md).value.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Shows an icon, the message and one to three trailing dots. The dots sit in a fixed 24dp box, so
 * the message does not shift as the dot count changes.
 */
@Composable
fun VpnProgressView(modifier: Modifier = Modifier, message: String) {
    // remember keeps the counter across recompositions; it starts at one dot.
    val dots = remember { mutableStateOf(1) }

    // Cycles the trailing dots 1..3 every half second
    LaunchedEffect(Unit) {
        // The loop has no exit of its own; it stops when the composable leaves the composition and
        // the effect's coroutine is cancelled at delay.
        while (true) {
            // Trace: 1 % 3 + 1 = 2, 2 % 3 + 1 = 3, 3 % 3 + 1 = 1, so the value never leaves 1..3.
            dots.value = dots.value % 3 + 1
            delay(500L)
        }
    }

    Box(
        modifier = modifier, contentAlignment = Alignment.Center
    ) {

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Color.Unspecified draws the drawable in its own colors instead of tinting it.
            Icon(
                painter = painterResource(id = R.drawable.ic_vpn_connecting),
                contentDescription = stringResource(R.string.vpn_connecting_icon_description),
                modifier = Modifier.size(dimensionResource(R.dimen.icon_sm)),
                tint = Color.Unspecified
            )

            Text(
                text = message,
                modifier = Modifier.padding(start = dimensionResource(R.dimen.spacing_sm)),
                color = colorResource(R.color.largeSizeTextColor),
                fontSize = dimensionResource(R.dimen.text_md).value.sp
            )

            // The fixed width keeps the row the same size whether it shows one dot or three.
            Box(
                modifier = Modifier.width(24.dp), contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = ".".repeat(dots.value),
                    color = colorResource(R.color.largeSizeTextColor),
                    fontSize = dimensionResource(R.dimen.text_md).value.sp
                )
            }
        }
    }
}


/**
 * Shows the duration string exactly as the flow emits it; collectAsState starts from the flow's
 * current value and recomposes this Text on each new one.
 */
@Composable
private fun ConnectionTimer(durationFlow: StateFlow<String>) {
    val duration by durationFlow.collectAsState()
    Text(
        text = duration,
        modifier = Modifier
            .padding(bottom = dimensionResource(R.dimen.spacing_md)),
        color = colorResource(R.color.largeSizeTextColor),
        fontSize = dimensionResource(R.dimen.dimen_40sp).value.sp,
        fontFamily = FontFamily(Font(R.font.open_sans_bold)),
    )
}

/**
 * Collects the upload and download flows separately, so each emission only updates its own row.
 */
@Composable
private fun TrafficDataDisplay(
    uploadedFlow: StateFlow<String>,
    downloadedFlow: StateFlow<String>
) {
    val uploaded by uploadedFlow.collectAsState()
    val downloaded by downloadedFlow.collectAsState()

    // Both values are shown as the flows emit them; no unit or formatting is added here.
    ConnectionDetailRow(
        label = stringResource(R.string.vpn_uploaded_label),
        value = uploaded,
    )
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_sm)))
    ConnectionDetailRow(
        label = stringResource(R.string.vpn_downloaded_label),
        value = downloaded,
    )
}
