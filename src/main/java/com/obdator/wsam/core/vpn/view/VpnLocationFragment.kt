/*
 * Builds a Compose screen for picking a VPN location and connects it to an activity-scoped
 * VPNViewModel. onCreateView turns the view model's StateFlows into Compose state and hands the
 * values and callbacks to VpnLocationScreen. That screen stacks a back bar, a status header, tabs,
 * a search field and a country list, and every user action goes back to the view model. Tapping a
 * location calls performConnection; a local flag then decides between showing VpnNoInternetDialog
 * and popping the back stack. The fragment's root view also gets a background drawable that
 * follows the connection status.
 */
package com.obdator.wsam.core.vpn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel
import com.obdator.wsam.core.vpn.viewmodel.VpnStatus

/**
 * Fragment showing the VPN location picker.
 *
 * Hosts a Jetpack Compose screen with:
 *  - Status header: "connect to a different location" heading + protection status
 *  - Favorites / Recent / All tabs
 *  - Search bar
 *  - Country list
 *
 * Tapping a location starts a VPN connection through VPNViewModel; when the device is
 * offline a VpnNoInternetDialog is shown instead and the screen stays open.
 */
class VpnLocationFragment : Fragment() {

    /**
     * activityViewModels gives the same instance that the host activity and its other fragments
     * get, so a connection started here is still held after this fragment is popped.
     */
    private val vpnViewModel: VPNViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ComposeView returned here becomes the fragment's view, which is the view that
        // updateViewBackground later repaints through the fragment's `view` property.
        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState() with no initial value only applies to StateFlow, so each of
                // these reads the flow's current value and triggers recomposition whenever that
                // value changes.
                val uiCountries by vpnViewModel.pingedCountries.collectAsState()
                val searchQuery by vpnViewModel.searchQuery.collectAsState()
                val selectedTab by vpnViewModel.selectedTab.collectAsState()
                val recentConnections by vpnViewModel.recentConnections.collectAsState()
                val vpnUiState by vpnViewModel.uiState.collectAsState()
                val snackbarMessage by vpnViewModel.snackbarMessage.collectAsState()
                // This flag is kept with remember, not rememberSaveable, so an open no-internet
                // dialog is not restored after the fragment's view is recreated.
                var showNoInternetDialog by remember { mutableStateOf(false) }

                // The dialog is emitted outside the MaterialTheme block below, so it does not get
                // that theme.
                if (showNoInternetDialog) {
                    VpnNoInternetDialog(onDialogDismiss = { showNoInternetDialog = false })
                }

