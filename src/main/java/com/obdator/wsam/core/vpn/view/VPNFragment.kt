/*
 * Shows the VPN screen as Compose content inside a fragment, using a VPN view model shared with
 * the host activity. When the view is created it checks the network. With a connection, it
 * observes the subscription keycode to get VPN credentials and prefetches a recommended location.
 * Without one, it shows a no-internet dialog that leaves the screen when dismissed. Every resume
 * re-verifies the VPN status, and the collected UI status sets the view background.
 */
package com.obdator.wsam.core.vpn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel
import com.obdator.wsam.core.vpn.viewmodel.VpnStatus

class VPNFragment : Fragment() {
    /**
     * Scoped to the activity, so the same instance is shared with other fragments of that activity
     * and outlives this fragment's view.
     */
    private val vpnViewModel: VPNViewModel by activityViewModels()

    private val subscriptionCoordinator: IWrSubscriptionCoordinator by Injection.Registry.inject(IWrSubscriptionCoordinator::class)

    /**
     * Read inside setContent, so changing it recomposes the screen and shows or hides the dialog.
     */
    private val showNoInternetDialog = mutableStateOf(false)

    // Leave the screen when the dialog is dismissed, used when there was no connection on start
    private val shouldNavigateBackOnDismiss = mutableStateOf(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        setContent {
            MaterialTheme {
                val vpnUiState by vpnViewModel.uiState.collectAsState()

                updateViewBackground(vpnUiState.status)

                // Dismissal always hides the dialog, but pops the back stack only when the dialog
                // came from the startup connectivity check.
                if (showNoInternetDialog.value) {
                    VpnNoInternetDialog(onDialogDismiss = {
                        showNoInternetDialog.value = false

                        if (shouldNavigateBackOnDismiss.value) {
                            findNavController().popBackStack()
                        }
                    })
                }

                val currentContext = LocalContext.current

                VpnMainScreen(
                    vpnViewModel = vpnViewModel,
                    context = currentContext,
                    onNavigateBack = { findNavController().popBackStack() },
                    onSelectLocation = {
                        val pingedCountries = vpnViewModel.pingedCountries.value

                        if (pingedCountries.isNotEmpty()) {
                            findNavController().navigate(R.id.action_vpnFragment_to_vpnLocationFragment)
                            Injection.Registry.get(IWrAnalyticsTracker::class).logAnalyticsEvent("vpn_location_click")
                        }
                    },
                    onShowNoInternetDialog = {
                        shouldNavigateBackOnDismiss.value = false
                        showNoInternetDialog.value = true
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val connChecker = Injection.Registry.get(IConnChecker::class)
        val activity = requireActivity()

        // Runs on every view creation, so returning to this fragment from the back stack repeats
        // the check and the requests.
        if (connChecker.isNetworkConnected(activity)) {
            getVpnCredentials()
            prefetchVpnLocationData()
        } else {
            shouldNavigateBackOnDismiss.value = true
            showNoInternetDialog.value = true
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the status is checked again whenever the fragment comes back to
        // the foreground.
        vpnViewModel.verifyVpnStatus()
    }

    private fun getVpnCredentials() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed; null
        // keycodes are ignored, and each non-null emission requests credentials again.
        subscriptionCoordinator.keycode.observe(viewLifecycleOwner) {
            if (it != null)
                vpnViewModel.ensureVpnCredentialsAvailable(it)
        }
    }

    private fun prefetchVpnLocationData() = vpnViewModel.prefetchRecommendedLocation()

    @Composable
    private fun updateViewBackground(status: VpnStatus) {
        val currentContext = LocalContext.current

        val currentView = LocalView.current

        // Any status except Connected, including Disconnected, gets the unsafe background.
        val backgroundRes = when (status) {
            VpnStatus.Connected -> R.drawable.img_bg_device_safe
            VpnStatus.Disconnected -> R.drawable.img_bg_device_unsafe
            else -> R.drawable.img_bg_device_unsafe
        }

        // Keyed on status, so the drawable is set once per status change rather than on every
        // recomposition; disposal leaves the background as it is.
        DisposableEffect(status) {
            currentView.background = AppCompatResources.getDrawable(currentContext, backgroundRes)
            onDispose { }
        }
    }
}
