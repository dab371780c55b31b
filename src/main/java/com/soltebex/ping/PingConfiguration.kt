/*
 * Parcelable settings for a ping run: the host, pings per round, seconds between rounds, and host
 * type.
 */
package com.soltebex.ping

import android.os.Parcelable
import com.soltebex.event.UtbPingHostType
import kotlinx.parcelize.Parcelize

@Parcelize
data class PingConfiguration(
    val host: String? = null,
    val packetRequestCount: Int = 0,
    val pingRequestInterval: Int = 0,
    val utbPingHostType: UtbPingHostType = UtbPingHostType.NONE
) : Parcelable