                MaterialTheme {
                    // Everything passed here is plain state or a callback; the screen itself only
                    // reads the view model directly to pass it on to CountryList.
                    VpnLocationScreen(
                        vpnViewModel = vpnViewModel,
                        countries = uiCountries,
                        selectedTab = selectedTab,
                        recentConnections = recentConnections,
                        connectedLocation = vpnUiState.connectedLocation,
                        vpnStatus = vpnUiState.status,
                        snackbarMessage = snackbarMessage,
                        onTabSelected = { vpnViewModel.onTabSelected(it) },
                        searchQuery = searchQuery,
                        onSearchQueryChange = { vpnViewModel.onSearchQueryChange(it) },
                        onCountryClick = { location ->
                            var shouldNavigateBack = true
                            vpnViewModel.performConnection(
                                location = location,
                                onNoInternet = {
                                    showNoInternetDialog = true
                                    shouldNavigateBack = false
                                }
                            )
                            // Navigate back to the main screen unless the device was offline
                            if (shouldNavigateBack) {
                                // The flag is checked right after performConnection returns.
                                // Navigation is only skipped if onNoInternet runs synchronously
                                // inside that call. If it were called later, the pop would already
                                // have happened.
                                findNavController().popBackStack()
                            }
                        },
                        onBackClick = { findNavController().popBackStack() },
                        onSnackbarDismissed = { vpnViewModel.clearSnackbarMessage() }
                    )
                }
            }
        }
    }

    /**
     * Location selection screen.
     *
     * Tapping a country or server row hands that location to [onCountryClick].
     */
    @Composable
    fun VpnLocationScreen(
        vpnViewModel: VPNViewModel,
        countries: List<Country>,
        selectedTab: VpnSearchTab = VpnSearchTab.All,
        recentConnections: List<Location>,
        connectedLocation: Location?,
        vpnStatus: VpnStatus,
        snackbarMessage: String?,
        onTabSelected: (VpnSearchTab) -> Unit,
        searchQuery: String,
        onSearchQueryChange: (String) -> Unit,
        onCountryClick: (Location) -> Unit,
        onBackClick: () -> Unit,
        onSnackbarDismissed: () -> Unit
    ) {
        // The host state is remembered, so it survives recomposition and stays tied to this
        // screen's composition.
        val snackbarHostState = remember { SnackbarHostState() }
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current

        // The effect is keyed on the message, so a new value cancels any snackbar coroutine still
        // running and starts another. A StateFlow ignores a value equal to its current one, so the
        // same text can only show again after it has changed in between, for example after
        // onSnackbarDismissed.
        LaunchedEffect(snackbarMessage) {
            showSnackbarEffect(snackbarMessage, snackbarHostState, onSnackbarDismissed)
        }

        // This runs in the composition body, so the root view's background is set again on every
        // recomposition of this screen, not only when vpnStatus changes.
        updateViewBackground(view, vpnStatus)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // The Unit key keeps this pointer block from restarting on recomposition. The
                    // handler is therefore built once, with the keyboard controller and focus
                    // manager from the first composition.
                    with(KeyboardDismissTapHandler(keyboardController, focusManager)) { invoke() }
                }
        ) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // This leaves fixed space above the back bar before any content starts.
                Spacer(Modifier.height(dimensionResource(R.dimen.dimen_30dp)))
                //  Top App Bar: back navigation arrow + "Back" label.
                VpnTopAppBar(onBackClick = onBackClick)
                //  Header: location heading + protection status.
                VpnHeader(vpnStatus = vpnStatus)
                // Content area filling the remaining height.
                Column(modifier = Modifier.fillMaxWidth().weight(1f).background(colorResource(R.color.background))) {
                    // Tabs: Favorites / Recent / All, above the search bar.
                    VpnTabRow(selectedTab, onTabSelected)
                    Spacer(Modifier.height(dimensionResource(R.dimen.spacing_sm)))
                    // Search bar.
                    VpnSearchBar(searchQuery, onSearchQueryChange)
                    Spacer(Modifier.height(dimensionResource(R.dimen.dimen_8dp)))
                    // CountryList receives the raw tab, recent list and query, so any filtering by
                    // tab or search text happens there, not in this screen. A new VpnCountryColumn
                    // is created on each recomposition, and the trailing empty lambda fills
                    // CountryList's last function parameter with a no-op.
                    VpnCountryColumn().CountryList(
                        vpnViewModel = vpnViewModel,
                        countries = countries,
                        selectedTab = selectedTab,
                        recentConnections = recentConnections,
                        searchQuery = searchQuery,
                        connectedLocation = connectedLocation,
                        onItemClick = onCountryClick,
                    ) { }
                }
            }
            // The host is declared after the Column inside the Box, so it draws on top of the
            // list, pinned to the bottom edge.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = dimensionResource(R.dimen.dimen_16dp)),
                snackbar = { Snackbar(it) },
            )
        }
    }

    // Top App Bar — back arrow + "Back" label

    @Composable
    fun VpnTopAppBar(onBackClick: () -> Unit) {
        // With wrapContentWidth, the clickable area only spans the arrow and the label, not the
        // full screen width.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .clickable { onBackClick() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The Box fixes the icon area; the Image keeps its intrinsic size inside it.
            Box(
                modifier = Modifier.size(dimensionResource(R.dimen.icon_lg)),
                contentAlignment = Alignment.Center
            ) {
                // The image has no size modifier, so it draws at its intrinsic size, centered in
                // the box, and can overflow the box if the drawable is larger.
                Image(
                    painter = painterResource(R.drawable.ic_back_navigation_arrow),
                    contentDescription = stringResource(R.string.vpn_back_description)
                )
            }
            // `.value.sp` reuses the dimen's number as sp. For example, a 16dp dimen becomes
            // 16.sp, so the label follows the user's font scale.
            Text(
                text = stringResource(R.string.back),
                color = colorResource(R.color.whiteOT),
                fontSize = dimensionResource(R.dimen.text_lg).value.sp,
                fontFamily = FontFamily(Font(R.font.open_sans))
            )
        }
    }

    /**
     * Status header: location heading + protection status.
     *
     * Shows "You are protected" while connected and the unprotected status otherwise.
     */
    @Composable
    fun VpnHeader(vpnStatus: VpnStatus) {
        // The heading's line height is 1.2 times its font size. For example, a text_xxl of 24
        // gives 28.8sp, which spaces the wrapped lines of the centered heading.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.dimen_25dp), vertical = dimensionResource(R.dimen.dimen_16dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            /* Location heading — white, bold, centered. */
            Text(
                text = stringResource(R.string.vpn_connect_different_location),
                color = colorResource(R.color.whiteOT),
                fontSize = dimensionResource(R.dimen.text_xxl).value.sp,
                fontFamily = FontFamily(Font(R.font.open_sans_bold)),
                textAlign = TextAlign.Center,
                lineHeight = (dimensionResource(R.dimen.text_xxl).value * 1.2f).sp,
            )
            // Only VpnStatus.Connected counts as protected; any other status shows the unprotected
            // text. In the Text below, the explicit fontSize and fontFamily take precedence over
            // the same fields in the bodyMedium style.
            val isConnected = vpnStatus is VpnStatus.Connected
            val statusText = if (isConnected) {
                stringResource(R.string.vpn_you_are_protected)
            } else {
                stringResource(R.string.vpn_unprotected_status)
            }
            // Status copy on its own row below the heading — bodyMedium style.
            Text(
                text = statusText,
                color = colorResource(R.color.whiteOT),
                fontSize = dimensionResource(R.dimen.dimen_14sp).value.sp,
                fontFamily = FontFamily(Font(R.font.open_sans)),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }

    // Tabs — Favorites / Recent / All

    @Composable
    fun VpnTabRow(
        selectedTab: VpnSearchTab,
        onTabSelected: (VpnSearchTab) -> Unit
    ) {
        // The list order sets the tab indices, 0 to 2. selectedTab must be one of these three
        // values: indexOf returns -1 for anything else, and tabPositions[-1] in the indicator
        // would throw.
        val tabs = listOf(VpnSearchTab.Favorites, VpnSearchTab.Recent, VpnSearchTab.All)
        // The indicator is drawn by hand, so it takes the primary color and is placed under the
        // selected tab's position.
        TabRow(
            selectedTabIndex = tabs.indexOf(selectedTab),
            modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.dimen_16dp)),
            containerColor = colorResource(R.color.background),
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[tabs.indexOf(selectedTab)]),
                    color = colorResource(R.color.colorPrimary),
                )
            },
        ) {
            // A tab is selected when it equals selectedTab. A click only reports the tab upward;
            // the highlight moves once the view model emits a new selectedTab.
            tabs.forEach { t ->
                Tab(
                    selected = selectedTab == t,
                    onClick = { onTabSelected(t) },
                    text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Favorites tab shows a star icon before its label.
                            if (t == VpnSearchTab.Favorites) {
                                // The fully qualified name is used because Icon is not imported in
                                // this file.
                                androidx.compose.material3.Icon(
                                    painter = painterResource(R.drawable.ic_star_outlined),
                                    contentDescription = null,
                                    modifier = Modifier.size(dimensionResource(R.dimen.dimen_14sp)),
                                    tint = colorResource(R.color.largeSizeTextColor),
                                )
                                // This gap separates the star from the label and only appears on
                                // the Favorites tab.
                                Spacer(Modifier.size(dimensionResource(R.dimen.dimen_4dp)))
                            }
                            // Each tab value has its own label string resource, so the text comes
                            // from the enum-like type, not from this list.
                            Text(
                                text = stringResource(t.labelResId),
                                color = colorResource(R.color.largeSizeTextColor),
                                fontSize = dimensionResource(R.dimen.dimen_14sp).value.sp,
                                fontFamily = FontFamily(Font(R.font.open_sans)),
                            )
                        }
                    },
                )
            }
        }
    }

    // Search bar — large rounded search field

    @Composable
    fun VpnSearchBar(
        query: String,
        onQueryChange: (String) -> Unit
    ) {
        // The field is controlled. Its text always comes from the query argument, and each
        // keystroke goes through onQueryChange to the view model and back through searchQuery
        // before it appears.
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.dimen_16dp)),
            placeholder = { Text(text = stringResource(R.string.vpn_search_hint)) },
            leadingIcon = {
                androidx.compose.material3.Icon(
                    painter = painterResource(R.drawable.ic_magnifier),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.vpn_back_icon_size)),
                    tint = colorResource(R.color.whiteTwoOT),
                )
            },
            trailingIcon = {
                if (query.isNotEmpty()) {
                    // The clear icon only appears for a non-empty query. It sends "" through the
                    // same callback as typing, so clearing resets the query the same way.
                    androidx.compose.material3.Icon(
                        painter = painterResource(R.drawable.ic_search_clear),
                        contentDescription = stringResource(R.string.clear),
                        modifier = Modifier.clickable { onQueryChange("") },
                        tint = colorResource(R.color.largeSizeTextColor),
                    )
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(50),  // fully rounded pill
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colorResource(R.color.largeSizeTextColor),
                unfocusedTextColor = colorResource(R.color.largeSizeTextColor),
                focusedContainerColor = colorResource(R.color.background),
                unfocusedContainerColor = colorResource(R.color.background),
                cursorColor = colorResource(R.color.largeSizeTextColor),
                focusedBorderColor = colorResource(R.color.disabledView),
                unfocusedBorderColor = colorResource(R.color.disabledView),
                focusedLeadingIconColor = colorResource(R.color.largeSizeTextColor),
                unfocusedLeadingIconColor = colorResource(R.color.largeSizeTextColor),
                focusedTrailingIconColor = colorResource(R.color.largeSizeTextColor),
                unfocusedTrailingIconColor = colorResource(R.color.largeSizeTextColor),
            ),
        )
    }

    @Composable
    private fun updateViewBackground(view: View?, vpnStatus: VpnStatus) {
        // Determine which image to show based on connection status
        val bgRes = when (vpnStatus) {
            // Connected maps to the safe image, and both Disconnected and every other status map
            // to the unsafe one. This matches the header, which treats only Connected as
            // protected.
            VpnStatus.Connected -> R.drawable.img_bg_device_safe
            VpnStatus.Disconnected -> R.drawable.img_bg_device_unsafe
            else -> R.drawable.img_bg_device_unsafe
        }

        // Update the existing view background directly
        view?.background = AppCompatResources.getDrawable(LocalContext.current, bgRes)
    }
}
