/*
 * Outcome of email validation: Success, or Error carrying a user-facing message string.
 */
package com.obdator.wsam.core.views.viewModels

/**
 * EmailValidationResult - Result of email validation
 */
sealed class EmailValidationResult {
    data object Success : EmailValidationResult()

    data class Error(
        val message: String,
    ) : EmailValidationResult()
}
