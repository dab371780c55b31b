/*
 * No-argument callable whose every call shows the fragment's cancel-verification dialog.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

internal class CancelBackAction2(private val fragment: BMOtpValidationFragment) : () -> Unit {
    override fun invoke() {
        fragment.showCancelVerificationDialog()
    }
}
