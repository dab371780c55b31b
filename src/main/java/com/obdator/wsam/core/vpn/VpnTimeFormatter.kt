/*
 * Turns a millisecond duration into an hours, minutes and seconds string.
 */
package com.obdator.wsam.core.vpn

object VpnTimeFormatter {
    fun formatDuration(durationMillis: Long): String {
        val hours = durationMillis / VpnConstants.MILLIS_PER_HOUR
        val minutes = (durationMillis % VpnConstants.MILLIS_PER_HOUR) / VpnConstants.MILLIS_PER_MINUTE
        // For example, 3,725,000 ms gives 1, 2 and 5, formatted as "01:02:05". Hours do not wrap
        // at 24.
        val seconds = (durationMillis % VpnConstants.MILLIS_PER_MINUTE) / VpnConstants.MILLIS_PER_SECOND
        return String.format(VpnConstants.DURATION_FORMAT, hours, minutes, seconds)
    }
}
