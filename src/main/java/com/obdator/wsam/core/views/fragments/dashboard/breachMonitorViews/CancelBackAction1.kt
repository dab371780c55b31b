/*
 * Callable with no arguments that makes the fragment show its cancel-verification dialog.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

internal class CancelBackAction1(private val fragment: BMOtpValidationFragment) : () -> Unit {
    override fun invoke() {
        fragment.showCancelVerificationDialog()
    }
}
