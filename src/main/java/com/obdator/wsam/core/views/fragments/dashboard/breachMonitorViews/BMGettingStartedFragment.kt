/*
 * Shows the breach monitor getting-started screen, whose button moves the user on to the add-email
 * screen. Background styling, back handling and navigation all go through an injected
 * IDashboardAction; onCreateView must set the binding before onViewCreated wires the button to it.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentBreachMonitorGettingStartedBinding
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

class BMGettingStartedFragment : Fragment() {
    private lateinit var binding: FragmentBreachMonitorGettingStartedBinding
    private val dashboardAction: IDashboardAction by Injection.Registry.inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container; the returned root is what the fragment manager attaches.
        binding = FragmentBreachMonitorGettingStartedBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(
            binding.root
        )

        dashboardAction.backNavigationAction(binding.root)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnGetStarted.setOnClickListener {
            // The clicked button is passed as the view to navigate from.
            dashboardAction.navigate(
                it,
                R.id.action_breachMonitorGettingStarted_to_breachMonitorAddEmailFragment
            )
        }

    }
}
