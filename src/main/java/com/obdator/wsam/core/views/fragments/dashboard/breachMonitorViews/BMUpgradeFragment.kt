/*
 * Shows the Breach Monitor upgrade screen. onCreateView inflates the binding and passes its root
 * to the injected dashboard action, which sets the background, back navigation and toolbar title.
 * onViewCreated then makes the upgrade button open a link through the registry's launch action and
 * records a page-view analytics event. The binding is lateinit, so onCreateView must assign it
 * before onViewCreated reads it.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentBreachMonitorUpgradeBinding
import com.obdator.wsam.core.platform.ILaunchAction
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

/**
 * Breach Monitor Upgrade Fragment
 */
class BMUpgradeFragment : Fragment() {
    private lateinit var binding: FragmentBreachMonitorUpgradeBinding
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The single-argument inflate creates the root without a parent; the fragment attaches the
        // returned view itself.
        binding = FragmentBreachMonitorUpgradeBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root, requireContext())
        val title = resources.getString(R.string.breach_monitor_title)
        dashboardAction.toolbarStateListener(binding.root, title)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnUpgrade.setOnClickListener {
            // If the fragment has no context, such as after detaching, the click does nothing.
            context?.let {
                Injection.Registry.get(ILaunchAction::class).launchWebsite(
                    it,
                    getString(R.string.activity_report_view_details_link)
                )
            }
        }
        // This runs on every view creation, so returning from the back stack records the event
        // again.
        val analytics = Injection.Registry.get(IAnalytics::class)
        analytics.recordEvent("breach_upgrade_account_page_view")
    }
}
