package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Class that allows to supply store from the owner produced from owner producer
 */
class ViewModelsStoreSupplier(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    /**
     * Reading the lazy value resolves the owner on first call; later calls reuse that owner's
     * store.
     */
    override fun invoke() = ownerDelegate.value.viewModelStore
}
