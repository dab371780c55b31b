package com.obdator.sdk.internal.active

import android.content.BroadcastReceiver
import android.content.IntentFilter

/**
 * Encapsulate information regarding broadcast receiver and its intent filter.
 */
internal interface IBroadcastReceiver {
    /**
     * Return the reference of broadcast receiver
     */
    fun receiver(): BroadcastReceiver?

    /**
     * Return the set of intent filter for this receiver
     */
    fun intentFilters(): List<IntentFilter>
}
