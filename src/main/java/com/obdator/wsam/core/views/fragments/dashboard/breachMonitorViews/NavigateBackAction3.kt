/*
 * Callable that returns whatever Boolean the fragment's navigateToPreviousPage call yields.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

internal class NavigateBackAction3(private val fragment: BMOtpValidationFragment) : () -> Boolean {
    override fun invoke(): Boolean = fragment.navigateToPreviousPage()
}
