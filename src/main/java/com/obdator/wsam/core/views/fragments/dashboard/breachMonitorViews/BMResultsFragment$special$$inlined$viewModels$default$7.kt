/*
 * Forwards each invoke to the stored owner producer and returns the ViewModelStoreOwner it yields.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.lifecycle.ViewModelStoreOwner

public class `BMResultsFragment$special$$inlined$viewModels$default$7`(
  public val `$ownerProducer`: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
  public override operator fun invoke(): ViewModelStoreOwner = `$ownerProducer`()
}
