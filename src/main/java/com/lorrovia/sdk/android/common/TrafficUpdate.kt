package com.lorrovia.sdk.android.common

import java.util.Locale

/**
 * Traffic of the VPN session: bytes received and sent since it started, and the current speeds in bytes per
 * second, with their texts for the status notification and the listeners.
 */
class TrafficUpdate(
    val sessionDownload: Long,
    val sessionUpload: Long,
    val downloadSpeed: Long,
    val uploadSpeed: Long
) {
    fun getSessionDownloadString(): String = humanReadable(sessionDownload, false)

    fun getSessionUploadString(): String = humanReadable(sessionUpload, false)

    fun getDownloadSpeedString(): String = humanReadable(downloadSpeed, true)

    fun getUploadSpeedString(): String = humanReadable(uploadSpeed, true)

    /**
     * "↓ 1.2 MB/s ↑ 310 B/s" for the status notification.
     */
    fun getNotificationString(): String = "↓ ${getDownloadSpeedString()} ↑ ${getUploadSpeedString()}"

    private fun humanReadable(bytes: Long, speed: Boolean): String {
        val suffix = if (speed) "/s" else ""
        if (bytes < 1024) return "$bytes B$suffix"
        val exp = (Math.log(bytes.toDouble()) / Math.log(1024.0)).toInt().coerceAtMost(4)
        val unit = "KMGT"[exp - 1]
        return String.format(Locale.US, "%.1f %sB%s", bytes / Math.pow(1024.0, exp.toDouble()), unit, suffix)
    }
}
