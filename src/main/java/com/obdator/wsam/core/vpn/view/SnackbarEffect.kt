package com.obdator.wsam.core.vpn.view

import androidx.compose.material3.SnackbarHostState

/**
 * Helper for showing snackbar effects.
 * 
 * This function handles showing snackbar messages and dismissing them
 * after completion.
 * 
 * @param snackbarMessage The message to show, or null.
 * @param snackbarHostState The snackbar host state.
 * @param onSnackbarDismissed Callback when snackbar is dismissed.
 */
suspend fun showSnackbarEffect(
    snackbarMessage: String?,
    snackbarHostState: SnackbarHostState,
    onSnackbarDismissed: () -> Unit
) {
    // A null message does nothing and skips the dismissal callback.
    snackbarMessage?.let {
        snackbarHostState.showSnackbar(it)
        // showSnackbar suspends until the snackbar goes away, so the callback runs only after
        // dismissal or timeout.
        onSnackbarDismissed()
    }
}
