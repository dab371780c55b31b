/*
 * Builds the VPN screen in Jetpack Compose from the state flows of VPNViewModel. The collected
 * uiState decides which dialog appears and which main section shows. The main section is a
 * progress view while the SDK prepares or a connection is in progress, and otherwise connected or
 * disconnected content. User actions go the other way: connect, disconnect and dialog dismissals
 * call back into the view model, and analytics events are logged through an injected tracker. The
 * location label is formatted twice, once for the success dialog and once for the connected card,
 * with the same rules.
 */
package com.obdator.wsam.core.vpn.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.lorrovia.core.models.Location
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.vpn.error.VpnErrorCode
import com.obdator.wsam.core.vpn.model.VpnSessionData
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel
import com.obdator.wsam.core.vpn.viewmodel.VpnStatus
import com.obdator.wsam.core.vpn.viewmodel.VpnUiState
import kotlinx.coroutines.flow.StateFlow

/**
 * Recomposes whenever any of the four collected flows emits. The order of the when branches below
 * matters: isSdkInitializing is tested before the Connecting status, so the preparing message wins
 * if both hold.
 */
@Composable
fun VpnMainScreen(
    vpnViewModel: VPNViewModel,
    context: Context,
    onNavigateBack: () -> Unit = {},
    onSelectLocation: () -> Unit = {},
    onShowNoInternetDialog: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The tracker is taken from Injection.Registry through a delegated property, so it is resolved
    // through the registry rather than passed in by the caller.
    val analytics by Injection.Registry.inject(IWrAnalyticsTracker::class)

    // Collect all VM states
    val uiState by vpnViewModel.uiState.collectAsState()
    // Each collectAsState subscribes while the screen is composed and triggers recomposition on
    // every new value. The duration and traffic flows are instead passed down uncollected.
    val recommendedLocation by vpnViewModel.recommendedLocation.collectAsState()
    val currentProtocol by vpnViewModel.currentProtocol.collectAsState()
    val lastSession by vpnViewModel.lastSession.collectAsState()

    // Location formatting
    val connectorLocation = uiState.connectedLocation
    // Keyed on the location, so the label is rebuilt only when it changes. With no city name, the
    // country name is used, or "Unknown" if there is none. With a city, the label is the city plus
    // the ISO code, e.g. city "Paris" with isoCode "FR" gives "Paris, FR". City "Paris" with no
    // country gives "Paris, Unknown".
    val connectedLocationName = remember(connectorLocation) {
        if (connectorLocation?.city?.name == null) {
            "${connectorLocation?.country?.name ?: "Unknown"}"
        } else {
            "${connectorLocation.city?.name}, ${connectorLocation.country?.isoCode ?: "Unknown"}"
        }
    }

    // Used only for network errors, to show the offline alert instead of an error dialog.
    val connChecker by Injection.Registry.inject(IConnChecker::class)

    // Handle connection success dialog
    if (uiState.showConnectedDialog) {
        // Shown for as long as showConnectedDialog is true. Dismiss and confirm both report the
        // same dismissal to the view model.
        VpnConnectionSuccessDialog(
            countryName = connectedLocationName,
            onDialogDismiss = { vpnViewModel.onConnectionDialogDismissed() },
            onDialogConfirm = { vpnViewModel.onConnectionDialogDismissed() }
        )
    }

    // Handle connection error dialog or offline alert
    uiState.vpnError?.let { error ->
        if (uiState.hasVpnError) {
            // Network errors skip the dialog entirely. The effect is keyed on Unit, so it runs
            // once when this branch enters composition, not on every recomposition.
            if (error.isNetworkError) {
                // Show the offline alert instead of the error dialog
                LaunchedEffect(Unit) {
                    // The alert is shown first, then the error is reported as dismissed, so the
                    // view model hears about it without any user tap.
                    connChecker.showAlertBecauseUserIsOffline(context)
                    vpnViewModel.onErrorDialogDismissed()
                }
            } else {
                VpnErrorDialog(
                    vpnError = error,
                    onDialogDismiss = {
                        val eventName = when(error.errorCode) {
                            // Only an invalid-credential error maps to the auth event. Every other
                            // code, including unknown ones, logs the generic failure event.
                            // Logging happens when the dialog is dismissed, not when it appears.
                            VpnErrorCode.ERR_INVALID_CREDENTIAL -> "vpn_connection_failed_auth"
                            else -> "vpn_connection_failed_unknown"
                        }
                        analytics.logAnalyticsEvent(eventName)
                        vpnViewModel.onErrorDialogDismissed()
                    }
                )
            }
        }
    }

    // Header and spacer take their natural height. The weighted child in each branch then receives
    // all remaining vertical space.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header content
        VpnHeaderContent(onNavigateBack = onNavigateBack, state = uiState)

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_xl)))

        // Main content based on state
        when {
            // SDK initializing state - Shows progress view with message
            uiState.isSdkInitializing -> {
                // weight(1f) gives the progress view the rest of the column height below the
                // header.
                VpnProgressView(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(colorResource(R.color.background)),
                    message = stringResource(R.string.vpn_preparing_text)
                )
            }

            // Connecting state
            uiState.status is VpnStatus.Connecting -> {
                // Reached only when the SDK is not initializing. Disconnected, Connected and any
                // other status fall through to the content section.
                VpnProgressView(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(colorResource(R.color.background)),
                    message = stringResource(R.string.vpn_connecting_text)
                )
            }

            else -> {
                // Connected or Disconnected state
                VpnContentSection(
                    status = uiState.status,
                    connectionDuration = vpnViewModel.connectionDuration,
                    connectedLocation = uiState.connectedLocation,
                    onSelectLocation = onSelectLocation,
                    onConnectButtonClick = {
                        vpnViewModel.performConnection(recommendedLocation) {
                            // The no-internet callback is handed to the view model, which decides
                            // when to invoke it. The click event below is logged right after the
                            // call, whatever its outcome.
                            onShowNoInternetDialog()
                        }
                        analytics.logAnalyticsEvent("vpn_connect_click")
                    },
                    onDisconnectClick = {
                        vpnViewModel.performDisconnection {
                            // Mirrors the connect path: the view model may invoke the no-internet
                            // callback, and the disconnect click is logged either way.
                            onShowNoInternetDialog()
                        }
                        analytics.logAnalyticsEvent("vpn_disconnect_click")
                    },
                    recommendedLocation = recommendedLocation,
                    uploadedData = vpnViewModel.uploadedData,
                    downloadedData = vpnViewModel.downloadedData,
                    currentProtocol = currentProtocol,
                    lastSessionData = lastSession,
                    modifier = Modifier
                        .weight(1f)
                        .background(colorResource(R.color.background))
                )
            }
        }
    }
}

