package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Class that allows to supply owner from owner producer
 */
class ViewModelsOwnerSupplier(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {

    /**
     * Calls the producer on each invoke; nothing is cached here.
     */
    override fun invoke() = ownerProducer.invoke()
}
