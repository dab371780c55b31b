/*
 * Always returns the Fragment stored at construction, exposing it as a function of type () ->
 * Fragment.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.fragment.app.Fragment

public class `BMResultsFragment$special$$inlined$viewModels$default$6`(
  public val `$this_viewModels`: Fragment,
) : () -> Fragment {
  public override operator fun invoke(): Fragment = `$this_viewModels`
}