/**
 * Header with shield icon, title, status subtitle and navigation bar
 */
@Composable
private fun VpnHeaderContent(
    onNavigateBack: () -> Unit,
    state: VpnUiState
) {
    // A Box stacks its children, so the navigation column is drawn over the centered header. Its
    // own spacer places it at the top-left instead of displacing the header content.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(
                modifier = Modifier.height(
                    height = dimensionResource(id = R.dimen.chromeIconMarginTop)
                )
            )
            VpnShieldIcon()
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_md)))
            VpnTitle()
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_sm)))
            VpnSubTitle(state)
        }

        // Navigation bar - positioned at top-left
        Column {
            // Fixed 40dp offset that drops the back control below the top edge. It is independent
            // of chromeIconMarginTop used by the header column.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.dimen_40dp)))
            VpnNavigationBar(onNavigateBack = onNavigateBack)
        }
    }
}

/**
 * Maps the status to a subtitle. Connected gives the protected text. Disconnected and every other
 * status, for example Connecting, give the unprotected text.
 */
@Composable
private fun VpnSubTitle(
    state: VpnUiState,
) {
    val status = state.status
    val message = stringResource(
        id = when(status){
            is VpnStatus.Connected -> {
                R.string.vpn_you_are_protected
            }
            is VpnStatus.Disconnected -> {
                R.string.vpn_unprotected_status
            }
            else -> {
                R.string.vpn_unprotected_status
            }
        }
    )
    // The size is read from a dimen resource and its numeric value reused as sp, e.g. a 20dp
    // dimension becomes 20sp, so it scales with the user's font setting.
    Text(
        text = message,
        color = colorResource(R.color.whiteOT),
        fontSize = (dimensionResource(R.dimen.text_xl).value).sp,
        fontFamily = FontFamily(Font(R.font.open_sans))
    )
}

