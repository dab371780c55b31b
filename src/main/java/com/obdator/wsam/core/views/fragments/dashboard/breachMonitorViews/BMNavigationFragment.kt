package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.viewmodel.EmailViewmodel
import com.obdator.wsam.core.databinding.FragmentBreachMonitorNavigationBinding
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

/**
 * This class act as a middleman to navigate user to different screens of
 * Breach monitor depending upon whether an email has been added or not
 */
class BMNavigationFragment :
    Fragment() {
    lateinit var binding: FragmentBreachMonitorNavigationBinding
    private val dashboardAction: IDashboardAction by Injection.Registry.inject()
    /**
     * Scoped to this fragment by viewModels(), so the email check runs against a view model that
     * lives only as long as this screen.
     */
    private val emailViewModel: EmailViewmodel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBreachMonitorNavigationBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Navigation waits until the view exists, because navigate passes binding.root, which is only
     * set in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleNavigation()
    }

    /**
     * This method check if any email exists or not and make the navigation
     * accordingly
     * If any email exists, navigate the user to Breach monitor Email List
     * otherwise navigate the user to Breach monitor Getting Started
     */
    private fun handleNavigation() {
        // Navigation happens inside the callback, so this screen shows its own layout until the
        // email check answers.
        emailViewModel.isAnyEmailAdded { isEmailAdded ->
            if (isEmailAdded)
                navigate(R.id.action_breachMonitorNavigationFragment_to_breachMonitorEmailListFragment)
            else
                navigate(R.id.action_breachMonitorNavigationFragment_to_breachMonitorGettingStarted)
        }
    }


    /**
     * Every route goes through binding.root as the view to navigate from, so this must not be
     * called before onCreateView has set the binding.
     */
    private fun navigate(destination: Int) {
        dashboardAction.navigate(binding.root, destination)
    }
}
