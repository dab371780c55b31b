package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Class that allows to supply extras from the extras producer, falling back to the owner produced from owner producer
 */
class ViewModelsExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    /**
     * Extras from the producer win when it is given; otherwise the owner's default extras are
     * used, else Empty.
     */
    override fun invoke() = extrasProducer?.invoke() ?: run {
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
