/*
 * Picks the ViewModelProvider.Factory used to create a view model. If the owner from the lazy
 * delegate implements HasDefaultViewModelProviderFactory, its default factory is used. Otherwise
 * the fragment held in `$this_viewModels` supplies its own default factory.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

public class `BMResultsFragment$special$$inlined$viewModels$default$15`(
  public val `$this_viewModels`: Fragment,
  public val `$owner$delegate`: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
  public override operator fun invoke(): ViewModelProvider.Factory {
    val owner = `$owner$delegate`.value
    val vmFactory = if (owner is HasDefaultViewModelProviderFactory)
        owner.getDefaultViewModelProviderFactory() else null
    return vmFactory ?:     `$this_viewModels`.getDefaultViewModelProviderFactory()
  }
}
