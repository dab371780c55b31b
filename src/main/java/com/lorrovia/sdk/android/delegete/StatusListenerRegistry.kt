package com.lorrovia.sdk.android.delegete

import com.lorrovia.sdk.android.state.StatusListenerState

/**
 * A functional interface that receives connection status updates.
 *
 * @see StatusListenerState
 */
fun interface StatusListenerRegistry {

    /**
     * Called with the specified [state].
     *
     * @param state The current connection state.
     */
    fun invoke(state: StatusListenerState)
}
