/*
 * Holds one ping result: latency, IP and data-center id, defaulting to zero or empty.
 */
package com.lorrovia.sdk.android.common

internal data class AutomationLogsPingData(
    val latency: Int = 0,
    val ip: String? = "",
    val datacenterId: Int? = 0,
)
