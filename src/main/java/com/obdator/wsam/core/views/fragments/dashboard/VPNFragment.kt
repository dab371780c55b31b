/*
 * Shows a screen whose one button either opens a separate app or opens an upgrade web page,
 * depending on a Boolean flag from the subscription view model. onCreateView inflates the binding,
 * lets the injected dashboard action adjust the root view, starts collecting the flag and wires
 * the button. Each emitted value is stored in vpnFeature and, when true, changes the texts and
 * reveals the steps. The click handler reads vpnFeature at click time, so a click before the first
 * value arrives (null) or while it is false opens the upgrade link.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModel
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModelFactory
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.FragmentVpnBinding
import com.obdator.wsam.core.platform.ILaunchAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class VPNFragment : Fragment() {
    private lateinit var binding: FragmentVpnBinding

    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val launchAction: ILaunchAction by Injection.Registry.inject(ILaunchAction::class)
    /**
     * Null until the first emission; only true turns on the app-launch path and the changed texts.
     */
    private var vpnFeature: Boolean? = null

    private val subscriptionVM by viewModels<SubscriptionViewModel> {
        SubscriptionViewModelFactory(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVpnBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root)
        checkForVPNFeature()
        handleButtonClick()
        return binding.root
    }

    private fun handleButtonClick() {
        binding.btnVpn.setOnClickListener {
            if (vpnFeature == true)
                context?.let { context ->
                    launchAction.launchRequiredApp(context, VPN_APP_PACKAGE_NAME, VPN_APP_PLAYSTORE_LINK)
                }
            else
                launchAction.launchWebsite(requireContext(), getString(R.string.upgrade_plan_link))
        }
    }


    private fun checkForVPNFeature() {
        lifecycleScope.launch {
            // Collection runs only while the fragment is at least STARTED and restarts each time
            // it returns to STARTED, so a value emitted again then reapplies the texts.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                subscriptionVM.vpn.cancellable()
                    .flowOn(Dispatchers.IO)
                    .collect {
                        vpnFeature = it
                        updateTheVPNPageContentAccordingly()
                    }
            }
        }
    }

    private fun updateTheVPNPageContentAccordingly() {
        // With no else branch, a later false after a true leaves the changed texts and the visible
        // steps in place.
        if (vpnFeature == true) {
            binding.tvSecondLine.text = getString(R.string.follow_steps)
            binding.tvSteps.show()
            binding.btnVpn.text = getString(R.string.open_vpn_app)
        }
    }

    companion object {
        private const val VPN_APP_PACKAGE_NAME = "com.obdator.android.vpn"
        private const val VPN_APP_PLAYSTORE_LINK =
            "https://play.google.com/store/apps/details?id=com.obdator.android.vpn"
    }
}
