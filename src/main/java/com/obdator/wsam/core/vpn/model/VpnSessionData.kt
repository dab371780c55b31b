/*
 * Serializable record of a session's place, length, transfer totals and disconnect time.
 */
package com.obdator.wsam.core.vpn.model

import com.obdator.wsam.core.vpn.VpnTimeFormatter
import kotlinx.serialization.Serializable

@Serializable
data class VpnSessionData(
    val cityName: String,
    val countryIsoCode: String,
    val durationMillis: Long,
    val uploadedData: String,
    val downloadedData: String,
    val disconnectedAtMillis: Long,
) {
    /**
     * Computed on each read without a backing field, so serialization omits it.
     */
    val duration: String
        get() = VpnTimeFormatter.formatDuration(durationMillis)
}
