package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Class that allows supply owner from owner producer
 */
class ViewModelsOwnerSource(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {

    /**
     * Calls the producer on each invoke; nothing is cached here.
     */
    override fun invoke() = ownerProducer.invoke()
}
