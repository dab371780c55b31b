/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved owner, as a function that a view
 * model producer can call.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Class that allows supply factory from the owner produced from owner producer
 */
class ViewModelsFactorySupplier(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {

    /**
     * Reading ownerDelegate.value resolves the owner. If the owner lacks
     * HasDefaultViewModelProviderFactory, the fragment's own default factory is returned instead.
     */
    override fun invoke() = (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory
}
