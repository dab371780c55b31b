package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Class that allows supply store produced from the owner producer
 */
class ViewModelsStoreSource(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {

    /**
     * Reading the lazy value resolves the owner on first call; later calls reuse it.
     */
    override fun invoke() = ownerDelegate.value.viewModelStore
}
