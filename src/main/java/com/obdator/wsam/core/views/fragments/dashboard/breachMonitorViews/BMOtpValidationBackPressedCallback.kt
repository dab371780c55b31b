package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import androidx.activity.OnBackPressedCallback

/**
 * Custom OnBackPressedCallback for handling back press events in the Breach
 * Monitor OTP validation flow.
 *
 * @property action The action to be performed when the back button is pressed.
 */
class BMOtpValidationBackPressedCallback(
    // The lambda function to be invoked on back press
    private val action: () -> Unit,
) : OnBackPressedCallback(true) {
    /**
     * Handles the back press event by invoking the provided action lambda.
     */
    override fun handleOnBackPressed() {
        // The callback is enabled when built, so it takes over every back press while registered;
        // default back navigation runs only if the action does it.
        action.invoke()
    }
}
