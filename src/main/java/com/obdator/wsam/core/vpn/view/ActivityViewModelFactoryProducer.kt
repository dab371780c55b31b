package com.obdator.wsam.core.vpn.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * A lambda-compatible implementation of the invoke method for activityViewModels()
 */
class ActivityViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Uses the activity's default factory so ViewModels are built the same way as those scoped to
     * the host activity.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
