package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Class that allows supply extras from the extras producer, falling back to the owner producer
 */
class ViewModelsExtrasSource(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    /**
     * A given producer always decides; without one, the owner's default extras apply, or Empty if
     * unsupported.
     */
    override fun invoke() = extrasProducer?.invoke() ?: run {
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
