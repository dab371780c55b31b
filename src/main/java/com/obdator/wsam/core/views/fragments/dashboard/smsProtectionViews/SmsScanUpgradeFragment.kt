/*
 * Shows the SMS scan upgrade screen with the shared dashboard background, back navigation and
 * toolbar title, and one button that opens the account web page through the injected launch
 * action.
 */
package com.obdator.wsam.core.views.fragments.dashboard.smsProtectionViews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.Injection.Registry.Companion.inject
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentSmsScanUpgradeBinding
import com.obdator.wsam.core.platform.ILaunchAction
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

class SmsScanUpgradeFragment : Fragment() {
    private val dashboardAction: IDashboardAction by inject(IDashboardAction::class)
    private lateinit var binding : FragmentSmsScanUpgradeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSmsScanUpgradeBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root, requireContext())
        dashboardAction.toolbarStateListener(binding.root, resources.getString(R.string.sms_scan_title))

        // The context check skips the launch when the fragment is no longer attached; the link
        // comes from a string resource and the launcher is looked up from the registry at click
        // time.
        binding.goToMyAccount.setOnClickListener {
            context?.let { context ->
                Injection.Registry.get(ILaunchAction::class).launchWebsite(context, getString(R.string.activity_report_view_details_link))
            }
        }
        return binding.root
    }
}