/**
 * Chooses between connected and disconnected content. It always ends with the location picker,
 * with the last session summary above it when relevant.
 */
@Composable
private fun VpnContentSection(
    status: VpnStatus,
    connectionDuration: StateFlow<String>,
    connectedLocation: Location?,
    onSelectLocation: () -> Unit,
    onConnectButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    recommendedLocation: Location?,
    onDisconnectClick: () -> Unit,
    uploadedData: StateFlow<String>,
    downloadedData: StateFlow<String>,
    currentProtocol: String? = null,
    lastSessionData: VpnSessionData? = null
) {
    // Only VpnStatus.Connected counts as connected. Any other status reaching this section shows
    // the disconnected content with its connect button.
    val isConnected = status is VpnStatus.Connected
    
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(dimensionResource(id = R.dimen.spacing_md)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isConnected) {
            ConnectedStateContent(
                connectionDuration = connectionDuration,
                connectedLocation = connectedLocation,
                onDisconnectClick = onDisconnectClick,
                uploadedData = uploadedData,
                downloadedData = downloadedData,
                currentProtocol = currentProtocol
            )
        } else {
            DisconnectedStateContent(
                recommendedLocation = recommendedLocation,
                onConnectClick = onConnectButtonClick
            )
        }

        // Weight spacer pushes subsequent content to the bottom
        Spacer(Modifier.weight(1f))

        // The previous session summary appears only while not connected and only when the view
        // model has one.
        if (lastSessionData != null && !isConnected) {
            LastSessionSection(lastSession = lastSessionData)
            Spacer(Modifier.height(dimensionResource(id = R.dimen.spacing_md)))
        }

        // Rendered in both states, so a different location can be picked whether or not a
        // connection is active.
        ConnectToDifferentLocationSection(
            onSelectLocation = onSelectLocation
        )
    }
}

/**
 * Connected state content with location card, stats, and disconnect button
 */
@Composable
private fun ConnectedStateContent(
    connectionDuration: StateFlow<String>,
    connectedLocation: Location?,
    onDisconnectClick: () -> Unit,
    uploadedData: StateFlow<String>,
    downloadedData: StateFlow<String>,
    currentProtocol: String?
) {
    // Format location name
    val connectedLocationName = remember(connectedLocation) {
        // Must stay identical to the formatting in VpnMainScreen, otherwise the success dialog and
        // the connected card would show different names for the same location.
        if (connectedLocation?.city?.name == null) {
            "${connectedLocation?.country?.name ?: "Unknown"}"
        } else {
            val city = connectedLocation.city?.name
            val countryCode = connectedLocation.country?.isoCode ?: "Unknown"
            "$city, $countryCode"
        }
    }

    // The duration and traffic values are passed on as StateFlows rather than as collected
    // strings.
    VpnConnectedContent(
        connectionDurationFlow = connectionDuration,
        connectedLocation = connectedLocation,
        locationName = connectedLocationName,
        onDisconnectClick = onDisconnectClick,
        uploadedDataFlow = uploadedData,
        downloadedDataFlow = downloadedData,
        currentProtocol = currentProtocol
    )
}

/**
 * Disconnected state content with recommended location card and connect button
 */
@Composable
private fun DisconnectedStateContent(
    recommendedLocation: Location?,
    onConnectClick: () -> Unit
) {
    // Thin wrapper that passes the recommended location and the connect action through unchanged.
    VpnDisconnectedContent(
        recommendedLocation = recommendedLocation,
        onConnectClick = onConnectClick
    )
}



@Composable
private fun VpnShieldIcon() {
    // The icon size comes from a dimen resource, so it can be tuned per configuration without code
    // changes.
    Image(
        painter = painterResource(id = R.drawable.ic_vpn),
        contentDescription = stringResource(R.string.vpn_icon_description),
        modifier = Modifier.size(dimensionResource(id = R.dimen.vpn_shield_size))
    )
}

@Composable
private fun VpnTitle() {
    // Unlike the subtitle, the color here is hard-coded white rather than a color resource. The
    // text uses the bold font file at the largest text size.
    Text(
        text = stringResource(R.string.vpn_title),
        color = Color.White,
        fontSize = (dimensionResource(R.dimen.text_xxl).value).sp,
        fontFamily = FontFamily(Font(R.font.open_sans_bold))
    )
}
