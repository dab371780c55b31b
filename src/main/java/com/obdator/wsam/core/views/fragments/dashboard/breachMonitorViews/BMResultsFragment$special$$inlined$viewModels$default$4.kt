/*
 * Builds the CreationExtras for a view model lookup. A non-null result from the optional producer
 * takes priority. Otherwise the owner from the lazy delegate gives its default extras, or
 * CreationExtras.Empty when it does not implement HasDefaultViewModelProviderFactory.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public class `BMResultsFragment$special$$inlined$viewModels$default$4`(
  public val `$extrasProducer`: (() -> CreationExtras)?,
  public val `$owner$delegate`: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
  public override operator fun invoke(): CreationExtras {
    val extrasProducer = `$extrasProducer`
    if (extrasProducer != null) {
      val it = extrasProducer()
      if (it != null) {
        return it
      }
    }
    // The lazy owner is read here only when the producer is absent or returned null.
    val owner = `$owner$delegate`.value
    if (owner is HasDefaultViewModelProviderFactory) {
      return owner.defaultViewModelCreationExtras
    } else {
      return CreationExtras.Empty
    }
  }
}
