/*
 * Returns the ViewModelStore of the owner held by the lazy delegate, resolving that owner on first
 * access if needed.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public class `BMResultsFragment$special$$inlined$viewModels$default$3`(
  public val `$owner$delegate`: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
  public override operator fun invoke(): ViewModelStore = `$owner$delegate`.value.viewModelStore
}
