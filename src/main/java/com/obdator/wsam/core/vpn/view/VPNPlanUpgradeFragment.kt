package com.obdator.wsam.core.vpn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentVpnUpgradeBinding
import com.obdator.wsam.core.platform.ILaunchAction
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

/**
 * VPNPlanUpgradeFragment: This fragment serves as the entry point for users to upgrade their VPN plans.
 *
 * Key Responsibilities:
 * - Display UI to upgrade the VPN plan.
 * - Navigate to the website for upgrading the VPN plan.
 *
 */
class VPNPlanUpgradeFragment : Fragment() {
    /**
     * Backing field is non-null only between onCreateView and onDestroyView, so the fragment never
     * holds a destroyed view tree.
     */
    private var _binding: FragmentVpnUpgradeBinding? = null
    /**
     * Fails fast with a clear message instead of a null pointer when used before the view exists
     * or after it is torn down.
     */
    private val binding get() = _binding ?: throw IllegalStateException("Binding accessed outside of the view lifecycle")
    private val dashboardAction: IDashboardAction by Injection.Registry.inject()
    private val launchAction: ILaunchAction by Injection.Registry.inject()

    /**
     * Inflates the layout for the VPNPlanUpgradeFragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVpnUpgradeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Sets up the UI elements and navigation actions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here lets the view hierarchy be released while the fragment
        // instance itself stays on the back stack.
        _binding = null
    }

    /**
     * Configures the UI components such as back navigation and background updates.
     */
    private fun setupUI() {
        // Both dashboard actions receive the root view, so this must run after inflation, which
        // onViewCreated guarantees.
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root)
        setupButtonClickListener()
    }

    /**
     * Sets up the click listener for the Upgrade Plan button.
     */
    private fun setupButtonClickListener() {
        binding.btnPlanUpgrade.setOnClickListener {
            // requireContext is safe inside the listener because clicks only arrive while the
            // view, and so the attached fragment, is alive.
            launchAction.launchWebsite(requireContext(), getString(R.string.upgrade_plan_link))
        }
    }
}
