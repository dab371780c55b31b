/*
 * Holds the VPN state names, timer and animation timings, display formats, millisecond conversion
 * factors and a notification id. They are compile-time constants in a companion object, so callers
 * read them without creating an instance.
 */
package com.obdator.wsam.core.vpn

class VpnConstants {
    companion object {
        // VPN State values
        const val STATE_CONNECTED = "connected"
        const val STATE_CONNECTING = "connecting"
        const val STATE_REDIALING = "redialing"
        const val STATE_DISCONNECTED = "disconnected"
        const val STATE_DISCONNECTING = "disconnecting"
        const val STATE_PAUSED = "paused"
        const val STATE_PAUSING = "pausing"

        // Timing constants
        const val TIMER_UPDATE_INTERVAL_MS = 1000L
        const val CONNECTING_ANIMATION_DELAY_MS = 500L
        const val CONNECTING_DOT_CYCLE = 3

        // Format constants
        const val DURATION_FORMAT = "%02d:%02d:%02d"
        const val INITIAL_TIMER_DISPLAY = "00:00:00"
        const val ZERO_KB = "0 KB"
        const val NOT_AVAILABLE_LABEL = "NA"

        // Time conversion constants
        const val MILLIS_PER_SECOND = 1000L
        const val MILLIS_PER_MINUTE = 60000L
        /**
         * 3,600,000 is 60 × 60,000, and 60,000 is 60 × 1,000. VpnTimeFormatter divides by these to
         * split milliseconds into the three fields of DURATION_FORMAT.
         */
        const val MILLIS_PER_HOUR = 3600000L

        // Notification
        const val NOTIFICATION_ID = 99999
    }
}
