package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.fragment.app.Fragment

/**
 * Class that allows to supply owner from fragment
 */
class ViewModelsFragmentSupplier(
    private val fragment: Fragment,
) : () -> Fragment {

    /**
     * Every call returns the same fragment instance passed at construction.
     */
    override fun invoke() = fragment
}
