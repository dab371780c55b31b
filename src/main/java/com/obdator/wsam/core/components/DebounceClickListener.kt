package com.obdator.wsam.core.components

import android.os.SystemClock
import android.view.View

/**
 * Runs the action for the first click only; clicks within [interval] ms of the last accepted one
 * are dropped, so a double tap does not run it twice.
 */
class DebounceClickListener(
    private val interval: Long = DEFAULT_INTERVAL,
    private val onDoubleClickAction: (View) -> Unit,
) : View.OnClickListener {

    private var lastClick = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) return
        lastClick = now
        onDoubleClickAction(view)
    }

    companion object {
        const val DEFAULT_INTERVAL = 1000L
    }
}
