/*
 * Shows a fixed upgrade screen for SMS scanning. Shared dashboard actions set up the background,
 * back navigation and toolbar title on the inflated root. A button opens a web link for the user's
 * account through the launch action taken from the injection registry.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentSmsScanUpgradeBinding
import com.obdator.wsam.core.platform.ILaunchAction

class SmsScanUpgradeFragment : Fragment() {
    private lateinit var binding: FragmentSmsScanUpgradeBinding
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates through the fragment's own layoutInflater with no parent, so the container
        // argument is not used.
        binding = FragmentSmsScanUpgradeBinding.inflate(layoutInflater)

        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root, requireContext())
        dashboardAction.toolbarStateListener(
            binding.root,
            resources.getString(R.string.sms_scan_title)
        )

        binding.goToMyAccount.setOnClickListener {
            // If the fragment is no longer attached when the button is tapped, context is null and
            // nothing is launched.
            context?.let { ctx ->
                Injection.Registry.get(ILaunchAction::class).launchWebsite(
                    ctx,
                    getString(R.string.activity_report_view_details_link)
                )
            }
        }

        return binding.root
    }
}
