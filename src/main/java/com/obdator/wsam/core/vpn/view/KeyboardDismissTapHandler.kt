package com.obdator.wsam.core.vpn.view

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Pointer input event handler that hides the keyboard and clears focus on tap
 */
class KeyboardDismissTapHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager
) : PointerInputEventHandler {
    
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures suspends for the life of the pointer input, handling every tap until
        // the modifier leaves composition.
        detectTapGestures(
            onTap = {
                // Hide keyboard and clear focus on tap
                keyboardController?.hide()
                focusManager.clearFocus()
            }
        )
    }
}
